// Stand-in for zlc.season.rxdownload2.RxDownload: HTTP file downloads as Observables.
package zlc.season.rxdownload2;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import zlc.season.rxdownload2.entity.DownloadStatus;

/**
 * Downloads over one HttpURLConnection into "saveName.download", renamed to saveName when
 * complete. maxThread and maxDownloadNumber are accepted but change nothing.
 */
public class RxDownload {
    private static RxDownload sInstance;
    private int mMaxRetryCount = 3;

    private RxDownload() {
    }

    public static synchronized RxDownload getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RxDownload();
        }
        return sInstance;
    }

    public RxDownload maxThread(int max) {
        return this;
    }

    public RxDownload maxRetryCount(int max) {
        mMaxRetryCount = max;
        return this;
    }

    public RxDownload maxDownloadNumber(int max) {
        return this;
    }

    /**
     * Work starts on subscribe. Emits (0, total) once connected, then about every 1% (at least
     * 8 KB), and (size, size) at the end. A failed attempt (I/O error or non-2xx answer) is
     * retried from the start up to maxRetryCount more times; then its failure is the error.
     */
    public Observable<DownloadStatus> download(final String url, final String saveName, final String savePath) {
        final int retries = mMaxRetryCount;
        // No scheduler is applied, so the blocking connection and copy run on the subscribing
        // thread; RxDownload itself downloads on background threads, so callers of this stub must
        // subscribe off the Android main thread.
        return Observable.create(new ObservableOnSubscribe<DownloadStatus>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadStatus> emitter) {
                File[] files = getRealFiles(saveName, savePath);
                for (int attempt = 0; ; attempt++) {
                    try {
                        fetch(url, files[0], files[1], emitter);
                        emitter.onComplete();
                        return;
                    } catch (IOException e) {
                        files[1].delete();
                        if (emitter.isDisposed() || attempt >= retries) {
                            emitter.tryOnError(e);
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * The saved file, then the temporary file used while downloading.
     */
    public File[] getRealFiles(String saveName, String savePath) {
        return new File[]{new File(savePath, saveName), new File(savePath, saveName + ".download")};
    }

    private static void fetch(String url, File target, File temp, ObservableEmitter<DownloadStatus> emitter)
            throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        emitter.setCancellable(new Cancellable() {
            @Override
            public void cancel() {
                connection.disconnect();
            }
        });
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long total = connection.getContentLength();
            long step = Math.max(total / 100, 8192);
            long done = 0;
            long sent = 0;
            emitter.onNext(new DownloadStatus(0, total));
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (done - sent >= step && (total < 0 || done < total)) {
                        sent = done;
                        emitter.onNext(new DownloadStatus(done, total));
                    }
                }
            }
            if (total >= 0 && done != total) {
                throw new IOException("Got " + done + " of " + total + " bytes");
            }
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                throw new IOException("Cannot move " + temp + " to " + target);
            }
            emitter.onNext(new DownloadStatus(done, done));
        } finally {
            connection.disconnect();
        }
    }
}
