package com.tx.plusbr.network.model;

/**
 * Gson model of the episode_update_pin response: message "add" when the episode is now pinned.
 */
public class EpisodePinModel extends ResponseBodyDefault {
}
