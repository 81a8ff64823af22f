package com.tx.plusbr.network.model;

/**
 * Gson model of the save_watching and clear_watching responses.
 */
public class ContinueWatchingModel extends ResponseBodyDefault {
}
