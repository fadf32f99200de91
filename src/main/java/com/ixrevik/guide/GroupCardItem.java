package com.ixrevik.guide;

import java.util.ArrayList;

/**
 * The type is fixed to RESULT_BY_TYPE; items and presenter start as null.
 */
public class GroupCardItem extends CardItem {

    public GroupCardItem() {
        this.type = CardTypes.RESULT_BY_TYPE;
    }

    public ArrayList<String> items;
    public SearchPresenter presenter;

}
