/*
 * A full-screen ad wall: a title bar with a back button and a list of ads fed by WallAdapter, with
 * a progress bar centred over the view. init loads six images from the "ftwall" bitmap cache and
 * scales them by screen height against a 960-pixel baseline. It stretches the title and line
 * backgrounds to the screen width, then builds the layout. Each notifyShow starts a
 * WallFetchThread, and the WallHandler is created only on the first one. setWallData stores a
 * response and reorders its ads so that installed download ads come last. The same reorder runs,
 * followed by an adapter refresh, each time the window becomes visible. notifyDismiss drops the
 * scaled images from the cache.
 */
package com.brarelix.sdk.wall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarelix.sdk.base.bitmap.BitmapCache2;
import com.brarelix.sdk.base.bitmap.BitmapUtils;
import com.brarelix.sdk.base.device.FtDevice;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.sys.FtPkgHelper;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.webview.JumpView;
import com.brarelix.sdk.wall.data.WallAd;
import com.brarelix.sdk.wall.data.WallResponse;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class WallView extends JumpView {

    static final String TAG = WallView.class.getSimpleName();

    WallAdapter adapter;
    /**
     * Read directly by WallAdapter; null until setWallData is called.
     */
    WallResponse wallData;

    Handler wallHandler;

    // DEFS
    final View.OnClickListener itemClickListener = new ItemClickListener(this);

    // UI
    private int titleId;
    private int listId;
    private FrameLayout titleBar;
    private TextView titleText;
    private TextView backButton;
    private ListView listView;

    // Resource
    Bitmap downBitmap;
    Bitmap openBitmap;
    private Bitmap squareBitmap;
    private Bitmap titleBgBitmap;
    private Bitmap lineBgBitmap;
    Bitmap defaultIcon;

    ProgressBar progressBar;

    public WallView(Context context) {
        super(context);
    }

    @Override
    protected final boolean canDismiss() {
        return false;
    }

    @Override
    protected final void notifyDismiss() {
        super.notifyDismiss();
        // These keys are the same "ftwall/..." strings that scaleBitmap and resizeToWidth store
        // under, so the scaled copies are removed.
        BitmapCache2.removeBitmap(StringUtils.concat("ftwall", "/", "wall_down.png"));
        BitmapCache2.removeBitmap(StringUtils.concat("ftwall", "/", "wall_open.png"));
        BitmapCache2.removeBitmap(StringUtils.concat("ftwall", "/", "wall_sq.png"));
        BitmapCache2.removeBitmap(StringUtils.concat("ftwall", "/", "wall_title_bg.jpg"));
        BitmapCache2.removeBitmap(StringUtils.concat("ftwall", "/", "wall_line_bg.jpg"));
        BitmapCache2.removeBitmap(StringUtils.concat("ftwall", "/", "wall_default_icon.png"));
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        Logger.info(TAG, "onWindowVisibilityChanged:" + visibility);
        super.onWindowVisibilityChanged(visibility);
        // Install state is checked again on each return to visibility, so an app installed while
        // the wall was hidden moves to the end and its button changes.
        if (visibility == View.VISIBLE) {
            moveInstalledToEnd();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void notifyShow() {
        super.notifyShow();
        // The handler is reused across shows, but a new fetch thread starts every time the view is
        // shown.
        if (wallHandler == null) {
            wallHandler = new WallHandler(this);
        }
        new WallFetchThread(this).start();
    }

    @Override
    protected final void init(Context context, AttributeSet attrs) {

        int screenHeight = FtDevice.getScreenHeight(context);
        // loading icons
        downBitmap = BitmapCache2.loadCachedBitmap(getContext(), "ftwall",
                "wall_down.png");
        openBitmap = BitmapCache2.loadCachedBitmap(getContext(), "ftwall",
                "wall_open.png");
        squareBitmap = BitmapCache2.loadCachedBitmap(getContext(), "ftwall",
                "wall_sq.png");
        titleBgBitmap = BitmapCache2.loadCachedBitmap(getContext(), "ftwall",
                "wall_title_bg.jpg");
        lineBgBitmap = BitmapCache2.loadCachedBitmap(getContext(), "ftwall",
                "wall_line_bg.jpg");
        defaultIcon = BitmapCache2.loadCachedBitmap(getContext(), "ftwall",
                "wall_default_icon.png");

        // Scaling is skipped only when the screen is exactly 960 pixels high. On a 1920-pixel
        // screen every image doubles; on 480 it halves.
        if (screenHeight != 960) {
            // adjust screen
            downBitmap = scaleBitmap(downBitmap, screenHeight, 960,
                    "ftwall/wall_down.png");
            openBitmap = scaleBitmap(openBitmap, screenHeight, 960,
                    "ftwall/wall_open.png");
            squareBitmap = scaleBitmap(squareBitmap, screenHeight, 960,
                    "ftwall/wall_sq.png");
            titleBgBitmap = scaleBitmap(titleBgBitmap, screenHeight, 960,
                    "ftwall/wall_title_bg.jpg");
            lineBgBitmap = scaleBitmap(lineBgBitmap, screenHeight, 960,
                    "ftwall/wall_line_bg.jpg");
            defaultIcon = scaleBitmap(defaultIcon, screenHeight, 960,
                    "ftwall/wall_default_icon.png");
        }
        // The two background images are then stretched to screen width, after the height-based
        // scale. Null images are skipped.
        if (titleBgBitmap != null) {
            titleBgBitmap = BitmapUtils.resizeToWidth("ftwall/wall_title_bg.jpg", titleBgBitmap,
                    FtDevice.getScreenWidth(context));
        }
        if (lineBgBitmap != null) {
            lineBgBitmap = BitmapUtils.resizeToWidth("ftwall/wall_line_bg.jpg", lineBgBitmap,
                    FtDevice.getScreenWidth(context));
        }

        // inner layout
        setPadding(0, 5, 0, 0);
        setBackgroundColor(0xFFE4F2FD);
        // Fixed ids let the list be placed below the title bar with a RelativeLayout rule.
        titleId = 100;
        listId = 104;

        titleBar = new FrameLayout(context);
        titleBar.setId(titleId);
        if (titleBgBitmap != null) {
            titleBar.setBackgroundDrawable(new BitmapDrawable(getResources(), titleBgBitmap));
        }

        int screenWidth = FtDevice.getScreenWidth(context);
        // Sizes scale with screen width against a 640 baseline using integer division. At width
        // 1080: 1080*18/640 = 30 and 1080*14/640 = 23, so the text size is 30*3/4 + 23*3/4 = 22 +
        // 17 = 39.
        int buttonSizeUnit = screenWidth * 18 / 640;
        int buttonPadUnit = screenWidth * 14 / 640;
        backButton = new TextView(context);
        backButton.setGravity(Gravity.CENTER);
        backButton.setText("返回");
        backButton.setTextColor(Color.WHITE);
        backButton.setTextSize((buttonSizeUnit * 3 / 4) + (buttonPadUnit * 3 / 4));
        backButton.setBackgroundDrawable(new BitmapDrawable(getResources(), squareBitmap));
        backButton.setOnClickListener(new BackClickListener(this));

        FrameLayout.LayoutParams backButtonParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.LEFT + Gravity.CENTER_VERTICAL);
        backButtonParams.setMargins(5, 0, 5, 0);
        titleBar.addView(backButton, backButtonParams);

        titleText = new TextView(context);
        titleText.setText("精品推荐");
        titleText.setTextColor(0xFF466072);
        // At a width of 640 this gives a text size of 25; at 1080 it gives 42.
        titleText.setTextSize(FtDevice.getScreenWidth(context) * 25 / 640);
        titleBar.addView(titleText, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(titleBar, titleBarParams);

        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar = new ProgressBar(context);
        addView(progressBar, progressBarParams);

        // A one-pixel footer in the divider colour draws a line under the last row as well.
        View footerView = new View(context);
        footerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        footerView.setBackgroundColor(0xFFDCDAE6);
        listView = new ListView(context);
        listView.setId(listId);
        listView.addFooterView(footerView);
        listView.setDivider(new ColorDrawable(0xFFDCDAE6));
        listView.setDividerHeight(1);
        listView.setVerticalFadingEdgeEnabled(false);
        adapter = new WallAdapter(this);
        listView.setAdapter(adapter);
        RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listViewParams.addRule(RelativeLayout.BELOW, titleId);
        addView(listView, listViewParams);
    }

    // 宽和高都按屏幕高度与960的比例缩放
    private static Bitmap scaleBitmap(Bitmap bmp, int screenHeight, int baseHeight, String cacheKey) {
        // Both sides use a fixed 960 divisor, not baseHeight. For a 90x60 image on a 1280-pixel
        // screen, 90*1280/960 = 120 and 60*1280/960 = 80, giving 120x80.
        Bitmap scaledBitmap = null;
        // Returns null when the bitmap or the cache key is missing; callers keep the null and
        // the later null checks skip those images.
        if (bmp != null && !StringUtils.isEmpty(cacheKey)) {
            // 宽
            int bw = bmp.getWidth();
            // Multiplying before dividing keeps integer precision. A width of 45 at height 800
            // gives 36000/960 = 37 (rounded down from 37.5).
            int scaledWidth = bw * screenHeight / 960;
            // 高
            int bh = bmp.getHeight();
            int scaledHeight = screenHeight * bh / 960;
            // A tiny image on a short screen can round to zero; for example, 1*480/960 = 0. Such
            // sizes are raised to 1, since a zero-sized bitmap cannot be created.
            scaledBitmap = Bitmap.createScaledBitmap(bmp, scaledWidth > 0 ? scaledWidth : 1, scaledHeight > 0 ? scaledHeight : 1,
                    false);
            // The cache entry under cacheKey is replaced by the scaled copy, which notifyDismiss
            // later removes by the same key.
            BitmapCache2.removeBitmap(cacheKey);
            BitmapCache2.putBitmap(cacheKey, scaledBitmap);
            Logger.info("test", scaledBitmap.getWidth() + " " + scaledBitmap.getHeight());
        }
        return scaledBitmap;
    }

    static void startUpdateThread(WallView view) {
        new WallUpdateThread(view).start();
    }

    /**
     * The ads are reordered in place as soon as they are stored.
     */
    public final void setWallData(WallResponse wallData) {
        this.wallData = wallData;
        moveInstalledToEnd();
    }

    /**
     * The first pass resets every ad's installed flag, then sets it only for download ads whose
     * package is installed; other ads are never marked installed. The second pass splits the ads
     * into front and end lists, keeping their relative order and dropping null entries. For
     * example, [A download installed, B plain, C download not installed] becomes [B, C, A].
     */
    private void moveInstalledToEnd() {
        if (wallData != null && wallData.getAds() != null && wallData.getAds().size() > 0) {
            WallAd ad = null;
            for (int i = 0; i < wallData.getAds().size(); i++) {
                ad = wallData.getAds().get(i);
                if (ad != null) {
                    ad.setInstalled(false);
                    if (ad.isDownloadAd()) {
                        if (FtPkgHelper.isAppInstalled(getContext(), ad.getPackageName())) {
                            ad.setInstalled(true);
                        }
                    }
                }
            }
            ArrayList<WallAd> front = new ArrayList<WallAd>();
            ArrayList<WallAd> end = new ArrayList<WallAd>();
            for (int j = 0; j < wallData.getAds().size(); j++) {
                ad = wallData.getAds().get(j);
                if (ad != null) {
                    if (ad.isDownloadAd()) {
                        if (FtPkgHelper.isAppInstalled(getContext(), ad.getPackageName())) {
                            end.add(ad);
                        } else {
                            front.add(ad);
                        }
                    } else {
                        front.add(ad);
                    }
                }
            }
            // The same list object is cleared and refilled rather than replaced, so anything
            // holding the list from getAds sees the new order.
            wallData.getAds().clear();
            wallData.getAds().addAll(front);
            wallData.getAds().addAll(end);
        }
    }

}
