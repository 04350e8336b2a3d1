/*
 * Holds a bitmap's whole placement in one Matrix, so dragging, scaling and turning are each one
 * post-operation on it. screenPoints() maps the corners and centre through that matrix, both for
 * the drawn frame and for the control hit tests. ACTION_DOWN picks the mode from where it lands,
 * and each ACTION_MOVE applies only the step from lastX and lastY. setBitmap must come before any
 * drawing or touching, since both read the bitmap.
 */
package app.editor.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker over the picture. A drag on it moves it and puts it in edit mode; in edit mode it shows
 * a frame, a delete control at its upper left corner and a control at its lower right corner that
 * scales and turns it about its centre.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);
    }

    private static final int NONE = 0, DRAG = 1, SCALE_ROTATE = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint();
    private final Paint deletePaint = new Paint();
    private final Paint scalePaint = new Paint();
    /**
     * 16 dp in pixels, used both as the drawn radius of the two controls and as their touch
     * radius.
     */
    private final float controlRadius;
    private boolean inEdit = false;
    private OperationListener operationListener;
    private int mode = NONE;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        controlRadius = 16 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        scalePaint.setColor(Color.BLUE);
    }

    /**
     * Places the sticker in the middle of a view of the given size, at most half as wide as it.
     */
    public void setBitmap(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        // Only shrinks: in a 1080 px wide view a 400 px bitmap keeps scale 1, while a 1200 px one
        // gets 540 / 1200 = 0.45.
        float scale = Math.min(1f, width / 2f / bitmap.getWidth());
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * The corners on the screen, clockwise from the upper left, then the centre.
     */
    private float[] screenPoints() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // The controls use indices 0-1 (upper left), 4-5 (lower right) and 8-9 (centre).
        float[] points = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] p = screenPoints();
            for (int i = 0; i < 8; i += 2) {
                // The % 8 closes the frame from the lower left corner back to the upper left.
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], framePaint);
            }
            canvas.drawCircle(p[0], p[1], controlRadius, deletePaint);
            canvas.drawCircle(p[4], p[5], controlRadius, scalePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        float[] p = screenPoints();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Both controls are tested before the body, so a touch on a control never starts a
                // drag. A delete leaves mode at NONE, so the moves after it change nothing.
                if (inEdit && Math.hypot(x - p[0], y - p[1]) <= controlRadius) {
                    mode = NONE;
                    if (operationListener != null) operationListener.onDeleteClick();
                } else if (inEdit && Math.hypot(x - p[4], y - p[5]) <= controlRadius) {
                    mode = SCALE_ROTATE;
                } else if (isOnSticker(x, y)) {
                    mode = DRAG;
                    setInEdit(true);
                    if (operationListener != null) operationListener.onEdit(this);
                } else {
                    // A touch beside the sticker goes on to the views beneath.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    // Scale and angle are both taken about the current centre. A finger going from
                    // 100 px to 150 px away scales by 1.5, and a quarter swing round the centre
                    // turns 90 degrees. Scaling and turning about the same point leave the centre
                    // where it is.
                    float cx = p[8], cy = p[9];
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate(degrees, cx, cy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private boolean isOnSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping back through the inverse puts the touch in bitmap coordinates, so the test also
        // holds for a scaled or turned sticker.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }
}
