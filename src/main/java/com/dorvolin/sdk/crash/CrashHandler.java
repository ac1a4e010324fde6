/*
 * Installs a process-wide handler for uncaught exceptions, kept as one lazily created instance.
 * install() saves the previous default handler and registers this one. On a crash,
 * uncaughtException appends the stack trace, the cause chain, a timestamp and device details to a
 * log file at the external storage root. It then passes the crash to the saved handler and kills
 * the process. If install() never ran, the saved handler stays null, so a crash is only logged and
 * the process killed.
 */
package com.dorvolin.sdk.crash;

import android.os.Environment;
import android.util.Log;

import com.dorvolin.sdk.util.DeviceInfo2;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	// volatile 保证多线程下单例实例的可见性
	private static volatile CrashHandler instance = null;
	/**
	 * 程序默认的异常处理器
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	// 单例
	public static CrashHandler getInstance() {
		// The outer check skips the lock once the instance exists; the inner check under the lock
		// stops two threads that both saw null from each creating an instance.
		if (instance == null) {
			synchronized (CrashHandler.class) {
				if (instance == null) {
					instance = new CrashHandler();
				}
			}
		}
		return instance;
	}

	/**
	 * 安装
	 */
	public void install() {
		// This must be read before the next line, or it would capture this handler itself and
		// forwarding would call back into it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}


	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	@Override
	public void uncaughtException(Thread thread, final Throwable ex) {
		Log.e("min77", "全局异常：" + ex.getMessage());
		if (ex == null && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
			    StringBuffer sb = new StringBuffer();
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                ex.printStackTrace(printWriter);
                Throwable cause = ex.getCause();
                
                // Walks getCause() until it returns null, printing each cause's trace into the
                // same writer after the top-level trace.
                while (cause != null) {
                	cause.printStackTrace(printWriter);
                    cause = cause.getCause();
                }
                // Flushing before the writer is read makes sure all printed text has reached the
                // StringWriter.
                printWriter.flush();
                printWriter.close();
				sb.append(writer.toString());
				String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "sswlLog.log";
				File file = new File(path);
				FileWriter fw = null;
				// A missing file is created and opened fresh; an existing one is opened in append
				// mode so earlier crash entries are kept.
				if (!file.exists()) {
					file.createNewFile();
					fw = new FileWriter(file);
				} else {
					fw = new FileWriter(file, true);// 第二个参数true 追加内容
				}
                Date now = new Date();
				fw.write("\n" + "\n" + " ----------------------------------- " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss aa", Locale.CHINA).format(now) + " ----------------------------------- " + "\n" + "\n" + " ");
				fw.write("version: " + DeviceInfo2.getOsVersion() + "\n cpu: " + DeviceInfo2.getHardware() + "\n product:" + DeviceInfo2.getDeviceName()
				+ "\n model:" + DeviceInfo2.getModel() + "\n");
				fw.write(sb.toString());
				fw.flush();
				fw.close();
				Log.e("min77", "异常信息录入完毕:" + path + " \n ---->" + sb.toString());
			} catch (Exception e) {
				// Write failures are caught here, so forwarding and the process kill below still
				// run.
				e.printStackTrace();
				Log.e("min77", "录入异常:" + e.getMessage());
			}
			// 交给之前安装的处理器(其他崩溃上报与系统处理)
			if (defaultHandler != null) {
				// Forwarding happens only after the log is written, so the entry is already on
				// disk even if the previous handler ends the process itself.
				defaultHandler.uncaughtException(thread, ex);
			}
			// 关闭当前进程
			android.os.Process.killProcess(android.os.Process.myPid());
			// 退出应用
			System.exit(1);
		}
	}
}
