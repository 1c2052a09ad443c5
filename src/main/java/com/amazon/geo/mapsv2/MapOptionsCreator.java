/*
 * Rebuilds MapOptions from a Parcel written by writeOptions. It reads an int map type, then a
 * parcelable camera, then twenty nullable values: eighteen Booleans plus the padding and
 * user-location-marker-size Integers. All of these are read in exactly the order they were
 * written. createFromParcel calls a setter only for values that are non-null, so an option left
 * unset by the writer stays unset in the copy.
 */
package com.amazon.geo.mapsv2;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.geo.mapsv2.model.CameraPosition2;

public class MapOptionsCreator implements Parcelable.Creator<MapOptions> {
    @Override
    public MapOptions createFromParcel(Parcel parcel) {
        // The type is a plain int, so it is always set, unlike the nullable values that follow.
        int type = parcel.readInt();
        // Class.cast passes null through, so a camera written as null reaches setCamera as null.
        CameraPosition2 camera = CameraPosition2.class.cast(parcel.readParcelable(CameraPosition2.class.getClassLoader()));
        Boolean compassEnabled = readBoolean(parcel);
        Boolean rotateGesturesEnabled = readBoolean(parcel);
        Boolean scrollGesturesEnabled = readBoolean(parcel);
        Boolean tiltGesturesEnabled = readBoolean(parcel);
        Boolean zoomControlsEnabled = readBoolean(parcel);
        Boolean zoomGesturesEnabled = readBoolean(parcel);
        Boolean buildingsEnabled = readBoolean(parcel);
        Boolean myLocationButtonEnabled = readBoolean(parcel);
        Boolean myLocationEnabled = readBoolean(parcel);
        Boolean compassEnabled2 = readBoolean(parcel);
        Boolean zOrderOnTop = readBoolean(parcel);
        Boolean liteMode = readBoolean(parcel);
        Boolean tiltGesturesEnabled2 = readBoolean(parcel);
        Boolean trafficEnabled = readBoolean(parcel);
        // Padding is one Integer at this fixed position, between the traffic flag and the weather
        // flag, matching the write order.
        Integer padding = readInteger(parcel);
        Boolean weatherEnabled = readBoolean(parcel);
        Boolean zoomControlsEnabled2 = readBoolean(parcel);
        Boolean zoomGesturesEnabled2 = readBoolean(parcel);
        Boolean rotateGesturesEnabled2 = readBoolean(parcel);
        Integer userLocationMarkerSize = readInteger(parcel);
        // The setters below run only for present values. For example, a null compass flag leaves
        // setCompassEnabled uncalled, and the new instance keeps its own default.
        MapOptions mo = new MapOptions();
        mo.setType(type);
        mo.setCamera(camera);
        if (compassEnabled != null) {
            mo.setCompassEnabled(compassEnabled.booleanValue());
        }
        if (rotateGesturesEnabled != null) {
            mo.setRotateGesturesEnabled(rotateGesturesEnabled.booleanValue());
        }
        if (scrollGesturesEnabled != null) {
            mo.setScrollGesturesEnabled(scrollGesturesEnabled.booleanValue());
        }
        if (tiltGesturesEnabled != null) {
            mo.setTiltGesturesEnabled(tiltGesturesEnabled.booleanValue());
        }
        if (zoomControlsEnabled != null) {
            mo.setZoomControlsEnabled(zoomControlsEnabled.booleanValue());
        }
        if (zoomGesturesEnabled != null) {
            mo.setZoomGesturesEnabled(zoomGesturesEnabled.booleanValue());
        }
        if (buildingsEnabled != null) {
            mo.setBuildingsEnabled(buildingsEnabled.booleanValue());
        }
        if (myLocationButtonEnabled != null) {
            mo.setMyLocationButtonEnabled(myLocationButtonEnabled.booleanValue());
        }
        if (myLocationEnabled != null) {
            mo.setMyLocationEnabled(myLocationEnabled.booleanValue());
        }
        if (compassEnabled2 != null) {
            mo.setCompassEnabled2(compassEnabled2.booleanValue());
        }
        if (zOrderOnTop != null) {
            // Auto-unboxing here is equivalent to booleanValue above; the preceding null check
            // keeps it from throwing.
            mo.setZOrderOnTop(zOrderOnTop);
        }
        if (tiltGesturesEnabled2 != null) {
            mo.setTiltGesturesEnabled2(tiltGesturesEnabled2);
        }
        if (liteMode != null) {
            mo.setLiteMode(liteMode);
        }
        if (trafficEnabled != null) {
            mo.setTrafficEnabled(trafficEnabled);
        }
        if (padding != null) {
            mo.setPadding(padding);
        }
        if (zoomControlsEnabled2 != null) {
            mo.setZoomControlsEnabled2(zoomControlsEnabled2);
        }
        if (weatherEnabled != null) {
            mo.setWeatherEnabled(weatherEnabled);
        }
        if (zoomGesturesEnabled2 != null) {
            mo.setZoomGesturesEnabled2(zoomGesturesEnabled2);
        }
        if (rotateGesturesEnabled2 != null) {
            mo.setRotateGesturesEnabled2(rotateGesturesEnabled2);
        }
        if (userLocationMarkerSize != null) {
            mo.setUserLocationMarkerSize(userLocationMarkerSize);
        }
        return mo;
    }

