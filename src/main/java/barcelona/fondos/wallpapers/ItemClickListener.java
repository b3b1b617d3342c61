/*
 * Callback for a thumbnail tap, given the tapped cell's adapter position.
 */
package barcelona.fondos.wallpapers;

/**
 * Receives taps on a gallery's thumbnails.
 */
public interface ItemClickListener {
    void openPhotoDetail(int position);
}
