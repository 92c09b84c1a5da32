/*
 * Runs the library end to end under Robolectric. It rebuilds a node from a parcel and opens a data
 * source for that node's id. It then pushes one video frame and one audio frame and reads each
 * back as header plus payload. Last, it clicks the mute checkbox on a player control view and
 * prints what the listener receives.
 */
package buzz.getcoco.media;

import android.os.Parcel;
import android.view.ContextThemeWrapper;

import buzz.getcoco.media.ui.NodePlayerControlView;

import com.google.android.exoplayer2.upstream.DataSpec;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sink.Frame;

/** A short example of the library, with Robolectric as the host app: `mvn -q test -Dtest=NodeExample`. */
@RunWith(RobolectricTestRunner.class)
public class NodeExample {
    @Test
    public void run() {
        Parcel parcel = Parcel.obtain();
        // The parcel is written as a long id, then an active byte, then a ready byte, which is the
        // order Node's CREATOR reads.
        parcel.writeLong(42);
        parcel.writeByte((byte) 1);
        parcel.writeByte((byte) 1);
        // Rewinds the parcel so createFromParcel starts reading at the id.
        parcel.setDataPosition(0);
        Node node = Node.CREATOR.createFromParcel(parcel);
        System.out.println("node from parcel: " + node + ", active " + node.active + ", ready " + node.ready);

        NodeDataSource source = (NodeDataSource) new NodeDataSource.NodeDataSourceFactory(node.nodeId).createDataSource();
        System.out.println("opening " + source.getUri() + ", length " + source.open(new DataSpec(source.getUri())));
        // The video frame is pushed first, so it is the first one read back below.
        source.videoSink.onFrame(new Frame(ByteBuffer.wrap(new byte[100]), 0, 33_333, 1));
        source.audioSink.onFrame(new Frame(ByteBuffer.wrap(new byte[20]), 0, 20_000, 2));
        for (int i = 0; i < 2; i++) {
            byte[] header = new byte[28];
            // Reads the whole 28-byte header in one call before decoding any of its fields.
            source.read(header, 0, header.length);
            ByteBuffer fields = ByteBuffer.wrap(header);
            int tag = fields.getInt();
            int length = fields.getInt();
            // Subtracts the 20 bytes of pts, duration and mime type that length also counts, so
            // 120 - 20 gives 100 for the video frame.
            byte[] payload = new byte[length - 20];
            int payloadRead = source.read(payload, 0, payload.length);
            System.out.printf("frame: tag %08x, length %d, pts %d, duration %d, mime type %d, payload %d bytes%n",
                    tag, length, fields.getLong(), fields.getLong(), fields.getInt(), payloadRead);
        }
        source.close();

        NodePlayerControlView controls = new NodePlayerControlView(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents));
        controls.setOnMuteCheckedListener((button, muted) -> System.out.println("mute checked: " + muted));
        System.out.println("clicking the mute checkbox");
        // Clicking toggles the checkbox on, so the listener prints true.
        controls.findViewById(R.id.participant_mute).performClick();
    }
}
