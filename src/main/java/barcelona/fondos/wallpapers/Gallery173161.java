/*
 * Shows the bundled asset photos as a grid of square thumbnails. Tapping a thumbnail opens a
 * detail screen, and a long press opens a context menu for setting the photo as wallpaper or
 * sharing it. PhotoAdapter fills the grid from a string array and loads images through a shared
 * ImageCache. ThumbnailHolder sends taps back to the activity through ItemClickListener and builds
 * the menu, using the group id as the action code and the item id as the adapter position, which
 * onContextItemSelected reads back. Setting a wallpaper needs write-storage permission first, so
 * the chosen position is stored in selectedPosition until the permission result arrives.
 */
package barcelona.fondos.wallpapers;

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

/**
 * Implements ItemClickListener so each ThumbnailHolder can call openPhotoDetail on this activity
 * without holding a typed reference to it.
 */
public class Gallery173161 extends AndromoActivity implements ItemClickListener {
    /**
     * Static, so one helper is shared by every instance; only isParentReachable uses it.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
    /**
     * Evaluated once when the class loads. ThumbnailHolder, onCreateContextMenu and
     * onContextItemSelected all read it, so the menu entries and their handling stay in step.
     */
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    /**
     * Nothing in this class assigns it, so the share entry is always added to the menu.
     */
    private static boolean canShare = true;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    Gallery173161.PhotoAdapter adapter;
    /**
     * Set to 2 before a permission request; the rationale dialog's listener reads it back as the
     * request code.
     */
    int permissionRequestCode;
    /**
     * As an int, 0xFFFFFFFF equals -1, so the check in onCreate matches and the colour is replaced
     * by ColorResolver's value.
     */
    int toolbarColor = 0xFFFFFFFF;
    private int pendingPosition = -1;
    /**
     * True from the start of a WallpaperManager.setStream attempt until that attempt fails or a
     * WALLPAPER_CHANGED broadcast arrives. The receiver uses it so that only changes started here
     * produce a success toast.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Created together with the activity; registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new Gallery173161.WallpaperSetReceiver();
    /**
     * Side length in pixels of each square cell, computed in onCreate from the display size.
     */
    private int thumbnailWidth = 0;
    private int columnCount = 0;
    /**
     * 0 selects a linear list, 1 a grid, and any other value a linear list; it starts at 1, so the
     * grid is used.
     */
    private int layoutMode = 1;
    /**
     * Adapter position of the photo picked for wallpaper. It is kept across the permission request
     * so onRequestPermissionsResult can continue with the same photo.
     */
    private int selectedPosition;

