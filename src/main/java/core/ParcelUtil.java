/*
 * Pairs of read and write helpers for Parcel values that need a null marker or an element count.
 * Each writeX lays out a fixed shape, such as a flag followed by the value or a count followed by
 * the elements. The matching readX must be called at the same position to consume exactly that
 * shape; mixing up pairs or their order misreads every later field.
 */
package core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Reads and writes values that a Parcel has no direct call for.
 */
public final class ParcelUtil {
    private ParcelUtil() {}

    public static final int readInt(final Parcel in) {
        return in.readInt();
    }

    public static final void writeInt(final Parcel out, final int value) {
        out.writeInt(value);
    }

    /** Null is written as a flag without a value. */
    public static final Integer readInteger(final Parcel in) {
        // For example, 5 is written as 1 then 5 and read back as 5, while null is written as a
        // single 0.
        return in.readInt() == 0 ? null : in.readInt();
    }

    public static final void writeInteger(final Parcel out, final Integer value) {
        out.writeInt(value == null ? 0 : 1);
        if (value != null) out.writeInt(value);
    }

    public static final boolean readBoolean(final Parcel in) {
        return in.readInt() != 0;
    }

    public static final void writeBoolean(final Parcel out, final boolean value) {
        out.writeInt(value ? 1 : 0);
    }

    /** Null is written as -1; a null read keeps the default. */
    @SuppressWarnings("unchecked")
    public static final <E extends Enum<E>> E readEnum(final Parcel in, final E defaultValue) {
        final int ordinal = in.readInt();
        // The constants come from defaultValue's class, so defaultValue must be non-null even when
        // a value was written; an ordinal ties the value to declaration order, so reordering the
        // enum changes what is read back.
        return ordinal < 0 ? defaultValue : (E) defaultValue.getDeclaringClass().getEnumConstants()[ordinal];
    }

    public static final void writeEnum(final Parcel out, final Enum<?> value) {
        out.writeInt(value == null ? -1 : value.ordinal());
    }

    public static final <E extends Enum<E>> EnumSet<E> readEnumSet(final Parcel in, final Class<E> clazz) {
        final int count = in.readInt();
        // -1 stands for a null set; an empty set is written as 0 and read back as empty, not null.
        if (count < 0) return null;
        final EnumSet<E> result = EnumSet.noneOf(clazz);
        for (int i = 0; i < count; i++) result.add(clazz.getEnumConstants()[in.readInt()]);
        return result;
    }

    public static final void writeEnumSet(final Parcel out, final EnumSet<?> set) {
        out.writeInt(set == null ? -1 : set.size());
        if (set != null) for (final Enum<?> value : set) out.writeInt(value.ordinal());
    }

    @SuppressWarnings("unchecked")
    public static final <T extends Parcelable> T readParcelable(final Parcel in) {
        // Uses ParcelUtil's class loader to resolve the class name that writeParcelable stored.
        return (T) in.readParcelable(ParcelUtil.class.getClassLoader());
    }

    /** Reads a value that writeParcelable wrote, through the type's creator; null when none was written. */
    public static final <T> T readParcelable(final Parcel in, final Parcelable.Creator<T> creator) {
        // The string consumed is the class name writeParcelable stores before the fields; a null
        // name marks a null value, and nothing more is read.
        return in.readString() == null ? null : creator.createFromParcel(in);
    }

    public static final void writeParcelable(final Parcel out, final Parcelable value) {
        out.writeParcelable(value, 0);
    }

    public static final List<String> readStringList(final Parcel in) {
        // Reads the flag that writeStringList writes first; 0 means the list was null.
        return in.readInt() == 0 ? null : in.createStringArrayList();
    }

    public static final void writeStringList(final Parcel out, final List<String> list) {
        writeBoolean(out, list != null);
        if (list != null) out.writeStringList(list);
    }

    public static final <T> T readTypedObject(final Parcel in, final Parcelable.Creator<T> creator) {
        // Unlike writeParcelable, this writes no class name, so the reader must already know the
        // type and pass its creator.
        return in.readInt() == 0 ? null : creator.createFromParcel(in);
    }

    public static final void writeTypedObject(final Parcel out, final Parcelable value) {
        writeBoolean(out, value != null);
        if (value != null) value.writeToParcel(out, 0);
    }

    /** A list of Parcelable items, each with its class. */
    @SuppressWarnings("unchecked")
    public static final <T> List<T> readList(final Parcel in) {
        final int count = in.readInt();
        // -1 marks a null list; each element is read together with its class name, and null
        // elements come back as null.
        if (count < 0) return null;
        final List<T> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) list.add((T) readParcelable(in));
        return list;
    }

    public static final void writeList(final Parcel out, final List<?> list) {
        out.writeInt(list == null ? -1 : list.size());
        // Every element must be Parcelable or null; anything else fails the cast with
        // ClassCastException.
        if (list != null) for (final Object item : list) writeParcelable(out, (Parcelable) item);
    }

    public static final String readString(final Parcel in) {
        return in.readString();
    }

    public static final void writeString(final Parcel out, final String value) {
        out.writeString(value);
    }

    public static final List<Integer> readIntList(final Parcel in) {
        final int size = in.readInt();
        if (size < 0) return null;
        final List<Integer> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) list.add(in.readInt());
        return list;
    }

    public static final void writeIntList(final Parcel out, final List<Integer> list) {
        out.writeInt(list == null ? -1 : list.size());
        // Elements must be non-null, because unboxing a null throws NullPointerException.
        if (list != null) for (final Integer value : list) out.writeInt(value);
    }

    public static final long readLong(final Parcel in) {
        return in.readLong();
    }

    public static final void writeLong(final Parcel out, final long value) {
        out.writeLong(value);
    }
}
