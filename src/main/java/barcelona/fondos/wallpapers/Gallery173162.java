/*
 * Presents a grid of bundled asset photos and lets the user open one, set it as wallpaper, or
 * share it. The nested adapter reads thumbnail names from a string array and binds each holder;
 * holder clicks call back into the activity through the ItemClickListener interface. Long-press
 * menus encode the action as the group id and the adapter position as the item id, and
 * onContextItemSelected decodes both. Setting a wallpaper first passes a storage-permission check,
 * may resume in onRequestPermissionsResult via pendingPosition, then either streams the asset
 * straight to WallpaperManager or copies it to Pictures and offers an ATTACH_DATA chooser.
 */
package barcelona.fondos.wallpapers;

import android.Manifest.permission;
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
 * Acts as its own ItemClickListener, so the adapter's holders route taps back to openPhotoDetail
 * here.
 */
public class Gallery173162 extends AndromoActivity implements ItemClickListener {
    /**
     * Request code reused by the rationale dialog's OK button; onContextItemSelected sets it to 2
     * so the result lands in the case 2 branch of onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Position saved before a permission request so the wallpaper action can resume on the same
     * photo once the result callback arrives.
     */
    private int pendingPosition;
    /**
     * Static so the static nested holder can read these switches when deciding whether to offer a
     * context menu at all.
     */
    private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();

    /**
     * Shared across instances; used only by isParentReachable.
     */
    private static AndromoActivity.NavigationHelper parentNavigator = new AndromoActivity.NavigationHelper();


    /**
     * Binds one square thumbnail per entry of the index string array; item count is that array's
     * length, so the resource alone decides how many cells the grid shows.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ItemClickListener itemClickListener;
        private int thumbnailSize;
        Resources resources;
        String[] photoFiles;
        private ImageCache imageCache = null;
        /**
         * Index array of thumbnail file names, distinct from the full-size array that getPhotoPath
         * reads; both are indexed by the same adapter position, so they must list photos in the
         * same order.
         */
        int photoFilesArrayId = R.array.Gallery173162_photo_index_files;

        /**
         * The size passed in becomes both width and height of every thumbnail, and the listener is
         * handed to each holder created later.
         */
        public ThumbnailAdapter(Context context, int size, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            thumbnailSize = size;
            itemClickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Holds one grid cell and turns taps into openPhotoDetail calls and long-presses into a
         * menu of wallpaper and share entries.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private ItemClickListener clickListener;
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView, int size, ItemClickListener listener) {
                super(itemView);

                clickListener = listener;

                itemView.setOnClickListener(this);

                // When both actions are switched off no context-menu listener is attached, so a
                // long-press shows nothing.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                // The ImageView gets LinearLayout params of size by size, which makes every cell
                // square; a layout without the thumbnail id skips this silently.
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View v) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
                // changing, and that value is passed through unchanged.
                if (clickListener != null) {
                    int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The same position is stored as the item id of every entry, and the group id
                // (WALLPAPER or SHARE) tells the handler which action was picked.
                final int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // The item id carries the position read back in onContextItemSelected.
                    menu.add(WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(SHARE, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only ThumbnailHolder instances are created by onCreateViewHolder, so the cast
            // matches every holder this adapter receives.
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // Thumbnail names are relative to a fixed asset folder; the same prefix is used by
                // getPhotoPath for full-size files.
                String path = "Gallery173162/gallery_854128_526938_173162/" + photoFiles[position];

                ImageLoadTask loadTask = new ImageLoadTask(thumbnailHolder.thumbnail, path);
                // The path is stored as the view's tag while the image is pending; a cache hit
                // below sets the drawable at once and clears the tag again.
                thumbnailHolder.thumbnail.setTag(path);

                // The cache is given the load task along with the path, so a miss returns null
                // here and the view keeps its tag.
                BitmapDrawable loadedImage = imageCache.getBitmap(path, loadTask);
                if (loadedImage != null) {
                    // If we were able to get a Bitmap we can just set it right away
                    thumbnailHolder.thumbnail.setImageDrawable(loadedImage);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the cell without attaching it, since RecyclerView attaches it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbnailSize, itemClickListener);
        }
    }

    protected RecyclerView.LayoutManager layoutManager;


    ThumbnailAdapter adapter;
    protected RecyclerView recyclerView;


    private Uri copyToPictures(int position, boolean asWallpaper) {
        Uri copiedUri = null;
        File destinationFile = null;
        // An empty string from getPhotoPath means the position has no full-size file, and nothing
        // is copied.
        String assetFileName = getPhotoPath(position);

        if (assetFileName != "") {
            Uri fileAssetUri = Uri.parse(assetFileName);
            if (fileAssetUri != null) {
                String originalFileName = fileAssetUri.getLastPathSegment();
                // The suffix keeps the dot, e.g. "photo12.jpg" gives ".jpg".
                String suffix = originalFileName.substring(originalFileName.lastIndexOf("."));
                String baseName = "image";

                // For wallpapers the base name is replaced by "wallpaper" while keeping the
                // original extension, so "photo12.jpg" becomes "wallpaper.jpg", or
                // "wallpaper1.jpg" if that name is taken.
                if (asWallpaper) {
                    baseName = "wallpaper";
                    if (originalFileName != null && !"".equals(originalFileName)) {
                        suffix = originalFileName.substring(originalFileName.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        // Set a default filename/extension just in case the asset path value is empty
                        baseName = "wallpaper";
                        suffix = ".jpg";
                    }
                } else {
                    if (originalFileName != null && !"".equals(originalFileName)) {
                        baseName = originalFileName;
                    } else {
                        // Set a default filename/extension just in case the asset path value is empty
                        baseName = "image";
                        suffix = ".jpg";
                    }
                }

                File outputDirectory = null;
                // From FROYO the public Pictures directory is asked for directly; older releases
                // build the same location by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "FC Barcelona Fondos");
                } else {
                    outputDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "FC Barcelona Fondos");
                }

                // mkdirs creates any missing parents; its result is not checked, so a failure
                // shows up later as an IOException while copying.
                if (!outputDirectory.exists()) {
                    outputDirectory.mkdirs();
                }

                String newExternalPath = outputDirectory.getAbsolutePath();
                if (newExternalPath != null) {
                    newExternalPath = uniqueFilePath(newExternalPath, baseName, suffix);
                }

                if (newExternalPath != null) {
                    Uri externalUri = Uri.parse(newExternalPath);
                    if (externalUri != null) {
                        destinationFile = new File(externalUri.getPath());
                        copiedUri = externalUri;
                    }
                }

                if (destinationFile != null) {
                    try {
                        AssetFileDescriptor fd = getResources().getAssets().openFd(assetFileName);
                        // If we have a valid file path/descriptor, copy the asset file to it
                        copyAsset(fd, destinationFile);

                        // Explicitly notify that there is a new file in the Pictures folder so the Gallery
                        // can pick it up
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copiedUri);
                        sendBroadcast(intent);

                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes a partly written file so a later call does not find it and skip
                        // to a numbered name.
                        destinationFile.delete();
                    }
                }
            }
        }

