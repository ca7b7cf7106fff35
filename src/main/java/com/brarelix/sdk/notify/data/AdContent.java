/*
 * Holds one ad's display and click settings parsed from a server JSON object. fromJson copies
 * thirteen string keys into fields and can also change the shared NotifyHelper.dailyLimit. isValid
 * uses the view type code and the click type code to decide which of those fields must be present
 * for the ad to be usable. The image and icon bitmaps are not in the JSON; setters attach them
 * afterwards, and all other fields are read-only once built.
 */
package com.brarelix.sdk.notify.data;

import android.graphics.Bitmap;

import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.notify.manager.NotifyHelper;

import org.json.JSONObject;

public class AdContent
{
	private static final String TAG = AdContent.class.getSimpleName();

	/**
	 * Returns null only for a null argument; any non-null object yields an instance. Because
	 * optString gives "" for an absent key, missing fields come back empty rather than null, and
	 * isValid then rejects them.
	 */
	public static final AdContent fromJson(JSONObject pJsonObject) {
		AdContent vContent = null;
		String vAdViewType = null;
		String vAdViewUrl1 = null;
		String vAdViewParam1 = null;
		String vAdViewParam2 = null;
		String vAdViewStatUrl1 = null;
		String vAdClickType = null;
		String vAdClickUrl1 = null;
		String vAdClickUrl2 = null;
		String vAdClickParam1 = null;
		String vAdClickParam2 = null;
		String vAdClickParam3 = null;
		String vAdClickParam4 = null;
		String vAdClickStatUrl1 = null;

		if (pJsonObject != null) {
			
			// "pushtime" is not stored on the ad. It sets the static NotifyHelper.dailyLimit, so
			// parsing any single ad object can change the limit used for every later notification.
			String vPushTime = pJsonObject.optString("pushtime");
			if (StringUtils.isNotEmpty(vPushTime)) {
				int vValue = 0;

				try {
					vValue = Integer.parseInt(vPushTime);
				} catch (NumberFormatException ex) {
					// Just discard
				}
				// Only 1 through 9 are accepted. "5" sets the limit to 5, while "0", "12" or a
				// non-number (which leaves vValue at 0) keep the previous limit.
				if (vValue > 0 && vValue < 10) {
					NotifyHelper.dailyLimit = vValue;
				}
			}
			
			vAdViewType = pJsonObject.optString("adviewtype");
			vAdViewUrl1 = pJsonObject.optString("adviewurl1");
			vAdViewParam1 = pJsonObject.optString("adviewparam1");
			vAdViewParam2 = pJsonObject.optString("adviewparam2");
			vAdViewStatUrl1 = pJsonObject.optString("adviewstaturl1");
			vAdClickType = pJsonObject.optString("adclicktype");
			vAdClickUrl1 = pJsonObject.optString("adclickurl1");
			vAdClickUrl2 = pJsonObject.optString("adclickurl2");
			vAdClickParam1 = pJsonObject.optString("adclickparam1");
			vAdClickParam2 = pJsonObject.optString("adclickparam2");
			vAdClickParam3 = pJsonObject.optString("adclickparam3");
			vAdClickParam4 = pJsonObject.optString("adclickparam4");
			vAdClickStatUrl1 = pJsonObject.optString("adclickstaturl1");

			vContent = new AdContent();

			vContent.adViewType = vAdViewType;
			vContent.adViewUrl1 = vAdViewUrl1;
			vContent.adViewParam1 = vAdViewParam1;
			vContent.adViewParam2 = vAdViewParam2;
			vContent.adViewStatUrl1 = vAdViewStatUrl1;
			vContent.adClickType = vAdClickType;
			vContent.adClickUrl1 = vAdClickUrl1;
			vContent.adClickUrl2 = vAdClickUrl2;
			vContent.adClickParam1 = vAdClickParam1;
			vContent.adClickParam2 = vAdClickParam2;
			vContent.adClickParam3 = vAdClickParam3;
			vContent.adClickParam4 = vAdClickParam4;
			vContent.adClickStatUrl1 = vAdClickStatUrl1;
			
			Logger.verbose(TAG, "adViewType:" + vContent.adViewType);
			Logger.verbose(TAG, "adViewParam1:" + vContent.adViewParam1);
			Logger.verbose(TAG, "adViewParam2" + vContent.adViewParam2);
			Logger.verbose(TAG, "adViewUrl1:" + vContent.adViewUrl1);
			Logger.verbose(TAG, "adViewStatUrl1:" + vContent.adViewStatUrl1);
			Logger.verbose(TAG, "adClickType:" + vContent.adClickType);
			Logger.verbose(TAG, "adClickUrl1:" + vContent.adClickUrl1);
			Logger.verbose(TAG, "adClickUrl2:" + vContent.adClickUrl2);
			Logger.verbose(TAG, "adClickParam1:" + vContent.adClickParam1);
			Logger.verbose(TAG, "adClickParam2:" + vContent.adClickParam2);
			Logger.verbose(TAG, "adClickParam3:" + vContent.adClickParam3);
			Logger.verbose(TAG, "adClickParam4:" + vContent.adClickParam4);
			Logger.verbose(TAG, "adClickStatUrl1:" + vContent.adClickStatUrl1);
		}

		return vContent;
	}
	
