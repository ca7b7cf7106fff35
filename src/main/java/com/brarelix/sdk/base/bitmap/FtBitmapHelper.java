/*
 * Static helpers that load bitmaps from assets, resources or bytes, and derive new bitmaps by
 * inverting colours, rotating or scaling. Every rotate and scale method builds a Matrix and hands
 * it to transformBitmap, which produces a bitmap from the whole source without modifying the
 * source. The methods that check their input return null for null or non-positive values rather
 * than throwing. Asset reads use the same list-then-open pattern as BitmapCache2, but without
 * caching.
 */
package com.brarelix.sdk.base.bitmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.brarelix.sdk.base.tool.FtStreamHelper;
import com.brarelix.sdk.base.tool.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class FtBitmapHelper {

    private static final Bitmap rotateBitmapByDegrees(final Bitmap bitmap, final int degrees) {

        // Reduces the angle modulo 360, e.g. 450 becomes 90; a negative angle keeps its sign, e.g.
        // -90 stays -90.
        int normalizedDegrees = degrees % 360;
        Matrix mat = new Matrix();
        mat.postRotate(normalizedDegrees);

        return transformBitmap(bitmap, mat);
    }

    private static final Bitmap transformBitmap(final Bitmap bitmap, final Matrix mat) {
        Bitmap ret = null;
        if (bitmap != null) {
            // Filtering is off, so scaling uses nearest-pixel sampling without smoothing. Angles
            // that are not right angles enlarge the output to the rotated bounds, roughly 141
            // pixels square for a 100 by 100 source at 45 degrees.
            ret = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat,
                    false);
        }
        return ret;
    }

    public static final Bitmap readBitmapFromAssets(final Context context,
            final String subDir, final String pic) {
        Bitmap ret = null;

        if (context != null) {
            final AssetManager am = context.getAssets();
            if (am != null) {
                if (!StringUtils.isEmpty(pic)) {
                    String[] fls = null;
                    String _subDir = null;
                    // A null subDir lists the asset root, whose files open without a separator.
                    if (subDir == null) {
                        _subDir = "";
                    } else {
                        _subDir = subDir;
                    }
                    try {
                        // Listing first means only an exact match to a listed entry is opened; the
                        // loop stops at the first match, and no match or a failed listing returns
                        // null.
                        fls = am.list(_subDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (fls != null) {
                        for (int i = 0; i < fls.length; ++i) {
                            if (fls[i] != null) {
                                if (fls[i].equals(pic)) {
                                    InputStream is = null;
                                    try {
                                        is = am.open(_subDir.length() > 0 ? _subDir + File.separator + fls[i] : fls[i]);
                                        // A stream that does not decode as an image yields null
                                        // without an exception.
                                        ret = BitmapFactory.decodeStream(is);
                                    } catch (final IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        FtStreamHelper.close(is);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Decodes every entry of one asset directory into a map keyed by bare file name. A failed
     * listing returns null and an empty directory returns an empty map. An entry that cannot be
     * opened is skipped, while one that opens but does not decode is stored with a null value.
     */
    public static final HashMap readBitmapFromAssets(final Context context, final String subDir) {
        HashMap<String, Bitmap> ret = null;

        if (context != null) {
            final AssetManager am = context.getAssets();
            if (am != null) {
                String[] fls = null;
                String _subDir = (subDir == null ? "" : subDir);
                try {
                    fls = am.list(_subDir);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (fls != null) {
                    // Sized to the listing so the map need not grow while filling.
                    ret = new HashMap<String, Bitmap>(fls.length);
                    for (int i = 0; i < fls.length; ++i) {
                        if (fls[i] != null) {
                            InputStream is = null;
                            try {
                                // entries listed from a sub directory are opened by their full path
                                is = am.open(_subDir.length() > 0 ? _subDir + File.separator + fls[i] : fls[i]);
                                ret.put(fls[i], BitmapFactory.decodeStream(is));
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

        return ret;
    }

    public static final Bitmap readBitmapFromByteArray(final byte[] picBytes) {
        Bitmap ret = null;
        if (picBytes != null) {
            if (picBytes.length > 0) {
                // Returns null for a null or empty array, and for bytes that do not decode.
                ret = BitmapFactory.decodeByteArray(picBytes, 0, picBytes.length);
            }
        }
        return ret;
    }

    public static final Bitmap readBitmapFromResId(final Context context, final int resId) {
        Bitmap ret = null;
        if (context != null) {
            Resources res = context.getResources();
            if (res != null) {
                ret = BitmapFactory.decodeResource(res, resId);
            }
        }

        return ret;
    }

    public static final Bitmap readBitmapFromResId(final Context context,
            final String drawableName) {
        Bitmap ret = null;
        if (context != null) {
            Resources res = context.getResources();
            if (res != null) {
                // getIdentifier returns 0 for an unknown name, which yields null instead of a
                // decode attempt.
                final int id = res.getIdentifier(drawableName, "drawable", context.getPackageName());
                if (id != 0) {
                    ret = BitmapFactory.decodeResource(res, id);
                }
            }
        }

        return ret;
    }

    public static final Bitmap reverseBitmapColor(final Bitmap srcBitmap) {
        Bitmap ret = null;
        if (srcBitmap != null) {
            // Holds all pixels at once as width times height ints, e.g. 4 MB for a 1000 by 1000
            // bitmap.
            int[] pixels = new int[srcBitmap.getWidth() * srcBitmap.getHeight()];
            srcBitmap.getPixels(pixels, 0, srcBitmap.getWidth(), 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());

            for (int i = 0; i < pixels.length; ++i) {
                // Inverting flips all four channels and the XOR flips alpha back, so colour
                // inverts while alpha is kept, e.g. 0xFF102030 becomes 0x00EFDFCF and then
                // 0xFFEFDFCF.
                pixels[i] = (~pixels[i]) ^ 0xFF000000;
            }

            // The result is always ARGB_8888, whatever the source config.
            ret = Bitmap.createBitmap(pixels, srcBitmap.getWidth(), srcBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }

        return ret;
    }

    public static final Bitmap rorateBitmap135(final Bitmap srcBitmap) {
        return rotateBitmapByDegrees(srcBitmap, 135);
    }

    public static final Bitmap rorateBitmap180(final Bitmap srcBitmap) {
        return rotateBitmapByDegrees(srcBitmap, 180);
    }

    public static final Bitmap rorateBitmap225(final Bitmap srcBitmap) {
        return rotateBitmapByDegrees(srcBitmap, 225);
    }

    public static final Bitmap rorateBitmap270(final Bitmap srcBitmap) {
        return rotateBitmapByDegrees(srcBitmap, 270);
    }

    public static final Bitmap rorateBitmap315(final Bitmap srcBitmap) {
        return rotateBitmapByDegrees(srcBitmap, 315);
    }

    public static final Bitmap rorateBitmap45(final Bitmap srcBitmap) {
        return rotateBitmapByDegrees(srcBitmap, 45);
    }

    public static final Bitmap rorateBitmap90(final Bitmap srcBitmap) {
        return rotateBitmapByDegrees(srcBitmap, 90);
    }

    public static final Bitmap scaleBitmap(final Bitmap bitmap, final float scale) {
        Matrix mat = new Matrix();
        // The same factor on both axes keeps the aspect ratio; unlike the other scale methods, the
        // factor itself is not checked here.
        mat.postScale(scale, scale);

        return transformBitmap(bitmap, mat);
    }

    public static final Bitmap scaleBitmapToFillRect(final Bitmap bitmap, final int width,
            final int height) {
        Bitmap ret = null;
        if (bitmap != null && width > 0 && height > 0) {
            final int _width = bitmap.getWidth();
            final int _height = bitmap.getHeight();
            if (_width > 0 && _height > 0) {
                // Each axis gets its own factor, so the output matches the target exactly and the
                // aspect ratio may change, e.g. 200 by 100 into 100 by 100 gives factors 0.5 and
                // 1.0.
                float scaleX = (float) width / (float) _width;
                float scaleY = (float) height / (float) _height;

                Matrix mat = new Matrix();
                mat.postScale(scaleX, scaleY);

                ret = transformBitmap(bitmap, mat);
            }
        }
        return ret;
    }

    public static final Bitmap scaleBitmapToFitRect(final Bitmap bitmap, final int width,
            final int height) {
        Bitmap ret = null;
        if (bitmap != null && width > 0 && height > 0) {
            final int _width = bitmap.getWidth();
            final int _height = bitmap.getHeight();
            if (_width > 0 && _height > 0) {

                Matrix mat = new Matrix();
                float scaleWidth = (float) width / (float) _width;
                float scaleHeight = (float) height / (float) _height;
                // The smaller factor keeps the aspect ratio and the whole image inside the rect,
                // e.g. 200 by 100 into 100 by 100 uses 0.5 and gives 100 by 50.
                float scale = Math.min(scaleWidth, scaleHeight);

                mat.postScale(scale, scale);

                ret = transformBitmap(bitmap, mat);
            }
        }
        return ret;
    }

    public static final Bitmap scaleBitmapToFitWidth(final Bitmap bitmap, final int width) {
        Bitmap ret = null;
        if (bitmap != null && width > 0) {
            int _width = bitmap.getWidth();

            if (_width > 0) {
                // The height follows the same factor, e.g. 200 by 100 at width 50 uses 0.25 and
                // gives 50 by 25.
                float scale = (float) width / (float) _width;

                Matrix mat = new Matrix();
                mat.postScale(scale, scale);
                ret = transformBitmap(bitmap, mat);
            }
        }
        return ret;
    }

    public static final Bitmap scaleBitmapWidth(final Bitmap bitmap, final int width) {
        Bitmap ret = null;
        if (bitmap != null && width > 0) {
            int _width = bitmap.getWidth();
            if (_width > 0) {
                float scaleX = (float) width / (float) _width;
                Matrix mat = new Matrix();
                // Only the width changes; a factor of 1 keeps the height, so the aspect ratio
                // changes.
                mat.postScale(scaleX, 1.0f);

                ret = transformBitmap(bitmap, mat);
            }
        }
        return ret;
    }
}
