/*
 * Holds one ad's text, URL and parameter fields read from a JSON object, plus three bitmaps that
 * callers set afterwards. fromJson builds the instance and logs each non-empty field. isClickable
 * and isViewable then check, from the click type and view type strings, whether the fields and
 * bitmaps that type needs are present. Several types require viewBitmap or iconBitmap to be
 * non-null, so the matching setter must run before those checks can pass. A type string not listed
 * in a check yields false.
 */
package com.brarelix.sdk.ad.data;

import android.graphics.Bitmap;

import org.json.JSONObject;

import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.tool.StringUtils;

public class AdContent {
	/**
	 * 常量
	 */
	private static final String TAG = AdContent.class.getSimpleName();
	
	/**
	 * 变量
	 */
	private String title;
	/**
	 * Which view URLs and params matter depends on viewType, as tested in isViewable; unused ones
	 * are kept as read.
	 */
	private String viewType, viewUrl1, viewUrl2, viewUrl3, viewParam1, viewParam2, viewParam3;
	/**
	 * Which click URLs matter depends on clickType, as tested in isClickable; clickUrl2 and
	 * clickSlogan are never tested there.
	 */
	private String clickType, clickUrl1, clickUrl2, clickUrl3, clickSlogan;
	
	/**
	 * fromJson never fills the bitmaps, so they stay null until the setters run, and the type
	 * checks read them.
	 */
	private Bitmap viewBitmap;
	private Bitmap backgroundBitmap;
	private Bitmap iconBitmap;

	/**
	 * 内容
	 */
	private AdContent(final String title) {
		this.title = title;
	}
	
	/**
	 * 生成
	 */
	public static final AdContent fromJson(final JSONObject jo) {
		// Stays null when jo is null, so a missing JSON object gives a null ad rather than an
		// empty one.
		AdContent ad = null;
		
		if (null != jo) {
			// optString returns an empty string for a missing key, so every field is non-null
			// after parsing, and isNotEmpty treats absent and blank keys alike.
			final String title		= jo.optString("adtitle");
			final String viewType	= jo.optString("adviewtype");
			final String viewUrl1	= jo.optString("adviewurl1");
			final String viewUrl2	= jo.optString("adviewurl2");
			final String viewUrl3	= jo.optString("adviewurl3");
			final String viewParam1	= jo.optString("adviewparam1");
			final String viewParam2	= jo.optString("adviewparam2");
			final String viewParam3	= jo.optString("adviewparam3");
			final String clickType	= jo.optString("adclicktype");
			final String clickUrl1	= jo.optString("adclickurl1");
			final String clickUrl2	= jo.optString("adclickurl2");
			final String clickUrl3	= jo.optString("adclickurl3");
			final String clickSlogan= jo.optString("adclickslogan");
			
			ad = new AdContent(title);
			ad.viewType		= viewType;
			ad.viewUrl1		= viewUrl1;
			ad.viewUrl2		= viewUrl2;
			ad.viewUrl3		= viewUrl3;
			ad.viewParam1	= viewParam1;
			ad.viewParam2	= viewParam2;
			ad.viewParam3	= viewParam3;
			ad.clickType	= clickType;
			ad.clickUrl1	= clickUrl1;
			ad.clickUrl2	= clickUrl2;
			ad.clickUrl3	= clickUrl3;
			ad.clickSlogan	= clickSlogan;

			// Only non-empty fields are logged, one line each, so an ad with only a title logs
			// nothing.
			if (StringUtils.isNotEmpty(viewType))	Logger.info(TAG, "adViewType:"		+ viewType	+ ";");
			if (StringUtils.isNotEmpty(viewUrl1))	Logger.info(TAG, "adViewUrl1:"		+ viewUrl1	+ ";");
			if (StringUtils.isNotEmpty(viewUrl2))	Logger.info(TAG, "adViewUrl2:"		+ viewUrl2	+ ";");
			if (StringUtils.isNotEmpty(viewUrl3))	Logger.info(TAG, "adViewUrl3:"		+ viewUrl3	+ ";");
			if (StringUtils.isNotEmpty(viewParam1))	Logger.info(TAG, "adViewParam1:"	+ viewParam1+ ";");
			if (StringUtils.isNotEmpty(viewParam2))	Logger.info(TAG, "adViewParam2:"	+ viewParam2+ ";");
			if (StringUtils.isNotEmpty(viewParam3))	Logger.info(TAG, "adViewParam3:"	+ viewParam3+ ";");
			if (StringUtils.isNotEmpty(clickType))	Logger.info(TAG, "adClickType:"		+ clickType	+ ";");
			if (StringUtils.isNotEmpty(clickUrl1))	Logger.info(TAG, "adClickUrl1:"		+ clickUrl1	+ ";");
			if (StringUtils.isNotEmpty(clickUrl2))	Logger.info(TAG, "adClickUrl2:"		+ clickUrl2	+ ";");
			if (StringUtils.isNotEmpty(clickUrl3))	Logger.info(TAG, "adClickUrl3:"		+ clickUrl3	+ ";");
			if (StringUtils.isNotEmpty(clickSlogan)) Logger.info(TAG,"adClickSlogan:"	+ clickSlogan+ ";");
		}
		
		return ad;
	}
	
