/*
 * Photo screen for Gallery173161's assets; its Up parent, found by name, is Gallery173161.
 */
package barcelona.fondos.wallpapers;

public class Gallery173161_Content extends PhotoDetailActivity {

    public Gallery173161_Content() {
        super(R.array.Gallery173161_photo_files, "Gallery173161/gallery_854128_526938_173161/", R.string.Gallery173161_activity_title);
    }
}
