/*
 * Photo screen for Gallery173162's assets; its Up parent, found by name, is Gallery173162.
 */
package barcelona.fondos.wallpapers;

public class Gallery173162_Content extends PhotoDetailActivity {

    public Gallery173162_Content() {
        super(R.array.Gallery173162_photo_files, "Gallery173162/gallery_854128_526938_173162/", R.string.Gallery173162_activity_title);
    }
}
