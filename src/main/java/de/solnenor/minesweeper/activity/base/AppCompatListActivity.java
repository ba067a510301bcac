package de.solnenor.minesweeper.activity.base;

import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An AppCompatActivity whose list is the ListView with the id android.R.id.list in the layout that
 * the subclass sets.
 */
public class AppCompatListActivity extends AppCompatActivity {

    protected ListView getListView() {
        return findViewById(android.R.id.list);
    }

    protected void setListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }
}
