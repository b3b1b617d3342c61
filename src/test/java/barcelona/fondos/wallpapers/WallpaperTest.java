/*
 * Covers the gallery context menu and the Set as wallpaper flow, driven through GalleryTest's
 * helpers and Robolectric shadows. With storage write permission, choosing the entry copies the
 * asset into one folder under Pictures, first as wallpaper.jpg and then as wallpaper1.jpg. It then
 * opens an ATTACH_DATA chooser on the copy's MediaStore URI. Without the permission, a rationale
 * dialog or a permission request with code 2 comes first. When no app handles ATTACH_DATA the
 * wallpaper is set directly, and the next wallpaper-changed broadcast shows a single success or
 * failure toast.
 */
package barcelona.fondos.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * WRITE_EXTERNAL_STORAGE, the single permission that the flow asks for in these tests.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void longPressOffersSetAsWallpaperAndShareWithThePositionAsId() {
        Gallery173162 gallery = Robolectric.buildActivity(Gallery173162.class).setup().get();
        // Long-pressing cell 2 must show a menu with exactly two entries.
        AlertDialog menu = GalleryTest.longPress(gallery, 2);
        assertEquals(gallery.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
        ListAdapter items = menu.getListView().getAdapter();
        assertEquals(2, items.getCount());
        // Both entries carry the cell position, 2, as their item id; the wallpaper entry is in
        // group 1 and share is in group 3.
        assertItem(gallery.getString(R.string.photo_context_menu_wallpaper), 1, 2, (MenuItem) items.getItem(0));
        assertItem(gallery.getString(R.string.photo_context_menu_share), 3, 2, (MenuItem) items.getItem(1));
    }

    @Test
    public void grantedSetAsWallpaperCopiesThePhotoAndOffersItsMediaStoreUri() throws Exception {
        // Granting first lets the flow skip the rationale and the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        Gallery173161 gallery = Robolectric.buildActivity(Gallery173161.class).setup().get();
        String path = "Gallery173161/gallery_854128_526938_173161/"
                + gallery.getResources().getStringArray(R.array.Gallery173161_photo_files)[0];

        GalleryTest.choose(gallery, 0, R.string.photo_context_menu_wallpaper);
        // The first copy lands as wallpaper.jpg in the single folder under Pictures.
        assertArrayEquals(assetBytes(path), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
        Intent attach = nextChooser(gallery);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The data URI is a row under MediaStore's external images URI.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        assertEquals("image/*", attach.getType());
        // Exactly these two grant flags, with nothing else set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, attach.getFlags());
        List<String> events = new ArrayList<>();
        // Analytics events are read back from the log under the Analytics tag; one must carry the
        // asset path and one must not.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            events.add(item.msg);
        }
        assertTrue(events.contains("Photo / Set picture as / " + path));
        assertTrue(events.contains("Photo / Set picture as"));

        // The next copy is numbered, and a MediaStore row that exists for it is reused.
        shadowOf(gallery.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ExistingRow(7));
        GalleryTest.choose(gallery, 0, R.string.photo_context_menu_wallpaper);
        // wallpaper.jpg already exists, so the second copy is wallpaper1.jpg.
        assertArrayEquals(assetBytes(path), Files.readAllBytes(exported("wallpaper1.jpg").toPath()));
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), nextChooser(gallery).getData());
    }

    @Test
    public void rationaleDialogComesFirstAndOnlyOkRequestsThePermission() {
        // Makes the app show its rationale before asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        Gallery173163 gallery = Robolectric.buildActivity(Gallery173163.class).setup().get();

        GalleryTest.choose(gallery, 1, R.string.photo_context_menu_wallpaper);
        // Negative closes the rationale without a request, so no permission request is recorded.
        clickRationale(gallery, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        GalleryTest.choose(gallery, 1, R.string.photo_context_menu_wallpaper);
        // Only the positive button issues the request, with code 2 and the single WRITE
        // permission.
        clickRationale(gallery, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
    }

    @Test
    public void aGrantContinuesWithTheSamePhotoWhileADenialOrEmptyResultDoesNothing() throws Exception {
        Gallery173164 gallery = Robolectric.buildActivity(Gallery173164.class).setup().get();
        GalleryTest.choose(gallery, 2, R.string.photo_context_menu_wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        // Drains the activity started by the request, so the later null check sees only what the
        // results start.
        shadowOf(gallery).getNextStartedActivity(); // the system's permission screen

        // -1 is PERMISSION_DENIED and an empty array is a cancelled request; neither may start
        // anything.
        gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{-1});
        gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[0]);
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // Result 0 below is PERMISSION_GRANTED, and the shadow grant makes any recheck of the
        // permission agree with it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{0});
        String photo = gallery.getResources().getStringArray(R.array.Gallery173164_photo_files)[2];
        // The copy is cell 2's photo, which the flow still holds from before the request.
        assertArrayEquals(assetBytes("Gallery173164/gallery_854128_526938_173164/" + photo),
                Files.readAllBytes(exported("wallpaper.jpg").toPath()));
        assertEquals(Intent.ACTION_ATTACH_DATA, nextChooser(gallery).getAction());
    }

    @Test
    public void withNoSetAsAppTheWallpaperIsSetDirectlyAndOnlyItsOwnChangeIsToasted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // checkActivities makes starting an intent that nothing handles fail, as on a device with
        // no set-as app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery173162 gallery = Robolectric.buildActivity(Gallery173162.class).setup().get();
        // A change before any set-wallpaper action must not show a toast.
        wallpaperChanged(gallery);
        assertEquals(0, ShadowToast.shownToastCount());

        GalleryTest.choose(gallery, 1, R.string.photo_context_menu_wallpaper);
        String photo = gallery.getResources().getStringArray(R.array.Gallery173162_photo_files)[1];
        ShadowWallpaperManager wallpaper = shadowOf(WallpaperManager.getInstance(gallery));
        // The system wallpaper's bitmap equals cell 1's decoded asset, so the wallpaper was set
        // directly.
        assertTrue(wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM).sameAs(GalleryTest.decodeAsset(GalleryTest.FOLDER_173162 + photo)));

        wallpaperChanged(gallery);
        // Two broadcasts but one toast: only the first change after the action is announced.
        wallpaperChanged(gallery);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoThatCannotBeOpenedShowsTheFailureAndNoSuccess() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MissingPhotoGallery gallery = Robolectric.buildActivity(MissingPhotoGallery.class).setup().get();
        // Supplies an existing MediaStore row, as in the granted test, so that the missing asset
        // is the only difference.
        shadowOf(gallery.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ExistingRow(3));

        GalleryTest.choose(gallery, 0, R.string.photo_context_menu_wallpaper);
        // The failure toast comes with the change broadcast, and no success toast follows it.
        wallpaperChanged(gallery);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
    }

    /** A gallery whose photo list names an asset that is not there. */
    public static class MissingPhotoGallery extends Gallery173164 {
        /**
         * Built once and kept, so every call returns the same wrapper.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        // Only the photo-file array is replaced; other arrays, such as the
                        // thumbnail index, still come from the real resources, so the grid still
                        // loads.
                        return id == R.array.Gallery173164_photo_files ? new String[]{"missing.jpg"} : super.getStringArray(id);
                    }
                };
            }
            return resources;
        }
    }

    /** MediaStore's answer when a row with the given id already exists. */
    private static final class ExistingRow extends BaseCursor {
        private final int id;

        ExistingRow(int id) {
            this.id = id;
        }

        /**
         * Reports a first row, and every column maps to index 0, whose int is the given id.
         */
        @Override
        public boolean moveToFirst() {
            return true;
        }

        @Override
        public int getColumnIndex(String columnName) {
            return 0;
        }

        @Override
        public int getInt(int columnIndex) {
            return id;
        }

        /**
         * Nothing to release, so closing the cursor does nothing.
         */
        @Override
        public void close() {
        }
    }

    /**
     * Checks one menu entry's title, group and item id.
     */
    private static void assertItem(String title, int group, int id, MenuItem item) {
        assertEquals(title, item.getTitle().toString());
        assertEquals(group, item.getGroupId());
        assertEquals(id, item.getItemId());
    }

    private static void clickRationale(Activity gallery, int button) {
        // The rationale is a support-library AlertDialog, found as the latest dialog shown.
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(button).performClick();
        // Idles the main looper so that work posted by the click runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void wallpaperChanged(Activity gallery) {
        // The broadcast is delivered on the main looper, which is idled before toasts are counted.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The started ATTACH_DATA chooser's intent, after checking its title. */
    private static Intent nextChooser(Activity gallery) {
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(gallery.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The copy in the one folder that the app makes under Pictures. */
    private static File exported(String name) {
        // Fails unless exactly one entry exists under Pictures, the folder where the copies are
        // made.
        File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, folders.length);
        return new File(folders[0], name);
    }

    private static byte[] assetBytes(String path) throws Exception {
        // Raw asset bytes, for byte-for-byte comparison with the exported copies.
        try (InputStream stream = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return stream.readAllBytes();
        }
    }
}
