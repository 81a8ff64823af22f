/*
 * Carries one user's account data as Gson reads it, together with the status, message and data
 * strings of the response that brought it. Gson fills every field by key while parsing. Setters
 * cover only status, user id, name, email, email verification, phone, image, pin, age, token, date
 * and indication code. So message, data, gender, join date and password availability can only come
 * from JSON, and DatabaseHelperTest leaves exactly those five out when it compares a user read
 * back from the database.
 */
package com.tx.plusbr.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the signed-in user, with the status and message of the auth and user endpoints.
 * Also stored in the user table.
 */
public class UserModel {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * A String field, so Gson needs a JSON string, number, boolean or null under data; an object
     * or array there makes parsing fail.
     */
    @SerializedName("data")
    @Expose
    private String data;
    /**
     * Kept as text; Gson also accepts a JSON number here and stores its digits as a string.
     */
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * A primitive, so a missing or null email_verify key leaves it false.
     */
    @SerializedName("email_verify")
    @Expose
    private boolean emailVerify;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    /**
     * "0" when no PIN is set.
     */
    @SerializedName("pin")
    @Expose
    private String pin;
    /**
     * "0", or an age rating such as "16 Anos".
     */
    @SerializedName("age")
    @Expose
    private String age;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("join_date")
    @Expose
    private String joinDate;
    @SerializedName("indication_code")
    @Expose
    private String indicationCode;
    /**
     * A primitive with no setter: it is false unless the parsed JSON sets password_available to
     * true.
     */
    @SerializedName("password_available")
    @Expose
    private boolean passwordAvailable;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public boolean getEmailVerify() {
        return emailVerify;
    }

    public String getPhone() {
        return phone;
    }

    public String getGender() {
        return gender;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPin() {
        return pin;
    }

    public String getAge() {
        return age;
    }

    public String getToken() {
        return token;
    }

    public String getDate() {
        return date;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public String getIndicationCode() {
        return indicationCode;
    }

    public boolean isPasswordAvailable() {
        return passwordAvailable;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailVerify(boolean emailVerify) {
        this.emailVerify = emailVerify;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIndicationCode(String indicationCode) {
        this.indicationCode = indicationCode;
    }
}
