package app.touch;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Tells a tap from a drag: getFlags gives bit 1 on the release of a press that stayed within the
 * touch slop and ended before the long-press timeout; getHorizontal/getVertical give its point.
 */
public class TouchFlings {
    private float downX, downY;
    private long downTime;
    private float x, y;

    public int getFlags(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTime = ev.getEventTime();
                return 0;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.getTouchSlop();
                if (Math.abs(ev.getX() - downX) <= slop && Math.abs(ev.getY() - downY) <= slop
                        && ev.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout()) {
                    x = ev.getX();
                    y = ev.getY();
                    return 1;
                }
                return 0;
        }
        return 0;
    }

    public float getHorizontal() {
        return x;
    }

    public float getVertical() {
        return y;
    }
}
