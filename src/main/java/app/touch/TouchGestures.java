package app.touch;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Sorts touch events into drag steps: getActions gives bit 1 for a press, 2 for a move and 4 for
 * a release or cancel; fillPoint gives the point of the last event seen.
 */
public class TouchGestures {
    private float x, y;
    private boolean hasPoint = false;

    public int getActions(MotionEvent ev) {
        x = ev.getX();
        y = ev.getY();
        hasPoint = true;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return 1;
            case MotionEvent.ACTION_MOVE:
                return 2;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return 4;
        }
        return 0;
    }

    public boolean fillPoint(PointF point) {
        if (!hasPoint)
            return false;
        point.set(x, y);
        return true;
    }
}
