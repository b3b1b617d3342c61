package barcelona.fondos.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    static final String FOLDER_173162 = "Gallery173162/gallery_854128_526938_173162/";

    @Test
    public void galleryShowsASquareThumbnailPerIndexEntryFromItsAssets() throws Exception {
        Gallery173162 gallery = Robolectric.buildActivity(Gallery173162.class).setup().get();
        assertEquals(gallery.getString(R.string.Gallery173162_activity_title), gallery.getSupportActionBar().getTitle());

        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // The 320x470 display: a third of 320 is 106, and 320 / 106 rounds up to 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        String[] thumbnails = gallery.getResources().getStringArray(R.array.Gallery173162_photo_index_files);
        assertEquals(thumbnails.length, recycler.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = awaitImage(recycler, i);
            assertEquals(80, thumbnail.getLayoutParams().width);
            assertEquals(80, thumbnail.getLayoutParams().height);
            assertTrue(((BitmapDrawable) thumbnail.getDrawable()).getBitmap().sameAs(decodeAsset(FOLDER_173162 + thumbnails[i])));
        }

        // A cell bound again takes the cached drawable at once, with no load pending.
        ImageView first = awaitImage(recycler, 0);
        RecyclerView again = Robolectric.buildActivity(Gallery173162.class).setup().get().findViewById(R.id.recycler);
        ImageView rebound = again.getChildAt(0).findViewById(R.id.thumbnail);
        assertSame(first.getDrawable(), rebound.getDrawable());
        assertNull(rebound.getTag());
    }

    @Test
    public void upOnAGalleryStartsTheMainScreen() {
        Gallery173164 gallery = Robolectric.buildActivity(Gallery173164.class).setup().get();
        assertTrue((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        shadowOf(gallery).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void noUpWhenNoParentClassLoads() {
        Gallery173161 gallery = Robolectric.buildActivity(Orphan.class).setup().get();
        assertFalse((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    public static class Orphan extends Gallery173161 {
        @Override
        public String[] getParentClassNamesArray() {
            return new String[]{"barcelona.fondos.wallpapers.Missing"};
        }
    }

    /** Waits for the cell's image, which is decoded off the main thread. */
    static ImageView awaitImage(RecyclerView recycler, int position) throws InterruptedException {
        ImageView thumbnail = recycler.getChildAt(position).findViewById(R.id.thumbnail);
        for (int i = 0; i < 500 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return thumbnail;
    }

    static android.graphics.Bitmap decodeAsset(String path) throws IOException {
        try (InputStream stream = org.robolectric.RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return BitmapFactory.decodeStream(stream);
        }
    }
}
