/*
 * Caches the banner ViewPager of a list row so binding code can reach it without searching the row
 * again.
 */
package com.raldeno.asprobeans.Holders;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tortatix.com.R;

public class HolderBanner extends RecyclerView.ViewHolder {

    public ViewPager bannerViewPager;
    public HolderBanner(View itemView)
    {
        super(itemView);
        bannerViewPager = (ViewPager) itemView.findViewById(R.id.bannerViewPager);
    }
}
