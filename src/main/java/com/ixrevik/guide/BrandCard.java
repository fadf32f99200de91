/*
 * A card view that shows one organisation's profile. Construction inflates the brand layout and
 * caches its child views, and attaching to a window fills those views from the card's data through
 * the base card's bind helpers.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class BrandCard extends BaseCard {
    private TextViewEx nameView;
    private TextViewEx descriptionView;
    private TextViewEx taglineView;
    private TextViewEx organizationView;
    private TextViewEx countryView;
    private View websiteView;
    private ImageView imageView;

    public BrandCard(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // The type is fixed here, so every BrandCard reports CardTypes.BRAND.
        cardType = CardTypes.BRAND;

        // Inflating with this card as root adds the layout's views under it, so the findViewById
        // calls below search that layout.
        inflate(this.getContext(), R.layout.card_brand, this);

        nameView = (TextViewEx) findViewById(R.id.name);
        descriptionView = (TextViewEx) findViewById(R.id.description);
        taglineView = (TextViewEx) findViewById(R.id.tagline);
        organizationView = (TextViewEx) findViewById(R.id.organization);
        countryView = (TextViewEx) findViewById(R.id.country);
        websiteView = findViewById(R.id.website);
        imageView = (ImageView) findViewById(R.id.image);
    }

    /**
     * Binding happens on attach, so card must already be set and must be a Charity, or the cast
     * throws ClassCastException. Each re-attach binds again.
     */
    @Override
    protected void onAttachedToWindow()  {
        super.onAttachedToWindow();

        Charity brand = (Charity) card;

        // Each field goes to one view, and the description binder gets both the full and the short
        // description.
        bindText(nameView, brand.name);
        bindDescription(descriptionView, brand.description, brand.shortDescription);
        bindText(taglineView, brand.tagline);
        bindText(organizationView, brand.orgName);
        bindText(countryView, brand.country);
        bindWebsite(websiteView, brand.website);
        bindImages(imageView, brand.images);
    }
}
