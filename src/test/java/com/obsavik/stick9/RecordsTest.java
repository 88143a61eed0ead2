/*
 * Exercises the bridge calls that keep the page's records as text files in the files dir: appends
 * with a separator, overwrites, loads that fall back to an asset, deletion of a record and its
 * per-record files, and the catchme and math progress files. read idles the looper first, so
 * posted writes have finished before a file is checked.
 */
package com.obsavik.stick9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class RecordsTest extends BridgeTest {

	@Test
	public void recordsAppendAndLoad() throws Exception {
		app.saveWork("work.txt", "1|walk");
		app.saveWork("work.txt", "2|run");
		app.loadWork("work.txt", 1);
		// saveWork appends the text plus "@~@"; loadWork in mode 1 hands the whole file to
		// changeWork, trailing separator included.
		assertEquals("javascript:changeWork('1|walk@~@2|run@~@')", lastUrl());
		app.saveWork4("work4.txt", "a", 0);
		app.saveWork4("work4.txt", "b", 1);
		// saveWork4 appends with "@@~@@" instead, for both 0 and 1 as the last argument, and
		// answers saveWork().
		assertEquals("a@@~@@b@@~@@", read("work4.txt"));
		assertEquals("javascript:saveWork()", lastUrl());
	}

	@Test
	public void overwritesListOnlyWhenAsked() throws Exception {
		app.saveWork("work.txt", "1|walk");
		app.saveWork2("work.txt", "2|run", false);
		// saveWork2 replaces the whole file; with false it sends no callback, so the last URL is
		// still the start page.
		assertEquals("2|run", read("work.txt"));
		assertTrue(lastUrl().startsWith("file:"));
		app.saveWork2("work.txt", "3|swim", true);
		assertEquals("javascript:listWork()", lastUrl());
		assertEquals("3|swim", read("work.txt"));
	}

	@Test
	public void overwriteByGubunFoldsSeparatorsOrWritesNothing() throws Exception {
		// With gubun 3 the doubled separator "@@~@@@@~@@" is folded to one before the file is
		// replaced, giving "a@@~@@b" and listWork3().
		app.saveWork3("month.txt", "a@@~@@@@~@@b", 3);
		assertEquals("javascript:listWork3()", lastUrl());
		assertEquals("a@@~@@b", read("month.txt"));
		app.saveWork3("month.txt", "c", 9);
		// Gubun 9 writes nothing and answers listWork2 with an empty string.
		assertEquals("javascript:listWork2('')", lastUrl());
		assertEquals("a@@~@@b", read("month.txt"));
	}

	@Test
	public void loadFallsBackToTheAsset() {
		// intro.html is not in the files dir, so the asset of that name is read; mode 8 answers
		// through changeWorkList.
		app.loadWork("intro.html", 8);
		assertTrue(lastUrl().startsWith("javascript:changeWorkList('<!DOCTYPE html>"));
	}

	@Test
	public void deleteDropsTheRecordAndItsFilesOnly() throws Exception {
		app.saveWork("work.txt", "1|walk");
		app.saveWork("work.txt", "2|run");
		String[] related = {"1_work_info.txt", "1_work.txt", "1_this_month.txt", "1_last_month.txt", "1_setting.txt"};
		for(String name : related) {
			write(file(name), new byte[] {1});
		}
		File kept = write(file("2_work.txt"), new byte[] {1});
		File outside = write(new File(activity.getFilesDir().getParentFile(), "x_work.txt"), new byte[] {1});
		// Removes the record "1|walk" from work.txt and the five 1_ files; 2_work.txt stays, and
		// the remaining record is left with no trailing separator.
		app.delWork("work.txt", "1", 1);
		assertEquals("javascript:deleteWork()", lastUrl());
		assertEquals("2|run", read("work.txt"));
		for(String name : related) {
			assertFalse(name, file(name).exists());
		}
		assertTrue(kept.exists());
		// An id of "../x" would name x_work.txt in the parent folder; the test expects that file
		// to survive.
		app.delWork("work.txt", "../x", 0);
		lastUrl();
		assertTrue(outside.exists());
		// initWork removes the record file itself.
		app.initWork("work.txt");
		lastUrl();
		assertFalse(file("work.txt").exists());
	}

	@Test
	public void catchmeProgress() throws Exception {
		app.saveWork_catchme("3-1");
		app.saveWork_catchme("4-2");
		assertEquals("javascript:listWork_catchme()", lastUrl());
		assertEquals("3-1@~@4-2@~@", read("work_catchme.txt"));
		// saveWork2_catchme replaces the file, which still ends in "@~@".
		app.saveWork2_catchme("5-0");
		app.loadWork_catchme();
		assertEquals("javascript:changeWork_catchme('5-0@~@')", lastUrl());
	}

	@Test
	public void mathProgress() throws Exception {
		app.saveWork_math("2-1-0-0-0");
		app.saveWork_math("0-1-0");
		// saveWork_math appends each record unchanged, followed by "@~@".
		assertEquals("2-1-0-0-0@~@0-1-0@~@", read("work_math.txt"));
		app.saveWork2_math("");
		app.loadWork_math();
		// After an empty save, loadWork_math answers '1-0-0-0-0@~@0-0-0' rather than an empty
		// string.
		assertEquals("javascript:changeWork_math('1-0-0-0-0@~@0-0-0')", lastUrl());
	}
}
