/*
 * Runs a minesweeper game on a grid of Field views. init builds the grid from Settings, sizes each
 * cell from the display, places mines at random and resets the clock. Taps and long taps go
 * through mineClick and mineLongClick to click (uncover) or longclick (chord or flag), chosen by
 * modeUncover. uncoverField reveals cells, flood-fills cells with no neighbouring mines, ends the
 * game on a mine, and calls checkWin, which can lead to a score dialog. The handlers share
 * minefield, win, lost and iFlags; the clock starts on the first tap of a game, and a Handler
 * ticks every 500 ms while the screen is resumed.
 */
package de.solnenor.minesweeper.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import de.solnenor.minesweeper.Field;
import de.solnenor.minesweeper.Helper;
import de.solnenor.minesweeper.R;
import de.solnenor.minesweeper.model.Highscore;
import de.solnenor.minesweeper.util.Settings;

import java.util.Locale;
import java.util.Random;

public class MineSweeperActivity extends AppCompatActivity {

    /**
     * Matches the answer from SettingsActivity; only a RESULT_OK answer rebuilds the board through
     * init.
     */
    protected final int REQUEST_CODE_SETTINGS = 10;

    /**
     * Indexed as [row][col], while uncoverField and flagField take (col, row), so arguments are
     * swapped when calling them.
     */
    private Field[][] minefield;
    private RelativeLayout layout;
    private EditText numMines;
    private int mines;
    private TextView flags, timerText;
    /**
     * Flags still available: starts at the mine count, drops per placed flag, rises per removed
     * one, and flagField places none while it is 0.
     */
    private int iFlags;
    /**
     * win and lost end the game: once either is true, uncoverField ignores every further cell.
     */
    private boolean win = false;
    private boolean lost = false;
    private Settings settings;
    private String playerName;
    private MenuItem mode;
    /**
     * true means a tap uncovers and a long tap chords or flags; false swaps the two gestures.
     */
    private boolean modeUncover = true;
    private Vibrator vibrator;
    /**
     * startTime is set on the first tap of a game; millis holds the elapsed time of the last tick
     * and becomes the score time.
     */
    private long startTime = 0, millis = 0;
    boolean timerRunning = false;
    private final Handler timerHandler = new Handler();
    private final Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            // Example: 125,400 ms elapsed gives 125 seconds, so 2 minutes and 5 seconds, shown as
            // "2:05".
            millis = System.currentTimeMillis() - startTime;
            int seconds = (int) (millis / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;

            timerText.setText(String.format(Locale.getDefault(), "%d:%02d", minutes, seconds));

            // Reposts itself twice a second, so the shown second trails the real one by at most
            // about half a second.
            timerHandler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mine_sweeper);

        this.vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        this.settings = new Settings(this.getApplicationContext());
        this.layout = findViewById(R.id.mine_field);
        this.numMines = findViewById(R.id.mines);
        // The mine count box starts with the stored count; init reads it back from this box, not
        // from Settings.
        this.numMines.setText(this.settings.getMines());
        this.flags = findViewById(R.id.flags);
        Button start = findViewById(R.id.start);
        this.timerText = findViewById(R.id.timer_text);

        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        // The start button rebuilds the game with whatever count is typed in the box.
        start.setOnClickListener(v -> init());

        this.init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The mode is read again from Settings each time the screen returns, so the gesture
        // meaning follows what was last stored.
        this.modeUncover = settings.getMode() == Field.MODE_UNCOVER;

