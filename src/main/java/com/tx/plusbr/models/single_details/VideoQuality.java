/*
 * Pairs a quality name with its URL, built through the constructor rather than by Gson. Its fields
 * are package-private, so code in this package can change them without the setters.
 */
package com.tx.plusbr.models.single_details;

public class VideoQuality {
    String QualityName;
    String QualityUrl;

    public VideoQuality(String qualityName,String qualityUrl) {
        QualityName = qualityName;
        QualityUrl = qualityUrl;
    }

    public String getQualityName() {
        return QualityName;
    }

    public String getQualityUrl() {
        return QualityUrl;
    }

    public void setQualityName(String qualityName) {
        QualityName = qualityName;
    }

    public void setQualityUrl(String qualityUrl) {
        QualityUrl = qualityUrl;
    }
}