    private Uri exportPhotoToStorage(int position, boolean asWallpaper) {
        String photoPath = this.getPhotoPath(position);
        if(photoPath != "") {
            Uri resultUri = null;
            // The asset path is relative, such as folder/pic.png, and getLastPathSegment yields
            // pic.png.
            Uri photoUri = Uri.parse(photoPath);
            if(null != photoUri) {
                String exportedName = photoUri.getLastPathSegment();
                // The extension keeps its dot: for pic.png, lastIndexOf finds the dot and ext
                // becomes .png.
                String ext = exportedName.substring(exportedName.lastIndexOf("."));
                if(asWallpaper) {
                    if(null == exportedName || "".equals(exportedName)) {
                        exportedName = "wallpaper";
                        ext = ".jpg";
                    }

                    else {
                        // Wallpaper exports keep the source extension but use a fixed base name,
                        // so repeated exports produce wallpaper.png, then wallpaper1.png, and so
                        // on.
                        ext = exportedName.substring(exportedName.lastIndexOf("."));
                        exportedName = "wallpaper";
                    }

                }

                else {
                    if(null == exportedName || "".equals(exportedName)) {
                        exportedName = "image";
                        ext = ".jpg";
                    }

                }

                File saveDir = null;
                // On FROYO and later the platform's public Pictures directory is used; older
                // builds build the same location by hand from the external storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "FC Barcelona Fondos");
                }

                else {
                    saveDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "FC Barcelona Fondos");
                }

                // Creates any missing parent folders. If this fails, opening the output stream
                // throws, and the catch below handles it.
                if(!saveDir.exists()) {
                    saveDir.mkdirs();
                }

                String exportedFileUrl = saveDir.getAbsolutePath();
                if(null != exportedFileUrl) {
                    exportedFileUrl = buildUniqueFileUrl(exportedFileUrl, exportedName, ext);
                }

                if(null != exportedFileUrl) {
                    resultUri = Uri.parse(exportedFileUrl);
                }

                File destinationFile = null;
                if(null != resultUri) {
                    destinationFile = new File(resultUri.getPath());
                }

                if(null != destinationFile) {
                    try {
                        // openFd works only for assets stored uncompressed in the package; for any
                        // other asset it throws, and the catch deletes the file.
                        copyAssetToFile(this.getResources().getAssets().openFd(photoPath), destinationFile);
                        // The scan runs asynchronously, so the MediaStore query in
                        // setPhotoAsWallpaper may not find the file yet; the insert branch there
                        // covers that case.
                        this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", resultUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        destinationFile.delete();
                    }
                }

                return resultUri;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    // Appends a counter to the name until no file with that name exists in the directory.
    private static String buildUniqueFileUrl(String directory, String baseName, String extension) {
        // The first try has no number, so the counter starts at 1 in names. Example: with
        // wallpaper.jpg and wallpaper1.jpg already present, the loop checks wallpaper1.jpg and
        // then settles on wallpaper2.jpg.
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int counter = 0;
        while(file.exists()) {
            counter++;
            fileName = baseName + counter + extension;
            file = new File(directory, fileName);
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Streams the asset into dstFile in 8 KB chunks, then closes both streams in finally. An
     * IOException from the copy is logged and rethrown. An IOException from close is also
     * rethrown, and it replaces any exception the copy threw.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File dstFile) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(dstFile));

            while(true) {
                // read returns up to 8192 bytes per call and -1 at end of stream, which ends the
                // loop.
                int bytesRead = inputStream.read(buffer);
                if(bytesRead == -1) {
                    break;
                }

                // Only bytesRead bytes are written, so leftover bytes from an earlier, fuller read
                // are never copied.
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(null != inputStream) {
                    inputStream.close();
                }

                if(null != outputStream) {
                    outputStream.close();
                }
            } catch (IOException closeError) {
                closeError.printStackTrace();
                throw closeError;
            }

        }

    }

    /**
     * Returns the asset-relative path for index, or "" when that array entry is empty; callers
     * treat "" as no photo. The grid is built from photo_index_files, but this method indexes
     * photo_files with the same position, so both arrays must list the photos in the same order
     * and length.
     */
    private String getPhotoPath(int index) {
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery173161_photo_files);
        return !photoFiles[index].isEmpty() ? "Gallery173161/gallery_854128_526938_173161/" + photoFiles[index] : "";
    }

    /**
     * Does nothing when canSetWallpaper is false. Otherwise it takes one of two routes: it writes
     * the asset directly with WallpaperManager, or it exports the asset to storage and offers it
     * to other apps through an ATTACH_DATA chooser.
     */
    private void setPhotoAsWallpaper(int photoIndex) {
        if(canSetWallpaper) {
            // Older platforms set the wallpaper directly unless a chooser is preferred.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceHelper.requiresSetAsChooser()) {
                String photoPath = this.getPhotoPath(photoIndex);
                if(photoPath != "") {
                    try {
                        // Set before setStream because the WALLPAPER_CHANGED broadcast may arrive
                        // while the call is still running; a failure clears it again in the catch.
                        this.wallpaperSetPending = true;
                        // try-with-resources closes the asset stream even when setStream throws.
                        try (InputStream stream = this.getResources().getAssets().open(photoPath)) {
                            WallpaperManager wm = WallpaperManager.getInstance(this);
                            wm.setStream(stream);
                        }
                        this.getActivityTitleForAnalytics();
                        // Two events are logged: one that names the photo path and one without it.
                        Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                // Returns so that the chooser route below does not run as well.
                return;
            }

            if(canSetWallpaper) {
                String photoPath = this.getPhotoPath(photoIndex);
                if(photoPath != "") {
                    // canSetWallpaper is true here, so the export uses the fixed wallpaper base
                    // name.
                    Uri exportedUri = this.exportPhotoToStorage(photoIndex, canSetWallpaper);
                    File exportedFile = new File(exportedUri.getPath());
                    String filePath = exportedFile.getAbsolutePath();
                    Uri photoUri = null;
                    // Looks for a MediaStore row whose _data column equals the exported absolute
                    // path. If a row is found, a content Uri is built from its _id, for example
                    // EXTERNAL_CONTENT_URI/42.
                    Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
                    if(cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if(exportedFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", filePath);
                        photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if(cursor != null) {
                        cursor.close();
                    }

                    if(null != photoUri) {
                        // ATTACH_DATA asks the user to pick an app that can use the image. The
                        // read and write grants let that app open the content Uri.
                        Intent attachIntent = new Intent("android.intent.action.ATTACH_DATA");
                        attachIntent.setDataAndType(photoUri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getActivityTitleForAnalytics();
                        Analytics.trackEvent("Photo", "Set picture as", photoPath);
                        Analytics.trackEvent("Photo", "Set picture as");

                        try {
                            this.startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            if(DeviceHelper.hasWallpaperFallback()) {
                                DeviceHelper.openWallpaperFallback(this);
                            } else {
                                try {
                                    if(photoPath != "") {
                                        try {
                                            this.wallpaperSetPending = true;
                                            try (InputStream stream = this.getResources().getAssets().open(photoPath)) {
                                                WallpaperManager wm = WallpaperManager.getInstance(this);
                                                wm.setStream(stream);
                                            }
                                            this.getActivityTitleForAnalytics();
                                            Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                                            Analytics.trackEvent("Photo", "Set as wallpaper");
                                        } catch (IOException ioError) {
                                            this.wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    ;
                                }
                            }
                        }
                    } else {
                        // Shown when the exported file could neither be found in MediaStore nor
                        // inserted.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

    }

    @Override
    public final void openPhotoDetail(int position) {
        try {
            Class contentClass = Class.forName("barcelona.fondos.wallpapers.Gallery173161_Content");
            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
            ;
        }

    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery173161_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if(itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        } else {
            switch(item.getGroupId()) {
                case 1:
                    if(!canSetWallpaper) {
                        return true;
                    }

                    // Request code 2 matches the case handled in onRequestPermissionsResult.
                    this.permissionRequestCode = 2;
                    this.selectedPosition = itemId;
                    // Without permission, the method asks for it and stops here; the wallpaper is
                    // set later in onRequestPermissionsResult using selectedPosition.
                    if(ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        // The platform returns true here after the user has denied the permission
                        // once, so an explanation dialog is shown before asking again.
                        if(ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            String message = this.getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button requests the permission. Cancel
                                    // leaves the wallpaper unset.
                                    switch(which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery173161.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery173161.this.permissionRequestCode);
                                        default:
                                    }
                                }
                            };
                            (new AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                        }
                        break;
                    }

                    this.setPhotoAsWallpaper(this.selectedPosition);
                    break;
                // ThumbnailHolder adds only groups 1 and 3, so group 2 is consumed without any
                // action.
                case 2:
                    break;
                case 3:
                    if(!canShare) {
                        return true;
                    }

                    Intent intent = null;
                    if(canShare) {
                        Intent shareIntent = new Intent("android.intent.action.SEND");
                        shareIntent.setType("image/jpeg");
                        String photoPath = this.getPhotoPath(itemId);
                        if(photoPath != "") {
                            // The stream extra points at a content Uri whose path is the asset
                            // path, so the receiving app reads the image through that provider
                            // rather than from a file.
                            shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://barcelona.fondos.wallpapers.provider.FileAssetProvider/" + photoPath));
                            intent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }

                    if(null != intent) {
                        this.startActivity(intent);
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            // Returning true marks the menu item as handled so the superclass does not process it
            // again.
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        this.registerReceiver(this.wallpaperReceiver, intentFilter);
        if(this.toolbarColor == -1) {
            this.toolbarColor = ColorResolver.resolve(this);
        }

        this.setToolbarTitle(R.string.Gallery173161_activity_title);
        this.recyclerView = this.findViewById(R.id.recycler);
        if(null != this.recyclerView) {
            // "window" is the value of Context.WINDOW_SERVICE.
            WindowManager manager = (WindowManager)this.getSystemService("window");
            Display display = manager.getDefaultDisplay();
            this.thumbnailWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / this.thumbnailWidth;
            // Integer division rounds down; comparing against the double quotient adds a column
            // whenever there was a remainder, so cells shrink instead of leaving a gap.
            if(this.columnCount < (double)display.getWidth() / this.thumbnailWidth) {
                ++this.columnCount;
            }

            this.thumbnailWidth = display.getWidth() / this.columnCount;
            // Item changes never resize the RecyclerView itself, which lets it skip full layout
            // passes.
            this.recyclerView.setHasFixedSize(true);
            switch(this.layoutMode) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }

            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new Gallery173161.PhotoAdapter(this, this.thumbnailWidth, this);
            // Only the grid layout, mode 1, gets spacing between cells.
            if(this.layoutMode == 1) {
                // Only the grid layout gets spacing; the 4.0F value is passed to SpacingDecoration
                // as is.
                this.recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }

            this.recyclerView.setAdapter(this.adapter);
        }

        LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the content ad again when the superclass reports a delayed ad load.
        LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        this.unregisterReceiver(this.wallpaperReceiver);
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 2:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setPhotoAsWallpaper(this.selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // onCreate looks up recycler and contentAdLayout in this layout; if recycler is missing,
        // the grid setup is skipped.
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Declared static, so it holds only the inflater, resources, cache and listener handed to it.
     * Its item count is the number of entries in photo_index_files, and each cell is a square of
     * thumbnailSize pixels.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        int photoIndexRes = R.array.Gallery173161_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private int thumbnailSize;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            // A shared cache instance, so thumbnails loaded once can be reused across binds.
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            // Read once at construction; later changes to the resource are not seen.
            this.photoFiles = this.resources.getStringArray(this.photoIndexRes);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int listPosition) {
            Gallery173161.PhotoAdapter.ThumbnailHolder thumbnailHolder = (Gallery173161.PhotoAdapter.ThumbnailHolder)holder;
            if(null != thumbnailHolder && null != thumbnailHolder.thumbnail) {
                // Uses the same folder prefix as getPhotoPath, but takes the file name from
                // photo_index_files.
                String imagePath = "Gallery173161/gallery_854128_526938_173161/" + this.photoFiles[listPosition];
                ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, imagePath);
                // The tag records which path this view is waiting for. When the cache returns a
                // drawable right away, it is set at once and the tag is cleared. On a miss, the
                // task goes to the cache and the tag stays set.
                thumbnailHolder.thumbnail.setTag(imagePath);
                BitmapDrawable cachedDrawable = this.imageCache.getBitmap(imagePath, task);
                if(null != cachedDrawable) {
                    thumbnailHolder.thumbnail.setImageDrawable(cachedDrawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing parent gives the view correct layout params; false leaves attaching it to
            // RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new Gallery173161.PhotoAdapter.ThumbnailHolder(view, this.thumbnailSize, this.clickListener);
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View view, int thumbnailWidth, ItemClickListener listener) {
                super(view);
                this.clickListener = listener;
                view.setOnClickListener(this);
                // The context menu listener is attached only when at least one menu action is
                // enabled, so no empty menu appears.
                if(Gallery173161.canSetWallpaper || Gallery173161.canShare) {
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = view.findViewById(R.id.thumbnail);
                if(null != this.thumbnail) {
                    // LinearLayout.LayoutParams makes the cell a square of thumbnailWidth pixels;
                    // the thumbnail's parent in index_grid_entry must be a LinearLayout for these
                    // params to apply.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailWidth, thumbnailWidth);
                    this.thumbnail.setLayoutParams(params);
                }

            }

            @Override
            public final void onClick(View view) {
                if(this.clickListener != null) {
                    // getAdapterPosition returns NO_POSITION (-1) while the holder is being
                    // removed or the adapter is changing.
                    int position = this.getAdapterPosition();
                    this.clickListener.openPhotoDetail(position);
                }

            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as each item's id so onContextItemSelected knows which
                // photo was pressed; group 1 means wallpaper and group 3 means share.
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(Gallery173161.canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if(Gallery173161.canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }

            }
        }
    }

    /**
     * An inner, non-static class, so it can read and clear the activity's wallpaperSetPending
     * flag.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes made while the flag is false, such as those from other apps,
            // produce no toast. Clearing the flag means only one toast is shown per attempt.
            if(Gallery173161.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery173161.this.wallpaperSetPending = false;
            }

        }
    }
}
