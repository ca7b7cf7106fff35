package com.brarelix.sdk.wall.view;

import android.view.View;

import com.brarelix.sdk.base.viewtool.FtViewHelper;

/**
 * The title bar's back: hide() does not close the wall (canDismiss() is false), so the wall is
 * taken off here and told notifyDismiss(), which releases its images.
 */
final class BackClickListener implements View.OnClickListener {

    private final WallView view;

    BackClickListener(WallView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The wall comes off the screen first, then notifyDismiss releases the images it draws.
        FtViewHelper.removeViewFromSuperView(view);
        view.notifyDismiss();
    }

}
