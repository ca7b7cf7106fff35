/*
 * Tests JumpView's show and dismiss flow with an Overlay subclass whose dismissability can be
 * switched off. After show, the view is attached on a later main-looper pass to the activity's
 * content or to a given content view. It fills that parent, takes focus and reports show. A back
 * press then removes it and reports dismiss, but only when canDismiss allows. Listener calls are
 * recorded as strings, in order, in the shared events list.
 */
package com.brarelix.sdk.base.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JumpViewTest {

	/**
	 * The smallest JumpView: init adds nothing, so the view has no children, and canDismiss
	 * returns the dismissable field.
	 */
	static class Overlay extends JumpView {
		boolean dismissable = true;

		Overlay(Context context) {
			super(context);
		}

		@Override
		protected boolean canDismiss() {
			return dismissable;
		}

		@Override
		protected void init(Context context, AttributeSet attrs) {
		}
	}

	private Activity activity;
	/**
	 * Records each listener call in order. Every overlay made in one test writes here, so the
	 * failed show of the second overlay can be checked in the same list.
	 */
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private Overlay overlay(Context context) {
		Overlay v = new Overlay(context);
		v.setJumpListener(new ClickListener() {
			public void onJumpViewShow(JumpView view) {
				events.add("show");
			}

			public void onJumpViewDismiss(JumpView view) {
				events.add("dismiss");
			}
		});
		return v;
	}

	/**
	 * Sends a full back press, then drains the main looper so that any posted work has run before
	 * the assertions.
	 */
	private void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsOverActivityAndBackDismisses() {
		Overlay v = overlay(activity);
		v.setActivity(activity);
		v.show();
		// show does not attach the view at once. It appears only after the main looper runs.
		assertNull(v.getParent()); // shown by the handler, not at once
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(activity.findViewById(android.R.id.content), v.getParent());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, v.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, v.getLayoutParams().height);
		assertTrue(v.isFocused());
		assertEquals("[show]", events.toString());

		back();
		assertNull(v.getParent());
		assertEquals("[show, dismiss]", events.toString());
		// The overlay handles the back press itself, so the activity keeps running.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backKeepsViewThatCannotBeDismissed() {
		Overlay v = overlay(activity);
		v.dismissable = false;
		v.setActivity(activity);
		v.show();
		shadowOf(Looper.getMainLooper()).idle();
		back();
		// When canDismiss is false, back neither removes the view nor reports dismiss.
		assertSame(activity.findViewById(android.R.id.content), v.getParent());
		assertEquals("[show]", events.toString());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void contentViewHostTakesActivityAndView() {
		FrameLayout host = new FrameLayout(activity);
		activity.setContentView(host);
		// The overlay is built with the application context. setContentView must still find the
		// activity through the host view.
		Overlay v = overlay(RuntimeEnvironment.getApplication());
		v.setContentView(host);
		assertSame(activity, v.activity);
		v.show();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(host, v.getParent());
		assertEquals("[show]", events.toString());

		// without activity or content view there is nowhere to show it
		Overlay lost = overlay(RuntimeEnvironment.getApplication());
		// There is no activity and no content view, so nothing is attached and no show event is
		// added.
		lost.show();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(lost.getParent());
		assertEquals("[show]", events.toString());
	}
}
