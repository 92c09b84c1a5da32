/*
 * Derives the video stream tag by copying the shared marker bytes, setting the last byte to 'v'
 * and reading them as a big-endian int.
 */
package app.media.marker;

import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.Arrays;

final public class StreamTypeVideo extends MarkerBase {
    public static final int videoTag;

    static {
        byte[] videoBytes = Arrays.copyOf(markerBytes, 4);
        videoBytes[3] = 'v';
        videoTag = new ParsableByteArray(videoBytes).readInt();
    }
}
