/*
 * Keeps a draggable logo in its own application window above the activity, together with a menu
 * whose entries are switched on by AppConfig flags. Dragging moves the window. On release it snaps
 * to the nearer edge, mirrors the logo and shows the menu copy for that side, and a 6 s timer then
 * dims the logo and half-hides it. Window calls run on the main looper through runOnUi. show()
 * adds the window if the constructor could not, hide() only makes it invisible, and destroy()
 * removes it and closes the open pop window.
 */
package com.callevo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callevo.config.AppConfig;
import com.callevo.http.CallBackUtil;
import com.callevo.http.UrlHttpUtil;
import com.callevo.utils.AnimationUtils;
import com.callevo.utils.ToastUtil;
import com.callevo.utils.Utils;

/**
 * "df" 版悬浮窗：与 FyFloatView2 ("hf") 同一个布局 callevo_float_view 和同样的 logo、拖动贴边、菜单；
 * 菜单项打开的页面显示在左侧的用户中心弹窗 FyPopWindowView 里，弹窗打开时 logo 隐藏，关闭后由
 * FyPopWindowView 通过 FloatManager.showFloat() 再显示。
 */
@SuppressLint("WrongConstant")
public class FyFloatView extends FrameLayout implements View.OnTouchListener, View.OnClickListener {

    /**
     * The pop window of the page opened last from this menu (null until one is opened).
     * JsInterface captures its WebView for the QR screenshot and closes it on "return to game".
     * A new one is made for every page, because a FyPopWindowView keeps the WebView of its first
     * popup.
     */
    public static FyPopWindowView popWindowView;

    /** 无操作 6 秒后 logo 半隐藏 */
    private static final long HIDE_DELAY = 6000;

    private final Context mContext;
    /**
     * This main-looper handler runs the half-hide timer and also carries runOnUi work posted from
     * other threads.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    /**
     * This flag is true only after addView succeeds. updateWindow and destroy do nothing while it
     * is false, and show() tries addView again.
     */
    private boolean mAdded;

    private FrameLayout mFlFloatLogo;
    private ImageView mIvFloatLogo;
    private LinearLayout mLlFloatMenu;
    private LinearLayout ll_menuinleftview, ll_menuinrightview;
    /**
     * This is the unmirrored logo; getTurnOverBitmap derives the mirrored copy from it whenever
     * the logo sits on the right.
     */
    private Bitmap floatimg;

    private int mScreenWidth;
    /**
     * These are the offsets of the finger inside the view at ACTION_DOWN. Subtracting them from
     * the raw screen position keeps the grabbed point under the finger while dragging.
     */
    private float mTouchStartX, mTouchStartY;
    /**
     * Reset on every ACTION_DOWN and set once a move passes 3 px. The click listener reads it so
     * that lifting the finger after a drag does not toggle the menu.
     */
    private boolean mDraging;
    private boolean mIsRight;

    /** 菜单项：左右两份的 id 名 */
    private static final String[][] ENTRIES = {
            {"tv_leftaccount", "tv_rightaccount"},   // 用户中心 userfloat / USERURL
            {"tv_leftnews", "tv_rightnews"},         // 游戏公告 announcementfloat / ANNOUNCEMENTURL
            {"tv_leftlibao", "tv_rightlibao"},       // 游戏礼包 libaofloat / LIBAOURL
            {"tv_leftkefu", "tv_rightkefu"},         // 客服 servicefloat / SERVICEURL
            {"tv_leftforum", "tv_rightforum"},       // 社区 forumfloat (没有页面地址)
            {"tv_lefttuijian", "tv_righttuijian"},   // 推荐游戏 tuijianfloat / TUIJIANURL
    };

    /**
     * The runnable is kept as a field so that removeCallbacks can cancel the exact instance that
     * scheduleHide posted.
     */
    private final Runnable mHideLogoRunnable = new Runnable() {
        @Override
        public void run() {
            halfHideLogo();
        }
    };

