// Stand-in for the Amazon Maps API's MapOptions: keeps the options it is given (unset ones stay null); parcelled by MapOptionsCreator.
package com.amazon.geo.mapsv2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.amazon.geo.mapsv2.delegate.MapOptionsDelegate;
import com.amazon.geo.mapsv2.model.CameraPosition2;

public final class MapOptions implements Parcelable {
    public static final MapOptionsCreator CREATOR = new MapOptionsCreator();

    private int type = 1;
    private CameraPosition2 camera;
    private Boolean compassEnabled;
    private Boolean rotateGesturesEnabled;
    private Boolean scrollGesturesEnabled;
    private Boolean tiltGesturesEnabled;
    private Boolean zoomControlsEnabled;
    private Boolean zoomGesturesEnabled;
    private Boolean buildingsEnabled;
    private Boolean myLocationButtonEnabled;
    private Boolean myLocationEnabled;
    private Boolean compassEnabled2;
    private Boolean zOrderOnTop;
    private Boolean liteMode;
    private Boolean tiltGesturesEnabled2;
    private Boolean trafficEnabled;
    private Boolean weatherEnabled;
    private Boolean zoomControlsEnabled2;
    private Boolean zoomGesturesEnabled2;
    private Boolean rotateGesturesEnabled2;
    private Integer padding;
    private Integer userLocationMarkerSize;

    /** The SDK's map attributes are not among this app's resources, so nothing is read from attrs. */
    public static MapOptions createFromAttributes(Context context, AttributeSet attrs) {
        return new MapOptions();
    }

    MapOptionsDelegate toDelegateOptions() {
        return new MapOptionsDelegate(camera);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CameraPosition2 getCamera() {
        return camera;
    }

    public void setCamera(CameraPosition2 camera) {
        this.camera = camera;
    }

    public Boolean getCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean compassEnabled) {
        this.compassEnabled = compassEnabled;
    }

    public Boolean getRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean rotateGesturesEnabled) {
        this.rotateGesturesEnabled = rotateGesturesEnabled;
    }

    public Boolean getScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public void setScrollGesturesEnabled(boolean scrollGesturesEnabled) {
        this.scrollGesturesEnabled = scrollGesturesEnabled;
    }

    public Boolean getTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public void setTiltGesturesEnabled(boolean tiltGesturesEnabled) {
        this.tiltGesturesEnabled = tiltGesturesEnabled;
    }

    public Boolean getZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean zoomControlsEnabled) {
        this.zoomControlsEnabled = zoomControlsEnabled;
    }

    public Boolean getZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public void setZoomGesturesEnabled(boolean zoomGesturesEnabled) {
        this.zoomGesturesEnabled = zoomGesturesEnabled;
    }

    public Boolean getBuildingsEnabled() {
        return buildingsEnabled;
    }

    public void setBuildingsEnabled(boolean buildingsEnabled) {
        this.buildingsEnabled = buildingsEnabled;
    }

    public Boolean getMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMyLocationButtonEnabled(boolean myLocationButtonEnabled) {
        this.myLocationButtonEnabled = myLocationButtonEnabled;
    }

    public Boolean getMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean myLocationEnabled) {
        this.myLocationEnabled = myLocationEnabled;
    }

    public Boolean getCompassEnabled2() {
        return compassEnabled2;
    }

    public void setCompassEnabled2(boolean compassEnabled2) {
        this.compassEnabled2 = compassEnabled2;
    }

    public Boolean getZOrderOnTop() {
        return zOrderOnTop;
    }

    public void setZOrderOnTop(boolean zOrderOnTop) {
        this.zOrderOnTop = zOrderOnTop;
    }

    public Boolean getLiteMode() {
        return liteMode;
    }

    public void setLiteMode(boolean liteMode) {
        this.liteMode = liteMode;
    }

    public Boolean getTiltGesturesEnabled2() {
        return tiltGesturesEnabled2;
    }

    public void setTiltGesturesEnabled2(boolean tiltGesturesEnabled2) {
        this.tiltGesturesEnabled2 = tiltGesturesEnabled2;
    }

    public Boolean getTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean trafficEnabled) {
        this.trafficEnabled = trafficEnabled;
    }

    public Boolean getWeatherEnabled() {
        return weatherEnabled;
    }

    public void setWeatherEnabled(boolean weatherEnabled) {
        this.weatherEnabled = weatherEnabled;
    }

    public Boolean getZoomControlsEnabled2() {
        return zoomControlsEnabled2;
    }

    public void setZoomControlsEnabled2(boolean zoomControlsEnabled2) {
        this.zoomControlsEnabled2 = zoomControlsEnabled2;
    }

    public Boolean getZoomGesturesEnabled2() {
        return zoomGesturesEnabled2;
    }

    public void setZoomGesturesEnabled2(boolean zoomGesturesEnabled2) {
        this.zoomGesturesEnabled2 = zoomGesturesEnabled2;
    }

    public Boolean getRotateGesturesEnabled2() {
        return rotateGesturesEnabled2;
    }

    public void setRotateGesturesEnabled2(boolean rotateGesturesEnabled2) {
        this.rotateGesturesEnabled2 = rotateGesturesEnabled2;
    }

    public Integer getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public Integer getUserLocationMarkerSize() {
        return userLocationMarkerSize;
    }

    public void setUserLocationMarkerSize(int userLocationMarkerSize) {
        this.userLocationMarkerSize = userLocationMarkerSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MapOptionsCreator.writeOptions(this, dest, flags);
    }
}
