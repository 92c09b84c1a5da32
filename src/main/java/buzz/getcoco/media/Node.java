/*
 * Carries a node id plus active and ready flags through an Android Parcel, and compares and prints
 * nodes by id alone.
 */
package buzz.getcoco.media;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

public class Node implements Comparable<Node>, Parcelable {

    public final long nodeId;

    public boolean active = true;
    public boolean ready = true;

    /**
     * Reads the fields in the order writeToParcel writes them: the long id, then one byte per
     * flag, where any non-zero byte means true.
     */
    public Node(Parcel src) {
        nodeId = src.readLong();
        active = src.readByte() != 0;
        ready = src.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(nodeId);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (ready ? 1 : 0));
    }

    @Keep
    public static final Creator<Node> CREATOR = new Creator<Node>() {
        @Override
        public Node createFromParcel(Parcel src) {
            return new Node(src);
        }

        @Override
        public Node[] newArray(int size) {
            return new Node[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        return "Node{" + "nodeId=" + nodeId + '}';
    }

    @Override
    public int compareTo(@NonNull Node o) {
        return Long.compare(nodeId, o.nodeId);
    }
}
