/*
 * Card view that inflates card_fatwa and keeps references to its text views. On each attach to a
 * window it casts the card data to Certificate and binds its name, descriptions, organization,
 * reference number, issue date, address and country.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.util.AttributeSet;

public class FatwaCard extends BaseCard {

    private TextViewEx nameView;
    private TextViewEx descriptionView;
    private TextViewEx organizationView;
    private TextViewEx referenceView;
    private TextViewEx dateView;
    private TextViewEx locationView;
    private TextViewEx countryView;

    public FatwaCard(Context context) {
        super(context);
        initViews(context, null);
    }

    private void initViews(Context context, AttributeSet attrs) {

        cardType = CardTypes.FATWA;

        inflate(getContext(), R.layout.card_fatwa, this);

        nameView = (TextViewEx)findViewById(R.id.name);
        descriptionView = (TextViewEx)findViewById(R.id.description);
        organizationView = (TextViewEx)findViewById(R.id.organization);
        referenceView = (TextViewEx)findViewById(R.id.refno);
        dateView = (TextViewEx)findViewById(R.id.date);
        locationView = (TextViewEx)findViewById(R.id.location);
        countryView = (TextViewEx)findViewById(R.id.country);
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        // The card field must hold a Certificate, otherwise attaching throws ClassCastException.
        Certificate certificate = (Certificate)card;

        bindText(nameView, certificate.name);
        bindDescription(descriptionView, certificate.description, certificate.shortDescription);
        bindText(organizationView, certificate.orgName);
        bindText(referenceView, certificate.refNo);
        bindText(dateView, certificate.issueDate);
        // The certificate's address is shown in the view with the id location.
        bindText(locationView, certificate.address);
        bindText(countryView, certificate.country);
    }
}
