package com.tx.plusbr.network.model;

/**
 * Gson model of the update_my_list response: status "added" or "removed".
 */
public class FavoriteModel extends ResponseBodyDefault {
}
