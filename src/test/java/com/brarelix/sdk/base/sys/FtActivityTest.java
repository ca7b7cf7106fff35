/*
 * Tests, under Robolectric, how FtActivity is started with a bundle and a class whose (Activity)
 * constructor builds the screen, and how it finishes when that class cannot be built. The first
 * test follows the intent from sendIntentToFtActivity into the started activity. It then checks
 * the JumpView that the Screen constructor puts in the content, and presses back so that the
 * view's dismiss listener finishes the activity.
 */
package com.brarelix.sdk.base.sys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarelix.sdk.base.webview.ClickListener;
import com.brarelix.sdk.base.webview.JumpView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FtActivityTest {

	/** A named class as FtActivity's contract asks: the constructor does all the work. */
	public static class Screen {
		/**
		 * Builds a JumpView that can always be dismissed and puts a TextView inside it with the
		 * bundle's "adclickurl1" extra. It attaches the view to the activity and shows it.
		 * Dismissing the view finishes the activity, which is what the back-key step of the test
		 * checks.
		 */
		public Screen(final Activity activity) {
			JumpView view = new JumpView(activity) {
				protected boolean canDismiss() {
					return true;
				}

				protected void init(Context context, AttributeSet attrs) {
				}
			};
			TextView text = new TextView(activity);
			// getExtras() is not null here only because the test always sends a bundle that
			// carries this key.
			text.setText(activity.getIntent().getExtras().getString("adclickurl1"));
			view.addView(text);
			view.setActivity(activity);
			view.setJumpListener(new ClickListener() {
				public void onJumpViewShow(JumpView v) {
				}

				public void onJumpViewDismiss(JumpView v) {
					activity.finish();
				}
			});
			view.show();
		}
	}

	@Test
	public void startsAndShowsNamedClass() {
		Application app = RuntimeEnvironment.getApplication();
		// The test expects FtActivity to be registered in the test application before any intent
		// is sent.
		assertTrue(FtActivity.isFtActivityReg(app));
		Bundle bundle = new Bundle();
		bundle.putString("adclickurl1", "http://a.test/");
		assertTrue(FtActivity.sendIntentToFtActivity(app, bundle, Screen.class, 0));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(FtActivity.class.getName(), intent.getComponent().getClassName());
		// The intent is sent from an Application context, so FLAG_ACTIVITY_NEW_TASK is expected.
		// The second test sends from an Activity and expects the flag to be absent.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		FtActivity activity = Robolectric.buildActivity(FtActivity.class, intent).setup().get();
		// JumpView.show attaches the view on a later main-looper pass (see JumpViewTest), so the
		// looper is drained before the content is read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		JumpView shown = (JumpView) content.getChildAt(0);
		assertEquals("http://a.test/", ((TextView) shown.getChildAt(0)).getText().toString());
		assertFalse(activity.isFinishing());

		// A full back press, down then up, followed by draining the looper, so the dismiss
		// listener has run before isFinishing is checked.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void finishesWhenClassCannotBeBuilt() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Object has no (Activity) constructor; from an Activity no new task is asked for
		Intent intent = FtActivity.getIntentToFtActivity(host, null, Object.class, 0);
		assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		FtActivity activity = Robolectric.buildActivity(FtActivity.class, intent).setup().get();
		// Object cannot be built from an Activity, so the activity is expected to be finishing as
		// soon as setup returns.
		assertTrue(activity.isFinishing());
	}
}
