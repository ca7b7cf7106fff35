package com.brarelix.sdk.wall.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.brarelix.sdk.wall.data.WallResponse;

/**
 * Runs on the main thread: message 10 brings the fetched data (WallFetchThread), message 11 asks
 * for the list to be drawn again after an icon arrived (WallUpdateThread).
 */
final class WallHandler extends Handler {

    static final int MSG_DATA = 10;
    static final int MSG_REFRESH = 11;

    private final WallView view;

    WallHandler(WallView view) {
        // Bound to the main looper rather than the caller's, so the worker threads' messages are
        // handled on the UI thread.
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_DATA:
            // A failed fetch brings null: the progress bar still goes, and the list stays empty.
            view.setWallData((WallResponse) msg.obj);
            view.adapter.notifyDataSetChanged();
            view.progressBar.setVisibility(View.GONE);
            // Started only after setWallData, because the icon thread copies the ad list in its
            // constructor.
            WallView.startUpdateThread(view);
            break;
        case MSG_REFRESH:
            // The icons are set on the ads themselves, so redrawing the list is enough to show
            // them.
            view.adapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }

}
