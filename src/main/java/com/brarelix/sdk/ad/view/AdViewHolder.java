package com.brarelix.sdk.ad.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one wall row, kept in the row's tag by WallAdapter.
 */
public final class AdViewHolder {

	/**
	 * All fields start null; the constructor sets none of them.
	 */
	public ImageView icon;
	public TextView button;
	public TextView title;
	public TextView desc;
	public TextView size;

	// The wall passes itself; the parameter is a plain View so that ad/ does not depend on wall/.
	public AdViewHolder(View wallView) {
	}

}
