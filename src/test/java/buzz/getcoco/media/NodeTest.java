/*
 * Tests Node's parcel form and its ordering. Nodes are built by writing a parcel in the CREATOR's
 * field order and reading it back. The tests show that writeToParcel keeps the id and both flags,
 * and that sorting uses only the id.
 */
package buzz.getcoco.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NodeTest {
    /**
     * Writes the fields in the order CREATOR reads them, then rewinds so the read starts at the
     * id.
     */
    private static Node node(long id, boolean active, boolean ready) {
        Parcel parcel = Parcel.obtain();
        parcel.writeLong(id);
        parcel.writeByte((byte) (active ? 1 : 0));
        parcel.writeByte((byte) (ready ? 1 : 0));
        parcel.setDataPosition(0);
        return Node.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void parcelRoundTripKeepsIdAndFlags() {
        Node node = node(5, true, true);
        // Changes ready after construction, so the round trip must carry the field's current
        // value.
        node.ready = false;
        Parcel parcel = Parcel.obtain();
        node.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        Node back = Node.CREATOR.createFromParcel(parcel);
        assertEquals(5, back.nodeId);
        assertTrue(back.active);
        assertFalse(back.ready);
    }

    @Test
    public void sortsByIdAlone() {
        List<Node> nodes = new ArrayList<>(Arrays.asList(node(3, true, true), node(1, false, true), node(2, true, false)));
        Collections.sort(nodes);
        // The nodes come out in id order even though their flags differ, and toString shows only
        // the id.
        assertEquals("[Node{nodeId=1}, Node{nodeId=2}, Node{nodeId=3}]", nodes.toString());
    }
}
