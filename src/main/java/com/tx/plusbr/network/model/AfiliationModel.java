/*
 * A single type is deserialized for several affiliation calls, so a given response fills only some
 * of its fields and leaves the rest null. Callers should read status and message first, then only
 * the fields that call returns.
 */
package com.tx.plusbr.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model shared by the affiliation endpoints: status and message, the payout settings, the
 * balance and code, and the history lists.
 */
public class AfiliationModel {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("phone")
    @Expose
    private String phone;
    /**
     * bank, type and value stay untyped strings. value and balance are not parsed as numbers, so
     * arithmetic on them needs an explicit conversion.
     */
    @SerializedName("bank")
    @Expose
    private String bank;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("balance")
    @Expose
    private String balance;
    /**
     * code is the user's own affiliate code as the server sends it; usedMyCode lists the entries
     * recorded against it.
     */
    @SerializedName("code")
    @Expose
    private String code;
    /**
     * Both history lists are null, not empty, when their key is missing; the getters return them
     * uncopied.
     */
    @SerializedName("used_my_code")
    @Expose
    private List<AfiliationUsedMyCode> usedMyCode = null;
    @SerializedName("withdraw")
    @Expose
    private List<AfiliationWithdraw> withdraw = null;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getFullName() {
        return fullName;
    }

    public String getPhone() {
        return phone;
    }

    public String getBank() {
        return bank;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getBalance() {
        return balance;
    }

    public String getCode() {
        return code;
    }

    public List<AfiliationUsedMyCode> getUsedMyCode() {
        return usedMyCode;
    }

    public List<AfiliationWithdraw> getWithdraw() {
        return withdraw;
    }
}
