/*
 * Static helpers that read, write, list and delete files under a directory path. Reads go through
 * getExistsFile, which creates the directory and an empty file when they are missing. Saves go
 * through getNewFile, which replaces an existing file with an empty one. Both join the path and
 * the name with a single separator. Failures are logged and returned as null or false rather than
 * thrown.
 */
package com.brarelix.sdk.base.file;

import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.tool.FtStreamHelper;
import com.brarelix.sdk.base.tool.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件管理器
 */
public class FtFile {

	private static final String TAG = FtFile.class.getSimpleName();

	private static final void createDirectory(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) { // 目录不存在
			try {
				file.mkdirs();
			} catch (Exception e) {
				Logger.info(TAG, e);
			}
		}
	}

	/**
	 * 删除一个文件
	 */
	public static final boolean deleteFile(File file) {
		if (file == null) {
			return false;
		}
		return file.delete();
	}

	/**
	 * 从一个文件取出内容
	 */
	public static final byte[] getDataFromFile(String path, String fileName) {
		byte[] result = null;
		if (StringUtils.isEmpty(path) || StringUtils.isEmpty(fileName)) {
			return result;
		}
		// This creates the directory and an empty file if they are missing, so reading an absent
		// file does not return null at this step.
		File file = getExistsFile(path, fileName);
		if (file == null) {
			return result;
		}
		try {
			file.setLastModified(System.currentTimeMillis());
		} catch (IllegalArgumentException e) {
			Logger.warn(TAG, e);
		} catch (SecurityException e) {
			Logger.warn(TAG, e);
		}
		InputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			Logger.warn(TAG, e);
			return result;
		}
		try {
			// On any read failure the result stays null, and the stream is closed in the finally
			// block either way.
			result = FtStreamHelper.getContentsFromInputStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FtStreamHelper.close(is);
		}
		return result;
	}

	/**
	 * 将文件从磁盘读出来.
	 * 
	 * @return 如果目录和文件不存在会自动创建
	 */
	public static final File getExistsFile(String path, String fileName) {
		if (StringUtils.isEmpty(path) || StringUtils.isEmpty(fileName)) {
			return null;
		}
		createDirectory(path);
		// With path /a/b and name c.txt the full name is /a/b/c.txt. A path that already ends in
		// the separator, such as /a/b/, gives the same name without a doubled separator.
		boolean slash = !path.endsWith(File.separator);
		String fullName = slash ? path + File.separator + fileName : path + fileName;
		File file = new File(fullName);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			Logger.warn(TAG, e);
		}
		// The File is returned even when createNewFile failed, so callers cannot assume it exists
		// on disk.
		return file;
	}

	/**
	 * 列出一个目录下的所有文件
	 * 
	 * @param path
	 *            -目录
	 */
	public static final File[] listFile(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			return null;
		}
		return dir.listFiles();
	}

	/**
	 * This joins the path and name the same way as getExistsFile, but an existing file is deleted
	 * and recreated so the caller starts from an empty file. The File is returned even when the
	 * delete or the create failed.
	 */
	public static final File getNewFile(String path, String fileName) {

		if (StringUtils.isEmpty(path) || StringUtils.isEmpty(fileName)) {
			return null;
		}
		createDirectory(path);
		boolean slash = !path.endsWith(File.separator);
		String fullName = slash ? path + File.separator + fileName : path + fileName;
		File file = new File(fullName);
		try {
			if (file.exists()) {
				try {
					file.delete();
					file.createNewFile();
				} catch (Exception e) {
					Logger.info(TAG, e);
				}
			} else {
				try {
					file.createNewFile();
				} catch (Exception e) {
					Logger.info(TAG, e);
				}
			}
		} catch (Exception e) {
			Logger.warn(TAG, e);
		}
		return file;
	}

	/**
	 * 保存一个文件,如果文件存在会离开一个新文件
	 * 
	 * @param data
	 *            要保存的数据
	 * @param path
	 *            路径
	 * @param fileName
	 *            文件名字
	 */
	public static final boolean saveDataToFile(byte[] data, String path, String fileName) {
		boolean result = false;
		if (data == null || data.length == 0 || StringUtils.isEmpty(path) || StringUtils.isEmpty(fileName)) {
			return result;
		}
		// getNewFile empties any existing file before the stream opens, so a failed write leaves
		// an empty or partial file, not the old contents.
		File file = getNewFile(path, fileName);
		if (file == null) {
			return result;
		}
		try {
			file.setLastModified(System.currentTimeMillis());
		} catch (IllegalArgumentException e) {
			Logger.warn(TAG, e);
		} catch (SecurityException e) {
			Logger.warn(TAG, e);
		}
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			Logger.warn(TAG, e);
		}
		if (os == null) {
			return result;
		}
		try {
			os.write(data);
			os.flush();
			result = true;
		} catch (IOException e) {
			Logger.warn(TAG, e);
		} finally {
			FtStreamHelper.close(os);
		}
		return result;
	}

}
