/*
 * Stream utilities: a quiet close that logs I/O errors, reading a whole stream into a byte array,
 * and copying a stream to a file in 4096-byte reads with progress reports. Both readers rethrow
 * I/O failures unchecked through sneakyThrow, so callers receive the original IOException instead
 * of a return value. A null input stream is logged and yields null or false.
 */
package com.brarelix.sdk.base.tool;

import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.net.FtHttpDownProgressListener;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

public class FtStreamHelper {

	private static final String TAG = FtStreamHelper.class.getSimpleName();
	
	/**
	 * Close a Closeable.
	 * 
	 * @param closable
	 *            closable object
	 */
	public static final void close(Closeable closable) {
		try {
			if (closable != null) {
				closable.close();
			}
		} catch (IOException e) {
			Logger.warn(TAG, e);
		}
	}

	/**
	 * Loops until read reports no more bytes; the stream is not closed here, so the caller keeps
	 * ownership of it.
	 */
	public static final byte[] getContentsFromInputStream(
			InputStream streamIn) {
		Logger.verbose(TAG, "getContentsFromInputStream");
		byte[] ret = null;

		if (streamIn != null)  {
			ByteArrayBuffer buffers = new ByteArrayBuffer(0);
			int tmpSize = 4096;
			byte[] buffer = new byte[tmpSize];
			int read = -1;
			try {
				do {
					read = streamIn.read(buffer, 0, buffer.length);
					if (read > 0) {
						buffers.append(buffer, 0, read);
					}
				} while (read > 0);
			} catch (IOException e) {
				throw sneakyThrow(e);
			}

			ret = buffers.toByteArray();
		} else {
			Logger.error(TAG, "getContentsFromInputStream input is null");
		}
		
		return ret;
	}
	
	public static final boolean getDataFromInputStreamToFile(
			InputStream streamIn, 
			FileOutputStream out, 
			FtHttpDownProgressListener listener) {
		
		Logger.verbose(TAG, "getDataFromInputStreamToFile");
		boolean ret = false;

		if (streamIn != null)  {
			ByteArrayBuffer buffers = new ByteArrayBuffer(0);
			int tmpSize = 4096;
			byte[] buffer = new byte[tmpSize];
			int read = -1;
			int alreadyDownSize = 0;
			try {
				do {
					read = streamIn.read(buffer, 0, buffer.length);
					if (read > 0) {
						buffers.append(buffer, 0, read);
						alreadyDownSize += read;
						// Bytes gather in memory and are written once more than 100 KB (102400
						// bytes) has built up, giving fewer, larger file writes: after 25 reads of
						// 4096 bytes the buffer holds exactly 102400 and stays, and the 26th read
						// brings it to 106496 and triggers the write.
						if (buffers.length() > 100*1024) {
							out.write(buffers.toByteArray());
							buffers.clear();
						}
						if (listener != null) {
							listener.onDownProgressChanged(alreadyDownSize);
						}
					}
				} while (read > 0);
				
				// Writes whatever remains below the threshold; the listener's finish callback runs
				// only after this write and the flush succeed.
				out.write(buffers.toByteArray());
				out.flush();
			} catch (IOException e) {
				throw sneakyThrow(e);
			}
			if (listener != null) {
				listener.onDownFinished();
			}
			ret = true;

		} else {
			Logger.error(TAG, "getContentsFromInputStream input is null");
		}
		
		return ret;
	}

	// rethrows the I/O error to the caller without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
