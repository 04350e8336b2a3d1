package app.editor.support;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two or more fingers pushed up together raise the alpha, pulled down they lower it.
 * getAlphaDelta() is the change since the previous event, a step for each pixel.
 */
public class AlphaGestureDetector {

    private int alphaDelta;
    private final MoveGestureDetector pushDetector;

    public AlphaGestureDetector(Context context, final SimpleOnAlphaGestureListener listener) {
        pushDetector = new MoveGestureDetector(context, new MoveGestureDetector.SimpleOnMoveGestureListener() {
            @Override
            public boolean onMove(MoveGestureDetector detector) {
                alphaDelta = Math.round(-detector.focusDelta.y);
                return listener.onAlphaGesture(AlphaGestureDetector.this);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        // A single finger is a plain move and leaves the alpha alone.
        return event.getPointerCount() < 2 || pushDetector.onTouchEvent(event);
    }

    public int getAlphaDelta() {
        return alphaDelta;
    }

    public static class SimpleOnAlphaGestureListener {
        public boolean onAlphaGesture(AlphaGestureDetector detector) {
            return false;
        }
    }
}
