package app.editor.support;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the turn of the line between the first two fingers. getRotationDelta() is the turn since
 * the previous event in degrees, negative for a clockwise turn on the screen.
 */
public class RotateGestureDetector {

    private float lastAngle = Float.NaN;
    private float rotationDelta;
    private final SimpleOnRotateGestureListener listener;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The line runs between the first two fingers that stay down.
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int first = lifted == 0 ? 1 : 0;
        int second = lifted == 0 || lifted == 1 ? 2 : 1;
        if (event.getPointerCount() <= second) {
            lastAngle = Float.NaN;
            return true;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(second) - event.getY(first),
                event.getX(second) - event.getX(first)));
        if (action == MotionEvent.ACTION_MOVE && !Float.isNaN(lastAngle)) {
            // The shorter way round, within -180 to 180 degrees.
            rotationDelta = ((lastAngle - angle) % 360 + 540) % 360 - 180;
            listener.onRotate(this);
        }
        lastAngle = angle;
        return true;
    }

    public float getRotationDelta() {
        return rotationDelta;
    }

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }
}
