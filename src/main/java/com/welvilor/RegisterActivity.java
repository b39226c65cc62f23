package com.welvilor;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the screens that register themselves so that logout can close them all at once. The
 * screens are held weakly, so a screen that is gone is not kept alive by this list.
 */
public class RegisterActivity {

	private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	/**
	 * Adds the activity once; registering it again has no effect. Entries of screens that are
	 * gone are dropped on the way.
	 */
	public static synchronized void register(Activity activity) {
		if (activity == null)
			return;
		// Activities are compared by identity, and the scan is linear in the number registered.
		Iterator<WeakReference<Activity>> it = activities.iterator();
		while (it.hasNext()) {
			Activity a = it.next().get();
			if (a == null) {
				it.remove();
			} else if (a == activity) {
				return;
			}
		}
		activities.add(new WeakReference<Activity>(activity));
	}

	/**
	 * Finishes every registered activity that is not already finishing and empties the list.
	 */
	public static synchronized void removeAll() {
		// The list is copied and cleared before finishing the activities. A register call made
		// during finish() on this thread then cannot disturb the loop.
		List<WeakReference<Activity>> copy = new ArrayList<WeakReference<Activity>>(activities);
		activities.clear();
		for (WeakReference<Activity> ref : copy) {
			Activity a = ref.get();
			if (a != null && !a.isFinishing())
				a.finish();
		}
	}
}
