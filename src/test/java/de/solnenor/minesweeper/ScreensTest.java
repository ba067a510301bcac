/*
 * Tests the screens reached from the game's menu: settings, about and donate. Settings is started
 * for a result. The helper builds that screen from the recorded request, fills its fields, leaves
 * it, and hands its result code back to the game by hand, which is what makes the game rebuild or
 * keep its board. Donate is checked both with and without a launchable donation app registered in
 * the package manager.
 */
package de.solnenor.minesweeper;

import static de.solnenor.minesweeper.App.cells;
import static de.solnenor.minesweeper.App.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.TextView;

import de.solnenor.minesweeper.activity.AboutActivity;
import de.solnenor.minesweeper.activity.MineSweeperActivity;
import de.solnenor.minesweeper.util.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private MineSweeperActivity game;

    @Before
    public void start() {
        game = App.start();
    }

    /** Opens settings from the game's menu, types the values and leaves with Save, or with up. */
    private void settings(String name, String rows, String cols, boolean save) {
        App.menu(game, R.id.menuSettings);
        // The menu starts settings for a result, and Robolectric only records that request, so it
        // is reopened here.
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        Activity screen = App.open(request.intent);
        ((EditText) screen.findViewById(R.id.player_name)).setText(name);
        ((EditText) screen.findViewById(R.id.rows)).setText(rows);
        ((EditText) screen.findViewById(R.id.cols)).setText(cols);
        if (save) {
            screen.findViewById(R.id.save).performClick();
        } else {
            shadowOf(screen).clickMenuItem(android.R.id.home);
        }
        // Leaving by Save and leaving by up must both finish the screen.
        assertTrue(screen.isFinishing());
        // Robolectric does not return results on its own, so this delivers the settings screen's
        // result code to the game as the system would on return.
        shadowOf(game).receiveResult(request.intent, shadowOf(screen).getResultCode(), null);
    }

    @Test
    public void settingsShowsStoredValuesAndSaveCapsAndRebuildsBoard() {
        App.menu(game, R.id.menuSettings);
        Activity screen = App.open(shadowOf(game).getNextStartedActivityForResult().intent);
        assertEquals(game.getString(R.string.player1), ((TextView) screen.findViewById(R.id.player_name)).getText().toString());
        // The defaults are 10 rows and 10 columns, shown as text.
        assertEquals("10", ((TextView) screen.findViewById(R.id.rows)).getText().toString());
        assertEquals("10", ((TextView) screen.findViewById(R.id.cols)).getText().toString());

        // 40 rows and 30 columns are capped to 30 and 25, so the board has 750 cells and its last
        // row index is 29.
        settings("Ann", "40", "30", true);
        Settings settings = new Settings(game);
        assertEquals("Ann", settings.getPlayerName());
        assertEquals("30", settings.getRows());
        assertEquals("25", settings.getCols());
        assertEquals(30 * 25, cells(game).size());
        assertEquals(29, cells(game).get(30 * 25 - 1).getRow());

        // Zero in both fields gives a single cell, and the stored column count becomes 1.
        settings("Ann", "0", "0", true);
        assertEquals("1", settings.getCols());
        assertEquals(1, cells(game).size());
    }

    @Test
    public void emptyRowsAreStoredAsTypedAndGiveTenRows() {
        // Empty rows are saved as typed but read as 10, so 8 columns give 80 cells.
        settings("Ann", "", "8", true);
        assertEquals("", new Settings(game).getRows());
        assertEquals(10 * 8, cells(game).size());
    }

    @Test
    public void upFromSettingsKeepsRunningGame() {
        Field tapped = cells(game).stream().filter(f -> !f.hasMine()).findFirst().orElseThrow();
        tapped.performClick();
        // Leaving by up discards the typed values: the same 100 cells remain, the tapped one among
        // them, and rows stay 10.
        settings("Ann", "20", "20", false);
        assertEquals(100, cells(game).size());
        assertTrue(cells(game).contains(tapped));
        assertEquals("10", new Settings(game).getRows());
    }

    @Test
    public void aboutShowsVersion() {
        App.menu(game, R.id.menuAbout);
        Activity about = App.open(shadowOf(game).getNextStartedActivity());
        assertTrue(about instanceof AboutActivity);
        // The version line contains the build's version name.
        assertTrue(((TextView) about.findViewById(R.id.version)).getText().toString().contains(BuildConfig.VERSION_NAME));
    }

    @Test
    public void donateAsksToDownloadWhenMissing() {
        App.menu(game, R.id.menuDonate);
        // No donation app is installed, so the menu asks whether to download one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.download_donate), shadowOf(dialog).getTitle().toString());
        // No closes the dialog without starting anything.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(Duration.ZERO);
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());

        App.menu(game, R.id.menuDonate);
        // Yes starts an ACTION_VIEW intent for the store's details page of the donation package.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        Intent store = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=org.example.donate", store.getDataString());
    }

    @Test
    public void donateStartsInstalledApp() {
        ComponentName donate = new ComponentName("org.example.donate", "org.example.donate.Main");
        // Registering an activity with a MAIN/LAUNCHER filter gives the package a launch intent,
        // so donate starts that activity directly and shows no dialog.
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(donate);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(donate, launcher);

        App.menu(game, R.id.menuDonate);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(donate, shadowOf(game.getApplication()).getNextStartedActivity().getComponent());
    }
}
