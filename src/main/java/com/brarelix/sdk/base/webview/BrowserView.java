/*
 * Shows a web page in an AdWebView, with a toolbar of five image buttons whose images are loaded
 * under the name ftbase. Construction loads each image through BitmapCache2, rescales it from a
 * 720 px design width to the device width, and gives each button a click listener that receives
 * this view. Page events from the web view come back through the WebViewListener methods here.
 * onPageFinished refreshes the back and forward buttons from the web view history, and each event
 * is passed on to an optional outside listener. close removes the view, evicts the ftbase/ image
 * entries from the cache and then notifies the close listener.
 */
package com.brarelix.sdk.base.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brarelix.sdk.base.bitmap.BitmapCache2;
import com.brarelix.sdk.base.device.FtDevice;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.viewtool.FtViewHelper;

public class BrowserView extends RelativeLayout implements WebViewListener {
	private static final String TAG = BrowserView.class.getSimpleName();

	/**
	 * This is an optional outside listener that page events are forwarded to, and it may stay
	 * null.
	 */
	private WebViewListener listener;
	AdWebView webView = null;
	BrowserCloseListener closeListener;

	private LinearLayout toolbar = null;
	private ImageView backButton = null;
	private ImageView forwardButton = null;
	private ImageView refreshButton = null;
	private ImageView outButton = null;
	private ImageView closeButton = null;

	private BitmapDrawable background = null;
	/**
	 * These hold either the cached originals or, when the screen is not 720 px wide, the scaled
	 * copies that scaleBitmap stored back under the ftbase/ keys.
	 */
	private Bitmap bannerBitmap = null;
	private Bitmap leftGrayBitmap = null;
	private Bitmap leftWhiteBitmap = null;
	private Bitmap rightGrayBitmap = null;
	private Bitmap rightWhiteBitmap = null;
	private Bitmap refreshBitmap = null;
	private Bitmap outBitmap = null;
	private Bitmap closeBitmap = null;

	/**
	 * Returns null when there is no bitmap or no cache key; otherwise the scaled copy replaces
	 * whatever the cache held under cacheKey.
	 */
	private static Bitmap scaleBitmap(Bitmap original, int screenWidth, int baseWidth, String cacheKey) {
		if (original == null || StringUtils.isEmpty(cacheKey)) {
			return null;
		}
		int width = original.getWidth();
		int height = original.getHeight();
		// Both sides scale by the same ratio with integer division, so on a 1080 px screen a
		// 100x50 image becomes 150x75. On a 480 px screen a 1x1 image becomes 0x0, which the next
		// two lines raise to 1 because createScaledBitmap rejects sizes below 1.
		width = width * screenWidth / baseWidth;
		height = height * screenWidth / baseWidth;
		width = width > 0 ? width : 1;
		height = height > 0 ? height : 1;
		Bitmap scale = Bitmap.createScaledBitmap(original, width, height, false);
		BitmapCache2.removeBitmap(cacheKey);
		BitmapCache2.putBitmap(cacheKey, scale);
		Logger.info("test", scale.getWidth() + " " + scale.getHeight());
		return scale;
	}

