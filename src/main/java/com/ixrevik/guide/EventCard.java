/*
 * Card view for an event. The constructor inflates card_event and looks up its child views once.
 * Each time the card is attached to a window, the card data is cast to Event, and its name,
 * description, dates, location, country, website, email, phone, coordinates and images are bound
 * through the BaseCard bind helpers. The card data must therefore be set before the card is
 * attached.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class EventCard extends BaseCard {

    private TextViewEx nameView;
    private TextViewEx descriptionView;
    private TextViewEx datesView;
    private TextViewEx locationView;
    private TextViewEx countryView;
    private View websiteView;
    private View emailView;
    private View phoneView;
    private View mapView;
    private ImageView imageView;

    public EventCard(Context context) {
        super(context);
        initViews(context, null);
    }

    private void initViews(Context context, AttributeSet attrs) {
        cardType = CardTypes.EVENT;

        // Inflates the layout into this view itself, so the findViewById calls below find the
        // layout's children.
        inflate(getContext(), R.layout.card_event, this);

        nameView = (TextViewEx)findViewById(R.id.name);
        descriptionView = (TextViewEx)findViewById(R.id.description);
        datesView = (TextViewEx)findViewById(R.id.dates);
        locationView = (TextViewEx)findViewById(R.id.location);
        countryView = (TextViewEx)findViewById(R.id.country);
        websiteView = findViewById(R.id.website);
        emailView = findViewById(R.id.email);
        phoneView = findViewById(R.id.phone);
        mapView = findViewById(R.id.map);
        imageView = (ImageView)findViewById(R.id.image);
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        // The card field must hold an Event; any other type makes attaching throw
        // ClassCastException.
        Event event = (Event)card;

        bindText(nameView, event.name);
        bindDescription(descriptionView, event.description, event.shortDescription);
        bindText(datesView, event.dates);
        bindText(locationView, event.location);
        bindText(countryView, event.country);
        bindWebsite(websiteView, event.website);
        bindEmail(emailView, event.email);
        bindPhone(phoneView, event.phone);
        bindMap(mapView, event.coordinates);
        bindImages(imageView, event.images);
    }
}
