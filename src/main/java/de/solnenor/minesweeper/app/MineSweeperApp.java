/*
 * Application class that extends SugarApp and leaves startup to its onCreate.
 */
package de.solnenor.minesweeper.app;

import com.orm.SugarApp;

@SuppressWarnings("unused")
public class MineSweeperApp extends SugarApp {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
