/*
 * Builds ViewPager pages for banners. instantiateItem inflates banner_item, fills its three texts
 * and its image from the AbBannerModel at that position, adds the page to the container and
 * returns the page view itself as the page key. isViewFromObject then matches pages by identity,
 * and destroyItem removes that same view. The button on each page opens a screen chosen by the
 * banner's category id.
 */
package com.raldeno.asprobeans.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.asprobeans.activity.ABMembershipDetailActivity;
import com.raldeno.asprobeans.activity.ABNotificationAdActivity;
import com.raldeno.asprobeans.activity.ABNotificcationUserActivity;
import com.raldeno.asprobeans.activity.MyWebviewBrowser;
import com.raldeno.asprobeans.model.AbBannerModel;
import com.squareup.picasso.Picasso;

import tortatix.com.R;

import java.util.ArrayList;

public class CustomBannerPagerAdapter extends PagerAdapter {
    Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * The adapter keeps the caller's list rather than a copy, and getCount reads its size, so
     * edits to that list must be followed by notifyDataSetChanged.
     */
    private ArrayList<AbBannerModel> bannerList;

    public CustomBannerPagerAdapter(Context context, ArrayList<AbBannerModel> bannerList) {
        this.context = context;
        this.bannerList = bannerList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return bannerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false because the adapter adds the page to the container itself below,
        // exactly once.
        View itemView = mLayoutInflater.inflate(R.layout.banner_item, container, false);

        final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);

        final TextView txtName = (TextView) itemView.findViewById(R.id.txtName);
        final TextView txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
        final TextView txtDescription = (TextView) itemView.findViewById(R.id.txtDescription);

        final Button button = (Button) itemView.findViewById(R.id.lytViewBanner);

        txtName.setText(bannerList.get(position).getName());
        txtTitle.setText(bannerList.get(position).getTitle());
        txtDescription.setText(bannerList.get(position).getDescription());

        // Picasso shows the placeholder until the preview image has loaded.
        Picasso.with(context)
                .load(bannerList.get(position).getPreviewImageUrl())
                .placeholder(R.mipmap.user_default2)
                .into(imageView);

        container.addView(itemView);

        // The listener reads bannerList when the button is clicked, using the captured position,
        // so it acts on whatever banner sits at that index at that moment.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Open the screen that matches the banner's category id
                if (bannerList.get(position).getCategoryId().toString().equals("0")) {
                    Intent intent = new Intent(context, ABMembershipDetailActivity.class);
                    context.startActivity(intent);
                }

                // Category 0 is tested in a separate if. Since "0" matches none of the chained
                // ids, only the membership screen opens for it. Ids other than 0 through 4 open
                // nothing.
                if (bannerList.get(position).getCategoryId().toString().equals("1")) {
                    // The detail image url field is passed here as "adsId", and for category 2 as
                    // "id".
                    Intent intent = new Intent(context, ABNotificationAdActivity.class)
                            .putExtra("flag", false)
                            .putExtra("adsId", bannerList.get(position).getDetailImageUrl());
                    context.startActivity(intent);

                } else if (bannerList.get(position).getCategoryId().toString().equals("2")) {
                    Intent intent = new Intent(context, ABNotificcationUserActivity.class)
                            .putExtra("flag", false)
                            .putExtra("id", bannerList.get(position).getDetailImageUrl());
                    context.startActivity(intent);

                } else if (bannerList.get(position).getCategoryId().toString().equals("3")) {
                    // Categories 3 and 4 take the same path: the web view opens with the detail
                    // image url as "url".
                    Intent intent = new Intent(context, MyWebviewBrowser.class);
                    intent.putExtra("url", bannerList.get(position).getDetailImageUrl());
                    context.startActivity(intent);

                } else if (bannerList.get(position).getCategoryId().toString().equals("4")) {
                    Intent intent = new Intent(context, MyWebviewBrowser.class);
                    intent.putExtra("url", bannerList.get(position).getDetailImageUrl());
                    context.startActivity(intent);
                }
            }
        });

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of banner_item to be a LinearLayout, since object is the view
        // that instantiateItem returned.
        container.removeView((LinearLayout) object);
    }
}
