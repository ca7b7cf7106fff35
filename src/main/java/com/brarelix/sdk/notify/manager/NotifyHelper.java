/*
 * Static checks and preparation steps run before an ad notification is fetched or shown:
 * environment and permission checks, network and publisher checks, a per-day limit test, a POST
 * request wrapper, and bitmap download for the ad. Each check reports its first failure to the
 * optional FtNotifyListener as a receive or show state and returns false or a null or empty
 * result, leaving the caller to stop. Downloaded images are decoded, cached by URL through
 * BitmapCache and attached to the AdContent, where the notification code reads them.
 */
package com.brarelix.sdk.notify.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.bitmap.BitmapCache;
import com.brarelix.sdk.base.bitmap.BitmapUtils;
import com.brarelix.sdk.base.device.FtDevice;
import com.brarelix.sdk.base.device.FtNetInfo;
import com.brarelix.sdk.base.net.FtHttp;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.sys.FtPkgHelper;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.notify.NotifyConfig;
import com.brarelix.sdk.notify.data.AdContent;
import com.brarelix.sdk.notify.data.FtNotifyListener;
import com.brarelix.sdk.notify.data.FtNotifyReceiveState;
import com.brarelix.sdk.notify.data.FtNotifyShowState;
import com.brarelix.sdk.notify.record.NotifyRecord;

public final class NotifyHelper {
		/**
		 * Mutable public limit compared against today's recorded send count; NotifyConfig.testMode
		 * bypasses it.
		 */
		public static int dailyLimit = 2;
		/**
		 * @param context 				上下文
		 * @param listener 				监听器
		 * @param baseUrl 				baseUrl
		 * @param param 					请求参数
		 * @return
		 */
		public static final String requestPost(Context context,
				FtNotifyListener listener,
				String baseUrl, 
				String param) 
				{
			//取数据 到服务器 取数据
			String result = FtHttp.getPostString(context, baseUrl, param);
			
			// A null result means the request failed and an empty string means the server answered
			// with nothing; both are reported to the listener but still returned, so the caller
			// must test for them.
			if (result == null) 
			{//网络连接失败
				if (listener != null) 
				{
					listener.onNotifyReceiveFail(FtNotifyReceiveState.network_error);
				}
			} else if (StringUtils.isEmpty(result)) 
			{//返回空值("")
				if (listener != null) {
					listener.onNotifyReceiveFail(
							FtNotifyReceiveState.return_empty);
				}
			}
			return result;
		}

		
		/**
		 * 检查本日请求次数
		 * 
		 * @param context
		 * @return
		 */
		public static final boolean isUnderDailyLimit(Context context) {
			// With the limit at 2, counts 0 and 1 pass and a count of 2 fails unless test mode is
			// on.
			return (NotifyRecord.getTodaySendNum(context) < dailyLimit 
							|| NotifyConfig.testMode);
		}

		/**
		 * 包括2个检查 网络 发布商ID
		 * 
		 * @param context
		 * @param listener
		 * @return
		 */
		public static final boolean checkNetworkAndPublisher(Context context,
				FtNotifyListener listener) {
			// Only the first failing check is reported; network availability is tested before the
			// publisher id.
			if (!FtNetInfo.isNetworkAvailable(context)) {
				if (listener != null) {
					listener.onNotifyReceiveFail(
							FtNotifyReceiveState.network_not_available);
				}
			} else if (StringUtils.isEmpty(NotifyConfig.publisherId)) {
				if (listener != null) {
					listener.onNotifyReceiveFail(
							FtNotifyReceiveState.publisherid_empty);
				}
			} else {
				return true;
			}
			return false;
		}

