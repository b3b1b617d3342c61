/*
 * Loads one asset image for one ImageView. doInBackground opens and decodes the file on a worker
 * thread and stores it in ImageCache. onPostExecute then runs on the main thread and shows the
 * image.
 */
package barcelona.fondos.wallpapers;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread into the shared ImageCache. The image is shown only if
 * the view still waits for that path, as its tag says, since recycled views are bound again.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String path;
    private final Resources resources;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
        // Resources are captured now, on the caller's thread, for use by the background decode.
        this.resources = imageView.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream stream = resources.getAssets().open(path)) {
            BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(stream));
            // Cached before returning, so a result that the view no longer wants is still reused
            // by later lookups.
            ImageCache.getInstance(imageView.getContext()).put(path, drawable);
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
