/*
 * Wraps the native "kssoundtouch" library to apply tempo and pitch effects to an audio file.
 * Construction loads the library, runs native setup and creates a handler; the setters and
 * processEffect pass straight through to native methods. Native code reports results through the
 * static eventCallBackFromNative, which posts the status as a message, and the handler hands 0 or
 * -1 to the listener given to setFileProcessListener.
 */
package com.ks;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.lang.ref.WeakReference;

public final class KSSoundEffect {

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_ERROR = -1;

    private native void stop();
    private native void releaseAll();
    private native void setTmpo(float tmpo);
    private native void setSpeed(float speed);
    private native void setPitch(float pitch);
    private native void native_setup();
    private native String getVersionString();
    private native int processFile(String inputPath, String outputPath);


    /**
     * Static, so all instances share one handler and each new construction replaces it; callbacks
     * reach only the most recently constructed object.
     */
    private static EventHandler eventHandler;
    private static KSSoundEffect ksSoundEffect;
    private FileProcessListener mFileProcessListner;

    /**
     * Called from native code; the status travels as the message's what field, and a callback that
     * arrives before any construction is dropped.
     */
    private static void eventCallBackFromNative(int status) {
        if (eventHandler != null) {
            Message message = eventHandler.obtainMessage();
            message.what = status;
            eventHandler.sendMessage(message);
        }
    }

    public KSSoundEffect() {
        KSSoundEffect.loadLibraryOnce();
        native_setup();
        // The handler binds to the Looper of the constructing thread, so listener callbacks run on
        // that thread.
        eventHandler = new EventHandler(this);
    }

    private static class EventHandler extends Handler {

        /**
         * Held weakly so a pending message does not keep the effect object alive; once it is
         * collected, messages are ignored.
         */
        private final WeakReference<KSSoundEffect> ksSoundEffectWeakReference;

        public EventHandler(KSSoundEffect ksSoundEffect) {
            this.ksSoundEffectWeakReference = new WeakReference<>(ksSoundEffect);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ksSoundEffect = ksSoundEffectWeakReference.get();
            if (ksSoundEffect != null && ksSoundEffect.mFileProcessListner != null) {
                // Any status other than 0 or -1 falls through without notifying the listener.
                switch (msg.what) {
                    case STATUS_SUCCESS:
                        ksSoundEffect.mFileProcessListner.processStatusCallback(STATUS_SUCCESS);
                        break;
                    case STATUS_ERROR:
                        ksSoundEffect.mFileProcessListner.processStatusCallback(STATUS_ERROR);
                        break;
                }
            }
        }
    }

    public static synchronized void loadLibraryOnce() {
        // Loading the same library again in one class loader is ignored, so calling this on every
        // construction does not load it twice.
        System.loadLibrary("kssoundtouch");
    }

    public String getVersion() {
        return getVersionString();
    }

    public void setTmpoEffect(float tmpo){
        setTmpo(tmpo);
    }

    public void setPitchEffect(float pitch){
        setPitch(pitch);
    }

    public void stopProcess(){
        stop();
    }

    public void release(){
        releaseAll();
    }

    public int processEffect(File input, File output) throws RuntimeException {
        try {
            // Both files must already exist; otherwise native processing is skipped and
            // STATUS_ERROR is returned.
            if (input.exists() && output.exists()) {
                return processFile(input.getAbsolutePath(), output.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only the message is kept; the original exception is not attached as the cause.
            throw new RuntimeException(e.getMessage());
        }
        return STATUS_ERROR;
    }

    public void setFileProcessListener(FileProcessListener fileProcessListener) {
        mFileProcessListner = fileProcessListener;
    }
}
