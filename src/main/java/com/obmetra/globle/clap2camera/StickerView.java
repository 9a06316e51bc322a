package com.obmetra.globle.clap2camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the photo. The view spans the whole canvas and draws its bitmap through
 * mMatrix, which holds the sticker's place, size and turn. In edit it also draws a frame, a
 * delete handle on the top-left corner and a scale-and-turn handle on the bottom-right corner.
 * A touch that misses the bitmap (and, in edit, the handles) is not consumed, so the view below
 * gets it. A touch on a sticker not in edit puts it in edit and brings it to the front.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private static final int NONE = 0, DRAG = 1, TURN = 2, DELETE = 3;

    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    private final Bitmap mDeleteBitmap;
    private final Bitmap mTurnBitmap;
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mMinWidth;
    private boolean mInEdit;
    private boolean mPlaced;
    private int mMode = NONE;
    private float mLastX, mLastY;
    private OperationListener mListener;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mDeleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        mTurnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_rotate);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        mMinWidth = 24 * density;
    }

    /**
     * The sticker starts unscaled in the middle of the view, once the view has a size.
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mMatrix.reset();
        mPlaced = false;
        placeInMiddle();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        mListener = listener;
    }

    private void placeInMiddle() {
        if (!mPlaced && mBitmap != null && getWidth() > 0) {
            mMatrix.setTranslate((getWidth() - mBitmap.getWidth()) / 2f, (getHeight() - mBitmap.getHeight()) / 2f);
            mPlaced = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeInMiddle();
    }

    /**
     * The bitmap's corners in view coordinates: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] corners() {
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        mMatrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        if (mInEdit) {
            float[] p = corners();
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], mFramePaint);
            }
            canvas.drawBitmap(mDeleteBitmap, p[0] - mDeleteBitmap.getWidth() / 2f, p[1] - mDeleteBitmap.getHeight() / 2f, null);
            canvas.drawBitmap(mTurnBitmap, p[4] - mTurnBitmap.getWidth() / 2f, p[5] - mTurnBitmap.getHeight() / 2f, null);
        }
    }

    private boolean onHandle(float x, float y, float handleX, float handleY, Bitmap handle) {
        return Math.hypot(x - handleX, y - handleY) <= handle.getWidth() * 0.6f;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        float[] p = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mInEdit && onHandle(x, y, p[0], p[1], mDeleteBitmap)) {
                    mMode = DELETE;
                } else if (mInEdit && onHandle(x, y, p[4], p[5], mTurnBitmap)) {
                    mMode = TURN;
                } else if (onBitmap(x, y)) {
                    mMode = DRAG;
                    if (!mInEdit && mListener != null) {
                        mListener.onEdit(this);
                        mListener.onTop(this);
                        // Drawn above the others from now on, so its handles are not hidden.
                        bringToFront();
                    }
                } else {
                    mMode = NONE;
                    return false;
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMode == DRAG) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                } else if (mMode == TURN) {
                    // Scales by the finger's distance from the middle and turns by its angle
                    // around it, so the handle stays under the finger.
                    float cx = (p[0] + p[4]) / 2, cy = (p[1] + p[5]) / 2;
                    double before = Math.hypot(mLastX - cx, mLastY - cy);
                    double after = Math.hypot(x - cx, y - cy);
                    float scale = (float) (after / before);
                    if (before < 1 || Math.hypot(p[2] - p[0], p[3] - p[1]) * scale < mMinWidth) {
                        return true;
                    }
                    float turn = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(mLastY - cy, mLastX - cx));
                    mMatrix.postScale(scale, scale, cx, cy);
                    mMatrix.postRotate(turn, cx, cy);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return mMode != NONE;
            case MotionEvent.ACTION_UP:
                if (mMode == DELETE && onHandle(x, y, p[0], p[1], mDeleteBitmap) && mListener != null) {
                    mListener.onDeleteClick();
                }
                mMode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mMode = NONE;
                return true;
        }
        return mMode != NONE;
    }
}
