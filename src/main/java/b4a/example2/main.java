/*
 * Shows image files from an "unsort" folder under the external storage root one at a time, full
 * screen, and sorts them by gesture. Swiping the front image up moves its file into the "good"
 * subfolder, a tap in the left 30% of the screen goes back one image, and any other tap goes
 * forward. Android lifecycle callbacks forward to the process-wide BA object, which raises named
 * events such as activity_create, activity_resume, activity_touch and activity_pause that reach
 * the matching static _activity_* methods. Those methods share static state: the sorted name list
 * _medialist, the position _currentindex, the bitmap map _buffer, and the flags and token that
 * steer a cooperative preloader running on the UI thread between message-loop turns. Startup order
 * matters: process globals are set once, per-activity globals next, and activity_create runs only
 * once the root layout has a real size, because view sizes and thresholds are computed from it.
 */
package b4a.example2;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;

/**
 * Single-screen activity that bridges Android callbacks to BA events and holds both the lifecycle
 * plumbing and the image-sorting logic as static members.
 */
public class main extends Activity implements B4AActivity{
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = false;
    /**
     * Weak reference to an instance that paused without finishing; the next onCreate finishes it
     * so two copies of this screen do not stay alive.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause raises activity_pause but keeps processBA unpaused and leaves mostCurrent
     * set; nothing in this class sets it.
     */
    public static boolean dontPause;
    /**
     * The instance currently in front. It is set in onCreate and onResume and cleared in onPause
     * unless dontPause; the static subs reach views and activityBA through it, so they assume it
     * is non-null while the screen is up.
     */
    public static main mostCurrent;
	/**
	 * Process-wide BA, created by the first onCreate and kept across activity re-creations; it
	 * owns event dispatch to the _activity_* subs.
	 */
	public static BA processBA;
    /**
     * Guards initializeProcessGlobals so process-level state (media list, buffer, timer) is
     * created once and survives rotation or re-creation.
     */
    private static boolean processGlobalsRun;
    BALayout layout;
    BA activityBA;
    ActivityWrapper _activity;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before anything else so WaitForLayout and afterFirstLayout can tell whether
		// this instance is still the current one.
		mostCurrent = this;
		// First instance in the process builds processBA and sets the device scale; later
		// instances reuse it and finish a leftover previous instance instead.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "b4a.example2", "b4a.example2.main");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
        // Marked paused until afterFirstLayout has raised create and resume for this instance.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		// Window features have to be requested before setContentView, so this precedes the layout
		// setup below.
		if (!includeTitle) {
        	this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        if (fullScreen) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);   
        }
		// Drops the previous instance's activity BA so nothing reaches it before afterFirstLayout
		// installs the new one.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// Reset per instance so WaitForLayout runs afterFirstLayout again for this new activity.
		afterFirstLayout = false;
		WaitForLayout wl = new WaitForLayout();
		// The wait for layout is posted here only when startFromActivity returns true; the same
		// runnable is handed to it either way.
		if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the root layout has a non-zero width, then pins the layout params to
	 * the measured size and runs afterFirstLayout exactly once per instance; the static
	 * afterFirstLayout flag stops repeat runs.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
                return;
            if (mostCurrent == null)
                return;

            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
                return;
            }
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // A newer instance may have become current while waiting for layout; this stale one then
        // does nothing.
        if (this != mostCurrent)
			return;


		// Activity-level BA bound to this layout; sharedProcessBA keeps only a weak reference so a
		// destroyed activity can be collected.
		activityBA = new BA(this, layout, processBA, "b4a.example2", "b4a.example2.main");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // Shell-mode branch re-wires the activity wrapper through extra SHELL and CREATE events
        // before the normal sequence.
        if (BA.isShellModeRuntimeCheck(processBA)) {
            if (isFirst) processBA.raiseEvent2(null, true, "SHELL", false);

            processBA.raiseEvent2(null, true, "CREATE", true, "b4a.example2.main", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals must exist before _globals and activity_create, which initialize
        // _buffer, the timer and the media list that they create.
        initializeProcessGlobals();
		initializeGlobals();

        BA.LogInfo("** Activity (main) Create " + (isFirst ? "(first time)" : "") + " **");
        // isFirst is true only for the first create in this process, and is cleared afterwards so
        // later re-creations pass false.
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        isFirst = false;
		// The create sub may finish or replace this activity, so the resume step below is skipped
		// if it is no longer current.
		if (this != mostCurrent)
			return;
		processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				// invalidateOptionsMenu is invoked by reflection so the menu is rebuilt with items
				// added during activity_create.
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Static so the WaitForLayout runnable can read it; true once afterFirstLayout has run for the
	 * current instance.
	 */
	static boolean afterFirstLayout;
    static boolean isFirst = true;
	/**
	 * Items collected by addMenuItem during create; stays null when none are added, and
	 * onCreateOptionsMenu then returns false so no menu is shown.
	 */
	java.util.ArrayList<B4AMenuItem> menuItems;
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new java.util.ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
    @Override
	 public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Enables the action-bar home button only when an activity_actionbarhomeclick sub exists;
		// onOptionsItemSelected turns the home id into that event.
		super.onCreateOptionsMenu(menu);
        try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		// A registered hook that returns true takes over menu creation entirely.
		if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
			return true;		
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);			
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Each item gets a listener that raises "<eventname>_click" with the event name
			// lowercased, so a mixed-case name still matches its handler.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // Hooks may adjust the menu, but true is returned regardless so the menu stays displayable.
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // The event is raised only when a handler exists, which avoids a dispatch on every focus
       // change.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			// The item title goes along as the event sender.
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return main.class;
	}
	/**
	 * Boolean rather than boolean so null means "not looked up yet"; the sub lookup runs on the
	 * first key press and is cached.
	 */
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
			return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and later, Back is consumed at once and the event is raised from a posted
			// message instead of inside the key callback.
			if (keyCode == android.view.KeyEvent.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				HandleKeyDelayed hke = new HandleKeyDelayed();
				hke.kc = keyCode;
				BA.handler.post(hke);
				return true;
			}
			else {
				// Other keys are handled synchronously so a false result can fall through to the
				// default handling.
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			// A null or true result from the handler consumes the key. A false result for
			// KEYCODE_BACK finishes the activity; for example, a handler returning false on Back
			// closes the screen, while false for any other key lets Android handle it.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true)
				return true;
			else if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
			return false;
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
			return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			// Same rule as key down: null or true consumes, false passes the key to the default
			// handler.
			if (res == null || res == true)
				return true;
            
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Makes getIntent return the newest intent rather than the one that started the activity.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // Nothing to report when the create event never ran (_activity is null) or when this
        // instance was already replaced.
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            // Clearing mostCurrent tells ResumeMessage and isAnyActivityVisible that no instance
            // is in front.
            mostCurrent = null;
        }

        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // The first resume after create comes from afterFirstLayout, so a resume message is posted
        // here only when activityBA already exists.
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Posted resume that raises activity_resume only if the instance it captured is still current
     * when the message runs, so a pause or a newer instance in between cancels it.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
		    if (mostCurrent != null)
                processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		// processBA dispatches the result to whatever started the other activity; hooks get only
		// the codes.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises the "globals" event, which lands in _globals and builds fresh view wrappers for the
	 * current instance.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        // One activity_permissionresult event per permission.
        for (int i = 0;i < permissions.length;i++) {
            Object[] o;
            // Example: two permissions with the first granted give two events, (first, true) and
            // then (second, false); a WaitFor on activity_permissionresult resumes with the first.
            if (grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED)
                o = new Object[] {permissions[i], true};
            else
                o = new Object[] {permissions[i], false};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
        
    }

    public static boolean isAnyActivityVisible() {
        // True from onCreate or onResume until a pause clears mostCurrent.
        return mostCurrent != null;
    }

    public static void initializeProcessGlobals() {
        if (processGlobalsRun == false) {
            processGlobalsRun = true;
            try {
                _process_globals();
                // The starter module's process globals are set here too, on the first activity
                // start; checked exceptions are wrapped so the callers need not declare them.
                starter._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4a.objects.RuntimePermissions _rp = null;
/**
 * Sorted names of image files in _src not yet present in _good; swipes remove entries, so indices
 * shift down after a commit.
 */
public static anywheresoftware.b4a.objects.collections.List _medialist = null;
/**
 * Index in _medialist of the image on screen; -1 before the first image, so that _shownextmedia,
 * which increments first, starts at 0.
 */
public static int _currentindex = 0;
/**
 * Name of the image on screen. Empty while nothing is shown (list exhausted, or during a committed
 * swipe), and activity_touch then ignores input.
 */
public static String _curname = "";
public static String _frontname = "";
/**
 * Name whose bitmap _ivback currently holds, or empty when the back view holds nothing usable.
 */
public static String _backname = "";
public static String _base_dir = "";
public static String _src = "";
public static String _good = "";
public static String _lastfile = "";
/**
 * The two image views swap roles after each committed swipe: _ivfront is visible and dragged,
 * _ivback is hidden and pre-filled with the next image.
 */
public anywheresoftware.b4a.objects.ImageViewWrapper _ivback = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _ivfront = null;
/**
 * Faint overlay that moves with the front image and becomes visible once a drag passes the swipe
 * threshold.
 */
public anywheresoftware.b4a.objects.PanelWrapper _dimpanel = null;
public starter _starter = null;
public static float _touchstartx = 0f;
public static float _touchstarty = 0f;
public static int _threshold = 0;
public static int _swipecancelthreshold = 0;
/**
 * True between a handled touch down and its release; a release without a handled down is ignored.
 */
public static boolean _dragging = false;
/**
 * How many images ahead of the current one are kept decoded in _buffer.
 */
public static int _buffer_size = 0;
public static anywheresoftware.b4a.objects.collections.Map _buffer = null;
/**
 * _currentindex at the last time the buffer window was moved; going back freezes the buffer until
 * the user returns to this index.
 */
public static int _bufferbaseindex = 0;
/**
 * Set by _showprevmedia so going back neither purges nor refills the buffer.
 */
public static boolean _bufferfrozen = false;
/**
 * Increased on each start or stop; a preloader loop compares its own copy against it and quits
 * when they differ.
 */
public static long _preloadertoken = 0L;
public static boolean _preloaderrunning = false;
/**
 * Set by _stoppreloader and cleared by _preparenextifneeded or the resume timer; while set, no
 * loop starts and running loops stop at their next check.
 */
public static boolean _preloadpaused = false;
/**
 * One-shot 250 ms delay after a cancelled swipe before preloading resumes.
 */
public static anywheresoftware.b4a.objects.Timer _resumepreloadtimer = null;
/**
 * Set when the all-files settings screen was opened, so activity_resume knows to reload the list
 * on return.
 */
public static boolean _accessrequested = false;
public static void  _activity_create(boolean _firsttime) throws Exception{
// parent is null here; the parent.x accesses in the sub are all static members, which Java reads
// through the class, so they still work.
new b4a.example2.main.ResumableSub_Activity_Create(null,_firsttime).resume(processBA, null);
}
/**
 * Resumable state machine: state selects the next step, and a return with state set suspends until
 * the framework calls resume again, with result holding the awaited event's parameters.
 */
public static class ResumableSub_Activity_Create extends BA.ResumableSub {
public ResumableSub_Activity_Create(b4a.example2.main parent,boolean _firsttime) {
this.parent = parent;
this._firsttime = _firsttime;
}
b4a.example2.main parent;
boolean _firsttime;
anywheresoftware.b4a.objects.ImageViewWrapper _iv = null;
Object[] group1;
int index1;
int groupLen1;
String _permission = "";
boolean _granted = false;
int _idx = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
return;

case 0:
this.state = 1;
// Index -1 makes the final _shownextmedia call show item 0 unless a saved position is restored.
parent.mostCurrent._activity.setColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
parent._currentindex = -1;
// Heights are percentages of the activity height. On a 2000 px screen the cancel threshold is 40
// px and the swipe threshold, set further down, is 120 px.
parent._swipecancelthreshold = anywheresoftware.b4a.keywords.Common.PerYToCurrent(2,parent.mostCurrent.activityBA);
// The empty event name means these views raise no events of their own; touches reach the activity.
parent.mostCurrent._ivback.Initialize(parent.mostCurrent.activityBA,"");
parent.mostCurrent._ivfront.Initialize(parent.mostCurrent.activityBA,"");
// both image views get the same full-screen setup
group1 = new Object[]{parent.mostCurrent._ivback.getObject(),parent.mostCurrent._ivfront.getObject()};
index1 = 0;
groupLen1 = group1.length;
// A break only leaves the switch; the while loop re-enters with the new state.
if (true) break;

case 1:
this.state = 2;
// State stays 1 while items remain, so the loop repeats this case once per view. _ivback is added
// first and _ivfront second, so the front view sits on top.
if (index1 < groupLen1) {
this.state = 1;
_iv = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ImageViewWrapper(), group1[index1]);
_iv.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
_iv.setVisible(anywheresoftware.b4a.keywords.Common.False);
parent.mostCurrent._activity.AddView(_iv.getObject(),0,0,anywheresoftware.b4a.keywords.Common.PerXToCurrent(100,parent.mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent(100,parent.mostCurrent.activityBA));
index1++;
}
if (true) break;

case 2:
this.state = 4;
parent.mostCurrent._dimpanel.Initialize(parent.mostCurrent.activityBA,"");
// Black at alpha 16 of 255, a light darkening over the dragged image.
parent.mostCurrent._dimpanel.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(16,0,0,0));
parent.mostCurrent._dimpanel.setVisible(anywheresoftware.b4a.keywords.Common.False);
parent.mostCurrent._activity.AddView(parent.mostCurrent._dimpanel.getObject(),0,0,anywheresoftware.b4a.keywords.Common.PerXToCurrent(100,parent.mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent(100,parent.mostCurrent.activityBA));
parent._threshold = anywheresoftware.b4a.keywords.Common.PerYToCurrent(6,parent.mostCurrent.activityBA);
parent._buffer.Initialize();
// Ticks go to _resumepreloadtimer_tick; it starts disabled and is armed only after a cancelled
// swipe.
parent._resumepreloadtimer.Initialize(processBA,"resumePreloadTimer",250);
parent._resumepreloadtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// On API 30+ the settings screen is only opened. The flow does not wait for it and goes straight
// on to case 4; activity_resume lists again once access is granted there.
if (parent._getandroidapilevel()>=android.os.Build.VERSION_CODES.R) { 
if (parent._checkmanageallfilespermission()) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Разрешение есть"),anywheresoftware.b4a.keywords.Common.False);
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Разрешения нет"),anywheresoftware.b4a.keywords.Common.False);
parent._requestmanageallfilespermission();
// activity_resume reloads the list only while this flag is set and access is granted.
parent._accessrequested = anywheresoftware.b4a.keywords.Common.True;
 };
 }else {
// Below API 30 the runtime permission is requested, and the sub suspends until
// activity_permissionresult arrives, resuming in state 3.
parent._rp.CheckAndRequest(processBA,"android.permission.WRITE_EXTERNAL_STORAGE");
// resumed with (permission, granted)
anywheresoftware.b4a.keywords.Common.WaitFor("activity_permissionresult", processBA, this, null);
this.state = 3;
return;
 };
if (true) break;

case 3:
this.state = 4;
_permission = (String) result[0];
// On denial a long toast is shown and the sub ends in state -1 without loading anything, leaving
// the black screen.
_granted = (Boolean) result[1];
if (anywheresoftware.b4a.keywords.Common.Not(_granted)) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Нет доступа к хранилищу!"),anywheresoftware.b4a.keywords.Common.True);
this.state = -1;
return;
 };
if (true) break;

case 4:
this.state = -1;
// The folders are made first, then the list is built; the list is empty if _src could not be
// found.
parent._preparedirs();
parent._loadmedialist();
// continue from the file shown when the activity was last paused
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"last.txt")) { 
parent._lastfile = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"last.txt");
if ((parent._lastfile).equals("") == false) { 
_idx = parent._medialist.IndexOf(parent._lastfile);
if (_idx!=-1) { 
// One less than the found index because _shownextmedia increments first. Example: last.txt names
// the file at index 7, _currentindex becomes 6 and index 7 is shown. A name no longer in the list
// leaves -1, so item 0 shows.
parent._currentindex = _idx-1;};
 };
 };
