/*
 * Tests tool helpers: reading a whole stream, copying a stream to a file with progress callbacks,
 * setting a private field that a superclass declares, and the URL and permission checks in
 * StringUtils.
 */
package com.brarelix.sdk.base.tool;

import static org.junit.Assert.*;

import android.content.Context;

import com.brarelix.sdk.base.net.FtHttpDownProgressListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	/**
	 * The private field sits in the superclass and Child declares none, so setFieldValue must look
	 * beyond the runtime class to find "hidden".
	 */
	static class Base {
		private String hidden = "a";
	}

	static class Child extends Base {
	}

	/**
	 * Pseudo-random bytes seeded with n, so each size gives the same content on every run.
	 */
	static byte[] data(int n) {
		byte[] b = new byte[n];
		new Random(n).nextBytes(b);
		return b;
	}

	@Test
	public void readsWholeStream() {
		byte[] b = data(10000);
		assertArrayEquals(b, FtStreamHelper.getContentsFromInputStream(new ByteArrayInputStream(b)));
		// A null stream gives null rather than an empty array.
		assertNull(FtStreamHelper.getContentsFromInputStream(null));
	}

	@Test
	public void copiesToFileReportingProgress() throws Exception {
		byte[] b = data(150000);
		// seen[0] keeps the last size reported, which must be the full 150000 bytes. seen[1]
		// counts finish calls, which must be exactly one.
		final int[] seen = { 0, 0 };
		File f = File.createTempFile("copy", null);
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		assertTrue(FtStreamHelper.getDataFromInputStreamToFile(new ByteArrayInputStream(b), out,
				new FtHttpDownProgressListener() {
					public void onDownProgressChanged(int size) {
						seen[0] = size;
					}

					public void onDownFinished() {
						seen[1]++;
					}
				}));
		out.close();
		assertArrayEquals(b, Files.readAllBytes(f.toPath()));
		assertEquals(150000, seen[0]);
		assertEquals(1, seen[1]);
		// A null input stream is expected to return false with a null listener. The output stream
		// is already closed at this point.
		assertFalse(FtStreamHelper.getDataFromInputStreamToFile(null, out, null));
	}

	@Test
	public void setsPrivateFieldOfSuperclass() {
		Child c = new Child();
		assertTrue(FtClassTools.setFieldValue(c, "hidden", "b"));
		assertEquals("b", ((Base) c).hidden);
		assertFalse(FtClassTools.setFieldValue(c, "none", "b"));
	}

	@Test
	public void urlAndPermissionRules() {
		assertTrue(StringUtils.isValidUrl("https://h/x?a=1"));
		// Each of these must be rejected: a non-http scheme, a scheme with no host, plain text,
		// and null.
		for (String u : new String[] { "ftp://h/x", "http://", "no url", null })
			assertFalse(u, StringUtils.isValidUrl(u));
		Context c = RuntimeEnvironment.getApplication();
		// The test application is expected to hold INTERNET and not CAMERA.
		assertTrue(StringUtils.hasPermission(c, "android.permission.INTERNET"));
		assertFalse(StringUtils.hasPermission(c, "android.permission.CAMERA"));
	}
}
