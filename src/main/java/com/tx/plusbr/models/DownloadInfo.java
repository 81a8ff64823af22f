/*
 * Each instance carries one download's id, file name and percentage, all set through setters.
 * Nothing here checks the values, so the 0-to-100 range holds only if whoever fills percentage
 * keeps it.
 */
package com.tx.plusbr.models;

/**
 * Progress of one running DownloadManager download, as DownloadTask reports it.
 */
public class DownloadInfo {

    /**
     * A long, the same type DownloadManager uses for download ids.
     */
    private long downloadId;
    private String fileName;
    /**
     * 0 to 100.
     */
    private int percentage;

    public long getDownloadId() {
        return downloadId;
    }

    public String getFileName() {
        return fileName;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }
}
