package com.brarelix.sdk.wall.view;

import android.content.Context;

import com.brarelix.sdk.ad.AdConfig;
import com.brarelix.sdk.ad.data.AdParams;
import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.net.FtHttp;
import com.brarelix.sdk.wall.data.WallResponse;

/**
 * Posts the wall request and hands the parsed response (null when the request or the parse
 * failed) to the view's handler.
 */
final class WallFetchThread extends Thread {

    private final WallView view;

    WallFetchThread(WallView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        Context context = view.getContext();
        // 积分墙请求地址: the base URL + "wall", as AdParams.getUrl() adds "ad"
        String baseUrl = AppInfo.getBaseUrl();
        // Without a base URL the url stays null, but the result is still parsed and posted, so the
        // handler always hears back.
        String url = null == baseUrl ? null : baseUrl + "wall";
        AdParams params = new AdParams(AdConfig.TAG);
        params.setVersion("1");
        String result = FtHttp.getPostString(context, url, params.toJson(context).toString());
        Logger.info(WallView.TAG, result);
        WallResponse data = WallResponse.parse(context, result);
        // This runs off the main thread, so the result reaches the view only through the handler.
        view.wallHandler.obtainMessage(WallHandler.MSG_DATA, data).sendToTarget();
    }

}
