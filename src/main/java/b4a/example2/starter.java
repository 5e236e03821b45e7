/*
 * Gives the starter module a process-globals sub that sets nothing and returns an empty string.
 */
package b4a.example2;

/**
 * The starter module. main runs its process globals once per process, right after its own. It
 * declares no globals.
 */
public class starter {
public static String  _process_globals() throws Exception{
return "";
}
}
