/*
 * Checks that choosing Share on a gallery cell sends the photo to other apps through
 * FileAssetProvider. A chooser titled share_using must wrap an image/jpeg ACTION_SEND whose stream
 * URI names the cell's asset path. Reading that URI through the content resolver must return the
 * asset's exact bytes. A URI that names no asset must raise FileNotFoundException.
 */
package barcelona.fondos.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareHandsThePhotoToAnotherAppThroughTheProvider() throws Exception {
        Gallery173161 gallery = Robolectric.buildActivity(Gallery173161.class).setup().get();
        // Cell 1 maps to the second entry of the photo file array.
        GalleryTest.choose(gallery, 1, R.string.photo_context_menu_share);

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(gallery.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        String path = "Gallery173161/gallery_854128_526938_173161/"
                + gallery.getResources().getStringArray(R.array.Gallery173161_photo_files)[1];
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider authority followed by the asset path, which the provider reopens
        // after dropping the leading slash.
        assertEquals("content://barcelona.fondos.wallpapers.provider.FileAssetProvider/" + path, stream.toString());

        try (InputStream shared = gallery.getContentResolver().openInputStream(stream);
             InputStream asset = gallery.getAssets().open(path)) {
            // Byte-for-byte equality shows that the provider serves the asset unchanged.
            assertArrayEquals(asset.readAllBytes(), shared.readAllBytes());
        }
    }

    @Test(expected = FileNotFoundException.class)
    public void aUriThatNamesNoAssetIsNotFound() throws Exception {
        ContentResolver resolver = Robolectric.buildActivity(Gallery173161.class).setup().get().getContentResolver();
        // The provider turns the asset manager's IOException into the FileNotFoundException that
        // this test expects.
        resolver.openInputStream(Uri.parse("content://barcelona.fondos.wallpapers.provider.FileAssetProvider/Gallery173161/missing.jpg"));
    }
}
