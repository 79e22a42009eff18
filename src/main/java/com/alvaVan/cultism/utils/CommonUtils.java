/*
 * Copies an asset file or directory tree into external storage on a background thread and reports
 * the result once, on the main thread, through a FileOperateCallback. It also checks whether one
 * fixed package is installed. A copy runs as getInstance, then copyAssetsToSD, then
 * setFileOperateCallback, and the callback must be set before the main thread handles the result
 * message. The worker writes its outcome into success and errorMessage, and the main-thread
 * handler reads them. After reporting, the handler drops the context and the shared instance, so
 * the next getInstance builds a new one.
 */
package com.alvaVan.cultism.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 公共工具包
 */
public class CommonUtils {

    /**
     * Cleared after each reported copy and by onDestroy, so a later getInstance builds a new
     * object with the context passed at that time.
     */
    private static CommonUtils instance;

    private Context context;

    private String sourcePath;
    private String destPath;

    private ThreadPoolExecutor executor;

    /**
     * Reset to true when each copy starts and switched to false by any failing step.
     */
    private volatile boolean success;
    private String errorMessage;

    private FileOperateCallback callback;

    /**
     * Double-checked creation. Only the context passed while no instance exists is kept, and later
     * contexts are ignored until the instance is cleared.
     */
    public static CommonUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (CommonUtils.class) {
                if (instance == null) {
                    instance = new CommonUtils(context);
                }
            }
        }
        return instance;
    }

    private CommonUtils(Context context) {
        this.context = context;
    }

    /**
     * Stores both paths for copyTask, starts the copy on a new single-thread executor and returns
     * at once. sourcePath is relative to the assets root, where an empty string means the root
     * itself, and destPath is relative to external storage.
     */
    public CommonUtils copyAssetsToSD(String sourcePath, String destPath) {
        this.sourcePath = sourcePath;
        this.destPath = destPath;
        executor = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>());
        // The executor receives a new Thread object as its Runnable, so the executor's worker
        // calls that thread's run, which runs copyTask. The Thread is never started on its own.
        executor.execute(Executors.defaultThreadFactory().newThread(copyTask));

        return this;
    }

    public void setFileOperateCallback(FileOperateCallback callback) {
        this.callback = callback;
    }

    /**
     * Bound to the main looper, so callbacks run on the UI thread. A what of 1 means success, and
     * a what of 0 carries the error text in obj.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (callback != null) {
                if (msg.what == 1) {
                    callback.onSuccess();
                }
                if (msg.what == 0) {
                    callback.onFailed(msg.obj.toString());
                }
            }
            // Runs after either outcome, so a finished copy holds no context and the next
            // getInstance starts fresh.
            executor.remove(copyTask);
            context = null;
            instance = null;
        }
    };

    /**
     * Runs the whole recursive copy first, then reports success only when no file failed, else
     * the last errorMessage. Nothing is reported once onDestroy has run.
     */
    private Runnable copyTask = new Runnable() {
        @Override
        public void run() {
            success = true;
            copyAssetsRecursive(context , sourcePath, destPath);
            // Read once into a local so that an onDestroy on the main thread, which nulls the
            // field, cannot turn the check and the send below into a null dereference.
            Handler handler = CommonUtils.this.handler;
            if (handler == null) {
                return;
            }
            if (success) {
                handler.obtainMessage(1).sendToTarget();
            } else {
                handler.obtainMessage(0, errorMessage).sendToTarget();
            }
        }
    };

    /**
     * assets文件迁移到SD卡中
     *
     * @param context 上下文
     * @param sourcePath assets文件路径
     * @param destPath   移动到sd卡的根路径
     */
    private void copyAssetsRecursive(Context context, String sourcePath, String destPath) {
        try {
            // For a file path the asset manager lists no children, so an empty result below is
            // treated as a single file to copy.
            String[] fileNames = context.getAssets().list(sourcePath);//获取assets目录下的所有文件及目录名
            if (fileNames.length <= 0) {// 如果是文件
                // When this is reached by recursion, the parent directory was already made by the
                // directory branch one level up.
                File file = new File(Environment.getExternalStorageDirectory(), destPath);
                InputStream inputStream = context.getAssets().open(sourcePath);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                int i;
                // Copies in 1 KB chunks and writes only the i bytes each read returned, so the
                // final partial chunk is written exactly.
                byte[] buffer = new byte[1024];
                while ((i = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, i);
                }
                fileOutputStream.flush();
                inputStream.close();
                fileOutputStream.close();
            } else {//如果是目录
                File file = new File(Environment.getExternalStorageDirectory(), destPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                for (String fileName : fileNames) {
                    // Example: sourcePath "fonts" with child "a.ttf" and destPath "out" recurses
                    // on "fonts/a.ttf" into "out/a.ttf". At the assets root, with sourcePath "",
                    // child "fonts" recurses on "fonts" with no leading separator.
                    if (!("".equals(sourcePath))) { // sourcePath非空时拼接子路径
                        // 递归到文件的位置进行读写
                        copyAssetsRecursive(context, sourcePath + File.separator + fileName, destPath + File.separator + fileName);
                    } else {// sourcePath为空（assets根目录）时直接用文件名递归
                        copyAssetsRecursive(context, fileName, destPath + File.separator + fileName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
            success = false;
        }
    }

    /**
     * Takes queued copy work off the executor and drops queued result messages. It nulls the
     * handler, which copyTask checks before sending, and clears the shared instance, the callback
     * and the context.
     */
    public void onDestroy() {
        if (executor != null && copyTask != null) {
            executor.remove(copyTask);
        }
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(0);
            handler = null;
        }
        instance = null;
        callback = null;
        context = null;
    }

    public interface FileOperateCallback {
        void onSuccess();
        void onFailed(String error);
    }

    /**
     * 判断微信是否安装
     * @Param context
     * @Return boolean
     */
    public static boolean isWeixinAvailable(Context context) {
        // Returns true at the first installed package whose name equals the fixed name below. It
        // returns false when the package list is null or nothing matches.
        final PackageManager packageManager = context.getPackageManager();
        // 获取packgemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

}
