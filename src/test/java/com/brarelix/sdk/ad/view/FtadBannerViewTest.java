/*
 * Follows the banner view through its whole life under the alpha show animation. A text ad with an
 * icon fades in. An image ad that arrives before its bitmap is set is refused and then accepted.
 * The text ad then fades out and is removed, while the close button stays on top and finally hides
 * the banner. A dynamic proxy records listener callbacks by method name so their exact order can
 * be asserted.
 */
package com.brarelix.sdk.ad.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelix.sdk.ad.AdConfig;
import com.brarelix.sdk.ad.FtadStatusListener;
import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.data.FtadShowAnimType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FtadBannerViewTest {

	/**
	 * Runs the animation to its end time on a fake 10x10 view and parent and returns the resulting
	 * alpha, where 1 means faded in and 0 faded out.
	 */
	private static float endAlpha(Animation a) {
		Transformation t = new Transformation();
		// initialize must come before getTransformation, and a start time of 0 with the time equal
		// to the duration lands exactly on the end.
		a.initialize(10, 10, 10, 10);
		a.setStartTime(0);
		a.getTransformation(a.getDuration(), t);
		return t.getAlpha();
	}

	/**
	 * Depth-first search returning the first view of the type; a nested group that holds a match
	 * is searched twice, once to test and once to return.
	 */
	private static <T extends View> T find(ViewGroup group, Class<T> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (type.isInstance(v)) return type.cast(v);
			if (v instanceof ViewGroup && find((ViewGroup) v, type) != null) return find((ViewGroup) v, type);
		}
		return null;
	}

	@Test
	public void showsTextThenImageWithAnimationsAndCloses() throws Exception {
		// A static setting, so it stays in force for any later test in the same JVM.
		AdConfig.showAnimType = FtadShowAnimType.anim_alpha;
		List<String> told = new ArrayList<>();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FtadBannerView banner = new FtadBannerView(activity);
		activity.setContentView(banner);
		banner.setStatusListener((FtadStatusListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { FtadStatusListener.class }, (p, m, a) -> told.add(m.getName())));
		banner.setShowCloseButton(true);
		// The close button is expected to be the first child right after setShowCloseButton.
		ImageView close = (ImageView) banner.getChildAt(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(banner.canReceiveAd());

		AdContent text = AdContent.fromJson(new JSONObject("{\"adviewtype\":\"2\",\"adviewparam1\":\"Hello\"}"));
		text.setIconBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		banner.receiveAdContent(text);
		// runOneTask runs only the first posted task, which is enough for the banner to add and
		// animate the text ad.
		shadowOf(Looper.getMainLooper()).runOneTask();
		View first = find(banner, TextView.class);
		assertEquals("Hello", ((TextView) first).getText().toString());
		// The text view's parent is the whole text ad, which also holds the icon's image view.
		View textAd = (View) first.getParent();
		assertNotNull(find((ViewGroup) textAd, ImageView.class));
		assertEquals(1f, endAlpha(textAd.getAnimation()), 0.01);

		AdContent image = AdContent.fromJson(new JSONObject("{\"adviewtype\":\"3\"}"));
		// Sent before its view bitmap is set; the callback order checked below shows this produces
		// onReceiveAdFailad.
		banner.receiveAdContent(image);
		image.setViewBitmap(Bitmap.createBitmap(6, 2, Bitmap.Config.ARGB_8888));
		shadowOf(Looper.getMainLooper()).idle();
		// The same content again, now carrying a 6x2 bitmap, is accepted.
		banner.receiveAdContent(image);
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertNull(textAd.getParent());
		assertEquals(0f, endAlpha(textAd.getAnimation()), 0.01);
		// The new image view sits just below the close button, which stays the last child.
		ImageView shown = (ImageView) banner.getChildAt(banner.getChildCount() - 2);
		assertEquals(6, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		assertEquals(1f, endAlpha(shown.getAnimation()), 0.01);
		assertSame(close, banner.getChildAt(banner.getChildCount() - 1));
		assertEquals(List.of("onReceiveAdSuccess", "onShowAdSuccess", "onReceiveAdFailad", "onReceiveAdSuccess", "onShowAdSuccess"), told);

		close.performClick();
		assertEquals(View.GONE, banner.getVisibility());
		// Once closed, the banner is gone and refuses further ads.
		assertFalse(banner.canReceiveAd());
	}
}
