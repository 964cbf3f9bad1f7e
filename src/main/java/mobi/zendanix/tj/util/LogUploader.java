/*
 * Appends one log entry to a private app file. When a size rule or the caller asks, it also zips
 * that file and hands it to HttpUploader. The returned string tells which step ended the call,
 * such as record success, upload success or a named error stage.
 */
package mobi.zendanix.tj.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

public class LogUploader {
	/**
	 * 日志的压缩和上传
	 * 
	 * @param logFileName
	 *            日志文件名称
	 * @param zipFileName
	 *            压缩文件名称
	 * @param logMsg
	 *            日志信息
	 * @param uploadNow
	 *            true:立即压缩上传；false:压缩文件未达到32KB且日志未达到512KB时仅记录
	 * @return 日志提交信息
	 */
	public static String zipAndUpload(Context context, String logFileName,
			String zipFileName, String logMsg, boolean uploadNow,String uploadUrl,HttpUploader.UploadCallback uploadCallback) {
		String response = "";
		String dirPath = "";
		String logPath = "";
		try {
			// 将tj数据放入文件
			FileOutputStream out = context.openFileOutput(logFileName,
					Context.MODE_APPEND);
			// Writes in the platform default charset. A null message throws here, and the call
			// returns create file error.
			out.write(logMsg.getBytes());
			out.close();

			dirPath = context.getFilesDir().getPath();
			logPath = dirPath + File.separator + logFileName;
		} catch (Exception e) {
			e.printStackTrace();
			return "create file error";
		}

		// 文件是否达到上传要求
		File logFile;
		File zipFile;
		boolean needUpload = true;
		try {
			logFile = new File(logPath);
			if (logFile.exists() && logFile.isFile()) {
				long length = logFile.length();
				Logger.debug(logFileName + " length:" + length);
				// An empty log file stops the call here without uploading; this happens when an
				// empty message is appended and no earlier data exists.
				if (length == 0) {
					return "tj data is null ";
				}
				// Example: with uploadNow false, a 100 KB log and a 10 KB zip are only recorded,
				// while a 600 KB log forces an upload.
				if (length >= 1024 * 512) {
					uploadNow = true;
				}
			}

			zipFile = new File(dirPath, zipFileName);
			// The zip is created empty if it is missing, so on first use its length is 0 and
			// uploadNow decides.
			if (!zipFile.exists()) {
				zipFile.createNewFile();
			}
			if (zipFile.exists() && zipFile.isFile()) {
				long length = zipFile.length();
				Logger.debug(zipFileName + " length:" + length);
				// A zip of 32 KB or more triggers an upload whatever uploadNow says.
				if (length < 1024 * 32) {
					needUpload = uploadNow;
				}
			} else {
				needUpload = uploadNow;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "create zip error";
		}

		if (needUpload) {
			try {
				// 压缩日志文件
				ZipUtils.zip(logPath, zipFile.getAbsolutePath());
				if (zipFile.exists() && zipFile.isFile()) {
					long length = zipFile.length();
					Logger.debug(zipFileName + " length:" + length);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "zip error";
			}

			// 日志文件上传
			if (HttpUploader.upload(logFile, zipFile, uploadUrl,
					uploadCallback) == null) {
				// A null result from HttpUploader.upload counts as a failure.
				response = "upload fail";
			} else {
				response = "upload success";
			}
		} else {
			response = "record success";
		}
		return response;
	}
}
