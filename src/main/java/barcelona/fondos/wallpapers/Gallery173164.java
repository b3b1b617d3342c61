/*
 * Shows the bundled photo assets in a grid and lets the user open one in a detail screen, share
 * it, or set it as wallpaper. onCreate sizes square cells from the display and attaches
 * PhotoGridAdapter. Its view holders send taps to openPhotoDetail and long-press menus to
 * onContextItemSelected, which shares through a content URI or, after the write-storage permission
 * check, calls setAsWallpaper. setAsWallpaper either streams the asset straight to
 * WallpaperManager or copies it into Pictures and offers a "set as" chooser. selectedPosition
 * carries the chosen item across the permission request, and wallpaperSetPending links the direct
 * wallpaper path to WallpaperSetReceiver, which onCreate registers and onDestroy unregisters.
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
import java.io.OutputStream;

public class Gallery173164
        extends AndromoActivity
        implements ItemClickListener {
    /**
     * Read by PhotoViewHolder to decide whether the share entry (group 3) is added to the context
     * menu.
     */
    private static boolean canShare = true;
    /**
     * Evaluated once when the class loads. It gates both the wallpaper menu entry and all of
     * setAsWallpaper.
     */
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
    PhotoGridAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Set to 2 just before the permission check so the rationale dialog's OK button requests with
     * the same code that onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
    /**
     * Adapter position of the photo picked from the context menu, kept so setAsWallpaper can run
     * later from onRequestPermissionsResult.
     */
    private int selectedPosition;
    /**
     * Square cell edge in pixels, computed in onCreate and passed to the adapter as the thumbnail
     * width.
     */
    private int itemSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a GridLayoutManager with spacing; 0 or any other value gives a plain vertical
     * list.
     */
    private int layoutMode = 1;
    /**
     * -1 marks the colour as not yet resolved; onCreate fills it in once.
     */
    int toolbarColor = -1;
    private int lastSelectedIndex = -1;
    /**
     * True only while a direct WallpaperManager.setStream call is in progress or has just
     * finished, so the receiver shows its success toast for this activity's own request.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();

    /**
     * Does nothing when wallpapers are disabled or the position maps to an empty file name. The
     * direct path streams the asset into WallpaperManager. The other path copies the asset to a
     * file, finds or creates its MediaStore row, and sends an ATTACH_DATA chooser. If no app
     * answers that chooser, it uses the device fallback or sets the wallpaper directly.
     */
    private void setAsWallpaper(int position) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceHelper.requiresSetAsChooser()) {
                // Older devices set the wallpaper directly from the asset
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast that follows
                        // finds it true and shows the success toast.
                        this.wallpaperSetPending = true;
                        try (InputStream inputStream = getResources().getAssets().open(photoPath)) {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        }
                        getActivityTitleForAnalytics();
                        // Two events are logged: one labelled with the asset path and one
                        // unlabelled total.
                        Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                        return;
                    } catch (IOException e) {
                        // Cleared on failure so a later wallpaper change from elsewhere does not
                        // show a success toast.
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            if (canSetWallpaper) {
                String photoPath = getPhotoPath(position);
                if (photoPath == "") {
                    return;
                }
                // With isWallpaper true the copy is named "wallpaper" plus the asset's extension,
                // numbered if that name is taken, e.g. wallpaper1.jpg.
                File imageFile = new File(copyAssetToPictures(position, canSetWallpaper).getPath());
                String absolutePath = imageFile.getAbsolutePath();
                Uri contentUri;
                // Looks for an existing MediaStore row whose _data column equals the copied file's
                // absolute path.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{
                        absolutePath}, null);
                if ((cursor != null) && (cursor.moveToFirst())) {
                    // A found row id, e.g. 42, becomes EXTERNAL_CONTENT_URI with "/42" appended.
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (imageFile.exists()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_data", absolutePath);
                    contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                } else {
                    contentUri = null;
                }
                // The cursor is closed on every path, before any intent is started.
                if (cursor != null) {
                    cursor.close();
                }
                // With no content URI there is nothing to hand to another app, so the request ends
                // with the failure toast.
                if (contentUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                Intent attachIntent = new Intent("android.intent.action.ATTACH_DATA");
                attachIntent.setDataAndType(contentUri, "image/*");
                attachIntent.putExtra("mimeType", "image/*");
                // The read and write URI grants let the chosen app open the content URI.
                attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                // NEW_TASK lets the chooser start as its own task.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                // Analytics are recorded before startActivity, so they count the attempt even when
                // no app handles it.
                Analytics.trackEvent("Photo", "Set picture as", photoPath);
                Analytics.trackEvent("Photo", "Set picture as");
                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException activityNotFoundException) {
                    // Device-specific fallback screen, tried before the direct set below.
                    if (DeviceHelper.hasWallpaperFallback()) {
                        DeviceHelper.openWallpaperFallback(this);
                        return;
                    }
                    // No app handles "set picture as", so set the wallpaper directly
                    try {
                        if (photoPath != "") {
                            try {
                                // Same direct set as the early branch, but without returning, and
                                // with the same toast on IOException.
                                this.wallpaperSetPending = true;
                                try (InputStream inputStream = getResources().getAssets().open(photoPath)) {
                                    WallpaperManager.getInstance(this).setStream(inputStream);
                                }
                                getActivityTitleForAnalytics();
                                Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                                Analytics.trackEvent("Photo", "Set as wallpaper");
                            } catch (IOException e) {
                                this.wallpaperSetPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException nullPointerException) {
                    }
                }
            }
        }
    }
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery173164_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Label reported to analytics for this kind of screen.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared navigation helper, with the "material" style key, whether the parent
        // screen can be reached.
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() { super.onBackPressed(); }

    /**
     * The menu item id holds the adapter position that onCreateContextMenu assigned, and the group
     * id picks the action: 1 sets the wallpaper, 3 shares, 2 does nothing. Items without a
     * position, and unknown groups, go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean didHandle = true;
        int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1: {
                    if (canSetWallpaper) {
                        // Both values are stored before the permission check, because the dialog
                        // and the permission callback read them later.
                        permissionRequestCode = 2;
                        selectedPosition = position;
                        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            // After an earlier denial, a dialog explains why storage access is
                            // needed. OK requests the permission and Cancel leaves things
                            // unchanged.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                String permissionMessage = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE: {
                                                ActivityCompat.requestPermissions(Gallery173164.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, permissionRequestCode);
                                                return;
                                            }
                                            default: {
                                                return;
                                            }
                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(permissionMessage).setPositiveButton(android.R.string.ok, buttonListener).setNegativeButton(android.R.string.cancel, buttonListener);
                                builder.create().show();
                            } else {
                                // Literal 2 matches permissionRequestCode and the case in
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                            }
                        } else {
                            // Permission is already granted, so the wallpaper is set at once.
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    if (canShare) {
                        Intent shareIntent = null;
                        if (canShare) {
                            Intent intent = new Intent("android.intent.action.SEND")
                                    .setType("image/jpeg");
                            String photoPath = getPhotoPath(position);
                            if (photoPath != "") {
                                // The stream URI is the provider authority followed by the asset
                                // path, e.g.
                                // ".../FileAssetProvider/Gallery173164/gallery_854128_526938_173164/a.jpg",
                                // so sharing needs no file copy.
                                intent.putExtra("android.intent.extra.STREAM", Uri.parse("content://barcelona.fondos.wallpapers.provider.FileAssetProvider/" + photoPath));
                                shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                            }
                        }
                        // An empty file name leaves shareIntent null, so nothing opens.
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                }
                default: {
                    didHandle = super.onContextItemSelected(item);
                    break;
                }
            }
        } else {
            didHandle = super.onContextItemSelected(item);
        }

        return didHandle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before anything else. onDestroy's unregister depends on this
        // having happened.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(wallpaperChangeReceiver, intentFilter);
        if (toolbarColor == -1) {
            toolbarColor = ColorResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery173164_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService("window")).getDefaultDisplay();
            // Example on a 1080×1920 screen: min(360, 640) = 360, 3 columns, 360 px cells. On
            // 1920×1080: min(640, 360) = 360, 1920/360 is 5 in ints but 5.33 as a double, so 6
            // columns and 1920/6 = 320 px cells.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / itemSize;
            // Comparing against the double quotient detects a remainder, so the column count is
            // rounded up rather than down.
            if (columnCount < (double) display.getWidth() / itemSize) {
                columnCount++;
            }
            // Recomputed so the columns fill the width exactly.
            itemSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoGridAdapter(this, itemSize, this);
            if (layoutMode == 1) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // The content ad is requested here and again in onDelayedAdLoad.
        AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);

    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty result array, as on a cancelled request, or a denial does nothing. A
                // grant resumes with the stored position.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setAsWallpaper(selectedPosition);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        // Layout that provides the recycler and contentAdLayout views used in onCreate.
        setContentView(R.layout.photo_index_main);
    }

    // Copies the photo asset into the public Pictures folder and returns the new file's URI.
    private Uri copyAssetToPictures(int position, boolean isWallpaper) {
        String photoPath = getPhotoPath(position);
        File targetFile = null;
        if (photoPath == "") {
            return null;
        }
        Uri assetUri = Uri.parse(photoPath);
        if (assetUri == null) {
            return null;
        }
        String fileName = assetUri.getLastPathSegment();
        // The extension includes the dot, e.g. ".jpg".
        String extension = fileName.substring(fileName.lastIndexOf("."));
        // Wallpaper copies always take the base name "wallpaper". Other copies keep the asset's
        // own name unless it is empty, in which case they become "image.jpg".
        if (isWallpaper) {
            if (fileName != null && !"".equals(fileName)) {
                extension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            } else {
                fileName = "wallpaper";
                extension = ".jpg";
            }
        } else if (fileName == null || "".equals(fileName)) {
            fileName = "image";
            extension = ".jpg";
        }
        File directory;
        // From FROYO on, the platform's public Pictures directory is used. Older versions build
        // the same Pictures path under external storage by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "FC Barcelona Fondos");
        } else {
            directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "FC Barcelona Fondos");
        }
        if (!directory.exists()) {
            // Creates the folder and any missing parents.
            directory.mkdirs();
        }
        String filePath = directory.getAbsolutePath();
        if (filePath != null) {
            filePath = uniqueFileUri(filePath, fileName, extension);
        }
        Uri fileUri;
        if (filePath != null) {
            fileUri = Uri.parse(filePath);
            if (fileUri != null) {
                targetFile = new File(fileUri.getPath());
            }
        } else {
            fileUri = null;
        }
        // A failed copy is logged and its partial file deleted. The URI is still returned, so
        // callers must check that the file exists.
        if (targetFile != null) {
            try {
                copyStream(getResources().getAssets().openFd(photoPath), targetFile);
                // Asks the media scanner to index the new file. setAsWallpaper then either finds
                // the row or inserts its own.
                Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri);
                sendBroadcast(scanIntent);
            } catch (IOException e) {
                e.printStackTrace();
                targetFile.delete();
            }
        }
        return fileUri;
    }

    /**
     * Copies in 8192-byte chunks until read returns -1. Errors are printed and rethrown, and both
     * streams are closed in the finally block.
     */
    private static void copyStream(AssetFileDescriptor descriptor, File file)
            throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(descriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read;
                if ((read = inputStream.read(buffer)) == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException closeException) {
                closeException.printStackTrace();
                throw closeException;
            }
        }
    }

    /**
     * Reads the file-name array on each call. The position comes from the grid, whose length is
     * that of the index-files array, so the two arrays must line up. An empty entry yields "",
     * which every caller treats as "nothing to do". Example: "p1.jpg" gives
     * "Gallery173164/gallery_854128_526938_173164/p1.jpg".
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery173164_photo_files);
        if (!photoFiles[position].isEmpty()) {
            return "Gallery173164/gallery_854128_526938_173164/" + photoFiles[position];
        }
        return "";
    }

    // Returns a file URI in the directory that does not collide with an existing file.
    private static String uniqueFileUri(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int i = 0;

        while (file.exists()) {
            i++;
            fileName = baseName + i + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    @Override
    public final void openPhotoDetail(int position) {
        try {
            Class<?> photoDetailActivityClass = Class.forName("barcelona.fondos.wallpapers.Gallery173164_Content");
            Intent intent = new Intent(this, photoDetailActivityClass);
            // CLEAR_TOP reuses an existing detail screen higher on the stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {

        }
    }

    /**
     * Runs on every WALLPAPER_CHANGED broadcast, but toasts only when wallpaperSetPending is set,
     * then clears it, so each direct set shows one toast. Wallpapers set through the chooser never
     * set the flag.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
    /**
     * Binds one square thumbnail per entry of the index-files array, loading images through the
     * shared ImageCache.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {
        String[] photoFiles;
        Resources resources;
        int photoIndexArrayRes = R.array.Gallery173164_photo_index_files;
        private final LayoutInflater inflater;
        private int itemWidth;
        private ItemClickListener listener;
        private ImageCache imageCache = null;

        @Override
        public final int getItemCount() { return this.photoFiles.length; }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if ((viewHolder != null) && (viewHolder.thumbnail != null)) {
                String assetPath = "Gallery173164/gallery_854128_526938_173164/" + this.photoFiles[position];
                ImageLoadTask loadTask = new ImageLoadTask(viewHolder.thumbnail, assetPath);
                // The view is tagged with its path before the cache lookup. On a cache hit the
                // drawable is set at once and the tag is cleared.
                viewHolder.thumbnail.setTag(assetPath);
                // On a miss, the load task passed here is left to fill the view.
                BitmapDrawable cachedThumb = this.imageCache.getBitmap(assetPath, loadTask);
                if (cachedThumb != null) {
                    viewHolder.thumbnail.setImageDrawable(cachedThumb);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same cell width and the activity as its click listener.
            return new PhotoViewHolder(view, this.itemWidth, this.listener);
        }


        public PhotoGridAdapter(Context context, int itemWidth, ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoIndexArrayRes);
            this.itemWidth = itemWidth;
            this.listener = listener;
        }

        /**
         * Forwards taps to openPhotoDetail and builds the long-press menu for one thumbnail.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            @Override
            public final void onClick(View v) {
                if (this.clickListener != null) {
                    int position = getAdapterPosition();
                    this.clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes each item's id, and groups 1 and 3 match the cases
                // in onContextItemSelected.
                int adapterPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }

            public PhotoViewHolder(View view, int width, ItemClickListener listener) {
                super(view);
                this.clickListener = listener;
                view.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its actions is
                // enabled.
                if ((canSetWallpaper) || (canShare)) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Sizes the thumbnail as a width × width square.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                }
            }
        }
    }
}
