// Stand-in for the Amazon Maps API's CameraPosition: the camera's target and zoom.
package com.amazon.geo.mapsv2.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class CameraPosition2 implements Parcelable {
    public final LatLng2 target;
    public final float zoom;

    public CameraPosition2(LatLng2 target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(target.latitude);
        dest.writeDouble(target.longitude);
        dest.writeFloat(zoom);
    }

    public static final Creator<CameraPosition2> CREATOR = new Creator<CameraPosition2>() {
        @Override
        public CameraPosition2 createFromParcel(Parcel in) {
            LatLng2 target = new LatLng2(in.readDouble(), in.readDouble());
            return new CameraPosition2(target, in.readFloat());
        }

        @Override
        public CameraPosition2[] newArray(int size) {
            return new CameraPosition2[size];
        }
    };
}
