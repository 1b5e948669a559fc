package com.raldeno.asprobeans.utils;

import android.content.Context;
import android.widget.ImageView;
import android.util.AttributeSet;

/**
 * The image view of the full-image pager.
 */
public class TouchImageView extends ImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