    /**
     * Required by Parcelable.Creator. It returns an array of nulls of the given size; for example,
     * 3 gives three empty slots.
     */
    @Override
    public MapOptions[] newArray(int size) {
        return new MapOptions[size];
    }

    private static Boolean readBoolean(Parcel parcel) {
        // readValue yields the Boolean or null written by writeValue. A value of any other type at
        // this position makes the cast throw ClassCastException.
        Object o = parcel.readValue(Boolean.class.getClassLoader());
        return (Boolean) Boolean.class.cast(o);
    }

    private static Integer readInteger(Parcel parcel) {
        // This works like readBoolean for the two Integer options. A null stays null, and a
        // non-Integer at this position throws ClassCastException.
        Object o = parcel.readValue(Integer.class.getClassLoader());
        return (Integer) Integer.class.cast(o);
    }

    /**
     * This must stay in step with createFromParcel. Any option added, removed or reordered here
     * must change at the same position there, or every later value is read into the wrong field.
     */
    static void writeOptions(MapOptions options, Parcel dest, int flags) {
        // writeValue keeps unset (null) options null when read back
        dest.writeInt(options.getType());
        // The flags are passed through to the camera's own parcel write.
        dest.writeParcelable(options.getCamera(), flags);
        dest.writeValue(options.getCompassEnabled());
        dest.writeValue(options.getRotateGesturesEnabled());
        dest.writeValue(options.getScrollGesturesEnabled());
        dest.writeValue(options.getTiltGesturesEnabled());
        dest.writeValue(options.getZoomControlsEnabled());
        dest.writeValue(options.getZoomGesturesEnabled());
        dest.writeValue(options.getBuildingsEnabled());
        dest.writeValue(options.getMyLocationButtonEnabled());
        dest.writeValue(options.getMyLocationEnabled());
        dest.writeValue(options.getCompassEnabled2());
        dest.writeValue(options.getZOrderOnTop());
        dest.writeValue(options.getLiteMode());
        dest.writeValue(options.getTiltGesturesEnabled2());
        dest.writeValue(options.getTrafficEnabled());
        dest.writeValue(options.getPadding());
        dest.writeValue(options.getWeatherEnabled());
        dest.writeValue(options.getZoomControlsEnabled2());
        dest.writeValue(options.getZoomGesturesEnabled2());
        dest.writeValue(options.getRotateGesturesEnabled2());
        dest.writeValue(options.getUserLocationMarkerSize());
    }
}
