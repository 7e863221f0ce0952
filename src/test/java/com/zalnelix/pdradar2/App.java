package com.zalnelix.pdradar2;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.zalnelix.paradar2.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the tests do as the user, the device and the hint servers. */
final class App {

    static final Path HINT_FOLDER = Paths.get("target", "hints").toAbsolutePath();
    private static Process hintServer;

    /**
     * Android's runtime always has a default handler for uncaught exceptions, and the app's own
     * handler hands on to the one it finds when it loads. Every test starts MainActivity through
     * this class, so this one is in place first.
     */
    static final List<Throwable> handedOn = new ArrayList<>();
    static {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
    }

    static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    static void grantLocation() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
    }

    /** A new gps fix, delivered as the device would. */
    static void fix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }

    /** MainActivity started with the location permissions and a last fix, map ready. */
    static MainActivity startMain(Intent intent) {
        grantLocation();
        fix(35.0, 139.0);
        return launch(intent);
    }

    static MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static GoogleMap map(MainActivity activity) {
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.mapView1);
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    /** Presses the screenshot button and picks a 300x800 picture of the type the picker asks for. */
    static void showScreenshot(MainActivity activity, String type) throws IOException {
        click(activity, R.id.buttonDragonRepo);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals(type, picker.getType());
        Bitmap picture = Bitmap.createBitmap(300, 800, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        File file = new File(activity.getCacheDir(), "screenshot");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(type.equals("image/png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String read(Context context, String name) throws IOException {
        File file = context.getFileStreamPath(name);
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), UTF_8) : null;
    }

    static void write(Context context, String name, String text) throws IOException {
        Files.write(context.getFileStreamPath(name).toPath(), text.getBytes(UTF_8));
    }

    /** Waits for the app's own request, which runs on a real thread, to store what it fetched. */
    static void awaitFile(Context context, String name, String expected) throws Exception {
        for (int i = 0; i < 200 && !expected.equals(read(context, name)); i++) {
            Thread.sleep(100);
        }
        assertEquals(expected, read(context, name));
    }

    /** Serves text as /pz/name from the hint servers' stand-in, started once for all tests. */
    static synchronized void serve(String name, String text) throws Exception {
        Files.createDirectories(HINT_FOLDER);
        Files.write(HINT_FOLDER.resolve(name), text.getBytes(UTF_8));
        if (hintServer != null) {
            return;
        }
        hintServer = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/HintServer.java", HINT_FOLDER.toString()).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(hintServer::destroy));
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                return;
            } catch (IOException notYet) {
                if (i == 300) {
                    throw notYet;
                }
                Thread.sleep(100);
            }
        }
    }

    private App() {
    }
}
