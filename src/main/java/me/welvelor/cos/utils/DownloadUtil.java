/*
 * Starts RxDownload tasks that save a URL into the download folder under storage, naming the file
 * after the URL's last path segment. download and getDownloadFile derive the same name and folder,
 * so the second finds what the first wrote.
 */
package me.welvelor.cos.utils;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadStatus;

public class DownloadUtil {
    private final Context mContext;
    private final RxDownload mDownload;

    public DownloadUtil(Context context) {
        // Keeping the application context stops this object from holding a shorter-lived context
        // such as an Activity.
        this.mContext = context.getApplicationContext();
        // At most two threads per task, two retries and two downloads at once.
        this.mDownload = RxDownload.getInstance(context)
                .maxThread(2)
                .maxRetryCount(2)
                .maxDownloadNumber(2);
    }

    public Observable<DownloadStatus> download(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("Url is empty");
        }

        // Work runs on the io scheduler and events arrive on the main thread, so subscribers may
        // update views directly.
        return mDownload.download(url, getFileName(url), getDownloadPath(mContext))//添加下载任务
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public File getDownloadFile(String url) {
        return mDownload.getRealFiles(getFileName(url), getDownloadPath(mContext))[0];
    }

    private String getDownloadPath(Context context) {
        File dir = FileUtil.getDownloadDirectory(context);
        return dir.getAbsolutePath();
    }

    private String getFileName(String url) {
        String[] strings = url.split("/");
        String fileName;
        if (strings.length > 0) {
            fileName = strings[strings.length - 1];
        } else {
            fileName = "default.zip";
        }
        return fileName;
    }
}