        // Ticks again after onPause, unless the game is over. startTime keeps the game's time.
        if (this.timerRunning && !this.win && !this.lost) this.timerHandler.post(this.timerRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A hidden or closing screen keeps no tick, which would hold it and its views.
        this.timerHandler.removeCallbacks(this.timerRunnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SETTINGS && resultCode == RESULT_OK) {
            this.init();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_game, menu);

        // Kept so that toggling and init can update the icon and title; it stays null until this
        // method has run, which init checks.
        mode = menu.findItem(R.id.menuMode);

        if (modeUncover) {
            mode.setIcon(R.mipmap.ic_action_uncover);
            mode.setTitle(R.string.mode_uncover);
        } else {
            mode.setIcon(R.mipmap.ic_action_flag);
            mode.setTitle(R.string.mode_set_flag);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuSettings:
                startActivityForResult(new Intent(this.getApplicationContext(), SettingsActivity.class), REQUEST_CODE_SETTINGS);
                break;

            case R.id.menuAbout:
                startActivity(new Intent(this.getApplicationContext(), AboutActivity.class));
                break;

            case R.id.menuDonate:
                this.donate();
                break;

            case R.id.menuHighscore:
                startActivity(new Intent(this.getApplicationContext(), HighscoreActivity.class));
                break;

            case R.id.menuMode:
                // Each toggle is also stored, so onResume and the next init keep the chosen mode.
                if (modeUncover) {
                    modeUncover = false;
                    mode.setIcon(R.mipmap.ic_action_flag);
                    mode.setTitle(R.string.mode_set_flag);
                    this.settings.setMode(Field.MODE_FLAG);
                } else {
                    modeUncover = true;
                    mode.setIcon(R.mipmap.ic_action_uncover);
                    mode.setTitle(R.string.mode_uncover);
                    this.settings.setMode(Field.MODE_UNCOVER);
                }
                break;
        }

        // Returns true for every item, handled or not.
        return true;
    }

    /**
     * Without the donate app installed, asks first and only the positive button calls it; with it
     * installed, calls it directly.
     */
    private void donate() {
        if (!Helper.isDonateAppInstalled(this.getApplicationContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            DialogInterface.OnClickListener clickListener = (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Helper.callDonateApp(getApplicationContext());
                }
            };
            builder.setTitle(R.string.download_donate)
                    .setPositiveButton(getText(android.R.string.yes), clickListener)
                    .setNegativeButton(getText(android.R.string.no), clickListener)
                    .show();
        } else {
            Helper.callDonateApp(this.getApplicationContext());
        }
    }

    /**
     * Uncovers the tapped field and vibrates, even when uncoverField returns at once on an
     * uncovered, flagged or finished cell.
     */
    private void click(View v) {
        Field f = (Field) v;
        this.uncoverField(f.getCol(), f.getRow());
        this.vibrateShortClick();
    }

    /**
     * Counts flagged cells among up to eight neighbours, each bounds-checked against the stored
     * rows and columns. Fewer flags than the field's neighbour mine count refuses with a double
     * vibration and returns false. Otherwise an uncovered field showing a number uncovers every
     * unflagged neighbour (a chord), and any other field toggles its flag. Example: a field
     * showing 2 with 2 flagged neighbours uncovers the remaining neighbours; with 1 flagged,
     * nothing happens.
     */
    private boolean longclick(View v) {
        int flaggedNeighbours = 0;
        Field field = (Field) v;

        int c = field.getCol();
        int r = field.getRow();

        if ((r - 1 >= 0) && (c - 1 >= 0) && minefield[r - 1][c - 1].getFlag()) flaggedNeighbours++;
        if (r - 1 >= 0 && (minefield[r - 1][c].getFlag())) flaggedNeighbours++;
        if ((r - 1 >= 0) && (c + 1 < this.settings.getColsInt()) && (minefield[r - 1][c + 1].getFlag()))
            flaggedNeighbours++;
        if ((c - 1 >= 0) && (minefield[r][c - 1].getFlag())) flaggedNeighbours++;
        if ((c + 1 < this.settings.getColsInt()) && (minefield[r][c + 1].getFlag())) flaggedNeighbours++;
        if ((r + 1 < this.settings.getRowsInt()) && (c - 1 >= 0) && (minefield[r + 1][c - 1].getFlag()))
            flaggedNeighbours++;
        if ((r + 1 < this.settings.getRowsInt()) && (minefield[r + 1][c].getFlag())) flaggedNeighbours++;
        if ((r + 1 < this.settings.getRowsInt()) && (c + 1 < this.settings.getColsInt()) && (minefield[r + 1][c + 1].getFlag()))
            flaggedNeighbours++;

        //Feld aufdecken
        if (flaggedNeighbours < minefield[r][c].getNeighbourMines()) {
            this.vibrateDouble();
            return false;
        } else {
            // The chord needs an uncovered field with a positive count; a covered field or one
            // with no neighbouring mines falls through to flagging.
            if (!minefield[r][c].isCovered() && minefield[r][c].getNeighbourMines() > 0) {
                if ((r - 1 >= 0) && (c - 1 >= 0) && !minefield[r - 1][c - 1].getFlag())
                    this.uncoverField(c - 1, r - 1);
                if (r - 1 >= 0 && !minefield[r - 1][c].getFlag())
                    this.uncoverField(c, r - 1);
                if ((r - 1 >= 0) && (c + 1 < this.settings.getColsInt()) && !minefield[r - 1][c + 1].getFlag())
                    this.uncoverField(c + 1, r - 1);
                if ((c - 1 >= 0) && !minefield[r][c - 1].getFlag())
                    this.uncoverField(c - 1, r);
                if ((c + 1 < this.settings.getColsInt()) && !minefield[r][c + 1].getFlag())
                    this.uncoverField(c + 1, r);
                if ((r + 1 < this.settings.getRowsInt()) && (c - 1 >= 0) && !minefield[r + 1][c - 1].getFlag())
                    this.uncoverField(c - 1, r + 1);
                if ((r + 1 < this.settings.getRowsInt()) && !minefield[r + 1][c].getFlag())
                    this.uncoverField(c, r + 1);
                if ((r + 1 < this.settings.getRowsInt()) && (c + 1 < this.settings.getColsInt()) && !minefield[r + 1][c + 1].getFlag())
                    this.uncoverField(c + 1, r + 1);

                // uncoverField does the bounds and game-over checks again for each neighbour, so a
                // chord that hits a mine still ends the game.
                this.vibrateDouble();
            } else {
                //Flagge setzen
                this.flagField(c, r);
            }
            return true;
        }

    }

