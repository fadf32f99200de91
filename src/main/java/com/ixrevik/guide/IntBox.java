/*
 * Mutable int holder that lets callers share or hand back a changeable integer.
 */
package com.ixrevik.guide;

public class IntBox {
    public int value;

    public IntBox() {
    }

    public IntBox(int v) {
        value = v;
    }
}
