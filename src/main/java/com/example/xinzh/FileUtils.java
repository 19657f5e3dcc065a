package com.example.xinzh;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Files on the external storage. createSDFile puts the file in the folder last made by
 * createSDDir (the storage root before that).
 */
public class FileUtils {

	private final String SDPATH;
	private String dirPath;

	public FileUtils() {
		SDPATH = Environment.getExternalStorageDirectory().getPath() + "/";
		dirPath = SDPATH;
	}

	public File createSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		dir.mkdirs();
		dirPath = dir.getPath() + "/";
		return dir;
	}

	public File createSDFile(String fileName) throws IOException {
		File file = new File(dirPath + fileName);
		file.createNewFile();
		return file;
	}
}
