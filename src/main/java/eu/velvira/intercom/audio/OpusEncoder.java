package eu.velvira.intercom.audio;

import java.util.Arrays;

import unnamed.CrashReporter;
import unnamed.ErrorLog;
import unnamed.LogLevel;
import unnamed.LogWriter;
import unnamed.Logger;
import unnamed.MessageBuilder;
import unnamed.OpusApplication;
import unnamed.StringFormatter;

/**
 * Opus audio encoder using native Opus codec implementation.
 * All encoding is done natively for performance and reliability.
 *
 * Exposes bitrate, complexity, inband FEC and packet-loss percentage settings.
 */
public final class OpusEncoder {
    /**
     * Zero means there is no native encoder, either because creation failed or because release()
     * ran. Every method checks it before making a native call.
     */
    private long nativeHandle;
    private final int sampleRate;
    private final int channels;
    private final OpusApplication application;

    /**
     * Loads the native library, creates the encoder and applies voice defaults. Throws
     * IllegalStateException if the library is missing or creation returns 0. An
     * IllegalStateException from setInbandFec is not caught here and propagates to the caller.
     */
    public OpusEncoder(int sampleRate, int channels, OpusApplication application) {
        LogLevel errorLevel = LogLevel.ERROR;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.application = application;

        try {
            // Load native library first
            System.loadLibrary("opus_jni");

            // Create native encoder
            nativeHandle = nativeCreateEncoder(sampleRate, channels, application.getValue());
            // The FEC and loss settings below go through the public setters, so they need the
            // handle to be assigned first.
            if (nativeHandle != 0L) {
                // Set optimal parameters for voice transmission
                nativeSetBitrate(nativeHandle, 64000); // 64 kbps
                nativeSetComplexity(nativeHandle, 10); // Maximum complexity for quality vs performance
                nativeSetSignal(nativeHandle, OPUS_SIGNAL_VOICE); // Optimize for voice
                // Advertise inband FEC so a peer can recover lost packets.
                setInbandFec(true);
                // Tell the encoder to expect 10% packet loss so it spends more
                // of the byte budget on redundancy.
                setPacketLossPerc(10);
                Logger.info(new Object[0]);
                LogWriter.log(LogWriter.instance, "AUDIO", "\u2705 Opus encoder ready", LogLevel.INFO, 24);
            } else {
                Logger.warn(new Object[0]);
                LogWriter.log(LogWriter.instance, "AUDIO",
                        "\u274c CRITICAL: Opus encoder initialization FAILED - handle is 0 - Cannot start intercom without Opus codec",
                        errorLevel, 24);
                throw new IllegalStateException("CRITICAL: Opus encoder initialization FAILED - handle is 0");
            }
        } catch (UnsatisfiedLinkError e) {
            String message = StringFormatter.concat("CRITICAL: Opus library not found - ", e.getMessage());
            Logger.error(new Object[0]);
            LogWriter.log(LogWriter.instance, "AUDIO", "\u274c ".concat(message), errorLevel, 24);
            // The link error is kept as the cause so the library-load failure stays visible.
            throw new IllegalStateException(message, e);
        }
    }

    /**
     * Encode PCM audio data to Opus.
     * @param input PCM audio data (16-bit shorts)
     * @param frameSize Number of samples per channel passed to the encoder
     * @return Encoded Opus data or null on error
     */
    public final byte[] encode(short[] input, int frameSize) {
        if (nativeHandle != 0L) {
            // The same 4000 is passed as maxBytes below, so the buffer size and that argument must
            // change together.
            byte[] output = new byte[4000];
            int bytesEncoded = nativeEncode(nativeHandle, input, frameSize, output, 4000);
            // Zero or a negative code counts as failure. On success the copy trims to the real
            // length, e.g. 120 bytes encoded gives a 120-byte array.
            if (bytesEncoded > 0) {
                return Arrays.copyOf(output, bytesEncoded);
            }
            String message = MessageBuilder.join(bytesEncoded, "Opus encoding failed with code: ");
            Logger.warn(new Object[0]);
            ErrorLog.record(message);
            return null;
        }
        ErrorLog.record("Opus encoder not initialized - cannot encode audio");
        return null;
    }