        return copiedUri;
    }

    private static String uniqueFilePath(String parentDirectoryPath, String fileNameBase, String fileNameSuffix) {
        String fileName = fileNameBase + fileNameSuffix;
        File baseFile = new File(parentDirectoryPath, fileName);

        int suffix = 0;
        // Each exists check runs against the disk, so two callers racing could both pick the same
        // free name.
        while (baseFile.exists()) {
            fileName = fileNameBase + (++suffix) + fileNameSuffix;
            baseFile = new File(parentDirectoryPath, fileName);
        }

        return "file://" + parentDirectoryPath + File.separator + fileName;
    }

    /**
     * Streams an asset into a destination file in 8 KB chunks, closing both streams whether or not
     * the copy succeeds, and passes any IOException on to the caller.
     */
    private static void copyAsset(AssetFileDescriptor fd, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            int bytesRead;
            // read returns -1 only at end of stream; a short read writes just bytesRead bytes, so
            // the last partial buffer is not padded.
            while ((bytesRead = in.read(buf)) != -1) {
                out.write(buf, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed in the finally block; closing the output also flushes its
            // buffer, so the file is complete only once this block finishes.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to the full-size asset path under the gallery folder, or to "" when the
     * array entry is blank; a position past the end of the full-size array throws.
     */
    private String getPhotoPath(int position) {
        String result = "";
        // Reads the full-size list, not the thumbnail list the adapter uses.
        String[] assetFiles = getResources().getStringArray(R.array.Gallery173162_photo_files);
        String assetFile = assetFiles[position];
        if (!assetFile.isEmpty()) {
            assetFile = "Gallery173162/gallery_854128_526938_173162/" + assetFile;
            return assetFile;
        } else {
            return result;
        }
    }

    /**
     * Sets a photo as wallpaper by one of two routes: on releases before GINGERBREAD (unless the
     * device helper demands a chooser) the asset is streamed straight into WallpaperManager;
     * otherwise it is copied to Pictures, given a MediaStore content URI, and offered through an
     * ATTACH_DATA chooser.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceHelper.requiresSetAsChooser()) {
                // Older devices set the wallpaper directly from the asset
                String assetFilePathString = getPhotoPath(position);
                if (assetFilePathString != "") {
                    try {
                        // Set before writing so that the ACTION_WALLPAPER_CHANGED broadcast this
                        // write triggers is recognised as user-initiated and shows the success
                        // toast.
                        wallpaperChangePending = true;
                        // The asset stream is closed by try-with-resources once setStream has read
                        // it.
                        try (InputStream imageStream = getResources().getAssets().open(assetFilePathString)) {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(imageStream);
                        }

                        getActivityTitleForAnalytics();
                        Analytics.trackEvent("Photo", "Set as wallpaper", assetFilePathString);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        // No change will arrive after a failed write, so the flag is cleared to
                        // keep a later unrelated wallpaper change from showing a success toast.
                        wallpaperChangePending = false;

                        // Display a Toast message to notify the user of the error
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }

            if (wallpaperEnabled) {
                String assetFilePathString = getPhotoPath(position);

                if (assetFilePathString != "") {
                    // Passes true as asWallpaper because this branch runs only while
                    // wallpaperEnabled is true, so the copy is named wallpaper, wallpaper1 and so
                    // on.
                    Uri assetPictureUri = copyToPictures(position, wallpaperEnabled);

                    // The asset is copied into external storage so that a MediaStore.Images content URI
                    // can be found or created for it and handed to the ATTACH_DATA chooser.
                    Uri newContentUri = null;
                    String selectedFilePath = assetPictureUri.getPath();
                    File f = new File(selectedFilePath);

                    // Try to find a content:// URI based on the actual picture path
                    String filePath = f.getAbsolutePath();
                    // Looks up an existing MediaStore row whose DATA column equals the copied
                    // file's absolute path.
                    Cursor mediaStoreCursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{ MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{ filePath }, null
                    );

                    // A matching row is reused by appending its _ID to the images content URI,
                    // e.g. id 42 gives EXTERNAL_CONTENT_URI/42.
                    if ((mediaStoreCursor != null) && mediaStoreCursor.moveToFirst()) {
                        int id = mediaStoreCursor.getInt(mediaStoreCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        newContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (f.exists()) {
                        ContentValues newContentValues = new ContentValues();
                        newContentValues.put(MediaStore.Images.Media.DATA, filePath);
                        newContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newContentValues);
                    }
                    if (mediaStoreCursor != null) {
                        mediaStoreCursor.close();
                    }

                    // Without a content URI no chooser can be built, and the else branch reports
                    // failure.
                    if (newContentUri != null) {
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        wallpaperIntent.setDataAndType(newContentUri, "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        // Both grant flags let whichever app the user picks read the image through
                        // the content URI.
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chosen wallpaper app start in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        Analytics.trackEvent("Photo", "Set picture as", assetFilePathString);
                        // Also call it without the label, for root event tracking
                        Analytics.trackEvent("Photo", "Set picture as");

                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // When no activity accepts the chooser, a device-specific fallback is
                            // tried first, and only without one is the asset written directly as
                            // in the older-release path.
                            if (DeviceHelper.hasWallpaperFallback()) {
                                DeviceHelper.openWallpaperFallback(this);
                                return;
                            }

                            // No activity handles the chooser, so set the wallpaper directly
                            try {
                                if (assetFilePathString != "") {
                                    try {
                                        wallpaperChangePending = true;
                                        try (InputStream imageStream = getResources().getAssets().open(assetFilePathString)) {
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            wallpaperManager.setStream(imageStream);
                                        }

                                        getActivityTitleForAnalytics();
                                        Analytics.trackEvent("Photo", "Set as wallpaper", assetFilePathString);
                                        Analytics.trackEvent("Photo", "Set as wallpaper");
                                    } catch (IOException e1) {
                                        wallpaperChangePending = false;

                                        // Display a Toast message to notify the user of the error
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e1) {
                            }
                        }
                    } else {
                        // Reached when the MediaStore lookup and insert both produced no URI.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * True only between a user-started direct wallpaper write and the next
     * ACTION_WALLPAPER_CHANGED broadcast.
     */
    private boolean wallpaperChangePending = false;

    /**
     * Shows a success toast once per pending change and clears the flag, so changes made elsewhere
     * produce no toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Display a success toast message only when initiated by user (if that was the case)
            if (wallpaperChangePending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperChangePending = false;
            }
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();

    /** @category Layout configuration */
    private int thumbnailSize = 0;

    /** @category Layout configuration */
    private int spanCount = 0;

    /** @category Layout configuration */
    private int layoutMode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperChangeIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangedReceiver, wallpaperChangeIntentFilter);

        // -1 marks the color as not yet resolved.
        if (toolbarColor == -1) {
            toolbarColor = ColorResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery173162_activity_title);

        // The rest of the grid setup is skipped when the layout has no recycler view.
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            // Size the thumbnails from a third of the smaller screen dimension
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            @SuppressWarnings("deprecation")
            int minDimension = (display.getWidth() <= display.getHeight()) ? display.getWidth() / 3 : display.getHeight() / 3;
            // Columns are width divided by that size, rounded up: 1080/360 gives 3, while
            // landscape 1920x1080 gives 1920/360 = 5 (5.33), bumped to 6.
            spanCount = display.getWidth() / minDimension;
            if (spanCount < (double) display.getWidth() / minDimension) spanCount++;

            // Spreads the full width over the columns, so the landscape example gets 1920/6 =
            // 320-pixel thumbnails and portrait keeps 360.
            thumbnailSize = display.getWidth() / spanCount;


            recyclerView.setHasFixedSize(true);


            // Mode 1, the default field value, gives a grid with spanCount columns; 0 or any other
            // value falls back to a single-column list.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);


            adapter = new ThumbnailAdapter(this, thumbnailSize, this);


            // Spacing is added only for the grid layout.
            if (layoutMode == 1)
            {
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0f));
            }


            recyclerView.setAdapter(adapter);
        }

        // Loads a content ad into the layout slot after the grid is set up.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, contentAdLayout);
    }

    /**
     * Repeats the same ad load into the same slot when the base activity signals a delayed load.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, contentAdLayout);
    }

    /**
     * Supplies the layout that onCreate then searches for the recycler and ad views.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Delegates to the shared navigation helper with the fixed "material" argument.
     */
    @Override
    protected boolean isParentReachable() {
        return parentNavigator.isParentReachable(this, "material");
    }

    /**
     * Class names read from a string array resource, for the base activity's parent handling.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }


    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fixed category string reported to the base activity's analytics.
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery173162_activity_title);
    }

    /**
     * Opens the detail screen for the tapped position, loading the detail class by name; if that
     * class is absent the tap does nothing.
     */
    @Override
    public final void openPhotoDetail(int position) {
        Intent intent;
        try {
            Class<?> detailClass = Class.forName("barcelona.fondos.wallpapers.Gallery173162_Content");
            intent = new Intent(this, detailClass);
            // CLEAR_TOP reuses a detail activity already on the back stack instead of stacking
            // another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The detail screen reads the tapped grid position from this extra.
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Only request code 2 is handled here; it resumes the wallpaper action for pendingPosition
     * when the first permission was granted, and other codes go to the base activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If the request is cancelled, the result array is empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private int selectedPosition = -1;

    /**
     * Group ids for context-menu entries; the holder adds only WALLPAPER and SHARE entries.
     */
    private static final int WALLPAPER = 1;
    private static final int COPY = 2;
    private static final int SHARE = 3;
    /**
     * Toolbar color, resolved in onCreate when it is still the -1 sentinel.
     */
    int toolbarColor = -1;

    /**
     * Decodes a context-menu choice: the item id is the adapter position and the group id is the
     * action, as encoded in ThumbnailHolder.onCreateContextMenu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        String assetFilePathString = "";
        // NO_POSITION means the holder was detached when the menu was built, so the choice is
        // handed to the base activity instead.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case WALLPAPER:
                if (wallpaperEnabled) {
                    // Stored before any request so both the dialog path and the result callback
                    // know which request code and photo to use.
                    permissionRequestCode = 2;
                    pendingPosition = position;
                    // Check if we have write permission
                    int permissionCheck = ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE);

                    // Without write permission the copy to Pictures would fail, so permission is
                    // asked for first; with it already granted the action runs at once.
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // When the system advises a rationale, a dialog explains first and only
                        // its OK button sends the request; Cancel just dismisses it.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int button) {
                                    switch (button) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery173162.this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                            alertDialogBuilder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                            // Consume; the permission result callback continues the request
                        } else {
                            // Request
                            ActivityCompat.requestPermissions(this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        setAsWallpaper(pendingPosition);
                    }
                }
                // Returns true in every wallpaper case, including while the permission prompt is
                // still pending.
                return true;
            case SHARE:
                if (shareEnabled) {
                    Intent sendIntent = null;

                    if (shareEnabled) {
                        sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);

                        // The type is fixed to JPEG whatever the asset's real extension.
                        sendIntent.setType("image/jpeg");

                        assetFilePathString = getPhotoPath(position);
                        if (assetFilePathString != "") {
                            // Builds a content URI from the provider authority followed by the
                            // asset path, so receiving apps read the file through the provider
                            // rather than from storage.
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://barcelona.fondos.wallpapers.provider.FileAssetProvider/" + assetFilePathString));
                            sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        } else {
                            sendIntent = null;
                        }
                    }
                    // A blank asset path leaves the intent null and nothing is started, but the
                    // selection still counts as handled.
                    if (sendIntent != null) {
                        startActivity(sendIntent);

                        return true;
                    }
                }
                return true;
            // Consumed without any action.
            case COPY:
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }
}
