/*
 * Logcat tree whose isLoggable, checked by Timber before log, lets only info, warn, error and
 * assert through, tagged with the caller's line number.
 */
package com.alrara.sksportal;

import android.util.Log;

import timber.log.Timber;

public class LCReleaseTree extends Timber.DebugTree {

    @Override
    protected void log(int priority, String tag, String msg, Throwable t) {

        StackTraceElement[] traceElements = new Throwable().getStackTrace();
        StackTraceElement caller = traceElements[Math.min(5, traceElements.length - 1)];

        // The class name is left out of the tag; only the clamped caller frame's line remains, for
        // example "ALRARA: 42".
        tag = "ALRARA: " + caller.getLineNumber();
        super.log(priority, tag, msg, t);
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        if (priority == Log.INFO
                || priority == Log.WARN
                || priority == Log.ERROR
                || priority == Log.ASSERT) {
            return true;
        }
        return false;
    }
}
