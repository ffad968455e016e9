// Stands in for media3-transformer's FloatAudioMixingAlgorithm, which the only media3 served here
// (1.11.1) no longer has; it mixes through media3-common's AudioMixingUtil.
package androidx.media3.transformer;

import androidx.media3.common.audio.AudioMixingUtil;
import androidx.media3.common.audio.AudioProcessor;
import androidx.media3.common.audio.ChannelMixingMatrix;

import java.nio.ByteBuffer;

/** Mixes sources into a float PCM mixing buffer of the given format. */
final class FloatAudioMixingAlgorithm implements AudioMixingAlgorithm {

    private final AudioProcessor.AudioFormat mixingAudioFormat;

    FloatAudioMixingAlgorithm(AudioProcessor.AudioFormat mixingAudioFormat) {
        this.mixingAudioFormat = mixingAudioFormat;
    }

    @Override
    public boolean supportsSourceAudioFormat(AudioProcessor.AudioFormat sourceFormat) {
        return AudioMixingUtil.canMix(sourceFormat, mixingAudioFormat);
    }

    @Override
    public ByteBuffer mix(ByteBuffer inputBuffer, AudioProcessor.AudioFormat inputAudioFormat,
            ChannelMixingMatrix channelMixingMatrix, int frameCount, ByteBuffer outputBuffer) {
        // Adds the input to what the output already holds; float samples are not clipped.
        return AudioMixingUtil.mix(inputBuffer, inputAudioFormat, outputBuffer, mixingAudioFormat,
                channelMixingMatrix, frameCount, /* accumulate= */ true, /* clipFloatOutput= */ false);
    }
}
