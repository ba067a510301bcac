/*
 * Opens a separate donation app if it is installed, or else sends the user to that app's store
 * page.
 */
package de.solnenor.minesweeper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class Helper {
    private static final String DONATE_APP = "org.example.donate";

    /**
     * Call the specified package or open the playstore
     */
    public static void callDonateApp(Context context) {
        Intent intent = getLaunchIntent(context);

        if (isDonateAppInstalled(context)) {
            context.startActivity(intent);
        } else {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + DONATE_APP)).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT));
        }
    }


    public static boolean isDonateAppInstalled(Context context) {
        Intent intent = getLaunchIntent(context);

        // Make sure it's available
        return intent != null && context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }


    private static Intent getLaunchIntent(Context context) {
        // This is null when the package is not installed or has no launcher activity, so callers
        // must check it before starting it.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(DONATE_APP);

        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

}
