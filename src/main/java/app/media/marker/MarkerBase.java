package app.media.marker;

// Common four-byte stream tag prefix; subclasses replace the last byte with the stream type.
public class MarkerBase {
    /**
     * Four bytes: 's', 'm', 'c' and a zero placeholder that subclasses overwrite with the stream
     * type.
     */
    public static final byte[] markerBytes;

    static {
        markerBytes = new byte[]{'s', 'm', 'c', '\0'};
    }

}
