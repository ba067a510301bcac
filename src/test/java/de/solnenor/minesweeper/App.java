package de.solnenor.minesweeper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import de.solnenor.minesweeper.activity.MineSweeperActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the app as Android does and reads its board off the views. */
final class App {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher intent that the package manager resolves from the manifest, started. */
    static MineSweeperActivity start() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return (MineSweeperActivity) open(launch);
    }

    /** Builds and shows the activity that an intent names, as the system would. */
    static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen's own menu: the game's toolbar's, or another screen's action bar's. */
    static Menu menu(Activity activity) {
        Toolbar bar = activity.findViewById(activity instanceof MineSweeperActivity ? R.id.toolbar : androidx.appcompat.R.id.action_bar);
        return bar.getMenu();
    }

    /** Picks an item of the screen's own menu. */
    static void menu(Activity activity, int id) {
        menu(activity).performIdentifierAction(id, 0);
        idle(Duration.ZERO);
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static List<Field> cells(Activity activity) {
        ViewGroup board = activity.findViewById(R.id.mine_field);
        List<Field> cells = new ArrayList<>();
        for (int i = 0; i < board.getChildCount(); i++) {
            cells.add((Field) board.getChildAt(i));
        }
        return cells;
    }

    static List<Field> around(Activity activity, Field field) {
        List<Field> around = new ArrayList<>();
        for (Field f : cells(activity)) {
            if (f != field && Math.abs(f.getRow() - field.getRow()) <= 1 && Math.abs(f.getCol() - field.getCol()) <= 1) {
                around.add(f);
            }
        }
        return around;
    }

    static int minesAround(Activity activity, Field field) {
        return (int) around(activity, field).stream().filter(Field::hasMine).count();
    }

    static int image(android.view.View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
