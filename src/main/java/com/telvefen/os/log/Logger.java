/*
 * Writes tagged messages either to logcat or to a daily file, chosen by logMode. log drops null
 * messages and ignores any mode other than 1 or 2, and file write failures are swallowed.
 */
package com.telvefen.os.log;

import android.util.Log;

import com.telvefen.os.storage.StorageUtils;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Logger {
	private String logTag = "myLog";
	private String logDirectory = null;
	private int logMode = 1; // 1表示直接输出到console，2表示输出到文件
	
	private synchronized void writeToFile(String type, String msg) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The file name is the tag, then the date as yyyy-MM-dd, then .log, so each day gets its
		// own file. The name is appended directly to logDirectory, which therefore has to end with
		// a path separator.
		String logDay = new StringBuilder(logTag).append(today).append(".log").toString();
		String currentTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
		String logTime = new StringBuilder(currentTime).append(" ").append(type).append(" ").append(msg).append("\n").toString();
		boolean isDirectoryOK = StorageUtils.ensureDirectory(logDirectory);
		if (isDirectoryOK) {
			FileWriter out;
			try {
				out = new FileWriter(new StringBuilder(logDirectory).append(logDay).toString(), true);
				out.write(logTime);
				out.close();
			} catch (Exception ex) {
			}
		}
	}
	
	private synchronized void logToConsole(String type, String msg) {
		String logTime = new StringBuilder(type).append(" ").append(msg).toString();
		Log.i(logTag, logTime);
	}
	
	public final void log(String type, String msg) {
		if (msg != null) {
			if (logMode == 1) {
				logToConsole(type, msg);
			} else if (logMode == 2) {
				writeToFile(type, msg);
			}
		}
	}
}
