/*
 * Installs itself as the process-wide default uncaught-exception handler and turns each crash into
 * a short error report. init stores the Context and saves the previous default handler before
 * replacing it. On a crash, uncaughtException prints the throwable's stack trace into a string.
 * parseStackTrace then cuts it into an exception type and a bounded content text, kept in instance
 * fields, and ReportManager.reportError queues the upload. Afterwards the saved handler, if there
 * is one, still receives the crash.
 */
package mobi.zendanix.tj.crash;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import mobi.zendanix.tj.report.ReportManager;
import mobi.zendanix.tj.util.Logger;

/**
 * 自定义异常处理的接口
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CustomCrashHandler";
	private static final String STORAGE_PATH = Environment
			.getExternalStorageDirectory().toString();
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and never returns
	 * null.
	 */
	private static CrashHandler INSTANCE = new CrashHandler();
	private Context context;

	// 异常处理器
	private Thread.UncaughtExceptionHandler defaultHandler;
	//stackTrace
	private String stackTrace = "";
	private String content = "";
	private String exceptionType = "";

	// 私有化防止外部创建
	private CrashHandler() {
	}

	/**
	 * 获取单例对象
	 */
	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * Guards against re-entry. Once set, any later uncaught exception on any thread returns at
	 * once, without reporting and without reaching the saved handler. Nothing ever clears it.
	 */
	private boolean handlingCrash = false; 

	/**
	 * 重写异常交由系统处理方法
	 */
	@Override
	public void uncaughtException(Thread t, Throwable ex) {

		try {
			if (handlingCrash) { 
				return; 
			}
			handlingCrash = true; 
			
			// reportCrash returns false on every path, so the saved handler is always called after
			// reporting. The upload runs on another thread, and this 1000 ms pause comes before
			// the saved handler gets the crash.
			if (!reportCrash(ex)) {
				if (defaultHandler != null) {
					Thread.sleep(1000);
					defaultHandler.uncaughtException(t, ex);
				}
			}
			
		} catch (Exception e) {
			// Any Exception from reporting lands here, including InterruptedException from the
			// sleep. It is printed and logged, and the saved handler is then not called.
			e.printStackTrace();
			
			Logger.info("CustomCrashHandler inner Exception");
		}
	}

	/**
	 * A null throwable skips reporting. Otherwise the text goes through buildCrashInfo and
	 * parseStackTrace, and the next step reads their results from the exceptionType and content
	 * fields.
	 */
	private boolean reportCrash(Throwable ex) {
		if (ex == null) {
			// 没有异常信息，return
			return false;
		}
		stackTrace = buildCrashInfo(ex);
		parseStackTrace(stackTrace);
		
		// Uses the Context stored by init, so init must have run before a crash reaches this
		// point.
		ReportManager.getInstance(context).reportError(exceptionType,content);
		
		return false;
	}
	/**
	 * @param stackTrace
	 * 获取的Exception，包括 exceptionType 和 content
	 * content 取前30行以及 Caused by 之后的最多30行，最长8192个字符
	 * exceptionType 超过100个字符时记为 java.lang.RuntimeException
	 */
	private void parseStackTrace(String stackTrace) {
			try{
				if (TextUtils.isEmpty(stackTrace)) {
					exceptionType="java.lang.RuntimeException";
					content="java.lang.RuntimeException";
					return;
				}
				String[] crashDetail = stackTrace.split("\n");
				if (crashDetail == null) {
					exceptionType="java.lang.RuntimeException";
					content="java.lang.RuntimeException";
					return;
				}
				
				// Keeps at most the first 30 lines; a 12-line trace is copied whole.
				int headLines = Math.min(crashDetail.length, 30);
				for (int i = 0; i < headLines; i++) {
					content += crashDetail[i] + "\n";
				}
				String causeTag = "Caused by:";
				int index=0;
				int causeLine=-1;
				boolean caused_by_found=false;
				for (int i = 0; i < crashDetail.length; i++) {
					String oneLine=crashDetail[i];
					index = oneLine.indexOf(causeTag);
					// Only the first Caused by line counts; later nested causes are treated as
					// plain lines.
					if(!caused_by_found && -1 != index){
						if(i>=headLines){
							content += oneLine + "\n";
						}
						caused_by_found =true;
						causeLine=i;
						int e_index = oneLine.indexOf("Exception");
						if(-1 != e_index){
							exceptionType =oneLine.substring (index+causeTag.length()+1,e_index+"Exception".length());
						}else{
							 e_index = oneLine.indexOf("Error");
							if(-1 != e_index){
								exceptionType =oneLine.substring (index+causeTag.length()+1,e_index+"Error".length());
							}
							else
								exceptionType =oneLine.substring (index+causeTag.length()+1);
						}
					}
					if(caused_by_found){
						// Appends up to 29 lines after the cause line, skipping any already copied
						// among the first 30.
						if(i>=headLines && i>causeLine  && i<causeLine+30){
							content += oneLine + "\n";
						}
					}
					// Before a cause is found, each line containing Exception overwrites
					// exceptionType with its text up to that word, so the last such line wins. A
					// later cause line replaces it.
					if(!caused_by_found){
						int e_index = oneLine.indexOf("Exception");
						if(-1 != e_index){
							exceptionType =oneLine.substring (0,e_index+"Exception".length());
						}
					}
				}
				if(TextUtils.isEmpty(content)){
					content="java.lang.RuntimeException";
				}
				// Drops the trailing newline before the 8192-character cap is applied.
				if(content.endsWith("\n")){
					content=content.substring(0,content.length()-1);
				}
				if(TextUtils.isEmpty(content)){
					content="java.lang.RuntimeException";
				}else{
					if(content.length()>8192){
						content=content.substring(0,8192);
					}
				}
				if(TextUtils.isEmpty(exceptionType)){
					exceptionType="java.lang.RuntimeException";
				}else{
					// A type longer than 100 characters falls back to java.lang.RuntimeException,
					// as an empty one does.
					if(exceptionType.length()>100){
						exceptionType="java.lang.RuntimeException";
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				exceptionType="java.lang.RuntimeException";
				content="java.lang.RuntimeException";
				return;
			}
	}

	/**
	 * Must run before any crash. It supplies the Context used for reporting and saves the previous
	 * default handler, which is chained to afterwards.
	 */
	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	/**
	 * stackTrace
	 * 
	 * @param ex
	 *            异常
	 * @return String stackTrace
	 */
	private String getStackTrace(Throwable ex) {
		
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		// The printed trace includes the Caused by sections that parseStackTrace searches; the
		// same text is also written to logcat.
		ex.printStackTrace(pw);
		pw.close();
		Log.e("CustomCrashHandler",writer.toString());
		return writer.toString();
	}

	private String buildCrashInfo(Throwable ex) {
		StringBuffer crashInfo = new StringBuffer();

		crashInfo.append(getStackTrace(ex));

		return crashInfo.toString();
	}

}
