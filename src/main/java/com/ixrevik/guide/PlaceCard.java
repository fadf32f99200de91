/*
 * Card view for a place entry: the constructor inflates the layout and caches the child views, and
 * every attach fills them from the card data. Binding casts this.card to Service2, so the data
 * assigned must be of that type or attaching throws ClassCastException. The fields (name,
 * description with a short form, location, country, website, email, phone, map and images) are
 * passed to the matching BaseCard bind helpers.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class PlaceCard extends BaseCard {

    private TextViewEx nameView;
    private TextViewEx descriptionView;
    private TextViewEx locationView;
    private TextViewEx countryView;
    private View websiteView;
    private View emailView;
    private View phoneView;
    private View mapView;
    private ImageView imageView;

    public PlaceCard(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        cardType = CardTypes.PLACE;
        inflate(getContext(), R.layout.card_place, this);
        nameView = (TextViewEx) findViewById(R.id.name);
        descriptionView = (TextViewEx) findViewById(R.id.description);
        locationView = (TextViewEx) findViewById(R.id.location);
        countryView = (TextViewEx) findViewById(R.id.country);
        websiteView = findViewById(R.id.website);
        emailView = findViewById(R.id.email);
        phoneView = findViewById(R.id.phone);
        mapView = findViewById(R.id.map);
        imageView = (ImageView) findViewById(R.id.image);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Reading this.card at attach time lets the card data be assigned after construction.
        Service2 card = (Service2) this.card;
        bindText(nameView, card.name);
        bindDescription(descriptionView, card.description, card.shortDescription);
        bindText(locationView, card.location);
        bindText(countryView, card.country);
        bindWebsite(websiteView, card.website);
        bindEmail(emailView, card.email);
        bindPhone(phoneView, card.phone);
        bindMap(mapView, card.coordinates);
        bindImages(imageView, card.images);
    }
}
