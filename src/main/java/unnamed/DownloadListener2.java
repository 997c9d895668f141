package unnamed;

import java.io.File;

/**
 * Callbacks for one file download: it starts, reports progress, then ends with either the finished
 * file or an error.
 */
public interface DownloadListener2 {

    /**
     * 下载开始
     * Download Start
     */
    void onDownloadStart();

    /**
     * 下载进度
     * Download Progress
     *
     * @param downloadSize 下载大小
     *                     Download Size
     * @param fileSize     文件大小
     *                     File Size
     */
    void onDownloadProgress(long downloadSize, long fileSize);

    /**
     * 下载完成
     * Download Complete
     *
     * @param apkFile 下载完成的文件
     */
    void onDownloadComplete(File apkFile);

    /**
     * 下载出错的情况
     *
     * @param t 出错原因
     */
    void onDownloadError(Throwable t);
}
