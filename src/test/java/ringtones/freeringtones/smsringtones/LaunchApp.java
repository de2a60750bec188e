/*
 * Launches the app as a user would and reports the screen it lands on. AppHarness.launchMain goes
 * from the launcher activity to the main screen, and the test waits for the first visible list
 * with rows. It prints the screen's class, its title and one line per row, then draws the whole
 * window into a PNG. Native graphics mode is set so that drawing the decor view gives real pixels.
 * MenuTest also uses firstFilledList to find the list on a reopened main screen.
 */
package ringtones.freeringtones.smsringtones;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): launches the launcher activity against the web API stand-in, goes on to
 * the screen it opens, and reports that screen; a PNG of the window goes to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        SMSMainActivity main = AppHarness.launchMain().get();
        View root = AppHarness.root(main);
        // The main screen fills its lists asynchronously, so the test waits up to 20 s for any
        // shown list to get rows.
        AppHarness.waitUntil(() -> firstFilledList(root) != null, 20000);
        System.out.println("Screen: " + main.getClass().getSimpleName() + " \"" + main.getTitle() + "\"");
        RecyclerView list = firstFilledList(root);
        // Each attached row prints its visible texts joined by " | ".
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  row: " + String.join(" | ", AppHarness.texts(list.getChildAt(i))));
        }
        // Runs a fresh measure and layout at the window's own size, so the draw below uses settled
        // bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        // The path is relative to the working directory; PNG is lossless, so the quality argument
        // has no effect.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved to " + png.getAbsolutePath());
    }

    /**
     * Searches depth-first, in child order, for the first shown RecyclerView that has rows.
     * isShown also fails under a hidden ancestor, so hidden subtrees are skipped whole, and the
     * search returns null when nothing matches.
     */
    static RecyclerView firstFilledList(View view) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getChildCount() > 0) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = firstFilledList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