    /**
     * Release encoder resources.
     */
    public final void release() {
        // Resetting the handle to 0 makes a second release a no-op. Later encode calls then return
        // null instead of reaching a destroyed encoder.
        if (nativeHandle != 0L) {
            nativeDestroyEncoder(nativeHandle);
            nativeHandle = 0L;
            Logger.debug(new Object[0]);
        }
    }

    /**
     * Set encoder bitrate.
     */
    public final void setBitrate(int bitrateBps) {
        // Does nothing when uninitialized, and the native return code is not checked.
        if (nativeHandle != 0L) {
            nativeSetBitrate(nativeHandle, bitrateBps);
            Logger.debug(new Object[0]);
        }
    }

    /**
     * Set encoder complexity (0-10, higher = better quality but more CPU).
     */
    public final void setComplexity(int complexity) {
        // Does nothing when uninitialized. The value is passed through without a range check.
        if (nativeHandle != 0L) {
            nativeSetComplexity(nativeHandle, complexity);
            Logger.debug(new Object[0]);
        }
    }

    /**
     * Enable or disable in-band forward error correction (OPUS_SET_INBAND_FEC).
     *
     * When on, the encoder embeds LBRR redundancy that a peer can use to
     * recover lost packets. Throws if the encoder rejects the setting.
     */
    public final void setInbandFec(boolean enabled) {
        if (nativeHandle == 0L) {
            ErrorLog.record("Opus encoder not initialized");
            return;
        }
        // The flag is passed to the native side as 1 or 0. Any result other than OPUS_OK throws.
        int result = nativeSetInbandFec(nativeHandle, enabled ? 1 : 0);
        if (result != OPUS_OK) {
            throw new IllegalStateException("OPUS_SET_INBAND_FEC(" + enabled + ") failed: " + result);
        }
    }

    /**
     * Expected packet loss percentage, 0-100 (OPUS_SET_PACKET_LOSS_PERC).
     *
     * Telling the encoder to expect loss makes it spend the byte budget on
     * Opus's own redundancy (LBRR). Values outside 0..100 are rejected.
     */
    public final void setPacketLossPerc(int percentage) {
        // The range check runs before the handle check, so a bad value only logs a warning and
        // never reaches native code.
        if (percentage < 0 || percentage > 100) {
            ErrorLog.warn(MessageBuilder.join(percentage, "packet loss percentage must be 0..100, got "));
            return;
        }
        if (nativeHandle == 0L) {
            ErrorLog.record("Opus encoder not initialized");
            return;
        }
        int result = nativeSetPacketLossPerc(nativeHandle, percentage);
        if (result != OPUS_OK) {
            // Unlike setInbandFec, a failure here is reported and does not throw.
            CrashReporter.report(StringFormatter.format(percentage, result, "OPUS_SET_PACKET_LOSS_PERC(", ") failed: "));
        }
    }

    // Native method declarations
    private final native long nativeCreateEncoder(int sampleRate, int channels, int application);

    private final native void nativeDestroyEncoder(long handle);

    private final native int nativeEncode(long handle, short[] input, int frameSize, byte[] output, int maxBytes);

    private final native int nativeSetBitrate(long handle, int bitrate);

    private final native int nativeSetComplexity(long handle, int complexity);

    private final native int nativeSetInbandFec(long handle, int on);

    private final native int nativeSetPacketLossPerc(long handle, int perc);

    private final native int nativeSetSignal(long handle, int signal);

    // OPUS_OK return code from opus_encoder_ctl
    private static final int OPUS_OK = 0;
    // OPUS_SIGNAL_VOICE signal hint for opus_encoder_ctl
    private static final int OPUS_SIGNAL_VOICE = 3001;
}
