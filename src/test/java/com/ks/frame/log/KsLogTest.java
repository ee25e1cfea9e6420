/*
 * Initialises KsLogManager with a custom config, a console printer and a file printer writing to a
 * temporary directory. It then logs at several levels and with an explicit tag. Console output is
 * checked through ShadowLog. The file is polled until the tagged message appears, so the test does
 * not assume the file is written by the time KsLog returns.
 */
package com.ks.frame.log;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KsLogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void logsReachConsoleAndFilePrinters() throws Exception {
        File dir = new File(tmp.getRoot(), "log");
        java.lang.reflect.Field printer = KsFilePrinter.class.getDeclaredField("instance"); // the app's start made one: a new one here
        printer.setAccessible(true);
        // Nulling the singleton makes getInstance below build a printer for this test's directory.
        printer.set(null, null);
        KsLogManager.init(new KsLogConfig() {
            @Override
            public boolean includeThread() {
                return true;
            }

            @Override
            public JsonParser injectJsonParser() {
                // The parser turns any object into "json:" plus its simple class name, so 42
                // becomes "json:Integer".
                return src -> "json:" + src.getClass().getSimpleName();
            }
        }, new KsConsolePrinter(), KsFilePrinter.getInstance(dir.getPath(), 100));

        KsLog.d("debug message");
        // An object argument goes through the injected parser; the file shows it after the message
        // as "info;json:Integer".
        KsLog.i("info", 42);
        KsLog.e("error message");
        KsLog.it("startup", "tagged message");

        boolean console = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("startup")) {
            // Any INFO entry for the tag that carries the message and a "Thread:" part, added
            // because includeThread returns true, satisfies the check.
            console |= item.type == Log.INFO && item.msg.contains("tagged message") && item.msg.contains("Thread:");
        }
        assertTrue("console printer got the tagged message with its thread", console);

        String text = "";
        // Polls up to 100 times at 50 ms, about 5 seconds in all, and reads the file only once
        // exactly one exists.
        for (int i = 0; i < 100 && !text.contains("tagged message"); i++) {
            Thread.sleep(50);
            File[] files = dir.listFiles();
            if (files != null && files.length == 1) {
                text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
            }
        }
        // File lines carry the numeric level, then the tag: Log.DEBUG is 3, giving "3/KsLog:
        // Thread:", and untagged calls use the tag KsLog.
        assertTrue(text, text.contains(Log.DEBUG + "/KsLog: Thread:"));
        assertTrue(text, text.contains("debug message"));
        assertTrue("objects go through the JSON parser", text.contains("info;json:Integer"));
        assertTrue(text, text.contains(Log.ERROR + "/KsLog"));
        // The tagged call writes its own tag, startup, in place of KsLog.
        assertTrue(text, text.contains(Log.INFO + "/startup"));
    }
}
