/*
 * Timber tree that writes to an SLF4J logger instead of logcat, prefixing each message with the
 * calling class and line taken from the current stack.
 */
package com.alrara.sksportal;

import android.util.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import timber.log.Timber;

public class LCFileTree extends Timber.DebugTree {

    private static Logger logger = LoggerFactory.getLogger(LCFileTree.class);

    @Override
    protected void log(int priority, String tag, String msg, Throwable t) {

        StackTraceElement[] traceElements = new Throwable().getStackTrace();
        // The clamped index picks the caller frame, or the deepest frame when the stack has fewer
        // than six entries.
        StackTraceElement caller = traceElements[Math.min(5, traceElements.length - 1)];
        String callerTag = createStackElementTag(caller);
        // The Timber tag and the Throwable argument are not used; only the message text with this
        // prefix is written.
        String logStr = "ALRARA: " + callerTag + ":" + caller.getLineNumber() + ":" + msg;

        // Verbose and assert entries pass isLoggable but fall into empty cases, so only debug
        // through error reach the file logger.
        switch (priority) {
            case Log.VERBOSE:
                break;
            case Log.DEBUG:
                logger.debug(logStr);
                break;
            case Log.INFO:
                logger.info(logStr);
                break;
            case Log.WARN:
                logger.warn(logStr);
                break;
            case Log.ERROR:
                logger.error(logStr);
                break;
            case Log.ASSERT:
                break;
        }
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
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