	/**
	 * 是否可以点击了
	 */
	public static final boolean isClickable(final AdContent ad) {
		// Starts false, so a null ad, an empty clickType or an unlisted type such as "5" all
		// return false.
		boolean clickable = false;
		
		if (null != ad) {
			final String clickType = ad.clickType;
			
			if (StringUtils.isNotEmpty(clickType)) {
				// Types are matched as exact strings, so "4", "4.1" and "4.2" are separate
				// branches; "4" and "4.1" test the same fields and "4.2" adds the icon.
				if (clickType.equals("1")) {
					// Type 1 needs nothing but a valid clickUrl1.
					if (StringUtils.isValidUrl(ad.clickUrl1)) {
						clickable = true;
					}
				} else if (clickType.equals("2")) {
					if (StringUtils.isValidUrl(ad.clickUrl1) && StringUtils.isValidUrl(ad.clickUrl3)) {
						clickable = true;
					}
				} else if (clickType.equals("3")) {
					// Type 3 also needs iconBitmap, so setIconBitmap must be called before this
					// can return true.
					if (StringUtils.isValidUrl(ad.clickUrl1) && null != ad.iconBitmap) {
						clickable = true;
					}
				} else if (clickType.equals("4")) {
					// Here clickUrl3 only has to be non-empty, while types 2 and 9 require it to
					// be a valid URL.
					if (StringUtils.isValidUrl(ad.clickUrl1) && StringUtils.isNotEmpty(ad.clickUrl3)) {
						clickable = true;
					}
				} else if (clickType.equals("4.1")) {
					if (StringUtils.isValidUrl(ad.clickUrl1) && StringUtils.isNotEmpty(ad.clickUrl3)) {
						clickable = true;
					}
				} else if (clickType.equals("4.2")) {
					if (StringUtils.isValidUrl(ad.clickUrl1) && StringUtils.isNotEmpty(ad.clickUrl3) && null != ad.iconBitmap) {
						clickable = true;
					}
				} else if (clickType.equals("9")) {
				    if (StringUtils.isValidUrl(ad.clickUrl1) && StringUtils.isValidUrl(ad.clickUrl3)) {
				        clickable = true;
				    }
				}
			}
		}
		
		return clickable;
	}
	
