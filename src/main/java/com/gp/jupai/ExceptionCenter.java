/*
 * Keeps one app-wide crash handler and turns app-level failures into short on-screen messages.
 * init builds the single instance and records whatever default uncaught-exception handler exists
 * at that moment, and getInstance and getAppExceptionHandler return null until then. In a release
 * build an uncaught exception is logged with a crash report and the process is killed; debuggable
 * builds and null throwables go to the recorded handler. AppException carries a type byte and a
 * code, which ToastException maps to one of the message constants.
 */
package com.gp.jupai;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import com.gp.jupai.common.util.SysUtil;
import com.orhanobut.logger.Logger;

public class ExceptionCenter implements Thread.UncaughtExceptionHandler {

	private Context context;
	private static Thread.UncaughtExceptionHandler mHandler; // 系统默认的UncaughtException处理类
	private static ExceptionCenter instance;

	public final static String RUNTIMEERR = "运行时错误";
	public final static String PARSEERR = "解析错误";
	public final static String IOERR = "读写错误";
	public final static String NETERR = "网络错误";

	private ExceptionCenter(Context ctx) {
		context = ctx;
		// The handler captured here is whichever is default when init runs, so init has to run
		// before this object is installed as the default for delegation to reach the earlier
		// handler.
		mHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static void init(Context ctx) {
		// Each call replaces the instance and captures the default again; the Context given here
		// is used for every toast and crash report.
		instance = new ExceptionCenter(ctx);
	}

	public static Thread.UncaughtExceptionHandler getAppExceptionHandler() {
		return instance;
	}

	public static ExceptionCenter getInstance() {
		return instance;
	}

	public void ToastException(AppException e) {
		String errStr = null;
		// TYPE_RUN and any type outside the four constants get the runtime message; network errors
		// append the code, e.g. code 404 shows NETERR followed by 404.
		switch (e.getType()) {
		case AppException.TYPE_RUN:
		default:
			errStr = RUNTIMEERR;
			break;
		case AppException.TYPE_PARSE:
			errStr = PARSEERR;
			break;
		case AppException.TYPE_IO:
			errStr = IOERR;
			break;
		case AppException.TYPE_NETWORK:
			errStr = NETERR + e.getCode();
			break;
		}
		Toast.makeText(context, errStr, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ApplicationInfo dbgInfo = context.getApplicationInfo();
		// A set FLAG_DEBUGGABLE marks a debug build, whose crashes go to the earlier handler
		// instead of being logged and killed here.
		if (ex != null && (dbgInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
			Logger.d(ex.toString());
			Logger.d(getCrashReport(ex));
			// Once logged, the process that failed is ended rather than left running broken.
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			mHandler.uncaughtException(thread, ex);
		}
	}

	private String getCrashReport(Throwable ex) {
		PackageInfo pinfo = SysUtil.getPackageInfo(context);
		StringBuffer exceptionStr = new StringBuffer();
		exceptionStr.append("Version: " + pinfo.versionName + "(" + pinfo.versionCode + ")" + "\n");
		exceptionStr.append("Android: " + android.os.Build.VERSION.RELEASE + "(" + android.os.Build.MODEL + ")" + "\n");
		exceptionStr.append("Exception: " + ex.getMessage() + "\n");
		StackTraceElement[] elements = ex.getStackTrace();
		for (int i = 0; i < elements.length; i++) {
			exceptionStr.append(elements[i].toString() + "\n");
		}
		return exceptionStr.toString();
	}

	public static class AppException extends Exception {
		public final static byte TYPE_NETWORK = 0x01;
		/**
		 * Shifting 1 left gives 2, so the four types are 1 to 4 and distinct, which the switch in
		 * ToastException needs.
		 */
		public final static byte TYPE_PARSE = TYPE_NETWORK << 1;
		public final static byte TYPE_IO = 0x03;
		public final static byte TYPE_RUN = 0x04;

		private byte type;
		private int code;
		private Exception e;

		public byte getType() {
			return this.type;
		}

		public int getCode() {
			return this.code;
		}

		private AppException(byte type, int code, Exception e) {
			this.type = type;
			this.code = code;
			this.e = e;
		}

		public static AppException http(int code, Exception e) {
			return new AppException(TYPE_NETWORK, code, e);
		}

		public static AppException io(Exception e) {
			return new AppException(TYPE_IO, 0, e);
		}

		public static AppException parse(Exception e) {
			return new AppException(TYPE_PARSE, 0, e);
		}

		public static AppException run(Exception e) {
			return new AppException(TYPE_RUN, 0, e);
		}
	}
}
