/*
 * Shows a restaurant card. The constructor inflates card_restaurant and keeps its child views.
 * onAttachedToWindow fills them from a Center item through BaseCard's binders, which hide each row
 * whose field is empty and wire the website, email, phone and map rows to their intents.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Binding happens in onAttachedToWindow, so card must be set before the view is attached, and
 * every reattach rebinds it.
 */
public class RestaurantCard extends BaseCard {

    private TextViewEx nameView;
    private TextViewEx descriptionView;
    private TextViewEx organizationView;
    private TextViewEx locationView;
    private TextViewEx countryView;
    /**
     * This view must be a ViewGroup in the layout, since bindLink casts it and adds one row per
     * certificate.
     */
    private View certificateView;
    private View websiteView;
    private View emailView;
    private View phoneView;
    /**
     * This view is only shown or hidden; bindMap leaves its label alone and sets a tap that opens
     * the coordinates.
     */
    private View mapView;
    private ImageView imageView;

    public RestaurantCard(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        cardType = CardTypes.RESTAURANT;
        // card_restaurant must contain each id below, with TextViewEx and ImageView where cast.
        inflate(getContext(), R.layout.card_restaurant, this);

        nameView = (TextViewEx) findViewById(R.id.name);
        descriptionView = (TextViewEx) findViewById(R.id.description);
        organizationView = (TextViewEx) findViewById(R.id.organization);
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

        // Throws ClassCastException unless card is a Center.
        Center card = (Center) this.card;
        bindText(nameView, card.name);
        bindDescription(descriptionView, card.description, card.shortDescription);
        bindText(organizationView, card.orgName);
        bindText(locationView, card.location);
        bindText(countryView, card.country);
        bindLink(certificateView, card.certificates);
        bindWebsite(websiteView, card.website);
        // The email and phone rows pass the field as given to the mail or dialer app, with no
        // check of its form.
        bindEmail(emailView, card.email);
        bindPhone(phoneView, card.phone);
        bindMap(mapView, card.coordinates);
        // bindImages reads images[0][0], so the first image group must not be empty.
        bindImages(imageView, card.images);
    }
}
