package com.raldeno.asprobeans.model;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import org.json.JSONObject;

public class ABImage extends BaseJsonParser {
    private String imageId;
    private String imageURL;
    /**
     * Filled only by setImageBitmap; neither fromJSON nor fromCursor touches it.
     */
    private Bitmap imageBitmap;
    /**
     * A Boolean wrapper with no default, so it reads null until setIsImageModified is called.
     */
    private Boolean isImageModified;

    public Boolean getIsImageModified() {
        return isImageModified;
    }

    public void setIsImageModified(Boolean isImageModified) {
        this.isImageModified = isImageModified;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    @Override
    public Integer getId() {
        return 0;
    }

    @Override
    public String getName() {
        return imageURL;
    }

    @Override
    public String toString() {
        return imageURL;
    }

    @Override
    public ABImage fromJSON(JSONObject obj) {

        // A key that is missing or empty leaves its field unchanged instead of clearing it.
        if (!TextUtils.isEmpty(obj.optString("id")))
            this.imageId = obj.optString("id");
        if (!TextUtils.isEmpty(obj.optString("imageUrl")))
            this.imageURL = obj.optString("imageUrl");


        return this;
    }

    @Override
    public ABImage fromCursor(Cursor cursor) {
        this.imageId = getString(cursor, "_id");
        this.imageURL = getString(cursor, "image_url");
        return this;
    }
}
