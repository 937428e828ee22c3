/* intercom_jni: the native side of eu.velvira.audio.codec.OpusEncoder / OpusDecoder, over libopus. */
#include <jni.h>
#include <stdlib.h>
#include <opus/opus.h>

typedef struct { OpusEncoder *enc; int channels; } Enc;
typedef struct { OpusDecoder *dec; int channels; } Dec;

#define ENC(name) Java_eu_velvira_audio_codec_OpusEncoder_##name
#define DEC(name) Java_eu_velvira_audio_codec_OpusDecoder_##name

JNIEXPORT jlong JNICALL ENC(nativeCreate)(JNIEnv *env, jobject self, jint rate, jint channels) {
    int err;
    Enc *e = malloc(sizeof *e);
    e->enc = opus_encoder_create(rate, channels, OPUS_APPLICATION_VOIP, &err);
    e->channels = channels;
    if (err != OPUS_OK) { free(e); return 0; }
    return (jlong)(intptr_t)e;
}

JNIEXPORT void JNICALL ENC(nativeDestroy)(JNIEnv *env, jobject self, jlong h) {
    Enc *e = (Enc *)(intptr_t)h;
    opus_encoder_destroy(e->enc);
    free(e);
}

JNIEXPORT jint JNICALL ENC(nativeEncode)(JNIEnv *env, jobject self, jlong h, jshortArray pcm, jbyteArray out) {
    Enc *e = (Enc *)(intptr_t)h;
    jsize samples = (*env)->GetArrayLength(env, pcm), cap = (*env)->GetArrayLength(env, out);
    jshort *in = (*env)->GetShortArrayElements(env, pcm, NULL);
    jbyte *data = (*env)->GetByteArrayElements(env, out, NULL);
    int n = opus_encode(e->enc, in, samples / e->channels, (unsigned char *)data, cap);
    (*env)->ReleaseShortArrayElements(env, pcm, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, data, n > 0 ? 0 : JNI_ABORT);
    return n;
}

JNIEXPORT void JNICALL ENC(nativeSetBitrate)(JNIEnv *env, jobject self, jlong h, jint v) {
    opus_encoder_ctl(((Enc *)(intptr_t)h)->enc, OPUS_SET_BITRATE(v));
}

JNIEXPORT void JNICALL ENC(nativeEnableFEC)(JNIEnv *env, jobject self, jlong h, jboolean v) {
    opus_encoder_ctl(((Enc *)(intptr_t)h)->enc, OPUS_SET_INBAND_FEC(v ? 1 : 0));
}

JNIEXPORT void JNICALL ENC(nativeSetDTX)(JNIEnv *env, jobject self, jlong h, jboolean v) {
    opus_encoder_ctl(((Enc *)(intptr_t)h)->enc, OPUS_SET_DTX(v ? 1 : 0));
}

JNIEXPORT void JNICALL ENC(nativeSetComplexity)(JNIEnv *env, jobject self, jlong h, jint v) {
    opus_encoder_ctl(((Enc *)(intptr_t)h)->enc, OPUS_SET_COMPLEXITY(v));
}

JNIEXPORT jlong JNICALL DEC(nativeCreate)(JNIEnv *env, jobject self, jint rate, jint channels) {
    int err;
    Dec *d = malloc(sizeof *d);
    d->dec = opus_decoder_create(rate, channels, &err);
    d->channels = channels;
    if (err != OPUS_OK) { free(d); return 0; }
    return (jlong)(intptr_t)d;
}

JNIEXPORT void JNICALL DEC(nativeDestroy)(JNIEnv *env, jobject self, jlong h) {
    Dec *d = (Dec *)(intptr_t)h;
    opus_decoder_destroy(d->dec);
    free(d);
}

/* Decodes one packet into pcm, or conceals a lost one when opus is NULL; returns samples per channel. */
static jint decode(JNIEnv *env, Dec *d, jbyteArray opus, jshortArray pcm) {
    jsize len = opus ? (*env)->GetArrayLength(env, opus) : 0, samples = (*env)->GetArrayLength(env, pcm);
    jbyte *data = opus ? (*env)->GetByteArrayElements(env, opus, NULL) : NULL;
    jshort *out = (*env)->GetShortArrayElements(env, pcm, NULL);
    int n = opus_decode(d->dec, (const unsigned char *)data, len, out, samples / d->channels, 0);
    if (data) (*env)->ReleaseByteArrayElements(env, opus, data, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, pcm, out, n > 0 ? 0 : JNI_ABORT);
    return n;
}

JNIEXPORT jint JNICALL DEC(nativeDecode)(JNIEnv *env, jobject self, jlong h, jbyteArray opus, jshortArray pcm) {
    return decode(env, (Dec *)(intptr_t)h, opus, pcm);
}

JNIEXPORT jint JNICALL DEC(nativeDecodeFEC)(JNIEnv *env, jobject self, jlong h, jshortArray pcm) {
    return decode(env, (Dec *)(intptr_t)h, NULL, pcm);
}
