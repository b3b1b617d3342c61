/*
 * Photo screen for Gallery173163's assets; its Up parent, found by name, is Gallery173163.
 */
package barcelona.fondos.wallpapers;

public class Gallery173163_Content extends PhotoDetailActivity {

    public Gallery173163_Content() {
        super(R.array.Gallery173163_photo_files, "Gallery173163/gallery_854128_526938_173163/", R.string.Gallery173163_activity_title);
    }
}
