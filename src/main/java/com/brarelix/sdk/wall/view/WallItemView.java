/*
 * Builds one wall row in code as a RelativeLayout, with no layout file. An icon is pinned to the
 * left edge and a button to the right edge, both vertically centred, and title, description and
 * size lines are stacked in the space between them. Every padding and text size comes from the
 * screen width measured against a 640-pixel reference, so the row scales with the device. The
 * constructor creates all child views and hands them out through getters, and the row itself sets
 * no text or icon.
 */
package com.brarelix.sdk.wall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarelix.sdk.base.bitmap.BitmapCache2;
import com.brarelix.sdk.base.device.FtDevice;

/**
 * One row of the wall: the icon on the left, the button on the right, and title, description and
 * size between them.
 */
@SuppressWarnings("deprecation")
public final class WallItemView extends RelativeLayout {

    private ImageView iconView;
    private TextView buttonView;
    private TextView titleView;
    private TextView descView;
    private TextView sizeView;

    public WallItemView(Context context) {
        super(context);

        // The row background is the line image that WallView has already scaled into the cache.
        Bitmap lineBgBitmap = BitmapCache2.loadCachedBitmap(context, "ftwall", "wall_line_bg.jpg");
        // When the line image is not cached, the row keeps the default background of the layout.
        if (lineBgBitmap != null) {
            setBackgroundDrawable(new BitmapDrawable(getResources(), lineBgBitmap));
        }

        // Sizes are relative to a 640-pixel-wide layout, as in WallView.
        int screenWidth = FtDevice.getScreenWidth(context);
        // Integer arithmetic: on a 720-pixel screen pad is 720*14/640 = 15, so the top and bottom
        // padding are 7 each.
        int pad = screenWidth * 14 / 640;
        setPadding(0, pad / 2, 0, pad / 2);

        iconView = new ImageView(context);
        // The ids let the relative rules refer to the children: textParams anchors to 110 and 111,
        // the description sits below 112 and the size sits below 113.
        iconView.setId(110);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The icon has pad on both sides, so the text column starts one pad to its right.
        iconParams.setMargins(pad, 0, pad, 0);
        addView(iconView, iconParams);

        buttonView = new TextView(context);
        buttonView.setId(111);
        buttonView.setGravity(Gravity.CENTER);
        // The int is passed to setTextSize(float), which takes scaled pixels. On a 720-pixel
        // screen 720*20/640 = 22 becomes 22sp, not 22 px.
        buttonView.setTextSize(screenWidth * 20 / 640);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonParams.setMargins(pad, 0, pad, 0);
        addView(buttonView, buttonParams);

        // The title, description and size use text sizes of 24, 18 and 18 out of 640 and lighter
        // greys, all with opaque alpha.
        titleView = newText(context, 112, screenWidth * 24 / 640, 0xFF333333);
        RelativeLayout.LayoutParams titleParams = textParams();
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(titleView, titleParams);

        descView = newText(context, 113, screenWidth * 18 / 640, 0xFF666666);
        RelativeLayout.LayoutParams descParams = textParams();
        // The BELOW rules chain the size under the description and the description under the
        // title; only the title is pinned to the top.
        descParams.addRule(RelativeLayout.BELOW, titleView.getId());
        addView(descView, descParams);

        sizeView = newText(context, 114, screenWidth * 18 / 640, 0xFF888888);
        RelativeLayout.LayoutParams sizeParams = textParams();
        sizeParams.addRule(RelativeLayout.BELOW, descView.getId());
        addView(sizeView, sizeParams);
    }

    /**
     * Each text is kept to one line and ellipsized at the end, so a long title is cut short
     * instead of wrapping and making the row taller.
     */
    private static TextView newText(Context context, int id, int textSize, int color) {
        TextView text = new TextView(context);
        text.setId(id);
        text.setTextSize(textSize);
        text.setTextColor(color);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        return text;
    }

    // Text sits between the icon and the button.
    private RelativeLayout.LayoutParams textParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // RIGHT_OF and LEFT_OF read the ids of iconView and buttonView, so this may run only after
        // both exist, as it does in the constructor. The MATCH_PARENT width is then bounded by
        // these two anchors.
        params.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        params.addRule(RelativeLayout.LEFT_OF, buttonView.getId());
        return params;
    }

    /**
     * The getters return the same child views for the life of the row; the fields are assigned
     * only in the constructor.
     */
    public final ImageView getIconView() {
        return iconView;
    }

    public final TextView getButtonView() {
        return buttonView;
    }

    public final TextView getTitleView() {
        return titleView;
    }

    public final TextView getDescView() {
        return descView;
    }

    public final TextView getSizeView() {
        return sizeView;
    }

}
