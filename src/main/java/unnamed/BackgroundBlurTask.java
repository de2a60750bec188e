package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Blurs a snapshot of a view in the background and hands the blurred bitmap to
 * {@link #onBlurComplete(Bitmap)} on the main thread. The work starts when the task is created;
 * a view not yet laid out (no size) gives nothing to blur.
 */
public class BackgroundBlurTask {
    private static final int RADIUS = 8;

    public BackgroundBlurTask(Context context, View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        AppExecutors.getInstance().backgroundExecutor().execute(() -> {
            Bitmap blurred = blur(bitmap);
            AppExecutors.getInstance().mainThread().execute(() -> onBlurComplete(blurred));
        });
    }

    /**
     * Called on the main thread with the blurred bitmap; does nothing by default.
     */
    protected void onBlurComplete(Bitmap bitmap) {
    }

    /**
     * A box blur: a horizontal pass then a vertical pass, each averaging RADIUS pixels on both
     * sides.
     */
    private static Bitmap blur(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxPass(pixels, tmp, w, h, 1, w);
        boxPass(tmp, pixels, h, w, w, 1);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Averages along lines of {@code length} pixels; {@code step} moves along a line and
     * {@code lineStep} to the next line.
     */
    private static void boxPass(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int c = in[start + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    count++;
                }
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
