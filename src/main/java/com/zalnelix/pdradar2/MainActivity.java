/*
 * Shows a map activity that follows the device location, fetches a hint list and lists its entries
 * nearest first, overlays a semi-transparent, user-chosen screenshot, and launches turn-by-turn
 * navigation to a chosen point. On Android M and later the fused provider client is used, after a
 * settings check. On older versions LocationManager feeds onLocationChanged. Both paths update
 * lat/lon and recenter the camera through showCurrentLocation. The overlay's scale and offsets, a
 * launch counter and one-time guide flags live in small app-private text files written by
 * fileOutput and read back by fileInput, so they survive restarts.
 */
package com.zalnelix.pdradar2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.zalnelix.paradar2.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class MainActivity extends FragmentActivity implements LocationListener,
														OnMapReadyCallback,  HttpRequestInterface{
	/**
	 * Names of app-private files. Each holds one value, or acts only as a flag by existing.
	 * IMAGE_PNG is never read, only tested for existence.
	 */
	static final String HINTDRAGON_TXT = "hintDragon.txt";
	static final String USE_00 = "USE_00.txt";
	static final String USE_01 = "USE_01.txt";
	static final String USE_02 = "USE_02.txt";
	static final String USE_03 = "USE_03.txt";
	static final String IMAGE_PNG = "imagePng.txt";
	static final String IMAGE_SCALE = "imageScale.txt";
	static final String IMAGE_UP = "imageUp.txt";
	static final String IMAGE_LEFT = "imageLeft.txt";
	/**
	 * Request codes that let onActivityResult and onRequestPermissionsResult tell their own
	 * requests apart.
	 */
	private static final int REQUEST_CHOOSER = 1000;
	private static final int REQUEST_PERMISSION = 1002;
	private static final int REQUEST_CHECK_SETTINGS = 1003;

	private FusedLocationProviderClient fusedLocationClient;
	private LocationCallback locationCallback;
	private LocationRequest locationRequest;
	/**
	 * Counts recieveDragon calls across launches and drives the rating prompt.
	 */
	String KIDOU_COUNT_TXT = "kidou_count.txt";

	private GoogleMap mMap = null;
	/**
	 * Points at this activity so anonymous listeners can reach it where `this` would mean the
	 * listener.
	 */
	MainActivity instance = null;
	ImageView imageView = null;
	/**
	 * The cropped screenshot shown by imageResize, with the size decodeRegion reported for it.
	 */
	Bitmap bImageBack = null;
	int bitmapWidthBack = 0;
	int bitmapHeightBack = 0;
	/**
	 * Kept so each redraw can remove the previous ring before adding a new one.
	 */
	Circle circleSmall = null;
	Circle circleBig = null;
	Button button1 = null;
	Button button5 = null;
	Button button10 = null;
	Button genzai = null;
	Button buttonRight = null;
	Button buttonDragonRecieve = null;
	Button buttonDragonAnalysis = null;
	Button buttonDragonReport = null;
	Button buttonImageBig = null;
	Button buttonImageSmall = null;
	Button buttonImageUp = null;
	Button buttonImageDown = null;
	Button buttonImageLeft = null;
	Button buttonImageRight = null;
	Button buttonToGoogleMap = null;
	LocationManager locationManager = null;
	/**
	 * Rebuilt by each startAnalysis and sorted nearest first. The list dialog's item index is used
	 * directly as an index into it.
	 */
	Vector<DragonPoint> dragonList = null;
	Toast toast = null;
	/**
	 * Set when the launching intent carries a "titleName" extra, and makes onCreate start a fetch
	 * once.
	 */
	boolean fromBakusoku = false;

	boolean nowRequest = false;
	/**
	 * Current position used for the camera and for distances. It starts at a fixed default until a
	 * location source overwrites it.
	 */
	double lon = 153.980556;
	double lat = 24.286667;
	/**
	 * Last fix from the fused callback, compared against the next fix to skip tiny moves.
	 */
	double oldLon = 0.0;
	double oldLat = 0.0;
	double dragonLat = 0.0;
	double dragonLon = 0.0;
	/**
	 * Camera zoom level shared by every camera move. The range buttons change it.
	 */
	float size = 15.322f;					//大きさ
	float tilt = 30f;					//傾き
	private String[] dragonSentaku = {"火ノエル" ,"水ノエル" ,"木ノエル" ,"光ノエル" ,"闇ノエル" ,"他ドラゴン"};
	/**
	 * Navigation target as "lat, lon" in US locale, set by a list choice, a map tap or the end of
	 * a marker drag. Null means there is no target yet.
	 */
	String toGoogleMap = null;
	/**
	 * Maps an entry name to its marker drawable. Names not found fall back to R.drawable.def.
	 */
	private Map<String, Integer> dragonRes = null;
	/**
	 * Delay in milliseconds between starting a fetch and reading its result in startAnalysis.
	 */
	long interval = 3000L;
	/**
	 * The pending RepaintHandler. startAnalysis sets it to null.
	 */
	Handler handler = null;


	/***************************
	 * onCreate
	 *
	 **************************/
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any throwable in setup is caught and shown as a toast with its full stack trace, so the
		// activity stays open.
		try {
			super.onCreate(savedInstanceState);
			//フルスクリーン表示^^
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if(getIntent().getStringExtra("titleName") != null )
				fromBakusoku = true;
			setContentView(R.layout.activity_main);
			instance = this;
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			// Installed before the map and listeners are created, so later crashes on any thread
			// reach this handler.
			Thread.setDefaultUncaughtExceptionHandler(new CsUncaughtExceptionHandler(getApplicationContext()));

			MapsInitializer.initialize(this);
			// The first call only starts an asynchronous map load. onMapReady calls it again once
			// mMap exists.
			setUpMapIfNeeded();
			button1 = findViewById(R.id.button1);
			button5 = findViewById(R.id.button5);
			button10 = findViewById(R.id.button10);
			genzai = findViewById(R.id.genzai);
			buttonRight = findViewById(R.id.buttonRight);
			buttonDragonRecieve = findViewById(R.id.buttonDragonReci);
			buttonDragonAnalysis = findViewById(R.id.buttonDragonAnal);
			buttonDragonReport = findViewById(R.id.buttonDragonRepo);
			buttonImageBig = findViewById(R.id.buttonImageBig);
			buttonImageSmall = findViewById(R.id.buttonImageSmall);
			buttonImageUp = findViewById(R.id.buttonImageUp);
			buttonImageDown = findViewById(R.id.buttonImageDown);
			buttonImageLeft = findViewById(R.id.buttonImageLeft);
			buttonImageRight = findViewById(R.id.buttonImageRight);
			// Red marks button1 because size starts at its zoom of 15.322.
			button1.setTextColor(Color.RED);
			button5.setTextColor(Color.BLUE);
			button10.setTextColor(Color.BLUE);
			buttonToGoogleMap = findViewById(R.id.buttonGoogleNavi);
			dragonList = new Vector<DragonPoint>();

			// Several names share a drawable, for example the AM and PM variants.
			dragonRes = new HashMap<String, Integer>();
			dragonRes.put("？ノエル", R.drawable.def);
			dragonRes.put("？ドラゴン", R.drawable.def);
			dragonRes.put("ドラクリスト", R.drawable.drak);
			dragonRes.put("ガイアドラゴン", R.drawable.gaia);
			dragonRes.put("ヘパイストスドラゴン", R.drawable.hepa);
			dragonRes.put("ヘラドラゴン", R.drawable.hera);
			dragonRes.put("火ノエル", R.drawable.hino);
			dragonRes.put("光ノエル", R.drawable.hkno);
			dragonRes.put("木ノエル", R.drawable.kino);
			dragonRes.put("水ノエル", R.drawable.mzno);
			dragonRes.put("ノアドラゴン", R.drawable.noa);
			dragonRes.put("ラグウェル", R.drawable.ragw);
			dragonRes.put("ウェルドール",    R.drawable.weld);
			dragonRes.put("闇ノエル", R.drawable.yano);
			dragonRes.put("ゼウスドラゴン", R.drawable.zeus);
			dragonRes.put("ボーマ", R.drawable.boma);
			dragonRes.put("ビュート", R.drawable.byuto);
			dragonRes.put("ザパン", R.drawable.zapan);
			dragonRes.put("キーラ", R.drawable.kira);
			dragonRes.put("レア希石", R.drawable.chrin);
			dragonRes.put("AMレア希石", R.drawable.chrin);
			dragonRes.put("PMレア希石", R.drawable.chrin);
			dragonRes.put("超絶", R.drawable.chzet);
			dragonRes.put("超絶50倍", R.drawable.chzet50);
			dragonRes.put("AM超絶", R.drawable.chzet);
			dragonRes.put("PM超絶", R.drawable.chzet);
			dragonRes.put("AM超絶50倍", R.drawable.chzet50);
			dragonRes.put("PM超絶50倍", R.drawable.chzet50);

			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Zoom levels 15.322, 13 and 12 belong to the three range buttons, and red
					// marks the active one. showMapCenter keeps the current center and applies
					// only the new zoom.
					size = 15.322f;
					button1.setTextColor(Color.RED);
					button5.setTextColor(Color.BLUE);
					button10.setTextColor(Color.BLUE);
					showMapCenter();
					setCircle();
				}
			});

			button5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					size = 13;
					button1.setTextColor(Color.BLUE);
					button5.setTextColor(Color.RED);
					button10.setTextColor(Color.BLUE);
					showMapCenter();
					setCircle();
				}
			});

			button10.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					size = 12;
					button1.setTextColor(Color.BLUE);
					button5.setTextColor(Color.BLUE);
					button10.setTextColor(Color.RED);
					showMapCenter();
					setCircle();
				}
			});

			// requestPermission may open the system dialog. showCurrentLocation still recenters on
			// the last known lat/lon.
			genzai.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					requestPermission();
					showCurrentLocation();
				}
			});

			buttonRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(instance, SubActivity.class);
					startActivity(intent);
				}
			});

			buttonDragonRecieve.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					recieveDragon();
				}
			});

			buttonDragonAnalysis.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startAnalysis();

				}
			});

			buttonDragonReport.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ssReport();
				}
			});

			// IMAGE_SCALE stores an offset that imageResize adds to 1.0. Each tap adds 0.05, and a
			// result above 0 is clamped back to 0. The overlay therefore never grows past the
			// display size, e.g. -0.10 becomes -0.05.
			buttonImageBig.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					float scale=0.0f;
					if(instance.getFileStreamPath(IMAGE_SCALE).exists())
						scale = Float.parseFloat(fileInput(IMAGE_SCALE).replaceAll("\\r\\n",""));
					scale += 0.05f;
					if(scale > 0.00f){
						toast("これ以上大きくなりません");
						scale = 0.00f;
					}
					instance.fileOutput(IMAGE_SCALE,""+scale);
						imageResize();
				}
			});

			// Each tap subtracts 0.05. A result at or below -1.00 is stepped back by 0.05 with a
			// toast, so the factor 1 + scale stays above zero.
			buttonImageSmall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					float scale=0.0f;
					if(instance.getFileStreamPath(IMAGE_SCALE).exists())
						scale = Float.parseFloat(fileInput(IMAGE_SCALE).replaceAll("\\r\\n",""));
					scale -= 0.05f;
					if(scale <= -1.00f){
						scale += 0.05f;
						toast("これ以上小さくなりません");
					}
					instance.fileOutput(IMAGE_SCALE,""+scale);
					imageResize();
				}
			});


			// IMAGE_UP holds the Y translation in pixels. Up subtracts 5 because negative
			// translationY moves the view up. These handlers assume imageView exists, which holds
			// only while the buttons are visible.
			buttonImageUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int count=0;
					if(instance.getFileStreamPath(IMAGE_UP).exists())
						count = Integer.parseInt(
								fileInput(IMAGE_UP).replaceAll("\\r\\n", ""));
					count = count - 5;
					instance.fileOutput(IMAGE_UP,""+count);
					imageViewTranslation();
				}
			});

			// Same Y offset as the Up button, moved by +5 pixels.
			buttonImageDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int count=0;
					if(instance.getFileStreamPath(IMAGE_UP).exists())
						count = Integer.parseInt(
								fileInput(IMAGE_UP).replaceAll("\\r\\n", ""));
					count = count + 5;
					instance.fileOutput(IMAGE_UP,""+count);
					imageViewTranslation();
				}
			});

			// IMAGE_LEFT holds the X translation in pixels. Left subtracts 5 and Right adds 5.
			buttonImageLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int count=0;
					if(instance.getFileStreamPath(IMAGE_LEFT).exists())
						count = Integer.parseInt(
								fileInput(IMAGE_LEFT).replaceAll("\\r\\n", ""));
					count = count - 5;
					instance.fileOutput(IMAGE_LEFT,""+count);
					imageViewTranslation();
				}
			});

			buttonImageRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int count=0;
					if(instance.getFileStreamPath(IMAGE_LEFT).exists())
						count = Integer.parseInt(
								fileInput(IMAGE_LEFT).replaceAll("\\r\\n", ""));
					count = count + 5;
					instance.fileOutput(IMAGE_LEFT,""+count);
					imageViewTranslation();
				}
			});

			buttonToGoogleMap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startGoogleMap();
				}
			});

			// The overlay controls stay hidden until onActivityResult loads a screenshot. ssReport
			// hides them again.
			buttonImageBig.setVisibility(View.GONE);
			buttonImageSmall.setVisibility(View.GONE);
			buttonImageUp.setVisibility(View.GONE);
			buttonImageDown.setVisibility(View.GONE);
			buttonImageLeft.setVisibility(View.GONE);
			buttonImageRight.setVisibility(View.GONE);

			// The callback must exist before gpsPermissionCheck can register updates against it.
			createLocationCallback();

			// On M and later the fused client is used after a settings check. Older versions
			// register LocationManager providers directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				gpsPermissionCheck();
			} else {
				requestLocationUpdate();
			}

			// The settings task's success listener runs later on the main thread, so this client
			// is assigned before it is used there.
			fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
			// Without either location permission this asks for it and returns. That skips the
			// last-location seed and the fromBakusoku fetch for this launch.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED &&
					ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
							!= PackageManager.PERMISSION_GRANTED) {
				toast("アプリ動作のために許可をお願いします");
				ActivityCompat.requestPermissions(this, new String[]{
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION
				}, REQUEST_PERMISSION);
				return;
			}
			// Seeds lat/lon from the cached fix without waiting for a fresh update.
			fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
				@Override
				public void onSuccess(Location location) {
					// Got last known location. In some rare situations this can be null.
					if (location != null) {
						lat = location.getLatitude();
						lon = location.getLongitude();
						showCurrentLocation();
					}
				}
			});


			// The flag is cleared first so this fetch runs once per creation.
			if(fromBakusoku){
				fromBakusoku = false;
				recieveDragon();
			}



		} catch (Throwable t) {
			t.printStackTrace();
			StackTraceElement[] rawTrace = t.getStackTrace();

			int i = 0;
			StringBuilder stbBuff = new StringBuilder();
			while (i < rawTrace.length) {
				stbBuff.append(rawTrace[i] + "\n");
				i++;
			}
			toast("現在地取得に失敗。e=" + t.toString() + " ,[*]=" + stbBuff.toString());

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates would otherwise keep running and hold this activity.
		if (fusedLocationClient != null) fusedLocationClient.removeLocationUpdates(locationCallback);
		if (locationManager != null) locationManager.removeUpdates(this);
	}

	/**
	 * Does nothing beyond a toast without fine location permission. Otherwise it asks the settings
	 * API whether a 120-second balanced-power request can be served. On success it registers
	 * locationCallback on the caller's looper. A resolvable failure only shows a hint, and other
	 * failures are ignored. Each call registers the same callback again.
	 */
	public void gpsPermissionCheck() {

		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			toast("まだ許可されていませんでした");
			return;
		} else {
			locationRequest = LocationRequest.create();
			// 120000 ms is two minutes, both as the normal interval and as the fastest interval.
			locationRequest.setInterval(120000);
			locationRequest.setFastestInterval(120000);
			locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
			LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
					.setAlwaysShow(true)
					.addLocationRequest(locationRequest);

			Task<LocationSettingsResponse> locationSettingsResponseTask = LocationServices.getSettingsClient(this)
					.checkLocationSettings(builder.build());

			locationSettingsResponseTask.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
				@Override
				public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
					// Permission is checked again because it can be revoked between the request
					// and this asynchronous answer.
					if (ActivityCompat.checkSelfPermission(instance, Manifest.permission.ACCESS_FINE_LOCATION)
							!= PackageManager.PERMISSION_GRANTED &&
							ActivityCompat.checkSelfPermission(instance, Manifest.permission.ACCESS_COARSE_LOCATION)
									!= PackageManager.PERMISSION_GRANTED) {
						toast("アプリ動作のために許可をお願いします");
						ActivityCompat.requestPermissions(instance, new String[]{
								Manifest.permission.ACCESS_FINE_LOCATION,
								Manifest.permission.ACCESS_COARSE_LOCATION
						}, REQUEST_PERMISSION);
						return;
					}
					fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
				}
			});

			locationSettingsResponseTask.addOnFailureListener(this, new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					if (e instanceof ResolvableApiException) {
						toast("アプリ動作のために許可をお願いします。現在地ボタンを押してください。");
					}
				}
			});
		}
	}

	/**
	 * Returns true only when fine location is already granted. If no rationale is due, it opens
	 * the permission dialog and returns false. If a rationale is due, it only shows a toast. In
	 * both false cases callers such as setUpMapIfNeeded stop and wait for
	 * onRequestPermissionsResult.
	 */
	public boolean requestPermission() {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				toast("アプリ動作のために許可をお願いします");
				ActivityCompat.requestPermissions(this, new String[]{
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION
				}, REQUEST_PERMISSION);
			}else {
				toast("永続的に許可しないを選択されたため本アプリは使えません");
				return false;
			}
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
		// An interrupted request answers with empty arrays and counts as cancelled.
		if (requestCode == REQUEST_PERMISSION && grantResults.length > 0) {
			// Only the first entry is checked, which is fine location in every request this class
			// makes.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 許可されたとき -> 地図表示
				setUpMapIfNeeded();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					gpsPermissionCheck();
				} else {
					requestLocationUpdate();
				}
			} else {
				// 許可されなかったとき　-> 失敗
				toast("許可されなかったため動作できません");
			}
		}
	}


	/**
	 * Recenters only when the new fix differs from the previous fix by more than 0.0001 degrees,
	 * about 11 m of latitude. oldLat/oldLon are updated on every result, so a slow drift of
	 * 0.00005 degrees per fix never triggers a redraw.
	 */
	private void createLocationCallback() {
		locationCallback = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult) {
				super.onLocationResult(locationResult);
				if (locationResult != null) {
					Location location = locationResult.getLastLocation();
					//値が変わったので再描画
					if (Math.abs(location.getLongitude() - oldLon) > 0.0001 ||
							Math.abs(location.getLatitude() - oldLat) > 0.0001) {
						lat = location.getLatitude();
						lon = location.getLongitude();
						showCurrentLocation();
					}
					oldLat = location.getLatitude();
					oldLon = location.getLongitude();
				}
			}
		};
	}

	/**
	 * Starts the HTTP fetch, whose response is written to HINTDRAGON_TXT by setDataStr. It then
	 * schedules startAnalysis after interval milliseconds, which reads whatever file exists at
	 * that moment. It also bumps the launch counter and may show the rating prompt.
	 */
	private void recieveDragon() {
		int kaisuu = 1;
		try {
			nowRequest = true;
			AsyncHttpRequest async = new AsyncHttpRequest(this, false);
			async.execute(new String[]{"https://hint-server.example/pz/" + HINTDRAGON_TXT });
			// The handler is created lazily because startAnalysis resets it to null.
			if (handler == null) handler = new RepaintHandler();
			((RepaintHandler) handler).sleep(interval);

		} catch (Exception e) {
			toast("データ取得中に問題発生しましたEvent" + e);
		}
		// The stored count is read, incremented and rewritten. A missing file restarts the count
		// at 1. The counter is updated even if starting the request threw.
		if (getFileStreamPath(KIDOU_COUNT_TXT).exists()) {
			kaisuu = 1 + Integer.parseInt(fileInput(KIDOU_COUNT_TXT).replaceAll("\\r\\n", ""));
			deleteFile(KIDOU_COUNT_TXT);
			fileOutput(KIDOU_COUNT_TXT, "" + kaisuu);
		} else {
			fileOutput(KIDOU_COUNT_TXT, "1");
		}

		// The prompt shows on calls 7, 14, ... up to 98. Example: the file holds "6", kaisuu
		// becomes 7 and the dialog appears.
		if (kaisuu % 7 == 0 && kaisuu < 100) {
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle("ご愛用ありがとうございます")
					.setMessage("もしよろしければgoogle playで評価して頂けますか")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens the app's store listing. Writing 100 keeps every later count
							// at 101 or more, so the prompt never returns.
							Uri uri = Uri.parse("market://details?id=com.zalnelix.paradar2");
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							startActivity(intent);
							deleteFile(KIDOU_COUNT_TXT);
							fileOutput(KIDOU_COUNT_TXT, "100");
						}
					})
					.setNegativeButton("また今度", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Deleting the counter restarts the count, so the prompt comes back
							// seven calls later.
							deleteFile(KIDOU_COUNT_TXT);
						}
					})
					.show();
		}
	}

	/**
	 * Created on the UI thread, so its messages and the startAnalysis call run there.
	 */
	class RepaintHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			try {
				// startAnalysis sets handler to null, so the check below normally finds null and
				// queues nothing more. A later recieveDragon creates a new handler.
				instance.startAnalysis();
				Toast.makeText(MainActivity.this, "情報を表示しました", Toast.LENGTH_LONG).show();

			} catch (Exception e) {
				Toast.makeText(MainActivity.this, "データ取得中に問題発生しました" + e, Toast.LENGTH_LONG).show();
			}
			if(handler != null)
				((RepaintHandler) handler).sleep(interval);
		}

		/**
		 * Handlerに処理をsleep させる
		 *
		 * @param delayMills 遅延時間(ミリ秒)
		 */
		public void sleep(long delayMills) {
			// Removing pending what=0 messages first keeps at most one scheduled run.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMills);
		}
	}

	private void startAnalysis(){
		dragonList.clear();
		handler = null;
		String fileStr = fileInput(HINTDRAGON_TXT);
		if(fileStr == null){
			toast("データがありません");
			return;
		}
		String[] strAry = fileStr.split("\r\n");
		String time="";
		if(strAry.length > 0) {
			 time = strAry[0];
		}else{
			toast("データがありません");
			return;
		}

		for(int i = 1; i < strAry.length; i ++){
			String aStr = strAry[i];

			if(aStr.contains("@")){
				/** リスト追加 */
			String[] ary = aStr.split(",");
			String name = ary[0];
			double dLat = Double.parseDouble(ary[1].replace("@", ""));
			double dLon = Double.parseDouble(ary[2]);
			String station = ary[3];
			// Built with the current lat/lon so getDistance can be compared for sorting below.
			DragonPoint point = new DragonPoint(name, dLat, dLon, lat, lon, station);
			dragonList.add(point);
			}
		}
		DragonPoint d1;
		DragonPoint d2;
		// Swap sort on getDistance. After pass i, index i holds the nearest remaining entry, so
		// the list ends up nearest first.
		for(int i = 0; i < dragonList.size() -1; i ++){
			for(int j = i + 1; j < dragonList.size(); j ++) {
				 d1 = dragonList.get(i);
				 d2 = dragonList.get(j);
				if(d1.getDistance() > d2.getDistance()){
					dragonList.set(i, d2);
					dragonList.set(j, d1);
				}
			}
		}
		// Labels follow dragonList order, so the clicked index `which` picks the matching point.
		String[] name = new String[dragonList.size()];
		for(int i = 0;i < dragonList.size(); i ++){
			DragonPoint d3 = dragonList.get(i);
			name[i] = d3.getName() + " " + d3.getDragonStation();
		}
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(time)
				.setItems(name, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Each choice adds another marker and leaves earlier markers in place. The
						// camera uses the current zoom and tilt.
						DragonPoint c = dragonList.get(which);
						dragonLat = c.getDragonLat();
						dragonLon = c.getDragonLon();

						CameraPosition cameraPos =
								new CameraPosition.Builder()
										.target(new LatLng(dragonLat, dragonLon))
										.zoom(size)
										.bearing(0f)
										.tilt(tilt)
										.build();
						if(mMap != null){
							// Stored before the marker is added so the navigation button targets
							// the last choice.
							toGoogleMap = String.format(Locale.US, "%f, %f", dragonLat, dragonLon);
							String dragonName = c.getName();
							Integer res = dragonRes.get(dragonName);
							if(res == null) res = R.drawable.def;
							mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPos));
							MarkerOptions options = new MarkerOptions()
									.position(new LatLng(dragonLat, dragonLon))
									.icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons(res)))
									.title(c.getName())
									.snippet(c.getDragonStation())
									.anchor(0.5f, 0.5f);
							mMap.addMarker(options).showInfoWindow();
						}
					}
				})
				.setNegativeButton(
						"キャンセル",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}
				)
				.show();
	}

	/**
	 * Decodes the drawable and scales it to 66x66 px without filtering, so every marker icon has
	 * the same size.
	 */
	public Bitmap resizeMapIcons(int res){
		Bitmap before = BitmapFactory.decodeResource(getResources(), res);
		Bitmap after = Bitmap.createScaledBitmap(before, 66, 66, false);
		return after;
	}

	private void sendReport() {

		CameraPosition cameraPosition = mMap.getCameraPosition();
		dragonLat = cameraPosition.target.latitude;
		dragonLon = cameraPosition.target.longitude;
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("どのドラゴンを見つけました？地図中心の座標で報告します")
				.setItems(dragonSentaku, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = dragonSentaku[which] + "を見つけました。　#爆速レーダー　#爆速メタドラ時間割 https://www.google.co.jp/maps/?q=" +
								dragonLat + "," + dragonLon;
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_TEXT, name);
						try {
							startActivity(intent);
						}catch (Exception e){
							toast("対象のアプリがありません");
						}
					}
				})
				.setNegativeButton(
						"キャンセル",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}
				)
				.show();
	}

	/**
	 * Toggles the overlay. When one is shown it is removed, the controls are hidden and the fourth
	 * guide may appear. Otherwise the image picker opens, and its result arrives in
	 * onActivityResult with REQUEST_CHOOSER.
	 */
	private void ssReport() {
		if (imageView != null) {						//既に表示中　　→　アイコン変更、消去
			buttonDragonReport.setText("SS表示");
			RelativeLayout rl = findViewById(R.id.rLayout);
			rl.removeView(imageView);
			imageView = null;
			buttonImageBig.setVisibility(View.GONE);
			buttonImageSmall.setVisibility(View.GONE);
			buttonImageUp.setVisibility(View.GONE);
			buttonImageDown.setVisibility(View.GONE);
			buttonImageLeft.setVisibility(View.GONE);
			buttonImageRight.setVisibility(View.GONE);
			checkUse003();
		} else {										//存在しない　　→　選択インテント
			Intent intent;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
			} else {
				intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				// From KitKat on only JPEG files are offered, or only PNG when the IMAGE_PNG flag
				// file exists.
				intent.setType("image/jpeg");
				if(getFileStreamPath(IMAGE_PNG).exists())
					intent.setType("image/png");
			}
			startActivityForResult(Intent.createChooser(intent, "スクリーンショットの選択"), REQUEST_CHOOSER);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CHOOSER) {
			if (resultCode != RESULT_OK) {
				return;
			}

			// A cancelled picker or a result without a URI leaves the current state unchanged.
			Uri uri = data.getData();
			if (uri == null) return;

			String imageType = "image/jpeg";
			if(getFileStreamPath(IMAGE_PNG).exists())
				imageType = "image/png";
			MediaScannerConnection.scanFile(this,
					new String[]{uri.getPath()},
					new String[]{imageType},
					null);

			ContentResolver resolver = getContentResolver();
			InputStream stream = null;
			try {
				stream = resolver.openInputStream(uri);

				// length of output bitmap
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// The first pass reads only the dimensions. The stream is then reopened because
				// decoding consumed it.
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(stream, null, opt);
				int bitmapWidth = opt.outWidth;
				int bitmapHeight = opt.outHeight;

				stream.close();
				stream = resolver.openInputStream(uri);

				// 上端260px、下端280pxを切り取った範囲
				Rect rect = new Rect(0, 260, bitmapWidth, bitmapHeight - 280);

				opt.inJustDecodeBounds = false;
				BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(stream, true);
				bImageBack = decoder.decodeRegion(rect, opt);
				bitmapWidthBack = opt.outWidth;
				bitmapHeightBack = opt.outHeight;
			} catch (Exception e) {
				toast("スクリーンショットを読み込めませんでした");
				return;
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception e) {
					}
				}
			}

			// The bitmap must be set before imageResize builds the view from bImageBack.
			imageResize();

			buttonDragonReport.setText("SS非表示");

			checkUse002();
			// Picks one of the two hints with equal chance.
			if(Math.floor(Math.random() * 2) < 1)
				toast("1km,5km,10kmは合っていますか");
			else
				toast("タップでピンを刺しましょう。根本タップが正確です");

			buttonImageBig.setVisibility(View.VISIBLE);
			buttonImageSmall.setVisibility(View.VISIBLE);
			buttonImageUp.setVisibility(View.VISIBLE);
			buttonImageDown.setVisibility(View.VISIBLE);
			buttonImageLeft.setVisibility(View.VISIBLE);
			buttonImageRight.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Replaces the overlay view rather than resizing it, so imageView always refers to the view
	 * currently in the layout. Size is the display size times 1 + stored scale. Example: 1080x2340
	 * with scale -0.10 gives 972x2106. Translation is then applied from the stored offsets.
	 */
	private void imageResize(){
		RelativeLayout rl = findViewById(R.id.rLayout);
		if(imageView != null)
			rl.removeView(imageView);
		float scale = 0.0f;
		if(instance.getFileStreamPath(IMAGE_SCALE).exists())
			scale = Float.parseFloat(fileInput(IMAGE_SCALE).replaceAll("\\r\\n",""));
		scale = scale + 1.0f;

		imageView = new ImageView(this);
		imageView.setImageBitmap(bImageBack);
		imageView.setAlpha(0.6f);

		Point point = getDisplaySize();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(point.x * scale), (int)(point.y * scale));

		rl.addView(imageView, 10, layoutParams);
		imageViewTranslation();
	}

	/**
	 * A missing offset file means 0 on that axis. Both translations are set on every call.
	 */
	private void imageViewTranslation(){
		int count=0;
		if(instance.getFileStreamPath(IMAGE_UP).exists())
			count = Integer.parseInt(
					fileInput(IMAGE_UP).replaceAll("\\r\\n",""));
		imageView.setTranslationY(count);

		count=0;
		if(instance.getFileStreamPath(IMAGE_LEFT).exists())
			count = Integer.parseInt(
					fileInput(IMAGE_LEFT).replaceAll("\\r\\n",""));
		imageView.setTranslationX(count);
	}

	/**
	 * The guides form a chain through their marker files. Each appears until its OK button writes
	 * its file. Guide 1 is reached from here only after guide 0 was acknowledged. Guides 2 and 3
	 * also require the previous file, so they appear in order across separate events.
	 */
	private void checkUse000() {
		if(fileExists(USE_00))
			checkUse001();
		else
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle("使い方ガイド")
					.setMessage("現在地ボタンを押しても現在地が反映されない場合、一度アプリ再起動してください。")
					.setPositiveButton("了解",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg,int wh) {
							fileOutput(USE_00,"00");
						}
					}
			)
					.show();

	}

	private void checkUse001() {
		if (!fileExists(USE_01))
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle("使い方ガイド")
					.setMessage("パズドラレーダーでスクリーンショットを取ったら、右上のボタンで透過表示できます。選択肢に出ない場合＞を押して、読込対象を変えられます。")
					.setPositiveButton("了解",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg,int wh) {
							fileOutput(USE_01,"01");
						}
					}
			)
					.show();

	}

	private void checkUse002() {
		if (!fileExists(USE_02) && fileExists(USE_01))
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle("使い方ガイド")
					.setMessage("タップでピンを刺しましょう。レーダーアイコンの中心ではなく、根本をタップするのが正しい位置です。ピンのタップで削除確認吹き出しが出ます。")
					.setPositiveButton("了解",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg,int wh) {
							fileOutput(USE_02,"02");
						}
					}
			)
					.show();

	}
	private void checkUse003() {
		if (!fileExists(USE_03) && fileExists(USE_02))
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle("使い方ガイド")
					.setMessage("mapナビを押すと最後に選択したダンジョンの位置、もしくは最後にピンを刺した場所へのナビを表示します。Xボタンで車以外の選択もできます。")
					.setPositiveButton("了解",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg,int wh) {
							fileOutput(USE_03,"03");
						}
					}
			)
					.show();

	}

	/**
	 * The first call with permission creates the map fragment and requests the map asynchronously.
	 * The call from onMapReady finds mMap set and installs the listeners. Every later call with a
	 * map installs them again and may show a guide again.
	 */
	private void setUpMapIfNeeded() {

		//パーミッションの確認
		if (!requestPermission()) {
			return;
		}

		if (mMap == null) {

			FragmentManager fm = getSupportFragmentManager();
			SupportMapFragment mapFragment = new SupportMapFragment();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.replace(R.id.mapView1, mapFragment);
			fragmentTransaction.commit();
			mapFragment.getMapAsync(this);

		}

		if (mMap != null) {
			mMap.getUiSettings().setMyLocationButtonEnabled(false);
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED &&
					ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
							!= PackageManager.PERMISSION_GRANTED) {
				toast("アプリ動作のために許可をお願いします");
				ActivityCompat.requestPermissions(this, new String[]{
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION
				}, REQUEST_PERMISSION);
				return;
			}
			mMap.setMyLocationEnabled(true);
			// Keeps both rings on the camera target while the user pans or zooms.
			mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				@Override
				public void onCameraChange(CameraPosition cameraPosition) {
					setCircle();
				}
			});
			mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng latLng) {
					// Pins can only be placed while a screenshot overlay is shown. Each tap also
					// becomes the navigation target.
					if(imageView != null) {
						toGoogleMap = String.format(Locale.US, "%f, %f", latLng.latitude, latLng.longitude);
						mMap.addMarker(new MarkerOptions().position(latLng).title("ココをタップで削除").draggable(true));
					}
				}
			});
			mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {
					// Tapping a pin's info window deletes that pin.
					marker.remove();
				}
			});
			mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					marker.showInfoWindow();
					// Returning true consumes the click, so the map's default camera move does not
					// happen.
					return true;
				}
			});
			mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
				@Override
				public void onMarkerDragStart(Marker marker) {
				}

				@Override
				public void onMarkerDrag(Marker marker) {
				}

				@Override
				public void onMarkerDragEnd(Marker marker) {
					LatLng latLng = marker.getPosition();
					// A dragged pin becomes the new navigation target.
					toGoogleMap = String.format(Locale.US, "%f, %f", latLng.latitude, latLng.longitude);
				}
			});

			checkUse000();
		}
	}

	/**
	 * Used below Android M. It registers this activity for every enabled provider at 60 s / 100 m.
	 * The last known fix is then fed through onLocationChanged so the camera moves without waiting
	 * for an update.
	 */
	private void requestLocationUpdate(){

		//有効なプロバイダを取得
		List<String> providers = locationManager.getProviders(true);
		for(String provider :providers){

			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED &&
					ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
							!= PackageManager.PERMISSION_GRANTED) {
				toast("アプリ動作のために許可をお願いします");
				ActivityCompat.requestPermissions(this, new String[]{
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION
				}, REQUEST_PERMISSION);
				return;
			}
			//最後の引数がandroid.locationListener
			locationManager.requestLocationUpdates(provider, 60000, 100, this);
		}
		Location location = getLastLocation();
		if(location != null){
			onLocationChanged(location);
		}

	}

	private Location getSecondLocation(){

		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED) {
			toast("アプリ動作のために許可をお願いします");
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION
			}, REQUEST_PERMISSION);
			return null;
		}
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0, 100, this);
		Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if(location == null) {
			location = getLastLocation();
		}
		return location;
	}

	/**
	 * Uses an empty Criteria, so the best enabled provider is picked without constraints, and
	 * returns its cached fix or null.
	 */
	private Location getLastLocation(){

		//最適なプロバイダの最終位置を取得
		Criteria criteria = new Criteria();
		String provider = locationManager.getBestProvider(criteria, true);

		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED) {
			toast("アプリ動作のために許可をお願いします");
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION
			}, REQUEST_PERMISSION);
			return null;
		}
		return locationManager.getLastKnownLocation(provider);
	}

	/**
	 * On M and later each call also repeats gpsPermissionCheck, including calls from location
	 * updates. The camera then animates to lat/lon at the current zoom, but only once the map
	 * exists.
	 */
	private void showCurrentLocation() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			gpsPermissionCheck();
		} else {
			setUpMapIfNeeded();
		}

		CameraPosition position =  new CameraPosition
				.Builder()
				.target(new LatLng(lat, lon))
				.zoom(size)
				.bearing(0.0f)
				.tilt(tilt)
				.build();
		if(mMap != null) {
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
		}
	}

	/**
	 * Keeps the current center and applies the new zoom, and also resets bearing to 0 and tilt to
	 * 30.
	 */
	private void showMapCenter() {
		toast("google mapを読込中です");
		if(mMap != null) {
			CameraPosition cameraPosition = mMap.getCameraPosition();
			double latitude = cameraPosition.target.latitude;
			double longitude = cameraPosition.target.longitude;

			CameraPosition position = new CameraPosition
					.Builder()
					.target(new LatLng(latitude, longitude))
					.zoom(size)
					.bearing(0.0f)
					.tilt(tilt)
					.build();
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
		}
	}

	@Override
	public void onMapReady(GoogleMap map) {
		mMap = map;
		setUpMapIfNeeded();

		// Jumps without animation to the stored position. Zoom is left as the map's default.
		mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lon)));
	}

	/**
	 * Cancels the previous toast so a new message replaces it instead of waiting in the queue.
	 */
	private void toast(String text){
		if(toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(this,text,Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			// Compared against the displayed lat/lon, unlike the fused callback, which compares
			// against the previous fix.
			if (Math.abs(longitude - lon) > 0.0001 || Math.abs(latitude - lat) > 0.0001) {
				lat = latitude;
				lon = longitude;
				showCurrentLocation();
			}

		} else {
			toast("現在地取得に失敗しました");
		}

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {
		// Re-runs provider registration so a newly enabled provider starts reporting.
		requestLocationUpdate();
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start. Any throwable is reduced to a toast so startup continues.
		try {
			CsUncaughtExceptionHandler.SendBugReport(this);
		}catch (Throwable e){
			toast(e.toString());
		}
	}

	@Override
	public void setDataStr(String strData) {
		Log.d("setDataStr", "dataStr=" + strData);
		// Stores the response text where startAnalysis reads it. This overwrites the previous
		// data.
		fileOutput(HINTDRAGON_TXT, strData);
	}

	@Override
	public void setEventDataStr(String strData) {
	}

	@Override
	public void setReGetDataStr(String strData) {
	}

	public void startGoogleMap() {
		// Without a target only a guide dialog appears. Otherwise a navigation intent restricted
		// to the Maps app package is started.
		if(toGoogleMap == null){
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle("使い方ガイド")
					.setMessage("最後に選択した場所、もしくはピンを刺した場所があれば、google map起動します。")
					.setPositiveButton("了解",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dlg, int wh) {
									;
								}
							}
					)
					.show();
		}else {
			Uri mapUri = Uri.parse("google.navigation:q=" + toGoogleMap);
			Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
			mapIntent.setPackage("com.google.android.apps.maps");
			startActivity(mapIntent);
		}
	}

	/**
	 * MODE_PRIVATE replaces any earlier content. Write errors are only printed, so callers cannot
	 * tell that a write failed.
	 */
	private void fileOutput(String fileName, String text) {
		//データ書き込み
		FileOutputStream fileOutputStream;
		try {
			fileOutputStream = openFileOutput(fileName, MODE_PRIVATE);
			PrintWriter out = new PrintWriter(new OutputStreamWriter(fileOutputStream, "UTF-8"));
			out.append(text);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends CRLF after every line, including the last, so "12" reads back as "12\r\n". Numeric
	 * callers strip it before parsing. Returns null when the file cannot be opened or read.
	 */
	private String fileInput(String fileName) {
		//データ取り込み
		String retDataStr = null;
		try {
			StringBuilder sb = new StringBuilder();
			FileInputStream fis = this.openFileInput(fileName);
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\r\n");
			}
			reader.close();
			retDataStr = sb.toString();

		} catch (IOException e) {
			Log.d("fileInputException", "IOException " + fileName);
		}
		return retDataStr;
	}

	/**
	 * Both rings are centered on the camera target. Radii of 500 m and 2500 m draw rings 1 km and
	 * 5 km across. Nothing is drawn while the map is not ready. Each call removes the previous
	 * circle, so only one of each exists.
	 */
	private void setCircle() {
		if (mMap == null) return;
		setCircleSmall();
		setCircleBig();
	}

	private void setCircleSmall() {
		if (circleSmall != null)
			circleSmall.remove();
		CameraPosition cameraPosition = mMap.getCameraPosition();
		double latitude = cameraPosition.target.latitude;
		double longitude = cameraPosition.target.longitude;
		CircleOptions circleOptions = new CircleOptions()
				.center(new LatLng(latitude, longitude))
				.radius(500) //単位はメートル
				.strokeColor(Color.BLUE); //枠線の色
		circleSmall = mMap.addCircle(circleOptions);

	}

	private void setCircleBig() {
		if (circleBig != null)
			circleBig.remove();
		CameraPosition cameraPosition = mMap.getCameraPosition();
		double latitude = cameraPosition.target.latitude;
		double longitude = cameraPosition.target.longitude;
		CircleOptions circleOptions = new CircleOptions()
				.center(new LatLng(latitude, longitude))
				.radius(2500) //単位はメートル
				.strokeColor(Color.BLUE); //枠線の色
		circleBig = mMap.addCircle(circleOptions);
	}

	/**
	 * Full display size in pixels, the base that imageResize scales.
	 */
	private Point getDisplaySize(){
		Display disp = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point point = new Point();
		disp.getSize(point);
		return point;
	}

	/**
	 * Same existence test that other methods perform inline with getFileStreamPath.
	 */
	private boolean fileExists(String name) {
		return getFileStreamPath(name).exists();
	}
}
