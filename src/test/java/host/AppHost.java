/*
 * Walks the app's screens in launch order under Robolectric with native graphics. It starts from
 * the activity resolved for MAIN/LAUNCHER. Each round builds the activity from the intent the
 * previous one started, lets its main looper and real time run, then prints its visible texts and
 * saves a PNG. The walk ends when a screen starts no activity that has a component.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import testing.AppTest;

/**
 * The start command (see README): starts the app as its host does, with the server stand-in,
 * from the activity the manifest's MAIN/LAUNCHER intent resolves to, and follows the app's own
 * routing. For each screen it prints the activity's name and texts and writes a PNG under
 * target/screens/. It clicks and types nothing.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost extends AppTest {

    @Test
    public void start() throws Exception {
        // setPackage limits resolution to this app's own activities.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context().getPackageName());
        ActivityInfo launcher = context().getPackageManager().resolveActivity(intent, 0).activityInfo;
        // Setting the resolved class as the component lets the loop read the class name from every
        // intent in the same way.
        intent.setClassName(launcher.packageName, launcher.name);
        File dir = new File("target/screens");
        dir.mkdirs();
        // n numbers the screens from 1 and prefixes each file name, which keeps the PNGs in visit
        // order.
        for (int n = 1; intent != null; n++) {
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // The screen's own work (server answers, images, timers) goes on, the clock running as on a
            // device, until it starts another screen or 5 s pass.
            for (int ms = 0; shadowOf(screen).peekNextStartedActivity() == null && ms < 5000; ms += 100) {
                // The looper clock is advanced by 100 ms and real time also passes 100 ms, because
                // server answers come from other threads; at most 50 rounds run per screen.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            String name = screen.getClass().getSimpleName();
            System.out.println("== screen " + n + ": " + screen.getClass().getName());
            View root = screen.getWindow().getDecorView();
            printTexts(root);
            // The bitmap takes the decor view's laid-out size; real pixels come from the NATIVE
            // graphics mode set on the class.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File file = new File(dir, n + "-" + name + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                // The quality value is ignored for PNG, which is lossless.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screenshot: " + file.getPath());
            intent = shadowOf(screen).getNextStartedActivity();
            // Intents without a component, such as implicit ones, are skipped; only explicit
            // screens are followed, and null ends the walk.
            while (intent != null && intent.getComponent() == null) {
                intent = shadowOf(screen).getNextStartedActivity();
            }
        }
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so hidden subtrees are skipped
        // and only visible text is printed.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out; buttons and edit fields are included because they are
        // TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in their index order, which is the order the texts
            // are printed in.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
