/*
 * Shows each drawable id of the given array as a square image cell, 64 dp a side, with a tenth of
 * that as padding.
 */
package com.obmetra.globle.clap2camera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One square ImageView per drawable id. The ids are kept in the static mImageIds1, which the
 * editor reads to decode the tapped sticker.
 */
public class MainCategoryAdapter extends BaseAdapter {
    /**
     * Static, so each new adapter replaces the array for every reader, including adapters made
     * earlier, whose getCount and getView read it too; it must not be null, since getCount reads
     * its length.
     */
    public static Integer[] mImageIds1;
    private Context mContext;

    public MainCategoryAdapter(Context context, Integer[] imageIds) {
        mContext = context;
        mImageIds1 = imageIds;
    }

    @Override
    public int getCount() {
        return mImageIds1.length;
    }

    @Override
    public Object getItem(int position) {
        return mImageIds1[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        // At density 2 this gives 128 px cells with 12 px padding; the integer division drops the
        // fraction.
        int size = (int) (64 * mContext.getResources().getDisplayMetrics().density);
        int padding = size / 10;
        imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(mImageIds1[position]);
        return imageView;
    }
}