	/**
	 * 是否可以显示了
	 */
	public static final boolean isViewable(final AdContent ad) {
		// Starts false, so a null ad, an empty viewType or an unlisted type such as "6" all return
		// false.
		boolean viewable = false;
		
		if (null != ad) {
			final String viewType = ad.viewType;
			
			if (StringUtils.isNotEmpty(viewType)) {
				// Type 2 needs only viewParam1, with no bitmap or URL.
				if (viewType.equals("2")) {
				    if (StringUtils.isNotEmpty(ad.viewParam1)) {
				        viewable = true;
				    }
				} else if (viewType.equals("3")) {
					if (null != ad.viewBitmap) {
						viewable = true;
					}
				} else if (viewType.equals("4")) {
					// Type 4 is the only view type that also checks a click field, clickUrl1,
					// besides its bitmap and two params.
					if (null != ad.viewBitmap && StringUtils.isNotEmpty(ad.viewParam1) && StringUtils.isNotEmpty(ad.viewParam2)
							&& StringUtils.isValidUrl(ad.clickUrl1)) {
						viewable = true;
					}
				} else if (viewType.equals("5")) {
					if (StringUtils.isValidUrl(ad.viewUrl3) && StringUtils.isValidUrl(ad.clickUrl1)) {
						viewable = true;
					}
				} else if (viewType.equals("6.2")) {
					if (StringUtils.isNotEmpty(ad.viewParam1) && StringUtils.isValidUrl(ad.viewUrl3)) {
						viewable = true;
					}
				} else if (viewType.equals("6.3")) {
					// Types 6.3, 8 and 8.3 share one rule: a set viewBitmap plus a valid viewUrl3.
					if (null != ad.viewBitmap && StringUtils.isValidUrl(ad.viewUrl3)) {
						viewable = true;
					}
				} else if (viewType.equals("7")) {
					if (StringUtils.isValidUrl(ad.viewUrl3)) {
						viewable = true;
					}
				} else if (viewType.equals("8")) {
					if (null != ad.viewBitmap && StringUtils.isValidUrl(ad.viewUrl3)) {
						viewable = true;
					}
				} else if (viewType.equals("8.2")) {
					if (StringUtils.isNotEmpty(ad.viewParam1) && StringUtils.isValidUrl(ad.viewUrl3)) {
						viewable = true;
					}
				} else if (viewType.equals("8.3")) {
					if (null != ad.viewBitmap && StringUtils.isValidUrl(ad.viewUrl3)) {
						viewable = true;
					}
				} else if (viewType.equals("9")) {
			        // Type 9 needs two non-empty params and no URL or bitmap.
			        if (StringUtils.isNotEmpty(ad.viewParam1) && StringUtils.isNotEmpty(ad.viewParam2)) {
			            viewable = true;
			        }
				}
			}
		}
		
		return viewable;
	}
	
	public final Bitmap getViewBitmap() {
		return viewBitmap;
	}
	
	public final String getTitle() {
		return title;
	}
	
	public final void setViewBitmap(final Bitmap viewBitmap) {
		this.viewBitmap = viewBitmap;
	}

	/**
	 * Replacing viewType changes what isViewable checks; an ad of type "3" with a bitmap passes,
	 * but once set to "7" it also needs a valid viewUrl3.
	 */
	public final void setViewType(final String viewType) {
		this.viewType = viewType;
	}

	public final Bitmap getBackgroundBitmap() {
		return backgroundBitmap;
	}

	public final String getViewType() {
		return viewType;
	}

	public final void setBackgroundBitmap(final Bitmap backgroundBitmap) {
		this.backgroundBitmap = backgroundBitmap;
	}

	public final Bitmap getIconBitmap() {
		return iconBitmap;
	}

	public final String getViewUrl1() {
		return viewUrl1;
	}

	public final void setIconBitmap(final Bitmap iconBitmap) {
		this.iconBitmap = iconBitmap;
	}

	public final String getViewUrl2() {
		return viewUrl2;
	}

	public final String getViewParam1() {
		return viewParam1;
	}

	public final String getViewParam2() {
		return viewParam2;
	}

	public final String getClickType() {
		return clickType;
	}

	public final String getClickUrl1() {
		return clickUrl1;
	}

	public final String getClickUrl2() {
		return clickUrl2;
	}
	
	public final String getClickUrl3() {
		return clickUrl3;
	}

	public final String getClickSlogan() {
		return clickSlogan;
	}

	public final String getViewUrl3() {
		return viewUrl3;
	}

	public final String getViewParam3() {
		return viewParam3;
	}
	
}
