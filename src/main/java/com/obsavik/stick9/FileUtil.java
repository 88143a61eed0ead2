/*
 * Thin wrappers over java.io.File: a buffered byte copy to a path, a directory listing and a
 * delete, each handing the platform call's result or exception straight back to the caller.
 */
package com.obsavik.stick9;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	//파일 복사
	public static void copyFile(final File source, final String targetPath) throws IOException {
		// Both streams close when the block ends, even if a read or write throws; an existing file
		// at targetPath is truncated and overwritten.
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(targetPath)) {
			byte[] buffer = new byte[8192];
			int len;
			while((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		}
	}

	//폴더 안 파일 이름 목록
	public static String[] getList(final File dir) {
		// File.list gives null, not an empty array, when dir is not a directory or cannot be read.
		return dir.list();
	}

	//파일 삭제
	public static boolean deleteFile(final File file) {
		// False rather than an exception when the file cannot be removed.
		return file.delete();
	}
}
