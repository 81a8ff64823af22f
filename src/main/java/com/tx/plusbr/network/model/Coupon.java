package com.tx.plusbr.network.model;

/**
 * Gson model of the active_coupon response.
 */
public class Coupon extends ResponseBodyDefault {
}
