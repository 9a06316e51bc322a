/*
 * Adapter for a grid of image files: filepath and filename are parallel arrays, the count comes
 * from filepath, and filename needs at least as many entries, since getView reads both at the same
 * position.
 */
package com.obmetra.globle.clap2camera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;

/**
 * Grid of the saved photos: one cell a photo, in the order of the arrays given.
 */
public class MyWorkAdapter extends BaseAdapter {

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
        // A new cell is full width, takes the dimension-resource height and crops to fill; a
        // reused cell keeps those settings and only gets new content.
        if (convertView == null) {
            image = new ImageView(context);
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.folder_cell_height)));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            image = (ImageView) convertView;
        }
        // The file name becomes the cell's description; the bitmap below comes through a cast of
        // the context, which must therefore be a FolderActivity.
        image.setContentDescription(filename[position]);
        // Decoded small, as the folder decodes its photos.
        image.setImageBitmap(((FolderActivity) context).decodeFile(new File(filepath[position])));
        return image;
    }
}
