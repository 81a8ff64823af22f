/*
 * Payment switches and the text shown with them, filled by Gson from the payment_config object.
 * Every switch is a boxed Boolean that is null when its key is missing. Test them with
 * Boolean.TRUE.equals rather than unboxing them. A JSON string value is parsed with
 * Boolean.parseBoolean, so only "true" in any case gives true.
 */
package com.tx.plusbr.network.model.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentConfig {

    @SerializedName("afiliation_enable")
    @Expose
    private Boolean afiliationEnable;
    @SerializedName("asaas_enable")
    @Expose
    private Boolean asaasEnable;
    @SerializedName("mercadopago_enable")
    @Expose
    private Boolean mercadopagoEnable;
    @SerializedName("pagarme_enable")
    @Expose
    private Boolean pagarmeEnable;
    @SerializedName("pagseguro_enable")
    @Expose
    private Boolean pagseguroEnable;
    /**
     * The only String here: text for display, not a switch. It may be null if the server omits it.
     */
    @SerializedName("payment_text_displays")
    @Expose
    private String paymentTextDisplays;
    @SerializedName("paypal_enable")
    @Expose
    private Boolean paypalEnable;

    public Boolean getAfiliationEnable() {
        return afiliationEnable;
    }

    public Boolean getAsaasEnable() {
        return asaasEnable;
    }

    public Boolean getMercadopagoEnable() {
        return mercadopagoEnable;
    }

    public Boolean getPagarmeEnable() {
        return pagarmeEnable;
    }

    public Boolean getPagseguroEnable() {
        return pagseguroEnable;
    }

    public String getPaymentTextDisplays() {
        return paymentTextDisplays;
    }

    public Boolean getPaypalEnable() {
        return paypalEnable;
    }

    public void setAfiliationEnable(Boolean afiliationEnable) {
        this.afiliationEnable = afiliationEnable;
    }

    public void setAsaasEnable(Boolean asaasEnable) {
        this.asaasEnable = asaasEnable;
    }

    public void setMercadopagoEnable(Boolean mercadopagoEnable) {
        this.mercadopagoEnable = mercadopagoEnable;
    }

    public void setPagarmeEnable(Boolean pagarmeEnable) {
        this.pagarmeEnable = pagarmeEnable;
    }

    public void setPagseguroEnable(Boolean pagseguroEnable) {
        this.pagseguroEnable = pagseguroEnable;
    }

    public void setPaymentTextDisplays(String paymentTextDisplays) {
        this.paymentTextDisplays = paymentTextDisplays;
    }

    /**
     * Setters store any value, null included. Nothing links the switches, so several payment
     * methods can be enabled at once, or none.
     */
    public void setPaypalEnable(Boolean paypalEnable) {
        this.paypalEnable = paypalEnable;
    }
}
