/*
 * Embeds a TagDrawable in text as an image span, so the label flows inline.
 */
package com.ixrevik.guide;

import android.text.style.ImageSpan;

class TagSpan extends ImageSpan {
    public TagSpan(String text, float textSize, int textColor, int backgroundColor) {
        super(new TagDrawable(text, textSize, textColor, backgroundColor));
    }
}
