/*
 * Photo screen for Gallery173164's assets; its Up parent, found by name, is Gallery173164.
 */
package barcelona.fondos.wallpapers;

public class Gallery173164_Content extends PhotoDetailActivity {

    public Gallery173164_Content() {
        super(R.array.Gallery173164_photo_files, "Gallery173164/gallery_854128_526938_173164/", R.string.Gallery173164_activity_title);
    }
}
