package com.ixrevik.guide;

/**
 * The type is fixed to RESULT_STATUS; value starts at 0 and presenter is null.
 */
public class CountCardItem extends CardItem {

    public CountCardItem() {
        this.type = CardTypes.RESULT_STATUS;
    }

    public int value;
    public SearchPresenter presenter;
}
