/*
 * Disk cache of image bytes under ftsdk/cache on external storage, one file per URL named by its
 * MD5 hash. put writes through FtFile, and get decodes the stored file with FtBitmapHelper. An
 * empty URL makes put return false and get return null.
 */
package com.brarelix.sdk.base.bitmap;

import android.graphics.Bitmap;
import android.os.Environment;

import com.brarelix.sdk.base.file.FtFile;
import com.brarelix.sdk.base.tool.StringUtils;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 按 URL 存在外部存储上的图片缓存, 跨进程运行保留; get 每次返回新的 Bitmap.
 */
public final class BitmapCache {

	private static final String CACHE_DIR = "ftsdk" + File.separator + "cache";

	public static final boolean put(String url, byte[] data) {
		String name = fileName(url);
		return name != null && FtFile.saveDataToFile(data, cacheDir(), name);
	}

	public static final Bitmap get(String url) {
		String name = fileName(url);
		// A missing file gives null before any read is tried.
		if (name == null || !new File(cacheDir(), name).exists()) {
			return null;
		}
		return FtBitmapHelper.readBitmapFromByteArray(FtFile.getDataFromFile(cacheDir(), name));
	}

	private static final String cacheDir() {
		return new File(Environment.getExternalStorageDirectory(), CACHE_DIR).getPath();
	}

	private static final String fileName(String url) {
		if (StringUtils.isEmpty(url)) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					url.getBytes(StandardCharsets.UTF_8));
			// BigInteger with signum 1 reads the digest as unsigned, and %032x keeps leading
			// zeros, so every name is exactly 32 hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// Without MD5 the name becomes the URL's hashCode in decimal, which may be negative.
			return String.valueOf(url.hashCode());
		}
	}
}
