/*
 * Robolectric tests for the gallery screens and their photo screen, run against the real app
 * resources and assets. They check the thumbnail grid, Up from a gallery and from a photo, and
 * that Up is withheld when no parent loads. The static helpers long-press cells, pick context-menu
 * entries and wait for images decoded off the main thread. ShareTest and WallpaperTest reuse these
 * helpers, so changing them affects those tests too.
 */
package barcelona.fondos.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Asset folder of Gallery173162, also used by WallpaperTest.
     */
    static final String FOLDER_173162 = "Gallery173162/gallery_854128_526938_173162/";

    @Test
    public void galleryShowsASquareThumbnailPerIndexEntryFromItsAssets() throws Exception {
        // setup() drives the activity through create, start, resume and visible, so its views are
        // laid out and the grid's children exist.
        Gallery173162 gallery = Robolectric.buildActivity(Gallery173162.class).setup().get();
        assertEquals(gallery.getString(R.string.Gallery173162_activity_title), gallery.getSupportActionBar().getTitle());

        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // The 320x470 display: a third of 320 is 106, and 320 / 106 rounds up to 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        String[] thumbnails = gallery.getResources().getStringArray(R.array.Gallery173162_photo_index_files);
        // Every index entry must have a laid-out child, which holds only while the whole grid fits
        // on the test display.
        assertEquals(thumbnails.length, recycler.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = awaitImage(recycler, i);
            // Cells are square, with width and height both equal to the column width.
            assertEquals(80, thumbnail.getLayoutParams().width);
            assertEquals(80, thumbnail.getLayoutParams().height);
            // sameAs compares pixels, so the thumbnail must be the decoded asset itself, not a
            // scaled copy.
            assertTrue(((BitmapDrawable) thumbnail.getDrawable()).getBitmap().sameAs(decodeAsset(FOLDER_173162 + thumbnails[i])));
        }

        // A cell bound again takes the cached drawable at once, with no load pending.
        ImageView first = awaitImage(recycler, 0);
        // A second activity shares the process-wide ImageCache, so its first cell finds the
        // drawable already cached.
        RecyclerView again = Robolectric.buildActivity(Gallery173162.class).setup().get().findViewById(R.id.recycler);
        ImageView rebound = again.getChildAt(0).findViewById(R.id.thumbnail);
        assertSame(first.getDrawable(), rebound.getDrawable());
        // A null tag shows that the rebound cell took the cached drawable directly, with no path
        // stored for a load.
        assertNull(rebound.getTag());
    }

    @Test
    public void upOnAGalleryStartsTheMainScreen() {
        Gallery173164 gallery = Robolectric.buildActivity(Gallery173164.class).setup().get();
        // A gallery has a reachable parent, so its Up arrow is shown.
        assertTrue((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // A gallery is not a detail screen, so Up looks up the parent class and starts it instead
        // of finishing.
        shadowOf(gallery).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aTapOpensThatPhotoAndUpReturnsToTheGallery() throws Exception {
        Gallery173163 gallery = Robolectric.buildActivity(Gallery173163.class).setup().get();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Taps the third cell; the started intent must carry its position as index_position.
        recycler.getChildAt(2).performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(2, open.getIntExtra("index_position", -1));

        // The photo screen's class is read from the intent instead of being named, and the screen
        // starts with that intent so that it receives the extra.
        Activity photoScreen = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        // The photo screen takes the gallery's title.
        assertEquals(gallery.getTitle(), photoScreen.getTitle());
        ImageView photo = awaitImage((ImageView) photoScreen.findViewById(R.id.photo));
        String file = gallery.getResources().getStringArray(R.array.Gallery173163_photo_files)[2];
        assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap().sameAs(decodeAsset("Gallery173163/gallery_854128_526938_173163/" + file)));

        // Photo screens are detail screens, so Up finishes them instead of starting the gallery.
        shadowOf(photoScreen).clickMenuItem(android.R.id.home);
        assertTrue(photoScreen.isFinishing());
    }

    @Test
    public void noUpWhenNoParentClassLoads() {
        // Orphan's only parent name does not load, so findParentClass returns null and no Up arrow
        // is set.
        Gallery173161 gallery = Robolectric.buildActivity(Orphan.class).setup().get();
        assertFalse((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    /**
     * Gallery173161's screen with its parent list replaced by a single class name that does not
     * load.
     */
    public static class Orphan extends Gallery173161 {
        @Override
        public String[] getParentClassNamesArray() {
            return new String[]{"barcelona.fondos.wallpapers.Missing"};
        }
    }

    /** Long-presses the cell at the position and returns the context menu's dialog. */
    static android.app.AlertDialog longPress(Activity gallery, int position) {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // The long-press opens the cell's context menu, which Robolectric exposes as the latest
        // alert dialog.
        recycler.getChildAt(position).performLongClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Chooses the menu item with the given title from the cell's context menu. */
    static void choose(Activity gallery, int position, int titleId) {
        android.app.AlertDialog menu = longPress(gallery, position);
        ListAdapter items = menu.getListView().getAdapter();
        // Entries are matched by title text, not position, so menu order does not matter to
        // callers.
        for (int i = 0; i < items.getCount(); i++) {
            if (gallery.getString(titleId).equals(((MenuItem) items.getItem(i)).getTitle().toString())) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no menu item " + gallery.getString(titleId));
    }

    static ImageView awaitImage(RecyclerView recycler, int position) throws InterruptedException {
        return awaitImage((ImageView) recycler.getChildAt(position).findViewById(R.id.thumbnail));
    }

    /** Waits for the view's image, which is decoded off the main thread. */
    static ImageView awaitImage(ImageView view) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds. Each round idles the main looper so that
        // onPostExecute gets to run. On timeout the view comes back without a drawable and the
        // caller's assertion fails.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view;
    }

    static android.graphics.Bitmap decodeAsset(String path) throws IOException {
        // Decodes with the same BitmapFactory call the app uses, so sameAs comparisons line up.
        try (InputStream stream = org.robolectric.RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return BitmapFactory.decodeStream(stream);
        }
    }
}
