/*
 * Captures an activity window or a WebView into a bitmap, writes it as a JPEG into the shared
 * Pictures directory, and reports the outcome through a listener. A capture method runs first,
 * because it stores the context that the main-thread handler later uses for toasts.
 * saveImageToGallery stores the listener, writes the file, then starts a media scan on a worker
 * thread. When the scan finishes, the handler receives the caller's type code. Code 0 shows one
 * toast; code 1 shows another and, one second later, opens a fixed external app.
 */
package com.callevo.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.callevo.common.ApiListenerInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截屏并保存至相册
 */
public class SaveScreenshotUtils {

    private static Context mContext = null;
    private static ApiListenerInfo apiListenerInfo = null;

    /**
     * Bound to the main looper, so the toasts, the delayed launch and the success callback run on
     * the UI thread whichever thread the scan callback sends from.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (mContext != null) {
                if (msg.what == 0) {
                    new ToastUtil(mContext).showToast("账号密码已截图保存到相册", false);
                } else if (msg.what == 1) {
                    new ToastUtil(mContext).showToast("微信公众号二维码已截图，请前往微信扫一扫使用", false);
                    // Created inside handleMessage on the main thread, so it also posts to the
                    // main looper; the app launch waits 1000 ms after the toast.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            getWechatApi();
                        }
                    }, 1000);
                }
                // Reached for every type code, including codes other than 0 and 1, which show no
                // toast; while mContext is null nothing at all happens, not even the callback.
                apiListenerInfo.onSuccess("success");
            }
        }
    };

    /**
     * 调用system api截屏
     */
    public static Bitmap captureScreen(Activity context) {
        mContext = context;
        // The decor view covers the whole window, status and navigation areas included, so the
        // bitmap is a full-window capture.
        View cv = context.getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bmp = cv.getDrawingCache();
        if (bmp == null)
            return null;
        bmp.setHasAlpha(false);
        bmp.prepareToDraw();
        return bmp;
    }

    /**
     * 保存到图库
     */
    public static void saveImageToGallery(final Activity context, Bitmap bmp, final int type, ApiListenerInfo listenerInfo) {
        apiListenerInfo = listenerInfo;
        // mkdir creates only the last directory level and its result is not checked; a failed
        // write is still caught below by the file-length test.
        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Named by the current time in milliseconds, so two saves within the same millisecond
        // target the same file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            // 通过io流的方式来压缩保存图片
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If the write failed or produced an empty file, no scan runs and no toast shows; the
        // listener's onFail is called instead.
        if (file.length() > 0) {
            // 通知图库有更新
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new SingleMediaScanner(context, file, new SingleMediaScanner.ScanListener() {
                        @Override
                        public void onScanFinish() {
                            // The type code passed by the caller becomes msg.what, choosing the
                            // branch in the handler.
                            handler.sendEmptyMessage(type);
                        }
                    });
                }
            }).start();
        } else {
            listenerInfo.onFail("截图保存失败");
        }
    }

    private static void getWechatApi() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            new ToastUtil(mContext).showToast("检查到您手机没有安装微信，请安装后使用该功能", false);
        }
    }

    /**
     * 截取WebView的内容
     */
    static Bitmap captureWebView(Activity context, WebView webView) {
        mContext = context;
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();
        Picture picture = webView.capturePicture();
        // ARGB_8888 takes four bytes per pixel, so a 1080 by 5000 page needs about 21.6 MB;
        // createBitmap throws if the picture's width or height is zero.
        Bitmap bmp = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        picture.draw(canvas);
        canvas.save();
        canvas.restore();
        webView.destroyDrawingCache();
        return bmp;
    }
}