	public BrowserView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {

		webView = new AdWebView(context);
		toolbar = new LinearLayout(context);
		backButton = new ImageView(context);
		forwardButton = new ImageView(context);
		refreshButton = new ImageView(context);
		outButton = new ImageView(context);
		closeButton = new ImageView(context);

		// load the toolbar images
		int screenWidth = FtDevice.getScreenWidth(context);
		bannerBitmap = BitmapCache2.loadCachedBitmap(context, "ftbase", "browser_banner.png");
		leftGrayBitmap = BitmapCache2.loadCachedBitmap(context, "ftbase", "browser_leftgray.png");
		leftWhiteBitmap = BitmapCache2.loadCachedBitmap(context, "ftbase", "browser_leftwhite.png");
		rightGrayBitmap = BitmapCache2.loadCachedBitmap(context, "ftbase", "browser_rightgray.png");
		rightWhiteBitmap = BitmapCache2.loadCachedBitmap(context, "ftbase", "browser_rightwhite.png");
		refreshBitmap = BitmapCache2.loadCachedBitmap(context, "ftbase", "browser_refresh.png");
		outBitmap = BitmapCache2.loadCachedBitmap(context, "ftbase", "browser_out.png");
		closeBitmap = BitmapCache2.loadCachedBitmap(context, "ftbase", "browser_close.png");
		// images are made for a 720 px wide screen, scale them to this one
		if (screenWidth != 720) {
			bannerBitmap = scaleBitmap(bannerBitmap, screenWidth, 720, "ftbase/browser_banner.png");
			leftGrayBitmap = scaleBitmap(leftGrayBitmap, screenWidth, 720, "ftbase/browser_leftgray.png");
			leftWhiteBitmap = scaleBitmap(leftWhiteBitmap, screenWidth, 720, "ftbase/browser_leftwhite.png");
			rightGrayBitmap = scaleBitmap(rightGrayBitmap, screenWidth, 720, "ftbase/browser_rightgray.png");
			rightWhiteBitmap = scaleBitmap(rightWhiteBitmap, screenWidth, 720, "ftbase/browser_rightwhite.png");
			refreshBitmap = scaleBitmap(refreshBitmap, screenWidth, 720, "ftbase/browser_refresh.png");
			outBitmap = scaleBitmap(outBitmap, screenWidth, 720, "ftbase/browser_out.png");
			closeBitmap = scaleBitmap(closeBitmap, screenWidth, 720, "ftbase/browser_close.png");
		}
		background = new BitmapDrawable(bannerBitmap);
		background.setTargetDensity(context.getResources().getDisplayMetrics());
		// START CONFIGURE CHILDREN
		webView.setId(100);
		toolbar.setId(200);
		// Back and forward start gray, and onPageFinished switches them to the white images once
		// the history allows navigation.
		backButton.setImageBitmap(leftGrayBitmap);
		forwardButton.setImageBitmap(rightGrayBitmap);
		refreshButton.setImageBitmap(refreshBitmap);
		outButton.setImageBitmap(outBitmap);
		closeButton.setImageBitmap(closeBitmap);

		toolbar.setBackgroundDrawable(background);
		toolbar.setGravity(Gravity.CENTER);

		// Page events come here first, so onPageFinished can update the toolbar before the outside
		// listener hears of it.
		webView.setWebViewListener(this);

		backButton.setOnClickListener(new BackClickListener(this));
		forwardButton.setOnClickListener(new ForwardClickListener(this));
		refreshButton.setOnClickListener(new RefreshClickListener(this));
		outButton.setOnClickListener(new OutClickListener(this));
		closeButton.setOnClickListener(new CloseClickListener(this));

		// ADD CHILDREN
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Equal weight with wrap-content width shares the toolbar's spare width equally among the
		// five buttons.
		params.weight = 1;
		toolbar.addView(backButton, params);
		toolbar.addView(forwardButton, params);
		toolbar.addView(refreshButton, params);
		toolbar.addView(outButton, params);
		toolbar.addView(closeButton, params);

		// The web view fills the layout, and the toolbar gets both a bottom-edge rule and an ABOVE
		// rule against id 100.
		LayoutParams webParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		webParams.addRule(ALIGN_PARENT_TOP);
		addView(webView, webParams);
		LayoutParams toolbarParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		toolbarParams.addRule(ALIGN_PARENT_BOTTOM);
		toolbarParams.addRule(ABOVE, 100);
		addView(toolbar, toolbarParams);
	}

	// removes the browser, drops its cached images and notifies the close listener
	void close() {
		// The method is package-private so that classes in this package can call it. The view is
		// removed first, then the same ftbase/ keys that scaleBitmap writes are evicted, and the
		// listener runs last.
		FtViewHelper.removeViewFromSuperView(this);
		BitmapCache2.removeBitmap("ftbase/browser_banner.png");
		BitmapCache2.removeBitmap("ftbase/browser_close.png");
		BitmapCache2.removeBitmap("ftbase/browser_leftgray.png");
		BitmapCache2.removeBitmap("ftbase/browser_leftwhite.png");
		BitmapCache2.removeBitmap("ftbase/browser_rightgray.png");
		BitmapCache2.removeBitmap("ftbase/browser_rightwhite.png");
		BitmapCache2.removeBitmap("ftbase/browser_out.png");
		BitmapCache2.removeBitmap("ftbase/browser_refresh.png");
		if (closeListener != null) {
			closeListener.onClose();
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url) {
		if (listener != null) {
			listener.onPageStarted(view, url);
		}
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// Each direction is shown white and made clickable only when the web view history allows
		// it; otherwise it is gray and not clickable.
		if (webView != null) {
			if (webView.canGoBack()) {
				backButton.setImageBitmap(leftWhiteBitmap);
				backButton.setClickable(true);
			} else {
				backButton.setImageBitmap(leftGrayBitmap);
				backButton.setClickable(false);
			}
			if (webView.canGoForward()) {
				forwardButton.setImageBitmap(rightWhiteBitmap);
				forwardButton.setClickable(true);
			} else {
				forwardButton.setImageBitmap(rightGrayBitmap);
				forwardButton.setClickable(false);
			}
		}

		if (toolbar != null) {
			// This only logs the banner drawable's intrinsic size.
			Logger.info(TAG, toolbar.getBackground().getIntrinsicWidth() + " " + toolbar.getBackground().getIntrinsicHeight());
		}
		if (listener != null) {
			listener.onPageFinished(view, url);
		}
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		if (listener != null) {
			listener.onProgressChanged(view, newProgress);
		}
	}

	public final void setCloseListener(BrowserCloseListener closeListener) {
		this.closeListener = closeListener;
	}

	public final void setListener(WebViewListener listener) {
		this.listener = listener;
	}

	public final void loadUrl(String url) {
		// An empty url is ignored.
		if (webView != null && StringUtils.isNotEmpty(url)) {
			webView.loadUrl(url); 
		}
	}
}
