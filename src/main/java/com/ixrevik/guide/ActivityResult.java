/*
 * Bundles one activity result's request code, result code and returned Intent into a single
 * mutable object.
 */
package com.ixrevik.guide;

import android.content.Intent;

public class ActivityResult {

    public int requestCode;
    public int resultCode;
    public Intent data;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
