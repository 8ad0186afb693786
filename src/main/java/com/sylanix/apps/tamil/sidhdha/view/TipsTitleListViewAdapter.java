/*
 * Lists titles with a thumbnail beside each one. The constructor maps the data path to an asset
 * folder. getView builds an asset name from the row position, and setImage decodes that image
 * downsampled, or falls back to a letter bitmap from the shared RoundTextView when the asset can't
 * be opened. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.sylanix.apps.tamil.sidhdha.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanix.apps.tamil.sidhdha.AppConstants;
import com.sylanix.apps.tamil.sidhdha.R;

import java.io.IOException;
import java.io.InputStream;

public class TipsTitleListViewAdapter extends ArrayAdapter<String> {
    private final LayoutInflater inflater;
    private final String[] itemName;

    private final RoundTextView roundTextView;

    // folder path containing images of each topic
    private String imagePath = null;

    public TipsTitleListViewAdapter(Activity context, String[] itemName, String path) {
        super(context, R.layout.search_list_view, itemName);
        this.itemName = itemName;
        switch (path) {
            case AppConstants.articlesFilePath:
                imagePath = " ";
                break;
            case AppConstants.problemsFilePath:
                imagePath = "problems_images/";
                break;
            case AppConstants.partsFilePath:
                imagePath = "parts_images/";
                break;
            case AppConstants.thingsFilePath:
                imagePath = "things_images/";
                break;
            default:
                break;
        }
        inflater = context.getLayoutInflater();
        roundTextView = new RoundTextView(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder viewHolder = new ViewHolder();
        if (view == null) {
            view = inflater.inflate(R.layout.search_list_view, parent, false);
            viewHolder.imageTitle = view.findViewById(R.id.img_listView_search_title);
            viewHolder.txtTitle = view.findViewById(R.id.txt_listView_search_item);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if (imagePath != null) {
            // Asset names are 1-based: position 0 with the problems path loads
            // problems_images/1.jpg.
            setImage(imagePath + String.valueOf(position + 1) + ".jpg", viewHolder.imageTitle, itemName[position]);
        }

        viewHolder.txtTitle.setText(itemName[position]);

        return view;
    }
    static class ViewHolder {

        ImageView imageTitle;
        TextView txtTitle;
    }

    // loads the asset image, or draws the first letter of the title when it is missing
    private void setImage(String imagePath, ImageView imageView, String imageTitle) {

        Bitmap bitmap;
        try {
            InputStream inputStream;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size, so the sample size can be chosen before
            // any pixels are decoded.
            options.inJustDecodeBounds = true;
            inputStream = getContext().getAssets().open(imagePath);
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            options.inSampleSize = calculateInSampleSize(options);

            options.inJustDecodeBounds = false;
            // The stream is opened again because the bounds pass consumed the first one.
            inputStream = getContext().getAssets().open(imagePath);
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

        } catch (IOException e) {
            // A missing or unreadable asset throws here, so the row shows the title's first letter
            // instead.
            bitmap = roundTextView.getFirstLetterImage(imageTitle);
        }
        imageView.setImageBitmap(bitmap);
    }

    // to resize the bitmap
    private static int calculateInSampleSize(BitmapFactory.Options options) {
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        int inSampleSize = 1;

        int REQ_WIDTH = 75;
        int REQ_HEIGHT = 75;

        // An image no larger than 75 pixels on both sides keeps a sample size of 1.
        if (outHeight > REQ_HEIGHT || outWidth > REQ_WIDTH) {

            int halfHeight = outHeight / 2;
            int halfWidth = outWidth / 2;

            // The size doubles while both halved sides, divided by the current size, still exceed
            // 75. A 400 by 300 image gives halves of 200 and 150, so the size goes to 2, then
            // stops because 150/2 is 75, and the image decodes at 200 by 150.
            while (((halfHeight / inSampleSize) > REQ_HEIGHT) && ((halfWidth / inSampleSize) > REQ_WIDTH)) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
