/*
 * Card view for the CLASSIFIED type. It inflates card_classified, keeps its child views and, on
 * every attach, fills them from the bound card, which must be a Business or the cast throws.
 * Description, country, query, contact links, map coordinates and images each go to the matching
 * BaseCard binder, so the card must be set with setCard before attachment for its data to show.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ClassifiedCard extends BaseCard {
	private TextViewEx descriptionView;
	private TextViewEx countryView;
	private View queryView;
	private View websiteView;
	private View emailView;
	private View phoneView;
	private View mapView;
	private ImageView imageView;

	public ClassifiedCard(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		cardType = CardTypes.CLASSIFIED;
		
		inflate(this.getContext(), R.layout.card_classified, this);
		descriptionView = (TextViewEx)findViewById(R.id.description);
		countryView = (TextViewEx)findViewById(R.id.country);
		queryView = findViewById(R.id.query);
		websiteView = findViewById(R.id.website);
		emailView = findViewById(R.id.email);
		phoneView = findViewById(R.id.phone);
		mapView = findViewById(R.id.map);
		imageView = (ImageView)findViewById(R.id.image);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Business c = (Business)card;
		bindDescription(descriptionView, c.description, c.shortDescription);
		bindText(countryView, c.country);
		bindQuery(queryView, c.query);
		bindWebsite(websiteView, c.website);
		bindEmail(emailView, c.email);
		bindPhone(phoneView, c.phone);
		bindMap(mapView, c.coordinates);
		bindImages(imageView, c.images);
	}

}
