/*
 * Holds process-wide app settings and identifiers in static fields, most filled lazily on first
 * request and cached after that. Getters that need a Context compute a value once, and a null
 * context usually caches an empty string, which a later call with a real context does not refresh.
 * The phone number and the user id are read through PrefsStore first, and their save methods write
 * back through it. Setters for the base URL and the channel id ignore empty input, so an earlier
 * value survives.
 */
package com.brarelix.sdk.base.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brarelix.sdk.base.device.FtDevice;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.prefs.PrefsStore;
import com.brarelix.sdk.base.tool.StringUtils;

public class AppInfo {

    private static final String TAG = AppInfo.class.getSimpleName();
    private static final String PHONE_NUMBER = "phonenumber";
    private static final String FTAD_USER_ID = "ftaduserid";

    public static String sessionId;
    private static String baseUrl;
    private static int screenMinSize;
    private static String phoneNumber;
    /**
     * False until savePhoneNumber runs; isPhoneNumberPending reports its inverse and
     * resetPhoneNumberSaved clears it again.
     */
    private static boolean phoneNumberSaved = false;
    private static String ftadUserId;
    private static String channelId;
    private static boolean testMode = false;
    private static String versionCode;
    private static String versionName;
    private static int smallIconSize;
    private static String packageName;
    /**
     * Fallback for getNotificationIconId, used when the app ships no drawable named
     * ftnotificationicon; setNotificationIcon replaces it.
     */
    private static int notificationIcon = android.R.drawable.ic_menu_manage;
    private static boolean adsEnabled = false;
    private static boolean soundEnabled = false;

    public static final int getScreenMinSize(final Context context) {
        // Zero means not yet computed; if the device reports a zero side, the value is recomputed
        // on every call.
        if (AppInfo.screenMinSize == 0) {
            AppInfo.screenMinSize = Math.min(FtDevice.getScreenWidth(context),
                    FtDevice.getScreenHeight(context));
        }
        return AppInfo.screenMinSize;
    }

    public static final String getBaseUrl() {
        return baseUrl;
    }

    public static final String getPhoneNumber(final Context context) {
        // Only looked up while the cache is null: the stored preference comes first, then the
        // device value when the stored one is empty. A device result of null leaves the cache
        // null, so the next call tries again.
        if (AppInfo.phoneNumber == null) {
            if (context != null) {
                phoneNumber = PrefsStore.getString(context,
                        AppInfo.PHONE_NUMBER);
                Logger.info(AppInfo.TAG, "get phone number " + phoneNumber);
            }
            if (StringUtils.isEmpty(AppInfo.phoneNumber)) {
                AppInfo.phoneNumber = FtDevice.getPhoneNumber(context);
            }
        }
        return AppInfo.phoneNumber;
    }

    public static final void savePhoneNumber(Context context, String number) {
        // The pending flag is cleared even for an empty number or a failed write; only a non-empty
        // number with a null context returns early and leaves the flag as it was.
        if (StringUtils.isNotEmpty(number)) {
            if (context == null) {
                return;
            } else {
                if (PrefsStore.putString(context, AppInfo.PHONE_NUMBER, number)) {
                    Logger.info(AppInfo.TAG, "save phone number success " + number);
                } else {
                    Logger.info(AppInfo.TAG, "save phone number failed " + number);
                }
            }
        }
        AppInfo.phoneNumberSaved = true;
    }

    public static final void saveFtadUserId(Context context, String userId) {
        // Goes through getFtadUserId so the stored id is loaded first; a new id is accepted only
        // while none is stored, so the first saved id wins. The in-memory id is set even when the
        // context is null, and an empty id is cached but not persisted because
        // PrefsStore.putString rejects empty values.
        String saved = getFtadUserId(context);
        if (StringUtils.isEmpty(saved)) {
            AppInfo.ftadUserId = userId;
            if (context != null) {
                if (PrefsStore.putString(context, AppInfo.FTAD_USER_ID, userId)) {
                    Logger.info(AppInfo.TAG, "save ftad user id success " + userId);
                } else {
                    Logger.info(AppInfo.TAG, "save ftad user id failed " + userId);
                }
            }
        }
    }

    public static final void resetPhoneNumberSaved() {
        AppInfo.phoneNumberSaved = false;
    }

    public static final void setBaseUrl(String url) {
        if (StringUtils.isNotEmpty(url)) {
            AppInfo.baseUrl = url;
        }
    }

    public static final void setChannelId(String cId) {
        // A value set here also stops getChannelId from reading the manifest, since that lookup
        // runs only while the field is null.
        if (StringUtils.isNotEmpty(cId)) {
            AppInfo.channelId = cId;
        }
    }

