/*
 * Builds square close-button ImageViews for ads, sized to a tenth of the screen width, and tries
 * several sources in turn for the icon bitmap. The banner and fullscreen variants differ only in
 * the resource name and file they try first. A separate helper averages a color into the class's
 * palette.
 */
package com.brarelix.sdk.ad.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.brarelix.sdk.base.bitmap.BitmapUtils;
import com.brarelix.sdk.base.bitmap.FtBitmapHelper;
import com.brarelix.sdk.base.device.FtDevice;

/**
 * 创建关闭按钮。
 * 
 */
public final class CloseButtons {
	
	private static final int [] palette = new int [] {
		
	};

	// Averages every palette color with the given color, channel by channel.
	public static int[] blendPalette(final int mixColor) {
		int[] ret = new int [palette.length];
		for(int i = 0; i < ret.length; i++) {
			ret[i] = palette[i];
			int am1 = Color.alpha(mixColor);
			int rm1 = Color.red(mixColor);
			int gm1 = Color.green(mixColor);
			int bm1 = Color.blue(mixColor);
			int am2 = Color.alpha(ret[i]);
			int rm2 = Color.red(ret[i]);
			int gm2 = Color.green(ret[i]);
			int bm2 = Color.blue(ret[i]);
			// Integer division truncates: mixing 0xFFFFFFFF with 0xFF000000 gives alpha 255 and
			// 127 for each color channel.
			int am3 = (am1 + am2) / 2;
			int rm3 = (rm1 + rm2) / 2;
			int gm3 = (gm1 + gm2) / 2;
			int bm3 = (bm1 + bm2) / 2;
			ret[i] = Color.argb(am3, rm3, gm3, bm3);
		}
		return ret;
	}
    
    public static final ImageView createCloseButton(Context context) {
    	return createCloseButton(context, 
    			"adclosebutton",
    			"ftad_close_banner.png");
    }
    
    /**
     * Returns null only when context is null; otherwise it returns a view, which stays without an
     * image if every source fails. Sources are tried in order: the named resource, then the given
     * file through loadAssetBitmap, then the platform close icon.
     */
    private static final ImageView createCloseButton(Context context, final String res, final String file) {
    	ImageView img = null;
    	if(context != null) {
    		img = new ImageView(context);
    		img.setBackgroundColor(Color.TRANSPARENT);
    		Bitmap bmp = FtBitmapHelper.readBitmapFromResId(context, res);
    		bmp = BitmapUtils.prepare(null, bmp);
    		// A 1080-pixel-wide screen gives 108, and the bitmap found is then scaled to fill a
    		// 108 by 108 square.
    		int size = FtDevice.getScreenWidth(context) / 10;
    		
    		if(bmp == null) {
    			bmp = BitmapUtils.loadAssetBitmap(
						null,
    					context, 
    					"ftad",
    					file);
    		}
			if(bmp == null) {
				bmp = BitmapUtils.prepare(
						null,
						FtBitmapHelper.readBitmapFromResId(context, 
						android.R.drawable.ic_menu_close_clear_cancel));
			}
			if(bmp != null) {
	    		bmp = BitmapUtils.prepare(
						null, 
						FtBitmapHelper.scaleBitmapToFillRect(bmp, 
									size, 
									size));
	    		img.setImageBitmap(bmp);
			}
    	}
    	return img;
    }

	public static final ImageView createFullscreenCloseButton(Context context) {

		return createCloseButton(context,
				"ftadclosefullscreen",
				"ftad_close_fullscreen.png");
		
	}

}
