/*
 * Shows the bundled asset images as a grid of square thumbnails, opens a detail screen on tap, and
 * offers a long-press menu to set an image as wallpaper or share it. onCreate sizes the thumbnails
 * from the display and attaches ThumbnailAdapter, whose view holders report taps to
 * openPhotoDetail and build menus whose group id picks the action and whose item id carries the
 * adapter position. The wallpaper action first needs WRITE_EXTERNAL_STORAGE, so the chosen
 * position is kept in selectedPosition until onRequestPermissionsResult can resume it.
 * setPhotoAsWallpaper copies the asset to public storage through exportPhoto, finds or creates its
 * MediaStore row and opens a "set as" chooser, writing through WallpaperManager when no chooser
 * can run. wallpaperPending is shared with the wallpaper-changed receiver so that the success
 * toast appears only for a write this activity started.
 */
package barcelona.fondos.wallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements ItemClickListener so that the adapter's view holders can call openPhotoDetail on this
 * activity without holding a direct reference to it.
 */
public class Gallery173163 extends AndromoActivity implements ItemClickListener {

    /**
     * Always true, so the share entry is always added and every view holder registers a context
     * menu listener.
     */
    private static final boolean canShare = true;
    /**
     * Read once when the class is initialised; when false the wallpaper menu entry is never added
     * and setPhotoAsWallpaper does nothing.
     */
    private static final boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();

    ThumbnailAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * -1 means not resolved yet; onCreate resolves it only while it still holds this value.
     */
    int toolbarColor = -1;

    /**
     * Set to 2 before a permission request so that onRequestPermissionsResult can match the result
     * in its case 2.
     */
    int permissionRequestCode;
    /**
     * Carries the chosen position across the permission request, whose result arrives later in a
     * separate callback.
     */
    private int selectedPosition;
    private int lastIndex = -1;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by the receiver,
     * so unrelated wallpaper changes show no toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Broadcast receiver used to listen for an event that indicates that the wallpaper has changed.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    /**
     * Pixel side of each square thumbnail, computed in onCreate from the display size.
     */
    private int itemSize = 0;

	private int columns = 0;
	/**
	 * 1 selects a grid with item spacing; 0 or any other value falls through to a vertical list.
	 */
	private int layoutType = 1;
	
    /*
     * Decides whether the parent activity can be reached.
     */
    private static AndromoActivity.NavigationHelper parentNavigator = new AndromoActivity.NavigationHelper();

