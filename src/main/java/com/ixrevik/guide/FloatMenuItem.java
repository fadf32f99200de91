/*
 * One floating menu button, holding an id that button handlers switch on, a title, subtitle and
 * color, plus position and label-width fields that the constructors leave at 0.
 */
package com.ixrevik.guide;

public class FloatMenuItem {

    String title;
    String subtitle;
    int id;
    int x;
    int y;
    int startX;
    int startY;
    int targetX;
    int targetY;
    int labelWidth;
    int color;

    public FloatMenuItem() {

    }

    public FloatMenuItem(int id, String title, String subtitle) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
    }

    public FloatMenuItem(int id, String title, String subtitle, int color) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.color = color;
    }
}