    /**
     * Rebuilds everything in order: a new grid and views, the mode icon, the cell size, the mine
     * count, mine placement, and then the clock. A typed count of 0 becomes Settings.MINES, and
     * one above rows*cols becomes rows*cols-1; example: 10x10 with 150 typed gives 99. Text that
     * does not parse also gives Settings.MINES.
     */
    private void init() {
        this.minefield = new Field[this.settings.getRowsInt()][this.settings.getColsInt()];
        this.layout.removeAllViews();

        // mode is null until onCreateOptionsMenu has run, so the first init from onCreate skips
        // the icon update.
        if (mode != null) {
            if (this.settings.getMode() == Field.MODE_UNCOVER) {
                modeUncover = true;
                mode.setIcon(R.mipmap.ic_action_uncover);
                mode.setTitle(R.string.mode_uncover);
            } else if (this.settings.getMode() == Field.MODE_FLAG) {
                modeUncover = false;
                mode.setIcon(R.mipmap.ic_action_flag);
                mode.setTitle(R.string.mode_set_flag);
            }
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;


        // SCALE is the cell side in pixels: the shorter display side minus 24 px, divided by the
        // column count in both branches. Example: 1080 px wide in portrait with 10 columns gives
        // (1080-24)/10 = 105 px. A NumberFormatException from this block falls back to 1.
        try {
            if (width < height) {
                //24 px Padding
                Field.SCALE = (width - 24) / this.settings.getColsInt();
            } else {
                //24 px Padding
                Field.SCALE = (height - 24) / this.settings.getColsInt();
            }
        } catch (NumberFormatException e) {
            Field.SCALE = 1;
        }
        // Each Field is placed absolutely in the RelativeLayout through its left and top margins,
        // c*SCALE and r*SCALE.
        for (int r = 0; r < this.settings.getRowsInt(); r++) {
            for (int c = 0; c < this.settings.getColsInt(); c++) {
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Field.SCALE, Field.SCALE);
                params.leftMargin = c * Field.SCALE;
                params.topMargin = r * Field.SCALE;
                // The Field constructor takes row before column, the reverse of uncoverField.
                this.minefield[r][c] = new Field(this.getApplicationContext(), r, c);

                // Jedem Button einen Listener setzen
                this.minefield[r][c].setOnClickListener(mineClick);
                this.minefield[r][c].setOnLongClickListener(mineLongClick);
                this.layout.addView(this.minefield[r][c], params);
            }
        }

        try {
            mines = Integer.parseInt(this.numMines.getText().toString());
            if (mines == 0) mines = Settings.MINES;
            if (mines > (this.settings.getRowsInt() * this.settings.getColsInt())) {
                mines = (this.settings.getRowsInt() * this.settings.getColsInt()) - 1;
            }
        } catch (Exception e) {
            mines = Settings.MINES;
        }

        // Stores the corrected count, so the next start uses it as well.
        if (mines != this.settings.getMinesInt()) {
            this.settings.setMines(String.valueOf(mines));
        }

        // Both end flags are cleared here; without this, uncoverField would ignore every cell of
        // the new game.
        this.win = this.lost = false;
        iFlags = mines;
        this.flags.setText(String.valueOf(mines));
        this.numMines.setText(String.valueOf(mines));

        // Clears mines first so that placement starts from an empty grid.
        this.clearField();
        this.initField();
        this.hideKeyboard();

        this.resetTimer();
    }

