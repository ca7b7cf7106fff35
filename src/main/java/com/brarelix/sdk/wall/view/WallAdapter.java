/*
 * Supplies the rows of WallView's list from the ads in wallView.wallData. It reads WallView's
 * package fields directly: wallData, defaultIcon, downBitmap, openBitmap and itemClickListener.
 * Each row is a WallItemView whose AdViewHolder sits in the view tag, so recycled rows skip the
 * child lookups. The row button carries its position as a tag, which lets one shared click
 * listener find the ad.
 */
package com.brarelix.sdk.wall.view;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brarelix.sdk.ad.view.AdViewHolder;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.wall.data.WallAd;

public final class WallAdapter extends BaseAdapter {

    private WallView wallView;

    public WallAdapter(WallView wallView) {
        this.wallView = wallView;
    }

    @Override
    public final int getCount() {
        // Reports zero rows until WallView has wall data, so the list stays empty before a fetch
        // completes.
        if (wallView.wallData != null && wallView.wallData.getAds() != null) {
            return wallView.wallData.getAds().size();
        }
        return 0;
    }

    @Override
    public final Object getItem(int position) {
        // The item is the position itself, not the WallAd.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AdViewHolder viewHolder = null;
        // Rows are built and wired only when no recycled view is offered. A recycled row keeps its
        // holder, its children and the shared click listener.
        if (convertView == null) {
            WallItemView item = new WallItemView(wallView.getContext());
            convertView = item;
            viewHolder = new AdViewHolder(wallView);
            convertView.setTag(viewHolder);
            viewHolder.icon = item.getIconView();
            viewHolder.button = item.getButtonView();
            viewHolder.title = item.getTitleView();
            viewHolder.desc = item.getDescView();
            viewHolder.size = item.getSizeView();
            // Shows the placeholder icon until the ad icon is set below.
            viewHolder.icon.setImageBitmap(wallView.defaultIcon);
            viewHolder.button.setTag(position);
            viewHolder.button.setOnClickListener(wallView.itemClickListener);
        } else {
            viewHolder = (AdViewHolder) convertView.getTag();
        }
        // Binding runs only for positions inside the current ad list. The button tag is rewritten
        // so a recycled row points at its new position rather than the one it was built for.
        if (position >= 0 && position < wallView.wallData.getAds().size()) {
            viewHolder.button.setTag(position);
            WallAd ad = wallView.wallData.getAds().get(position);
            if (ad.getIcon() != null) {
                viewHolder.icon.setImageBitmap(ad.getIcon());
            } else {
                viewHolder.icon.setImageBitmap(wallView.defaultIcon);
            }
            viewHolder.title.setText(ad.getTitle());
            viewHolder.desc.setText(ad.getDesc());
            // The size label appears only for ads of type "2" and is blanked otherwise, so a
            // recycled row does not keep a stale size.
            if ("2".equals(ad.getType())) {
                // The string is joined with + before concat, which receives one argument.
                viewHolder.size.setText(StringUtils.concat("大小:" + ad.getSize()));
            } else {
                viewHolder.size.setText("");
            }
            viewHolder.button.setTag(position);
            // A download ad that is not installed gets "下载" on the down image. An installed ad, or
            // one that is not a download ad, gets "打开" on the open image. For example, a download
            // ad whose package WallView found installed shows "打开".
            if (!ad.isInstalled()) {
                if (ad.isDownloadAd()) {
                    viewHolder.button.setText("下载");
                    viewHolder.button.setTextColor(Color.WHITE);
                    viewHolder.button.setBackgroundDrawable(new BitmapDrawable(wallView
                            .getResources(), wallView.downBitmap));
                } else {
                    viewHolder.button.setText("打开");
                    viewHolder.button.setTextColor(Color.WHITE);
                    viewHolder.button.setBackgroundDrawable(new BitmapDrawable(wallView
                            .getResources(), wallView.openBitmap));
                }
            } else {
                viewHolder.button.setText("打开");
                viewHolder.button.setTextColor(Color.WHITE);
                viewHolder.button.setBackgroundDrawable(new BitmapDrawable(wallView.getResources(),
                        wallView.openBitmap));
            }
        }
        return convertView;
    }

}
