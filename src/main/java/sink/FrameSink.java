package sink;

// Takes each video or audio frame that a node's media stream delivers.
@FunctionalInterface
public interface FrameSink {
    /**
     * Only abstract method, so a lambda or method reference can serve as a sink.
     */
    void onFrame(Frame frame);
}
