package de.solnenor.minesweeper.util;

import android.content.Context;
import android.content.SharedPreferences;

import de.solnenor.minesweeper.Field;
import de.solnenor.minesweeper.R;

/**
 * <p>
 * Class to read & write app settings to the app preferences.
 */
@SuppressWarnings("WeakerAccess")
public class Settings {

    /**
     * Name of the preferences file. Renaming it leaves earlier saved settings behind.
     */
    private static final String PREFS = "minesweeper";

    public static final int MAX_ROWS = 30;
    public static final int MAX_COLS = 25;

    private static final int ROWS = 10;
    private static final int COLS = 10;
    public static final int MINES = 10;

    /**
     * Renaming a key makes its saved value unreachable, and the getters fall back to their
     * defaults.
     */
    private final String KEY_ROWS = "rows";
    private final String KEY_COLS = "cols";
    private final String KEY_MINES = "mines";
    private final String KEY_PLAYER_NAME= "playerName";
    private final String KEY_MODE= "mode";

    private final Context context;
    private final SharedPreferences settings;

    /**
     * constructor
     * @param context reference to context
     */
    public Settings(Context context) {
        this.context = context;
        settings = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * sets rows
     *
     * @param value current field rows
     */
    public void setRows(String value) {
        saveValue(KEY_ROWS, value);
    }
    /**
     * Returns current field rows
     *
     * @return current field rows
     */
    public String getRows() {
        // Rows are stored as a string, so the default of 10 is also returned as a string.
        return settings.getString(KEY_ROWS, String.valueOf(ROWS));
    }
    /**
     * Returns current field rows as int
     *
     * @return current field rows as int
     */
    public int getRowsInt() {
        // If the stored text does not parse, the default is returned. For example, "abc" gives 10.
        // No range check is made here.
        int rows = ROWS;
        try {
            rows = Integer.parseInt(getRows());
        } catch (Exception e) {
            // we already set rows to default rows
        }

        return rows;
    }

    /**
     * sets cols
     *
     * @param value current field cols
     */
    public void setCols(String value) {
        saveValue(KEY_COLS, value);
    }
    /**
     * Returns current field cols
     *
     * @return current field cols
     */
    public String getCols() {
        return settings.getString(KEY_COLS, String.valueOf(COLS));
    }
    /**
     * Returns current field cols as int
     *
     * @return current field cols as int
     */
    public int getColsInt() {
        // Same fallback as rows: text that does not parse gives 10.
        int cols = COLS;
        try {
            cols = Integer.parseInt(getCols());
        } catch (Exception e) {
            // we already set cols to default cols
        }

        return cols;
    }

    /**
     * sets mines
     *
     * @param value current field mines
     */
    public void setMines(String value) {
        saveValue(KEY_MINES, value);
    }
    /**
     * Returns current field mines
     *
     * @return current field mines
     */
    public String getMines() {
        return settings.getString(KEY_MINES, String.valueOf(MINES));
    }
    /**
     * Returns current field mines as int
     *
     * @return current field mines as int
     */
    public int getMinesInt() {
        // Same fallback: text that does not parse gives MINES, which is 10.
        int mines = MINES;
        try {
            mines = Integer.parseInt(getMines());
        } catch (Exception e) {
            // we already set mines to default mines
        }

        return mines;
    }

    /**
     * sets player name
     *
     * @param value current player name
     */
    public void setPlayerName(String value) {
        saveValue(KEY_PLAYER_NAME, value);
    }
    /**
     * Returns current player name
     *
     * @return current player name
     */
    public String getPlayerName() {
        // The default name is read from resources on each call, so it follows the current
        // language.
        return settings.getString(KEY_PLAYER_NAME, context.getString(R.string.player1));
    }

    /**
     * sets mode
     *
     * @param value current mode
     */
    public void setMode(int value) {
        saveValue(KEY_MODE, value);
    }
    /**
     * Returns current mode
     *
     * @return current mode
     */
    public int getMode() {
        // Stored as an int, unlike rows, cols and mines. Defaults to uncover mode.
        return settings.getInt(KEY_MODE, Field.MODE_UNCOVER);
    }

    /**
     * Saves the boolean value with given key to the app preferences. In case of an error on saving
     * it is silently dismissed.
     *
     * @param key key for boolean value to save
     * @param value boolean value to save
     */
    private void saveValue(String key, boolean value) {
        // apply() writes to disk in the background. Only exceptions raised while building the edit
        // are caught here, and they are dropped.
        try {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
        catch (Exception e) {
            // value is not saved
        }
    }
    /**
     * Saves the string value with given key to the app preferences. In case of an error on saving
     * it is silently dismissed.
     *
     * @param key key for string value to save
     * @param value string value to save
     */
    private void saveValue(String key, String value) {
        try {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            editor.apply();
        }
        catch (Exception e) {
            // value is not saved
        }
    }
    /**
     * Saves the int value with given key to the app preferences. In case of an error on saving
     * it is silently dismissed.
     *
     * @param key key for integer value to save
     * @param value integer value to save
     */
    private void saveValue(String key, int value) {
        try {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, value);
            editor.apply();
        }
        catch (Exception e) {
            // value is not saved
        }
    }
}
