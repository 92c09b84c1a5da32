/*
 * Tests how a NodeDataSource for node 7 turns frames into a byte stream. Frames pushed into its
 * video and audio sinks are queued and read back in push order. Each frame comes out as a 28-byte
 * header and then its payload. The tests also cover how drained frame objects are reused, how open
 * and an empty read behave, and how the factory builds the URI.
 */
package buzz.getcoco.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.media.marker.StreamTypeAudio;
import app.media.marker.StreamTypeVideo;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sink.Frame;

@RunWith(RobolectricTestRunner.class)
public class NodeDataSourceTest {
    private final NodeDataSource source = new NodeDataSource(7);

    /** Reads one whole frame five bytes at a time and checks its header and payload. */
    private void readFrame(int tag, long pts, long duration, int mimeType, byte[] payload) {
        // The header is 28 bytes: a 4-byte tag, a 4-byte length, an 8-byte pts, an 8-byte duration
        // and a 4-byte mime type.
        byte[] bytes = new byte[28 + payload.length];
        for (int done = 0; done < bytes.length; ) {
            int read = source.read(bytes, done, 5);
            // Each call must give at least one byte while the frame is unfinished, or this loop
            // would never end.
            assertTrue(read > 0);
            done += read;
        }
        // Once a frame's last byte is read, the source drops it as the current frame.
        assertNull(source.currentFrame);
        ByteBuffer frame = ByteBuffer.wrap(bytes);
        assertEquals(tag, frame.getInt());
        // The length counts everything after the tag and length fields: 8 + 8 + 4 = 20 bytes plus
        // the payload, so 23 for a 3-byte payload.
        assertEquals(20 + payload.length, frame.getInt());
        assertEquals(pts, frame.getLong());
        assertEquals(duration, frame.getLong());
        assertEquals(mimeType, frame.getInt());
        assertArrayEquals(payload, Arrays.copyOfRange(bytes, 28, bytes.length));
    }

    private static Frame frame(byte[] payload) {
        return new Frame(ByteBuffer.wrap(payload), 1000, 33, 7);
    }

    @Test
    public void sinksFramesAreReadWholeAcrossSmallReads() {
        source.videoSink.onFrame(new Frame(ByteBuffer.wrap(new byte[]{1, 2, 3}), 1000, 33, 7));
        source.audioSink.onFrame(new Frame(ByteBuffer.wrap(new byte[]{4, 5}), 2000, 20, 9));

        readFrame(StreamTypeVideo.videoTag, 1000, 33, 7, new byte[]{1, 2, 3});
        readFrame(StreamTypeAudio.audioTag, 2000, 20, 9, new byte[]{4, 5});
    }

    @Test
    public void drainedFramesAreReusedAndGrown() {
        source.videoSink.onFrame(frame(new byte[8]));
        // Keeps the queued holder so the checks below can show that it is reused after being
        // drained.
        NodeDataSource.ParsableFrame pooled = source.frameQueue.peek();
        readFrame(StreamTypeVideo.videoTag, 1000, 33, 7, new byte[8]);

        source.videoSink.onFrame(frame(new byte[]{9, 8}));
        assertSame(pooled, source.frameQueue.peek());
        // The array first grew to 28 + 8 = 36 bytes, and a 2-byte payload needs only 30, so it is
        // not shrunk.
        assertEquals(36, pooled.data.getData().length);
        readFrame(StreamTypeVideo.videoTag, 1000, 33, 7, new byte[]{9, 8});

        source.videoSink.onFrame(frame(new byte[20]));
        assertSame(pooled, source.frameQueue.peek());
        // A 20-byte payload needs 28 + 20 = 48 bytes, so the same holder's array grows to exactly
        // that.
        assertEquals(48, pooled.data.getData().length);
    }

    @Test
    public void openIsUnboundedAndReadWithoutFrameGivesZero() {
        // Opening reports an unknown length because the stream has no fixed end.
        assertEquals(C.LENGTH_UNSET, source.open(new DataSpec(source.getUri())));
        // With no frame queued, read returns 0 instead of blocking.
        assertEquals(0, source.read(new byte[8], 0, 8));
    }

    @Test
    public void factoryMakesSourceForItsNode() {
        DataSource dataSource = new NodeDataSource.NodeDataSourceFactory(42).createDataSource();
        assertEquals(42, ((NodeDataSource) dataSource).nodeId);
        // The URI is the fixed prefix followed by the node id.
        assertEquals("coco_media_streaming:42", dataSource.getUri().toString());
    }
}