    /**
     * Draws random cells and skips any that already hold a mine, so exactly mines distinct cells
     * end up mined.
     */
    private void initField() {
        int placed = 0;

        while (placed < mines) {
            Random r = new Random();
            int row = r.nextInt(this.settings.getRowsInt());
            int col = r.nextInt(this.settings.getColsInt());

            if (!minefield[row][col].hasMine()) {
                minefield[row][col].setMine();
                placed++;
            }

        }
    }

    private void clearField() {
        for (int r = 0; r < this.settings.getRowsInt(); r++) {
            for (int c = 0; c < this.settings.getColsInt(); c++) {
                minefield[r][c].resetMine();
            }
        }
    }

    /**
     * Takes (col, row). The guard returns on cells out of range, already uncovered or flagged, and
     * on a finished game, so each cell is uncovered at most once and the flood fill stops. A mine
     * shows all mines, marks this one red and sets lost. Any other cell shows its count of
     * neighbouring mines; with 0 it recurses into all eight neighbours.
     */
    private void uncoverField(int c, int r) {
        //Feld liegt ausserhalb des Rasters
        // Oder Spiel vorbei
        // Oder Feld aufgedeckt?
        // Oder markiert?
        //Rekursion beenden
        if (this.lost || this.win || c >= this.settings.getColsInt() || c < 0 || r >= this.settings.getRowsInt() || r < 0 || !minefield[r][c].isCovered() || minefield[r][c].getFlag()) {
            return;
        }

        int iBombs = 0;

        //Feld aufdecken
        minefield[r][c].uncover();

        //Mine ausgelöst - Spiel vorbei ...
        if (minefield[r][c].hasMine()) {
            // Shows all mines before marking the hit one red, so the red mark is the last one
            // drawn on that cell.
            this.showMines();
            minefield[r][c].redMine();

            this.lost = true;

            // Vibration, toast and clock stop wait 100 ms; lost is already set, so further taps
            // are ignored at once.
            Handler h = new Handler();
            h.postDelayed(() -> {
                vibrateLong();
                Toast.makeText(getApplicationContext(), getString(R.string.loser), Toast.LENGTH_LONG).show();
                stopTimer();
            }, 100);

        } else {
            //Anzahl der Bomben um das Feld herum zaehlen
            if ((r - 1 >= 0) && (c - 1 >= 0) && minefield[r - 1][c - 1].hasMine()) iBombs++;
            if ((r - 1 >= 0) && minefield[r - 1][c].hasMine()) iBombs++;
            if ((r - 1 >= 0) && (c + 1 < this.settings.getColsInt()) && minefield[r - 1][c + 1].hasMine())
                iBombs++;
            if ((c - 1 >= 0) && minefield[r][c - 1].hasMine()) iBombs++;
            if ((c + 1 < this.settings.getColsInt()) && minefield[r][c + 1].hasMine()) iBombs++;
            if ((r + 1 < this.settings.getRowsInt()) && (c - 1 >= 0) && minefield[r + 1][c - 1].hasMine())
                iBombs++;
            if ((r + 1 < this.settings.getRowsInt()) && minefield[r + 1][c].hasMine()) iBombs++;
            if ((r + 1 < this.settings.getRowsInt()) && (c + 1 < this.settings.getColsInt()) && minefield[r + 1][c + 1].hasMine())
                iBombs++;

            // Zero neighbouring mines shows the field empty and spreads; 1 to 8 shows the number
            // and stops.
            switch (iBombs) {
                case 0:
                    minefield[r][c].showEmpty();

                    //Rekursion: Noch keine Bombe ausgeloest - Weitersuchen!
                    if ((r - 1 >= 0) && (c - 1 >= 0)) uncoverField(c - 1, r - 1);
                    // Each neighbour call goes through the guard again, so the fill spreads only
                    // through covered, unflagged cells and stops at numbered ones.
                    if (r - 1 >= 0) uncoverField(c, r - 1);
                    if ((r - 1 >= 0) && (c + 1 < this.settings.getColsInt()))
                        uncoverField(c + 1, r - 1);
                    if ((c - 1 >= 0)) uncoverField(c - 1, r);
                    if ((c + 1 < this.settings.getColsInt())) uncoverField(c + 1, r);
                    if ((r + 1 < this.settings.getRowsInt()) && (c - 1 >= 0))
                        uncoverField(c - 1, r + 1);
                    if ((r + 1 < this.settings.getRowsInt())) uncoverField(c, r + 1);
                    if ((r + 1 < this.settings.getRowsInt()) && (c + 1 < this.settings.getColsInt()))
                        uncoverField(c + 1, r + 1);
                    break;

                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    minefield[r][c].show(iBombs);
                    break;
            }

        }

        //Wenn nicht gewonnen und wenn nicht verloren
        if (!this.win && !this.lost) {
            // Runs after every uncovered cell, including each recursive step of a flood fill;
            // checkWin also sets win.
            if (this.checkWin()) {
                this.showMines();

                //Spiel vorbei - Gewonnen ...
                if (this.win && !this.lost)
                    Toast.makeText(getApplicationContext(), getString(R.string.winner), Toast.LENGTH_LONG).show();

                // Only the tick is removed; timerRunning stays true, so startTimer and onResume do
                // not restart the clock after a win.
                this.timerHandler.removeCallbacks(this.timerRunnable);

                this.vibrateDouble();
                // The score time is millis from the last tick, not measured at this moment.
                this.saveScore();
            }
        }
    }

