/*
 * Loads the player name, rows and columns from Settings into edit boxes. Save stores them and
 * answers RESULT_OK, which MineSweeperActivity takes as the signal to rebuild its board; leaving
 * any other way keeps RESULT_CANCELED.
 */
package de.solnenor.minesweeper.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import de.solnenor.minesweeper.R;
import de.solnenor.minesweeper.util.Settings;

/**
 * Edits player name, rows and columns. Rows above 30 and columns above 25 are capped, and 0 is
 * raised to 1, before storing.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_settings);

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Settings settings = new Settings(this.getApplicationContext());

        EditText playerName = findViewById(R.id.player_name);
        EditText rows = findViewById(R.id.rows);
        EditText cols = findViewById(R.id.cols);
        Button save = findViewById(R.id.save);

        playerName.setText(settings.getPlayerName());

        rows.setText(settings.getRows());
        cols.setText(settings.getCols());

        // Set first, so back or up without saving leaves the game board as it is.
        this.setResult(RESULT_CANCELED);

        save.setOnClickListener(v -> {
            settings.setPlayerName(playerName.getText().toString());

            // If the text does not parse, iRows stays at MAX_ROWS, which triggers no rewrite.
            int iRows = Settings.MAX_ROWS;
            try {
                iRows = Integer.parseInt(rows.getText().toString());
            } catch (Exception e) {
                //LEER
            }
            // Only the text is rewritten to the bound. The values stored below are the field texts,
            // and unparsable text is stored as typed.
            if (iRows > Settings.MAX_ROWS) {
                rows.setText(String.valueOf(Settings.MAX_ROWS));
            } else if (iRows < 1) {
                rows.setText(String.valueOf(1));
            }

            // Same rule as rows: unparsable text keeps MAX_COLS and is not rewritten.
            int iCols = Settings.MAX_COLS;
            try {
                iCols = Integer.parseInt(cols.getText().toString());
            } catch (Exception e) {
                //LEER
            }
            if (iCols > Settings.MAX_COLS) {
                cols.setText(String.valueOf(Settings.MAX_COLS));
            } else if (iCols < 1) {
                cols.setText(String.valueOf(1));
            }

            // Reads the texts back after any rewrite; example: "0" typed for rows is stored as
            // "1".
            settings.setRows(rows.getText().toString());
            settings.setCols(cols.getText().toString());

            this.setResult(RESULT_OK);
            this.finish();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, so the result stays RESULT_CANCELED unless Save ran; true is
        // returned for every item.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }

        return true;
    }

}
