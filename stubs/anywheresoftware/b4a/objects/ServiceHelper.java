// Stand-in for the anywheresoftware.b4a runtime, written from the calls that b4a.example2.main makes.
package anywheresoftware.b4a.objects;

import android.app.Activity;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
	public static class StarterHelper {
		/**
		 * True when the activity may go on with its layout wait now. The starter module here is no
		 * service, so there is nothing to start first.
		 */
		public static boolean startFromActivity(Activity activity, BA processBA, Runnable afterStarter, boolean fromService) {
			// Always true, so afterStarter and fromService are ignored and afterStarter never
			// runs; the B4A runtime starts the Starter service when it is not yet running and
			// answers false until it has done so.
			return true;
		}
	}
}
