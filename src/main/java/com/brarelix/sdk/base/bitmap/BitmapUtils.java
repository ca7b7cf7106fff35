/*
 * Wraps FtBitmapHelper's decode, asset-load and scaling calls and passes each result through
 * prepare, which records it under the given key in BitmapCache2.
 */
package com.brarelix.sdk.base.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.brarelix.sdk.base.tool.StringUtils;

import java.lang.ref.SoftReference;

/**
 * FtBitmapHelper 的操作加上 BitmapCache2 的缓存一步: 给出 key 时结果替换该缓存项.
 */
public final class BitmapUtils {

	public static final Bitmap decodeBitmap(String key, byte[] data) {
		return prepare(key, FtBitmapHelper.readBitmapFromByteArray(data));
	}

	public static final Bitmap loadAssetBitmap(String key, Context context, String subDir,
			String fn) {
		return prepare(key, FtBitmapHelper.readBitmapFromAssets(context, subDir, fn));
	}

	/**
	 * 按宽度等比缩放
	 */
	public static final Bitmap scaleToWidth(String key, Bitmap bitmap, int width) {
		// The width is the target; the helper decides the height.
		return prepare(key, FtBitmapHelper.scaleBitmapToFitWidth(bitmap, width));
	}

	/**
	 * 只拉伸宽度, 高度不变
	 */
	public static final Bitmap resizeToWidth(String key, Bitmap bitmap, int width) {
		return prepare(key, FtBitmapHelper.scaleBitmapWidth(bitmap, width));
	}

	/**
	 * 用 bitmap 替换 key 的缓存项 (旧的回收, 除非就是它); 没有 key 时原样返回
	 */
	public static final Bitmap prepare(String key, Bitmap bitmap) {
		// A null bitmap or an empty key skips the cache; the bitmap, possibly null, is still
		// returned.
		if (bitmap != null && StringUtils.isNotEmpty(key)) {
			// The cache holds SoftReferences. If the key already refers to this same bitmap,
			// removal is skipped, so storing it again does not drop it first.
			SoftReference old = (SoftReference) BitmapCache2.bitmapCache.get(key);
			if (old == null || old.get() != bitmap) {
				BitmapCache2.removeBitmap(key);
			}
			BitmapCache2.putBitmap(key, bitmap);
		}
		return bitmap;
	}
}