    private void showMines() {
        for (int r = 0; r < this.settings.getRowsInt(); r++) {
            for (int c = 0; c < this.settings.getColsInt(); c++) {
                if (minefield[r][c].hasMine()) minefield[r][c].showMine();
            }
        }
    }

    /**
     * A win means the covered cells are exactly the mined ones, so every safe cell is uncovered.
     * Example: 10x10 with 15 mines wins when 15 cells remain covered. The local mines counts the
     * grid and hides the field of the same name.
     */
    private boolean checkWin() {
        int mines = 0, covered = 0;

        for (int r = 0; r < this.settings.getRowsInt(); r++) {
            for (int c = 0; c < this.settings.getColsInt(); c++) {
                if (minefield[r][c].hasMine()) {
                    mines++;
                }

                if (minefield[r][c].isCovered()) {
                    covered++;
                }
            }
        }

        this.win = (mines == covered);

        //Check fuer Gewonnnen
        return (mines == covered);
    }

    /**
     * Takes (col, row). Ignores a lost game and uncovered cells; removing a flag gives one back,
     * and placing one needs iFlags above 0. The counter text and a short vibration follow each
     * change.
     */
    private void flagField(int c, int r) {
        //Spiel vorbei?
        if (this.lost) return;
        if (!minefield[r][c].isCovered()) return;
        if (minefield[r][c].getFlag()) {
            minefield[r][c].resetFlag();
            iFlags++;
        } else {
            if (iFlags <= 0) return;
            minefield[r][c].setFlag();
            iFlags--;
        }
        flags.setText(String.valueOf(iFlags));
        this.vibrateShort();
    }

    /**
     * Any tap starts the clock. In uncover mode a covered field is uncovered; in flag mode, or on
     * an uncovered field, the tap goes to longclick, which chords or flags.
     */
    private final View.OnClickListener mineClick = v -> {
        this.startTimer();

        if (modeUncover && ((Field) v).isCovered()) {
            this.click(v);
        } else {
            this.longclick(v);
        }
    };

