/*
 * Exercises the hint downloads. App.serve puts the HINTS text on the local HTTPS server, a button
 * press makes the app fetch it on its own thread, and App.awaitFile polls the stored copy before
 * the main looper is advanced, so the app's follow-up UI has run. Other tests cover the launch
 * counter that brings up a rating prompt, the toast shown when there is nothing to analyse, a
 * start from another app through the titleName extra, the SubActivity hint box that keeps
 * rereading hint.txt, and the error text that AsyncHttpRequest.doGet returns when a server stalls.
 */
package com.zalnelix.pdradar2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.zalnelix.paradar2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HintJobsTest {

    static final String HINTS = "12/17 22:00\r\n"
            + "火ノエル,@35.05,139.0,A駅\r\n"
            + "謎ドラゴン,@35.01,139.0,B駅\r\n"
            + "ノアドラゴン,@35.2,139.1,C駅\r\n"
            + "no entry here\r\n";

    @Test
    public void receiveListsNearestFirstAndMarksTheChoice() throws Exception {
        App.serve("hintDragon.txt", HINTS);
        MainActivity activity = App.startMain(null);
        GoogleMap map = App.map(activity);

        App.click(activity, R.id.buttonDragonReci);
        App.awaitFile(activity, "hintDragon.txt", HINTS);
        // Advances the looper clock by three seconds, so any delayed step between the stored file
        // and the list dialog has run before the dialog is read.
        App.later(3000);

        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("12/17 22:00", shadowOf(list).getTitle().toString());
        // The order comes from the distance to the 35.0, 139.0 fix that startMain delivers. B is
        // 0.01° north, A is 0.05° north, and C is 0.2° north and 0.1° east, so nearest first gives
        // B, A, C.
        CharSequence[] items = shadowOf(list).getItems();
        assertArrayEquals(new String[]{"謎ドラゴン B駅", "火ノエル A駅", "ノアドラゴン C駅"},
                new String[]{items[0].toString(), items[1].toString(), items[2].toString()});
        shadowOf(list).clickOnItem(0);
        App.idle();

        // Choosing item 0 moves the camera to B's coordinates and adds one marker. The marker has
        // the name as its title and the station as its snippet, and its info window is open.
        LatLng target = map.getCameraPosition().target;
        assertEquals(35.01, target.latitude, 1e-9);
        assertEquals(139.0, target.longitude, 1e-9);
        Marker marker = map.getMarkers().get(0);
        assertEquals("謎ドラゴン", marker.getTitle());
        assertEquals("B駅", marker.getSnippet());
        assertTrue(marker.isInfoWindowShown());
        // Checks the icon bitmap the app draws for this entry: it is 66 pixels wide and mid-grey
        // at its centre pixel (33, 33).
        assertEquals(66, marker.getIcon().getBitmap().getWidth());
        assertEquals(Color.rgb(128, 128, 128), marker.getIcon().getBitmap().getPixel(33, 33));

        App.click(activity, R.id.buttonGoogleNavi);
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        // Navigation goes to the last chosen place, with each coordinate written to six decimals.
        assertEquals("google.navigation:q=35.010000, 139.000000", navigation.getDataString());
        assertEquals("com.google.android.apps.maps", navigation.getPackage());
    }

    @Test
    public void everySeventhReceiveAsksForARating() throws Exception {
        MainActivity activity = App.startMain(null);
        // A stored count of 6 makes this press the seventh, which shows the rating prompt before
        // anything is fetched. Accepting opens the store page and writes 100 to the counter. At
        // 13, the press is the fourteenth, and declining deletes the counter file.
        App.write(activity, "kidou_count.txt", "6");

        App.click(activity, R.id.buttonDragonReci);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ご愛用ありがとうございます", shadowOf(prompt).getTitle().toString());
        App.press(prompt, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.zalnelix.paradar2",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("100", App.read(activity, "kidou_count.txt"));

        App.write(activity, "kidou_count.txt", "13");
        App.click(activity, R.id.buttonDragonReci);
        App.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(App.read(activity, "kidou_count.txt"));
    }

    @Test
    public void analyseWithoutDataSaysSo() {
        MainActivity activity = App.startMain(null);

        App.click(activity, R.id.buttonDragonAnal);

        // With no stored hint data, the analyse button only shows a toast.
        assertEquals("データがありません", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startedByAnotherAppReceivesOnce() throws Exception {
        App.serve("hintDragon.txt", HINTS);

        // An intent carrying titleName starts a fetch with no button press. It also counts as one
        // receive, so the counter starts from no stored count and becomes 1.
        MainActivity activity = App.startMain(new Intent().putExtra("titleName", "x"));

        App.awaitFile(activity, "hintDragon.txt", HINTS);
        assertEquals("1", App.read(activity, "kidou_count.txt"));
    }

    @Test
    public void hintTextReachesTheBoxAndStaysRefreshed() throws Exception {
        App.serve("hint.txt", "今日のヒント\r\n");
        // Built directly, so neither location permission nor the map is set up.
        SubActivity activity = Robolectric.buildActivity(SubActivity.class).setup().get();

        App.click(activity, R.id.eventbutton1);
        App.awaitFile(activity, "hint.txt", "今日のヒント\r\n");
        // The fetch finishes on a real thread, so the test waits half a second for the result to
        // be posted and then idles the looper to deliver it to the box.
        Thread.sleep(500);
        App.idle();
        EditText box = activity.findViewById(R.id.eventeditText1);
        assertEquals("今日のヒント\r\n", box.getText().toString());

        // The file is replaced by hand, and one second of looper time is enough for the box to
        // show the new content. The shown text ends in \r\n even when the file does not.
        App.write(activity, "hint.txt", "次のヒント");
        App.later(1000);
        assertEquals("次のヒント\r\n", box.getText().toString());
        // Counts this process's open descriptors through /proc/self/fd. Twenty seconds of rereads
        // may add at most nine, which catches rereads that leave their files open.
        int open = new File("/proc/self/fd").list().length;
        App.later(20000);
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
    }

    @Test
    public void aStalledServerEndsInAnErrorText() throws Exception {
        // A loopback socket with a backlog of 1 that is never accepted or answered, so the request
        // stalls. doGet returns the exception's text instead of throwing. The 60-second bound on
        // get keeps the test from hanging if no timeout fires.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            FutureTask<String> request = new FutureTask<>(() -> new AsyncHttpRequest(null, false)
                    .doGet("https://127.0.0.1:" + stalled.getLocalPort() + "/pz/hint.txt"));
            new Thread(request).start();
            String result = request.get(60, TimeUnit.SECONDS);
            assertTrue(result, result.startsWith("java.net.SocketTimeoutException"));
        }
    }
}
