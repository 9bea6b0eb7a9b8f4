/*
 * Shows one bitmap through mMatrix, which maps bitmap pixels to view pixels. coverView resets that
 * matrix to a centred cover fit whenever the view has a size, so loadImages called before layout
 * does nothing and the fit happens at onSizeChanged instead. onTouchEvent then edits the same
 * matrix: each event yields the centre and mean spread of the fingers still down, and only a move
 * applies the change since the previous event, stored in mLastX, mLastY and mLastSpan.
 */
package com.quarirex.android.pixstitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

/**
 * A grid cell's photo, arranged by touch: it is shown scaled to cover the cell, one finger moves
 * it and two fingers scale it. It takes all of the cell's touches, so a filled cell is not picked
 * again.
 */
public class PhotoSortrView extends View {

	private Bitmap mBitmap;
	private final Matrix mMatrix = new Matrix();
	/**
	 * Bitmap filtering smooths the picture when the matrix scales it.
	 */
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private float mLastX;
	private float mLastY;
	/**
	 * Zero while one finger is down, since a single finger is its own centre; that is why a scale
	 * needs mLastSpan above zero.
	 */
	private float mLastSpan;

	public PhotoSortrView(Context context, Uri uri) {
		super(context);
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public void loadImages(Context context) {
		coverView();
	}

	/** Scales the photo to cover the whole view and centres it; needs the view's size. */
	private void coverView() {
		if (mBitmap == null || getWidth() == 0 || getHeight() == 0)
			return;
		// The larger ratio makes one side fit exactly and the other overflow. For a 400x300 view
		// and a 1000x700 bitmap the ratios are 0.4 and about 0.4286, so 0.4286 wins, the picture
		// becomes about 428.6x300, and it is shifted left by about 14.3 so both sides are cropped
		// equally.
		float fScale = Math.max((float) getWidth() / mBitmap.getWidth(),
				(float) getHeight() / mBitmap.getHeight());
		mMatrix.setScale(fScale, fScale);
		mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * fScale) / 2,
				(getHeight() - mBitmap.getHeight() * fScale) / 2);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		coverView();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null)
			canvas.drawBitmap(mBitmap, mMatrix, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int iAction = event.getActionMasked();
		// A finger that is going up no longer counts towards the centre or the spread.
		int iLifted = iAction == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		int iCount = 0;
		float fX = 0, fY = 0, fSpan = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != iLifted) {
				fX += event.getX(i);
				fY += event.getY(i);
				iCount++;
			}
		}
		// ACTION_POINTER_UP only comes while two or more fingers are down, so at least one finger
		// still counts here and iCount is never zero.
		fX /= iCount;
		fY /= iCount;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != iLifted)
				fSpan += Math.hypot(event.getX(i) - fX, event.getY(i) - fY);
		}
		fSpan /= iCount;
		// Down, pointer-down and pointer-up events only reset the baseline below, so adding or
		// lifting a finger, which moves the centre, makes no jump.
		if (iAction == MotionEvent.ACTION_MOVE) {
			mMatrix.postTranslate(fX - mLastX, fY - mLastY);
			if (iCount > 1 && mLastSpan > 0)
				mMatrix.postScale(fSpan / mLastSpan, fSpan / mLastSpan, fX, fY);
			invalidate();
		}
		mLastX = fX;
		mLastY = fY;
		mLastSpan = fSpan;
		// Taking every event keeps the rest of the gesture coming to this view.
		return true;
	}
}
