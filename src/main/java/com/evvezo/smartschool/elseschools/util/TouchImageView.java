/*
 * Keeps one Matrix that maps the drawable onto the view. fit resets it to the whole image centred
 * whenever the drawable or size changes, pinch steps multiply it, and one-finger moves translate
 * it. scale holds the zoom relative to the fitted image, and both the pinch clamp and the pan
 * check read it.
 */
package com.evvezo.smartschool.elseschools.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its whole image, zooms it with two fingers (1x to 4x) and pans the
 * zoomed image with one.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private final Matrix imageMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float scale = 1f;
	private float lastX, lastY;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps each pinch step so scale stays within 1 to 4. At scale 3 a factor of 2
				// becomes 4/3, and at scale 1.2 a factor of 0.5 becomes 1/1.2.
				float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
				scale *= factor;
				imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(imageMatrix);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** Shows the whole image centred, unzoomed. */
	private void fit() {
		Drawable drawable = getDrawable();
		// ImageView's constructor can call setImageDrawable before this class's fields are set, so
		// imageMatrix may still be null. A zero width means layout has not happened yet, and
		// onSizeChanged runs fit again once it has.
		if (drawable == null || imageMatrix == null || getWidth() == 0) {
			return;
		}
		imageMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		scale = 1f;
		setImageMatrix(imageMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Each new touch resets the pan origin so the first move does not jump.
			lastX = event.getX();
			lastY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && scale > 1f) {
			imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(imageMatrix);
			lastX = event.getX();
			lastY = event.getY();
		}
		// Always returns true so the view keeps getting the rest of each gesture.
		return true;
	}
}
