// Stand-in for DrawableToolbox's DrawableBuilder (com.github.duanhong169:drawabletoolbox, served by no registry here):
// the shape members the app calls, built on a GradientDrawable as the library does.
package top.defaults.drawabletoolbox;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableBuilder {
    private int shape = GradientDrawable.RECTANGLE;
    private int solidColor;
    private boolean rounded;
    private float topLeft, topRight, bottomRight, bottomLeft;

    public DrawableBuilder rectangle() {
        shape = GradientDrawable.RECTANGLE;
        return this;
    }

    /** Corners as round as the size allows (a pill): GradientDrawable caps the radius at half the short side. */
    public DrawableBuilder rounded() {
        rounded = true;
        return this;
    }

    public DrawableBuilder solidColor(int color) {
        solidColor = color;
        return this;
    }

    public DrawableBuilder topLeftRadius(int radius) {
        topLeft = radius;
        return this;
    }

    public DrawableBuilder topRightRadius(int radius) {
        topRight = radius;
        return this;
    }

    public DrawableBuilder bottomRightRadius(int radius) {
        bottomRight = radius;
        return this;
    }

    public DrawableBuilder bottomLeftRadius(int radius) {
        bottomLeft = radius;
        return this;
    }

    public Drawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(solidColor);
        if (rounded) {
            drawable.setCornerRadius(Integer.MAX_VALUE);
        } else {
            drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                    bottomRight, bottomRight, bottomLeft, bottomLeft});
        }
        return drawable;
    }
}
