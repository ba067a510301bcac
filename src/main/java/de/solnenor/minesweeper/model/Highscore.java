/*
 * Stores one finished game as a Sugar ORM record: the player name, the elapsed time in
 * milliseconds, the board rows and columns, the mine count and a creation timestamp in seconds.
 * Instance methods turn these fields into display strings through string resources from the given
 * Context. Static methods query the stored records to check whether a time beats every saved one
 * and to list them ranked by points.
 */
package de.solnenor.minesweeper.model;

import android.content.Context;

import com.orm.SugarRecord;

import de.solnenor.minesweeper.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Highscore extends SugarRecord {
    private String name;
    private long time;
    private int rows;
    private int cols;
    private int mines;
    private long timestamp;

    @SuppressWarnings("unused")
    public Highscore() {
        // Creation time in whole seconds since the epoch; getDateString multiplies it back to
        // milliseconds.
        setTimestamp(System.currentTimeMillis() / 1000);
    }

    public String getName() {
        return name;
    }
    public void setName(String value) {
        this.name = value;
    }

    private long getTime() {
        return time;
    }
    public void setTime(long time) {
        this.time = time;
    }

    private int getRows() {
        return rows;
    }
    public void setRows(int rows) {
        this.rows = rows;
    }

    private int getCols() {
        return cols;
    }
    public void setCols(int cols) {
        this.cols = cols;
    }

    private int getMines() {
        return mines;
    }
    public void setMines(int mines) {
        this.mines = mines;
    }

    @SuppressWarnings("WeakerAccess")
    private long getTimestamp() {
        return timestamp;
    }
    private void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimeString() {

        // Time is in milliseconds and is cut to whole seconds, then split into minutes and
        // zero-padded seconds; for example, 125000 ms gives 2:05.
        int seconds = (int)(getTime() / 1000);
        int min = seconds / 60;
        int sec = seconds % 60;

        return String.format(Locale.getDefault(), "%d:%02d", min, sec);
    }
    public String getDateString(Context context) {
        // The timestamp holds seconds, so it is scaled back to milliseconds for Date.
        Date date = new Date(getTimestamp() * 1000);
        return new SimpleDateFormat(context.getString(R.string.date_format), Locale.ENGLISH).format(date);
    }

    public String getDetails(Context context) {
        // The details format string receives rows, cols and mines in that order.
        return String.format(Locale.getDefault(), context.getString(R.string.highscore_details), getRows(), getCols(), getMines());
    }

    public String getPoints(Context context) {
        // time is truncated to whole seconds before dividing. Example: a 10 x 10 board, 10 mines
        // and 50 s give 100 / (50 / 10) = 20 points.
        int points = (int)Math.round(getRows() * getCols() / ((double)(getTime() / 1000) / getMines()));
        if (points < 0)
            points++;
        return String.format(Locale.getDefault(), context.getString(R.string.highscore_points), points);
    }

    public static boolean isNewHighscore(long time){
        // True when no stored record has a strictly lower time, which includes an empty table; an
        // equal time still counts as new.
        return find(Highscore.class, "time < ?", String.valueOf(time)).size() == 0;
    }

    public static List<Highscore> getList() {
        // Uses the same points formula in SQL, with time truncated to whole seconds and the points
        // rounded as getPoints() shows them, best first, with the faster time winning ties.
        return Highscore.listAll(Highscore.class, "ROUND((rows * cols * 1.0) / ((time / 1000 * 1.0) / mines) * 1.00 ) DESC, time ASC");
    }
}
