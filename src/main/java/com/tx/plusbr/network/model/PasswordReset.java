package com.tx.plusbr.network.model;

/**
 * Gson model of the password_reset response.
 */
public class PasswordReset extends ResponseBodyDefault {
}
