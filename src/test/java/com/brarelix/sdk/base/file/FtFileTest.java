/*
 * Tests FtFile in a temporary folder. Saving creates missing nested directories and reading
 * refreshes the file's modified time. Listing and deleting work, while empty data and a missing
 * directory are refused.
 */
package com.brarelix.sdk.base.file;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FtFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void savesReadsListsDeletes() {
		String dir = tmp.getRoot() + "/a/b";
		assertTrue(FtFile.saveDataToFile("hello".getBytes(), dir + "/", "f"));
		File f = new File(dir, "f");
		// An old timestamp, so the later check can show that reading moved it forward.
		f.setLastModified(1000000000L);
		assertArrayEquals("hello".getBytes(), FtFile.getDataFromFile(dir, "f"));
		assertTrue(f.lastModified() > 1000000000L);
		assertEquals(f, FtFile.listFile(dir)[0]);
		assertTrue(FtFile.deleteFile(f));
		assertEquals(0, FtFile.listFile(dir).length);
	}

	@Test
	public void rejectsEmptyDataAndMissingDir() {
		String dir = tmp.getRoot().getPath();
		assertFalse(FtFile.saveDataToFile(new byte[0], dir, "e"));
		assertFalse(new File(dir, "e").exists());
		// A missing directory gives null, not an empty array.
		assertNull(FtFile.listFile(dir + "/none"));
	}
}
