package com.obmetra.globle.clap2camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Grid of the saved photos: one cell a photo, in the order of the arrays given.
 */
public class MyWorkAdapter extends BaseAdapter {

    private static final int THUMB_SIZE = 200;

    private Context context;
    private String[] filepath;
    private String[] filename;

    public MyWorkAdapter(Context context, String[] filepath, String[] filename) {
        this.context = context;
        this.filepath = filepath;
        this.filename = filename;
    }

    @Override
    public int getCount() {
        return filepath.length;
    }

    @Override
    public Object getItem(int position) {
        return filepath[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image;
        if (convertView == null) {
            image = new ImageView(context);
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.folder_cell_height)));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            image = (ImageView) convertView;
        }
        image.setContentDescription(filename[position]);
        image.setImageBitmap(decodeThumb(filepath[position]));
        return image;
    }

    // Decodes the photo at a power-of-two fraction of its size, keeping both sides at or above
    // THUMB_SIZE, so a full-size photo doesn't fill memory. Null when the file can't be read.
    private Bitmap decodeThumb(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);

        int scale = 1;
        while (bounds.outWidth / scale / 2 >= THUMB_SIZE && bounds.outHeight / scale / 2 >= THUMB_SIZE) {
            scale *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, options);
    }
}
