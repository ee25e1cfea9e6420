/*
 * Queues several downloads through the service's builder, then runs the service on its recorded
 * start intent. A listener records progress, success and error reports in order, and the test
 * checks which files end up in the target folder. The expected list shows the order of work: HIGH
 * before NORMAL before LOW, NORMAL items in the order they were added, and a failure is reported
 * without stopping the rest. The pool is a static field shared by the run, so it is drained before
 * anything is queued.
 */
package com.ks.picturebooks.module_hybrid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ks.component.network.NetTestSupport;
import com.ks.picturebooks.base.listener.UpdateProgressListener;
import com.ks.picturebooks.module_hybrid.bean.DownLoadItem;
import com.ks.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Resource downloads from the backend stand-in, one after another in the pool's order. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadResServiceTest {

    /**
     * A copy-on-write list, because idleUntil polls it on the test thread while the listener
     * appends to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Every item downloads into this one folder, which the file assertions at the end inspect.
     */
    private final File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "res");

    private DownLoadItem item(String id, String path) {
        // The host is the local stub server's address; the path picks what it answers.
        return item(id, "http://127.0.0.1:" + StubServer.start(0).port(), path);
    }

    private DownLoadItem item(String id, String host, String path) {
        DownLoadItem item = new DownLoadItem();
        item.setIdtype(id);
        item.setDownloadUrl(host + path);
        // The file name comes from the id, so "story" is saved as story.wav, the name checked at
        // the end.
        item.setFileName(id + ".wav");
        item.setTargetFolder(folder.getAbsolutePath());
        return item;
    }

    @Test
    public void filesComeInPriorityOrderWithProgressAndAMissingOneCallsError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        folder.mkdirs();
        // the pool is the app's, shared by every download of the run: earlier tests' items are dropped
        DownLoadPool pool = ReflectionHelpers.getStaticField(DownLoadResService.class, "mDownLoadPool");
        while (!pool.isEmptyInQueue()) pool.popInQueue();
        DownLoadResService.Companion.createBuilder()
                .recordDownloadItem("story", item("story", "/media/story.wav"), PoolLevel.NORMAL)
                // the server answers 404: an error, and the next one goes on
                .recordDownloadItem("gone", item("gone", "/web/gone.wav"), PoolLevel.NORMAL)
                .recordDownloadItem("missing", item("missing", "http://127.0.0.1:9", "/media/none.wav"), PoolLevel.LOW)
                .recordDownloadItem("voice", item("voice", "/media/voice.wav"), PoolLevel.HIGH)
                // an id already in the pool is queued once
                .recordDownloadItem("voice", item("voice", "/media/voice.wav"), PoolLevel.HIGH)
                .addDownloadListener(new UpdateProgressListener() {
                    @Override public void update(String id, String url, int progress) {
                        // Only the final progress value is recorded, so the expected list does not
                        // depend on how many intermediate updates a download reports.
                        if (progress == 100) events.add("100 " + id);
                    }
                    @Override public void success(String id, String filePath) { events.add("success " + id); }
                    @Override public void error(String id, String url) { events.add("error"); }
                    // The two error overloads add different entries, which lets the expected list
                    // tell the two failures apart.
                    @Override public void error(String msg) { events.add(msg); }
                })
                .build(app);
        // Robolectric records the start; the service runs as the system would run it
        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownLoadResService.class, start).create().startCommand(0, 1);
        // Waits for "error", the last entry expected, so every item has been handled before the
        // assertions run.
        NetTestSupport.idleUntil(() -> events.contains("error"));

        // Traced from the queue: voice (HIGH) runs first and appears once despite being recorded
        // twice. Then the NORMAL items run in order: story succeeds and gone reports the message
        // string. The LOW item, missing, reports "error" last.
        assertEquals(List.of("100 voice", "success voice", "100 story", "success story", "下载失败", "error"), events);
        assertTrue(new File(folder, "story.wav").length() > 44);
        // Failed downloads leave no file behind under their names.
        assertFalse(new File(folder, "gone.wav").exists());
        assertFalse(new File(folder, "missing.wav").exists());
    }
}
