/*
 * Each row's values are set through setters by whoever lists the directory, and the getters return
 * them unchanged. Nothing here checks that a folder row and a file row fill different fields.
 */
package com.tx.plusbr.models;

/**
 * Plain holder for one row of the downloads browser: a file or a folder.
 */
public class VideoFile {

    private String fileName;
    private String path;
    /**
     * True for a folder row; read through getFolder rather than isFolder.
     */
    private boolean folder;
    /**
     * Both longs are kept exactly as set; nothing here converts or formats them.
     */
    private long lastModified;
    private long totalSpace;

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    public boolean getFolder() {
        return folder;
    }

    public long getLastModified() {
        return lastModified;
    }

    public long getTotalSpace() {
        return totalSpace;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }
}