    /**
     * Copies the asset at the given index into the public Pictures/FC Barcelona Fondos folder
     * under a name that does not collide, then asks the media scanner to index it. The result is
     * null for an empty path. A failed copy is logged and its partial file deleted, and the target
     * file Uri is still returned.
     */
    private Uri exportPhoto(int index, boolean wallpaper) {
        Uri imageURI = null;
        File imageFile = null;
        // Returns "" when the array entry at this index is empty, and the whole export is then
        // skipped.
        String photoPath = getPhotoPath(index);

        if (photoPath != "") {
            imageURI = Uri.parse(photoPath);
            if (imageURI != null) {
                String photoFileName = imageURI.getLastPathSegment();
                // The extension keeps its dot, so "a.jpg" gives ".jpg".
                String photoFileExtension = photoFileName.substring(photoFileName.lastIndexOf("."));
                // For wallpaper the base name becomes "wallpaper" and the extension is kept, so
                // repeated exports land as wallpaper.jpg, wallpaper1.jpg and so on once
                // buildUniqueFileUrl resolves the clashes.
                if (wallpaper) {
                    if (photoFileName == null || "".equals(photoFileName)) {
                        photoFileName = "wallpaper";
                        photoFileExtension = ".jpg";
                    } else {
                        photoFileExtension = photoFileName.substring(photoFileName.lastIndexOf("."));
                        photoFileName = "wallpaper";
                    }
                } else {
                    if (photoFileName == null || "".equals(photoFileName)) {
                        photoFileName = "image";
                        photoFileExtension = ".jpg";
                    }
                }

                File pictureFolder = null;
                // Uses the public Pictures directory API on FROYO (API 8) and later; older
                // releases build the same Pictures path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictureFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "FC Barcelona Fondos");
                } else {
                    pictureFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "FC Barcelona Fondos");
                }

                // Created on the first export; later exports reuse it.
                if (!pictureFolder.exists()) {
                    pictureFolder.mkdirs();
                }

                String externalImageUrl = pictureFolder.getAbsolutePath();
                if (externalImageUrl != null) {
                    externalImageUrl = this.buildUniqueFileUrl(externalImageUrl, photoFileName, photoFileExtension);
                }

                if (externalImageUrl != null) {
                    imageURI = Uri.parse(externalImageUrl);
                    if (imageURI != null)
                        imageFile = new File(imageURI.getPath());
                } else {
                    imageURI = null;
                }

                if (imageFile != null) {
                    try {
                        Gallery173163.copyAssetToFile(getResources().getAssets().openFd(photoPath), imageFile);
                        // The scan request is what lets the new file appear in MediaStore, which
                        // setPhotoAsWallpaper later queries by path.
                        this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", imageURI));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // Removes the partly written file so a broken image is not left in the
                        // public folder.
                        imageFile.delete();
                    }
                }
            }
        }

        return imageURI;
    }

    private static String buildUniqueFileUrl(String directory, String fileName, String extension) {
        // Create a file handle
        String finalFilename = fileName + extension;
        File file = new File(directory, finalFilename);

        int i = 0;
        while (file.exists())
        {
            i++;
            finalFilename = fileName + i + extension;
            file = new File(directory, finalFilename);
        }

        return "file://"+ directory + File.separator + finalFilename;
    }

    /**
     * Streams the asset into the target file in 8192-byte chunks. Errors are printed and rethrown
     * so that exportPhoto can delete the target, and the finally block closes whichever streams
     * were opened.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File targetFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            int read = -1;
            // read returns -1 at the end, and only the bytes actually read are written, because
            // the last chunk is usually shorter than the buffer.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Prefixes the gallery's asset folder to the entry from the photo_files array, and the index
     * must lie inside that array. Adapter positions index both this array and the adapter's
     * photo_index_files array, so entries are matched by order.
     */
    private String getPhotoPath(int index) {
        String photoPath = "";
        String[] photoFiles= this.getResources().getStringArray(R.array.Gallery173163_photo_files);
        if (!photoFiles[index].isEmpty())
            photoPath = "Gallery173163/gallery_854128_526938_173163/"+photoFiles[index];
        return photoPath;
    }

    /**
     * Registered in onCreate for ACTION_WALLPAPER_CHANGED, so it fires on every wallpaper change.
     * wallpaperPending limits the toast to changes this activity started, and clearing the flag
     * gives one toast per write.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }

    /**
     * Uses the "set as" chooser on GINGERBREAD (API 9) and later, or when DeviceHelper requires
     * it. Otherwise it writes the asset straight through WallpaperManager. Both paths do nothing
     * when canSetWallpaper is false or the path is empty.
     */
    private void setPhotoAsWallpaper(int index) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || DeviceHelper.requiresSetAsChooser()) {
            if (canSetWallpaper) {
                String photoPath = getPhotoPath(index);

                if (photoPath != "") {

                    // The chooser needs a MediaStore content Uri rather than an asset path, so the
                    // asset is first copied to public storage; canSetWallpaper is true here, so
                    // the copy is named "wallpaper".
                    Uri imageUri = exportPhoto(index, canSetWallpaper);
                    Uri contentUri = null;
                    File imageFile = new File(imageUri.getPath());
                    String filePath = imageFile.getAbsolutePath();

                    // Looks for a MediaStore row whose DATA column equals the exported file's
                    // absolute path; the scan broadcast sent by exportPhoto is asynchronous, so
                    // the row may not exist yet.
                    Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.ImageColumns._ID, }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{filePath}, null);

                    if (c != null && c.moveToFirst()) {
                        int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                    }
                    else {
                        // Without an existing row, a new one holding only the path is inserted,
                        // and only when the copy actually produced a file.
                        if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }

                    }
                    // Closed whether or not a row was found.
                    if (c != null) {
                        c.close();
                    }

                    if (contentUri != null) {

                        // ACTION_ATTACH_DATA with an image type lets the user pick an app that
                        // uses the image, and the flags grant that app access to the content Uri.
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // The chooser is started as a new task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        // Each call logs two events, one labelled with the asset path and one
                        // without a label.
                        Analytics.trackEvent("Photo", "Set picture as", photoPath);
                        Analytics.trackEvent("Photo", "Set picture as");

                        try {
                            startActivity(chooserIntent);
                        } catch (final ActivityNotFoundException ex) {

                            // Reached when startActivity finds no activity for the chooser. A
                            // device-specific fallback is used when DeviceHelper offers one;
                            // otherwise the asset is written directly.
                            if (DeviceHelper.hasWallpaperFallback()) {
                                DeviceHelper.openWallpaperFallback(this);
                            } else {
                                try {
                                    if (photoPath != "") {
                                        try {
                                            // Set before setStream, because the wallpaper-changed
                                            // broadcast must find the flag already true.
                                            wallpaperPending = true;
                                            // try-with-resources closes the asset stream even when
                                            // setStream throws.
                                            try (InputStream is = this.getResources().getAssets().open(photoPath)) {
                                                final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                wallpaperManager.setStream(is);
                                            }

                                            // Log wallpaper set as an event
                                            getActivityTitleForAnalytics();
                                            Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                                            Analytics.trackEvent("Photo", "Set as wallpaper");
                                        } catch (final IOException e) {
                                            // Cleared so that a later, unrelated wallpaper change
                                            // does not report success.
                                            wallpaperPending = false;

                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e) {

                                }
                            }

                        }
                    } else {
                        // Neither a found nor an inserted MediaStore row gave a content Uri, so
                        // the chooser cannot be offered.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {

            // Branch for releases before GINGERBREAD: no export or MediaStore row is made here,
            // and the asset stream goes straight to WallpaperManager.
            if (canSetWallpaper) {
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try {
                        wallpaperPending = true;
                        try (InputStream is = this.getResources().getAssets().open(photoPath)) {
                            // Load the image from assets and set it as the wallpaper
                            final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(is);
                        }

                        // Log wallpaper set as an event
                        getActivityTitleForAnalytics();
                        Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                    } catch (final IOException e) {
                        wallpaperPending = false;

                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public final void openPhotoDetail(final int selected) {
        try {
            Class detailClass = Class.forName("barcelona.fondos.wallpapers." + "Gallery173163" + "_Content");

            final Intent intent = new Intent(this, detailClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("index_position", selected);
            ActivityLauncher.start(this, intent);
        } catch (final ClassNotFoundException cnfe) {
        }
    }

    /**
     * Static, so it holds no reference to the activity; it reaches the activity only through the
     * ItemClickListener it is given. Item count and thumbnail paths come from the
     * photo_index_files array.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;

        private int itemWidth;
        private ItemClickListener clickListener;

        String[] photoFiles;
        int photoFilesArrayId = R.array.Gallery173163_photo_index_files;
        Resources resources;

        /**
         * imageSize is the square side that onCreate computes, handed to every view holder.
         */
        public ThumbnailAdapter(Context context, final int imageSize, ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            photoFiles = this.resources.getStringArray(photoFilesArrayId);
            itemWidth = imageSize;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        /**
         * The path is stored as the view's tag before the cache lookup. A cache hit sets the
         * drawable at once and clears the tag, while a miss leaves the tag holding the path that
         * was handed to the ImageLoadTask.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int index) {
            ThumbnailViewHolder vh = (ThumbnailViewHolder)viewHolder;

            if (vh != null && vh.thumbnail != null) {
                String photoPath = "Gallery173163/gallery_854128_526938_173163/" + photoFiles[index];
                ImageLoadTask task = new ImageLoadTask(vh.thumbnail, photoPath);
                vh.thumbnail.setTag(photoPath);
                final BitmapDrawable icon = imageCache.getBitmap(photoPath, task);
                if (icon != null) {
                    vh.thumbnail.setImageDrawable(icon);
                    vh.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(view, itemWidth, clickListener);
        }


        /**
         * Forwards taps to the listener and builds the long-press menu. Both use
         * getAdapterPosition, so they refer to the holder's current position.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            private ItemClickListener listener;
            ImageView thumbnail = null;

            public ThumbnailViewHolder(View itemView, int itemWidth, ItemClickListener clickCallback) {
                super(itemView);
                this.listener = clickCallback;
                itemView.setOnClickListener(this);

                // The context menu listener is attached only when at least one menu action is
                // enabled.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square of itemWidth by itemWidth pixels, so every cell matches the
                    // width onCreate computed.
                    LinearLayout.LayoutParams thumbnailLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                    thumbnail.setLayoutParams(thumbnailLayoutParams);
                }
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition gives RecyclerView.NO_POSITION (-1) while the holder is
                    // being removed or rebound, and that value is passed on unchanged.
                    final int selected = getAdapterPosition();

                    listener.openPhotoDetail(selected);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // The item id carries the position and the group id picks the action (1 for
                // wallpaper, 3 for share); onContextItemSelected reads both back. No entry uses
                // group 2.
                final int selected = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper) {
                    menu.add(1, selected, 0, R.string.photo_context_menu_wallpaper);
                }

                if (canShare) {
                    menu.add(3, selected, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        // Type label passed to analytics for this screen.
        return "Photo Index";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isParentReachable() {
        return parentNavigator.isParentReachable(this, "material");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        // The same string resource is also used as the toolbar title in onCreate.
        return getString(R.string.Gallery173163_activity_title);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position stored by the view holder, and NO_POSITION is handed
        // to the superclass untouched.
        final int selected = item.getItemId();

        if (selected == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                // Set as wallpaper
                if (canSetWallpaper) {
                    // Both values are stored before any request, because the permission result
                    // arrives in onRequestPermissionsResult rather than here.
                    permissionRequestCode = 2;
                    selectedPosition = selected;

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            String alertMessage = getString(R.string.file_save_permission_request);

                            // OK requests the permission with the stored code; Cancel does
                            // nothing, so the wallpaper is then not set.
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            //Yes button clicked
                                            ActivityCompat.requestPermissions(Gallery173163.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            //No button clicked
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(alertMessage).setPositiveButton(android.R.string.ok, dialogClickListener)
                                    .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();

                        } else {

                            // No explanation needed, we can request the permission.

                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    } else {
                        // The permission is already granted, so the wallpaper is set right away
                        // with the stored position.
                        setPhotoAsWallpaper(selectedPosition);
                    }
                }
                return true;
            // No menu entry uses group 2, so this only consumes the event.
            case 2:
                // Set as image
                return true;
            case 3:
                // Share photo
                if (canShare) {
                    Intent intent = null;
                    if (canShare) {

                        // Sharing sends a content Uri under the app's FileAssetProvider authority
                        // followed by the asset path, so no export or permission request happens
                        // on this path.
                        intent = new Intent(
                                android.content.Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String photoPath = getPhotoPath(selected);
                        if (photoPath != "") {
                            intent.putExtra(
                                    Intent.EXTRA_STREAM,
                                    android.net.Uri.parse("content://barcelona.fondos.wallpapers.provider.FileAssetProvider/" + photoPath));

                            intent = Intent.createChooser(
                                    intent, getString(R.string.share_using));
                        } else {
                            // An empty path leaves nothing to share, so no chooser is started.
                            intent = null;
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;
        }


        return super.onContextItemSelected(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle state) {
        super.onCreate(state);

        // Register wallpaper change receiver
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, giving one registration per activity
        // instance.
        registerReceiver(wallpaperChangeReceiver, filter);

		// Get the toolbar colour
		if (toolbarColor == -1) {
			toolbarColor = ColorResolver.resolve(this);
        }

        this.setToolbarTitle(R.string.Gallery173163_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();

            // The side is a third of the smaller screen dimension; the column count is then
            // rounded up and the side recomputed so that a row fills the width exactly. For
            // 800x1280: min(266,426)=266, 800/266=3 columns, 3<3.0075 gives 4, side 800/4=200. For
            // 1080x1920 the side is 360 with exactly 3 columns.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Calculate optimum number of columns using the desired thumbnail size:
            columns = display.getWidth()/itemSize;
            // Adjust the thumbnail size (by round-robin on the screen width):
            if (columns < ((double) display.getWidth()/itemSize))
                columns++;
            itemSize = display.getWidth()/columns;

            recyclerView.setHasFixedSize(true);
            // default sits with case 0, so any value other than 1 gives a vertical list.
            switch(layoutType) {
                default:
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columns);
                    break;
            }

            // Set the layout manager
            recyclerView.setLayoutManager(layoutManager);

            // Set the adapter giving it the number of items
            adapter = new ThumbnailAdapter(this, itemSize, this);

			// Spacing is added only for the grid layout.
			if (layoutType == 1) {
				// Set item spacing
				recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
			}

            recyclerView.setAdapter(adapter);

        }

        // Content ads are requested here and again in onDelayedAdLoad.
        AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clean up the receiver
        unregisterReceiver(this.wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 2 matches the request made from the wallpaper menu action.
        switch (requestCode) {
            case 2: { // Set as wallpaper

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setPhotoAsWallpaper(selectedPosition);
                }

                return;
            }

            default:
                // Results for any other request code are handed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setContentView() {
        // Supplies the layout that holds the R.id.recycler and R.id.contentAdLayout views looked
        // up in onCreate.
        setContentView(R.layout.photo_index_main);
    }

}
