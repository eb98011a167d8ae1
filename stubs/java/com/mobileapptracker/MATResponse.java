package com.mobileapptracker;

import org.json.JSONObject;

/**
 * Stand-in for the MAT tracking SDK's answer callback (the MAT server can't be had here): given
 * what was measured.
 */
public interface MATResponse {
    public void didSucceedWithData(JSONObject data);
}
