package com.garmeza.sdk.viewcontrollers.base;

import android.app.Activity;
import android.os.Bundle;

import com.dev.game.R;

/**
 * Redeem
 */
public class RewardRedeemActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_garmeza_reward_redeem);
	}


}
