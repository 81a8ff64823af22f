// Stand-in for the AppLovin MAX ad SDK (no ad network here: every ad request fails).
package com.applovin.mediation;

/**
 * Declares no getLabel or getAmount, unlike the SDK's MaxReward.
 */
public interface MaxReward {
}
