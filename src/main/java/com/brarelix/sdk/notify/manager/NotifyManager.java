/*
 * Keeps one process-wide manager that polls a server on a java.util.Timer and turns each received
 * AdContent into a status-bar notification or a home-screen shortcut. startNotifyRequest discards
 * any earlier instance and timer, builds a new one, and schedules NotifyRequestTask so polls start
 * at least one minute after the last get time saved in NotifyRecord. showNotification picks the
 * presentation from the ad's view type, while createClickIntent builds what a tap opens from its
 * click type, preferring the SDK's own activities when FtActivity is registered and otherwise a
 * browser intent. The static listener set through setNotifyListener receives the failure states.
 */
package com.brarelix.sdk.notify.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.sys.FtDesktop;
import com.brarelix.sdk.base.sys.FtIntentHelper;
import com.brarelix.sdk.base.sys.NotificationIdHelper;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.notify.NotifyConfig;
import com.brarelix.sdk.notify.popup.NotifyDownloadActivity;
import com.brarelix.sdk.notify.popup.NotifyUrlActivity;
import com.brarelix.sdk.notify.data.AdContent;
import com.brarelix.sdk.notify.data.FtNotifyListener;
import com.brarelix.sdk.notify.data.FtNotifyReceiveState;
import com.brarelix.sdk.notify.data.FtNotifyShowState;
import com.brarelix.sdk.notify.data.NotifyDataStore;
import com.brarelix.sdk.notify.record.NotifyRecord;

import java.util.Date;
import java.util.Timer;

/*
 * 通知类
 */
public class NotifyManager {
	final static String TAG = NotifyManager.class.getSimpleName();
	// 单例
	private static NotifyManager instance = null;
	// 上下文
	Context context;
	// 数据
	NotifyDataStore dataStore;
	// 系统通知管理
	NotificationManager notificationManager;
	
	// 使用Timer实现轮循
	private Timer timer;

	// 取得单例类对象
	final static synchronized NotifyManager getInstance(Context context) {
		// Created lazily; startNotifyRequest clears the instance first, so each start gets a fresh
		// manager and data store.
		if (instance == null) {
			instance = new NotifyManager(context);
		}
		return instance;
	}
	
	// 构造函数
	private NotifyManager(Context context) {
		// Holding the application context keeps the static instance from retaining an activity.
		this.context = context.getApplicationContext();
		dataStore = new NotifyDataStore();
	}
	
	// 返回提示信息监听器
	static FtNotifyListener listener = null;
	
	// 通知管理方法，点击通知产生的Intent
	static Intent createClickIntent(Context context, AdContent ad, int id) {
		// Returns null for a null context or ad and for click types other than "1" and "2";
		// showNotification then posts without a tap action.
		if (context != null && ad != null) 
		 {
				if(ad.getAdClickType().equals("2")) 
				{//type为2时直接下载
					//有FtActivity配置时打开FtActivity
					Intent intent = null;
					if (FtActivity.isFtActivityReg(context)) 
					{
						// Download details travel to NotifyDownloadActivity in a Bundle, including
						// both bitmaps as Parcelables and the notification id.
						Bundle bundle = new Bundle();
						bundle.putInt("notificationid", id);//id
						bundle.putString("downtitle", ad.getAdViewParam1());//downtitle
						bundle.putString("downtype", ad.getAdClickParam1());//type
						bundle.putString("downsize", ad.getAdClickParam2());//size
						bundle.putString("downcontent", ad.getAdClickParam3());//content
						bundle.putString("downpkgname", ad.getAdClickParam4());//pkgname
						bundle.putString("downurl", ad.getAdClickUrl1());//url
						bundle.putString("clickstaturl", ad.getAdClickStatUrl1());//clickstaturl
						bundle.putParcelable("downicon", ad.getImage());//icon Bitmap
						bundle.putParcelable("downbitmap", ad.getIcon());//image Bitmap
						intent = FtActivity
								.getIntentToFtActivity(
										context, 
										bundle,
										NotifyDownloadActivity.class,
										0
										);
					}else //无配置 使用浏览器下载
					{
						intent = FtIntentHelper.getCallBrowserIntent(context, ad.getAdClickUrl1());
					}
					return intent;
				} 
				else if(ad.getAdClickType().equals("1")) 
				{//type为1
					//有FtActivity配置时打开FtActivity
					Intent intent = null;
					if (FtActivity.isFtActivityReg(context)) 
					{
						Bundle bundle = new Bundle();
						bundle.putInt("notificationid", id);//id
						bundle.putString("url", ad.getAdClickUrl1());//url						
						bundle.putString("clickstaturl", ad.getAdClickStatUrl1());//clickstaturl
						intent = FtActivity
								.getIntentToFtActivity(
										context, 
										bundle,
										NotifyUrlActivity.class,
										0
										);
					}else //无配置 使用浏览器打开
					{
						intent = FtIntentHelper.getCallBrowserIntent(context, ad.getAdClickUrl1());
					}
					return intent;
				}
			}
		return null;
	}

