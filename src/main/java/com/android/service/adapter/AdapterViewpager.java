/*
 * Supplies ViewPager pages: instantiateItem creates a GestureImageView for the position, adds it
 * to the container and starts a Glide load of that position's URL with every disk cache strategy,
 * and destroyItem takes the same view out again. The page view is itself the key object, which
 * isViewFromObject matches by identity.
 */
package com.android.service.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of zoomable images, one page per URL in mImageList.
 */
public class AdapterViewpager extends PagerAdapter{
    /**
     * The adapter keeps the caller's list rather than a copy, so getCount follows later changes,
     * which must still be announced through notifyDataSetChanged.
     */
    private List<String> mImageList;
    private List<ImageView> list=new ArrayList<>();
    public AdapterViewpager(List<String> imageList) {
        this.mImageList = imageList;
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GestureImageView imageView = new GestureImageView(container.getContext());
        container.addView(imageView);
        // Each created view is also kept in list until destroyItem removes it.
        list.add(imageView);
        RequestOptions requestOptions = new RequestOptions();
        Glide.with(container.getContext()).load(mImageList.get(position))
                .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        list.remove(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
