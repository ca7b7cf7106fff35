package com.brarelix.sdk.wall.data;

import android.graphics.Bitmap;

import com.brarelix.sdk.base.tool.StringUtils;

import org.json.JSONObject;

/**
 * One row of the wall. The keys are those of notify.data.AdContent: adviewparam1 is the title,
 * adviewparam2 the description, adviewurl1 the icon, adclicktype the type ("2" = download),
 * adclickurl1 the download or link URL, adclickparam2 the size and adclickparam4 the package name.
 */
public final class WallAd {

    private String type;
    private String title;
    private String desc;
    private String size;
    private String packageName;
    private String iconUrl;
    private String clickUrl;
    /**
     * False until setInstalled is called, so a row counts as not installed until it is checked.
     */
    private boolean installed;
    /**
     * Null until WallUpdateThread sets it; the row shows no icon of its own until then.
     */
    private Bitmap icon;

    /**
     * Returns null for a null node, an empty title, a click URL that is not http(s), and a
     * download without a package name (its installed state could not be checked).
     */
    public static final WallAd parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        WallAd ad = new WallAd();
        ad.type = json.optString("adclicktype");
        ad.title = json.optString("adviewparam1");
        ad.desc = json.optString("adviewparam2");
        ad.iconUrl = json.optString("adviewurl1");
        ad.clickUrl = json.optString("adclickurl1");
        ad.size = json.optString("adclickparam2");
        ad.packageName = json.optString("adclickparam4");
        // A key missing from the JSON reads as an empty string under optString, so a row without a
        // title or click URL is dropped here.
        if (StringUtils.isEmpty(ad.title) || !StringUtils.isValidUrl(ad.clickUrl)) {
            return null;
        }
        // Checked after the type is known: only a download needs a package name, and a link row
        // may leave it empty.
        if (ad.isDownloadAd() && StringUtils.isEmpty(ad.packageName)) {
            return null;
        }
        return ad;
    }

    public final String getType() {
        return type;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDesc() {
        return desc;
    }

    public final String getSize() {
        return size;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final String getClickUrl() {
        return clickUrl;
    }

    public final boolean isDownloadAd() {
        // Only the exact string "2" marks a download; a missing type reads as empty and the row is
        // treated as a link.
        return "2".equals(type);
    }

    public final boolean isInstalled() {
        return installed;
    }

    public final void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public final Bitmap getIcon() {
        return icon;
    }

    public final void setIcon(Bitmap icon) {
        this.icon = icon;
    }

}