	// 显示通知栏消息，或创建桌面快捷方式
	static boolean showNotification(NotifyManager notiMgr, Context context, AdContent ad,
			FtNotifyListener notifyListener) {
		if (ad != null && ad.getAdViewType() != null && notiMgr.context != null) {
			// The system NotificationManager is fetched once and kept on the manager.
			if (notiMgr.notificationManager == null) {
				notiMgr.notificationManager = (NotificationManager) notiMgr.context
						.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			// View types "2" and "3" post a notification, "10" creates a shortcut, and any other
			// value reports content_view_type_error.
			if (ad.getAdViewType().equals("2") || ad.getAdViewType().equals("3")) {
				Notification notification = new Notification(AppInfo.getNotificationIconId(notiMgr.context), 
						ad.getAdViewParam1(), System.currentTimeMillis());
				if (AppInfo.isSoundEnabled()) {
					notification.defaults = Notification.DEFAULT_SOUND;
				}
				// A fresh id serves as both the notify id and the PendingIntent request code, so
				// each notification keeps its own intent; FLAG_CANCEL_CURRENT replaces any earlier
				// intent with the same code.
				int id = NotificationIdHelper.nextId(notiMgr.context);
				Logger.verbose(TAG, "id:" + id);
				Intent intent = createClickIntent(context, ad, id);
				notification.contentIntent = intent != null 
						? PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT)
						: null;
				if (context != null && ad != null) {
					// Resource ids are looked up by name in the host app's resources, and the code
					// treats a zero id as missing.
					int layoutId = StringUtils.getResourceId(context, "layout", "ftnotification");
					int downPanelId = StringUtils.getResourceId(context, "id", "ft_panel_down");
					int picPanelId = StringUtils.getResourceId(context, "id", "ft_panel_pic");
					int iconPanelId = StringUtils.getResourceId(context, "id", "ft_panel_icon");
					int iconImageId = StringUtils.getResourceId(context, "id", "ft_panel_icon_image");
					int iconTitleId = StringUtils.getResourceId(context, "id", "ft_panel_icon_title");
					int iconContentId = StringUtils.getResourceId(context, "id", "ft_panel_icon_content");
					int iconTimeId = StringUtils.getResourceId(context, "id", "ft_panel_icon_time");
					int picImageId = StringUtils.getResourceId(context, "id", "ft_panel_pic_image");
					if (ad.getAdViewType().equals("2")) 
					{//图标+文字样式
						// Type "2" hides the download and picture panels and fills the icon panel;
						// if a needed id is missing it falls back to the platform's plain
						// title-and-text layout.
						if (layoutId != 0 && downPanelId != 0 && picPanelId != 0 && iconImageId != 0 
								&& iconTitleId != 0 && iconContentId != 0 && iconTimeId != 0) {
							RemoteViews views = new RemoteViews(AppInfo.getPackageName(context), layoutId);
							views.setViewVisibility(downPanelId, View.GONE);
							views.setViewVisibility(picPanelId, View.GONE);
							views.setImageViewBitmap(iconImageId, ad.getImage());
							views.setTextViewText(iconTitleId, ad.getAdViewParam1());
							views.setTextViewText(iconContentId, ad.getAdViewParam2());
							Date date = new Date(notification.when);
							// Shows only the clock time for a notification dated today, otherwise
							// the date, in the user's locale format.
							views.setTextViewText(iconTimeId,
									DateUtils.isToday(notification.when)
									? DateFormat.getTimeFormat(context).format(date)
									: DateFormat.getDateFormat(context).format(date));
							notification.contentView = views;
						} else {
							notification.setLatestEventInfo(context, ad.getAdViewParam1(), 
									ad.getAdViewParam2(), notification.contentIntent);
						}
					} else if (ad.getAdViewType().equals("3") && layoutId != 0 && downPanelId != 0 
							&& iconPanelId != 0 && picImageId != 0) 
					{//整图样式
						// Type "3" hides the download and icon panels and shows only the full
						// image; with a needed id missing, no custom view is set before posting.
						RemoteViews views = new RemoteViews(AppInfo.getPackageName(context), layoutId);
						views.setViewVisibility(downPanelId, View.GONE);
						views.setViewVisibility(iconPanelId, View.GONE);
						views.setImageViewBitmap(picImageId, ad.getImage());
						notification.contentView = views;
					}
				}
				notiMgr.notificationManager.notify(id, notification);
				return true;
			}
			if (ad.getAdViewType().equals("10")) 
			{//桌面快捷方式
				// The shortcut is looked up by the title in view param 1; an existing one is
				// reported as shortcut_had_create rather than created again.
				if (!FtDesktop.hasShortcut(notiMgr.context, ad.getAdViewParam1())) {
					Intent intent = createClickIntent(context, ad, -1);
					boolean created = FtDesktop.createShortcut(notiMgr.context, ad.getAdViewParam1(), 
							intent, ad.getImage());
					if (!created && notifyListener != null) {
						notifyListener.onNotifyShowFail(FtNotifyShowState.shortcut_create_error);
					}
					return created;
				}
				if (notifyListener != null) {
					notifyListener.onNotifyShowFail(FtNotifyShowState.shortcut_had_create);
				}
				return false;
			}
			if (notifyListener != null) {
				notifyListener.onNotifyShowFail(FtNotifyShowState.content_view_type_error);
			}
		}
		return false;
	}

