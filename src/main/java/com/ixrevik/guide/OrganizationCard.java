/*
 * Card view for an organization entry: the constructor inflates the layout and caches the child
 * views, and every attach fills them from the card data. Binding casts this.card to Institution,
 * so the data assigned must be of that type or attaching throws ClassCastException. Each field is
 * passed to the BaseCard bind helper for its kind: text, description with a short form, a
 * certificate list, website, email, phone, map coordinates and images.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class OrganizationCard extends BaseCard {

    private TextViewEx nameView;
    private TextViewEx regNoView;
    private TextViewEx descriptionView;
    private TextViewEx locationView;
    private TextViewEx countryView;
    private View certificateView;
    private View websiteView;
    private View emailView;
    private View phoneView;
    private View mapView;
    private ImageView imageView;

    public OrganizationCard(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        cardType = CardTypes.ORGANIZATION;
        inflate(getContext(), R.layout.card_organization, this);

        nameView = (TextViewEx) findViewById(R.id.name);
        regNoView = (TextViewEx) findViewById(R.id.regno);
        descriptionView = (TextViewEx) findViewById(R.id.description);
        locationView = (TextViewEx) findViewById(R.id.location);
        countryView = (TextViewEx) findViewById(R.id.country);
        certificateView = findViewById(R.id.certificate);
        websiteView = findViewById(R.id.website);
        emailView = findViewById(R.id.email);
        phoneView = findViewById(R.id.phone);
        mapView = findViewById(R.id.map);
        imageView = (ImageView) findViewById(R.id.image);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Binding runs on every attach, so after the card data is replaced the views show the new
        // values the next time the card is attached.
        Institution card = (Institution) this.card;
        bindText(nameView, card.name);
        bindText(regNoView, card.regNo);
        bindDescription(descriptionView, card.description, card.shortDescription);
        bindText(locationView, card.location);
        bindText(countryView, card.country);
        // Certificates go through bindLink, one tappable line per linked entry.
        bindLink(certificateView, card.certificates);
        bindWebsite(websiteView, card.website);
        bindEmail(emailView, card.email);
        bindPhone(phoneView, card.phone);
        bindMap(mapView, card.coordinates);
        bindImages(imageView, card.images);
    }
}
