/*
 * Holds one video's data so it can be passed between Android components as a Parcelable; it is
 * also filled from database rows and serialized to JSON by other classes.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class VideoItem implements Parcelable {

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public final VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public final VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
    public long duration;
    public int id;
    public String name;
    public int percentage;
    public int order;
    public String path;
    public String displayName;

    /**
     * Reads fields in exactly the order writeToParcel writes them (id, duration, name, percentage,
     * path, displayName, order); changing one side without the other mixes up values.
     */
    public VideoItem(Parcel in) {
        this.id = in.readInt();
        this.duration = in.readLong();
        this.name = in.readString();
        this.percentage = in.readInt();
        this.path = in.readString();
        this.displayName = in.readString();
        this.order = in.readInt();
    }

    public VideoItem() {
    }

    @Override
    public final int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeLong(this.duration);
        dest.writeString(this.name);
        dest.writeInt(this.percentage);
        dest.writeString(this.path);
        dest.writeString(this.displayName);
        dest.writeInt(this.order);
    }
}
