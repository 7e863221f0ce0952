/*
 * Checks the map screen. It covers the answer to the location request, the three range buttons
 * that set the zoom and draw two rings around the fix, a camera that follows the fix but not small
 * moves, the current-position button, listener registration when a provider turns on, pins that
 * can be placed only while a screenshot overlay shows, and the guide shown when navigation has no
 * target. Tests that use startMain begin with the camera on the 35.0, 139.0 fix.
 */
package com.zalnelix.pdradar2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.zalnelix.paradar2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    @Test
    public void grantedAnswerSetsUpTheMapAndFollows_deniedSaysSo() {
        MainActivity activity = App.launch(null);

        // The first answer carries empty arrays, which the platform can deliver when a request is
        // interrupted, and it must not throw. The second answer denies both permissions and must
        // produce the refusal toast.
        activity.onRequestPermissionsResult(1002, new String[0], new int[0]);
        activity.onRequestPermissionsResult(1002, App.LOCATION,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("許可されなかったため動作できません", ShadowToast.getTextOfLatestToast());
        // A range button pressed after a denial, while no map exists, must not throw.
        App.click(activity, R.id.button1);

        // The permission is granted in the shadow before the granted answer is delivered, so any
        // permission check the app makes afterwards succeeds.
        App.grantLocation();
        activity.onRequestPermissionsResult(1002, App.LOCATION,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        App.idle();
        GoogleMap map = App.map(activity);
        // Once the map is set up, a new fix moves the camera onto it.
        App.fix(35.5, 139.5);
        assertEquals(35.5, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void rangeButtonsZoomOnTheSameCentreAndRedrawTheRings() {
        MainActivity activity = App.startMain(null);
        GoogleMap map = App.map(activity);
        int[] buttons = {R.id.button1, R.id.button5, R.id.button10};
        // Each button pairs with one zoom level. The order 1, 2, 0 means every press comes after
        // another button was active, including the return to the first button. The pressed button
        // turns red and the others blue, while the rings stay at 500 m and 2500 m around the fix
        // whatever the zoom.
        float[] zooms = {15.322f, 13f, 12f};

        for (int pressed : new int[]{1, 2, 0}) {
            App.click(activity, buttons[pressed]);

            CameraPosition camera = map.getCameraPosition();
            assertEquals(zooms[pressed], camera.zoom, 0f);
            assertEquals(35.0, camera.target.latitude, 1e-9);
            assertEquals(139.0, camera.target.longitude, 1e-9);
            for (int i = 0; i < 3; i++) {
                assertEquals(i == pressed ? Color.RED : Color.BLUE,
                        activity.<Button>findViewById(buttons[i]).getCurrentTextColor());
            }
            List<Circle> rings = map.getCircles();
            assertEquals(2, rings.size());
            assertEquals(500, rings.get(0).getRadius(), 0);
            assertEquals(2500, rings.get(1).getRadius(), 0);
            for (Circle ring : rings) {
                assertEquals(35.0, ring.getCenter().latitude, 1e-9);
            }
        }
    }

    @Test
    public void followsMovesOverTheStepAndReturnsToTheFixOnRequest() {
        MainActivity activity = App.startMain(null);
        GoogleMap map = App.map(activity);

        // At about 111 km per degree of latitude, a move of 0.001° (about 111 m) is followed. A
        // further 0.00005° (about 5.5 m) is not followed, so the threshold lies between these two
        // distances.
        App.fix(35.001, 139.0);
        assertEquals(35.001, map.getCameraPosition().target.latitude, 1e-9);
        App.fix(35.00105, 139.0);
        assertEquals(35.001, map.getCameraPosition().target.latitude, 1e-9);

        // After the camera is moved away by hand, the genzai button returns it to the latest fix,
        // 35.001, not to the first one.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(36, 140)));
        App.click(activity, R.id.genzai);
        assertEquals(35.001, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void platformListenerRegistersWhenAProviderComesOn() {
        MainActivity activity = App.startMain(null);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        // The activity is itself the LocationListener that is registered when a provider is
        // enabled.
        activity.onProviderEnabled(LocationManager.GPS_PROVIDER);

        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().contains(activity));
    }

    @Test
    public void pinsFollowTapsAndDragsWhileTheOverlayShows() throws Exception {
        MainActivity activity = App.startMain(null);
        GoogleMap map = App.map(activity);
        // Without an overlay, a tap on the map adds no marker.
        map.click(new LatLng(35.1, 139.1));
        assertEquals(0, map.getMarkers().size());

        App.showScreenshot(activity, "image/jpeg");
        map.click(new LatLng(35.1, 139.1));
        Marker pin = map.getMarkers().get(0);
        assertTrue(pin.isDraggable());
        assertEquals(35.1, pin.getPosition().latitude, 1e-9);
        // After the pin is dragged, navigation uses the pin's new position rather than the spot
        // where it was placed.
        map.dragMarker(pin, new LatLng(35.2, 139.3));
        App.click(activity, R.id.buttonGoogleNavi);
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals("google.navigation:q=35.200000, 139.300000", navigation.getDataString());

        assertFalse(pin.isInfoWindowShown());
        // The first click on the pin opens its info window, and a click on that window removes the
        // pin.
        map.clickMarker(pin);
        assertTrue(pin.isInfoWindowShown());
        map.clickInfoWindow(pin);
        assertEquals(0, map.getMarkers().size());
    }

    @Test
    public void navigationWithoutATargetShowsTheGuide() {
        MainActivity activity = App.startMain(null);

        // With neither a chosen place nor a pin, the button shows the guide dialog and starts no
        // activity.
        App.click(activity, R.id.buttonGoogleNavi);

        assertEquals("最後に選択した場所、もしくはピンを刺した場所があれば、google map起動します。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
