/*
 * Gives every screen the same start-up sequence and Up handling, driven by abstract hooks that
 * each subclass answers. onCreate sets the content view first, then optionally tints the status
 * bar, hides or keeps the toolbar, shows the Up arrow only when a parent is reachable, and records
 * a view event. Pressing Up either finishes a detail screen or starts the first listed parent
 * class that loads. CLEAR_TOP brings an existing copy of that parent forward instead of stacking a
 * new one.
 */
package barcelona.fondos.wallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. Subclasses supply their layout, titles and navigation through the
 * hooks below.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass's layout is set before anything below reads views or the action bar.
        setContentView();
        if (getHandleCustomWindowColor()) {
            getWindow().setStatusBarColor(ColorResolver.resolve(this));
        }
        ActionBar actionBar = getSupportActionBar();
        // A theme with no action bar gives null; hiding the bar and setting the Up arrow are then
        // skipped.
        if (actionBar != null) {
            if (!isToolbarEnabled()) {
                actionBar.hide();
            }
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
        Analytics.trackEvent(getActivityTypeForAnalytics(), "View", getActivityTitleForAnalytics());
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Detail screens just close, returning to whatever opened them, without looking up a
            // parent.
            if (isDetailActivity()) {
                finish();
                return true;
            }
            // Null when no listed name loads; the event then falls through to the superclass.
            Class<?> parent = NavigationHelper.findParentClass(this);
            if (parent != null) {
                // CLEAR_TOP removes the screens above an existing instance of the parent instead
                // of stacking a new copy.
                startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds the parent screen among the class names that the activity lists.
     */
    public static class NavigationHelper {

        public boolean isParentReachable(AndromoActivity activity, String style) {
            return findParentClass(activity) != null;
        }

        /**
         * Tries the names in array order and returns the first that loads; an empty array, or
         * names that all fail, give null.
         */
        static Class<?> findParentClass(AndromoActivity activity) {
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    return Class.forName(className);
                } catch (ClassNotFoundException e) {
                    // Not in this build; the next name is tried.
                }
            }
            return null;
        }
    }
}
