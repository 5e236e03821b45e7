// Stand-in for the anywheresoftware.b4a runtime, written from the calls that b4a.example2.main makes.
package anywheresoftware.b4a;

/** Modal dialogs. main shows none, so there is never one to dismiss. */
public class Msgbox {
	public static boolean isDismissing;

	public static void dismiss(boolean force) {
	}
}
