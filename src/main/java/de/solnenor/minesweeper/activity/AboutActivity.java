/*
 * Shows the about screen. It inflates its layout, turns on the up arrow when an action bar exists,
 * and fills the version view with the build's version name through a format string.
 */
package de.solnenor.minesweeper.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import de.solnenor.minesweeper.BuildConfig;
import de.solnenor.minesweeper.R;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_about);

        // With no action bar, getSupportActionBar returns null, so the arrow is skipped.
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        TextView version = findViewById(R.id.version);
        version.setText(getString(R.string.version, BuildConfig.VERSION_NAME));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }

        // Returns true for every item, handled or not.
        return true;
    }
}
