/*
 * Settings card for CONFIG_PRAYER_TIME that fills two integer options: the calculation method and
 * the high-latitude adjustment.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.util.AttributeSet;

public class PrayerTimeConfigCard extends Card2 {
	/**
	 * Position i of this array is paired with value i in setEntries, so the order must stay as it
	 * is, and a new method needs a new value appended in the same place.
	 */
	private static final String[] calcMethodNames = {
		"Ithna Ashari",
		"University of Islamic Sciences, Karachi",
		"Islamic Society of North America (ISNA)",
		"Muslim World League (MWL)",
		"Umm al-Qura, Makkah",
		"Egyptian General Authority of Survey",
		"Institute of Geophysics, University of Tehran",
		"JAKIM (Malaysia)"
	};
	
	public PrayerTimeConfigCard(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		cardType = CardTypes.CONFIG_PRAYER_TIME;
		inflate(this.getContext(), R.layout.card_config_prayer_time, this);
		ConfigIntOptionView calcMethodOption = (ConfigIntOptionView)findViewById(R.id.calc_method);
		calcMethodOption.setEntries(calcMethodNames, new int[] { 0, 1, 2, 3, 4, 5, 6, 7 });
		ConfigIntOptionView highLatOption = (ConfigIntOptionView)findViewById(R.id.high_lat_adjust);
		// Labels are read from string resources and paired with the values 0 to 3 by position.
		highLatOption.setEntries(new String[] {
			AppContext.resources.getString(R.string.none),
			AppContext.resources.getString(R.string.middle_of_night),
			AppContext.resources.getString(R.string.one_per_seventh_night),
			AppContext.resources.getString(R.string.angle_based_method)
		}, new int[] { 0, 1, 2, 3 });
	}

}