parent._shownextmedia();
if (true) break;

default:
break;
}
}
}
}
/**
 * The current name is saved to last.txt in the app's internal folder for the next create; an empty
 * _curname leaves the previous file untouched. The preloader stops so no loop keeps running while
 * paused.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
if ((_curname).equals("") == false) { 
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"last.txt",_curname);};
_stoppreloader();
return "";
}
public static String  _activity_resume() throws Exception{
// Back from the settings screen with all-files access: the list that create built without it is
// built again.
if (_accessrequested && _checkmanageallfilespermission()) { 
_accessrequested = anywheresoftware.b4a.keywords.Common.False;
_preparedirs();
_loadmedialist();
// Reset to -1 so the rebuilt list is shown from its first item.
_currentindex = -1;
_shownextmedia();
 };
return "";
}
public static String  _activity_touch(int _action,float _x,float _y) throws Exception{
// Touches are ignored while no image is shown, including when the list is empty and while a swipe is
// committed.
if ((_curname).equals("")) { 
if (true) return "";};
// Cases 0, 1 and 2 correspond in order to ACTION_DOWN, ACTION_MOVE and ACTION_UP; any other action
// matches none of them.
switch (BA.switchObjectToInt(_action,mostCurrent._activity.ACTION_DOWN,mostCurrent._activity.ACTION_MOVE,mostCurrent._activity.ACTION_UP)) {
case 0: {
_touchstartx = _x;
_touchstarty = _y;
_dragging = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._dimpanel.setVisible(anywheresoftware.b4a.keywords.Common.False);
// Preloading pauses during a gesture so bitmap decoding does not compete with the drag.
_stoppreloader();
 break; }
case 1: {
if (_dragging) { 
// the front image follows the finger vertically
float _dy = _y-_touchstarty;
mostCurrent._ivfront.setTop((int) (_dy));
mostCurrent._dimpanel.setTop((int) (_dy));
// The overlay is shown while |dy| is at least _threshold and hidden again when the finger comes
// back. With _threshold 120, dy -150 shows it and dy -100 hides it; a downward drag of 150 shows
// it too.
if (anywheresoftware.b4a.keywords.Common.Abs(_dy)>=_threshold) { 
if (mostCurrent._dimpanel.getVisible()==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent._dimpanel.setVisible(anywheresoftware.b4a.keywords.Common.True);};
 }else {
if (mostCurrent._dimpanel.getVisible()==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._dimpanel.setVisible(anywheresoftware.b4a.keywords.Common.False);};
 };
 };
 break; }
case 2: {
// a release whose touch down was ignored
if (_dragging==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
_dragging = anywheresoftware.b4a.keywords.Common.False;
float _dx = _x-_touchstartx;
float _dy = _y-_touchstarty;
// Only an upward release past _threshold commits. With _threshold 120 and _swipecancelthreshold
// 40: dy -130 commits; dy +130 snaps back; dx 150 with dy 10 snaps back; dx 5 with dy 10 is a tap.
if (anywheresoftware.b4a.keywords.Common.Abs(_dy)>=_threshold && _dy<0) { 
_commitswipe("up");
 }else if(anywheresoftware.b4a.keywords.Common.Abs(_dx)>=_threshold || anywheresoftware.b4a.keywords.Common.Abs(_dy)>=_swipecancelthreshold) { 
// not far enough: snap back
mostCurrent._ivfront.SetLayoutAnimated(200,0,0,anywheresoftware.b4a.keywords.Common.PerXToCurrent(100,mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent(100,mostCurrent.activityBA));
mostCurrent._dimpanel.SetLayoutAnimated(200,0,0,anywheresoftware.b4a.keywords.Common.PerXToCurrent(100,mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent(100,mostCurrent.activityBA));
mostCurrent._dimpanel.setVisible(anywheresoftware.b4a.keywords.Common.False);
// Disabling and re-enabling restarts the 250 ms countdown, so preloading resumes 250 ms after the
// last cancelled swipe.
_resumepreloadtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_resumepreloadtimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 }else {
// a tap: left part goes back, the rest goes forward
if (_touchstartx<anywheresoftware.b4a.keywords.Common.PerXToCurrent(30,mostCurrent.activityBA)) { 
_showprevmedia();}
else {
_shownextmedia();};
 };
 break; }
}
;
return "";
}
/**
 * Builds the names at positions _currentindex+1 up to min(size-1, _currentindex+_buffer_size) that
 * are not yet buffered. Example: 10 items, current 7, buffer size 5 gives last = min(9, 12) = 9,
 * so the queue is items 8 and 9 minus any already in _buffer. An uninitialized list gives an empty
 * queue.
 */
