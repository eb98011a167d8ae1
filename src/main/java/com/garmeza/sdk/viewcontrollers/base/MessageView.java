/*
 * Builds a Dialog without a title bar from the message layout, fills in its title and text, makes
 * OK dismiss it and shows it, all inside the constructor.
 */
package com.garmeza.sdk.viewcontrollers.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dev.game.R;

/**
 * The SDK's message popup: a title, a text and an OK button that closes it. It shows as soon as
 * it is made.
 */
public class MessageView {
	private final Dialog dialog;

	public MessageView(Context context, View anchor, String title, String message) {
		dialog = new Dialog(context);
		// The window feature must be requested before setContentView, or the Dialog throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.com_garmeza_message);
		((TextView) dialog.findViewById(R.id.messageTitle)).setText(title);
		((TextView) dialog.findViewById(R.id.messageContent)).setText(message);
		dialog.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