		/**
		 * 生成 icon icon2 图片
		 * 
		 * @param context			上下文
		 * @param ad					广告内容
		 * @param listener			返回监听器
		 * @return					是否下载成功
		 */
		public static final boolean prepareNotifyBitmaps(Context context,
				final AdContent ad, FtNotifyListener listener) {
			if (!AdContent.isValid(ad)) {
				return false;
			}
			
			// Click type "2" targets an app package given in click param 4; if that package is
			// already installed the ad is dropped before any download.
			if (ad.getAdClickType().equals("2") && 
					FtPkgHelper.isAppInstalled(context, ad.getAdClickParam4())) {
				if (listener != null) {
					listener.onNotifyShowFail(FtNotifyShowState.app_had_install);
				}
				return false;
			}

			// 下载图片，如果没有下载成功，返回false
			if (StringUtils.isNotEmpty(ad.getAdViewUrl1())) {
				// The cache is checked first, and raw bytes are stored only after they decode, so
				// an undecodable image is fetched again next time.
				Bitmap result = BitmapCache.get(ad.getAdViewUrl1());
				if (result == null) {
					byte[] data = FtHttp.getData(context, ad.getAdViewUrl1());
					result = BitmapUtils.decodeBitmap(null, data);
					if (result != null) {
						BitmapCache.put(ad.getAdViewUrl1(), data);
					}
				}
				if (result == null) {
					if (listener != null) {
						listener.onNotifyShowFail(
								FtNotifyShowState.bitmap_download_error);
					}
					return false;
				}
				// View type "2" images are scaled to 3/20 of the screen width, for example 216
				// pixels on a 1440-pixel-wide screen.
				if (ad.getAdViewType().equals("2") && 
						result.getWidth() != FtDevice
								.getScreenWidth(context) * 3 / 20) {
					result = BitmapUtils
							.scaleToWidth(
									null, 
									result,
									FtDevice.getScreenWidth(context) * 3 / 20);
				}
				ad.setImage(result);
			}
			// The second image is optional like the first, but a failed download of either one
			// aborts the whole preparation.
			if (StringUtils.isNotEmpty(ad.getAdClickUrl2())) {
				Bitmap result = BitmapCache.get(ad.getAdClickUrl2());
				if (result == null) {
					byte[] data = FtHttp.getData(context, ad.getAdClickUrl2());
					result = BitmapUtils.decodeBitmap(null, data);
					if (result != null) {
						BitmapCache.put(ad.getAdClickUrl2(), data);
					}
				}
				if (result == null) {
					if (listener != null) {
						listener.onNotifyShowFail(
								FtNotifyShowState.bitmap_download_error);
					}
					return false;
				}
				ad.setIcon(result);
			}
			return true;
		}
	
		/**
		 * 检测配置是否正确
		 * 
		 * @param context			上下文	
		 * @param listener			返回监听器
		 * @return					是否正确
		 */
		public static final boolean checkEnvironment(Context context , FtNotifyListener listener) {
			if (context != null) {
				// Checks run in order: notification layout resource, FtActivity registration,
				// INTERNET permission, then ACCESS_NETWORK_STATE; a null context returns false
				// without any callback.
				if (context.getResources().getIdentifier("ftnotification", "layout", 
						AppInfo.getPackageName(context)) == 0) {
					if (listener != null) {
						listener.onNotifyReceiveFail(FtNotifyReceiveState.miss_layout_file);
					}
				} else if (!FtActivity.isFtActivityReg(context)) {
					if (listener != null) {
						listener.onNotifyReceiveFail(FtNotifyReceiveState.miss_ftactivity_reg);
					}
				} else if (!StringUtils.hasPermission(context, "android.permission.INTERNET" /* Manifest.permission.INTERNET */)) {
					if (listener != null) {
						listener.onNotifyReceiveFail(FtNotifyReceiveState.miss_permission_internet);
					}
				} else if (!StringUtils.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
					if (listener != null) {
						listener.onNotifyReceiveFail(FtNotifyReceiveState.miss_permission_access_network_state);
					}
				} else {
					return true;
				}
			}
			return false;
		}

}
