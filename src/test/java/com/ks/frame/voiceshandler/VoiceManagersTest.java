/*
 * Checks how the app's voice wrappers report to their listeners. With no speech engine, a
 * synthesis session and a dictation session both end through error callbacks. Dictation results
 * fed straight into the builder's recognizer listener build up text by sentence number. All events
 * go into one list in the order they arrive.
 */
package com.ks.frame.voiceshandler;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.RecognizerResult;
import com.ks.frame.voiceshandler.texttovoice.KsVoiceListener;
import com.ks.frame.voiceshandler.texttovoice.Text2VoiceManager;
import com.ks.frame.voiceshandler.voicetotext.KsSearchListener;
import com.ks.frame.voiceshandler.voicetotext.Voice2TextManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceManagersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    /**
     * Each callback is recorded as a short string, and a result marked last gets a suffix.
     */
    private final KsSearchListener searchListener = new KsSearchListener() {
        public void onStartOfSpeech() { events.add("start"); }
        public void onEndOfSpeech() { events.add("end"); }
        public void onErrorNoNetWork() { events.add("no network"); }
        public void onErrorNoData() { events.add("no data"); }
        public void onErrorRecord() { events.add("record error"); }
        public void onStop() { events.add("stop"); }
        public void onResult(String result, boolean isLast) { events.add(result + (isLast ? " (last)" : "")); }
        public void onOtherError(int errorCode) { events.add("error " + errorCode); }
    };

    private Voice2TextManager.Builder voice2Text() {
        return new Voice2TextManager.Builder().init(context, "appid").setOnKsSearchListener(searchListener);
    }

    /** The app's handling of the engine's errors (here: no speech engine) in a synthesis and a dictation session. */
    @Test
    public void engineErrorsEndTheSessionsThroughTheListeners() {
        Text2VoiceManager tts = new Text2VoiceManager.Builder().init(context, "appid")
                .setOnKsVoiceListener(new KsVoiceListener() {
                    public void onSpeckBegin() { events.add("begin"); }
                    public void onSpeckPaused() { }
                    public void onSpeckResumed() { }
                    public void onBufferProgress(int p, int b, int e, String info) { }
                    public void onSpeakProgress(int p, int b, int e) { }
                    public void onCompleted() { events.add("completed"); }
                    public void onEvent(int type, Bundle obj) { }
                    public void onError(String description) { events.add("tts " + description); }
                }).build();
        Voice2TextManager asr = voice2Text().build();
        tts.startChangeToText("你好", true);
        asr.startListening();
        // Synthesis passes on the engine's description, while dictation reports stop first and
        // then the bare code through onOtherError.
        assertEquals(List.of("tts no speech engine available (21001)", "stop", "error 21001"), events);
    }

    @Test
    public void dictationResultsAccumulateBySentenceNumber() {
        Voice2TextManager.Builder builder = voice2Text();
        // The recognizer listener is taken from the builder without calling build(), and results
        // are fed to it directly. Each word group adds only its first candidate, here 今天 and not
        // 金天.
        builder.getMRecognizerListener().onResult(new RecognizerResult(
                "{\"sn\":1,\"ls\":false,\"ws\":[{\"cw\":[{\"w\":\"今天\"},{\"w\":\"金天\"}]},{\"cw\":[{\"w\":\"天气\"}]}]}"), false);
        builder.getMRecognizerListener().onResult(new RecognizerResult(
                "{\"sn\":2,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"good\"}]}]}"), true);
        builder.getMRecognizerListener().onResult(new RecognizerResult(
                "{\"sn\":2,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"好\"}]}]}"), true);
        // Each result is preceded by stop. Sentence 1 stays, while the two sentence-2 results
        // replace each other instead of adding up. The English word comes back with a trailing
        // space, which shows as two spaces before (last).
        assertEquals(List.of("stop", "今天天气", "stop", "今天天气good  (last)", "stop", "今天天气好 (last)"), events);
    }
}
