/*
 * Card view for the CERTIFICATE type. It inflates card_certificate, keeps its child views and, on
 * every attach, fills them from the bound card, which must be an Association or the cast throws.
 * Because binding happens on attach, setCard must be called before the view is attached, and a
 * card set later shows only after a re-attach.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class CertificateCard extends BaseCard {
	private TextViewEx nameView;
	private TextViewEx descriptionView;
	private TextViewEx organizationView;
	private TextViewEx countryView;
	private View websiteView;
	private ImageView imageView;
	
	public CertificateCard(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		cardType = CardTypes.CERTIFICATE;
		
		inflate(this.getContext(), R.layout.card_certificate, this);
		nameView = (TextViewEx)findViewById(R.id.name);
		descriptionView = (TextViewEx)findViewById(R.id.description);
		organizationView = (TextViewEx)findViewById(R.id.organization);
		countryView = (TextViewEx)findViewById(R.id.country);
		websiteView = findViewById(R.id.website);
		imageView = (ImageView)findViewById(R.id.image);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Association c = (Association)card;
		bindText(nameView, c.name);
		bindDescription(descriptionView, c.description, c.shortDescription);
		bindText(organizationView, c.orgName);
		bindText(countryView, c.country);
		bindWebsite(websiteView, c.website);
		bindImages(imageView, c.images);
	}

}
