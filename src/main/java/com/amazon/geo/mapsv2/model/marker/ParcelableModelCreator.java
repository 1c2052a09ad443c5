package com.amazon.geo.mapsv2.model.marker;

import android.os.Parcel;

// translates parcelable models to and from parcels
public interface ParcelableModelCreator {
    /**
     * Parcel reads are sequential, so readHandle must consume fields in this write order.
     */
    void writeHandle(ParcelableModel model, Parcel out, int flags);

    ParcelableModel readHandle(Parcel parcel);
}
