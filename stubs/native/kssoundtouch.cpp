// Stand-in for the app's native sound-touch library libkssoundtouch (the JNI side of
// com.ks.KSSoundEffect, not in the sources): hands the work on to SoundTouch (Debian's
// libsoundtouch). processFile reads a 16-bit PCM WAV file, changes its tempo, rate and pitch,
// writes a 16-bit PCM WAV file, then reports 0 (done) or -1 (failed) through
// KSSoundEffect.eventCallBackFromNative and returns the same status.
#include <jni.h>
#include <SoundTouch.h>

#include <algorithm>
#include <atomic>
#include <cstdint>
#include <cstdio>
#include <cstring>
#include <string>
#include <vector>

using soundtouch::SoundTouch;

static SoundTouch *st = nullptr;
static float tempo = 1.0f, rate = 1.0f, pitchSemiTones = 0.0f;
static std::atomic<bool> stopRequested(false);

static uint32_t le32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (uint32_t) p[3] << 24; }
static uint16_t le16(const unsigned char *p) { return (uint16_t) (p[0] | p[1] << 8); }

static void put32(unsigned char *p, uint32_t v) { for (int i = 0; i < 4; i++) p[i] = (unsigned char) (v >> (8 * i)); }
static void put16(unsigned char *p, uint16_t v) { p[0] = (unsigned char) v; p[1] = (unsigned char) (v >> 8); }

// Finds the fmt and data chunks; leaves in positioned at the first sample.
static bool readHeader(FILE *in, int &channels, int &sampleRate, uint32_t &dataBytes) {
    unsigned char riff[12], chunk[8], fmt[16];
    if (fread(riff, 1, 12, in) != 12 || memcmp(riff, "RIFF", 4) != 0 || memcmp(riff + 8, "WAVE", 4) != 0) return false;
    bool haveFmt = false;
    while (fread(chunk, 1, 8, in) == 8) {
        uint32_t size = le32(chunk + 4);
        if (memcmp(chunk, "fmt ", 4) == 0) {
            if (size < 16 || fread(fmt, 1, 16, in) != 16) return false;
            if (le16(fmt) != 1 || le16(fmt + 14) != 16) return false;  // PCM, 16 bits
            channels = le16(fmt + 2);
            sampleRate = (int) le32(fmt + 4);
            haveFmt = channels > 0 && sampleRate > 0;
            if (fseek(in, (long) (size - 16 + (size & 1)), SEEK_CUR) != 0) return false;
        } else if (memcmp(chunk, "data", 4) == 0) {
            dataBytes = size;
            return haveFmt;
        } else if (fseek(in, (long) (size + (size & 1)), SEEK_CUR) != 0) {
            return false;
        }
    }
    return false;
}

static void writeHeader(FILE *out, int channels, int sampleRate, uint32_t dataBytes) {
    unsigned char h[44];
    memcpy(h, "RIFF", 4); put32(h + 4, 36 + dataBytes); memcpy(h + 8, "WAVEfmt ", 8);
    put32(h + 16, 16); put16(h + 20, 1); put16(h + 22, (uint16_t) channels); put32(h + 24, (uint32_t) sampleRate);
    put32(h + 28, (uint32_t) sampleRate * channels * 2); put16(h + 32, (uint16_t) (channels * 2)); put16(h + 34, 16);
    memcpy(h + 36, "data", 4); put32(h + 40, dataBytes);
    fseek(out, 0, SEEK_SET);
    fwrite(h, 1, 44, out);
}

// Writes what SoundTouch has ready; returns the bytes written.
static uint32_t drain(FILE *out, int channels, std::vector<float> &buf, std::vector<int16_t> &pcm) {
    uint32_t written = 0;
    unsigned int frames;
    while ((frames = st->receiveSamples(buf.data(), (unsigned int) (buf.size() / channels))) > 0) {
        for (size_t i = 0; i < frames * channels; i++) {
            float v = buf[i] * 32768.0f;
            pcm[i] = (int16_t) (v > 32767.0f ? 32767 : v < -32768.0f ? -32768 : v);
        }
        written += (uint32_t) fwrite(pcm.data(), 2, frames * channels, out) * 2;
    }
    return written;
}

