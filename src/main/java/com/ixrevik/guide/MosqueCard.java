/*
 * Card view for a mosque entry: the constructor inflates the layout and caches the child views,
 * and the views are filled from the card data each time the card is attached to a window. Binding
 * reads this.card, held by BaseCard, and casts it to Company, so the data assigned must be of that
 * type or attaching throws ClassCastException. Each field is passed to the BaseCard bind helper
 * for its kind: plain text, description with a short form, website, email, phone, map coordinates
 * and images.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class MosqueCard extends BaseCard {

    private TextViewEx nameView;
    private TextViewEx regNoView;
    private TextViewEx descriptionView;
    private TextViewEx locationView;
    private TextViewEx countryView;
    private View websiteView;
    private View emailView;
    private View phoneView;
    private View mapView;
    private ImageView imageView;

    public MosqueCard(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        cardType = CardTypes.MOSQUE;
        inflate(getContext(), R.layout.card_mosque, this);

        nameView = (TextViewEx) findViewById(R.id.name);
        regNoView = (TextViewEx) findViewById(R.id.regno);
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

        // Binding on attach rather than once in init means every reattachment redraws the views
        // from whatever card object is set at that moment.
        Company card = (Company) this.card;
        bindText(nameView, card.name);
        bindText(regNoView, card.regNo);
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
