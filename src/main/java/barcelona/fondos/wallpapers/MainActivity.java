/*
 * Builds a plain ListView in code, with no layout, and fills it with gallery titles resolved from
 * string resources. GALLERIES and TITLES are parallel arrays. The tapped row's position indexes
 * GALLERIES to choose the screen to start.
 */
package barcelona.fondos.wallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher's screen. It lists the galleries by title, and a tap opens one.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Must keep the same order and length as TITLES, because row i shows TITLES[i] and opens
     * GALLERIES[i].
     */
    private static final Class<?>[] GALLERIES = {
            Gallery173161.class, Gallery173162.class, Gallery173163.class, Gallery173164.class};
    private static final int[] TITLES = {
            R.string.Gallery173161_activity_title, R.string.Gallery173162_activity_title,
            R.string.Gallery173163_activity_title, R.string.Gallery173164_activity_title};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Titles are resolved here because the ArrayAdapter displays strings, not resource ids.
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, tapping row 2 starts Gallery173163, the third entry.
        startActivity(new Intent(this, GALLERIES[position]));
    }
}
