/*
 * Fetches one URL with a GET off the main thread and hands the body text to an
 * HttpRequestInterface receiver. doInBackground runs doGet on the first argument and passes the
 * text to setDataStr only when it lacks the word "Exception". The task's return value goes to
 * onPostExecute, which does nothing with it. doGet never throws: a non-200 status yields an empty
 * string, and any failure yields a message string built from the exception.
 */
package com.zalnelix.pdradar2;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class AsyncHttpRequest extends AsyncTask<String, Void, String> {

    private HttpRequestInterface callback;
    private boolean reGetData = false;
    String fileName =null;
    String result ="";

    public AsyncHttpRequest(HttpRequestInterface activity, boolean reGetData) {
        callback = activity;
        this.reGetData = reGetData;
    }
    public AsyncHttpRequest(HttpRequestInterface activity, boolean reGetData, String fileName) {
        callback = activity;
        this.reGetData = reGetData;
        this.fileName = fileName;
    }

    @Override
    protected void onPostExecute(String result){
    }

    @Override
    protected String doInBackground(String... params){
        try {
            result = doGet(params[0]);
            // The check relies on doGet's error text starting with the exception's toString, which
            // normally includes a class name such as java.net.SocketTimeoutException; a body that
            // happens to contain "Exception" is dropped the same way. setDataStr is called here,
            // on the task's background thread.
            if (!result.contains("Exception")) callback.setDataStr(result);
            return result;
        } catch (Exception e) {
            String err = e.toString()+" "+e.getMessage();
            Log.d("doInBackground_e", err);
            return err;
        }

    }

    //GETメソッドでアクセス。 レスポンスは文字列で戻す。
    public String doGet(String reqURLStr){
        StringBuffer result = new StringBuffer();

        HttpsURLConnection conn = null;
        HttpURLConnection conn2 = null;
        InputStream is = null;
        BufferedReader br = null;
        InputStreamReader isr = null;

        try {

            URL url = new URL(reqURLStr);
            // The kind of connection depends on whether "https" appears anywhere in the URL
            // string, and the same test below picks conn or conn2, so exactly one of them is
            // non-null.
            if(reqURLStr.contains("https")) {
                conn = (HttpsURLConnection) url.openConnection();
            }else {
                conn2 = (HttpURLConnection) url.openConnection();
            }

            if(reqURLStr.contains("https")) {
                // Connect and read each give up after 10 s, so a stalled server ends in an error
                // text instead of holding up every later request.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod("GET");
                conn.setUseCaches(false);
                conn.setDoOutput(false);
                conn.setDoInput(true);
                conn.connect();
            }else {
                conn2.setConnectTimeout(10000);
                conn2.setReadTimeout(10000);
                conn2.setRequestMethod("GET");
                conn2.setUseCaches(false);
                conn2.setDoOutput(false);
                conn2.setDoInput(true);
                conn2.connect();
            }

            int stat;
            if(reqURLStr.contains("https"))stat = conn.getResponseCode();
            else                                  stat = conn2.getResponseCode();
            // 200以外は空文字を返す
            if (stat == HttpURLConnection.HTTP_OK) {
                if(reqURLStr.contains("https"))is = conn.getInputStream();
                else                                 is = conn2.getInputStream();
                isr = new InputStreamReader(is, "UTF-8");
                br = new BufferedReader(isr);
                String line;
                // readLine strips each line ending and "\r\n" is appended instead, so "a\nb"
                // arrives as "a\r\nb\r\n" and an empty body stays "".
                while ((line = br.readLine()) != null) {
                    result.append(line + "\r\n");
                }
            }
            return result.toString();

        } catch (Exception e) {
            Log.d("doget_e", e.toString()+" "+e.getMessage());
            return e.toString()+" "+e.getMessage();
        } finally {
            // The reader, the stream reader and the stream are closed, innermost first, and then
            // the connection that was opened is disconnected; close failures are ignored so
            // cleanup never replaces the returned text.
            if (br != null) try {
                br.close();
            } catch (IOException ex) {
            }
            if (isr != null) try {
                isr.close();
            } catch (IOException ex) {
            }
            if (is != null) try {
                is.close();
            } catch (IOException ex) {
            }
            if (conn != null) {
                conn.disconnect();
            }
            if (conn2 != null) {
                conn2.disconnect();
            }
        }
    }
}
