/*
 * Main-thread answer to MergePointsSequence; both methods get the result, so a failure says which
 * kind.
 */
package com.garmeza.sdk.callbacks;

import com.garmeza.sdk.utils.GarmezaGlobals;

public interface IMergePointsCallback {
	void onMergePointsSuccess(GarmezaGlobals.GARMEZA_SEQUENCE_RESULT result);

	void onMergePointsFailure(GarmezaGlobals.GARMEZA_SEQUENCE_RESULT result);
}
