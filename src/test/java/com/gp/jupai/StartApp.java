/*
 * Launches the app's real entry point under Robolectric's native graphics. It asks the package
 * manager which activity answers the launcher intent for this package and builds it through its
 * full start-up lifecycle. It then reads the result back from the window's decor view: printTexts
 * walks that view tree depth first for the console, and the same tree is drawn onto a bitmap saved
 * as a PNG named after the activity.
 */
package com.gp.jupai;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (scripts/start.sh), not a test: Robolectric as the host creates the Application from the
 * manifest and launches the manifest's launcher activity, then this prints the texts the screen shows and
 * saves a screenshot of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Limiting the intent to this package means only the app's own activities match. The first
        // match is taken, and an app with none throws here.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start and resume and makes the window visible, so the decor view
        // has a size before createBitmap, which throws on a zero width or height.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + type.getName() + "; the screen shows:");
        printTexts(root);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, so the PNG lands under target/start of
        // the folder the run starts in.
        File file = new File("target/start/" + type.getSimpleName() + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot saved to " + file);
    }

    private static void printTexts(View view) {
        // A hidden view cuts off its whole subtree, even children that are themselves visible.
        if (view.getVisibility() != View.VISIBLE) return;
        // Subclasses such as Button and EditText count as TextView too, so their labels and
        // contents print.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
