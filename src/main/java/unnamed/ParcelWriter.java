/*
 * Writes and reads tagged records through one Android Parcel. startTag writes a size placeholder
 * and the tag, the caller writes the payload, and endTag goes back and fills in the size. seekTag
 * walks those records from a scan position by hopping over each stored size, and subRange makes a
 * nested accessor over the rest of the current record or range. The parcel's data position is
 * shared by every call, so reads, writes and seeks must follow the order in which the records were
 * laid out.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

public final class ParcelWriter extends ParcelAccessor {
    private final Parcel parcel;
    private final String prefix;
    /**
     * Bounds of the region this accessor scans; the public constructor takes the parcel's current
     * position and its data size.
     */
    private final int startPosition;
    private final int endPosition;

    // Key: tag, Value: start position (offset)
    private final SparseIntArray tagPositions = new SparseIntArray();

    /**
     * seekTag advances this past each record it reads, so a tag lying before it is not found again
     * by this accessor.
     */
    private int scanPosition = 0;
    private int openTag = -1;  // Currently open tag, -1 if none

    private ParcelWriter(Parcel parcel, int startPosition, int endPosition, String prefix) {
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.scanPosition = this.startPosition;
        this.prefix = prefix;
    }

    public ParcelWriter(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "");
    }

    @Override
    public boolean seekTag(int tag) {
        // Scan tags, starting from the current scan position, for specific tag.
        int nextTag = -1;
        while (this.scanPosition < this.endPosition) {
            this.parcel.setDataPosition(this.scanPosition);
            // Each record starts with its total size, counted from the size int itself, so adding
            // it lands on the next record; a tag with an 8-byte payload has size 4 + 4 + 8 = 16.
            int size = this.parcel.readInt();
            int currTag = this.parcel.readInt();
            this.scanPosition += size;  // Force next scanning startPosition at next tag.
            if (currTag == tag) {
                // Position just after the tag, where the payload begins; the parcel is left there
                // so the caller reads the payload next.
                nextTag = this.parcel.dataPosition();
                break;
            }
        }
        // On no match scanPosition is at or past endPosition, so later seeks on this accessor also
        // return false.
        if (nextTag == -1) {
            return false;
        }
        this.parcel.setDataPosition(nextTag);
        return true;
    }

    @Override
    public void startTag(int tag) {
        endTag();  // Ending before starting new tag
        this.openTag = tag;
        int position = this.parcel.dataPosition();
        // The record's start is kept per tag so endTag can find the placeholder; starting the same
        // tag again overwrites the earlier start.
        this.tagPositions.put(tag, position);
        writeInt(0);  // Writing 0 for now, updating later when tag ends.
        writeInt(tag);
    }

    @Override
    public void endTag() {
        if (this.openTag < 0) return;  // No tag opened, nothing to end
        int position = this.tagPositions.get(this.openTag);
        int cp = this.parcel.dataPosition();
        this.parcel.setDataPosition(position);  // Replace 0 with dataSize until endTag
        // The size covers the size and tag ints plus everything written since, e.g. start 100 and
        // current position 124 store 24.
        this.parcel.writeInt(cp - position);
        // Restores the write position so later writes continue after the payload.
        this.parcel.setDataPosition(cp);
    }

    @Override
    protected ParcelAccessor subRange() {
        // The nested accessor starts at the current data position and ends where the record found
        // by the last seekTag ends, or at this accessor's end if no seek has moved scanPosition;
        // its prefix gains two spaces.
        return new ParcelWriter(
                this.parcel,
                this.parcel.dataPosition(),
                this.scanPosition == this.startPosition ? this.endPosition : this.scanPosition,
                this.prefix + "  ");
    }

    @Override
    public void writeBytes(byte[] bytes) {
        // A length of -1 marks null; readBytes reads this int first and uses it to size the array
        // it passes to readByteArray.
        if (bytes != null) {
            this.parcel.writeInt(bytes.length);
            this.parcel.writeByteArray(bytes);
        } else
            this.parcel.writeInt(-1);
    }

    @Override
    public void writeInt(int value) {
        this.parcel.writeInt(value);
    }

    @Override
    public void writeString(String value) {
        this.parcel.writeString(value);
    }

    @Override
    public void writeParcelable(Parcelable parcelable) {
        this.parcel.writeParcelable(parcelable, 0);
    }

    @Override
    public int readInt() {
        return this.parcel.readInt();
    }

    @Override
    public String readString() {
        return this.parcel.readString();
    }

    @Override
    public byte[] readBytes() {
        int length = this.parcel.readInt();
        // A negative length, as written for null, gives null back.
        if (length >= 0) {
            byte[] value = new byte[length];
            this.parcel.readByteArray(value);
            return value;
        } else
            return null;
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        // This class's class loader resolves the Parcelable's class.
        return this.parcel.readParcelable(getClass().getClassLoader());
    }
}
