/*
 * Reports an uncaught exception by printing its stack trace, then passing the exception's summary
 * and the trace text to the launcher's compareText as the dialog's title and message.
 */
package com.dallelor.ninjaprivate.desktop.handler;

import com.dallelor.ninjaprivate.desktop.DesktopLauncher;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Reports an exception that nothing caught through the launcher's error box.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
	private final DesktopLauncher launcher;

	public MyCrashHandler(DesktopLauncher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		StringWriter trace = new StringWriter();
		// The trace is printed again, into a StringWriter this time, so it can be passed on as a
		// string.
		ex.printStackTrace(new PrintWriter(trace));
		launcher.compareText(ex.toString(), trace.toString());
	}
}
