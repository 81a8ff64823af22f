/*
 * Holds the app-wide settings that Gson parses from the server's configuration JSON: text for the
 * intro, affiliation and popup screens, link targets, login options and feature switches. Gson
 * fills each field by reflection from the JSON key in its @SerializedName, so a Java name may
 * differ from its key, as notificationApp does. Each getter returns the stored value as is, and
 * each setter overwrites it without checks, so a key missing from the JSON leaves its field null.
 * Switches come in two shapes, boxed Boolean fields and String fields named ...Enable, and each
 * shape has to be tested in its own way.
 */
package com.tx.plusbr.network.model.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The class declares no constructor, so Gson uses the implicit no-argument one and then writes the
 * fields directly. Setters are not called during parsing, so logic added to a setter will not run
 * on parsed data.
 */
public class AppConfig {

    @SerializedName("afiliation_alert")
    @Expose
    private String afiliationAlert;
    @SerializedName("afiliation_copy_text")
    @Expose
    private String afiliationCopyText;
    @SerializedName("afiliation_label")
    @Expose
    private String afiliationLabel;
    @SerializedName("afiliation_text")
    @Expose
    private String afiliationText;
    /**
     * Boolean switches are boxed, so a missing key or a JSON null leaves them null. A test such as
     * if (getAntiVpnEnable()) unboxes and throws NullPointerException in that case, while
     * Boolean.TRUE.equals(getAntiVpnEnable()) reads null as false. If the server sends a string
     * here, Gson parses it with Boolean.parseBoolean: "true" gives true, but "1" or "yes" give
     * false.
     */
    @SerializedName("anti_vpn_enable")
    @Expose
    private Boolean antiVpnEnable;
    @SerializedName("country_visible")
    @Expose
    private Boolean countryVisible;
    @SerializedName("discord_url")
    @Expose
    private String discordUrl;
    @Expose
    @SerializedName("dmca_url")
    private String dmcaUrl;
    @SerializedName("email_contact")
    @Expose
    private String emailContact;
    @SerializedName("genre_visible")
    @Expose
    private Boolean genreVisible;
    @SerializedName("google_client_id")
    @Expose
    private String googleClientId;
    @SerializedName("intro_image_landscape")
    @Expose
    private String introImageLandscape;
    /**
     * The JSON key is spelled intro_image_potrait, and the field and its accessors use that same
     * spelling. Changing only the annotation string would stop the field from being filled.
     */
    @SerializedName("intro_image_potrait")
    @Expose
    private String introImagePotrait;
    @SerializedName("intro_subtitle_text")
    @Expose
    private String introSubtitleText;
    @SerializedName("intro_title_text")
    @Expose
    private String introTitleText;
    @SerializedName("language_allow")
    @Expose
    private String languageAllow;
    @SerializedName("libra_publish_id")
    @Expose
    private String libraPublishId;
    /**
     * Kept as a String even when the server sends a number. Gson's String adapter turns a JSON
     * number such as 20 into the text "20", and a JSON true into "true". Callers that need a count
     * must parse it themselves and must handle null or non-numeric text.
     */
    @SerializedName("limit_page_episodes")
    @Expose
    private String limitPageEpisodes;
    @SerializedName("login_with_amazon")
    @Expose
    private Boolean loginWithAmazon;
    @SerializedName("login_with_email")
    @Expose
    private Boolean loginWithEmail;
    @SerializedName("login_with_facebook")
    @Expose
    private Boolean loginWithFacebook;
    @SerializedName("login_with_google")
    @Expose
    private Boolean loginWithGoogle;
    @SerializedName("login_with_phone")
    @Expose
    private Boolean loginWithPhone;
    @SerializedName("mandatory_login")
    @Expose
    private Boolean mandatoryLogin;
    @SerializedName("menu")
    @Expose
    private String menu;
    /**
     * The JSON key is notification, but the field is notificationApp. Renaming the field or its
     * accessors does not affect parsing, because only the annotation string is matched against the
     * JSON.
     */
    @SerializedName("notification")
    @Expose
    private String notificationApp;
    @SerializedName("notification_purchase")
    @Expose
    private String notificationPurchase;
    @SerializedName("number_purchase")
    @Expose
    private String numberPurchase;
    @SerializedName("payment_api_url")
    @Expose
    private String paymentApiUrl;
    @SerializedName("popular_and_cast_enable")
    @Expose
    private Boolean popularAndCastEnable;
    /**
     * Stored as text, like popupTime further down. Parsing it, and choosing a unit, is left to the
     * code that reads it; a null or blank value reaches that code unchanged.
     */
    @SerializedName("popup_delay")
    @Expose
    private String popupDelay;
    /**
     * popupEnable is a boxed Boolean, but the popup_indication and popup_plan switches below are
     * Strings. So a JSON true arrives here as Boolean.TRUE and there as the text "true". Code that
     * compares those Strings has to handle null and any exact text the server sends, for example
     * with "true".equals(value).
     */
    @SerializedName("popup_enable")
    @Expose
    private Boolean popupEnable;
    @SerializedName("popup_indication_text")
    @Expose
    private String popupIndicationText;
    @SerializedName("popup_indication_enable")
    @Expose
    private String popupIndicationEnable;
    /**
     * The three popup_plan groups, ads, plus and premium, each hold the same five keys:
     * background, button, enable, label and text. Another group keeps this pattern only if it adds
     * all five fields, getters and setters in the same form.
     */
    @SerializedName("popup_plan_ads_background")
    @Expose
    private String popupPlanAdsBackground;
    @SerializedName("popup_plan_ads_button")
    @Expose
    private String popupPlanAdsButton;
    @SerializedName("popup_plan_ads_enable")
    @Expose
    private String popupPlanAdsEnable;
    @SerializedName("popup_plan_ads_label")
    @Expose
    private String popupPlanAdsLabel;
    @SerializedName("popup_plan_ads_text")
    @Expose
    private String popupPlanAdsText;
    @SerializedName("popup_plan_plus_background")
    @Expose
    private String popupPlanPlusBackground;
    @SerializedName("popup_plan_plus_button")
    @Expose
    private String popupPlanPlusButton;
    @SerializedName("popup_plan_plus_enable")
    @Expose
    private String popupPlanPlusEnable;
    @SerializedName("popup_plan_plus_label")
    @Expose
    private String popupPlanPlusLabel;
    @SerializedName("popup_plan_plus_text")
    @Expose
    private String popupPlanPlusText;
    @SerializedName("popup_plan_premium_background")
    @Expose
    private String popupPlanPremiumBackground;
    @SerializedName("popup_plan_premium_button")
    @Expose
    private String popupPlanPremiumButton;
    @SerializedName("popup_plan_premium_enable")
    @Expose
    private String popupPlanPremiumEnable;
    @SerializedName("popup_plan_premium_label")
    @Expose
    private String popupPlanPremiumLabel;
    @SerializedName("popup_plan_premium_text")
    @Expose
    private String popupPlanPremiumText;
    @SerializedName("popup_time")
    @Expose
    private String popupTime;
    /**
     * A single String, even though the name suggests a range. Any bounds inside it are still raw
     * text here, and splitting or parsing them happens where it is read.
     */
    @SerializedName("profile_range")
    @Expose
    private String profileRange;
    @SerializedName("program_guide_enable")
    @Expose
    private Boolean programGuideEnable;
    @SerializedName("recaptcha_enable")
    @Expose
    private Boolean recaptchaEnable;
    /**
     * Goes with recaptchaEnable, but Gson sets each field on its own. So the key can be null or
     * empty while the flag is true, and callers that use one should check the other.
     */
    @SerializedName("recaptcha_site_key")
    @Expose
    private String recaptchaSiteKey;
    /**
     * URL fields are stored exactly as received. Nothing here checks that they are well-formed,
     * absolute or non-empty before another part of the app opens them.
     */
    @SerializedName("site_url")
    @Expose
    private String siteUrl;
    @SerializedName("support_url")
    @Expose
    private String supportUrl;
    @SerializedName("terms_url")
    @Expose
    private String termsUrl;
    /**
     * Free text from the server, with no check against the formats the player handles. It is null
     * when the key is missing.
     */
    @SerializedName("video_format_default")
    @Expose
    private String videoFormatDefault;
    @SerializedName("youtube_url")
    @Expose
    private String youtubeUrl;

