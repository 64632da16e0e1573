/*
 * File-system helpers for probing external storage and preparing directories.
 */
package com.telvefen.os.storage;

import android.os.Environment;

import java.io.File;
import java.util.Date;

/**
 * 存储工具
 */
public final class StorageUtils {
	// 检查sd卡是否可写
	public static boolean canWriteToSdCard() {
		boolean result = false;
		try {
			// The current time in milliseconds keeps the probe file name unique. The result is
			// true whenever create and delete throw nothing, even if createNewFile returned false.
			long currentTime = new Date().getTime();
			File file = new File(new StringBuilder(Environment.getExternalStorageDirectory().toString()).append(File.separator).append("delete").append(currentTime).append(".test").toString());
			result = file.createNewFile();
			file.delete();
			result = true;
		} catch (Exception e) {
		}
		return result;
	}
	
	// 确保目录存在。如果不存在就创建它
	public static boolean ensureDirectory(String dirPath) {
		boolean result = false;
		File desDir = new File(dirPath);
		boolean isExists = desDir.exists();
		if (isExists) {
			boolean isDirectory = desDir.isDirectory();
			if (isDirectory) {
				result = true;
			} else {
				// A plain file at this path is deleted to make room for the directory, and the
				// result is whatever mkdirs reports.
				desDir.delete();
				result = desDir.mkdirs();
			}
		} else {
			result = desDir.mkdirs();
		}
		return result;
	}
}
