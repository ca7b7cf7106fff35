package com.brarelix.sdk.notify.data;

/**
 * Reasons a notification ad is not shown, passed to onNotifyShowFail.
 */
public enum FtNotifyShowState
{
	app_had_install,
	bitmap_download_error,
	shortcut_create_error,
	shortcut_had_create,
	content_view_type_error
}
