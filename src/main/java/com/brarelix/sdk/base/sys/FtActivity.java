package com.brarelix.sdk.base.sys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brarelix.sdk.base.log.Logger;

/**
 * The SDK's one Activity; the host app declares it in its manifest.
 * <p>
 * Contract for the class named in getIntentToFtActivity / sendIntentToFtActivity (e.g.
 * ClickWebActivity, NotifyUrlActivity): a public class with a public constructor taking one
 * {@code Activity}. onCreate calls that constructor with this activity and does nothing else, so
 * the constructor does all the work:
 * <ul>
 * <li>reads its values from {@code activity.getIntent().getExtras()} (the bundle handed to
 * getIntentToFtActivity, its keys as they were put);</li>
 * <li>shows its screen in the activity: {@code activity.setContentView(view)}, or a JumpView with
 * {@code setActivity(activity)} and {@code show()};</li>
 * <li>calls {@code activity.finish()} when that screen is dismissed (e.g. from
 * ClickListener.onJumpViewDismiss or BrowserCloseListener.onClose).</li>
 * </ul>
 * The activity keeps the object for its lifetime. When the class cannot be built the activity
 * finishes at once.
 */
public class FtActivity extends Activity {
	private static final String TAG = FtActivity.class.getSimpleName();

	// extra holding the name of the class to build
	private static final String EXTRA_CLASS = "ftactivity_class";

	/**
	 * This reference is what keeps the built object alive with the activity; it is never read.
	 */
	private Object screen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the extra is missing; Class.forName then throws and the activity finishes.
		String name = getIntent().getStringExtra(EXTRA_CLASS);
		try {
			// getConstructor matches the parameter type exactly, so a constructor taking
			// FtActivity will not be found. It runs each time the activity is created, and
			// exceptions it throws also end here.
			screen = Class.forName(name).getConstructor(Activity.class).newInstance(this);
		} catch (Exception e) {
			Logger.warn(TAG, e);
			finish();
		}
	}

	/**
	 * Whether the app's manifest declares this activity.
	 */
	public static final boolean isFtActivityReg(Context context) {
		try {
			// Throws when the manifest lacks the activity, which is what this check relies on.
			context.getPackageManager().getActivityInfo(
					new ComponentName(context, FtActivity.class), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Explicit intent for this activity: the bundle's values as extras, the class to build and
	 * the given intent flags; a context that is no Activity also needs a new task.
	 */
	public static final Intent getIntentToFtActivity(Context context, Bundle bundle,
			Class cls, int flags) {
		Intent intent = new Intent(context, FtActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Put after the bundle, so a bundle key of the same name is overwritten.
		intent.putExtra(EXTRA_CLASS, cls.getName());
		intent.addFlags(flags);
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context without NEW_TASK throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	public static final boolean sendIntentToFtActivity(Context context, Bundle bundle,
			Class cls, int flags) {
		try {
			context.startActivity(getIntentToFtActivity(context, bundle, cls, flags));
			return true;
		} catch (ActivityNotFoundException e) {
			Logger.warn(TAG, e);
			return false;
		}
	}
}
