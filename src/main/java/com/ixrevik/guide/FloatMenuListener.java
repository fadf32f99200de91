/*
 * Callbacks from the floating menu for dismiss, long press and tap.
 */
package com.ixrevik.guide;

public interface FloatMenuListener {

    void onDismiss();

    void onLongPress();

    void onTap();
}
