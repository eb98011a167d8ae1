/*
 * Callbacks for a session-token request: the tokens as JSON, or failure.
 */
package com.garmeza.sdk.callbacks;

public interface IGetSessionTokens {
	void onGarmezaGetSessionTokensSucess(String json);

	void onGarmezaGetSessionTokensFailed();
}
