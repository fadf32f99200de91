/*
 * Card view for a post entry: the constructor inflates the layout and caches the child views, and
 * every attach fills them from the card data. Binding casts this.card to Document, so the data
 * assigned must be of that type or attaching throws ClassCastException. Name, description with a
 * short form, query, map coordinates and images are passed to the matching BaseCard bind helpers.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class PostCard extends BaseCard {

    private TextViewEx nameView;
    private TextViewEx descriptionView;
    private View queryView;
    private View mapView;
    private ImageView imageView;

    public PostCard(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        cardType = CardTypes.POST;
        inflate(getContext(), R.layout.card_post, this);
        nameView = (TextViewEx) findViewById(R.id.name);
        descriptionView = (TextViewEx) findViewById(R.id.description);
        queryView = findViewById(R.id.query);
        mapView = findViewById(R.id.map);
        imageView = (ImageView) findViewById(R.id.image);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        Document card = (Document) this.card;
        bindText(nameView, card.name);
        bindDescription(descriptionView, card.description, card.shortDescription);
        bindQuery(queryView, card.query);
        bindMap(mapView, card.coordinates);
        bindImages(imageView, card.images);
    }
}
