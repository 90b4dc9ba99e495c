/*
 * Shows a draggable floating logo in its own application window over the activity, with a pop-out
 * menu whose items open web pages in a dialog. init builds the window parameters, adds the view
 * hidden and loads the logo bitmap, and show() makes it visible and starts the auto-hide timer.
 * onTouch drags the window, snaps it to the nearer screen edge on release and restarts a 6-second
 * Timer. That timer's task posts a message to mTimerHandler, which dims the logo and slides it
 * half past the edge. Touch, click and handler code share mIsRight, mCanHide, mDraging and
 * mWmParams on the main thread, and destroy() removes the window and stops the timer.
 */
package com.callevo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callevo.config.AppConfig;
import com.callevo.http.CallBackUtil;
import com.callevo.http.UrlHttpUtil;
import com.callevo.utils.AnimationUtils;
import com.callevo.utils.Callevo_DialogUtils;
import com.callevo.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Android窗体之FloatWindow
 */
@SuppressLint("WrongConstant")
public class FyFloatView2 extends FrameLayout implements View.OnTouchListener, View.OnClickListener {
    /**
     * Every position or opacity change edits mWmParams and then calls updateViewLayout, because
     * edits to the params object alone do not move or redraw the window.
     */
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;

    private Context mContext;

    /**
     * Touch point inside the view at ACTION_DOWN. It is subtracted from the raw screen position
     * while dragging so the grabbed point stays under the finger, and it is reset to 0 on release.
     */
    private float mTouchStartX;
    private float mTouchStartY;

    private FrameLayout mFlFloatLogo;
    /**
     * Logo size in pixels. Both stay 0 until getViewWH's layout listener fires, and they are used
     * as the menu padding and to decide the tuck offset.
     */
    public int mFlFloatLogoWidth;
    public int mFlFloatLogoHeight;

    private ImageView mIvFloatLogo;
    private LinearLayout mLlFloatMenu;
    /**
     * Refreshed on configuration change. After init only the width is read, as the left/right snap
     * threshold in onTouch.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Set once a move goes past 3 px, so the root click listener ignores the tap that ends a drag.
     */
    private boolean mDraging;
    private boolean mIsRight; //悬浮窗是否在右边
    /**
     * Set by timerForHide and cleared by the handler, so each armed hide dims and tucks the logo
     * at most once.
     */
    private boolean mCanHide; //悬浮窗是否可以隐藏
    /**
     * Thread that runs the 6-second hide task. destroy cancels and nulls it, and timerForHide
     * recreates it when needed.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private LinearLayout ll_menuinleftview, ll_menuinrightview;

    /**
     * Logo image as loaded. getTurnOverBitmap builds the mirrored right-side version from it.
     */
    private Bitmap floatimg;
    /**
     * The message code that dims and tucks the logo. The hide task and hide() send it, and
     * destroy() removes it from the queue.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;//隐藏logo

    @SuppressLint("ResourceAsColor")
    public FyFloatView2(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化view
     */
    private void init(Context context) {
        // The context is later cast to Activity by show, hide and the timer code, so it has to be
        // an Activity.
        mContext = context;
        try {
            addView(createView(context));
        } catch (Exception e) {

        }
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        mWmParams = new WindowManager.LayoutParams();
        // An application window that takes no focus, so key input keeps going to the activity.
        // Top-left gravity makes x and y absolute offsets from the screen's top-left corner.
        mWmParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        // Start at the left edge, half-way down; e.g. a height of 2000 puts the window's top at y
        // = 1000.
        mWmParams.x = 0;
        mWmParams.y = mScreenHeight / 2;

        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;


        // The window is added hidden. show() makes it visible, and the first show also sets the
        // logo image and starts the hide timer.
        try {
            // 显示myFloatView图像
            mWindowManager.addView(this, mWmParams);

            setVisibility(GONE);
        } catch (Exception e) {
        }
        // timerForHide creates a new Timer if destroy has cleared this one.
        mTimer = new Timer();

        // An empty image URL uses the bundled drawable. Otherwise the image is downloaded, and the
        // bundled drawable is used when the download fails or returns null. floatimg is null until
        // one of these paths sets it; the download paths then put it on the logo.
        if (TextUtils.isEmpty(AppConfig.floatimg)) {
            floatimg = BitmapFactory.decodeResource(this.getResources(), AppConfig.resourceId(context, "callevo_float_logo", "drawable"));
            // Records the logo size after its first layout pass. In this path the image reaches
            // the logo through show().
            getViewWH(mFlFloatLogo);
        } else {
            UrlHttpUtil.getBitmap(context, AppConfig.floatimg, new CallBackUtil.CallBackBitmap() {
                @Override
                public void onFailure(int code, String error) {
                    floatimg = BitmapFactory.decodeResource(FyFloatView2.this.getResources(), AppConfig.resourceId(mContext, "callevo_float_logo", "drawable"));
                    getViewWH(mFlFloatLogo);
                    // getTurnOverBitmap mirrors the image if the logo already sits on the right
                    // edge when the download ends.
                    mIvFloatLogo.setImageBitmap(getTurnOverBitmap());
                }

                @Override
                public void onResponse(Bitmap bitmap) {
                    if (bitmap != null) {
                        floatimg = bitmap;
                    } else {
                        floatimg = BitmapFactory.decodeResource(FyFloatView2.this.getResources(), AppConfig.resourceId(mContext, "callevo_float_logo", "drawable"));
                    }
                    getViewWH(mFlFloatLogo);
                    mIvFloatLogo.setImageBitmap(getTurnOverBitmap());
                }
            });
        }

    }

