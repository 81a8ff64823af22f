/*
 * Three strings, each set and read through plain accessors with no defaults or checks. An option
 * field the builder leaves out therefore reads as null.
 */
package com.tx.plusbr.models;

/**
 * Plain holder for one download option of a movie, filled from a DownloadLink.
 */
public class DownloadModel {

    private String label;
    private String linkUrl;
    private String downloadType;

    public String getLabel() {
        return label;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setDownloadType(String downloadType) {
        this.downloadType = downloadType;
    }
}