public static anywheresoftware.b4a.objects.collections.List  _buildpreloadqueue() throws Exception{
anywheresoftware.b4a.objects.collections.List _q = null;
int _last = 0;
int _i = 0;
String _nm = "";
_q = new anywheresoftware.b4a.objects.collections.List();
_q.Initialize();
if (_medialist.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return _q;};
_last = _min2(_medialist.getSize()-1,_currentindex+_buffer_size);
for (_i = _currentindex+1; _i <= _last; _i++) {
_nm = BA.ObjectToString(_medialist.Get(_i));
if (_buffer.ContainsKey(_nm)==anywheresoftware.b4a.keywords.Common.False) { 
_q.Add(_nm);};
 }
if (true) return _q;
return null;
}
/**
 * On API 30 and later it asks Environment.isExternalStorageManager through reflection; below that
 * it checks the WRITE_EXTERNAL_STORAGE runtime permission.
 */
public static boolean  _checkmanageallfilespermission() throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
if (_getandroidapilevel()>=android.os.Build.VERSION_CODES.R) { 
_jo = new anywheresoftware.b4j.object.JavaObject();
_jo.InitializeStatic("android.os.Environment");
if (true) return BA.ObjectToBoolean(_jo.RunMethod("isExternalStorageManager",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
 }else {
if (true) return _rp.Check("android.permission.WRITE_EXTERNAL_STORAGE");
 };
return false;
}
public static void  _commitswipe(String _dir) throws Exception{
new b4a.example2.main.ResumableSub_CommitSwipe(null,_dir).resume(processBA, null);
}
/**
 * Commit sequence: animate the front image off the top, wait for the timer, move the file to
 * _good, drop it from the buffer and list, swap the views and show the item that now sits at the
 * same index.
 */
public static class ResumableSub_CommitSwipe extends BA.ResumableSub {
public ResumableSub_CommitSwipe(b4a.example2.main parent,String _dir) {
this.parent = parent;
this._dir = _dir;
}
b4a.example2.main parent;
String _dir;
String _swipedname = "";
int _targety = 0;
anywheresoftware.b4a.objects.Timer _t = null;
anywheresoftware.b4a.objects.ImageViewWrapper _tmp = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
return;
case 0:
this.state = 1;
// The name is captured, then _curname is cleared, so touches are ignored until the next image shows.
_swipedname = parent._curname;
parent._curname = "";
// slide the front image up off the screen
_targety = -anywheresoftware.b4a.keywords.Common.PerYToCurrent(100,parent.mostCurrent.activityBA);
parent.mostCurrent._ivfront.SetLayoutAnimated(200,0,_targety,anywheresoftware.b4a.keywords.Common.PerXToCurrent(100,parent.mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent(100,parent.mostCurrent.activityBA));
parent.mostCurrent._dimpanel.SetLayoutAnimated(200,0,_targety,anywheresoftware.b4a.keywords.Common.PerXToCurrent(100,parent.mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent(100,parent.mostCurrent.activityBA));
// 220 ms is just over the 200 ms slide, so the view has arrived when the sub resumes in state 7.
_t = new anywheresoftware.b4a.objects.Timer();
_t.Initialize(processBA,"animDone",220);
_t.setEnabled(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.WaitFor("animdone_tick", processBA, this, null);
this.state = 7;
return;
case 7:
this.state = 1;
// The timer is stopped and dropped after its first tick so it fires once.
_t.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_t = (anywheresoftware.b4a.objects.Timer) (anywheresoftware.b4a.keywords.Common.Null);
parent._movefile(_swipedname,parent._good);
if (true) break;

case 1:
this.state = 6;
// The file is no longer in _src, so its bitmap is dropped from the buffer.
if (parent._buffer.ContainsKey(_swipedname)) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
parent._buffer.Remove(_swipedname);
 if (true) break;

case 6:
this.state = -1;
// Removing the swiped entry shifts the next file down into _currentindex. Example: swiping item 4
// of 10 leaves 9 items with the old item 5 now at index 4; _currentindex is lowered to 3 below so
// _shownextmedia shows index 4.
parent._medialist.RemoveAt(parent._currentindex);
parent.mostCurrent._ivfront.setTop(0);
parent.mostCurrent._ivback.setTop(0);
parent.mostCurrent._dimpanel.setTop(0);
parent.mostCurrent._dimpanel.setVisible(anywheresoftware.b4a.keywords.Common.False);
// the back view (already holding the next image) becomes the front one
_tmp = parent.mostCurrent._ivfront;
parent.mostCurrent._ivfront = parent.mostCurrent._ivback;
parent.mostCurrent._ivback = _tmp;
parent.mostCurrent._ivback.setVisible(anywheresoftware.b4a.keywords.Common.False);
parent.mostCurrent._ivfront.BringToFront();
parent.mostCurrent._dimpanel.BringToFront();
// _shownextmedia then sets the names again from the list, and _showimage takes the bitmap from the
// buffer or from disk.
parent._curname = parent._backname;
parent._frontname = parent._curname;
parent._backname = "";
parent._currentindex = parent._currentindex-1;
parent._shownextmedia();
if (true) break;

default:
break;
}
}
}
}
/**
 * Creates the folder _name inside _dir when it does not exist; existing folders are left alone.
 */
public static String  _ensure(String _dir,String _name) throws Exception{
if (anywheresoftware.b4a.keywords.Common.File.Exists(_dir,_name)==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.File.MakeDir(_dir,_name);};
return "";
}
/**
 * Per-activity globals: a new instance gets new view wrappers, and _threshold stays 0 until
 * activity_create computes it from the screen.
 */
public static String  _globals() throws Exception{
mostCurrent._ivback = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._ivfront = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._dimpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_touchstartx = 0f;
_touchstarty = 0f;
_threshold = 0;
_dragging = false;
return "";
}
public static boolean  _isimagefile(String _nm) throws Exception{
// The suffix test is case-sensitive, so callers pass a lowercased name; "photo.JPG" lowercased to
// "photo.jpg" passes, while ".gif" files are not listed.
if (true) return _nm.endsWith(".jpg") || _nm.endsWith(".png") || _nm.endsWith(".jpeg") || _nm.endsWith(".webp");
return false;
}
public static String  _loadmedialist() throws Exception{
anywheresoftware.b4a.objects.collections.List _tmp = null;
String _nm = "";
String _lower = "";
// The list is reset first, so if _src is missing it stays empty and _shownextmedia reports an
// empty folder.
_medialist.Initialize();
if (anywheresoftware.b4a.keywords.Common.File.Exists(_src,"")==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
_tmp = new anywheresoftware.b4a.objects.collections.List();
_tmp.Initialize();
{
final anywheresoftware.b4a.BA.IterableList group4 = anywheresoftware.b4a.keywords.Common.File.ListFiles(_src);
final int groupLen4 = group4.getSize()
;int index4 = 0;
;
for (; index4 < groupLen4;index4++){
_nm = BA.ObjectToString(group4.Get(index4));
_lower = _nm.toLowerCase();
// skip files already moved to the good folder
if (anywheresoftware.b4a.keywords.Common.File.Exists(_good,_nm)==anywheresoftware.b4a.keywords.Common.False && _isimagefile(_lower)) { 
// Only the extension test uses the lowercased form; the original name is stored and used for file
// access.
_tmp.Add(_nm);
 };
 }
};
_tmp.Sort(anywheresoftware.b4a.keywords.Common.True);
_medialist = _tmp;
// A new list invalidates buffered bitmaps and any running loop, so the buffer is emptied and all
// preloader flags are reset.
if (_buffer.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_buffer.Initialize();}
else {
_buffer.Clear();};
_bufferbaseindex = -1;
_bufferfrozen = anywheresoftware.b4a.keywords.Common.False;
_preloaderrunning = anywheresoftware.b4a.keywords.Common.False;
_preloadpaused = anywheresoftware.b4a.keywords.Common.False;
_resumepreloadtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * The back view is cleared first. It gets a bitmap only if the next name is buffered; otherwise
 * _backname stays empty so the preloader can place that bitmap once it is decoded.
 */
public static String  _loadnextintoback(String _nextname) throws Exception{
mostCurrent._ivback.setBitmap((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
mostCurrent._ivback.setVisible(anywheresoftware.b4a.keywords.Common.False);
_backname = "";
if (_buffer.ContainsKey(_nextname)) { 
mostCurrent._ivback.setBitmap((android.graphics.Bitmap)(_buffer.Get(_nextname)));
_backname = _nextname;
 };
return "";
}
public static String  _movefile(String _nm,String _destdir) throws Exception{
try {
// Copy then delete. If Copy throws, Delete is skipped and the file stays in _src; errors are
// logged and shown as a toast, and the commit continues either way.
anywheresoftware.b4a.keywords.Common.File.Copy(_src,_nm,_destdir,_nm);
anywheresoftware.b4a.keywords.Common.File.Delete(_src,_nm);
 } 
       catch (Exception e9) {
			processBA.setLastException(e9);
anywheresoftware.b4a.keywords.Common.LogImpl("01703941",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Не удалось переместить '"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_nm)+"'"),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
public static void  _preloaderloop(anywheresoftware.b4a.objects.collections.List _q,long _token) throws Exception{
new b4a.example2.main.ResumableSub_PreloaderLoop(null,_q,_token).resume(processBA, null);
}
/**
 * Preloader loop: walks its queue, decoding each image to screen size into _buffer, and stops
 * early when paused or when its token is out of date. The back view is filled when the decoded
 * image is the next one, a decode failure is logged and skipped, and the loop yields with Sleep(0)
 * between images.
 */
public static class ResumableSub_PreloaderLoop extends BA.ResumableSub {
public ResumableSub_PreloaderLoop(b4a.example2.main parent,anywheresoftware.b4a.objects.collections.List _q,long _token) {
this.parent = parent;
this._q = _q;
this._token = _token;
}
b4a.example2.main parent;
anywheresoftware.b4a.objects.collections.List _q;
long _token;
anywheresoftware.b4a.BA.IterableList group1;
int groupLen1;
int index1;
String _nm = "";
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp = null;
String _nextname = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
            switch (state) {
                case -1:
return;

case 0:
this.state = 1;
// Sleep(0) hands control back to the message loop and resumes in state 31, so the caller, for
// example the code that just changed the image, completes first.
anywheresoftware.b4a.keywords.Common.Sleep(mostCurrent.activityBA,this,0);
this.state = 31;
return;
case 31:
this.state = 1;
;
if (true) break;

case 1:
this.state = 30;
this.group1 = _q;
this.groupLen1 = this.group1.getSize();
this.index1 = 0;
;
this.state = 32;
if (true) break;

case 32:
this.state = 30;
if (this.index1 < this.groupLen1) {
this.state = 3;
_nm = BA.ObjectToString(this.group1.Get(this.index1));}
if (true) break;

case 33:
this.state = 32;
this.index1++;
if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
// a newer token or a pause means this loop is stale
this.state = 9;
if (parent._preloadpaused || _token!=parent._preloadertoken) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 30;
 if (true) break;

case 9:
this.state = 10;
;
if (true) break;

case 10:
this.state = 29;
// catchState 28 routes an exception thrown while decoding to the logging step instead of ending
// the loop.
this.catchState = 28;
this.state = 12;
if (true) break;

case 12:
this.state = 13;
this.catchState = 28;
_bmp = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(parent._src,_nm,anywheresoftware.b4a.keywords.Common.PerXToCurrent(100,parent.mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent(100,parent.mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 13:
this.state = 18;
// Decoding takes time, so the stale check repeats; a bitmap decoded for an outdated loop is thrown
// away, not buffered.
if (parent._preloadpaused || _token!=parent._preloadertoken) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 30;
 if (true) break;

case 18:
this.state = 19;
;
parent._buffer.Put(_nm,_bmp.getObject());
if (true) break;

case 19:
this.state = 26;
if (parent._currentindex+1<parent._medialist.getSize()) { 
this.state = 21;
}if (true) break;

case 21:
this.state = 22;
_nextname = BA.ObjectToString(parent._medialist.Get(parent._currentindex+1));
if (true) break;

case 22:
this.state = 25;
// The back view is filled only when it is empty, so a bitmap already placed by _loadnextintoback
// is not replaced.
if ((_nm).equals(_nextname) && (parent._backname).equals("")) { 
this.state = 24;
}if (true) break;

case 24:
this.state = 25;
parent.mostCurrent._ivback.setBitmap(_bmp.getObject());
parent._backname = _nm;
 if (true) break;

case 25:
this.state = 26;
;
 if (true) break;

case 26:
this.state = 29;
;
 if (true) break;

case 28:
this.state = 29;
this.catchState = 0;
// The failed name is skipped; _showimage will try loading it from disk again when it is reached.
anywheresoftware.b4a.keywords.Common.LogImpl("02031638",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.mostCurrent.activityBA)),0);
 if (true) break;

case 29:
this.state = 33;
this.catchState = 0;
;
// Yields between images so touches and other events are handled while preloading.
anywheresoftware.b4a.keywords.Common.Sleep(mostCurrent.activityBA,this,0);
this.state = 34;
return;
case 34:
this.state = 33;
;
 if (true) break;
if (true) break;

case 30:
this.state = -1;
;
// Clearing the flag lets _startpreloaderifneeded start a new loop.
parent._preloaderrunning = anywheresoftware.b4a.keywords.Common.False;
 if (true) break;

            }
        } 
        catch (Exception e) {
            // catchState 0 means no handler is active, so the exception propagates; otherwise the
            // loop jumps to the handler state with the exception recorded.
            if (catchState == 0) throw e;
            state = catchState;
            processBA.setLastException(e);
        }
    }
}
}
public static String  _preparedirs() throws Exception{
_ensure(_src,"");
// _good lies inside _src, so _src is ensured first.
_ensure(_src,"good");
return "";
}
public static String  _preparenextifneeded() throws Exception{
// The back view is refreshed even while the buffer is frozen, using whatever is already buffered.
_updateivbackforimmediatenext();
if (_bufferfrozen) { 
if (true) return "";};
// Moves the buffer window to the current index, drops bitmaps outside it and restarts preloading.
_bufferbaseindex = _currentindex;
_purgebufferbehindcurrent();
_preloadpaused = anywheresoftware.b4a.keywords.Common.False;
_startpreloaderifneeded();
return "";
}
public static String  _process_globals() throws Exception{
_rp = new anywheresoftware.b4a.objects.RuntimePermissions();
_medialist = new anywheresoftware.b4a.objects.collections.List();
_currentindex = -1;
_curname = "";
_frontname = "";
_backname = "";
_base_dir = anywheresoftware.b4a.keywords.Common.File.getDirRootExternal();
// The sorting folders: _src is "unsort" under the external storage root, and _good is its "good"
// subfolder.
_src = _base_dir+"/unsort";
_good = _src+"/good";
_lastfile = "";
_swipecancelthreshold = 0;
_buffer_size = 5;
// file name -> preloaded bitmap
_buffer = new anywheresoftware.b4a.objects.collections.Map();
_bufferbaseindex = -1;
_bufferfrozen = false;
_preloadertoken = 0;
_preloaderrunning = anywheresoftware.b4a.keywords.Common.False;
_preloadpaused = anywheresoftware.b4a.keywords.Common.False;
_resumepreloadtimer = new anywheresoftware.b4a.objects.Timer();
_accessrequested = false;
return "";
}
public static String  _purgebufferbehindcurrent() throws Exception{
anywheresoftware.b4a.objects.collections.Map _keep = null;
int _last = 0;
int _i = 0;
anywheresoftware.b4a.objects.collections.List _toremove = null;
String _k = "";
// Keeps only the names at _currentindex+1 through _currentindex+_buffer_size. Example: 10 items,
// current 3 keeps items 4 to 8, so the bitmap of item 3 leaves the map while _ivfront still shows
// it.
if (anywheresoftware.b4a.keywords.Common.Not(_buffer.IsInitialized())) { 
if (true) return "";};
// only the images ahead of the current one stay buffered
_keep = new anywheresoftware.b4a.objects.collections.Map();
_keep.Initialize();
_last = _min2(_medialist.getSize()-1,_currentindex+_buffer_size);
for (_i = _currentindex+1; _i <= _last; _i++) {
_keep.Put(_medialist.Get(_i),anywheresoftware.b4a.keywords.Common.True);
}
// Keys are collected first and removed afterwards, so the map is not changed while its key list is
// being walked.
_toremove = new anywheresoftware.b4a.objects.collections.List();
_toremove.Initialize();
{
final anywheresoftware.b4a.BA.IterableList group4 = _buffer.Keys();
final int groupLen4 = group4.getSize();
for (int index4 = 0; index4 < groupLen4; index4++) {
_k = BA.ObjectToString(group4.Get(index4));
if (_keep.ContainsKey(_k)==anywheresoftware.b4a.keywords.Common.False) { 
_toremove.Add(_k);};
}
};
for (_i = 0; _i < _toremove.getSize(); _i++) {
_k = BA.ObjectToString(_toremove.Get(_i));
_buffer.Remove(_k);
}
return "";
}
public static String  _requestmanageallfilespermission() throws Exception{
anywheresoftware.b4a.objects.IntentWrapper _it = null;
if (_getandroidapilevel()>=android.os.Build.VERSION_CODES.R) { 
_it = new anywheresoftware.b4a.objects.IntentWrapper();
// Opens the system all-files-access settings screen for this package; nothing waits for the user's
// choice.
_it.Initialize("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION","package:"+anywheresoftware.b4a.keywords.Common.Application.getPackageName());
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,_it.getObject());
 };
return "";
}
public static int  _getandroidapilevel() throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
_jo = new anywheresoftware.b4j.object.JavaObject();
// SDK_INT is read through reflection on android.os.Build$VERSION.
_jo.InitializeStatic("android.os.Build$VERSION");
if (true) return (int) (BA.ObjectToNumber(_jo.GetField("SDK_INT")));
return 0;
}
public static String  _resumepreloadtimer_tick() throws Exception{
// Disabled first so the timer acts as a one-shot.
_resumepreloadtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// Nothing to preload while no image is shown or while the buffer is frozen after going back.
if ((_curname).equals("")) { 
if (true) return "";};
if (_bufferfrozen) { 
if (true) return "";};
_preloadpaused = anywheresoftware.b4a.keywords.Common.False;
_startpreloaderifneeded();
return "";
}
public static String  _showimage(String _nm) throws Exception{
mostCurrent._ivfront.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._ivback.setVisible(anywheresoftware.b4a.keywords.Common.False);
try {
// A buffered bitmap is used when present; otherwise the file is decoded from _src, resized to fit
// the screen with aspect ratio kept.
if (_buffer.ContainsKey(_nm)) { 
mostCurrent._ivfront.setBitmap((android.graphics.Bitmap)(_buffer.Get(_nm)));
 }else {
mostCurrent._ivfront.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmapResize(_src,_nm,anywheresoftware.b4a.keywords.Common.PerXToCurrent(100,mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent(100,mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.True).getObject());
 };
 } 
       catch (Exception e10) {
			processBA.setLastException(e10);
anywheresoftware.b4a.keywords.Common.LogImpl("01376267",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Не удалось загрузить изображение '"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_nm)+"', пропускаем..."),anywheresoftware.b4a.keywords.Common.False);
// A failure moves on to the next item; consecutive unreadable files are skipped one after another
// until one loads or the list ends.
_shownextmedia();
 };
return "";
}
public static String  _shownextmedia() throws Exception{
String _nm = "";
_currentindex = _currentindex+1;
// Past the end, the names are cleared, both views hidden and the preloader stopped, and an
// empty-folder toast is shown; the empty _curname then disables touch handling.
if (_currentindex>=_medialist.getSize()) { 
_curname = "";
_frontname = "";
_backname = "";
mostCurrent._ivfront.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._ivback.setVisible(anywheresoftware.b4a.keywords.Common.False);
_stoppreloader();
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("~/unsort пуст"),anywheresoftware.b4a.keywords.Common.False);
if (true) return "";
 };
_nm = BA.ObjectToString(_medialist.Get(_currentindex));
_curname = _nm;
_frontname = _curname;
_backname = "";
// Positions are reset because a drag or cancelled swipe may have left the views offset.
mostCurrent._ivfront.setTop(0);
mostCurrent._ivback.setTop(0);
mostCurrent._dimpanel.setTop(0);
mostCurrent._ivfront.setLeft(0);
mostCurrent._ivback.setLeft(0);
mostCurrent._dimpanel.setLeft(0);
_unfreezebufferifreturned();
_showimage(_nm);
_preparenextifneeded();
return "";
}
public static String  _showprevmedia() throws Exception{
// No-op at the first item or before any item.
if (_currentindex<=0) { 
if (true) return "";};
_stoppreloader();
// keep the buffer as is until the user is back where preloading stopped
_bufferfrozen = anywheresoftware.b4a.keywords.Common.True;
// Minus 2 because _shownextmedia adds 1 back. Example: at index 5 after the buffer window was set
// at 5, _currentindex becomes 3 and index 4 shows; the buffer stays frozen until the user is back
// at index 5.
_currentindex = _currentindex-2;
_shownextmedia();
return "";
}
/**
 * No-op while paused, while a loop is running, or when nothing in the window is missing; otherwise
 * the token is raised so the new loop has a value newer than any stale loop.
 */
public static String  _startpreloaderifneeded() throws Exception{
anywheresoftware.b4a.objects.collections.List _q = null;
if (_preloadpaused) { 
if (true) return "";};
if (_preloaderrunning) { 
if (true) return "";};
_q = _buildpreloadqueue();
if (_q.getSize()==0) { 
if (true) return "";};
_preloadertoken = _preloadertoken+1;
_preloaderrunning = anywheresoftware.b4a.keywords.Common.True;
_preloaderloop(_q,_preloadertoken);
return "";
}
public static String  _stoppreloader() throws Exception{
// The pause flag keeps _startpreloaderifneeded from restarting until _preparenextifneeded or the
// resume timer clears it.
_preloadpaused = anywheresoftware.b4a.keywords.Common.True;
// invalidates any running preloader loop
_preloadertoken = _preloadertoken+1;
_preloaderrunning = anywheresoftware.b4a.keywords.Common.False;
_resumepreloadtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static int  _min2(int _a,int _b) throws Exception{
// Returns the smaller value, or _b when they are equal.
if (_a<_b) { 
if (true) return _a;};
if (true) return _b;
return 0;
}
public static String  _unfreezebufferifreturned() throws Exception{
if (_bufferfrozen) { 
// Unfreezes once the user has come back to, or passed, the index where the buffer window was last
// set.
if (_currentindex>=_bufferbaseindex) { 
_bufferfrozen = anywheresoftware.b4a.keywords.Common.False;};
 };
return "";
}
public static String  _updateivbackforimmediatenext() throws Exception{
String _next2 = "";
// With no next item, the back view is emptied and _backname cleared.
if (_currentindex+1>=_medialist.getSize()) { 
mostCurrent._ivback.setBitmap((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
_backname = "";
if (true) return "";};
_next2 = BA.ObjectToString(_medialist.Get(_currentindex+1));
_loadnextintoback(_next2);
return "";
}
public static void  _animdone_tick() throws Exception{
}
public static void  _activity_permissionresult(String _permission,boolean _granted) throws Exception{
}
}
