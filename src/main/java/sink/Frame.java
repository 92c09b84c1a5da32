/*
 * Holds one frame's payload buffer, presentation timestamp, duration and int media type code. All
 * four are set once in the constructor and are only read back through getters.
 */
package sink;

import java.nio.ByteBuffer;

// One video or audio frame of a node's media stream: its payload and timing.
public final class Frame {
    /**
     * Kept as the caller passed it, not copied, so the caller can still change its position and
     * contents.
     */
    private final ByteBuffer data;
    private final long framePts;
    private final long frameDuration;
    private final int mimeType;

    public Frame(ByteBuffer data, long framePts, long frameDuration, int mimeType) {
        this.data = data;
        this.framePts = framePts;
        this.frameDuration = frameDuration;
        this.mimeType = mimeType;
    }

    public ByteBuffer getData() {
        return data;
    }

    public long getFramePts() {
        return framePts;
    }

    public long getFrameDuration() {
        return frameDuration;
    }

    public int getMimeType() {
        return mimeType;
    }
}
