/*
 * Clips the web page to a rounded rectangle every time it draws, so the page fits inside a rounded
 * frame. Only the clip shape changes, and it depends on the corner radius and on whether the
 * bottom corners are square.
 */
package com.callevo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 圆角 WebView：绘制时按圆角裁剪，放在圆角边框(callevo_frame_fillet 等)里时页面不会盖住边框的圆角。
 * 默认四个角都是圆角；setIsTopRound(true) 只保留上面两个圆角(底部贴边的弹窗)。
 */
public class FyFilletWebView extends WebView {

    /** Corner radius in dp, the same as the rounded frame drawables. */
    private static final float RADIUS_DP = 10f;

    /**
     * The path and rect are reused on every draw so that no new objects are made per frame; draw()
     * resets them before each use.
     */
    private final Path mClipPath = new Path();
    private final RectF mClipRect = new RectF();
    private float mRadius;
    private boolean mIsTopRound;

    public FyFilletWebView(Context context) {
        super(context);
        init(context);
    }

    public FyFilletWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FyFilletWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Converts dp to pixels once, at construction: a density of 3 gives a 30 px radius.
        mRadius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    /**
     * WebView hands the colour to its page renderer and leaves the view background empty; the
     * colour is also set as the view background here, so getBackground() is never null after it
     * (Utils.initWebView makes a transparent page with setBackgroundColor(Color.TRANSPARENT) then
     * getBackground().setAlpha(0)).
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        setBackground(new ColorDrawable(color));
    }

    /**
     * @param isTopRound true: only the top-left and top-right corners are rounded; false: all four
     */
    public void setIsTopRound(boolean isTopRound) {
        // Only a change of the setting triggers a redraw, so calling it again with the same value
        // costs nothing.
        if (mIsTopRound != isTopRound) {
            mIsTopRound = isTopRound;
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is 0, and then the page is drawn without any clip.
        if (width <= 0 || height <= 0 || mRadius <= 0) {
            super.draw(canvas);
            return;
        }
        // The canvas is already translated by the scroll offset, so the visible area starts at
        // (scrollX, scrollY).
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        mClipRect.set(scrollX, scrollY, scrollX + width, scrollY + height);
        float r = mRadius;
        // When mIsTopRound is set, the bottom radius is 0, which makes the bottom corners square.
        float bottomRadius = mIsTopRound ? 0 : r;
        mClipPath.reset();
        // The array holds x,y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so the last four values control the bottom corners.
        mClipPath.addRoundRect(mClipRect, new float[]{r, r, r, r, bottomRadius, bottomRadius, bottomRadius, bottomRadius}, Path.Direction.CW);
        // Save and restore limit the clip to this draw call, so whatever the parent draws
        // afterwards is not clipped.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