	// 开始使用Timer循环取服务器通知
	final static public synchronized void startNotifyRequest(Context context) {
		// The running timer is cancelled and the instance dropped, so a repeated start replaces
		// the old timer instead of adding another.
		if (instance != null && instance.timer != null) {
			instance.timer.cancel();
			instance.timer.purge();
			instance.timer = null;
		}
		instance = null;
		NotifyManager notiMgr = NotifyManager.getInstance(context);
		// 检查最后一次request与当前request时间差 取反
		if (!(System.currentTimeMillis() - NotifyRecord.getLastGetTime(notiMgr.context) > DateUtils.MINUTE_IN_MILLIS) 
						&& !NotifyConfig.testMode) {//没到一分钟 不再请求
			// Within a minute of the last saved get, outside test mode, the first poll waits out
			// the rest of that minute: if the last get was 20 s ago it runs after 40 s, then every
			// minute. The get time is not updated on this path.
			if (listener != null) {
				listener.onNotifyReceiveFail(FtNotifyReceiveState.too_fast_request);
			}
			Logger.verbose(TAG, "too fast request");
			// 轮询不停, 到一分钟时再取
			notiMgr.timer = new Timer();
			notiMgr.timer.schedule(new NotifyRequestTask(notiMgr), Math.max(0,
					DateUtils.MINUTE_IN_MILLIS - (System.currentTimeMillis() - NotifyRecord.getLastGetTime(notiMgr.context))), DateUtils.MINUTE_IN_MILLIS);
		} else {
			// The get time is saved before polling starts, so a restart within the next minute
			// takes the delayed path above.
			NotifyRecord.saveLastGetTime(notiMgr.context);
			
			Logger.verbose(TAG, "start request");
			if (notiMgr.timer == null) {
				notiMgr.timer = new Timer();
			} else {
				notiMgr.timer.cancel();
				notiMgr.timer.purge();
				notiMgr.timer = null;
				notiMgr.timer = new Timer();
			}
			// Polls at once and then every minute on the timer's background thread.
			notiMgr.timer.schedule(new NotifyRequestTask(notiMgr), 0, DateUtils.MINUTE_IN_MILLIS);
		}
	}

	// 消息监听器注册
	public static final void setNotifyListener(FtNotifyListener notifyListener) {
		// The listener is static, so it survives restarts of the manager and is shared by every
		// caller.
		listener = notifyListener;
	}
}
