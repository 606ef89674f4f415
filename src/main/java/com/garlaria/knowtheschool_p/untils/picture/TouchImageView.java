/*
 * Draws its picture through its own Matrix. fitImage resets that matrix to fit and centre the
 * picture whenever the drawable or the view size changes. Pinches scale around the gesture's
 * focus, clamped between the fit scale and four times it. One-finger drags move the picture only
 * while it is zoomed in. After each scale or drag, keepInView corrects the translation.
 * canScrollHorizontally reports whether the zoomed picture can still move in a direction, so a
 * parent that asks can take the swipe at an edge.
 */
package com.garlaria.knowtheschool_p.untils.picture;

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
 * An ImageView showing its picture fitted to the view, zoomed by pinching and moved by dragging.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;

    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    private final PointF last = new PointF();
    /**
     * fitScale is the scale at which the whole picture fits, and the lower zoom bound. scale is
     * the total scale the matrix now applies. It is tracked here because the matrix is only
     * post-multiplied.
     */
    private float fitScale = 1f;
    private float scale = 1f;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the requested total scale, then applies only its ratio to the current
                // scale. Example: fitScale 0.5, scale 1.8 and a gesture factor of 1.25 ask for
                // 2.25. That is clamped to 2.0 (0.5 × 4), so the matrix is scaled by 2.0 / 1.8 ≈
                // 1.11.
                float target = Math.max(fitScale, Math.min(scale * detector.getScaleFactor(), fitScale * MAX_ZOOM));
                float factor = target / scale;
                scale = target;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
        // With the MATRIX scale type, ImageView draws with the matrix given to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        // From the constructors this usually returns early, because there is no drawable or size
        // yet. The real fit happens later in setImageDrawable or onSizeChanged.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Shows the whole picture centred in the view.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // matrix is checked because setImageDrawable can run from the ImageView constructor before
        // init assigns it.
        if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // Takes the smaller ratio so both sides fit. Example: a 1000×500 picture in a 500×500 view
        // gives min(0.5, 1.0) = 0.5, so it is drawn 500×250 and moved down by (500 − 250) / 2 =
        // 125.
        fitScale = Math.min(getWidth() / (float) dw, getHeight() / (float) dh);
        scale = fitScale;
        // setScale replaces any earlier zoom and pan, so a new picture or size starts unzoomed.
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - dw * fitScale) / 2f, (getHeight() - dh * fitScale) / 2f);
        setImageMatrix(matrix);
    }

    private RectF imageRect() {
        Drawable drawable = getDrawable();
        // Maps the drawable's bounds through the current matrix into view coordinates. Callers
        // make sure a drawable is set.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * Centres the picture along a side where it is smaller than the view, else leaves no gap at the edges.
     */
    private void keepInView() {
        RectF rect = imageRect();
        float dx = 0;
        float dy = 0;
        // Each axis is handled on its own. A side no larger than the view is centred, and a larger
        // side is pulled back so no gap shows at either edge. Example: an image 1200 wide in a
        // 1000 wide view with its left edge at 50 gets dx = −50.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags are ignored during a pinch and at fit scale. last is still updated, so the
                // next drag measures from the current finger.
                if (!scaleDetector.isInProgress() && scale > fitScale) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInView();
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one finger lifts, the other finger becomes the reference: index 0 lifting
                // means index 1 is used, otherwise index 0. This stops the next move from jumping
                // by the distance between the fingers.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(index), event.getY(index));
                break;
        }
        // Once a drawable is set, every event is consumed, so the scale detector sees whole
        // gestures.
        return true;
    }

    /**
     * Lets a ViewPager page only when the zoomed picture has reached its edge on that side.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getDrawable() == null || scale <= fitScale) {
            return false;
        }
        RectF rect = imageRect();
        // The 0.5 px slack absorbs rounding, so a picture resting at its edge reports no room
        // left. A negative direction asks about the left side.
        return direction < 0 ? rect.left < -0.5f : rect.right > getWidth() + 0.5f;
    }
}
