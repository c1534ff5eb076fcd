/*
 * Abstract contract for tag-based access to a parcel. Subclasses supply seeking to, opening and
 * closing a tagged field, plus typed reads and writes for ints, strings, byte arrays and
 * Parcelables. No behavior is defined here.
 */
package unnamed;

import android.os.Parcelable;

/**
 * Tagged field access over a parcel; ParcelWriter implements it.
 */
public abstract class ParcelAccessor {

    public abstract boolean seekTag(int tag);

    public abstract void startTag(int tag);

    public abstract void endTag();

    /**
     * Protected, so only subclasses and classes in this package can call it.
     */
    protected abstract ParcelAccessor subRange();

    public abstract void writeBytes(byte[] bytes);

    public abstract void writeInt(int value);

    public abstract void writeString(String value);

    public abstract void writeParcelable(Parcelable parcelable);

    public abstract int readInt();

    public abstract String readString();

    public abstract byte[] readBytes();

    public abstract <T extends Parcelable> T readParcelable();
}
