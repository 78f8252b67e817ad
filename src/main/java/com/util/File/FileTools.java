package com.util.File;

import java.io.File;
import java.io.IOException;

public class FileTools {
	/**
	 * The file name in the folder dir, both made when missing.
	 */
	public static File getFileDirAndFileName(String dir, String name) throws IOException {
		File folder = new File(dir);
		if (!folder.exists() && !folder.mkdirs()) {
			throw new IOException("Cannot make " + dir);
		}
		File file = new File(folder, name);
		if (!file.exists()) {
			// An existing file is returned as it is, not emptied.
			file.createNewFile();
		}
		return file;
	}
}
