/*
 * Every show method follows the same steps on the main thread. It takes out the old dialog with
 * replace and clears its field, checks the target context with canShowOn, builds the new dialog,
 * and stores it only if show succeeded. Every close method sets the field to null before
 * dismissing. The static fields are the only shared state. The constructor must therefore run
 * before any show method other than showLoad; until then nothing is shown and a warning is logged.
 */
package com.callevo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.callevo.config.AppConfig;
import com.callevo.view.FyAccountListDialog;
import com.callevo.view.FyExitDialog;
import com.callevo.view.FyFloatingWindow;
import com.callevo.view.FyLoadDialog;
import com.callevo.view.FyLoginActivityDetailsDialog;
import com.callevo.view.FyLoginActivityDialog;
import com.callevo.view.FyLoginRealnameDialog;
import com.callevo.view.FyLoginTipDialog;
import com.callevo.view.FyPopWindowView;
import com.callevo.view.FyTouristInstructionsDialog;

/**
 * SDK 弹窗管理：每种弹窗只保留一个实例，show 时替换旧的，close 时关闭并清空。
 * <p>
 * The constructor (CALLEVO.initInterface) keeps the game's Activity; every dialog except the
 * loader (which takes its own context) is built on it with the callevo_MyDialog theme. The show
 * methods may be called from any thread (JavaScript bridge, network callbacks): off the main thread
 * they are posted to the main looper. The close methods take the dialog out of its field at once
 * and dismiss it, which Dialog allows from any thread.
 */
public class Callevo_DialogUtils {

    /**
     * Shared log tag for every warning and error below.
     */
    private static final String TAG = "fy";

    /**
     * Static, so the last constructed instance wins and instances themselves hold nothing. It is
     * null until the constructor runs, and canShowOn then refuses every dialog built on it.
     */
    private static Context mContext;

    /**
     * Each field is written by the show runnables on the main thread, but cleared from any thread
     * by the close methods. It is null when nothing of that kind is open, or when the last show
     * failed.
     */
    private static FyLoadDialog loadDialog;
    private static FyAccountListDialog accountListDialog;
    private static FyLoginTipDialog loginTipDialog;
    private static FyLoginRealnameDialog realnameDialog;
    private static FyTouristInstructionsDialog touristInstructionsDialog;
    private static FyLoginActivityDialog loginActivityDialog;
    private static FyLoginActivityDetailsDialog loginActivityDetailsDialog;
    private static FyExitDialog exitDialog;
    /**
     * The "hf" float menu's page window; JsInterface reads its WebView for the QR screenshot.
     */
    public static FyFloatingWindow fyFloatingWindow;

    /**
     * Only sets the static context. Calling it again sends later dialogs to the new context
     * without closing those already open.
     */
    public Callevo_DialogUtils(Context context) {
        Callevo_DialogUtils.mContext = context;
    }

    // ------------------------------------------------------------------ 加载框

