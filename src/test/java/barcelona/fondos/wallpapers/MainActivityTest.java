/*
 * Finds the launcher activity through the package manager's launch intent instead of naming it,
 * and starts it with that intent. It checks that the screen lists the four gallery titles in
 * order. A tap on the third row must then start Gallery173163.
 */
package barcelona.fondos.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start job; run alone, it is the README's start command and prints the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherListsTheGalleriesAndATapOpensOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest's launcher entry, so the test fails if the launcher is
        // not a screen that lists the galleries.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // MainActivity sets a bare ListView as its content, so the list is the content frame's
        // first child.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        System.out.println(activity.getTitle() + ": " + shown);
        assertEquals(Arrays.asList(context.getString(R.string.Gallery173161_activity_title),
                context.getString(R.string.Gallery173162_activity_title),
                context.getString(R.string.Gallery173163_activity_title),
                context.getString(R.string.Gallery173164_activity_title)), shown);

        // Position and id 2 stand for the third row; MainActivity reads only the position.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(Gallery173163.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
