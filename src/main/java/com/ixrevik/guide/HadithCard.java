/*
 * Card view that inflates card_hadith and looks up its text views once. On each attach to a window
 * it casts the card data to Book and binds its name, author, collection, book title and full and
 * short description.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.util.AttributeSet;

public class HadithCard extends BaseCard {

    private TextViewEx nameView;
    private TextViewEx authorView;
    private TextViewEx collectionView;
    private TextViewEx bookView;
    private TextViewEx descriptionView;

    public HadithCard(Context context) {
        super(context);
        initViews(context, null);
    }

    private void initViews(Context context, AttributeSet attrs) {

        cardType = CardTypes.HADITH;

        inflate(getContext(), R.layout.card_hadith, this);

        nameView = (TextViewEx)findViewById(R.id.name);
        authorView = (TextViewEx)findViewById(R.id.author);
        collectionView = (TextViewEx)findViewById(R.id.collection);
        bookView = (TextViewEx)findViewById(R.id.book);
        descriptionView = (TextViewEx)findViewById(R.id.description);
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        // The card field must hold a Book, otherwise attaching throws ClassCastException.
        Book book = (Book)card;

        bindText(nameView, book.name);
        bindText(authorView, book.author);
        bindText(collectionView, book.collection);
        bindText(bookView, book.bookTitle);
        bindDescription(descriptionView, book.description, book.shortDescription);
    }
}
