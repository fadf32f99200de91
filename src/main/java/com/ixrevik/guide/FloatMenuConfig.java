/*
 * Holds one menu's items, button listener, optional anchor view and owning FloatMenuController.
 */
package com.ixrevik.guide;

import android.view.View;

public class FloatMenuConfig {

    public ButtonListener listener;
    public FloatMenuItem[] items;
    public View anchorView;
    final FloatMenuController owner;

    public FloatMenuConfig(FloatMenuController owner) {

        this.owner = owner;
    }
}