    /**
     * No getter supplies a default. Each returns whatever Gson wrote, so any of them can return
     * null for a key the server left out.
     */
    public String getAfiliationAlert() {
        return afiliationAlert;
    }

    public String getAfiliationCopyText() {
        return afiliationCopyText;
    }

    public String getAfiliationLabel() {
        return afiliationLabel;
    }

    public String getAfiliationText() {
        return afiliationText;
    }

    /**
     * Returns the boxed value, which can be null. See the field note above on unboxing before this
     * result goes into a condition.
     */
    public Boolean getAntiVpnEnable() {
        return antiVpnEnable;
    }

    public Boolean getCountryVisible() {
        return countryVisible;
    }

    public String getDiscordUrl() {
        return discordUrl;
    }

    public String getDmcaUrl() {
        return dmcaUrl;
    }

    public String getEmailContact() {
        return emailContact;
    }

    public Boolean getGenreVisible() {
        return genreVisible;
    }

    public String getGoogleClientId() {
        return googleClientId;
    }

    public String getIntroImageLandscape() {
        return introImageLandscape;
    }

    public String getIntroImagePotrait() {
        return introImagePotrait;
    }

    public String getIntroSubtitleText() {
        return introSubtitleText;
    }

    public String getIntroTitleText() {
        return introTitleText;
    }

