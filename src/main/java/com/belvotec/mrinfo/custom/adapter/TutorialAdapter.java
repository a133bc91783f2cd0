/*
 * Builds a pager whose pages are plain fitted ImageViews. Resource ids are read once in the
 * constructor; each page view is created when the pager asks for it and removed when it is
 * dropped. The view itself serves as the page key.
 */
package com.belvotec.mrinfo.custom.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvotec.mrinfo.R;

/**
 * One full-size page per image of the tutorial_images array, in array order.
 */
public class TutorialAdapter extends PagerAdapter {

    Context mContext;
    int[] mImageIds;

    public TutorialAdapter(Context context) {
        mContext = context;
        TypedArray images = context.getResources().obtainTypedArray(R.array.tutorial_images);
        mImageIds = new int[images.length()];
        for (int i = 0; i < mImageIds.length; i++) {
            // An array entry that is not a resource reference gives 0.
            mImageIds[i] = images.getResourceId(i, 0);
        }
        // The ids are copied out first because a recycled TypedArray must not be read again.
        images.recycle();
    }

    @Override
    public int getCount() {
        return mImageIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(mImageIds[position]);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Returning the view itself is what lets isViewFromObject match pages by identity.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
