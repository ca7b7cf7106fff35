/*
 * Turns a click on an ad view into the action that the ad content's click type string asks for.
 * The static route method switches on that type: it opens the system browser, or shows a web page,
 * an image, a link, an image with a link, or two URLs. For types 1, 3, 4.2 and 9 it launches a
 * dedicated activity through FtActivity when one is registered. Otherwise it shows an in-process
 * handler bound to the ad view and click listener. An instance only stores a name, stat data and a
 * creation time.
 */
package com.brarelix.sdk.ad.click;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.report.AdStatReporter;
import com.brarelix.sdk.ad.view.FtadView;
import com.brarelix.sdk.base.bitmap.FtBitmapHelper;
import com.brarelix.sdk.base.device.FtDevice;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.sys.FtIntentHelper;
import com.brarelix.sdk.base.task.StatEvent;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.webview.ClickListener;
import com.brarelix.sdk.stat.data.StatData;

public class AdClickRouter {
	
	public StatData statData;
	public String name;
	/**
	 * Holds milliseconds since the epoch and is set only by the two-argument constructor; the
	 * no-argument constructor leaves it 0.
	 */
	public long createTime;
	
	public AdClickRouter() {
		super();
	}
	
	public AdClickRouter(final String name,
			final StatData statData) {
		super();
		setName(name);
		setStatData(statData);
		this.createTime = System.currentTimeMillis();
	}

