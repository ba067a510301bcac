/*
 * Plays the game screen through its real views under Robolectric. Each test starts the launcher
 * activity, reads the board's cells, taps and long-presses them, and advances the main looper's
 * clock. It then checks images, counters, vibrations, toasts, dialogs and stored settings. Helpers
 * pick cells by what the board actually holds, counting mined neighbours through App, so the tests
 * pass whatever mine layout the game draws. Robolectric gives each test a fresh application, so
 * settings and scores begin at their defaults.
 */
package de.solnenor.minesweeper;

import static de.solnenor.minesweeper.App.around;
import static de.solnenor.minesweeper.App.cells;
import static de.solnenor.minesweeper.App.idle;
import static de.solnenor.minesweeper.App.image;
import static de.solnenor.minesweeper.App.minesAround;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import de.solnenor.minesweeper.activity.MineSweeperActivity;
import de.solnenor.minesweeper.model.Highscore;
import de.solnenor.minesweeper.util.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * The activity under test; modeSwitchIsStoredAndRestoredOnNextStart replaces it with a second
     * started instance.
     */
    private MineSweeperActivity game;

    @Before
    public void start() {
        game = App.start();
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first still-covered cell that passes the test; orElseThrow fails the test when
     * no cell matches, rather than letting it pass silently.
     */
    private Field first(Predicate<Field> test) {
        return covered().stream().filter(test).findFirst().orElseThrow();
    }

    /**
     * A covered safe cell with at least one mined neighbour, so tapping it shows a count and
     * floods nothing.
     */
    private Field number() {
        return first(f -> !f.hasMine() && minesAround(game, f) > 0);
    }

    /**
     * A covered safe cell with no mined neighbours, so tapping it floods its surroundings.
     */
    private Field empty() {
        return first(f -> !f.hasMine() && minesAround(game, f) == 0);
    }

    private Field mine() {
        return first(Field::hasMine);
    }

    private List<Field> covered() {
        return cells(game).stream().filter(Field::isCovered).collect(Collectors.toList());
    }

    /**
     * Types a mine count and presses start, as a player does; the board is rebuilt from that text.
     */
    private void newGame(String mines) {
        ((EditText) game.findViewById(R.id.mines)).setText(mines);
        game.findViewById(R.id.start).performClick();
    }

    private ShadowVibrator vibrator() {
        return shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE));
    }

    /** Uncovers every cell without a mine, 50 s after the first tap. */
    private AlertDialog win() {
        // The first tap starts the clock, so idling 50 s makes the winning time 0:50.
        number().performClick();
        idle(Duration.ofSeconds(50));
        // The isCovered check skips cells that an earlier flood already opened, so each tap lands
        // on a cell that is still covered.
        for (Field f : cells(game)) {
            if (f.isCovered() && !f.hasMine()) f.performClick();
        }
        // Lets posted work, such as the dialog, run; the win test shows the clock stays at 0:50
        // once the game is won.
        idle(Duration.ofSeconds(1));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void startShowsCoveredBoardAndGameMenu() {
        List<Field> cells = cells(game);
        // The default board is 10×10, and the last cell sits at row 9, column 9, so rows and
        // columns count from zero.
        assertEquals(100, cells.size());
        assertEquals(9, cells.get(99).getRow());
        assertEquals(9, cells.get(99).getCol());
        for (Field f : cells) {
            assertTrue(f.isCovered());
            assertEquals(R.mipmap.ic_covered, image(f));
        }
        assertEquals(10, cells.stream().filter(Field::hasMine).count());
        // The typed mine count and the flags left both start at the mine count.
        assertEquals("10", text(R.id.mines));
        assertEquals("10", text(R.id.flags));
        assertEquals("0:00", text(R.id.timer_text));

        Menu menu = App.menu(game);
        // Uncover is the default mode, so the mode item shows the uncover title.
        assertEquals(game.getString(R.string.mode_uncover), menu.findItem(R.id.menuMode).getTitle());
        for (int id : new int[] {R.id.menuSettings, R.id.menuAbout, R.id.menuDonate, R.id.menuHighscore}) {
            assertNotNull(menu.findItem(id).getTitle());
        }
    }

    @Test
    public void tapShowsCountOrFloodsEmptyArea() {
        Field number = number();
        number.performClick();
        assertFalse(number.isCovered());
        assertEquals(minesAround(game, number), number.getNeighbourMines());
        // The array maps a count n to the image for n; index 0 goes unused because number()
        // guarantees a count of at least 1.
        assertEquals(new int[] {0, R.mipmap.ic_1, R.mipmap.ic_2, R.mipmap.ic_3, R.mipmap.ic_4, R.mipmap.ic_5, R.mipmap.ic_6, R.mipmap.ic_7, R.mipmap.ic_8}[number.getNeighbourMines()], image(number));
        // Only the tapped cell opened, leaving 99 of 100 covered, so a count cell does not flood.
        assertEquals(99, covered().size());
        // An uncover tap vibrates 25 ms; the other tests check 50 ms for a flag and 750 ms for a
        // mine.
        assertEquals(25, vibrator().getMilliseconds());

        idle(Duration.ofSeconds(2));
        assertEquals("0:02", text(R.id.timer_text));

        // Left, the screen stops its tick; back, it shows the game's time again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        idle(Duration.ofSeconds(2));
        assertEquals("0:02", text(R.id.timer_text));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        idle(Duration.ZERO);
        // The 2 s before the pause plus the 2 s paused give 0:04, so the game's time kept running
        // while the display was frozen.
        assertEquals("0:04", text(R.id.timer_text));

        Field empty = empty();
        // The flood opens every neighbour of an empty cell, as the loop below checks.
        empty.performClick();
        assertEquals(R.mipmap.ic_empty, image(empty));
        for (Field f : around(game, empty)) {
            assertFalse(f.isCovered());
        }
    }

    @Test
    public void mineEndsGameAndLaterTapsDoNothing() {
        // This tap starts the clock, and the mine is hit 3 s later, so the frozen time must read
        // 0:03.
        number().performClick();
        idle(Duration.ofSeconds(3));
        Field mine = mine();
        mine.performClick();
        idle(Duration.ofMillis(100));

        // The mine that was hit turns red, and every other mine is revealed with the plain mine
        // image.
        assertEquals(R.mipmap.ic_redmine, image(mine));
        for (Field f : cells(game)) {
            if (f.hasMine() && f != mine) assertEquals(R.mipmap.ic_mine, image(f));
        }
        assertEquals(game.getString(R.string.loser), ShadowToast.getTextOfLatestToast());
        assertEquals(750, vibrator().getMilliseconds());

        // After a loss, taps and long presses are ignored: the empty cell stays covered, no flag
        // is spent, and 5 more seconds leave the clock at 0:03.
        Field other = empty();
        other.performClick();
        number().performLongClick();
        idle(Duration.ofSeconds(5));
        assertTrue(other.isCovered());
        assertEquals("10", text(R.id.flags));
        assertEquals("0:03", text(R.id.timer_text));
    }

    @Test
    public void longPressFlagsWithinBudgetAndUnflags() {
        // Any covered cell will do, since flagging does not depend on whether it holds a mine.
        Field cell = first(f -> true);
        cell.performLongClick();
        assertTrue(cell.getFlag());
        assertEquals(R.mipmap.ic_flag, image(cell));
        assertEquals("9", text(R.id.flags));
        assertEquals(50, vibrator().getMilliseconds());
        cell.performLongClick();
        assertFalse(cell.getFlag());
        assertEquals(R.mipmap.ic_covered, image(cell));
        assertEquals("10", text(R.id.flags));

        // With one mine there is one flag to spend, so the second long press is refused and the
        // counter stays at 0 rather than going negative.
        newGame("1");
        Field flagged = first(f -> !f.hasMine());
        flagged.performLongClick();
        Field second = first(f -> f != flagged);
        second.performLongClick();
        assertFalse(second.getFlag());
        assertEquals("0", text(R.id.flags));

        // In uncover mode a plain tap on a flagged cell leaves it covered and flagged.
        flagged.performClick();
        assertTrue(flagged.isCovered());
        assertTrue(flagged.getFlag());
    }

    /** Starts a game with one mine and uncovers a cell beside it. */
    private Field numberBesideOnlyMine() {
        newGame("1");
        // With a single mine, every neighbour of it is safe and shows exactly 1, so get(0) is a
        // number cell.
        Field number = around(game, mine()).get(0);
        number.performClick();
        return number;
    }

    @Test
    public void chordUncoversUnflaggedNeighboursOnlyWithEnoughFlags() {
        Field number = numberBesideOnlyMine();
        Field mine = mine();
        int covered = covered().size();

        // Tapping the opened number with no flag around it does nothing but buzz the 0, 100, 100
        // pattern, because the flags around it don't reach its count.
        number.performClick();
        idle(Duration.ofMillis(100));
        assertEquals(covered, covered().size());
        assertArrayEquals(new long[] {0, 100, 100}, vibrator().getPattern());

        // Once the mine is flagged, the flags equal the count, and a long press on the number
        // opens every unflagged neighbour; only the flagged mine stays covered.
        mine.performLongClick();
        number.performLongClick();
        for (Field f : around(game, number)) {
            assertEquals(f == mine, f.isCovered());
        }
    }

    @Test
    public void chordWithWrongFlagSetsOffTheMine() {
        Field number = numberBesideOnlyMine();
        Field mine = mine();
        // Flags a safe neighbour instead, so one flag meets the count of 1 but sits on the wrong
        // cell.
        around(game, number).stream().filter(f -> f != mine).findFirst().orElseThrow().performLongClick();

        // The chord then opens the real mine, which ends the game with the red image.
        number.performClick();
        assertFalse(mine.isCovered());
        assertEquals(R.mipmap.ic_redmine, image(mine));
    }

    @Test
    public void modeSwitchIsStoredAndRestoredOnNextStart() {
        // The switch changes the item's title and icon and writes the mode to Settings.
        App.menu(game, R.id.menuMode);
        Menu menu = App.menu(game);
        assertEquals(game.getString(R.string.mode_set_flag), menu.findItem(R.id.menuMode).getTitle());
        assertEquals(R.mipmap.ic_action_flag, shadowOf(menu.findItem(R.id.menuMode).getIcon()).getCreatedFromResId());
        assertEquals(Field.MODE_FLAG, new Settings(game).getMode());

        // The new activity reads the stored mode, so it starts in flag mode, and a plain tap flags
        // even a mine without uncovering it.
        game = App.start();
        menu = App.menu(game);
        assertEquals(game.getString(R.string.mode_set_flag), menu.findItem(R.id.menuMode).getTitle());
        Field cell = mine();
        cell.performClick();
        assertTrue(cell.getFlag());
        assertTrue(cell.isCovered());

        App.menu(game, R.id.menuMode);
        // menu belongs to the second activity; its item's icon is updated in place by the switch.
        assertEquals(R.mipmap.ic_action_uncover, shadowOf(menu.findItem(R.id.menuMode).getIcon()).getCreatedFromResId());
        assertEquals(Field.MODE_UNCOVER, new Settings(game).getMode());
    }

    @Test
    public void startBuildsBoardWithTypedMineCount() {
        // A game already in progress is replaced: the board is fully covered again and the clock
        // reads 0:00.
        number().performClick();
        newGame("5");
        assertEquals(5, cells(game).stream().filter(Field::hasMine).count());
        assertEquals(100, covered().size());
        assertEquals("5", text(R.id.flags));
        assertEquals("0:00", text(R.id.timer_text));
        assertEquals("5", new Settings(game).getMines());
    }

    @Test
    public void mineCountFallsBackToTenAndStaysBelowCellCount() {
        // Each pair holds the typed text and the count the game uses: zero or empty falls back to
        // 10, and 500 is capped at 99, one below the 100 cells.
        String[][] cases = {{"0", "10"}, {"", "10"}, {"500", "99"}};
        for (String[] c : cases) {
            // Typing 7 first shows that the fallback is 10 and not simply the previous count.
            newGame("7");
            newGame(c[0]);
            assertEquals(Long.parseLong(c[1]), cells(game).stream().filter(Field::hasMine).count());
            assertEquals(c[1], text(R.id.mines));
            assertEquals(c[1], new Settings(game).getMines());
        }
    }

    @Test
    public void winAsksForNameAndOkSavesScore() {
        AlertDialog dialog = win();
        assertEquals(game.getString(R.string.winner), ShadowToast.getTextOfLatestToast());
        // 50 s on the default board scores 20 points, and with no stored score this is a new
        // highscore.
        assertEquals("New highscore: 20 points", shadowOf(dialog).getTitle().toString());
        // The dialog's view is the name field, prefilled with the default player name.
        EditText name = (EditText) shadowOf(dialog).getView();
        assertEquals(game.getString(R.string.player1), name.getText().toString());

        // The clock stopped at the win: 5 more seconds still show 0:50.
        idle(Duration.ofSeconds(5));
        assertEquals("0:50", text(R.id.timer_text));

        name.setText("Ann");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dialog button clicks are delivered through the main looper, so idling runs the listener
        // before the checks.
        idle(Duration.ZERO);
        List<Highscore> saved = Highscore.listAll(Highscore.class);
        assertEquals(1, saved.size());
        assertEquals("Ann", saved.get(0).getName());
        assertEquals("0:50", saved.get(0).getTimeString());
        // OK also stores the typed name as the default player.
        assertEquals("Ann", new Settings(game).getPlayerName());
    }

    @Test
    public void winBehindAFasterScoreIsNoNewHighscoreAndCancelSavesNothing() {
        // 49999 ms is just under the 50 s win, so the new score is slower and not a new best.
        Highscore faster = new Highscore();
        faster.setTime(49999);
        faster.save();

        AlertDialog dialog = win();
        // The title drops its new-highscore wording but still shows the points.
        assertEquals("Highscore: 20 points", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(Duration.ZERO);
        // Cancel leaves only the stored score and keeps the default name.
        assertEquals(1, Highscore.count(Highscore.class));
        assertEquals(game.getString(R.string.player1), new Settings(game).getPlayerName());
    }
}
