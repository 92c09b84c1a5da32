/*
 * Feeds ExoPlayer a byte stream for one node id, built from frames pushed into two FrameSink
 * callbacks. Each sink writes its frame into a pooled ParsableFrame as a 28-byte header (tag,
 * length, pts, duration, mime type) followed by the payload, then queues it. read drains the
 * queue, spreading a frame over as many calls as the caller's buffer size needs, and returns each
 * fully read frame to the pool. The blocking queue and synchronized pool let the sinks and read
 * run on different threads.
 */
package buzz.getcoco.media;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import sink.FrameSink;

import app.media.marker.StreamTypeAudio;
import app.media.marker.StreamTypeVideo;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NodeDataSource extends BaseDataSource {
    private static final String TAG = "NodeDataSource";


    /**
     * Counts frame allocations, not reuses, so ids start at 1.
     */
    public final AtomicInteger frameIds = new AtomicInteger(0);
    /**
     * Keeps up to 10 drained frames for reuse.
     */
    public final Pools.Pool<ParsableFrame> framePool = new Pools.SynchronizedPool<>(10);
    public final LinkedBlockingQueue<ParsableFrame> frameQueue = new LinkedBlockingQueue<>();

    public final long nodeId;

    public final FrameSink videoSink;
    public final FrameSink audioSink;

    /**
     * Holds a partly copied frame, and is non-null only while that frame has bytes left, so the
     * next read continues it before polling the queue.
     */
    @Nullable
    public ParsableFrame currentFrame;

    /**
     * Each createDataSource call builds a new source with its own queue and sinks, and
     * createNodeDataSource returns the concrete type so a caller can reach those sinks.
     */
    static public final class NodeDataSourceFactory implements Factory {
        public final long nodeId;

        public NodeDataSourceFactory(long nodeId) {
            this.nodeId = nodeId;
        }

        @NonNull
        public NodeDataSource createNodeDataSource() {
            return new NodeDataSource(nodeId);
        }

        @Override
        @NonNull
        public DataSource createDataSource() {
            return createNodeDataSource();
        }
    }


    public NodeDataSource(long nodeId) {
        // Marks the source as a network source for ExoPlayer's transfer listeners.
        super(true);

        this.nodeId = nodeId;

        videoSink = frame -> {
            // The buffer is the 28-byte header plus the payload, so a 100-byte payload needs 128
            // bytes.
            final ParsableFrame parsableFrame = acquireFrame(28 + frame.getData().remaining());
            final ParsableByteArray frameData = parsableFrame.data;
            final ByteBuffer frameWrapper = parsableFrame.wrapper;
            assert frameData.getPosition() == 0;
            assert frameWrapper.position() == 0;
            frameWrapper.putInt(StreamTypeVideo.videoTag); // 0 4
            // The length field counts everything after itself: 20 header bytes plus payload, so
            // 120 for a 100-byte payload.
            frameWrapper.putInt(20 + frame.getData().remaining()); // 4 4
            frameWrapper.putLong(frame.getFramePts()); // 8 8
            frameWrapper.putLong(frame.getFrameDuration()); // 16 8
            frameWrapper.putInt(frame.getMimeType()); // 24 4
            // wrapper and data share one backing array, so these bytes can be read through data
            // without a copy.
            frameWrapper.put(frame.getData());

            frameQueue.add(parsableFrame);
        };

        // Uses the same layout as videoSink and differs only in the leading audio tag.
        audioSink = frame -> {
            final ParsableFrame parsableFrame = acquireFrame(28 + frame.getData().remaining());
            final ParsableByteArray frameData = parsableFrame.data;
            final ByteBuffer frameWrapper = parsableFrame.wrapper;
            assert frameData.getPosition() == 0;
            assert frameWrapper.position() == 0;
            frameWrapper.putInt(StreamTypeAudio.audioTag); // 0 4
            frameWrapper.putInt(20 + frame.getData().remaining()); // 4 4
            frameWrapper.putLong(frame.getFramePts()); // 8 8
            frameWrapper.putLong(frame.getFrameDuration()); // 16 8
            frameWrapper.putInt(frame.getMimeType()); // 24 4
            frameWrapper.put(frame.getData());

            frameQueue.add(parsableFrame);
        };
    }

    @Override
    public long open(@NonNull DataSpec dataSpec) {
        Log.d(TAG, "open: dataSpec: " + dataSpec);
        transferInitializing(dataSpec);
        transferStarted(dataSpec);
        // The stream has no known end, so its length is reported as unset.
        return C.LENGTH_UNSET;
    }

    @Override
    @NonNull
    public Uri getUri() {
        // Names the source by its node id in decimal under the coco_media_streaming scheme, and
        // formatInvariant keeps the digits independent of locale.
        return Uri.fromParts("coco_media_streaming", Util.formatInvariant("%d", nodeId), "");
    }

    @Override
    public void close() {
        Log.d(TAG, "close: closing streams");
        Log.d(TAG, "close: audioSource: " + null);
        Log.d(TAG, "close: videoSource: " + null);
        // A reopened source starts at a frame boundary, with no frame left from before.
        currentFrame = null;
        frameQueue.clear();
        transferEnded();
    }

    @Override
    public int read(@NonNull byte[] buffer, int offset, int requestLength) {
        Log.d(TAG, "read: started");
        ParsableFrame data = currentFrame;

        if (data == null) {
            Log.d(TAG, "read: getting new frame");
            try {
                // Waits at most one second, so a stalled producer cannot block the caller forever.
                data = frameQueue.poll(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Log.d(TAG, "read: err", e);
                Thread.currentThread().interrupt();
                Log.d(TAG, "read: assuming nothing read & returning 0");
                return 0;
            }

            if (data == null) {
                Log.d(TAG, "read: source is slow ?");
                // Returns zero on a timeout instead of C.RESULT_END_OF_INPUT, so the stream is not
                // treated as ended.
                return 0;
            }
        } else {
            Log.d(TAG, "read: using last frame");
        }

        final int remaining = data.data.bytesLeft();
        // A frame may span several reads: a 128-byte frame read with requestLength 100 returns 100
        // and keeps the frame, then the next call returns the last 28.
        final int readLength = Math.min(requestLength, remaining);

        Log.d(TAG, "read: readLength: " + readLength);
        Log.d(TAG, "read: requestLength: " + requestLength + ", data.remaining(): " + remaining);
        data.data.readBytes(buffer, offset, readLength);

        currentFrame = data.data.bytesLeft() > 0 ? data : null;

        bytesTransferred(readLength);
        if (currentFrame == null) {
            Log.d(TAG, "read: releasing frame");
            // Only fully read frames go back to the pool, because a sink may reset and overwrite a
            // pooled frame at any time.
            framePool.release(data);
        }
        Log.d(TAG, "read: completed, length: " + readLength);
        return readLength;
    }

    @NonNull
    public final ParsableFrame acquireFrame(int len) {
        ParsableFrame acquire = framePool.acquire();
        if (acquire == null) {
            acquire = new ParsableFrame();
        }
        ParsableByteArray frameData = acquire.data;
        Log.d(TAG, "resize: from: " + frameData.capacity() + ", to: " + len);
        // A new frame starts with an empty array, so its first use always allocates an array of
        // exactly len bytes and rebuilds both views on it.
        if (frameData.capacity() < len) {
            byte[] backingData = new byte[len];
            acquire.wrapper = ByteBuffer.wrap(backingData);
            frameData.reset(backingData);
        } else {
            // A larger array is reused by limiting both views to len: a 500-byte array filled for
            // a 128-byte frame shows bytesLeft of 128, and the wrapper rejects writes past that.
            acquire.wrapper.position(0);
            acquire.wrapper.limit(len);
            frameData.reset(len);
        }
        return acquire;
    }

    public final class ParsableFrame {
        public final int frameId;
        @NonNull
        public final ParsableByteArray data;
        public ByteBuffer wrapper;

        public ParsableFrame() {
            data = new ParsableByteArray();
            wrapper = ByteBuffer.wrap(data.getData());
            frameId = frameIds.incrementAndGet();
            // An id above 10 means more frames have been allocated than the pool can keep.
            if (10 < frameId) {
                Log.w(TAG, "ParsableFrame: backpressure, id: " + frameId);
            }
        }

        @Override
        @NonNull
        public String toString() {
            return "ParsableFrame{" + "id=" + frameId + ", data=" + data + ", wrapper=" + wrapper + '}';
        }
    }
}
