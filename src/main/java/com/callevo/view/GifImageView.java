/*
 * Plays a GIF decoded into a Movie. The current frame comes from SystemClock.uptimeMillis measured
 * from mMovieStart, taken modulo the movie duration. While not paused and visible, onDraw requests
 * the next frame itself. If the resource cannot be decoded, the view falls back to a static
 * Drawable. setGifResource resets all state and starts playback, and pause() freezes the frame
 * that is currently shown.
 */
package com.callevo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.InputStream;

/**
 * 播放 GIF 资源的控件(支付页的加载动画)。setGifResource 开始循环播放，pause 停在当前帧。
 * 资源不是 GIF 或解码不了时，按普通 Drawable 静态显示。
 */
@SuppressWarnings("deprecation")
public class GifImageView extends View {

    /**
     * Used when the movie reports a duration of 0, which keeps the modulo in drawMovie from
     * dividing by zero.
     */
    private static final int DEFAULT_FRAME_DURATION = 1000;

    private Movie mMovie;
    private Drawable mDrawable;
    /**
     * A value of 0 means playback is not anchored, and the next unpaused draw anchors it to the
     * current time.
     */
    private long mMovieStart;
    private int mCurrentTime;
    /**
     * The view starts paused, so nothing animates until setGifResource is called.
     */
    private boolean mPaused = true;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads the resource and starts playing it from the first frame. Id 0 clears the view.
     */
    public void setGifResource(int resId) {
        mMovie = null;
        mDrawable = null;
        mCurrentTime = 0;
        mMovieStart = 0;
        if (resId != 0) {
            InputStream in = null;
            try {
                in = getResources().openRawResource(resId);
                // Throwable is caught so that a decoding error leaves mMovie null instead of
                // crashing.
                mMovie = Movie.decodeStream(in);
            } catch (Throwable e) {
                mMovie = null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            // A movie that is null or has no size counts as a failed decode, and the resource is
            // then loaded as a plain Drawable.
            if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
                mMovie = null;
                try {
                    mDrawable = getContext().getDrawable(resId);
                } catch (Exception e) {
                    Log.w("fy", "GifImageView: resource cannot be shown " + resId);
                }
            }
        }
        // The size depends on the new content, so a layout is requested as well as a redraw.
        mPaused = false;
        requestLayout();
        invalidate();
    }

    /**
     * Stops the animation on the frame now shown.
     */
    public void pause() {
        mPaused = true;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0;
        int h = 0;
        if (mMovie != null) {
            w = mMovie.width();
            h = mMovie.height();
        } else if (mDrawable != null) {
            // getIntrinsicWidth returns -1 when there is no size, and this clamps it to 0.
            w = Math.max(0, mDrawable.getIntrinsicWidth());
            h = Math.max(0, mDrawable.getIntrinsicHeight());
        }
        w += getPaddingLeft() + getPaddingRight();
        h += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMovie != null) {
            try {
                drawMovie(canvas);
            } catch (Throwable e) {
                mMovie = null;
            }
            // The next frame is requested only while playing and visible; pause() or GONE stops
            // the loop.
            if (!mPaused && getVisibility() == VISIBLE) {
                postInvalidateOnAnimation();
            }
        } else if (mDrawable != null) {
            // A drawable with no intrinsic size fills the view; one that has a size is centred.
            int dw = mDrawable.getIntrinsicWidth() > 0 ? mDrawable.getIntrinsicWidth() : getWidth();
            int dh = mDrawable.getIntrinsicHeight() > 0 ? mDrawable.getIntrinsicHeight() : getHeight();
            int left = (getWidth() - dw) / 2;
            int top = (getHeight() - dh) / 2;
            mDrawable.setBounds(left, top, left + dw, top + dh);
            mDrawable.draw(canvas);
        }
    }

    private void drawMovie(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (!mPaused) {
            if (mMovieStart == 0) {
                // The anchor is set so that the elapsed time equals mCurrentTime. Later frames
                // advance from there: 2100 ms elapsed with an 800 ms duration shows the frame at
                // 500 ms.
                mMovieStart = now - mCurrentTime;
            }
            int duration = mMovie.duration() > 0 ? mMovie.duration() : DEFAULT_FRAME_DURATION;
            mCurrentTime = (int) ((now - mMovieStart) % duration);
        } else {
            mMovieStart = 0;
        }
        mMovie.setTime(mCurrentTime);
        // Centred, scaled down (never up) to fit inside the padding.
        int availW = getWidth() - getPaddingLeft() - getPaddingRight();
        int availH = getHeight() - getPaddingTop() - getPaddingBottom();
        // A 200 px movie in 100 px of space scales to 0.5; space larger than the movie keeps the
        // scale at 1.
        float scale = Math.min(1f, Math.min(availW / (float) mMovie.width(), availH / (float) mMovie.height()));
        // Space of zero or less, for example before layout or because of padding, skips the draw.
        if (scale <= 0) {
            return;
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft() + (availW - mMovie.width() * scale) / 2f,
                getPaddingTop() + (availH - mMovie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restoreToCount(save);
    }
}
