/*
 * Covers SubActivity's own buttons. eventbutton2 starts a SENDTO mail whose subject ends in the
 * version 1.9, and eventbutton3 deletes the stored overlay scale and offset files. eventbutton4
 * switches the picker format between jpeg and PNG, which is kept as the presence or absence of
 * imagePng.txt.
 */
package com.zalnelix.pdradar2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zalnelix.paradar2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubScreenTest {

    @Test
    public void inquiryMailCarriesTheVersion() {
        SubActivity activity = Robolectric.buildActivity(SubActivity.class).setup().get();

        App.click(activity, R.id.eventbutton2);

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:developer@mail.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("1.9"));
    }

    @Test
    public void resetKeepsTheFormatWhichTheSwitchToggles() throws Exception {
        SubActivity activity = Robolectric.buildActivity(SubActivity.class).setup().get();
        // The content "-0.5" only makes the files exist. The reset must delete the first three
        // files and leave imagePng.txt in place.
        for (String name : new String[]{"imageScale.txt", "imageLeft.txt", "imageUp.txt", "imagePng.txt"}) {
            App.write(activity, name, "-0.5");
        }

        App.click(activity, R.id.eventbutton3);
        assertEquals("削除成功。次のSS読込でリセットされます", ShadowToast.getTextOfLatestToast());
        assertNull(App.read(activity, "imageScale.txt"));
        assertNull(App.read(activity, "imageLeft.txt"));
        assertNull(App.read(activity, "imageUp.txt"));
        // A new SubActivity reads the format when it is created, so its PNG label shows that
        // imagePng.txt survived the reset.
        assertEquals("PNG", Robolectric.buildActivity(SubActivity.class).setup().get()
                .<TextView>findViewById(R.id.eventtextView1).getText().toString());

        // From PNG, one press gives jpeg and deletes imagePng.txt, and a second press gives PNG
        // again with its toast.
        App.click(activity, R.id.eventbutton4);
        assertEquals("jpeg", activity.<TextView>findViewById(R.id.eventtextView1).getText().toString());
        assertNull(App.read(activity, "imagePng.txt"));
        App.click(activity, R.id.eventbutton4);
        assertEquals("読み込み対象をPNGにしました", ShadowToast.getTextOfLatestToast());
        assertEquals("PNG", activity.<TextView>findViewById(R.id.eventtextView1).getText().toString());
    }
}
