/*
 * List adapter that shows each video file name with a thumbnail. Every row is inflated anew, and
 * the name comes from the item's toString. The file is looked up in the myname3dVideo folder under
 * the public Pictures directory, which is created if absent. Any exception while building a row
 * shows an error toast and yields an empty View.
 */
package com.cybera.myname;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class VideoListAdapter extends ArrayAdapter<String> {

    private final Context context;

    /**
     * Raw list, also handed to the superclass; items are read by position and shown through
     * toString, so elements need not be Strings.
     */
    private final ArrayList items;

    @SuppressWarnings("unchecked")
    public VideoListAdapter(Context context, ArrayList values) {
        super(context, R.layout.row_videolist, values);

        this.context = context;
        items = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            LayoutInflater layoutInflater;

            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // convertView is never reused, so each call inflates a fresh row and decodes a fresh
            // thumbnail.
            View rowView = layoutInflater.inflate(R.layout.row_videolist, parent, false);

            // Video's name
            TextView textViewProductName = rowView.findViewById(R.id.row_videolist_name_id);

            // Video's image
            ImageView imageViewImage = rowView.findViewById(R.id.row_videolist_image_id);

            // Set the Video's name of the list
            textViewProductName.setText(items.get(position).toString());

            // Obtener nombre del video
            String name = items.get(position).toString();

            // Generate directory
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "myname3dVideo");

            if (!mediaStorageDir.exists()) {

                // A failed mkdirs is only logged; the row is still built, and the thumbnail lookup
                // below finds no file.
                if (!mediaStorageDir.mkdirs()) {
                    Log.d("getView", "+++++++++failed to create directory");
                }

            }

            // createVideoThumbnail returns null for a missing or unreadable file, which leaves the
            // row's image empty.
            String nombreCompleto = mediaStorageDir.getAbsolutePath() + "/" + name;

            // MINI THUMBNAIL
            Bitmap bitmapThumbnail = ThumbnailUtils.createVideoThumbnail(nombreCompleto, MediaStore.Video.Thumbnails.MINI_KIND);

            // Set Video's Image
            imageViewImage.setImageBitmap(bitmapThumbnail);

            return rowView;
        } catch (Exception e) {

            // Each failing row shows its own toast, and an empty view stands in for the row.
            Log.e("ListaVideosArrayAdapter", "ListaVideosArrayAdapter: " + e);

            Toast.makeText(context, R.string.vl_tx_row_read_text_error, Toast.LENGTH_LONG).show();
        }

        return new View(context);
    }

}
