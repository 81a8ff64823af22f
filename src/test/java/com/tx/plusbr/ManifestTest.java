/*
 * Resolves a launcher intent for the app package and a browsable view intent for a watch link
 * through the package manager, and requires each to reach exactly one activity, the splash screen.
 */
package com.tx.plusbr;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The manifest sends the launcher and a shared .../watch/<id> link to SplashScreenActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    @Test
    public void launcherAndWatchLinkOpenTheSplashScreen() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tx.plusbr");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plusbr.example/watch/123"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        for (Intent intent : new Intent[] {launch, link}) {
            List<ResolveInfo> found = pm.queryIntentActivities(intent, 0);
            // Exactly one match means no second activity claims the same intent, so no chooser
            // appears.
            assertEquals(1, found.size());
            assertEquals(SplashScreenActivity.class.getName(), found.get(0).activityInfo.name);
        }
    }
}