    /**
     * Registers a one-shot global layout listener that copies v's laid-out width and height into
     * mFlFloatLogoWidth and mFlFloatLogoHeight. The listener removes itself on its first call, so
     * later size changes are not picked up. Until it fires both values are 0, and refreshFloatMenu
     * then pads the menu by 0.
     */
    private void getViewWH(final View v) {
        ViewTreeObserver vto = v.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mFlFloatLogoWidth = v.getWidth();//获取宽度
                mFlFloatLogoHeight = v.getHeight();//获取高度
            }
        });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-reads the screen size so the edge snap in onTouch uses the new width; e.g. going from
        // 1080 to 2340 px wide moves the snap threshold from 540 to 1170.
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);

        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        int xPos = mWmParams.x;
        int yPos = mWmParams.y;
        int screenOrientation = newConfig.orientation;
        // 下面针对竖屏到横屏，横屏到竖屏的UI做处理，使特定位置的图像显示横屏和竖屏状态位置对应。
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT
                || screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Both orientations write x and y back unchanged, so the window keeps its absolute
            // coordinates and updateViewLayout only reapplies the current parameters.
            mWmParams.x = xPos;
            mWmParams.y = yPos;
        }

        mWindowManager.updateViewLayout(this, mWmParams);
    }

    /**
     * 初始化view
     */
    private View createView(Context context) {
        // Inflates without a parent and finds each view by a name that AppConfig.resourceId
        // resolves to an id at runtime.
        View root = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "callevo_float_view", "layout"), null);
        mFlFloatLogo = (FrameLayout) root.findViewById(AppConfig.resourceId(context, "float_view", "id"));
        mIvFloatLogo = (ImageView) root.findViewById(AppConfig.resourceId(context, "float_view_icon_imageView", "id"));
        mLlFloatMenu = (LinearLayout) root.findViewById(AppConfig.resourceId(context, "ll_menu", "id"));
        // The same root gets touch and click. onTouch returns false, so the click listener still
        // receives the tap.
        root.setOnTouchListener(this);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles the menu, and the tap that ends a drag changes nothing. With the
                // logo on the right, the menu is hidden at once instead of animated.
                if (!mDraging) {
                    if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
                        if (mIsRight) {
                            mLlFloatMenu.setVisibility(View.GONE);
                        } else {
                            AnimationUtils.showAndHiddenAnimation(mLlFloatMenu, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
                        }
                    } else {
                        AnimationUtils.showAndHiddenAnimation(mLlFloatMenu, AnimationUtils.AnimationState.STATE_SHOW, 500);
                    }
                }
            }
        });
        //菜单在左布局
        ll_menuinleftview = (LinearLayout) root.findViewById(AppConfig.resourceId(context, "ll_menuinleftview", "id"));
        // Only one of the two menu layouts is visible at a time, and refreshFloatMenu picks it by
        // side.
        ll_menuinrightview = (LinearLayout) root.findViewById(AppConfig.resourceId(context, "ll_menuinrightview", "id"));
        //菜单在左
        TextView tv_leftaccount = (TextView) root.findViewById(AppConfig.resourceId(context, "tv_leftaccount", "id"));//用户中心
        TextView tv_leftnews = (TextView) root.findViewById(AppConfig.resourceId(context, "tv_leftnews", "id"));//游戏公告
        TextView tv_leftlibao = (TextView) root.findViewById(AppConfig.resourceId(context, "tv_leftlibao", "id"));//游戏礼包
        TextView tv_leftkefu = (TextView) root.findViewById(AppConfig.resourceId(context, "tv_leftkefu", "id"));//客服
        TextView tv_leftforum = (TextView) root.findViewById(AppConfig.resourceId(context, "tv_leftforum", "id"));//社区
        TextView tv_lefttuijian = (TextView) root.findViewById(AppConfig.resourceId(context, "tv_lefttuijian", "id"));//推荐游戏
        // Both the left and the right item sets go to onClick(View), which maps each left/right
        // pair to the same action.
        tv_leftaccount.setOnClickListener(this);
        tv_leftnews.setOnClickListener(this);
        tv_leftlibao.setOnClickListener(this);
        tv_leftkefu.setOnClickListener(this);
        tv_leftforum.setOnClickListener(this);
        tv_lefttuijian.setOnClickListener(this);
        //菜单在右
        TextView tv_rightaccount = (TextView) root.findViewById(AppConfig.resourceId(context, "tv_rightaccount", "id"));
        TextView tv_rightnews = (TextView) root.findViewById(AppConfig.resourceId(context, "tv_rightnews", "id"));
        TextView tv_rightlibao = (TextView) root.findViewById(AppConfig.resourceId(context, "tv_rightlibao", "id"));
        TextView tv_rightkefu = (TextView) root.findViewById(AppConfig.resourceId(context, "tv_rightkefu", "id"));
        TextView tv_rightforum = (TextView) root.findViewById(AppConfig.resourceId(context, "tv_rightforum", "id"));
        TextView tv_righttuijian = (TextView) root.findViewById(AppConfig.resourceId(context, "tv_righttuijian", "id"));
        tv_rightaccount.setOnClickListener(this);
        tv_rightnews.setOnClickListener(this);
        tv_rightlibao.setOnClickListener(this);
        tv_rightkefu.setOnClickListener(this);
        tv_rightforum.setOnClickListener(this);
        tv_righttuijian.setOnClickListener(this);
        // Measures the root with no size limits, so it has a measured size before it is attached
        // to the window.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        root.measure(w, h);
        // Any feature flag other than "1" hides the matching item in both menus. The flags must
        // not be null, since equals is called on them.
        if (!AppConfig.userfloat.equals("1")) {
            AnimationUtils.showAndHiddenAnimation(tv_leftaccount, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
            AnimationUtils.showAndHiddenAnimation(tv_rightaccount, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
        }
        if (!AppConfig.announcementfloat.equals("1")) {
            AnimationUtils.showAndHiddenAnimation(tv_leftnews, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
            AnimationUtils.showAndHiddenAnimation(tv_rightnews, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
        }
        if (!AppConfig.libaofloat.equals("1")) {
            AnimationUtils.showAndHiddenAnimation(tv_leftlibao, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
            AnimationUtils.showAndHiddenAnimation(tv_rightlibao, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
        }
        if (!AppConfig.servicefloat.equals("1")) {
            AnimationUtils.showAndHiddenAnimation(tv_leftkefu, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
            AnimationUtils.showAndHiddenAnimation(tv_rightkefu, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
        }
        if (!AppConfig.forumfloat.equals("1")) {
            AnimationUtils.showAndHiddenAnimation(tv_leftforum, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
            AnimationUtils.showAndHiddenAnimation(tv_rightforum, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
        }
        // The recommend item is never hidden; only its background changes. onClick destroys the
        // whole float view when this flag is off.
        if (AppConfig.tuijianfloat.equals("1")) {
            tv_lefttuijian.setBackgroundResource(AppConfig.resourceId(mContext, "callevo_tuijian", "drawable"));
            tv_righttuijian.setBackgroundResource(AppConfig.resourceId(mContext, "callevo_tuijian", "drawable"));
        } else {
            tv_lefttuijian.setBackgroundResource(AppConfig.resourceId(mContext, "callevo_hide", "drawable"));
            tv_righttuijian.setBackgroundResource(AppConfig.resourceId(mContext, "callevo_hide", "drawable"));
        }

        return root;

    }

    @Override
    public void onClick(View v) {
        // Closes the menu first, then compares the clicked id with ids resolved by name on every
        // click. Each left/right pair opens the same URL in a floating web dialog.
        int id = v.getId();
        AnimationUtils.showAndHiddenAnimation(mLlFloatMenu, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
        if (id == AppConfig.resourceId(mContext, "tv_leftaccount", "id")
                || id == AppConfig.resourceId(mContext, "tv_rightaccount", "id")) {// 账号
            Callevo_DialogUtils.showFloatingWindow(AppConfig.USERURL);
        } else if (id == AppConfig.resourceId(mContext, "tv_leftnews", "id")
                || id == AppConfig.resourceId(mContext, "tv_rightnews", "id")) {// 游戏公告
            Callevo_DialogUtils.showFloatingWindow(AppConfig.ANNOUNCEMENTURL);
        } else if (id == AppConfig.resourceId(mContext, "tv_leftlibao", "id")
                || id == AppConfig.resourceId(mContext, "tv_rightlibao", "id")) {// 游戏礼包
            Callevo_DialogUtils.showFloatingWindow(AppConfig.LIBAOURL);
        } else if (id == AppConfig.resourceId(mContext, "tv_leftkefu", "id")
                || id == AppConfig.resourceId(mContext, "tv_rightkefu", "id")) {// 客服
            Callevo_DialogUtils.showFloatingWindow(AppConfig.SERVICEURL);
        } else if (id == AppConfig.resourceId(mContext, "tv_leftforum", "id")
                || id == AppConfig.resourceId(mContext, "tv_rightforum", "id")) {// 社区，不做处理

        } else if (id == AppConfig.resourceId(mContext, "tv_lefttuijian", "id")
                || id == AppConfig.resourceId(mContext, "tv_righttuijian", "id")) {// 推荐游戏
            // With the flag off, the item shows the callevo_hide background, and tapping it
            // removes the float view and stops its timer through destroy().
            if (AppConfig.tuijianfloat.equals("1")) {
                Callevo_DialogUtils.showFloatingWindow(AppConfig.TUIJIANURL);
            } else {
                destroy();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        refreshFloatMenu(mIsRight, 0);
        // Together with the refresh above, any touch undoes the tuck (offset 0) and cancels a
        // pending hide task, so the logo is fully shown while it is handled.
        removeTimerTask();
        // Raw coordinates are relative to the screen, while getX and getY are relative to this
        // view.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                // Restores full opacity after the hide handler has dimmed the window to 0.7.
                mWmParams.alpha = 1f;
                mWindowManager.updateViewLayout(this, mWmParams);// 刷新

                mDraging = false; // 初始为false
                break;
            case MotionEvent.ACTION_MOVE:
                // There is no drag while the menu is open; the window stays put until the menu is
                // closed.
                if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
                    return false;
                }
                float moveX = event.getX();
                float moveY = event.getY();
                // 如果移动量大于3才移动
                if (Math.abs(mTouchStartX - moveX) > 3 || Math.abs(mTouchStartY - moveY) > 3) {
                    mDraging = true;
                    // The window's top-left is the raw point minus the grab offset; e.g. grabbed
                    // at (20, 30) inside the view with the finger at raw (500, 800), this gives x
                    // = 480 and y = 770.
                    mWmParams.x = (int) (x - mTouchStartX);
                    mWmParams.y = (int) (y - mTouchStartY);
                    mWindowManager.updateViewLayout(this, mWmParams);// 刷新
                    // Starting a drag closes the menu.
                    mLlFloatMenu.setVisibility(View.GONE);
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps by the window's left x; e.g. on a 1080-px screen x = 600 is at least 540,
                // so x becomes 1080 and mIsRight true, while x = 300 goes to 0.
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                // Redraws the logo mirrored or not for its new side, then restarts the 6-second
                // hide countdown before the window is updated.
                mIvFloatLogo.setImageBitmap(getTurnOverBitmap());
                timerForHide();
                mWindowManager.updateViewLayout(this, mWmParams);// 刷新
                mTouchStartX = mTouchStartY = 0;
                break;
        }
        return false; // 此处必须返回false，否则OnClickListener获取不到监听
    }

    public void hide() {
        // Works only with a usable Activity context. It hides the view, sends the hide message at
        // once rather than after the delay, and cancels the pending hide task.
        if (mContext != null && Utils.isUseable((Activity) mContext)) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.GONE);
                    Message msg = mTimerHandler.obtainMessage();
                    Log.i("fy", "--HANDLER_TYPE_HIDE_LOGO--hide");
                    msg.what = HANDLER_TYPE_HIDE_LOGO;
                    mTimerHandler.sendMessage(msg);
                    removeTimerTask();
                }
            });
        }
    }

    /**
     * show() sets the logo image, the opacity and the hide timer only on its first visible call;
     * later calls only change visibility.
     */
    private boolean mFirstShow = true;

    public void show() {
        if (mContext != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getVisibility() != View.VISIBLE) {
                            setVisibility(View.VISIBLE);
                            if (mFirstShow) {
                                mIvFloatLogo.setImageBitmap(getTurnOverBitmap());
                                mWmParams.alpha = 1f;
                                mWindowManager.updateViewLayout(FyFloatView2.this, mWmParams);// 刷新
                                timerForHide();
                                mFirstShow = false;
                            }
                        }
                    } catch (Exception e) {
                    }

                }
            });
        }
    }


    /**
     * @param isRight    菜单/logo是否在右边
     * @param offset logo所在窗口的偏移量
     */
    private void refreshFloatMenu(boolean isRight, int offset) {
        FrameLayout.LayoutParams params = null;

        // 小悬浮窗在右边
        if (isRight) {
            // Padding equal to the logo width on the logo's side keeps the menu items clear of the
            // logo, with 20 px on the far side.
            mLlFloatMenu.setPadding(20, 0, mFlFloatLogoWidth, 0);
            params = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            mFlFloatLogo.setLayoutParams(params);

            ll_menuinleftview.setVisibility(View.GONE);
            ll_menuinrightview.setVisibility(View.VISIBLE);
        } else {// 小悬浮窗在左边
            mLlFloatMenu.setPadding(mFlFloatLogoWidth, 0, 20, 0);
            params = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            params.gravity = Gravity.LEFT;
            mFlFloatLogo.setLayoutParams(params);

            ll_menuinrightview.setVisibility(View.GONE);
            ll_menuinleftview.setVisibility(View.VISIBLE);
        }
        // setMFlFloatLogoAnimation only tests offset against zero, so the value itself beyond its
        // sign of being nonzero has no effect.
        setMFlFloatLogoAnimation(offset);
    }

    private void setMFlFloatLogoAnimation(int offset) {
        TranslateAnimation translateAnimation = null;// 位移动画
        AnimationSet set = new AnimationSet(true);
        // Offset 0 plays a zero-distance translation; with fill-after it replaces any earlier tuck
        // and puts the logo back in place. Any other offset slides the logo by half its own width
        // toward its edge, +0.5 on the right or -0.5 on the left; e.g. an 80-px logo moves 40 px.
        if (offset == 0) {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        } else {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, mIsRight ? 0.5f : -0.5f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        }
        translateAnimation.setDuration(500);
        // Fill-after keeps the logo drawn at the end position after the 500 ms. The move applies
        // to drawing only; the view's layout bounds stay where they were.
        set.setFillAfter(true);
        set.addAnimation(translateAnimation);
        mFlFloatLogo.startAnimation(set);
    }

    /**
     * Bound to the main looper, so messages sent from the Timer thread are handled on the UI
     * thread, where window and view changes are made.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("HandlerLeak")
    Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TYPE_HIDE_LOGO:
                    try {
                        Log.i("fy", "-FyFloatView2-getWindowToken--" + getWindowToken());
                        // Acts only while the view is attached to a window and the activity is
                        // usable.
                        if (getWindowToken() != null && mContext != null && Utils.isUseable((Activity) mContext)) {
                            Log.i("fy", "--HANDLER_TYPE_HIDE_LOGO--" + mContext);
                            //如果没有按下，则进入左/右按钮模式
                            if (mCanHide) {
                                // mCanHide is cleared first, so a duplicate message does nothing
                                // until timerForHide sets it again.
                                mCanHide = false;
                                // Dims the window to 70% opacity and tucks the logo half past the
                                // edge. The next touch restores both.
                                mWmParams.alpha = 0.7f;
                                mWindowManager.updateViewLayout(FyFloatView2.this, mWmParams);// 刷新
                                refreshFloatMenu(mIsRight, -mFlFloatLogoWidth/2);
                                if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
                                    AnimationUtils.showAndHiddenAnimation(mLlFloatMenu, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                    break;
            }
            super.handleMessage(msg);
        }

    };

    private void timerForHide() {
        // Arms the hide step. Each call cancels the previous task, so only the countdown from the
        // latest call runs.
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
            }


        }
        if (mContext != null && Utils.isUseable((Activity) mContext)) {
            // A new TimerTask is built each time because a TimerTask can be scheduled only once.
            // It runs on the Timer thread and only posts a message to the handler.
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = mTimerHandler.obtainMessage();
                    Log.i("fy", "--HANDLER_TYPE_HIDE_LOGO--timerForHide");
                    msg.what = HANDLER_TYPE_HIDE_LOGO;
                    mTimerHandler.sendMessage(msg);
                }
            };
        }

        // 6秒后隐藏logo. There is no task to schedule while the activity is not usable.
        if (mCanHide && mTimerTask != null) {
            // destroy() nulls the timer, so a call after it starts a new Timer thread.
            if (mTimer == null) {
                mTimer = new Timer();
            }
            mTimer.schedule(mTimerTask, 6000);
        }

    }

    public void destroy() {
        // Removes the window first, then stops everything that could touch it later: the pending
        // task, the Timer thread and any queued hide message.
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        try {
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        } catch (Exception e) {
        }


    }

    private void removeTimerTask() {
        // Cancels only the pending task; the Timer thread keeps running for later tasks.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * 移除FloatView
     *
     */
    private void removeFloatView() {
        try {
            // removeView throws if the view is not attached, e.g. on a second destroy. The
            // exception is printed and ignored.
            mWindowManager.removeView(FyFloatView2.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On the right side, returns a new mirrored copy on each call. On the left side, or while the
     * image has not arrived, returns the shared floatimg itself.
     */
    public Bitmap getTurnOverBitmap() {
        if (mIsRight && floatimg != null) {
            Matrix matrix = new Matrix();
            // Scaling x by -1 mirrors the image, and createBitmap applies this with filtering to a
            // new bitmap the size of the source.
            matrix.postScale(-1, 1); //horizontal flip
            return Bitmap.createBitmap(floatimg, 0, 0, floatimg.getWidth(), floatimg.getHeight(), matrix, true);
        } else {
            return floatimg;
        }
    }
}
