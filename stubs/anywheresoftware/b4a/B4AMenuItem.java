// Stand-in for the anywheresoftware.b4a runtime, written from the calls that b4a.example2.main makes.
package anywheresoftware.b4a;

/** An options-menu entry: clicking it raises {@code <eventName>_click}. */
public class B4AMenuItem {
	public CharSequence title;
	public android.graphics.drawable.Drawable drawable;
	public boolean addToBar;
	public String eventName;
}
