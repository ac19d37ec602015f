// Stand-in for zlc.season.rxdownload2.entity.DownloadStatus: progress of one download.
package zlc.season.rxdownload2.entity;

import java.util.Locale;

public class DownloadStatus {
    private final long mDownloadSize;
    private final long mTotalSize;

    /**
     * totalSize is -1 while the length is unknown.
     */
    public DownloadStatus(long downloadSize, long totalSize) {
        mDownloadSize = downloadSize;
        mTotalSize = totalSize;
    }

    public long getDownloadSize() {
        return mDownloadSize;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    /**
     * Two decimals and a percent sign, e.g. "42.00%"; "0.00%" while the total is unknown.
     */
    public String getPercent() {
        double percent = mTotalSize > 0 ? mDownloadSize * 100.0 / mTotalSize : 0;
        return String.format(Locale.US, "%.2f%%", percent);
    }
}
