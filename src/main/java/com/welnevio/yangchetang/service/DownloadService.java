/*
 * Downloads an APK in a started Service and shows the progress in a notification. Before launching
 * the installer, it checks that the file is this same package signed with the same signatures.
 * onCreate prepares the notification manager, the HTTP helper and the custom-layout notification.
 * onStartCommand then reads the URL and the target path and posts the request. The service is also
 * the Runnable that animates the notification icon, from the request's start until success or
 * failure removes it. Every callback updates the one shared mNotification under a single id, and
 * each ending path calls stopSelf.
 */
package com.welnevio.yangchetang.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.ab.http.AbFileHttpResponseListener;
import com.ab.http.AbHttpUtil;
import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.global.Constant;

import java.io.File;
import java.util.Arrays;

public class DownloadService extends Service implements Runnable {
    private final static String TAG = "DownloadService";
    /**
     * The same folder string as Constant.APK_SD_PATH, exposed through getApkpath. The actual
     * download target comes from the Intent extra instead.
     */
    private static final String APKPath = Constant.FILE_DIR_PATH + "/updateApk/";
    /**
     * Every notify and cancel call uses this id, so they all replace or remove the same entry.
     */
    private static final int APK_DOWNLOAD_NOTIFICATION_ID = 1000001;
    private Context mContext = this;
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    private int mCount;
    private int[] mIconIds = new int[] { R.drawable.down_icon1, R.drawable.down_icon2, R.drawable.down_icon3 };
    /**
     * Created when the service is constructed, so it posts to the thread the service was
     * constructed on.
     */
    private Handler mUpdateDownImageHandler = new Handler();
    private AbHttpUtil mAbHttpUtil;
    public static String getApkpath() {
        return APKPath;
    }

    private String apkUrl;
    private String apkSDPath;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "DownloadService.onStartCommand()");
        // START_STICKY restarts the service with a null Intent after the process was killed:
        // there is no download address then, so the service stops.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // The Intent must carry extras with both keys. A new start command overwrites both fields
        // and starts another download.
        apkUrl=intent.getExtras().getString("URL");
        apkSDPath=intent.getExtras().getString("APK_SDPATH");
        this.startDownload();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "DownloadService.onBind()");
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "DownloadService.onDestroy()");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "DownloadService.onUnbind()");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before the first onStartCommand, so these fields and the notification
        // exist before downloadApk uses them.
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        this.setUpNotification();
        Log.d(TAG, "DownloadService.onCreate()");
    }

    private void startDownload() {
        downloadApk();
    }

    /**
     * 下载
     */
    private void downloadApk() {

        // If the path has no parent, getParentFile() returns null. The exception is caught and
        // printed like any creation failure, and the request below is still posted.
        File file = new File(apkSDPath);
        try {
            //判断文件目录是否存在
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        mAbHttpUtil.post(apkUrl, new AbFileHttpResponseListener(file) {
            // The last percentage shown. It starts at 0, so an unchanged value causes no new
            // notify.
            int mPprogreess;

            @Override
            public void onSuccess(int statusCode, File file) {

                Log.d(TAG, "mAbHttpUtil.onSuccess()");
                // The icon animation must stop first, or run() would keep overwriting the finished
                // icon.
                mUpdateDownImageHandler.removeCallbacks(DownloadService.this);
                // On mismatch, the notification is removed, the file is deleted and nothing is
                // installed.
                if (!hasSameSignature(file)) {
                    Log.d(TAG, "downloaded apk signature does not match");
                    mNotificationManager.cancel(APK_DOWNLOAD_NOTIFICATION_ID);
                    if (file != null) {
                        file.delete();
                    }
                    stopSelf();
                    return;
                }
                mNotification.icon = R.drawable.icon;
                mNotification.contentView.setTextViewText(R.id.msg_title, "下载完成");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // Tapping the finished notification opens the package installer on the downloaded
                // file.
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                mNotification.contentIntent = pendingIntent;
                mNotificationManager.notify(APK_DOWNLOAD_NOTIFICATION_ID, mNotification);
                // The installer is also launched right away. The notification remains as a second
                // way in.
                installApk(file);

                stopSelf();
            }

            @Override
            public void onStart() {
                Log.d(TAG, "mAbHttpUtil.onStart()");
                // Starts the icon animation. run() then reschedules itself until removeCallbacks
                // is called.
                mUpdateDownImageHandler.post(DownloadService.this);
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                Log.d(TAG, "mAbHttpUtil.onFailure()");
                mNotificationManager.cancel(APK_DOWNLOAD_NOTIFICATION_ID);
                mUpdateDownImageHandler.removeCallbacks(DownloadService.this);
                stopSelf();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // unknown or sub-KB total size: no percentage can be computed
                if (totalSize / 1024 <= 0) {
                    return;
                }
                // The percentage is computed in whole KB with long arithmetic, then cast to int.
                // For example, 512000 of 2048000 bytes gives 500 * 100 / 2000 = 25%.
                int downProgreess = (int) (bytesWritten / 1024 * 100 / (totalSize / 1024));

                Log.d(TAG, "mAbHttpUtil.onProgress()" + "总共大小：" + totalSize / 1024 + "KB  已下载：" + bytesWritten / 1024
                        + "KB 进度为" + downProgreess + "%");
                // Only notifies when the whole-number percentage changes, which limits updates to
                // at most about 100.
                if (downProgreess != mPprogreess) {
                    mPprogreess = downProgreess;
                    mNotification.contentView.setProgressBar(R.id.progressbar, 100, mPprogreess, false);
                    mNotification.contentView.setTextViewText(R.id.progress_text, mPprogreess + "%");
                    mNotificationManager.notify(APK_DOWNLOAD_NOTIFICATION_ID, mNotification);

                }
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "mAbHttpUtil.onFinish()");
            }
        });

    }

    //初始化notification各参数
    private void setUpNotification() {
        // The icon set here is replaced at once by down_icon1, and run() later cycles it.
        mNotification = new Notification(R.drawable.icon, null, System.currentTimeMillis());
        RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.notification_progress_update);
        mNotification.icon = R.drawable.down_icon1;
        mNotification.contentView = rv;
    }

    // 通知的动画处理
    @Override
    public void run() {
        Log.d(TAG, "mAbHttpUtil.mUpdateDownImageHandler.run()");
        mCount++;
        // mCount starts at 0, so the first tick shows down_icon2, then down_icon3, then
        // down_icon1, and so on.
        mNotification.icon = mIconIds[mCount % mIconIds.length];
        // Marks the notification to be dismissed when tapped. Repeating the OR on each tick has no
        // further effect.
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(APK_DOWNLOAD_NOTIFICATION_ID, mNotification);
        // Re-posts itself every 300 ms until onSuccess or onFailure removes the callbacks.
        mUpdateDownImageHandler.postDelayed(this, 300);
    }

    /**
     * Returns true only when the archive parses, reports this app's package name, and its
     * signature array equals the installed one element by element, in the same order. A missing
     * file, an archive that cannot be read, empty signatures or any exception all give false.
     */
    private boolean hasSameSignature(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return mContext.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 安装应用
     */
    private void installApk(File file) {
        if (file != null && file.exists()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // A Service has no activity task of its own, so starting an activity from its context
            // needs NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            mContext.startActivity(i);
        }
    }

}
