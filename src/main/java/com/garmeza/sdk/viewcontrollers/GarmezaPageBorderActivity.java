/*
 * Shows either the rewards list or the achievements list, chosen once in onCreate from the intent,
 * under the user's name and points read from DataModel. The page registers itself with
 * GarmezaEngine as its updatable screen. Background updates reach updateActivity on the UI thread
 * through updateActivityFromBgThread. onDestroy drops that registration and reports only a real
 * close.
 */
package com.garmeza.sdk.viewcontrollers;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dev.game.R;
import com.garmeza.sdk.lootsiehybrid.GARMEZA_NOTIFICATION_CONFIGURATION;
import com.garmeza.sdk.lootsiehybrid.GarmezaEngine;
import com.garmeza.sdk.model.Achievement;
import com.garmeza.sdk.model.DataModel;
import com.garmeza.sdk.model.Reward;
import com.garmeza.sdk.model.User;
import com.garmeza.sdk.utils.GarmezaGlobals;
import com.garmeza.sdk.viewcontrollers.base.UpdatableActivity;

import java.util.ArrayList;

/**
 * The Garmeza page: the user's name and points above the rewards, or the achievements when the
 * intent's GARMEZA_NOTIFICATION_CONFIGURATION says notify_to_achievementsPage. Closing it tells
 * GarmezaEngine's callback, which lets a page open again.
 */
public class GarmezaPageBorderActivity extends UpdatableActivity {
	private TextView userName;
	private TextView userPoints;
	private ListView rewardList;
	private ListView achievementList;
	private boolean showAchievements;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_garmeza_page_border);
		setRequestedOrientation(GarmezaEngine.getInstance().getScreenOrientation());
		// Any other or missing extra shows the rewards; the constant's name is compared as text.
		showAchievements = GARMEZA_NOTIFICATION_CONFIGURATION.notify_to_achievementsPage.toString()
				.equals(getIntent().getStringExtra("GARMEZA_NOTIFICATION_CONFIGURATION"));
		userName = (TextView) findViewById(R.id.garmezaBorderPageUserName);
		userPoints = (TextView) findViewById(R.id.garmezaBorderPageUserPoints);
		rewardList = (ListView) findViewById(R.id.rewardList);
		achievementList = (ListView) findViewById(R.id.listViewAchievements);
		findViewById(R.id.garmezaCloseButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Registering before the first fill means that an update arriving from now on also
		// refreshes this page.
		GarmezaEngine.getInstance().setUpdatable(this);
		// The views must be found first, because updateActivity writes to them.
		updateActivity();
	}

	@Override
	public void updateActivityFromBgThread() {
		// Views may only be changed on the UI thread, so the refresh is posted there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateActivity();
			}
		});
	}

	private void updateActivity() {
		User user = DataModel.user;
		// The name falls back from first name to email to the guest name, and an empty string
		// counts as missing.
		if (user == null) {
			userName.setText(GarmezaGlobals.ACCOUNT_GUEST_NAME);
			userPoints.setText("0");
		} else {
			if (user.firstName != null && user.firstName.length() > 0) {
				userName.setText(user.firstName);
			} else if (user.email != null && user.email.length() > 0) {
				userName.setText(user.email);
			} else {
				userName.setText(GarmezaGlobals.ACCOUNT_GUEST_NAME);
			}
			userPoints.setText(String.valueOf(user.points));
		}
		ArrayList<String> lines = new ArrayList<String>();
		if (showAchievements) {
			for (Achievement achievement : DataModel.app.achievements) {
				lines.add(achievement.name + " (" + achievement.points + " points)");
			}
		} else {
			for (Reward reward : DataModel.userRewards.rewards) {
				lines.add(reward.name + " (" + reward.points + " points)");
			}
		}
		ListView shown = showAchievements ? achievementList : rewardList;
		ListView hidden = showAchievements ? rewardList : achievementList;
		// Both lists are in the layout; the one not chosen is hidden on every refresh, so only the
		// chosen one shows.
		hidden.setVisibility(View.GONE);
		shown.setVisibility(View.VISIBLE);
		shown.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
	}

	@Override
	protected void onDestroy() {
		GarmezaEngine engine = GarmezaEngine.getInstance();
		// Unregisters only when the engine's getCurrentActivity is this page, so a registration
		// made by another page stays in place.
		if (engine.getCurrentActivity() == this) {
			engine.setUpdatable(null);
		}
		// isFinishing is false when the system destroys the page for a configuration change, so
		// only a real close reaches onGarmezaBarClosed.
		if (isFinishing()) {
			engine.getCallback().onGarmezaBarClosed();
		}
		super.onDestroy();
	}
}
