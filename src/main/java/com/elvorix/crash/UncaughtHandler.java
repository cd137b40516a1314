package com.elvorix.crash;

final class UncaughtHandler implements Thread.UncaughtExceptionHandler {

    public final void uncaughtException(final Thread serviceThread, final Throwable mErr) {
        CrashReporter.handleCrash(serviceThread, mErr);
    }
}