    public static final void setTestMode(boolean testMode) {
        AppInfo.testMode = testMode;
    }

    public static final void setAdsEnabled(boolean enabled) {
        AppInfo.adsEnabled = enabled;
    }

    public static final boolean isAdsEnabled() {
        return AppInfo.adsEnabled;
    }

    public static final void setSoundEnabled(boolean enabled) {
        AppInfo.soundEnabled = enabled;
    }

    public static final boolean isSoundEnabled() {
        return AppInfo.soundEnabled;
    }

    public static final boolean isTestMode() {
        return AppInfo.testMode;
    }

    public static boolean isPhoneNumberPending() {
        return !AppInfo.phoneNumberSaved;
    }

    public static final boolean setNotificationIcon(Context context, int resId) {
        boolean result = false;
        // Keeps the previous icon and returns false for a null context or a null drawable.
        if (context != null) {
            if (context.getResources().getDrawable(resId) != null) {
                notificationIcon = resId;
                result = true;
            }
        }
        return result;
    }

    public static final int getNotificationIconId(Context context) {
        // The context must be non-null. A drawable named ftnotificationicon in the app's own
        // package takes priority; getIdentifier returns 0 when it is absent.
        int id = context.getResources().getIdentifier("ftnotificationicon", "drawable",
                context.getPackageName());
        if (id == 0) {
            // use default id
            id = notificationIcon;
        }
        return id;
    }

    public static final String getVersionCode(Context context) {
        // A failed package lookup leaves the cache null so a later call retries, while a null
        // context caches an empty string that is then kept.
        if (AppInfo.versionCode == null) {
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = null;
                try {
                    pi = pm.getPackageInfo(getPackageName(context), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (pi != null) {
                    AppInfo.versionCode = String.valueOf(pi.versionCode);
                }
            } else {
                AppInfo.versionCode = "";
            }
        }
        return versionCode;
    }

    public static final int getSmallIconSize(final Context context) {
        if (smallIconSize == 0) {
            // Integer arithmetic giving 15 percent of the shorter screen side, e.g. a 720 by 1280
            // screen gives 720 * 3 / 20 = 108.
            smallIconSize = getScreenMinSize(context) * 3 / 20;
        }
        return smallIconSize;
    }

    public static final String getPackageName(Context context) {
        // Cached on first call and reused by both version lookups; a null context caches an empty
        // string.
        if (AppInfo.packageName == null) {
            if (context != null) {
                AppInfo.packageName = context.getPackageName();
            } else {
                AppInfo.packageName = "";
            }
        }
        return packageName;
    }

    public static final String getVersionName(Context context) {
        if (AppInfo.versionName == null) {
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = null;
                try {
                    pi = pm.getPackageInfo(getPackageName(context), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (pi != null) {
                    AppInfo.versionName = pi.versionName;
                }
            } else {
                versionName = "";
            }
        }
        return versionName;
    }

    public static final String getChannelId(Context context) {
        // Resolved once, unless setChannelId already supplied a value. The manifest meta-data
        // BRARELIX_CHANNEL_ID may hold an int or a String, so it is read as an Object and turned
        // into text, e.g. an integer 1001 becomes "1001".
        if (channelId == null) {

            // Without a context, or when any step below throws, such as for an absent meta-data
            // bundle, channelId stays null and becomes an empty string afterwards.
            if (context != null)

                try {
                    PackageManager pMgr = context.getPackageManager();

                    if (pMgr != null) {
                        ApplicationInfo appInfo = pMgr.getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);

                        if (appInfo != null) {
                            try {
                                Object value = appInfo.metaData.get("BRARELIX_CHANNEL_ID"); // an int or a String
                                channelId = value == null ? null : "" + value;
                            } catch (ClassCastException e) {
                                channelId = appInfo.metaData.getString("BRARELIX_CHANNEL_ID"); // stored as a String
                            }
                            if (channelId == null || channelId.length() <= 0) {
                                channelId = appInfo.metaData.getString("BRARELIX_CHANNEL_ID");
                            }
                        }
                    }
                } catch (Exception e) {
                    // do nothing, could not find channel id
                }

            if (channelId == null) {
                channelId = "";
            }
        }
        return channelId;
    }

    public static final String getFtadUserId(Context context) {
        // Preferences are read only while the cache is null; a missing entry caches an empty
        // string, so saveFtadUserId sees the id as unset and the stored value is not re-read.
        if (ftadUserId == null) {
            if (context != null) {
                ftadUserId = PrefsStore.getString(context, FTAD_USER_ID);
                Logger.info(AppInfo.TAG, "get ftad user id " + ftadUserId);
            }
            if (ftadUserId == null) {
                ftadUserId = "";
            }
        }
        return ftadUserId;
    }
}
