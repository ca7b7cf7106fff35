/*
 * Callback pair for downloads: progress reported with the downloaded size, then completion.
 */
package com.brarelix.sdk.base.net;

public interface FtHttpDownProgressListener {

	void onDownProgressChanged(int downSize);

	void onDownFinished();
}
