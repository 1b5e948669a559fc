/*
 * Callbacks a screen implements so that image helpers can launch a capture intent and remove an
 * image slot by position.
 */
package com.raldeno.asprobeans.utils;

import android.content.Intent;

public interface IntFruitActivity {
    void startActivityForResult(Intent intent, int CAMERA_REQUEST);
    void deleteImageForPosition(int pos);
}
