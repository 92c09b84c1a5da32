/*
 * Derives the audio stream tag by copying the shared marker bytes, setting the last byte to 'a'
 * and reading them as a big-endian int.
 */
package app.media.marker;

import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.Arrays;

final public class StreamTypeAudio extends MarkerBase {
    public static final int audioTag;

    static {
        byte[] audioBytes = Arrays.copyOf(markerBytes, 4);
        audioBytes[3] = 'a';
        audioTag = new ParsableByteArray(audioBytes).readInt();
    }
}
