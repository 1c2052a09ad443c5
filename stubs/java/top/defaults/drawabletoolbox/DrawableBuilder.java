// Stand-in for DrawableToolbox's DrawableBuilder (not served by Maven Central): the members the code calls, building a GradientDrawable.
package top.defaults.drawabletoolbox;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableBuilder {

    private int shape = GradientDrawable.RECTANGLE;
    private int solidColor = 0;
    private boolean rounded = false;
    private float topLeft, topRight, bottomRight, bottomLeft;

    public DrawableBuilder rectangle() {
        shape = GradientDrawable.RECTANGLE;
        return this;
    }

    public DrawableBuilder solidColor(int color) {
        solidColor = color;
        return this;
    }

    public DrawableBuilder rounded() {
        rounded = true;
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

    public DrawableBuilder bottomLeftRadius(int radius) {
        bottomLeft = radius;
        return this;
    }

    public DrawableBuilder bottomRightRadius(int radius) {
        bottomRight = radius;
        return this;
    }

    public Drawable build() {
        GradientDrawable d = new GradientDrawable();
        d.setShape(shape);
        d.setColor(solidColor);
        if (rounded) {
            // Half of any height: the corners become semicircles.
            d.setCornerRadius(10000f);
        } else {
            d.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        }
        return d;
    }
}
