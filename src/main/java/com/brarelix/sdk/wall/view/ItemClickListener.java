package com.brarelix.sdk.wall.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.sys.FtIntentHelper;
import com.brarelix.sdk.wall.data.WallAd;

/**
 * A row's button: its tag is the row. An installed app is launched, an uninstalled download goes
 * to the system browser, and any other ad opens its URL there.
 */
final class ItemClickListener implements View.OnClickListener {

    private final WallView view;

    ItemClickListener(WallView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The tag must be the row's Integer index; a button without one fails on unboxing.
        int position = (Integer) v.getTag();
        WallAd ad = view.wallData.getAds().get(position);
        Context context = view.getContext();
        if (ad.isInstalled()) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                    ad.getPackageName());
            // The launch intent is null when the package has no launcher entry, and the click then
            // does nothing.
            if (intent != null) {
                // A non-Activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.warn(WallView.TAG, e);
                }
            }
        } else {
            // A download and a link both go to the system browser with the ad's URL.
            FtIntentHelper.callBrowser(context, ad.getClickUrl());
        }
    }

}
