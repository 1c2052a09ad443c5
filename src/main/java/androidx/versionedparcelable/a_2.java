/*
 * Writes values to and reads them from an android Parcel in which each field is framed by a
 * two-int header: the byte size of the field's block, then the field id. When writing, b(int)
 * closes the previous field with a(), records where the new header starts and writes a placeholder
 * size of 0 followed by the id; a() later goes back and overwrites the placeholder with the real
 * length. When reading, a(int) walks the headers from j, jumping block by block, until it finds
 * the requested id. b() creates a child over the same parcel that shares the three caches and has
 * a prefix two spaces longer.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

class a_2 extends VersionedParcel {
    private final Parcel e;
    /**
     * f and g bound the range of the parcel that a(int) may scan; each child gets its own bounds.
     */
    private final int f;
    private final int g;
    private final String h;
    /**
     * Maps each written field id to the parcel position of its header, so a() can go back and fill
     * in the size.
     */
    private final SparseIntArray d = new SparseIntArray();
    /**
     * Id of the field currently being written, or -1 before the first b(int); a() does nothing
     * while it is -1.
     */
    private int i = -1;
    /**
     * Position of the next header to read; it starts at f and advances by each block size.
     */
    private int j = 0;
    /**
     * Id from the last header read, or -1 before any; a(int) compares it to the requested id.
     */
    private int k = -1;

    a_2(Parcel parcel) {
        // The parcel is covered from its current position to dataSize, with an empty prefix and
        // fresh caches.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new c.e.a_2(), new c.e.a_2(), new c.e.a_2());
    }

    private a_2(Parcel parcel, int start, int end, String prefix, c.e.a_2<String, Method> methodCache, c.e.a_2<String, Method> otherMethodCache, c.e.a_2<String, Class> classCache) {
        super(methodCache, otherMethodCache, classCache);
        this.e = parcel;
        this.f = start;
        this.g = end;
        this.j = this.f;
        this.h = prefix;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    protected CharSequence f() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.e);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    protected void a(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.e, 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void a() {
        int i = this.i;
        if (i >= 0) {
            int fieldStart = this.d.get(i);
            int dataPosition = this.e.dataPosition();
            this.e.setDataPosition(fieldStart);
            // The stored size counts from the header start, so it includes the 8 header bytes: a
            // header at 100 with data ending at 120 stores 20. A reader then advances j from 100
            // to 120, which is the next header.
            this.e.writeInt(dataPosition - fieldStart);
            this.e.setDataPosition(dataPosition);
        }
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    protected VersionedParcel b() {
        Parcel parcel = this.e;
        int dataPosition = parcel.dataPosition();
        int end = this.j;
        // If no header has been read yet (j is still f), the child inherits this instance's end.
        // Otherwise its end is j, which is the end of the current field's block.
        if (end == this.f) {
            end = this.g;
        }
        return new a_2(parcel, dataPosition, end, this.h + "  ", this.a, this.b, this.c);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public boolean a(int i) {
        while (this.j < this.g) {
            int currentField = this.k;
            if (currentField == i) {
                return true;
            }
            // Ids are compared as decimal strings, and the scan stops once the current id sorts
            // after the wanted one. The initial -1 sorts before any non-negative id ("-" comes
            // before digits), and current 9 versus wanted 10 returns false because "9" sorts after
            // "10".
            if (String.valueOf(currentField).compareTo(String.valueOf(i)) > 0) {
                return false;
            }
            // Seek to the header, read the block size and the id, then move j past the whole
            // block.
            this.e.setDataPosition(this.j);
            int readInt = this.e.readInt();
            this.k = this.e.readInt();
            this.j += readInt;
        }
        // Once the range end is reached, the result depends only on the last header read.
        return this.k == i;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void b(int i) {
        // The open field is closed first, so its size is fixed before the new header moves the
        // write position.
        a();
        this.i = i;
        this.d.put(i, this.e.dataPosition());
        // The 0 is a size placeholder that the next a() call overwrites.
        c(0);
        c(i);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void a(boolean value) {
        this.e.writeInt(value ? 1 : 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void a(Parcelable parcelable) {
        this.e.writeParcelable(parcelable, 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void a(String str) {
        this.e.writeString(str);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void a(byte[] bytes) {
        // A null array is written as length -1 with no bytes, and e() turns that back into null;
        // an empty array round-trips as length 0.
        if (bytes != null) {
            this.e.writeInt(bytes.length);
            this.e.writeByteArray(bytes);
            return;
        }
        this.e.writeInt(-1);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void c(int i) {
        this.e.writeInt(i);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public boolean d() {
        // Any nonzero int reads as true, which matches the 1 or 0 written by a(boolean).
        return this.e.readInt() != 0;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public <T extends Parcelable> T h() {
        // Parcelables are read with the class loader that loaded a_2, so their classes must be
        // visible to it.
        return this.e.readParcelable(a_2.class.getClassLoader());
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public String i() {
        return this.e.readString();
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public byte[] e() {
        int readInt = this.e.readInt();
        if (readInt < 0) {
            return null;
        }
        // A length of 0 yields an empty array, not null.
        byte[] bytes = new byte[readInt];
        this.e.readByteArray(bytes);
        return bytes;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public int g() {
        return this.e.readInt();
    }
}
