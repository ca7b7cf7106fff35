/*
 * Fills each AdContent in a list with bitmaps for up to three of its urls, checking BitmapCache
 * before downloading. load runs every download on the calling thread, one after another.
 */
package com.brarelix.sdk.ad.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.base.bitmap.BitmapCache;
import com.brarelix.sdk.base.bitmap.BitmapUtils;
import com.brarelix.sdk.base.net.FtHttp;
import com.brarelix.sdk.base.tool.StringUtils;

import java.util.ArrayList;

/**
 * 下载广告图片: viewUrl1 -> 广告图, viewUrl2 -> 背景图, clickUrl2 -> 图标; 经 BitmapCache 缓存。
 */
final class AdContentLoader
{
	/**
	 * Kept by reference; the entries are updated in place.
	 */
	private final ArrayList ads;

	AdContentLoader(ArrayList ads)
	{
		this.ads = ads;
	}

	final void load(Context context)
	{
		// A null list and null entries are skipped, and an empty url leaves that bitmap untouched.
		if (ads != null)
		{
			for (int i = 0; i < ads.size(); i++)
			{
				AdContent ad = (AdContent)ads.get(i);
				if (ad != null)
				{
					// When loading fails the bitmap is set to null, replacing any earlier one.
					if (StringUtils.isNotEmpty(ad.getViewUrl1()))
						ad.setViewBitmap(loadBitmap(context, ad.getViewUrl1()));
					if (StringUtils.isNotEmpty(ad.getViewUrl2()))
						ad.setBackgroundBitmap(loadBitmap(context, ad.getViewUrl2()));
					if (StringUtils.isNotEmpty(ad.getClickUrl2()))
						ad.setIconBitmap(loadBitmap(context, ad.getClickUrl2()));
				}
			}
		}
	}

	/**
	 * 先取缓存; 只缓存能解码的数据, 下载失败下次重试。
	 */
	private static Bitmap loadBitmap(Context context, String url)
	{
		Bitmap result = BitmapCache.get(url);
		if (result == null)
		{
			byte[] data = FtHttp.getData(context, url);
			result = BitmapUtils.decodeBitmap(null, data);
			if (result != null)
			{
				// The raw bytes are cached under the url as key, not the decoded Bitmap.
				BitmapCache.put(url, data);
			}
		}
		return result;
	}
}
