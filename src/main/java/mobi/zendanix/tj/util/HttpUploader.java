/*
 * Streams a zip file as a POST body, reads the reply only on HTTP 200, and parses it with
 * JsonResultParser. The parsed code decides whether the batch files are deleted and which callback
 * runs.
 */
package mobi.zendanix.tj.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;


import mobi.zendanix.sdk.util.HttpsUtil;
import mobi.zendanix.tj.model.TjEventResult;
import mobi.zendanix.tj.parser.JsonResultParser;

/**
 * Uploads a zipped batch of records: the zip is the raw body of a POST (application/zip). The
 * server answers {"ret":1} once it has kept the records; then the batch's text file and zip are
 * deleted, so the next batch starts empty. On any other outcome both stay for a later upload.
 */
public class HttpUploader {

	public interface UploadCallback {
		void onSuccess();

		void onFailure();
	}

	/**
	 * Runs on the calling thread. Returns the server's reply, or null when the upload failed.
	 */
	public static String upload(File logFile, File zipFile, String url, UploadCallback callback) {
		String body = null;
		HttpURLConnection connection = null;
		try {
			// The whole body is written before the response code is read, because reading the code
			// sends the request.
			connection = HttpsUtil.openPost(url, "application/zip");
			OutputStream out = connection.getOutputStream();
			FileInputStream in = new FileInputStream(zipFile);
			// One 4096-byte buffer serves both the upload and the reply read.
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			// Any other status leaves body null, which the check below treats as failure.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream reply = connection.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				while ((n = reply.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
				reply.close();
				body = bytes.toString("UTF-8");
			}
		} catch (Exception e) {
			// An exception is only logged. Control falls through with body still null, so the
			// failure path below runs.
			Logger.printException(e);
		} finally {
			if (connection != null) {
				// Runs on every path, whether the upload succeeded or threw.
				connection.disconnect();
			}
		}
		Logger.debug("upload " + url + " -> " + body);
		// Parsing runs even when body is null. Only a non-null result carrying the success code
		// counts as success.
		TjEventResult result = new JsonResultParser().parseResult(body);
		if (result != null && result.getCode() == TjConstants.RESULT_CODE.SUCCESS) {
			// Both files are gone before onSuccess runs; the results of delete are not checked.
			logFile.delete();
			zipFile.delete();
			callback.onSuccess();
			return body;
		}
		// Reached for network errors, non-200 status codes and non-success replies alike.
		callback.onFailure();
		return null;
	}
}
