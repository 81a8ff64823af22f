/*
 * Carries a rating pair that Gson maps from the JSON keys "avaliation" and "note", both kept as
 * strings; a missing key leaves its field null.
 */
package com.tx.plusbr.models.single_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RateAvaliation {

    @SerializedName("avaliation")
    @Expose
    private String avaliation;
    @SerializedName("note")
    @Expose
    private String note;

    public String getAvaliation() {
        return avaliation;
    }

    public String getNote() {
        return note;
    }

    public void setAvaliation(String avaliation) {
        this.avaliation = avaliation;
    }

    public void setNote(String note) {
        this.note = note;
    }

}
