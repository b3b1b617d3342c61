/*
 * Resolves the current theme's colorPrimary attribute and returns its colour value, following
 * references because resolveRefs is true.
 */
package barcelona.fondos.wallpapers;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads colours from the current theme.
 */
public final class ColorResolver {

    private ColorResolver() {
    }

    /** The theme's primary colour. */
    public static int resolve(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