    /**
     * A long tap does the other action; in uncover mode it returns longclick's result, so a
     * refused chord does not consume the press.
     */
    private final View.OnLongClickListener mineLongClick = v -> {
        if (this.modeUncover) {
            return this.longclick(v);
        } else {
            this.click(v);
            return true;
        }
    };

    /**
     * Starts the tick at once instead of after 500 ms, so the display resets to the new game
     * straight away.
     */
    private void startTimer() {
        // Keeps startTime from the first tap of the game, so later taps do not restart the clock,
        // nor do taps after a loss.
        if (this.timerRunning || this.lost) return;

        this.startTime = System.currentTimeMillis();

        this.timerHandler.postDelayed(this.timerRunnable, 0);
        this.timerRunning = true;
    }

    /**
     * Removes the pending tick and clears timerRunning, so the next tap can start a new clock.
     */
    private void stopTimer() {
        this.timerHandler.removeCallbacks(this.timerRunnable);
        this.timerRunning = false;
    }

    /**
     * Shows 0:00 until the first tap of the new game.
     */
    private void resetTimer() {
        this.stopTimer();
        this.timerText.setText(String.format(Locale.getDefault(), "%d:%02d", 0, 0));
        this.timerRunning = false;
    }

    /**
     * Builds a Highscore from millis and the stored rows, columns and mine count. The title says
     * whether Highscore.isNewHighscore holds for this time. The name box starts with the stored
     * player name; OK stores the typed name in Settings and saves the score, while cancel or
     * dismiss only hide the keyboard.
     */
    private void saveScore() {
        Highscore highscore = new Highscore();
        highscore.setTime(this.millis);

        highscore.setRows(this.settings.getRowsInt());
        highscore.setCols(this.settings.getColsInt());
        highscore.setMines(this.settings.getMinesInt());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(Highscore.isNewHighscore(this.millis) ? R.string.new_highscore : R.string.highscore) + ": " + highscore.getPoints(this.getApplicationContext()));
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setPadding(50, 15, 50, 15);
        input.setText(this.settings.getPlayerName());
        input.selectAll();
        input.findFocus();
        builder.setView(input);

        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            playerName = input.getText().toString();
            settings.setPlayerName(playerName);

            highscore.setName(playerName);

            highscore.save();

            hideKeyboard();
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, whichButton) -> {
            dialog.cancel();
            hideKeyboard();
        });

        builder.setOnDismissListener(dialog -> hideKeyboard());

        builder.show();
    }

    /**
     * On Android 8 (API 26) and later uses VibrationEffect; older versions take the duration in
     * milliseconds directly. The same split applies to the other vibrate methods.
     */
    private void vibrateShortClick() {
        if (this.vibrator == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.vibrator.vibrate(VibrationEffect.createOneShot(25L, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            this.vibrator.vibrate(25);
        }
    }

    @SuppressWarnings("WeakerAccess")
    private void vibrateShort() {
        if (this.vibrator == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.vibrator.vibrate(VibrationEffect.createOneShot(50L, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            this.vibrator.vibrate(50);
        }
    }

    /**
     * After 100 ms, plays the pattern: 0 ms wait, 100 ms on, 100 ms off; -1 means no repeat.
     */
    private void vibrateDouble() {
        if (this.vibrator == null) {
            return;
        }

        Handler h = new Handler();
        h.postDelayed(() -> {
            long[] pattern = {0, 100, 100};

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
            } else {
                vibrator.vibrate(pattern, -1);
            }
        }, 100);
    }

    private void vibrateLong() {
        if (this.vibrator == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.vibrator.vibrate(VibrationEffect.createOneShot(750L, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            this.vibrator.vibrate(750);
        }
    }

    /**
     * Clears focus from the mine count box and hides the soft keyboard through that box's window
     * token.
     */
    @SuppressWarnings("WeakerAccess")
    private void hideKeyboard() {
        this.numMines.clearFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.numMines.getWindowToken(), 0);
        }
    }

}
