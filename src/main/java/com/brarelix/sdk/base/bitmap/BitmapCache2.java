/*
 * Caches bitmaps decoded from the app's assets in one static map, keyed by sub directory and file
 * name and held through SoftReferences so the garbage collector can clear them under memory
 * pressure. loadCachedBitmap reads the cache first and, on a miss, finds the exact name in the
 * asset listing, decodes it and stores it with putBitmap. removeBitmap recycles a bitmap and drops
 * its entry.
 */
package com.brarelix.sdk.base.bitmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brarelix.sdk.base.tool.FtStreamHelper;
import com.brarelix.sdk.base.tool.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class BitmapCache2 {
    public static final HashMap bitmapCache = new HashMap();

    public static final Bitmap loadCachedBitmap(final Context context, final String subDir,
            final String fn) {
        Bitmap ret = null;
        // A null sub directory means the asset root: the key becomes "/" plus the name, while the
        // asset is opened by its bare name.
        final String _subDir = (subDir != null ? subDir : "");

        if (!StringUtils.isEmpty(fn)) {
            // try use the bitmap in cache
            final String key = _subDir + "/" + fn;
            ret = BitmapCache2.getCachedBitmap(key);

            if (ret == null) {
                // create bitmap now and add to cache
                if (context != null) {
                    AssetManager am = context.getAssets();
                    if (am != null) {
                        String[] fls = null;
                        try {
                            // Listing first means only an exact match to a listed entry is opened;
                            // an unlisted name or a failed listing returns null.
                            fls = am.list(_subDir);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (fls != null) {
                            String picName = null;
                            for (int i = 0; i < fls.length; ++i) {
                                if (fls[i] != null) {
                                    if (fn.equals(fls[i])) {
                                        picName = fls[i];
                                        break;
                                    }
                                }
                            }
                            if (StringUtils.isNotEmpty(picName)) {
                                InputStream is = null;
                                try {
                                    is = am.open(_subDir.length() > 0 ? _subDir + "/" + picName : picName);
                                    ret = BitmapFactory.decodeStream(is);
                                    // A failed decode gives null, which putBitmap refuses, so
                                    // nothing is cached and the next call tries again.
                                    SoftReference sr = BitmapCache2.putBitmap(_subDir + "/" + fn, ret);
                                    if (sr != null) {
                                        ret = (Bitmap) sr.get();
                                    }
                                } catch (final IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    FtStreamHelper.close(is);
                                }
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    public static final SoftReference putBitmap(final String key, final Bitmap bitmap) {
        SoftReference ret = null;
        if (bitmap != null && !StringUtils.isEmpty(key)) {
            ret = new SoftReference(bitmap);
            bitmapCache.put(key, ret);
        }
        return ret;
    }

    public static final boolean removeBitmap(final String key) {
        // Recycling makes the bitmap unusable for anyone still holding it, so callers must drop
        // their references. When the soft referent is already cleared, the entry stays in the map
        // and false is returned.
        boolean ret = false;
        if (key != null) {
            SoftReference sr = (SoftReference) bitmapCache.get(key);
            if (sr != null) {
                Bitmap b = (Bitmap) sr.get();
                if (b != null) {
                    if (!b.isRecycled()) {
                        b.recycle();
                    }
                    bitmapCache.remove(key);
                    ret = true;
                }
            }
        }
        return ret;
    }

    private static final Bitmap getCachedBitmap(final String key) {
        // A null result covers both a missing key and an entry whose bitmap the collector has
        // cleared.
        Bitmap ret = null;

        if (key != null) {
            final SoftReference sr = (SoftReference) bitmapCache.get(key);
            if (sr != null) {
                ret = (Bitmap) sr.get();
            }
        }

        return ret;
    }
}
