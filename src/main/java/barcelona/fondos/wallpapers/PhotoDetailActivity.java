/*
 * Each subclass fixes a photo-name array, an asset folder and a title through the constructor.
 * onCreate joins the folder and the chosen name into an asset path, tags the photo view with that
 * path and asks ImageCache for the image. On a hit the photo is shown at once. On a miss the
 * ImageLoadTask passed along decodes it and shows it only while the tag still matches. The hooks
 * mark this as a detail screen with a toolbar, so Up finishes it.
 */
package barcelona.fondos.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one full photo of a gallery, the one at the "index_position" extra. Up and back return to
 * the gallery, whose class name is this one's without "_Content".
 */
public abstract class PhotoDetailActivity extends AndromoActivity {
    /**
     * Resource id of the string array that lists this gallery's photo file names.
     */
    private final int photoFilesId;
    private final String folder;
    private final int titleId;

    /**
     * Called from the subclasses' no-argument constructors, which the system uses to instantiate
     * activities.
     */
    protected PhotoDetailActivity(int photoFilesId, String folder, int titleId) {
        this.photoFilesId = photoFilesId;
        this.folder = folder;
        this.titleId = titleId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);
        // With no index extra the first photo opens, and an index past the array's end throws. For
        // example, index 2 picks the third name, which is appended after the folder's trailing
        // slash.
        String path = folder + getResources().getStringArray(photoFilesId)[getIntent().getIntExtra("index_position", 0)];
        ImageView photo = findViewById(R.id.photo);
        // The tag must be set before the load starts, because ImageLoadTask shows the image only
        // if the tag equals the path.
        photo.setTag(path);
        BitmapDrawable cachedPhoto = ImageCache.getInstance(this).getBitmap(path, new ImageLoadTask(photo, path));
        if (cachedPhoto != null) {
            photo.setImageDrawable(cachedPhoto);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_detail);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // For example, Gallery173161_Content gives barcelona.fondos.wallpapers.Gallery173161;
        // every "_Content" in the full name is removed.
        return new String[]{getClass().getName().replace("_Content", "")};
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Up is offered only if the derived parent class loads in this build.
        return new NavigationHelper().isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
