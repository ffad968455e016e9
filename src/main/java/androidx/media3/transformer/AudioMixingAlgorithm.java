package androidx.media3.transformer;

import android.annotation.SuppressLint;

import androidx.media3.common.C;
import androidx.media3.common.audio.AudioProcessor;
import androidx.media3.common.audio.ChannelMixingMatrix;
import androidx.media3.common.util.UnstableApi;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.nio.ByteBuffer;

@UnstableApi
interface AudioMixingAlgorithm {
    /**
     * The result may be ignored when the caller keeps using the outputBuffer it passed in.
     */
    @CanIgnoreReturnValue
    ByteBuffer mix(ByteBuffer inputBuffer, AudioProcessor.AudioFormat inputAudioFormat, ChannelMixingMatrix channelMixingMatrix, int frameCount, ByteBuffer outputBuffer);

    boolean supportsSourceAudioFormat(AudioProcessor.AudioFormat sourceFormat);

    @SuppressLint({"SwitchIntDef"})
    static AudioMixingAlgorithm create(AudioProcessor.AudioFormat sourceFormat) throws AudioProcessor.UnhandledAudioFormatException {
        // Only float PCM gets an algorithm; every other encoding throws instead of returning
        // null.
        if (sourceFormat.encoding == C.ENCODING_PCM_FLOAT) {
            return new FloatAudioMixingAlgorithm(sourceFormat);
        }
        throw new AudioProcessor.UnhandledAudioFormatException("No supported mixing algorithm available.", sourceFormat);
    }
}
