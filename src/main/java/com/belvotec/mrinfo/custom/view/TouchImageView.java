/*
 * Shows a picture through an image matrix instead of a scale type. baseMatrix holds the centred
 * fit and is recomputed whenever the drawable or size changes. imageMatrix is that fit plus the
 * user's zoom and pan, and scale tracks the zoom relative to the fit. Pinches go through a
 * ScaleGestureDetector into zoomBy, and one-finger moves translate the matrix. Every change passes
 * through keepInBounds and then reports to the listener, so the host can tell whether a drag
 * belongs to the picture or should move the surrounding pager.
 */
package com.belvotec.mrinfo.custom.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture, zooms it with a pinch (1x to 3x of the fitted size) and pans
 * it with a drag while zoomed. The listener hears about scale changes and about whether a drag
 * can still move the picture sideways: onOffsetInvalid while it can, onBoundaryReached once a
 * side edge is reached or the picture is no wider than getOffset().
 */
public class TouchImageView extends ImageView {

    public interface OnScaleListener {
        void onResetScale();

        void onScaleChanged(float scale);

        void onMaxScale();

        void onOffsetInvalid();

        void onBoundaryReached();

        /**
         * Width in pixels the zoomed picture is compared with to decide whether it can pan.
         */
        int getOffset();
    }

    /**
     * Scale is relative to the fitted picture, not to its pixel size.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix imageMatrix = new Matrix();
    /**
     * Last pointer position, from which each move's drag delta is taken.
     */
    private final PointF lastTouch = new PointF();
    private ScaleGestureDetector scaleDetector;
    private OnScaleListener onScaleListener;
    private float scale = MIN_SCALE;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The MATRIX scale type is what makes setImageMatrix take effect.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so zoomBy multiplies it into
                // the running scale.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnScaleListener(OnScaleListener listener) {
        this.onScaleListener = listener;
    }

    /**
     * Back to the fitted picture at 1x.
     */
    public void resetImageScale() {
        scale = MIN_SCALE;
        // Copying the fit discards zoom and pan in one step.
        imageMatrix.set(baseMatrix);
        setImageMatrix(imageMatrix);
        if (onScaleListener != null) {
            onScaleListener.onResetScale();
            // Also reports the boundary, so the host treats drags as its own again.
            onScaleListener.onBoundaryReached();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Every new drawable is refitted, which drops any zoom.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // Before layout the size is 0, and a drawable without intrinsic size can't be fitted; in
        // either case the matrices stay as they were.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        // CENTER keeps the aspect ratio. For example, a 2000x1000 picture in a 1000x1000 view
        // scales by 0.5 to 1000x500, shifted down 250.
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        scale = MIN_SCALE;
        imageMatrix.set(baseMatrix);
        setImageMatrix(imageMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps first, then derives the factor actually applied. For example, scale 2.8 times 1.2
        // gives 3.36, clamped to 3, so the applied factor is about 1.071.
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        factor = newScale / scale;
        // At a limit the gesture changes nothing and sends no callbacks.
        if (factor == 1f) {
            return;
        }
        scale = newScale;
        // Scaling around the focus keeps the point between the fingers in place.
        imageMatrix.postScale(factor, factor, focusX, focusY);
        keepInBounds();
        setImageMatrix(imageMatrix);
        if (onScaleListener != null) {
            onScaleListener.onScaleChanged(scale);
            if (scale >= MAX_SCALE) {
                onScaleListener.onMaxScale();
            } else if (scale <= MIN_SCALE) {
                onScaleListener.onResetScale();
            }
        }
    }

    private RectF getImageBounds() {
        Drawable drawable = getDrawable();
        // Maps the intrinsic rectangle through the current matrix to get its on-screen rectangle.
        // Callers reach this only with a drawable set.
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(bounds);
        return bounds;
    }

    /**
     * A picture larger than the view may not leave a gap at any edge; a smaller one stays
     * centred.
     */
    private void keepInBounds() {
        RectF bounds = getImageBounds();
        float dx = 0;
        float dy = 0;
        // A narrower picture is centred. For example, width 800 at left 50 in a 1000 view gives dx
        // 50, moving it to left 100. A wider picture is pulled back only where an edge shows a
        // gap.
        if (bounds.width() <= getWidth()) {
            dx = (getWidth() - bounds.width()) / 2 - bounds.left;
        } else if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.height() <= getHeight()) {
            dy = (getHeight() - bounds.height()) / 2 - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
    }

    private boolean canPan() {
        if (getDrawable() == null || scale <= MIN_SCALE) {
            return false;
        }
        float width = getImageBounds().width();
        // Without a listener, the picture is compared with the view's own width.
        int offset = onScaleListener != null ? onScaleListener.getOffset() : getWidth();
        return width > offset;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (!canPan()) {
            return false;
        }
        RectF bounds = getImageBounds();
        // A negative direction asks whether more picture lies past the left edge; a positive one
        // asks about the right edge.
        return direction < 0 ? bounds.left < 0 : bounds.right > getWidth();
    }

    private void reportPanState(float dx) {
        if (onScaleListener == null) {
            return;
        }
        // A drag that the picture can still follow keeps the pager still; at an edge it is handed
        // back.
        if (canPan() && canScrollHorizontally(dx > 0 ? -1 : 1)) {
            onScaleListener.onOffsetInvalid();
        } else {
            onScaleListener.onBoundaryReached();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                if (canPan() && onScaleListener != null) {
                    onScaleListener.onOffsetInvalid();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one finger lifts, tracking switches to another so the next move does not
                // jump. Index 1 is used if index 0 lifted, index 0 otherwise.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastTouch.set(event.getX(remaining), event.getY(remaining));
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastTouch.x;
                float dy = event.getY() - lastTouch.y;
                lastTouch.set(event.getX(), event.getY());
                // No panning during a pinch, so it does not fight the focus-based scaling, and
                // none at 1x.
                if (!scaleDetector.isInProgress() && scale > MIN_SCALE) {
                    imageMatrix.postTranslate(dx, dy);
                    keepInBounds();
                    setImageMatrix(imageMatrix);
                }
                // Reported on every move, even at 1x, where it always ends in onBoundaryReached.
                reportPanState(dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // At the end of a gesture, a picture that can't pan hands drags back to the host.
                if (!canPan() && onScaleListener != null) {
                    onScaleListener.onBoundaryReached();
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
