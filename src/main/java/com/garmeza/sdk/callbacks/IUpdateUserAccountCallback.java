/*
 * Main-thread answer to UpdateUserAccountSequence, carrying the result that the server's error
 * code mapped to.
 */
package com.garmeza.sdk.callbacks;

import com.garmeza.sdk.utils.GarmezaGlobals;

public interface IUpdateUserAccountCallback {
	void onUpdateUserAccountSuccess(GarmezaGlobals.GARMEZA_SEQUENCE_RESULT result);

	void onUpdateUserAccountFailure(GarmezaGlobals.GARMEZA_SEQUENCE_RESULT result);
}