	/**
	 * True only when both the view rule and the click rule pass; a null argument fails the view
	 * check and gives false. The two stat URLs and the bitmaps are never checked.
	 */
	public static final boolean isValid(AdContent pContent) {
		boolean isValid = true;
		
		// View type "2" needs a valid adViewUrl1 and non-empty param1 and param2. Type "3" needs
		// only the URL, and "10" needs the URL and param1. An empty or any other type fails, so
		// the click fields are not examined.
		boolean isAdViewValid = pContent != null && StringUtils.isNotEmpty(pContent.getAdViewType()) ? 
				pContent.getAdViewType()
						.equals("2")
						? StringUtils.isValidUrl(pContent.getAdViewUrl1())
								&& StringUtils.isNotEmpty(pContent.getAdViewParam1())
								&& StringUtils.isNotEmpty(pContent.getAdViewParam2())
						: pContent.getAdViewType()
								.equals("3")
								? StringUtils.isValidUrl(pContent.getAdViewUrl1())
								: pContent.getAdViewType().equals(
										"10")
										? StringUtils.isValidUrl(pContent
												.getAdViewUrl1())
												&& StringUtils.isNotEmpty(pContent
														.getAdViewParam1())
										: false : false;

		if (isAdViewValid) {
			// Click type "2" needs both click URLs valid and all four click params non-empty,
			// while "1" needs only a valid adClickUrl1; any other type fails. For example, type
			// "1" with a valid URL passes even when every click param is empty.
			boolean isAdClickValid = pContent != null
					&& StringUtils.isNotEmpty(pContent.getAdClickType()) ? pContent
					.getAdClickType().equals(
							"2") ? StringUtils
					.isValidUrl(pContent.getAdClickUrl1())
					&& StringUtils.isValidUrl(pContent.getAdClickUrl2())
					&& StringUtils.isNotEmpty(pContent.getAdClickParam1())
					&& StringUtils.isNotEmpty(pContent.getAdClickParam2())
					&& StringUtils.isNotEmpty(pContent.getAdClickParam3())
					&& StringUtils.isNotEmpty(pContent.getAdClickParam4())
					: pContent.getAdClickType().equals(
							"1") ? StringUtils
							.isValidUrl(pContent.getAdClickUrl1()) : false : false;

			if (!isAdClickValid) {
				isValid = false;
			}
		} else {
			isValid = false;
		}

		return isValid;
	}

	private String adViewType;
	private String adViewUrl1;
	private String adViewParam1;
	private String adViewParam2;
	private String adViewStatUrl1;
	private String adClickType;
	private String adClickUrl1;
	private String adClickUrl2;
	private String adClickParam1;
	private String adClickParam2;
	private String adClickParam3;
	private String adClickParam4;
	private String adClickStatUrl1;
	/**
	 * fromJson never fills these two bitmaps; they stay null until setImage or setIcon is called.
	 */
	private Bitmap image;
	private Bitmap icon;

	public final Bitmap getImage() {
		return image;
	}
	
	public final String getAdViewType() {
		return adViewType;
	}

	public final void setImage(Bitmap pImage) {
		this.image = pImage;
	}

	public final Bitmap getIcon() {
		return icon;
	}
	
	public final String getAdViewUrl1() {
		return adViewUrl1;
	}

	public final void setIcon(Bitmap pIcon) {
		this.icon = pIcon;
	}

	public final String getAdViewParam1() {
		return adViewParam1;
	}

	public final String getAdViewParam2() {
		return adViewParam2;
	}

	public final String getAdClickType() {
		return adClickType;
	}

	public final String getAdClickUrl1() {
		return adClickUrl1;
	}

	public final String getAdClickUrl2() {
		return adClickUrl2;
	}
	
	public final String getAdViewStatUrl1() {
		return adViewStatUrl1;
	}

	public final String getAdClickParam1() {
		return adClickParam1;
	}

	public final String getAdClickParam2() {
		return adClickParam2;
	}

	public final String getAdClickParam3() {
		return adClickParam3;
	}

	public final String getAdClickParam4() {
		return adClickParam4;
	}
	
	public final String getAdClickStatUrl1() {
		return adClickStatUrl1;
	}
	
}
