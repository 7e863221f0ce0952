/*
 * Tests the screenshot overlay on the main map. Picking a picture adds a cropped ImageView with
 * alpha 0.6 as child 10 of rLayout and shows six adjust buttons, and a second press of the same
 * button removes it again. Scale and offset steps are bounded and kept, so the next picture reuses
 * them. The usage guides 00 to 03 follow one another, and each is stored in its own file once it
 * is acknowledged. App.showScreenshot supplies a green 300x800 picture through the picker result.
 */
package com.zalnelix.pdradar2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalnelix.paradar2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {

    /**
     * The six buttons that are visible only while an overlay shows.
     */
    static final int[] ADJUST = {R.id.buttonImageBig, R.id.buttonImageSmall, R.id.buttonImageUp,
            R.id.buttonImageDown, R.id.buttonImageLeft, R.id.buttonImageRight};

    @Test
    public void screenshotShowsCroppedAndHalfClearUntilPressedAgain() throws Exception {
        // From the default jpeg setting, one press of eventbutton4 switches the picker to PNG, so
        // the later showScreenshot call must see image/png.
        Robolectric.buildActivity(SubActivity.class).setup().get().findViewById(R.id.eventbutton4).performClick();
        MainActivity activity = App.startMain(null);
        RelativeLayout layout = activity.findViewById(R.id.rLayout);
        int views = layout.getChildCount();

        App.click(activity, R.id.buttonDragonRepo);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled picker result leaves the number of children unchanged.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(views, layout.getChildCount());

        App.showScreenshot(activity, "image/png");
        ImageView overlay = (ImageView) layout.getChildAt(10);
        assertEquals(0.6f, overlay.getAlpha(), 0f);
        assertEquals(300, ((BitmapDrawable) overlay.getDrawable()).getBitmap().getWidth());
        // The 800-row picture loses 260 and 280 rows, which leaves 260 rows, while its 300-pixel
        // width is kept.
        assertEquals(800 - 260 - 280, ((BitmapDrawable) overlay.getDrawable()).getBitmap().getHeight());
        assertEquals("SS非表示", activity.<Button>findViewById(R.id.buttonDragonRepo).getText().toString());
        for (int id : ADJUST) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }

        App.click(activity, R.id.buttonDragonRepo);
        assertEquals(views, layout.getChildCount());
        assertEquals("SS表示", activity.<Button>findViewById(R.id.buttonDragonRepo).getText().toString());
        for (int id : ADJUST) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void adjustButtonsScaleWithinLimitsMoveAndAreKept() throws Exception {
        MainActivity activity = App.startMain(null);
        Point display = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(display);
        App.showScreenshot(activity, "image/jpeg");

        App.click(activity, R.id.buttonImageBig);
        assertEquals("これ以上大きくなりません", ShadowToast.getTextOfLatestToast());
        // The overlay starts at the display width, and a request to grow beyond it is refused with
        // a toast.
        assertEquals(display.x, overlay(activity).getLayoutParams().width);
        App.click(activity, R.id.buttonImageSmall);
        // One step down gives 95% of the display, truncated to an int; a 320-pixel width would
        // become 304.
        assertEquals((int) (display.x * 0.95f), overlay(activity).getLayoutParams().width);
        assertEquals((int) (display.y * 0.95f), overlay(activity).getLayoutParams().height);
        // Twenty steps of 0.05 would reach zero. The refusal toast and the bound of about 5% of
        // the width show that the scale stops at a floor above zero.
        for (int i = 0; i < 19; i++) {
            App.click(activity, R.id.buttonImageSmall);
        }
        assertEquals("これ以上小さくなりません", ShadowToast.getTextOfLatestToast());
        int smallest = overlay(activity).getLayoutParams().width;
        assertTrue(smallest > 0 && smallest <= (int) (display.x * 0.05f) + 1);

        // Up twice and down once leaves one step up, and left three times and right once leaves
        // two steps left. With 5 pixels per step, this gives -5 and -10 after the overlay is
        // hidden and a new picture is picked.
        App.click(activity, R.id.buttonImageUp);
        App.click(activity, R.id.buttonImageUp);
        App.click(activity, R.id.buttonImageDown);
        App.click(activity, R.id.buttonImageLeft);
        App.click(activity, R.id.buttonImageLeft);
        App.click(activity, R.id.buttonImageRight);
        App.click(activity, R.id.buttonImageLeft);
        App.click(activity, R.id.buttonDragonRepo);
        App.showScreenshot(activity, "image/jpeg");

        assertEquals(-5f, overlay(activity).getTranslationY(), 0f);
        assertEquals(-10f, overlay(activity).getTranslationX(), 0f);
        assertEquals(smallest, overlay(activity).getLayoutParams().width);
    }

    @Test
    public void guidesFollowEachOtherAndAreKeptOnceAcknowledged() throws Exception {
        // Acknowledging guide 00 on the first start writes "00" to USE_00.txt. The next launch
        // then shows guide 01 instead, guide 02 follows the first picture, and guide 03 follows
        // hiding it.
        MainActivity first = App.startMain(null);
        acknowledge("一度アプリ再起動してください");
        assertEquals("00", App.read(first, "USE_00.txt"));

        MainActivity activity = App.launch(null);
        acknowledge("右上のボタンで透過表示できます");
        assertEquals("01", App.read(activity, "USE_01.txt"));

        App.showScreenshot(activity, "image/jpeg");
        acknowledge("タップでピンを刺しましょう");
        assertEquals("02", App.read(activity, "USE_02.txt"));

        App.click(activity, R.id.buttonDragonRepo);
        acknowledge("mapナビを押すと");
        assertEquals("03", App.read(activity, "USE_03.txt"));
    }

    /**
     * Uses the same fixed child index as the test that first finds the overlay.
     */
    private static ImageView overlay(MainActivity activity) {
        return (ImageView) activity.<RelativeLayout>findViewById(R.id.rLayout).getChildAt(10);
    }

    /**
     * Checks only that the latest dialog's message contains the fragment, then presses its
     * positive button.
     */
    private static void acknowledge(String guide) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains(guide));
        App.press(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
