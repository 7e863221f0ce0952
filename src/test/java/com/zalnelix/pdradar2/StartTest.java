/*
 * Checks what each screen shows at start. With permission and a fix, the map camera centres on the
 * fix and guide 00 is shown. Without permission, the app shows a toast and requests both location
 * permissions, and no map fragment is added. SubActivity shows its four buttons and the default
 * format label.
 */
package com.zalnelix.pdradar2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.zalnelix.paradar2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsTheMapOnTheLastFixWithGuide00() {
        MainActivity activity = App.startMain(null);

        LatLng target = App.map(activity).getCameraPosition().target;
        assertEquals(35.0, target.latitude, 1e-9);
        assertEquals(139.0, target.longitude, 1e-9);
        // The latest dialog is guide 00, the same guide OverlayTest acknowledges first.
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("現在地ボタンを押しても現在地が反映されない場合、一度アプリ再起動してください。",
                shadowOf(guide).getMessage().toString());
    }

    @Test
    public void asksForLocationWithoutAddingTheMap() {
        MainActivity activity = App.launch(null);

        // showedToast accepts any toast shown during the test, not only the latest one.
        assertTrue(ShadowToast.showedToast("アプリ動作のために許可をお願いします"));
        assertArrayEquals(App.LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // No fragment is found, so the map is added only once permission is granted.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.mapView1));
    }

    @Test
    public void subActivityStartsWithItsButtonsAndLabel() {
        SubActivity activity = Robolectric.buildActivity(SubActivity.class).setup().get();

        for (int id : new int[]{R.id.eventbutton1, R.id.eventbutton2, R.id.eventbutton3, R.id.eventbutton4}) {
            assertNotNull(activity.<Button>findViewById(id));
        }
        // The label reads jpeg when imagePng.txt does not exist; SubScreenTest shows that its
        // presence gives PNG.
        assertEquals("jpeg", activity.<TextView>findViewById(R.id.eventtextView1).getText().toString());
    }
}
