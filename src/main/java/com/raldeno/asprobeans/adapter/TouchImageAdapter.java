/*
 * Feeds a ViewPager with zoomable TouchImageView pages for at most three ABImage entries. Each
 * page shows the entry's bitmap if it has one, else loads its URL through Picasso, else shows an
 * add-photo image. Pages are the views themselves, added to and removed from the pager's
 * container.
 */
package com.raldeno.asprobeans.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.raldeno.asprobeans.model.ABImage;
import com.raldeno.asprobeans.utils.TouchImageView;
import com.squareup.picasso.Picasso;

import tortatix.com.R;

import java.util.ArrayList;

public class TouchImageAdapter extends PagerAdapter {
    private ArrayList<ABImage> mImages;
    private Context mContext;

    public TouchImageAdapter(Context context, ArrayList<ABImage> images) {
        mContext = context;
        mImages = images;

    }

    @Override
    public int getCount() {
        // Caps the page count at three: 5 images give 3 pages, while 2 images give 2.
        if (mImages.size() <= 3)
            return mImages.size();
        else
            return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view itself, so a page matches only the view that instantiateItem
        // returned.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TouchImageView imageView = new TouchImageView(container.getContext());
        ABImage image = mImages.get(position);
        // An in-memory bitmap wins over a URL, and the add-photo image is used only when both are
        // null.
        if (image.getImageBitmap() != null)
            imageView.setImageBitmap(image.getImageBitmap());
        else if (image.getImageURL() != null) {
            Picasso.with(mContext).load(image.getImageURL()).placeholder(android.R.drawable.ic_menu_gallery).error(android.R.drawable.ic_dialog_alert).into(imageView);
        } else {
            imageView.setImageResource(R.mipmap.add_photo);
        }
        // The view must be added to the container before it is returned, or the pager has nothing
        // to show for this position.
        container.addView(imageView);
        return imageView;
    }


    @Override
    public int getItemPosition(Object object) {
        // Recreate every page whenever the data set changes
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // A failure while removing the page view is caught and only logged.
            container.removeView((View) object);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
