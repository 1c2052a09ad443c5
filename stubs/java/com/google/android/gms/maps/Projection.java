// Stand-in for the Google Maps SDK's Projection: Web-Mercator conversion between LatLng and screen points for one camera.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final double centerX, centerY, worldSize, cameraX, cameraY;
    private final int width, height;

    Projection(CameraPosition camera, double centerX, double centerY, double worldSize, int width, int height) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.worldSize = worldSize;
        this.width = width;
        this.height = height;
        cameraX = worldX(camera.target.longitude, worldSize);
        cameraY = worldY(camera.target.latitude, worldSize);
    }

    /** x of a longitude on a world map worldSize pixels wide. */
    static double worldX(double longitude, double worldSize) {
        return (longitude + 180.0) / 360.0 * worldSize;
    }

    /** y of a latitude on a world map worldSize pixels high (Web Mercator). */
    static double worldY(double latitude, double worldSize) {
        double sin = Math.sin(Math.toRadians(latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    /** Where the view's top-left corner lies on the world map, and that map's width: {left, top, worldSize}. */
    double[] origin() {
        return new double[] {cameraX - centerX, cameraY - centerY, worldSize};
    }

    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location.longitude, worldSize) - cameraX;
        // the copy of the world nearest the camera
        dx -= Math.floor(dx / worldSize + 0.5) * worldSize;
        double dy = worldY(location.latitude, worldSize) - cameraY;
        return new Point((int) Math.round(centerX + dx), (int) Math.round(centerY + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = cameraX + (point.x - centerX);
        double y = cameraY + (point.y - centerY);
        double longitude = x / worldSize * 360.0 - 180.0;
        double latitude = 90.0 - 360.0 * Math.atan(Math.exp(-(0.5 - y / worldSize) * 2 * Math.PI)) / Math.PI;
        return new LatLng(latitude, longitude);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng northWest = fromScreenLocation(new Point(0, 0));
        LatLng southEast = fromScreenLocation(new Point(width, height));
        return new VisibleRegion(new LatLngBounds(new LatLng(southEast.latitude, northWest.longitude),
                new LatLng(northWest.latitude, southEast.longitude)));
    }
}
