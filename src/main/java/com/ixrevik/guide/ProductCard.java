/*
 * Shows a product card. The constructor inflates card_product into this view and keeps its child
 * views. onAttachedToWindow then fills them from the Product item through BaseCard's binders, each
 * of which hides its view when the field is empty.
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
public class ProductCard extends BaseCard {

    private TextViewEx nameView;
    private TextViewEx descriptionView;
    private TextViewEx brandView;
    private TextViewEx organizationView;
    private TextViewEx countryView;
    /**
     * This view must be a ViewGroup in the layout, because bindLink casts it and adds one row per
     * certificate.
     */
    private View certificateView;
    /**
     * Any view type works here; bindWebsite shows or hides it and sets the address as its text
     * only if it is a TextView.
     */
    private View websiteView;
    private ImageView imageView;

    public ProductCard(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        cardType = CardTypes.PRODUCT;
        // card_product must contain each id below, with TextViewEx and ImageView where cast.
        inflate(getContext(), R.layout.card_product, this);

        nameView = (TextViewEx) findViewById(R.id.name);
        descriptionView = (TextViewEx) findViewById(R.id.description);
        brandView = (TextViewEx) findViewById(R.id.brand);
        organizationView = (TextViewEx) findViewById(R.id.organization);
        countryView = (TextViewEx) findViewById(R.id.country);
        certificateView = findViewById(R.id.certificate);
        websiteView = findViewById(R.id.website);
        imageView = (ImageView) findViewById(R.id.image);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Throws ClassCastException unless card is a Product.
        Product card = (Product) this.card;
        bindText(nameView, card.name);
        bindDescription(descriptionView, card.description, card.shortDescription);
        bindText(brandView, card.brandName);
        bindText(organizationView, card.orgName);
        bindText(countryView, card.country);
        bindLink(certificateView, card.certificates);
        bindWebsite(websiteView, card.website);
        // bindImages reads images[0][0], so the product's first image group needs at least one
        // entry.
        bindImages(imageView, card.images);
    }
}
