package com.alrara.sksportal;

import android.util.Log;

import timber.log.Timber;

public class LCDebugTree extends Timber.DebugTree {

    @Override
    protected void log(int priority, String tag, String msg, Throwable t) {

        StackTraceElement[] traceElements = new Throwable().getStackTrace();
        // Frame 5 is the logging call site (log, prepareLog, Tree.d, the forest, Timber.d before it);
        // Math.min keeps the index in bounds on a shorter stack.
        StackTraceElement caller = traceElements[Math.min(5, traceElements.length - 1)];
        String callerTag = createStackElementTag(caller);

        tag = "ALRARA_DEBUG " + callerTag + ": " + caller.getLineNumber();
        super.log(priority, tag, msg, t);
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        // Every standard priority passes, so nothing is filtered.
        if (priority == Log.VERBOSE
                || priority == Log.DEBUG
                || priority == Log.INFO
                || priority == Log.WARN
                || priority == Log.ERROR
                || priority == Log.ASSERT) {
            return true;
        }
        return false;
    }
}
