/*
 * Exercises the bitmap helpers with native graphics, so pixels, sizes and recycling are real.
 * Covered are loading from assets, bytes and resources, rotation, color inversion, scaling, the
 * in-memory BitmapCache2 keyed by directory and file, the disk BitmapCache keyed by URL, and
 * BitmapUtils replacing a cache entry when it scales. The asset ftbase/browser_close.png is
 * expected at 96x72.
 */
package com.brarelix.sdk.base.bitmap;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;

import com.brarelix.sdk.base.tool.FtStreamHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapTest {
	/**
	 * KEY is the directory and file name joined by a slash, the key BitmapCache2 uses for this
	 * asset.
	 */
	static final String DIR = "ftbase", FN = "browser_close.png", KEY = DIR + "/" + FN;
	Context c = RuntimeEnvironment.getApplication();

	@Before
	public void clear() {
		// Clears the static cache so no test sees another test's bitmaps.
		BitmapCache2.bitmapCache.clear();
	}

	byte[] asset() throws Exception {
		return FtStreamHelper.getContentsFromInputStream(c.getAssets().open(KEY));
	}

	static String dim(Bitmap b) {
		return b.getWidth() + "x" + b.getHeight();
	}

	/**
	 * A single-row bitmap with one pixel per argument.
	 */
	static Bitmap row(int... px) {
		return Bitmap.createBitmap(px, px.length, 1, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void readsAssetsBytesAndResources() throws Exception {
		assertEquals("96x72", dim(FtBitmapHelper.readBitmapFromAssets(c, DIR, FN)));
		assertNull(FtBitmapHelper.readBitmapFromAssets(c, DIR, "browser.png"));
		assertEquals("96x72", dim(FtBitmapHelper.readBitmapFromByteArray(asset())));
		assertNull(FtBitmapHelper.readBitmapFromByteArray(new byte[0]));
		assertNotNull(FtBitmapHelper.readBitmapFromResId(c, android.R.drawable.ic_menu_manage));
	}

	@Test
	public void rotatesAndInverts() {
		// A 2x1 row turned 90 degrees becomes 1x2 with red on top; turned 180 degrees, blue comes
		// first.
		Bitmap r = FtBitmapHelper.rorateBitmap90(row(0xFFFF0000, 0xFF0000FF));
		assertEquals("1x2", dim(r));
		assertEquals(0xFFFF0000, r.getPixel(0, 0));
		assertEquals(0xFF0000FF, r.getPixel(0, 1));
		assertEquals(0xFF0000FF, FtBitmapHelper.rorateBitmap180(row(0xFFFF0000, 0xFF0000FF)).getPixel(0, 0));
		Bitmap i = FtBitmapHelper.reverseBitmapColor(row(0xFF102030, 0xFF000000));
		// Inversion flips each color channel but keeps alpha: 0xFF102030 gives 0xFFEFDFCF, and
		// black gives white.
		assertEquals(0xFFEFDFCF, i.getPixel(0, 0));
		assertEquals(0xFFFFFFFF, i.getPixel(1, 0));
	}

	@Test
	public void scalesToFillFitAndWidth() {
		Bitmap b = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		// From 100x50, fill stretches to 200x200, fit keeps the 2:1 ratio at 200x100, fit-to-width
		// 50 gives 50x25, and scaleBitmapWidth 50 keeps the height at 50; a zero bound gives null.
		assertEquals("200x200", dim(FtBitmapHelper.scaleBitmapToFillRect(b, 200, 200)));
		assertEquals("200x100", dim(FtBitmapHelper.scaleBitmapToFitRect(b, 200, 200)));
		assertEquals("50x25", dim(FtBitmapHelper.scaleBitmapToFitWidth(b, 50)));
		assertEquals("50x50", dim(FtBitmapHelper.scaleBitmapWidth(b, 50)));
		assertNull(FtBitmapHelper.scaleBitmapToFitRect(b, 0, 200));
	}

	@Test
	public void cache2LoadsOnceAndRemoves() {
		Bitmap b = BitmapCache2.loadCachedBitmap(c, DIR, FN);
		assertSame(b, BitmapCache2.loadCachedBitmap(c, DIR, FN));
		// Removing the entry recycles the cached bitmap, and the next load decodes a new one.
		assertTrue(BitmapCache2.removeBitmap(KEY));
		assertTrue(b.isRecycled());
		assertFalse(BitmapCache2.loadCachedBitmap(c, DIR, FN).isRecycled());
		assertNull(BitmapCache2.loadCachedBitmap(c, DIR, "none.png"));
	}

	@Test
	public void diskCacheRoundTrip() throws Exception {
		String url = "http://127.0.0.1/i.png";
		assertTrue(BitmapCache.put(url, asset()));
		Bitmap g = BitmapCache.get(url);
		assertEquals("96x72", dim(g));
		// Each get decodes a new bitmap instead of returning a shared one.
		assertNotSame(g, BitmapCache.get(url));
		assertNull(BitmapCache.get("http://127.0.0.1/other.png"));
	}

	@Test
	public void utilsKeyReplacesCache2Entry() {
		Bitmap b = BitmapCache2.loadCachedBitmap(c, DIR, FN);
		assertSame(b, BitmapUtils.prepare(KEY, b));
		assertFalse(b.isRecycled());
		// 96x72 scaled to width 48 keeps the ratio at 48x36; the old bitmap is recycled and the
		// scaled one replaces it under KEY.
		Bitmap s = BitmapUtils.scaleToWidth(KEY, b, 48);
		assertEquals("48x36", dim(s));
		assertTrue(b.isRecycled());
		assertSame(s, BitmapCache2.loadCachedBitmap(c, DIR, FN));
		// With a null key the resize is not cached: width 10, height still 36, and the KEY entry
		// is untouched.
		assertEquals("10x36", dim(BitmapUtils.resizeToWidth(null, s, 10)));
		assertSame(s, BitmapCache2.loadCachedBitmap(c, DIR, FN));
	}
}
