package com.raldeno.asprobeans;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;
import java.io.FileOutputStream;

/** Host fix: Robolectric's content resolver cannot open a MediaStore row for writing, so insertImage returns null; a device stores the JPEG and returns its Uri. */
@Implements(MediaStore.Images.Media.class)
public class MediaStoreShadow extends ShadowMediaStore.ShadowImages.ShadowMedia {
    @Implementation
    protected static String insertImage(ContentResolver cr, Bitmap source, String title, String description) throws Exception {
        File f = File.createTempFile("image", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(f)) {
            source.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return Uri.fromFile(f).toString();
    }
}
