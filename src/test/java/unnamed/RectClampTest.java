/*
 * Checks RectClamp.clampRect(top, bottom, rect). A rect from 10 to 80 with borders 0 and 100 moves
 * down to 30..100, keeping its height 70, and the input Rect is left unchanged. A rect starting
 * above the top border (10 < 20) or ending below the bottom border (80 > 50) throws
 * IllegalArgumentException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.junit.Test;

public class RectClampTest {

    @Test
    public void movesRectDownToTheBottomBorderKeepingItsHeight() {
        Rect input = new Rect(0, 10, 5, 80);
        assertEquals(new Rect(0, 30, 5, 100), new RectClamp().clampRect(0, 100, input));
        assertEquals(new Rect(0, 10, 5, 80), input);
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsRectAboveTheTopBorder() {
        new RectClamp().clampRect(20, 100, new Rect(0, 10, 5, 80));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsRectBelowTheBottomBorder() {
        new RectClamp().clampRect(0, 50, new Rect(0, 10, 5, 80));
    }
}
