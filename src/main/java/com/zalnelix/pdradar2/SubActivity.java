/*
 * A screen with four buttons: one fetches a fixed hint text into an edit box, one opens a mail
 * composer, one deletes the imageScale, imageLeft and imageUp files, and one toggles a marker file
 * that chooses PNG or jpeg. Fetched text goes through AsyncHttpRequest to setDataStr, which saves
 * it as hint.txt and wakes a RepaintHandler. While the activity is resumed, that handler re-reads
 * hint.txt every interval milliseconds into the edit box. The handler field, set in onResume and
 * cleared in onStop, keeps or ends that loop.
 */
package com.zalnelix.pdradar2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnelix.paradar2.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class SubActivity extends Activity implements HttpRequestInterface{

    SubActivity subActivity;
    Toast toast = null;
    String EVENT_TXT = "hint.txt";
    final static String IMAGE_SCALE = "imageScale.txt";
    final static String IMAGE_LEFT = "imageLeft.txt";
    final static String IMAGE_UP = "imageUp.txt";
    /**
     * The shown code only checks whether this file exists; its "PNG" content is never read back.
     */
    final static String IMAGE_PNG = "imagePng.txt";

    long interval = 1000;
    /**
     * Non-null only from onResume to onStop; every reschedule goes through this field, so clearing
     * it ends the loop.
     */
    Handler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subActivity = this;
        setContentView(R.layout.activity_sub);

        Button button = findViewById(R.id.eventbutton1);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWebEvent();
            }
        });

        Button button2 = findViewById(R.id.eventbutton2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMail();
            }
        });

        Button button3 = findViewById(R.id.eventbutton3);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ssDelete();
            }
        });

        Button button4 = findViewById(R.id.eventbutton4);
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ssSwitch();
            }
        });

        TextView textView1 = findViewById(R.id.eventtextView1);
        if (subActivity.getFileStreamPath(IMAGE_PNG).exists()){
            textView1.setText("PNG");
        }
    }

    public void getWebEvent(){

        try{

            AsyncHttpRequest request = new AsyncHttpRequest(this, false);
            // execute only queues the task, so this catch sees start-up failures only; network
            // errors come back as the task result, which is ignored, and leave the box unchanged.
            request.execute("https://hints.example/pz/hint.txt");

        }catch(Exception e){
            Toast.makeText(this, "データ取得中に問題発生しましたEvent"+e, Toast.LENGTH_LONG).show();
        }

    }

    public void sendMail(){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SENDTO);
            intent.setData( Uri.parse("mailto:developer@mail.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    "【問い合わせ】爆速レーダー"+getVersionName(this));
            intent.putExtra(Intent.EXTRA_TEXT,
                    "");
            startActivity(intent);
    }
    private static String getVersionName(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        String versionName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    activity.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }


    private void ssDelete(){
        // deleteFile just returns false for an absent file, so the same message shows whether or
        // not anything was removed; IMAGE_PNG is kept, so the format choice survives.
        deleteFile(IMAGE_SCALE);
        deleteFile(IMAGE_LEFT);
        deleteFile(IMAGE_UP);
        toast("削除成功。次のSS読込でリセットされます");

    }
    private void ssSwitch(){
        TextView textView1 = findViewById(R.id.eventtextView1);
        // The marker's existence is the state: present means PNG, so this branch removes it to
        // switch to jpeg.
        if (subActivity.getFileStreamPath(IMAGE_PNG).exists()){
            toast("読み込み対象をjpegにしました");
            textView1.setText("jpeg");
            deleteFile(IMAGE_PNG);
        }else{
            toast("読み込み対象をPNGにしました");
            textView1.setText("PNG");
            fileOutput(IMAGE_PNG, "PNG");
        }
    }


    private void fileOutput(String name,String text){
        try {

            // MODE_PRIVATE replaces any earlier content of the file rather than appending to it.
            FileOutputStream fos = openFileOutput(name, MODE_PRIVATE);
            // PrintWriterを作成します。

            PrintWriter writer = new PrintWriter(new OutputStreamWriter(fos, "UTF-8"));

            // 出力対象を書き込みます。

            writer.append(text);

            // PrintWriterを閉じます。

            writer.close();

        }catch (IOException e){

            e.printStackTrace();

        }

    }

    //fileから文字列を返す
    private String fileInput(String name){
        try {
            // 入力された内容を保持します。

            StringBuilder sb = new StringBuilder();
            FileInputStream fis = openFileInput(name);

            // BufferedReaderを作成します。

            BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

            // 読み込んだ内容を一行ずつ追加します。

            String read;
            while ((read = reader.readLine()) != null) {

                // Each line gets "\r\n" back, so text saved from doGet, such as "a\r\nb\r\n",
                // reads back unchanged; a missing file ends in the catch and returns null.
                sb.append(read + "\r\n");

            }
            reader.close();
            return sb.toString();
        }catch (IOException e){
            Log.d("fileInputException", "IOException "+name);
        }
        return null;
    }


    @Override
    public void setDataStr(String s_dataStr) {
        Log.d("setDataStr","dataStr="+s_dataStr);
        try {
            EditText et = findViewById(R.id.eventeditText1);
            et.setText(s_dataStr, TextView.BufferType.NORMAL);
        }catch(Exception e){
        }
        // The repaint loop, started again now that the file exists, shows this text even if the
        // direct update failed.
        fileOutput(EVENT_TXT, s_dataStr);
        if (handler != null) ((RepaintHandler) handler).sleep(0);
    }

    @Override
    public void setEventDataStr(String s_dataStr) {
    }
    @Override
    public void setReGetDataStr(String s_reGetDataStr) {
    }
    @Override
    protected void onResume(){
        super.onResume();
        // A fresh handler on each resume; a tick still pending on an older one runs once and
        // reschedules through this field, so only one loop continues.
        handler = new RepaintHandler();
        ((RepaintHandler) handler).sleep(0);
    }
    @Override
    protected void onStop(){
        super.onStop();
        // One already queued tick may still run, but it finds handler null and does not
        // reschedule.
        handler = null;
    }
    private void toast(String toastStr){
        if(toast != null)
            toast.cancel();
        toast = Toast.makeText(this, toastStr, Toast.LENGTH_SHORT);
        toast.show();
    }


    class RepaintHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {


            try {
            // ファイルがある間だけ再描画を続ける
            if (SubActivity.this.getFileStreamPath(EVENT_TXT).exists()){
                String data = fileInput(EVENT_TXT);
                EditText et = findViewById(R.id.eventeditText1);
                et.setText(data);
                if (handler != null) ((RepaintHandler) handler).sleep(interval);
            }
            }catch(Exception e){
                // The reschedule sits after setText inside the try, so an exception shows this
                // toast and stops the loop until setDataStr or onResume starts it again.
                Toast.makeText(SubActivity.this, "データ取得中に問題発生しました"+e, Toast.LENGTH_LONG).show();
            }
        }
        public void sleep(long delayMills) {
            // Removing pending what=0 messages first keeps at most one tick queued, so sleep(0)
            // replaces a waiting tick instead of doubling the loop.
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMills);
        }

    }
}
