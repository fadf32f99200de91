/*
 * Settings card for CONFIG_LOCALE that fills the content-language option with names and codes from
 * LocaleUtils and preselects the current language.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Arrays;

public class ConfigLocaleCard extends Card2 { 
	public ConfigLocaleCard(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		cardType = CardTypes.CONFIG_LOCALE;
		inflate(this.getContext(), R.layout.card_config_locale, this);
		ConfigOptionView languageOption = (ConfigOptionView)findViewById(R.id.content_language);
		languageOption.setEntries(LocaleUtils.getLanguageNames(LocaleUtils.languageCodes), LocaleUtils.languageCodes);
		String currLang = LocaleUtils.currentLanguage();
		// If the current language is not one of the listed codes, "en" is preselected instead.
		if (Arrays.asList(LocaleUtils.languageCodes).contains(currLang)) {
			languageOption.setDefaultValue(currLang);
		}
		else {
			languageOption.setDefaultValue("en");
		}
	}

}
