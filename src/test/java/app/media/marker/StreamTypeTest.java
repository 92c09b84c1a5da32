/*
 * Checks that each stream tag constant equals the big-endian int read from its four ASCII letters.
 * It also checks that byte 3 of MarkerBase.markerBytes stays zero.
 */
package app.media.marker;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class StreamTypeTest {
    @Test
    public void tagsAreBigEndianAndBaseKeepsItsZero() {
        assertEquals(ByteBuffer.wrap("smcv".getBytes(StandardCharsets.US_ASCII)).getInt(), StreamTypeVideo.videoTag);
        assertEquals(ByteBuffer.wrap("smca".getBytes(StandardCharsets.US_ASCII)).getInt(), StreamTypeAudio.audioTag);
        assertEquals(0, MarkerBase.markerBytes[3]);
    }
}
