/*
 * Tests the highscore list and the Highscore model. Scores are written straight to the database
 * with save. The list screen is then reached the way a player reaches it, through the game's menu,
 * and its rows, empty view, pull-to-refresh, reset dialog and up button are checked. The last two
 * tests call the model's static queries directly to pin down the ordering and the new-highscore
 * rule.
 */
package de.solnenor.minesweeper;

import static de.solnenor.minesweeper.App.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.solnenor.minesweeper.activity.HighscoreActivity;
import de.solnenor.minesweeper.model.Highscore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystem;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HighscoreTest {

    /** Stored as the game stores a score. */
    private static Highscore save(String name, long time, int rows, int cols, int mines) {
        Highscore highscore = new Highscore();
        highscore.setTime(time);
        highscore.setRows(rows);
        highscore.setCols(cols);
        highscore.setMines(mines);
        highscore.setName(name);
        highscore.save();
        return highscore;
    }

    private static Activity openFromGame() {
        // The menu click only records the started intent; open then builds the activity that
        // intent names.
        Activity game = App.start();
        App.menu(game, R.id.menuHighscore);
        return App.open(shadowOf(game).getNextStartedActivity());
    }

    private static String row(ListView list, int index) {
        // getChildAt reads only rows the ListView has laid out, so index must be one of those.
        View row = list.getChildAt(index);
        StringBuilder text = new StringBuilder();
        for (int id : new int[] {R.id.position, R.id.name, R.id.time, R.id.points, R.id.details}) {
            text.append(((TextView) row.findViewById(id)).getText()).append('|');
        }
        // Joins the six shown fields with '|', date last, for example 1|Ann|0:50|20 points|10×10,
        // 10 mines| followed by the date.
        return text.append(((TextView) row.findViewById(R.id.date)).getText()).toString();
    }

    /**
     * Drags the list down by touch. The library calls its refresh listener once its spinner
     * animation ends, and Robolectric draws no frames to run it: the test calls that listener.
     */
    private static void pullDown(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        long now = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // Presses at y 10, then moves in 20-pixel steps to 400, a drag long enough that release
        // starts a refresh, as the assertion checks.
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 400, 0));
        assertTrue(swipe.isRefreshing());
        // mListener is the library's private field that holds the listener the screen set, so this
        // step depends on that field name.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The screen's listener reloads the list and clears the spinner itself.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void listShowsScoresBestFirstAndPullRefreshes() throws ReflectiveOperationException {
        save("Bob", 75000, 10, 10, 10);
        save("Ann", 50000, 10, 10, 10);
        Activity screen = openFromGame();
        assertTrue(screen instanceof HighscoreActivity);
        ListView list = screen.findViewById(android.R.id.list);
        // The expected date uses the screen's own format string and Robolectric's clock, so it
        // matches the scores saved during this test.
        String date = new SimpleDateFormat(screen.getString(R.string.date_format), Locale.ENGLISH).format(new Date(ShadowSystem.currentTimeMillis()));

        // Bob is saved first yet listed second, because 50 s beats 75 s, 20 points to 13.
        assertEquals(2, list.getChildCount());
        assertEquals("1|Ann|0:50|20 points|10×10, 10 mines|" + date, row(list, 0));
        assertEquals("2|Bob|1:15|13 points|10×10, 10 mines|" + date, row(list, 1));

        // Cy is saved after the list loaded, so it shows only after the pull reloads; at 25 s it
        // takes the top place.
        save("Cy", 25000, 10, 10, 10);
        pullDown(screen.findViewById(R.id.swipe_container));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Cy", ((Highscore) list.getAdapter().getItem(0)).getName());

        // Up from the action bar finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyListShowsEmptyView() {
        Activity screen = openFromGame();
        // With no scores, the empty view shows and the list is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(android.R.id.empty).getVisibility());
        assertEquals(View.GONE, screen.findViewById(android.R.id.list).getVisibility());
    }

    @Test
    public void resetAsksAndYesDeletesAllNoKeeps() {
        save("Ann", 50000, 10, 10, 10);
        Activity screen = openFromGame();

        App.menu(screen, R.id.menuReset);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The question is the reset label followed by a question mark.
        assertEquals(screen.getString(R.string.reset_highscore) + "?", shadowOf(dialog).getMessage().toString());
        // No keeps the score; the idle runs the click delivered through the main looper.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(Duration.ZERO);
        assertEquals(1, Highscore.count(Highscore.class));

        App.menu(screen, R.id.menuReset);
        // Yes deletes every score, and the screen switches to its empty view.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        assertEquals(0, Highscore.count(Highscore.class));
        assertEquals(View.VISIBLE, screen.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void listOrdersByShownPointsThenFasterTime() {
        // The names record the points each row shows. Ranked by its exact 100 points, the first
        // would fall below shows 105, but it comes first because sorting uses the shown 111.
        save("exact 100, shows 111", 9999, 10, 10, 10);
        save("shows 105", 19000, 20, 10, 10);
        save("shows 20, 99 s", 99000, 20, 10, 10);
        // These two tie at 20 shown points, so the faster 50 s score comes before the 99 s one.
        save("shows 20, 50 s", 50000, 10, 10, 10);

        List<Highscore> list = Highscore.getList();
        String[] order = {"exact 100, shows 111", "shows 105", "shows 20, 50 s", "shows 20, 99 s"};
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], list.get(i).getName());
        }
        assertEquals("111 points", list.get(0).getPoints(App.context()));
        assertEquals("20 points", list.get(3).getPoints(App.context()));
    }

    @Test
    public void equalTimeIsNewHighscoreSlowerIsNot() {
        save("Ann", 50000, 10, 10, 10);
        // A time equal to the best still counts as a new highscore; one millisecond slower does
        // not.
        assertTrue(Highscore.isNewHighscore(50000));
        assertFalse(Highscore.isNewHighscore(50001));
        // 125.5 s shows as 2:05, so the half second is dropped rather than rounded up.
        assertEquals("2:05", save("Bob", 125500, 10, 10, 10).getTimeString());
    }
}
