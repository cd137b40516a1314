/*
 * Passes every uncaught exception it receives to CrashReporter.handleCrash.
 */
package com.elvorix.crash;

final class UncaughtHandler implements Thread.UncaughtExceptionHandler {

    public final void uncaughtException(final Thread thread, final Throwable mErr) {
        CrashReporter.handleCrash(thread, mErr);
    }
}