static int process(const char *inPath, const char *outPath) {
    FILE *in = fopen(inPath, "rb");
    if (!in) return -1;
    int channels = 0, sampleRate = 0;
    uint32_t dataBytes = 0;
    if (!readHeader(in, channels, sampleRate, dataBytes) || channels > SOUNDTOUCH_MAX_CHANNELS) {
        fclose(in);
        return -1;
    }
    FILE *out = fopen(outPath, "wb");
    if (!out) {
        fclose(in);
        return -1;
    }
    writeHeader(out, channels, sampleRate, 0);
    st->clear();
    st->setSampleRate((unsigned int) sampleRate);
    st->setChannels((unsigned int) channels);
    st->setTempo(tempo);
    st->setRate(rate);
    st->setPitchSemiTones(pitchSemiTones);

    const size_t frames = 4096;
    std::vector<int16_t> pcm(frames * channels);
    std::vector<float> buf(frames * channels);
    uint32_t written = 0, left = dataBytes;
    size_t got;
    while (!stopRequested && left > 0
           && (got = fread(pcm.data(), 2, std::min<size_t>(pcm.size(), left / 2), in)) > 0) {
        left -= (uint32_t) got * 2;
        for (size_t i = 0; i < got; i++) buf[i] = pcm[i] / 32768.0f;
        st->putSamples(buf.data(), (unsigned int) (got / channels));
        written += drain(out, channels, buf, pcm);
    }
    st->flush();
    written += drain(out, channels, buf, pcm);
    writeHeader(out, channels, sampleRate, written);
    bool ok = !stopRequested && !ferror(in) && !ferror(out);
    fclose(in);
    return fclose(out) == 0 && ok ? 0 : -1;
}

static SoundTouch *soundTouch() {
    if (!st) st = new SoundTouch();
    return st;
}

extern "C" {

JNIEXPORT void JNICALL Java_com_ks_KSSoundEffect_native_1setup(JNIEnv *, jobject) { soundTouch(); }

JNIEXPORT void JNICALL Java_com_ks_KSSoundEffect_stop(JNIEnv *, jobject) { stopRequested = true; }

JNIEXPORT void JNICALL Java_com_ks_KSSoundEffect_releaseAll(JNIEnv *, jobject) {
    delete st;
    st = nullptr;
}

JNIEXPORT void JNICALL Java_com_ks_KSSoundEffect_setTmpo(JNIEnv *, jobject, jfloat v) { tempo = v; }

JNIEXPORT void JNICALL Java_com_ks_KSSoundEffect_setSpeed(JNIEnv *, jobject, jfloat v) { rate = v; }

JNIEXPORT void JNICALL Java_com_ks_KSSoundEffect_setPitch(JNIEnv *, jobject, jfloat v) { pitchSemiTones = v; }

JNIEXPORT jstring JNICALL Java_com_ks_KSSoundEffect_getVersionString(JNIEnv *env, jobject) {
    return env->NewStringUTF(SoundTouch::getVersionString());
}

JNIEXPORT jint JNICALL Java_com_ks_KSSoundEffect_processFile(JNIEnv *env, jobject thiz, jstring input, jstring output) {
    const char *in = env->GetStringUTFChars(input, nullptr);
    const char *out = env->GetStringUTFChars(output, nullptr);
    stopRequested = false;
    soundTouch();
    int status = process(in, out);
    env->ReleaseStringUTFChars(input, in);
    env->ReleaseStringUTFChars(output, out);
    jclass cls = env->GetObjectClass(thiz);
    jmethodID callback = env->GetStaticMethodID(cls, "eventCallBackFromNative", "(I)V");
    if (callback) env->CallStaticVoidMethod(cls, callback, (jint) status);
    return status;
}

}