    public FyFloatView(Context context) {
        super(context);
        mContext = context;
        try {
            // If inflation fails, the error is only printed and construction goes on.
            addView(createView(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;

        // Same window as FyFloatView2: an application window over the game, not focusable, placed
        // from the top-left corner, starting at the left edge halfway down.
        mWmParams = new WindowManager.LayoutParams();
        mWmParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWmParams.x = 0;
        // The window starts at the left edge halfway down; for a screen 1920 px high, y is 960.
        mWmParams.y = dm.heightPixels / 2;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Added hidden; show() makes it visible.
        setVisibility(GONE);
        try {
            // If addView fails here, mAdded stays false and the next show() tries again.
            mWindowManager.addView(this, mWmParams);
            mAdded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadLogo();
    }

    private View createView(Context context) {
        // Every layout, id and drawable is looked up by name through AppConfig.resourceId rather
        // than through R constants.
        View root = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "callevo_float_view", "layout"), null);
        mFlFloatLogo = (FrameLayout) root.findViewById(AppConfig.resourceId(context, "float_view", "id"));
        mIvFloatLogo = (ImageView) root.findViewById(AppConfig.resourceId(context, "float_view_icon_imageView", "id"));
        mLlFloatMenu = (LinearLayout) root.findViewById(AppConfig.resourceId(context, "ll_menu", "id"));
        ll_menuinleftview = (LinearLayout) root.findViewById(AppConfig.resourceId(context, "ll_menuinleftview", "id"));
        ll_menuinrightview = (LinearLayout) root.findViewById(AppConfig.resourceId(context, "ll_menuinrightview", "id"));
        // onTouch returns false, so a tap still reaches the click listener that opens the menu.
        root.setOnTouchListener(this);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDraging) {
                    return;
                }
                // A tap toggles the menu with a 500 ms animation.
                if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
                    AnimationUtils.showAndHiddenAnimation(mLlFloatMenu, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
                } else {
                    AnimationUtils.showAndHiddenAnimation(mLlFloatMenu, AnimationUtils.AnimationState.STATE_SHOW, 500);
                }
            }
        });
        mLlFloatMenu.setVisibility(View.GONE);
        // Each entry is shown only when its flag is exactly "1".
        String[] flags = {AppConfig.userfloat, AppConfig.announcementfloat, AppConfig.libaofloat,
                AppConfig.servicefloat, AppConfig.forumfloat, AppConfig.tuijianfloat};
        for (int i = 0; i < ENTRIES.length; i++) {
            // TextUtils.equals accepts null, so a flag that is null or any value other than "1"
            // hides the entry.
            boolean on = TextUtils.equals(flags[i], "1");
            // The left and right copies of an entry get the same listener and the same visibility,
            // so switching sides never exposes an entry that is switched off.
            for (String name : ENTRIES[i]) {
                TextView entry = (TextView) root.findViewById(AppConfig.resourceId(context, name, "id"));
                entry.setOnClickListener(this);
                entry.setVisibility(on ? View.VISIBLE : View.GONE);
                // The suffix matches both tv_lefttuijian and tv_righttuijian.
                if (on && name.endsWith("tuijian")) {
                    entry.setBackgroundResource(AppConfig.resourceId(context, "callevo_tuijian", "drawable"));
                }
            }
        }
        // Measured now so the logo width is known for the menu padding before the first layout.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED gives the logo a measured width, which refreshFloatMenu uses
        // while getWidth() is still 0.
        root.measure(unspecified, unspecified);
        refreshFloatMenu();
        return root;
    }

    /**
     * 悬浮 logo：AppConfig.floatimg 为空时用内置的 callevo_float_logo，否则下载，失败时也用内置的。
     */
    private void loadLogo() {
        if (TextUtils.isEmpty(AppConfig.floatimg)) {
            setLogo(null);
            return;
        }
        // The callback may come on another thread, so setLogo moves the work to the main looper.
        UrlHttpUtil.getBitmap(mContext, AppConfig.floatimg, new CallBackUtil.CallBackBitmap() {
            @Override
            public void onFailure(int code, String error) {
                setLogo(null);
            }

            @Override
            public void onResponse(Bitmap bitmap) {
                setLogo(bitmap);
            }
        });
    }

    private void setLogo(final Bitmap bitmap) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // A null bitmap, whether from an empty URL or a failed download, falls back to the
                // built-in drawable.
                floatimg = bitmap != null ? bitmap : BitmapFactory.decodeResource(getResources(),
                        AppConfig.resourceId(mContext, "callevo_float_logo", "drawable"));
                // The logo is mirrored according to the current side, so a download that finishes
                // after a drag still faces inward.
                mIvFloatLogo.setImageBitmap(getTurnOverBitmap());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every entry click closes the menu first, including the forum entry, which opens nothing.
        AnimationUtils.showAndHiddenAnimation(mLlFloatMenu, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
        if (isEntry(id, 0)) {
            openPage(AppConfig.USERURL);
        } else if (isEntry(id, 1)) {
            openPage(AppConfig.ANNOUNCEMENTURL);
        } else if (isEntry(id, 2)) {
            openPage(AppConfig.LIBAOURL);
        } else if (isEntry(id, 3)) {
            openPage(AppConfig.SERVICEURL);
        } else if (isEntry(id, 5)) {
            openPage(AppConfig.TUIJIANURL);
        }
        // 社区：没有页面，不做处理
    }

    /**
     * An id matches when it equals either the left or the right copy of the entry at that index.
     */
    private boolean isEntry(int id, int index) {
        return id == AppConfig.resourceId(mContext, ENTRIES[index][0], "id")
                || id == AppConfig.resourceId(mContext, ENTRIES[index][1], "id");
    }

    /**
     * Opens the page in a new user-centre pop window at the left edge and hides the logo; the
     * pop window brings the logo back when it closes.
     */
    private void openPage(String url) {
        // An empty URL shows a toast and leaves the logo where it is.
        if (TextUtils.isEmpty(url)) {
            new ToastUtil(mContext).showToast("此功能暂未开通", false);
            return;
        }
        // The logo is hidden before the new pop window is built, and the static popWindowView is
        // replaced by it.
        hide();
        popWindowView = new FyPopWindowView();
        popWindowView.userInfoPopWindow(mContext, url);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch cancels a pending half-hide and brings the logo back to full size and opacity.
        mHandler.removeCallbacks(mHideLogoRunnable);
        restoreLogo();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mDraging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // While the menu is open the logo cannot be dragged.
                if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
                    return false;
                }
                // Past the 3 px threshold the gesture stays a drag until the next ACTION_DOWN. For
                // example, grabbed at x 20 inside the view with raw x 500, the window x becomes
                // 480.
                if (mDraging || Math.abs(mTouchStartX - event.getX()) > 3 || Math.abs(mTouchStartY - event.getY()) > 3) {
                    mDraging = true;
                    mWmParams.x = (int) (event.getRawX() - mTouchStartX);
                    mWmParams.y = (int) (event.getRawY() - mTouchStartY);
                    updateWindow();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer edge; on the right the logo is mirrored and the right-hand
                // copy of the menu is used.
                mIsRight = mWmParams.x >= mScreenWidth / 2;
                mWmParams.x = mIsRight ? mScreenWidth : 0;
                // After a snap, the menu side, the logo image and the window position are updated
                // together, and then the hide timer restarts.
                refreshFloatMenu();
                mIvFloatLogo.setImageBitmap(getTurnOverBitmap());
                updateWindow();
                scheduleHide();
                break;
        }
        return false; // false，否则 OnClickListener 收不到点击
    }

    /**
     * Puts the logo on its side and pads the menu by the logo width, so the entries start past the
     * logo; shows the menu copy for that side.
     */
    private void refreshFloatMenu() {
        // getWidth() is 0 before the first layout, so the width measured in createView is used
        // instead.
        int logoWidth = mFlFloatLogo.getWidth() > 0 ? mFlFloatLogo.getWidth() : mFlFloatLogo.getMeasuredWidth();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
        if (params != null) {
            params.gravity = mIsRight ? Gravity.RIGHT : Gravity.LEFT;
            mFlFloatLogo.setLayoutParams(params);
        }
        if (mIsRight) {
            // The logo width pads the side next to the logo, and a fixed 20 px pads the other
            // side.
            mLlFloatMenu.setPadding(20, 0, logoWidth, 0);
        } else {
            mLlFloatMenu.setPadding(logoWidth, 0, 20, 0);
        }
        ll_menuinleftview.setVisibility(mIsRight ? View.GONE : View.VISIBLE);
        ll_menuinrightview.setVisibility(mIsRight ? View.VISIBLE : View.GONE);
    }

    /** 6 秒无操作后半隐藏 */
    private void scheduleHide() {
        mHandler.removeCallbacks(mHideLogoRunnable);
        mHandler.postDelayed(mHideLogoRunnable, HIDE_DELAY);
    }

    /**
     * Dims the logo to 70% and slides half of it past the screen edge; the menu closes.
     */
    private void halfHideLogo() {
        // Does nothing while the view is hidden or detached from its window.
        if (getVisibility() != View.VISIBLE || getWindowToken() == null) {
            return;
        }
        if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
            AnimationUtils.showAndHiddenAnimation(mLlFloatMenu, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
        }
        // Alpha is set on the window parameters, so the whole window, menu included, is dimmed.
        mWmParams.alpha = 0.7f;
        updateWindow();
        // A logo 120 px wide slides 60 px toward its edge: right on the right side, left on the
        // left.
        float half = mFlFloatLogo.getWidth() / 2f;
        mFlFloatLogo.animate().translationX(mIsRight ? half : -half).setDuration(500).start();
    }

    private void restoreLogo() {
        // The running slide is cancelled first; otherwise it would overwrite the reset
        // translation.
        mFlFloatLogo.animate().cancel();
        mFlFloatLogo.setTranslationX(0);
        // updateViewLayout is called only when the alpha actually changes, so ordinary touches do
        // not relayout the window.
        if (mWmParams.alpha != 1f) {
            mWmParams.alpha = 1f;
            updateWindow();
        }
    }

    public void show() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Nothing happens unless the context is an Activity that Utils.isUseable accepts.
                if (!(mContext instanceof Activity) || !Utils.isUseable((Activity) mContext)) {
                    return;
                }
                try {
                    if (!mAdded) {
                        mWindowManager.addView(FyFloatView.this, mWmParams);
                        mAdded = true;
                    }
                    // The timer restarts only when the view becomes visible, so repeated show()
                    // calls do not postpone the half-hide.
                    if (getVisibility() != View.VISIBLE) {
                        setVisibility(View.VISIBLE);
                        restoreLogo();
                        scheduleHide();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void hide() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The window stays added. The menu closes without animation, and a later show()
                // only needs to change visibility.
                mHandler.removeCallbacks(mHideLogoRunnable);
                mLlFloatMenu.setVisibility(View.GONE);
                setVisibility(View.GONE);
            }
        });
    }

    /**
     * Removes the window for good and closes the page opened from it.
     */
    public void destroy() {
        // Clearing the handler also drops show() and hide() work that is still waiting. The
        // removal below is posted after the clear, so it still runs.
        mHandler.removeCallbacksAndMessages(null);
        if (popWindowView != null) {
            // The page is closed through the static FyPopWindowView.closeLogoutPopWindow(), not
            // through the instance held in popWindowView.
            FyPopWindowView.closeLogoutPopWindow();
            popWindowView = null;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mAdded) {
                    try {
                        mWindowManager.removeView(FyFloatView.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mAdded = false;
                }
            }
        });
    }

    private void updateWindow() {
        // Updates before the window is added are skipped, but the values stay in mWmParams and
        // apply when show() adds the window.
        if (!mAdded) {
            return;
        }
        try {
            mWindowManager.updateViewLayout(this, mWmParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void runOnUi(Runnable runnable) {
        // Runs the work at once on the main thread; from any other thread it is posted to
        // mHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    /**
     * The logo mirrored when it sits on the right edge, so it faces inward.
     */
    private Bitmap getTurnOverBitmap() {
        // On the left side the original bitmap is returned as it is.
        if (floatimg == null || !mIsRight) {
            return floatimg;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        // Each call creates a new mirrored bitmap, scaled by -1 on x and filtered.
        return Bitmap.createBitmap(floatimg, 0, 0, floatimg.getWidth(), floatimg.getHeight(), matrix, true);
    }
}