    public String getLanguageAllow() {
        return languageAllow;
    }

    public String getLibraPublishId() {
        return libraPublishId;
    }

    /**
     * Returns the raw text, for example "20" when the JSON held the number 20. Integer.parseInt on
     * that gives 20, and on null or "" it throws, so callers need a fallback.
     */
    public String getLimitPageEpisodes() {
        return limitPageEpisodes;
    }

    public Boolean getLoginWithAmazon() {
        return loginWithAmazon;
    }

    public Boolean getLoginWithEmail() {
        return loginWithEmail;
    }

    public Boolean getLoginWithFacebook() {
        return loginWithFacebook;
    }

    public Boolean getLoginWithGoogle() {
        return loginWithGoogle;
    }

    public Boolean getLoginWithPhone() {
        return loginWithPhone;
    }

    public Boolean getMandatoryLogin() {
        return mandatoryLogin;
    }

    public String getMenu() {
        return menu;
    }

    public String getNotificationApp() {
        return notificationApp;
    }

    public String getNotificationPurchase() {
        return notificationPurchase;
    }

    public String getNumberPurchase() {
        return numberPurchase;
    }

    public String getPaymentApiUrl() {
        return paymentApiUrl;
    }

    public Boolean getPopularAndCastEnable() {
        return popularAndCastEnable;
    }

    public String getPopupDelay() {
        return popupDelay;
    }

    public Boolean getPopupEnable() {
        return popupEnable;
    }

    /**
     * Returns a String, not a Boolean, unlike getPopupEnable. A JSON true comes back as "true",
     * and a missing key comes back as null.
     */
    public String getPopupIndicationEnable() {
        return popupIndicationEnable;
    }

    public String getPopupIndicationText() {
        return popupIndicationText;
    }

    public String getPopupPlanAdsBackground() {
        return popupPlanAdsBackground;
    }

    public String getPopupPlanAdsButton() {
        return popupPlanAdsButton;
    }

    public String getPopupPlanAdsEnable() {
        return popupPlanAdsEnable;
    }

    public String getPopupPlanAdsLabel() {
        return popupPlanAdsLabel;
    }

    public String getPopupPlanAdsText() {
        return popupPlanAdsText;
    }

    public String getPopupPlanPlusBackground() {
        return popupPlanPlusBackground;
    }

    public String getPopupPlanPlusButton() {
        return popupPlanPlusButton;
    }

    public String getPopupPlanPlusEnable() {
        return popupPlanPlusEnable;
    }

    public String getPopupPlanPlusLabel() {
        return popupPlanPlusLabel;
    }

    public String getPopupPlanPlusText() {
        return popupPlanPlusText;
    }

    public String getPopupPlanPremiumBackground() {
        return popupPlanPremiumBackground;
    }

    public String getPopupPlanPremiumButton() {
        return popupPlanPremiumButton;
    }

