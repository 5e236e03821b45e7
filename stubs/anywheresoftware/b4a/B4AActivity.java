// Stand-in for the anywheresoftware.b4a runtime, written from the calls that b4a.example2.main makes.
package anywheresoftware.b4a;

/** Marks an activity module of this runtime. */
public interface B4AActivity {
}
