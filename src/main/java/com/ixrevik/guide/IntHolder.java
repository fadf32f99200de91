/*
 * Mutable box for one int whose value can be changed through a shared reference.
 */
package com.ixrevik.guide;

public class IntHolder {

    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
