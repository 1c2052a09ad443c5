// Stand-in for the Google Maps SDK's Marker: an icon at a LatLng that the stand-in GoogleMap draws while visible.
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.gms.maps.Projection;

public final class Marker {
    private final Runnable changed;
    private volatile LatLng position;
    private final String title;
    private final float anchorU, anchorV;
    private final BitmapDescriptor icon;
    private volatile boolean visible;
    private volatile boolean infoWindowShown;
    private volatile boolean removed;

    /** Made by the stand-in GoogleMap, which is told through changed when the marker must be redrawn. */
    public Marker(MarkerOptions options, Runnable changed) {
        this.changed = changed;
        position = options.position;
        title = options.title;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        icon = options.icon;
        visible = options.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
        changed.run();
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed.run();
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public void remove() {
        removed = true;
        changed.run();
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Draws the icon (a red dot when it has none) with its anchor on the marker's position. */
    public void draw(Canvas canvas, Projection projection, Resources resources) {
        if (removed || !visible || position == null) return;
        Point point = projection.toScreenLocation(position);
        Bitmap bitmap = icon != null ? icon.bitmap(resources) : null;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, point.x - anchorU * bitmap.getWidth(), point.y - anchorV * bitmap.getHeight(), null);
        } else {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            float radius = 6 * resources.getDisplayMetrics().density;
            canvas.drawCircle(point.x + (0.5f - anchorU) * 2 * radius, point.y + (0.5f - anchorV) * 2 * radius, radius, paint);
        }
    }
}
