/*
 * Checks PaintWebView on its own: drawing onto a 101x61 canvas records exactly one yellow circle
 * of radius 5 at the canvas centre, and a touch event is not consumed.
 */
package com.zalnelix.pdradar2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class PaintWebViewTest {

    @Test
    public void drawsAYellowDotAtTheCentreAndTakesNoTouches() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaintWebView view = new PaintWebView(activity, Robolectric.buildAttributeSet().build());
        // The sizes are odd on purpose. The expected centre of 50, 30 shows that width and height
        // are halved as whole numbers, since halving 101 and 61 exactly would give 50.5 and 30.5.
        Canvas canvas = new Canvas(Bitmap.createBitmap(101, 61, Bitmap.Config.ARGB_8888));

        view.onDraw(canvas);

        assertEquals(1, shadowOf(canvas).getCirclePaintHistoryCount());
        ShadowCanvas.CirclePaintHistoryEvent dot = shadowOf(canvas).getDrawnCircle(0);
        assertEquals(50f, dot.centerX, 0f);
        assertEquals(30f, dot.centerY, 0f);
        assertEquals(5f, dot.radius, 0f);
        assertEquals(Color.YELLOW, dot.paint.getColor());
        // Returning false leaves the touch unconsumed, so it goes on to other handlers.
        assertFalse(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 30, 0)));
    }
}
