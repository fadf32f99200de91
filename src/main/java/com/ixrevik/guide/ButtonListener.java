/*
 * Receives a pressed button's id and returns whether the press was handled.
 */
package com.ixrevik.guide;

public interface ButtonListener {

    public boolean onButtonPressed(int buttonId);
}