    public String getPopupPlanPremiumEnable() {
        return popupPlanPremiumEnable;
    }

    public String getPopupPlanPremiumLabel() {
        return popupPlanPremiumLabel;
    }

    public String getPopupPlanPremiumText() {
        return popupPlanPremiumText;
    }

    public String getPopupTime() {
        return popupTime;
    }

    public String getProfileRange() {
        return profileRange;
    }

    public Boolean getProgramGuideEnable() {
        return programGuideEnable;
    }

    public Boolean getRecaptchaEnable() {
        return recaptchaEnable;
    }

    public String getRecaptchaSiteKey() {
        return recaptchaSiteKey;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public String getSupportUrl() {
        return supportUrl;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public String getVideoFormatDefault() {
        return videoFormatDefault;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    /**
     * Setters assign the argument as given, null included, with no validation. They only take
     * effect for code that builds or edits an AppConfig by hand, because Gson writes the fields
     * directly.
     */
    public void setAfiliationAlert(String afiliationAlert) {
        this.afiliationAlert = afiliationAlert;
    }

    public void setAfiliationCopyText(String afiliationCopyText) {
        this.afiliationCopyText = afiliationCopyText;
    }

    public void setAfiliationLabel(String afiliationLabel) {
        this.afiliationLabel = afiliationLabel;
    }

    public void setAfiliationText(String afiliationText) {
        this.afiliationText = afiliationText;
    }

    public void setAntiVpnEnable(Boolean antiVpnEnable) {
        this.antiVpnEnable = antiVpnEnable;
    }

    public void setCountryVisible(Boolean countryVisible) {
        this.countryVisible = countryVisible;
    }

    public void setDiscordUrl(String discordUrl) {
        this.discordUrl = discordUrl;
    }

    public void setDmcaUrl(String dmcaUrl) {
        this.dmcaUrl = dmcaUrl;
    }

    public void setEmailContact(String emailContact) {
        this.emailContact = emailContact;
    }

    public void setGenreVisible(Boolean genreVisible) {
        this.genreVisible = genreVisible;
    }

    public void setGoogleClientId(String googleClientId) {
        this.googleClientId = googleClientId;
    }

    public void setIntroImageLandscape(String introImageLandscape) {
        this.introImageLandscape = introImageLandscape;
    }

    public void setIntroImagePotrait(String introImagePotrait) {
        this.introImagePotrait = introImagePotrait;
    }

    public void setIntroSubtitleText(String introSubtitleText) {
        this.introSubtitleText = introSubtitleText;
    }

    public void setIntroTitleText(String introTitleText) {
        this.introTitleText = introTitleText;
    }

    public void setLanguageAllow(String languageAllow) {
        this.languageAllow = languageAllow;
    }

    public void setLibraPublishId(String libraPublishId) {
        this.libraPublishId = libraPublishId;
    }

    public void setLimitPageEpisodes(String limitPageEpisodes) {
        this.limitPageEpisodes = limitPageEpisodes;
    }

    public void setLoginWithAmazon(Boolean loginWithAmazon) {
        this.loginWithAmazon = loginWithAmazon;
    }

    public void setLoginWithEmail(Boolean loginWithEmail) {
        this.loginWithEmail = loginWithEmail;
    }

    public void setLoginWithFacebook(Boolean loginWithFacebook) {
        this.loginWithFacebook = loginWithFacebook;
    }

    public void setLoginWithGoogle(Boolean loginWithGoogle) {
        this.loginWithGoogle = loginWithGoogle;
    }

    public void setLoginWithPhone(Boolean loginWithPhone) {
        this.loginWithPhone = loginWithPhone;
    }

    public void setMandatoryLogin(Boolean mandatoryLogin) {
        this.mandatoryLogin = mandatoryLogin;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public void setNotificationApp(String notificationApp) {
        this.notificationApp = notificationApp;
    }

    public void setNotificationPurchase(String notificationPurchase) {
        this.notificationPurchase = notificationPurchase;
    }

    public void setNumberPurchase(String numberPurchase) {
        this.numberPurchase = numberPurchase;
    }

    public void setPaymentApiUrl(String paymentApiUrl) {
        this.paymentApiUrl = paymentApiUrl;
    }

    public void setPopularAndCastEnable(Boolean popularAndCastEnable) {
        this.popularAndCastEnable = popularAndCastEnable;
    }

    public void setPopupDelay(String popupDelay) {
        this.popupDelay = popupDelay;
    }

    public void setPopupEnable(Boolean popupEnable) {
        this.popupEnable = popupEnable;
    }

    /**
     * Takes a String to match the field, so callers that set it by hand should use the same text
     * the server sends, such as "true", for comparisons elsewhere to agree.
     */
    public void setPopupIndicationEnable(String popupIndicationEnable) {
        this.popupIndicationEnable = popupIndicationEnable;
    }

    public void setPopupIndicationText(String popupIndicationText) {
        this.popupIndicationText = popupIndicationText;
    }

    public void setPopupPlanAdsBackground(String popupPlanAdsBackground) {
        this.popupPlanAdsBackground = popupPlanAdsBackground;
    }

    public void setPopupPlanAdsButton(String popupPlanAdsButton) {
        this.popupPlanAdsButton = popupPlanAdsButton;
    }

    public void setPopupPlanAdsEnable(String popupPlanAdsEnable) {
        this.popupPlanAdsEnable = popupPlanAdsEnable;
    }

    public void setPopupPlanAdsLabel(String popupPlanAdsLabel) {
        this.popupPlanAdsLabel = popupPlanAdsLabel;
    }

    public void setPopupPlanAdsText(String popupPlanAdsText) {
        this.popupPlanAdsText = popupPlanAdsText;
    }

    public void setPopupPlanPlusBackground(String popupPlanPlusBackground) {
        this.popupPlanPlusBackground = popupPlanPlusBackground;
    }

    public void setPopupPlanPlusButton(String popupPlanPlusButton) {
        this.popupPlanPlusButton = popupPlanPlusButton;
    }

    public void setPopupPlanPlusEnable(String popupPlanPlusEnable) {
        this.popupPlanPlusEnable = popupPlanPlusEnable;
    }

    public void setPopupPlanPlusLabel(String popupPlanPlusLabel) {
        this.popupPlanPlusLabel = popupPlanPlusLabel;
    }

    public void setPopupPlanPlusText(String popupPlanPlusText) {
        this.popupPlanPlusText = popupPlanPlusText;
    }

    public void setPopupPlanPremiumBackground(String popupPlanPremiumBackground) {
        this.popupPlanPremiumBackground = popupPlanPremiumBackground;
    }

    public void setPopupPlanPremiumButton(String popupPlanPremiumButton) {
        this.popupPlanPremiumButton = popupPlanPremiumButton;
    }

    public void setPopupPlanPremiumEnable(String popupPlanPremiumEnable) {
        this.popupPlanPremiumEnable = popupPlanPremiumEnable;
    }

    public void setPopupPlanPremiumLabel(String popupPlanPremiumLabel) {
        this.popupPlanPremiumLabel = popupPlanPremiumLabel;
    }

    public void setPopupPlanPremiumText(String popupPlanPremiumText) {
        this.popupPlanPremiumText = popupPlanPremiumText;
    }

    public void setPopupTime(String popupTime) {
        this.popupTime = popupTime;
    }

    public void setProfileRange(String profileRange) {
        this.profileRange = profileRange;
    }

    public void setProgramGuideEnable(Boolean programGuideEnable) {
        this.programGuideEnable = programGuideEnable;
    }

    public void setRecaptchaEnable(Boolean recaptchaEnable) {
        this.recaptchaEnable = recaptchaEnable;
    }

    public void setRecaptchaSiteKey(String recaptchaSiteKey) {
        this.recaptchaSiteKey = recaptchaSiteKey;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setSupportUrl(String supportUrl) {
        this.supportUrl = supportUrl;
    }

    public void setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
    }

    public void setVideoFormatDefault(String videoFormatDefault) {
        this.videoFormatDefault = videoFormatDefault;
    }

    /**
     * Stores the text unchanged, like the other URL setters. No check is made that it is a link.
     */
    public void setYoutubeUrl(String youtubeUrl) {
        this.youtubeUrl = youtubeUrl;
    }
}
