package com.alrara.sksportal;

import static org.junit.Assert.assertTrue;

import com.alrara.sksportal.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.util.ContextInitializer;
import timber.log.Timber;

/**
 * LCFileTree, planted by LCApplication.onCreate, writes Timber lines through SLF4J into the log file
 * the feedback and about pages read: <filesDir>/log/alrara-xportal.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class LCFileTreeTest {

    @Test
    public void logLineReachesTheLogFile() throws Exception {
        LCApplication app = (LCApplication) RuntimeEnvironment.getApplication();
        // logback sets itself up once per process, but one test JVM runs many apps, each with its
        // own files dir: set it up again from assets/logback.xml, as this app's process would.
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        loggerContext.reset();
        new ContextInitializer(loggerContext).autoConfig();

        String marker = "file tree " + System.nanoTime();
        Timber.i("Status: %s", marker);

        File logFile = new File(new File(app.getFilesDir(), Constants.FILE_DIR_LOG_STR), Constants.FILE_LOG_NEW_STR);
        assertTrue(logFile.getPath(), logFile.exists());
        String text = new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8);
        // the line names its caller, this test, as the call site
        assertTrue(text, text.contains("ALRARA: LCFileTreeTest:") && text.contains(":Status: " + marker));
    }
}
