/*
 * Installs a singleton as the process-wide handler for uncaught exceptions. init must run first:
 * it saves the previous default handler and puts this object in its place. On a crash,
 * uncaughtException waits three seconds and then passes the thread and throwable on to that saved
 * handler. If none was saved, the throwable goes no further. Other helpers turn a throwable into
 * text, write it to a timestamped file on external storage, and split the trace into a summary and
 * an exception type, which are kept in fields.
 */
package mobi.zendanix.integrate.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String LOG_TAG = "CustomCrashHandler";

	private static final String EXTERNAL_STORAGE_DIR = Environment.getExternalStorageDirectory().toString();
	/**
	 * Built eagerly when the class loads, so getInstance always returns this same object.
	 */
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;
	/**
	 * stackTrace is set by saveCrashLog; summary and exceptionType are set by parseCrashInfo,
	 * which adds to summary without clearing it first.
	 */
	private String stackTrace = "";
	private String summary = "";
	private String exceptionType = "";
	
	private CrashHandler() {
	}
	
	public static CrashHandler getInstance() {
		return instance;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any exception from the sleep or the handoff is caught and logged, so this handler never
		// throws.
		try {
			if (!shouldIgnore(ex)) {
				if (defaultHandler != null) {
					Log.e("zendanix_debug", "CustomCrashHandler Exception");
					Thread.sleep(3000);
					defaultHandler.uncaughtException(thread, ex);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("zendanix_debug", "CustomCrashHandler inner Exception");
		}
	}
	
	/**
	 * Keeps the first five trace lines as the summary, plus up to four lines after the first
	 * "Caused by:" line. The type comes from that line, skipping its 11-character prefix: for
	 * "Caused by: java.io.IOException: x" the cut runs from 11 to indexOf("Exception")+9 = 30,
	 * giving "java.io.IOException".
	 */
	private void parseCrashInfo(String stackTrace) {
		int exceptionStartIndex = 1;
		int exceptionEndKeyIndex = 5;
		if (TextUtils.isEmpty(stackTrace)) {
			summary = exceptionType = "java.lang.RuntimeException";
			return ;
		}
		String[] lines = stackTrace.split("\n");
		
		if (lines == null) {
			summary = exceptionType = "java.lang.RuntimeException";
			return ;
		}
		
		for (int i=0; i<Math.min(lines.length, exceptionEndKeyIndex); i++) {
			summary += lines[i] + "\n";
		}
	
		boolean caused = false;
		int exceptionEndIndex = -1;
		for (int i=0; i<lines.length; i++) {
			String line = lines[i];
			int causedIndex = line.indexOf("Caused by:");
			if (!caused && -1 != causedIndex) {
				caused = true;
				exceptionEndIndex = i;
				// A "Caused by:" line among the first five is already in the summary, so it is
				// only added when it comes later.
				if (i >= exceptionEndKeyIndex) {
					summary += line + "\n";
				}
				
				int typeEndIndex = line.indexOf("Exception");
				if (-1 != typeEndIndex) {
					exceptionType = line.substring(causedIndex+10+exceptionStartIndex, typeEndIndex + 9);
				} else {
					typeEndIndex = line.indexOf("Error");
					if (-1 != typeEndIndex) {
						exceptionType = line.substring(causedIndex+10+exceptionStartIndex, typeEndIndex + 5);
					} else {
						exceptionType = line.substring(causedIndex+10+exceptionStartIndex);
					}
				}
			}
			
			if (caused && i >= exceptionEndKeyIndex && i > exceptionEndIndex && i < exceptionEndIndex+exceptionEndKeyIndex) {
				summary += line + "\n";
			}
			
			// Until a cause is found, every line containing "Exception" replaces the type with
			// everything up to and including that word, so the last such line wins.
			if (!caused) {
				int typeEndIndex = line.indexOf("Exception");
				if (-1 != typeEndIndex) {
					exceptionType = line.substring(0, typeEndIndex + 9);
				}
			}
		}
		
		if (TextUtils.isEmpty(summary)) {
			summary = "java.lang.RuntimeException";
		}
		if (summary.endsWith("\n")) {
			summary = summary.substring(0, summary.length() - 1);
		}
		if (TextUtils.isEmpty(exceptionType)) {
			exceptionType = "java.lang.RuntimeException";
		} else {
			// A type longer than 100 characters is treated as unusable and falls back to the
			// default.
			if (exceptionType.length() > 100) {
				exceptionType = "java.lang.RuntimeException";
			}
		}	
	}
	
	public void init(Context context) {
		// The old handler must be read before setDefaultUncaughtExceptionHandler replaces it, or
		// there is nothing to delegate to.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Log.e("zendanix_debug", "CustomCrashHandler Exception mDefaultHandler = " + defaultHandler);
		this.context = context;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	private void showToast(final Context context, final String message) {
		// A Toast needs a Looper, so a new thread prepares one. Looper.loop then blocks and keeps
		// that thread alive.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Looper.prepare();
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}).start();
	}
	
	private HashMap<String, String> collectDeviceInfo(Context context) {
		HashMap<String, String> infos = new HashMap<String, String>();
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			pi = null;
		}
		infos.put("versionName", pi.versionName);
		infos.put("versionCode", "" + pi.versionCode);

		infos.put("MODEL", "" + Build.MODEL);
		infos.put("SDK_INT", "" + Build.VERSION.SDK_INT);
		infos.put("PRODUCT", "" + Build.PRODUCT);
		
		return infos;
	}
	
	private String getStackTrace(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		// Closing the PrintWriter flushes it before the StringWriter is read.
		printWriter.close();
		Log.e(LOG_TAG, writer.toString());
		return writer.toString();
	}

	/**
	 * Returns the file path only when external storage is mounted. The path is set before the
	 * write, so it is still returned if writing fails.
	 */
	private String saveCrashLog(Context context, Throwable ex) {
		StringBuffer sb = new StringBuffer();
		sb.append(getStackTrace(ex));
		stackTrace = sb.toString();
		
		String path = null;
		boolean bRet = false;
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			bRet = true;
			File dir = new File(EXTERNAL_STORAGE_DIR + File.separator + "crashLog" + File.separator);
			if (!dir.exists()) {
				// mkdir creates only the last directory, not any missing parents.
				dir.mkdir();
			}
			
			try {
				// The name has one-second resolution, and FileOutputStream truncates, so two
				// crashes in the same second share one file and the later one is kept.
				path = dir.toString() + File.separator + formatTime(System.currentTimeMillis()) + ".log";
				FileOutputStream fos = new FileOutputStream(path);
				fos.write(sb.toString().getBytes());
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bRet ? path : null;
	}
	
	private String formatTime(long time) {
		// Also changes the default time zone for the whole process, which affects all later date
		// formatting, not just this file name.
		System.setProperty("user.timezone", "Asia/Shanghai");
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        TimeZone.setDefault(tz);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		return format.format(new Date(time));
	}
	
	// Filter crash exception need ignore
	private boolean shouldIgnore(Throwable ex) {
		// Always false, so no throwable is ever filtered out.
		return false;
	}
}
