package app.editor.support;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focal point of the fingers on the screen. focusDelta is its move since the previous
 * event; a finger that is put down or lifted starts a new base instead of a move.
 */
public class MoveGestureDetector {

    public PointF focusDelta = new PointF();
    private final PointF lastFocus = new PointF();
    private final SimpleOnMoveGestureListener listener;

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A lifting finger no longer counts towards the focal point of the others.
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int fingers = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifted) {
                x += event.getX(i);
                y += event.getY(i);
                fingers++;
            }
        }
        x /= fingers;
        y /= fingers;
        if (action == MotionEvent.ACTION_MOVE) {
            focusDelta.set(x - lastFocus.x, y - lastFocus.y);
            listener.onMove(this);
        }
        lastFocus.set(x, y);
        return true;
    }

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }
}
