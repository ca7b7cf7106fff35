/*
 * Robolectric tests of the rules in the ad package. They check which AdContent values count as
 * viewable and clickable for each view and click type, and how FtAdConfig parses tasks, the
 * interval and broken JSON. They also check how FullScreenAdStore adds, expires and rotates
 * full-screen ads, and which animations AdAnimations returns for each show type and index. Helpers
 * build AdContent from compact JSON strings. The tests change static state (AppInfo.sessionId and
 * AdConfig.showAnimType), and the animation test sets showAnimType back to anim_random when it
 * ends.
 */
package com.brarelix.sdk.ad;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.brarelix.sdk.ad.anim.AdAnimations;
import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.data.AdResource;
import com.brarelix.sdk.ad.data.FtAdConfig;
import com.brarelix.sdk.ad.data.FtadShowAnimType;
import com.brarelix.sdk.ad.manager.FullScreenAdStore;
import com.brarelix.sdk.base.anim.FtAnim;
import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.task.StatEvent;

import java.lang.reflect.Field;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

	/**
	 * The application context is shared by the config parsing and the full-screen store.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	// an ad from lenient JSON pairs, with a view bitmap (b) and/or an icon (i)
	private static AdContent ad(String flags, String pairs) throws Exception {
		// org.json accepts unquoted keys and values, so pairs such as adviewparam1:t parse. Every
		// capital U is replaced by a quoted http URL, so pairs must contain no other capital U.
		AdContent ad = AdContent.fromJson(new JSONObject("{" + pairs.replace("U", "'http://h/x'") + "}"));
		// 1x1 bitmaps are enough here, since the assertions only tell apart whether a view bitmap
		// (b) or an icon (i) is present.
		if (flags.contains("b")) ad.setViewBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		if (flags.contains("i")) ad.setIconBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		return ad;
	}

	private static boolean view(String flags, String pairs) throws Exception {
		return AdContent.isViewable(ad(flags, pairs));
	}

	private static boolean click(String flags, String pairs) throws Exception {
		return AdContent.isClickable(ad(flags, pairs));
	}

	@Test
	public void viewableAndClickablePerType() throws Exception {
		// Each assertion changes one input. Type 2 is viewable with just a title and no bitmap,
		// while type 3 needs the view bitmap: b passes and i alone fails.
		assertTrue(view("", "adviewtype:'2',adviewparam1:t"));
		assertFalse(view("b", "adviewtype:'2'"));
		assertTrue(view("b", "adviewtype:'3'"));
		assertFalse(view("i", "adviewtype:'3',adviewparam1:t"));
		// In these cases types 4, 5, 6, 8 and 6.3 are not viewable, type 7 with an http adviewurl3
		// is viewable, and type 9 is viewable with both params.
		assertFalse(view("b", "adviewtype:'4',adviewparam1:t,adclickurl1:U"));
		assertFalse(view("", "adviewtype:'5',adviewurl3:page,adclickurl1:U"));
		assertFalse(view("", "adviewtype:'6.3',adviewparam1:t,adviewurl3:U"));
		assertTrue(view("", "adviewtype:'7',adviewurl3:U"));
		assertFalse(view("", "adviewtype:'8',adviewparam1:t,adviewurl3:U"));
		assertTrue(view("", "adviewtype:'9',adviewparam1:t,adviewparam2:t"));
		assertFalse(view("b", "adviewtype:'6',adviewparam1:t,adviewurl3:U"));

		// Type 1 rejects the non-URL x. With the same URLs, type 2 is refused and type 4 is
		// accepted. Type 3 needs the icon rather than the view bitmap, and 4.10 is not clickable.
		assertFalse(click("", "adclicktype:'1',adclickurl1:x"));
		assertFalse(click("", "adclicktype:'2',adclickurl1:U,adclickurl3:'market://x'"));
		assertTrue(click("", "adclicktype:'4',adclickurl1:U,adclickurl3:'market://x'"));
		assertTrue(click("i", "adclicktype:'3',adclickurl1:U"));
		assertFalse(click("b", "adclicktype:'3',adclickurl1:U"));
		assertFalse(click("", "adclicktype:'4.10',adclickurl1:U,adclickurl3:U"));
	}

	@Test
	public void configParsesTasksIntervalAndRejectsBadJson() throws Exception {
		// sessionId is cleared first, so the assertion below proves that parse stored s9 from the
		// JSON.
		AppInfo.sessionId = null;
		FtAdConfig config = FtAdConfig.parse(ctx, "{ftad:{sessionid:s9,tasks:{task:[{tasktype:'1',taskurl:'http://h/t'},{tasktype:'2'}]},"
				+ "adcontents:{interval:3,adcontent:[{adviewtype:'2'}]}}}");
		// The task without a taskurl is dropped, which leaves one task.
		assertEquals(1, config.getTasks().size());
		assertEquals("http://h/t", ((StatEvent) config.getTasks().get(0)).getUrl());
		assertEquals("s9", AppInfo.sessionId);
		// interval is read by reflection. An interval of 3 in the JSON comes out as 5, while 30 is
		// kept.
		Field interval = FtAdConfig.class.getDeclaredField("interval");
		interval.setAccessible(true);
		assertEquals(5, interval.getInt(config));
		assertEquals(30, interval.getInt(FtAdConfig.parse(ctx, "{ftad:{adcontents:{interval:30}}}")));
		FtAdConfig none = FtAdConfig.parse(ctx, "{ftad:{}}");
		assertEquals(0, none.getAdCount());
		assertNull(none.getAd(0));
		// Truncated JSON, and JSON without an ftad root, both give null rather than an empty
		// config.
		assertNull(FtAdConfig.parse(ctx, "{ftad:"));
		assertNull(FtAdConfig.parse(ctx, "{other:{}}"));
	}

	/**
	 * end goes into adviewparam1; the tests use 2099 for an ad that is still running and 2001 for
	 * one that has ended.
	 */
	private boolean store(String title, String end) throws Exception {
		return FullScreenAdStore.addFullScreenAdInfo(ctx, ad("", "adtitle:" + title + ",adviewparam1:'" + end + "',adviewparam2:'5'"));
	}

	@Test
	public void fullScreenStoreAddsOnceExpiresAndPicksLeastRecent() throws Exception {
		// Each add returns true, but A counts once: the count of 3 is A, B and old. The first pick
		// drops the expired old, which leaves 2.
		assertTrue(store("A", "2099-01-01"));
		assertTrue(store("A", "2001-01-01"));
		assertTrue(store("B", "2099-01-01"));
		store("old", "2001-01-01");
		assertEquals(3, FullScreenAdStore.getAdStartCount(ctx));

		// B is picked first. After updateFullScreenAdInfo records B as shown, A comes next. The
		// sleep keeps the next update's timestamp apart from the last one, so B is picked again.
		assertEquals("B", FullScreenAdStore.pickFullScreenAd(ctx).name);
		assertEquals(2, FullScreenAdStore.getAdStartCount(ctx));
		FullScreenAdStore.updateFullScreenAdInfo(ctx, FullScreenAdStore.pickFullScreenAd(ctx));
		assertEquals("A", FullScreenAdStore.pickFullScreenAd(ctx).name);
		Thread.sleep(5);
		FullScreenAdStore.updateFullScreenAdInfo(ctx, FullScreenAdStore.pickFullScreenAd(ctx));
		assertEquals("B", FullScreenAdStore.pickFullScreenAd(ctx).name);
		AdResource noEnd = new AdResource();
		noEnd.name = "n";
		noEnd.url = noEnd.reportUrl = "http://h/x";
		// A resource with no end date is invalid even when its name and URLs are set.
		assertFalse(AdResource.isValid(noEnd));
	}

	/**
	 * Samples an animation at half its duration and renders the alpha plus the matrix. Two
	 * animations match when they give the same transformation at that point, and null maps to
	 * none.
	 */
	private static String state(Animation a) {
		if (a == null) return "none";
		Transformation t = new Transformation();
		a.initialize(10, 10, 100, 100);
		a.setStartTime(0);
		a.getTransformation(a.getDuration() / 2, t);
		return t.getAlpha() + t.getMatrix().toShortString();
	}

	private static void anim(FtadShowAnimType type, int index, Supplier<Animation> show, Supplier<Animation> hide) {
		// showAnimType is global, so each check sets it before asking AdAnimations.
		AdConfig.showAnimType = type;
		assertEquals(type + " show " + index, state(show.get()), state(AdAnimations.getShowAnimation(index)));
		assertEquals(type + " hide " + index, state(hide.get()), state(AdAnimations.getHideAnimation(index)));
	}

	@Test
	public void animationsFollowTypeAndIndex() {
		anim(FtadShowAnimType.anim_none, 0, () -> null, () -> null);
		// With anim_random the index chooses: index 2 gives the slide-left pair and index 7 gives
		// the translate pair.
		anim(FtadShowAnimType.anim_random, 2, FtAnim::getSlideLeftInAnim, FtAnim::getSlideLeftOutAnim);
		anim(FtadShowAnimType.anim_random, 7, FtAnim::getTranslateLeftAnim, FtAnim::getTranslateRightAnim);
		anim(FtadShowAnimType.anim_alpha_turn, 5, FtAnim::getTranslateLeftAnim, FtAnim::getTranslateRightAnim);
		anim(FtadShowAnimType.anim_slide_ver, 1, FtAnim::getSlideBottomInAnim, FtAnim::getSlideBottomOutAnim);
		anim(FtadShowAnimType.anim_slide, 3, FtAnim::getSlideLeftInAnim, FtAnim::getSlideLeftOutAnim);
		anim(FtadShowAnimType.anim_slide_alpha, 9, FtAnim::getFadeInAnim, FtAnim::getFadeOutAnim);
		anim(FtadShowAnimType.anim_slide_turn, 9, FtAnim::getTranslateLeftAnim, FtAnim::getTranslateRightAnim);
		// Restores anim_random, so later tests do not inherit anim_slide_turn.
		AdConfig.showAnimType = FtadShowAnimType.anim_random;
	}
}
