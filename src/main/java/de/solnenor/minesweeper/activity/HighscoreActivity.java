/*
 * Shows saved high scores in a list that is rebuilt from Highscore.getList when the screen
 * resumes, when the user swipes to refresh, or after a reset. onCreate wires up the empty-list
 * view, the swipe listener and the context menu, and onResume then loads the data, so the list is
 * reloaded each time the screen returns. The options menu offers up navigation and a reset, which
 * deletes all Highscore records only after the user confirms.
 */
package de.solnenor.minesweeper.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.solnenor.minesweeper.R;
import de.solnenor.minesweeper.activity.base.AppCompatListActivity;
import de.solnenor.minesweeper.adapter.HighscoreListAdapter;
import de.solnenor.minesweeper.model.Highscore;

import java.util.List;

public class HighscoreActivity extends AppCompatListActivity {

    private SwipeRefreshLayout swipeRefreshLayout;

    private List<Highscore> highscoreList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_highscore);
        setTitle(R.string.highscore);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getListView().setEmptyView(findViewById(android.R.id.empty));

        swipeRefreshLayout = findViewById(R.id.swipe_container);
        // Swiping calls loadList, which also stops the refreshing spinner once the new adapter is
        // set.
        swipeRefreshLayout.setOnRefreshListener(this::loadList);

        registerForContextMenu(getListView());
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_highscore, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menuReset:
                reset();
                break;
        }

        return true;
    }

    /**
     * Load list
     */
    private void loadList() {
        // The previous list is emptied before it is replaced, and a new adapter is built on each
        // load rather than the existing one being updated.
        if(highscoreList != null)
            highscoreList.clear();

        highscoreList = Highscore.getList();

        setListAdapter(new HighscoreListAdapter(getApplicationContext(), highscoreList));

        // Stopping the indicator here covers the swipe, resume and reset paths, because all three
        // load through this method.
        if(swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Reset the highscore list
     */
    private void reset() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        DialogInterface.OnClickListener dialogClickListener = (dialog, button) -> {
            // Both buttons share this listener, so only the positive button deletes scores; the
            // negative button just lets the dialog close.
            if(button == DialogInterface.BUTTON_POSITIVE) {
                Highscore.deleteAll(Highscore.class);
                loadList();
            }
        };

        builder.setMessage(getText(R.string.reset_highscore) + "?")
            .setTitle(R.string.app_name)
            .setPositiveButton(getText(android.R.string.yes), dialogClickListener)
            .setNegativeButton(getText(android.R.string.no), dialogClickListener)
            .show();
    }
}
