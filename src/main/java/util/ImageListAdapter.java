/*
 * Turns a list of file names into rows of the row_videolist layout. Each row shows the name and a
 * 96 by 96 thumbnail decoded from the images folder under the app's external files directory.
 * Names are looked up in that folder exactly as given. If any step of building a row fails, the
 * error is logged and a toast is shown.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybera.myname.R;

import java.io.File;
import java.util.List;

/**
 * Each row shows a saved photo's file name and a thumbnail of that file from the app's images
 * folder.
 */
public class ImageListAdapter extends ArrayAdapter<String> {

    private final Context context;

    /**
     * The same list the superclass holds, kept here so names can be looked up by position.
     */
    private final List<String> items;

    public ImageListAdapter(Context context, List<String> values) {
        super(context, R.layout.row_videolist, values);

        this.context = context;
        items = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View rowView = layoutInflater.inflate(R.layout.row_videolist, parent, false);

            TextView textViewName = rowView.findViewById(R.id.row_videolist_name_id);
            ImageView imageViewImage = rowView.findViewById(R.id.row_videolist_image_id);

            String name = items.get(position);
            textViewName.setText(name);

            // The folder SceneRenderer loads the main photo from. The list name is joined on
            // unchanged, so it must carry its .jpg extension.
            File imagesDir = new File(context.getExternalFilesDir(null), "images");

            // Decoded at a quarter of its size, then cut to a square thumbnail.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Example: a 400 by 300 photo decodes at 100 by 75. ThumbnailUtils then crops the
            // centre to a square and scales it to 96 by 96.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(new File(imagesDir, name).getAbsolutePath(), options);
            imageViewImage.setImageBitmap(ThumbnailUtils.extractThumbnail(bitmap, 96, 96));

            return rowView;
        } catch (Exception e) {
            // Any exception while building the row is logged and then reported to the user with a
            // toast.
            Log.e("ImageListAdapter", "ImageListAdapter: " + e);

            Toast.makeText(context, R.string.vl_tx_row_read_text_error, Toast.LENGTH_LONG).show();
        }

        return null;
    }
}
