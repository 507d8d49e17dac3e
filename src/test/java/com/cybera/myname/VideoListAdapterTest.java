/*
 * Checks one row of VideoListAdapter: given a file name, the row must show that name and a bitmap
 * thumbnail taken from the video. Robolectric's media retriever shadow answers in place of the
 * device's decoder.
 */
package com.cybera.myname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Job 13: the rows of the video list. */
@RunWith(RobolectricTestRunner.class)
public class VideoListAdapterTest {

    @Test
    public void eachRowShowsTheVideoNameAndAThumbnailOfIt() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow keys metadata and frames by this exact absolute path, so the adapter must
        // build the same path under Pictures/myname3dVideo for the name clip.mp4.
        String path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "myname3dVideo/clip.mp4").getAbsolutePath();
        // The device's media decoder: a 64x48 video of two seconds with a frame in its middle.
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // 1000000 microseconds is 1000 ms, half of the 2000 ms duration.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, frame);

        // Passing null as the view to recycle makes getView build a new row.
        View row = new VideoListAdapter(app, new ArrayList<>(List.of("clip.mp4"))).getView(0, null, new FrameLayout(app));

        assertEquals("clip.mp4", ((TextView) row.findViewById(R.id.row_videolist_name_id)).getText().toString());
        ImageView thumbnail = row.findViewById(R.id.row_videolist_image_id);
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
        // A width of 64 matches the registered frame.
        assertEquals(64, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
    }
}
