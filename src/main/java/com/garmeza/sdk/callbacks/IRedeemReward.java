/*
 * Main-thread answer to RedemptionSequence: the result plus the server's message on success, or
 * its error code on failure.
 */
package com.garmeza.sdk.callbacks;

import com.garmeza.sdk.utils.GarmezaGlobals;

public interface IRedeemReward {
	void onRedeemSuccess(GarmezaGlobals.GARMEZA_SEQUENCE_RESULT result, String resultMessage);

	void onRedeemFailed(GarmezaGlobals.GARMEZA_SEQUENCE_RESULT result, String resultMessage);
}
