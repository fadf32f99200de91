/*
 * Settings card for CONFIG_ACCOUNT that sets its type and inflates card_config_account, adding no
 * logic of its own.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.util.AttributeSet;

public class ConfigAccountCard extends Card2 { 
	public ConfigAccountCard(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		cardType = CardTypes.CONFIG_ACCOUNT;
		inflate(this.getContext(), R.layout.card_config_account, this);
	}

}
