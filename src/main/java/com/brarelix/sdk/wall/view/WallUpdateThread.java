package com.brarelix.sdk.wall.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.brarelix.sdk.base.bitmap.BitmapCache;
import com.brarelix.sdk.base.bitmap.BitmapUtils;
import com.brarelix.sdk.base.net.FtHttp;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.wall.data.WallAd;

import java.util.ArrayList;

/**
 * Fetches each ad's icon (from BitmapCache, else over HTTP, then cached), sets it on the ad and
 * asks the handler to draw the list again.
 */
final class WallUpdateThread extends Thread {

    private final WallView view;
    private final ArrayList<WallAd> ads = new ArrayList<WallAd>();
    private final int iconWidth;

    WallUpdateThread(WallView view) {
        this.view = view;
        // Taken on the main thread, since moveInstalledToEnd reorders the view's list there.
        if (view.wallData != null && view.wallData.getAds() != null) {
            ads.addAll(view.wallData.getAds());
        }
        // Icons take the width of the default icon, which is scaled to the screen; the width is
        // read here, as the back button recycles the default icon.
        iconWidth = view.defaultIcon != null ? view.defaultIcon.getWidth() : 0;
    }

    @Override
    public final void run() {
        Context context = view.getContext();
        for (int i = 0; i < ads.size(); i++) {
            WallAd ad = ads.get(i);
            // An ad without an icon URL is skipped and keeps no icon.
            if (StringUtils.isEmpty(ad.getIconUrl())) {
                continue;
            }
            Bitmap icon = BitmapCache.get(ad.getIconUrl());
            if (icon == null) {
                byte[] data = FtHttp.getData(context, ad.getIconUrl());
                // The bytes are decoded before they are cached, so a failed or undecodable
                // download is never stored.
                icon = BitmapUtils.decodeBitmap(null, data);
                if (icon != null) {
                    BitmapCache.put(ad.getIconUrl(), data);
                }
            }
            if (icon != null) {
                // When the width is 0 (no default icon), icons keep their own size.
                if (iconWidth > 0 && icon.getWidth() != iconWidth) {
                    icon = BitmapUtils.scaleToWidth(null, icon, iconWidth);
                }
                // The list holds the same ad objects as the view, so an icon set here shows in the
                // adapter.
                ad.setIcon(icon);
                // One refresh is sent per icon, so rows fill in as each icon arrives.
                view.wallHandler.sendEmptyMessage(WallHandler.MSG_REFRESH);
            }
        }
    }

}