    /**
     * Shows the loader on the given context (the screen that is waiting), replacing any loader
     * still up. Outside taps do not close it; the back key does.
     */
    public static void showLoad(final Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The previous loader is dropped before anything else, so even when the new
                // context is unusable, the old one is gone and loadDialog ends up null.
                replace(loadDialog);
                loadDialog = null;
                // Checks the caller's context rather than mContext, so the loader works before the
                // constructor has run.
                if (!canShowOn(context)) {
                    return;
                }
                FyLoadDialog dialog = new FyLoadDialog(context);
                dialog.setCanceledOnTouchOutside(false);
                // The field is set only after show succeeds, so a failed show leaves it null and
                // isShowLoad reports false.
                if (show(dialog)) {
                    loadDialog = dialog;
                }
            }
        });
    }

    public static void closeLoad() {
        // The field is cleared before dismiss, so a dismiss that throws (logged and ignored) still
        // leaves no stale reference, and a second call does nothing.
        FyLoadDialog dialog = loadDialog;
        loadDialog = null;
        dismiss(dialog);
    }

    public static boolean isShowLoad() {
        // Reading the field once makes the null check and isShowing use the same object. The
        // result is false while a showLoad from another thread is still queued for the main
        // thread.
        FyLoadDialog dialog = loadDialog;
        return dialog != null && dialog.isShowing();
    }

    // ------------------------------------------------------------------ 账号列表

    /**
     * Saved-account list shown by the login after a switch of account.
     */
    public static void showAccountList() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                replace(accountListDialog);
                accountListDialog = null;
                if (!canShowOn(mContext)) {
                    return;
                }
                // Built on mContext with the shared dialog style, so unlike the loader it needs
                // the constructor to have run.
                FyAccountListDialog dialog = new FyAccountListDialog(mContext, theme(mContext));
                dialog.setCanceledOnTouchOutside(false);
                if (show(dialog)) {
                    accountListDialog = dialog;
                }
            }
        });
    }

    // ------------------------------------------------------------------ 欢迎提示

    /**
     * Welcome banner for the user name; it closes itself after 2 s and then calls the listener.
     */
    public static void showLoginTip(final String name, final FyLoginTipDialog.Closedialoglistener listener) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                replace(loginTipDialog);
                loginTipDialog = null;
                if (!canShowOn(mContext)) {
                    return;
                }
                // Built without the dialog style, unlike the other SDK dialogs here; the listener
                // goes to the dialog unchanged.
                FyLoginTipDialog dialog = new FyLoginTipDialog(mContext, name, listener);
                if (show(dialog)) {
                    loginTipDialog = dialog;
                }
            }
        });
    }

    // ------------------------------------------------------------------ 实名认证

    /**
     * Real-name page. Back key = skip (the dialog calls listener.Next); the page's own result comes
     * through JsInterface.JavascriptCloseRealname2, which closes it with closeRealname.
     */
    public static void showRealname(final String url, final FyLoginRealnameDialog.Realnamedialoglistener listener) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                replace(realnameDialog);
                realnameDialog = null;
                if (!canShowOn(mContext)) {
                    return;
                }
                // The listener goes to the dialog unwrapped, so realnameDialog is cleared only by
                // closeRealname or the next showRealname. A dismissal from inside the dialog
                // leaves the field pointing at it until then.
                FyLoginRealnameDialog dialog = new FyLoginRealnameDialog(mContext, theme(mContext), url, listener);
                dialog.setCanceledOnTouchOutside(false);
                if (show(dialog)) {
                    realnameDialog = dialog;
                }
            }
        });
    }

    public static void closeRealname() {
        FyLoginRealnameDialog dialog = realnameDialog;
        realnameDialog = null;
        dismiss(dialog);
    }

    // ------------------------------------------------------------------ 游客须知

    /**
     * Tourist (anti-addiction) notice. The listener is wrapped so that its Close, whether from the
     * back key or from the page (JavascriptCloseTouristInstructions "其他值关闭游客须知",
     * JavascriptCloseTipDialog), first closes this dialog.
     *
     * @param cancelable true (payment) lets the back key close the notice; false (login, simulator
     *                   tip) leaves only the page's own buttons
     */
    public static void showTouristInstructions(final String url, final boolean cancelable,
                                               final FyTouristInstructionsDialog.Closedialoglistener listener) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                replace(touristInstructionsDialog);
                touristInstructionsDialog = null;
                if (!canShowOn(mContext)) {
                    return;
                }
                FyTouristInstructionsDialog dialog = new FyTouristInstructionsDialog(mContext, theme(mContext), url,
                        new FyTouristInstructionsDialog.Closedialoglistener() {
                            @Override
                            public void Close(Context context) {
                                // This dialog is closed before the caller's Close runs, so Close
                                // may open a new notice without the wrapper closing that one
                                // straight away.
                                closeTouristInstructions();
                                // A null listener is allowed; the wrapper then only closes the
                                // dialog.
                                if (listener != null) {
                                    listener.Close(context);
                                }
                            }
                        });
                dialog.setCancelable(cancelable);
                // This runs after setCancelable. Setting it false leaves the back-key choice
                // untouched, and outside taps never close the notice.
                dialog.setCanceledOnTouchOutside(false);
                if (show(dialog)) {
                    touristInstructionsDialog = dialog;
                }
            }
        });
    }

    public static void closeTouristInstructions() {
        FyTouristInstructionsDialog dialog = touristInstructionsDialog;
        touristInstructionsDialog = null;
        dismiss(dialog);
    }

    // ------------------------------------------------------------------ 登录活动/公告

    public static void showLoginActivity(final String url) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                replace(loginActivityDialog);
                loginActivityDialog = null;
                if (!canShowOn(mContext)) {
                    return;
                }
                // No outside-touch setting is made here, so this dialog keeps its own default for
                // outside taps.
                FyLoginActivityDialog dialog = new FyLoginActivityDialog(mContext, theme(mContext), url);
                if (show(dialog)) {
                    loginActivityDialog = dialog;
                }
            }
        });
    }

    public static void closeLoginActivity() {
        FyLoginActivityDialog dialog = loginActivityDialog;
        loginActivityDialog = null;
        dismiss(dialog);
    }

    /**
     * Announcement details opened from the announcement page (it stays open below).
     */
    public static void showLoginActivityDetails(final String url) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // This dialog has no close method of its own, so only the next
                // showLoginActivityDetails dismisses it, through replace.
                replace(loginActivityDetailsDialog);
                loginActivityDetailsDialog = null;
                if (!canShowOn(mContext)) {
                    return;
                }
                FyLoginActivityDetailsDialog dialog = new FyLoginActivityDetailsDialog(mContext, theme(mContext), url);
                if (show(dialog)) {
                    loginActivityDetailsDialog = dialog;
                }
            }
        });
    }

    // ------------------------------------------------------------------ 退出

    /**
     * Exit page. Dismissing it clears CALLEVO.mExitListener (FyExitDialog), so a replaced dialog
     * is closed without that listener: the exit that is starting keeps its listener.
     */
    public static void showExit(final String url) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                replace(exitDialog);
                exitDialog = null;
                if (!canShowOn(mContext)) {
                    return;
                }
                FyExitDialog dialog = new FyExitDialog(mContext, theme(mContext), url);
                dialog.setCanceledOnTouchOutside(false);
                if (show(dialog)) {
                    exitDialog = dialog;
                }
            }
        });
    }

    public static void closeExit() {
        FyExitDialog dialog = exitDialog;
        exitDialog = null;
        dismiss(dialog);
    }

    // ------------------------------------------------------------------ 悬浮窗页面 ("hf")

    /**
     * Opens a float-menu page. The float logo is hidden while the page is up and comes back when
     * it closes, if the user is still logged in (AppConfig.isShow), as the "df" pop window does.
     */
    public static void showFloatingWindow(final String url) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                replace(fyFloatingWindow);
                fyFloatingWindow = null;
                if (!canShowOn(mContext)) {
                    return;
                }
                final FyFloatingWindow dialog = new FyFloatingWindow(mContext, theme(mContext), url);
                // The listener is set before show, so any dismiss runs it: the back key, the page,
                // or closeFloatingWindow.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // The field is cleared only if it still points at this window, so a late
                        // dismiss of an older window cannot wipe the reference to a newer one.
                        if (fyFloatingWindow == dialog) {
                            fyFloatingWindow = null;
                        }
                        // AppConfig.isShow is read at dismiss time, not when the page opened, so a
                        // logout while the page is up keeps the logo hidden.
                        if (AppConfig.isShow) {
                            FloatManager.showFloat();
                        }
                    }
                });
                // The logo is hidden only after a successful show, so a failed show leaves the
                // logo as it was.
                if (show(dialog)) {
                    fyFloatingWindow = dialog;
                    FloatManager.hideFloat();
                }
            }
        });
    }

    public static void closeFloatingWindow() {
        FyFloatingWindow dialog = fyFloatingWindow;
        fyFloatingWindow = null;
        dismiss(dialog);
    }

    // ------------------------------------------------------------------ 切换账号

    /**
     * On switch of account: closes what the logged-in user had open from the float menu or the exit
     * page (the "df" user-centre pop window, the "hf" page window, the exit page).
     */
    public static void closeLogoutDialog() {
        FyPopWindowView.closeLogoutPopWindow();
        // Unlike replace, this keeps the window's dismiss listener, which brings the logo back
        // only if AppConfig.isShow is still true at that moment.
        closeFloatingWindow();
        closeExit();
    }

    // ------------------------------------------------------------------ helpers

    private static int theme(Context context) {
        // The style is resolved by name against the given context on every show rather than
        // cached.
        return AppConfig.resourceId(context, "callevo_MyDialog", "style");
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the runnable finishes before this returns. Elsewhere it is queued, so
        // a show from a network thread returns before the dialog exists, and a close called right
        // after can run first and find nothing to close.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * A dialog needs a live Activity window; on a finishing or destroyed Activity nothing is shown.
     */
    private static boolean canShowOn(Context context) {
        // A non-Activity context passes this check; only Activity contexts are tested with
        // Utils.isUseable.
        if (context == null) {
            Log.w(TAG, "Callevo_DialogUtils: no context, call CALLEVO.initInterface first");
            return false;
        }
        if (context instanceof Activity && !Utils.isUseable((Activity) context)) {
            Log.w(TAG, "Callevo_DialogUtils: activity is finishing, dialog not shown");
            return false;
        }
        return true;
    }

    private static boolean show(Dialog dialog) {
        // Any exception from show, such as a window token that is no longer valid, is logged and
        // reported as false, which keeps the caller from storing the dialog.
        try {
            dialog.show();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Callevo_DialogUtils: dialog could not be shown", e);
            return false;
        }
    }

    /**
     * Closes a dialog being replaced without running its own dismiss listener (an old exit page
     * would clear the new exit's listener, an old page window would bring the logo back).
     */
    private static void replace(Dialog old) {
        if (old != null) {
            old.setOnDismissListener(null);
            dismiss(old);
        }
    }

    private static void dismiss(Dialog dialog) {
        // Null is ignored, so every close method can pass its field whether or not a dialog is
        // open.
        if (dialog == null) {
            return;
        }
        try {
            // Exceptions from dismiss are logged as warnings and never reach the caller.
            dialog.dismiss();
        } catch (Exception e) {
            Log.w(TAG, "Callevo_DialogUtils: dismiss failed", e);
        }
    }
}