	/**
	 * Returns true once an action has started. On the browser and activity paths the value comes
	 * from that call; on handler paths it is true after show. A null view or content,
	 * non-clickable content, an unknown click type, or an icon that scales to null all return
	 * false.
	 */
	public static final boolean route(FtadView adView,
			AdContent adContent, 
			ClickListener clickListener) {
		boolean ok = false;
		if(adView != null && adContent != null) {
			
			if(AdContent.isClickable(adContent)) {
				if(adContent.getClickType().equals("2")) {
					
					// open native browser
					if(adView != null && adView.getContext() != null 
							&& adContent != null) {
						// Type 2 hands clickUrl3 to the system browser. A stat event for clickUrl1
						// is reported only if that call succeeds and the ad manager has a
						// non-blank publisher id.
						ok = FtIntentHelper.callBrowser(adView.getContext(), 
								adContent.getClickUrl3());
						if(ok) {
							if(adView.getAdManager() != null
									&& StringUtils.isNotBlank(adView.getAdManager()
											.getPublisherId())) {
								StatEvent event = new StatEvent("", 
										adContent.getClickUrl1(), null, 0);
								// stat custom url.
								AdStatReporter.report(adView.getContext(), 
										event,
										adView.getAdManager()
										.getPublisherId());
							}
						}
					}
					
				} else if(adContent.getClickType().equals("1")) {
					
					if(adView != null && adView.getContext() != null 
							&& adContent != null) {
						
						// When the activity is registered, only clickUrl1 travels in the bundle;
						// the click listener and ad view are not passed on that path.
						if (FtActivity.isFtActivityReg(adView.getContext())) {
							Bundle bundle = new Bundle();
							bundle.putString("adclickurl1", adContent.getClickUrl1());
							ok = FtActivity.sendIntentToFtActivity(adView.getContext(), 
									bundle, 
		        					ClickWebActivity.class,
		        					0);
						} else {
							WebClickHandler wHandler = new WebClickHandler(adView.getContext());
							wHandler.setClickUrl1(adContent.getClickUrl1());
							wHandler.setClickListener(clickListener);
							wHandler.setAdView(adView);
							wHandler.show();
							ok = true;
						}
					}
					
				} else if(adContent.getClickType().equals("3")) {
					
					// open image view.
					if(adView != null && adView.getContext() != null 
							&& adContent != null) {
						
						// scale image.
						Bitmap iconBmp = adContent.getIconBitmap();
						// The icon is limited to 90% of each screen dimension, so a 1080x1920
						// screen gives a 972x1728 box. If the result is null, nothing is shown and
						// route returns false.
						iconBmp = FtBitmapHelper
								.scaleBitmapToFitRect(iconBmp,
										(int)(FtDevice.getScreenWidth(adView.getContext()) * 0.9),
										(int)(FtDevice.getScreenHeight(adView.getContext()) * 0.9));
						if(iconBmp != null) {
							
							if (FtActivity.isFtActivityReg(adView.getContext())) {
								Bundle bundle = new Bundle();
								bundle.putString("adclickurl1", adContent.getClickUrl1());
								// The bitmap is assigned to the static field before the intent is
								// sent.
								ClickActivityListener.image = iconBmp;// 图片太大, 不放进Intent
								ok = FtActivity.sendIntentToFtActivity(adView.getContext(), 
										bundle, 
			        					ImageClickActivity.class,
			        					0);
							} else {
								ImageClickHandler iHandler = new ImageClickHandler(adView.getContext());
								iHandler.setClickUrl1(adContent.getClickUrl1());
								iHandler.setImage(iconBmp);
								iHandler.setClickListener(clickListener);
								iHandler.setAdView(adView);
								iHandler.show();
								ok = true;
							}
						}
					}
				} else if(adContent.getClickType().equals("4")) {
					
					if(adView != null && adView.getContext() != null 
							&& adContent != null) {
						// Type 4 always uses the handler and never an activity, and it passes both
						// URLs.
						LinkClickHandler lHandler = new LinkClickHandler(adView.getContext());
						lHandler.setClickUrl1(adContent.getClickUrl1());
						lHandler.setClickUrl3(adContent.getClickUrl3());
						lHandler.setClickListener(clickListener);
						lHandler.setAdView(adView);
						lHandler.show();
						ok = true;
					}
				} else if(adContent.getClickType().equals("4.1")) {
					
					// same as "4", with a slogan.
					if(adView != null && adView.getContext() != null 
							&& adContent != null) {
						LinkClickHandler lHandler = new LinkClickHandler(adView.getContext());
						lHandler.setClickUrl1(adContent.getClickUrl1());
						lHandler.setSlogan(adContent.getClickSlogan());
						lHandler.setClickUrl3(adContent.getClickUrl3());
						lHandler.setClickListener(clickListener);
						lHandler.setAdView(adView);
						lHandler.show();
						ok = true;
					}
				}  else if(adContent.getClickType().equals("4.2")) {
					
					if(adView != null && adView.getContext() != null 
							&& adContent != null) {
						
						// scale image.
						Bitmap iconBmp = adContent.getIconBitmap();
						// The icon is scaled the same way as in type 3. This path also carries
						// clickUrl3, either in the bundle or on the handler.
						iconBmp = FtBitmapHelper
								.scaleBitmapToFitRect(iconBmp,
										(int)(FtDevice.getScreenWidth(adView.getContext()) * 0.9),
										(int)(FtDevice.getScreenHeight(adView.getContext()) * 0.9));
						
						if(iconBmp != null) {
							if (FtActivity.isFtActivityReg(adView.getContext())) {
								Bundle bundle = new Bundle();
								bundle.putString("adclickurl1", adContent.getClickUrl1());
								bundle.putString("adclickurl3", adContent.getClickUrl3());
								// As with type 3, the static image is assigned before the intent
								// is sent.
								ClickActivityListener.image = iconBmp;// 图片太大, 不放进Intent
								ok = FtActivity.sendIntentToFtActivity(adView.getContext(), 
										bundle, 
			        					ImageUrlClickActivity.class,
			        					0);
							} else {
								ImageUrlClickHandler iHandler = new ImageUrlClickHandler(adView.getContext());
								iHandler.setClickUrl1(adContent.getClickUrl1());
								iHandler.setClickUrl3(adContent.getClickUrl3());
								iHandler.setImage(iconBmp);
								iHandler.setClickListener(clickListener);
								iHandler.setAdView(adView);
								iHandler.show();
								ok = true;
							}
						}
					}
				} else if(adContent.getClickType().equals("9")) {
					// Type 9 shows no image and passes both URLs, through the activity if one is
					// registered, else through the handler.
					if(adView != null && adView.getContext() != null 
							&& adContent != null) {
						if (FtActivity.isFtActivityReg(adView.getContext())) {
							Bundle bundle = new Bundle();
							bundle.putString("adclickurl1", adContent.getClickUrl1());
							bundle.putString("adclickurl3", adContent.getClickUrl3());
							ok = FtActivity.sendIntentToFtActivity(adView.getContext(), 
									bundle, 
									DualUrlClickActivity.class,
		        					0);
							
						} else {
							DualUrlClickHandler dHandler = new DualUrlClickHandler(adView.getContext());
							dHandler.setClickUrl1(adContent.getClickUrl1());
							dHandler.setClickUrl3(adContent.getClickUrl3());
							dHandler.setClickListener(clickListener);
							dHandler.setAdView(adView);
							dHandler.show();
							ok = true;
						}
					}
				}
			}
		}
		return ok;
	}

	public long getCreateTime() {
		return createTime;
	}

	public StatData getStatData() {
		return statData;
	}

	public String getName() {
		return name;
	}

	public void setStatData(StatData statData) {
		this.statData = statData;
	}

	public void setName(String name) {
		this.name = name;
	}

}
