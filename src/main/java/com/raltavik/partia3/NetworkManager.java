/*
 * Runs one HTTP GET as a small integer state machine that the caller advances by polling. init
 * stores the URL and arms the manager. Repeated update calls then move it from idle to
 * request-sent and start a background download thread if a network is connected, and later step it
 * from request-received to ready to done. The download thread writes contentString and state, so
 * callers watch the volatile state to learn when getContentString has data. Error and no-network
 * states stay put until init or reset sets idle again.
 */
package com.raltavik.partia3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkManager {

    /**
     * Values 0 to 6 are what callers compare state against: update sets 1, the download thread
     * sets 2 or 5, update then steps 2 to 3 to 4, and 6 means no connected network.
     */
    public static final int NM_STATE_IDLE = 0;
    public static final int NM_STATE_REQUEST_SENT = 1;
    public static final int NM_STATE_REQUEST_RECEIVED = 2;
    public static final int NM_STATE_READY = 3;
    public static final int NM_STATE_DONE = 4;
    public static final int NM_STATE_ERROR = 5;
    public static final int NM_STATE_NO_NETWORK = 6;

    public StringBuilder targetUrl = new StringBuilder();
    /**
     * Volatile because the download thread writes it while the polling thread reads it.
     */
    public volatile int state;
    public boolean bInit;
    public boolean bLoaded;
    public long lastTime;
    /**
     * Stays null until a download succeeds, so getContentString must wait until state has reached
     * 2.
     */
    public StringBuilder contentString;

    Context mContext;

    public NetworkManager(Context context) {
        mContext = context;
    }


    // ====================================================================================

    static String convertStreamToString(java.io.InputStream is) {

        // The \A pattern matches only the start of input, so the single token is the whole stream,
        // decoded with the default charset; an empty stream yields "".
        java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    private void downloadInThread(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The content is stored before the volatile state write, so any thread that
                    // reads state 2 also sees this contentString.
                    contentString = new StringBuilder(downloadUrl(url));
                    System.out.println("contentString: " + contentString.toString());
                    state = NM_STATE_REQUEST_RECEIVED;
                } catch (IOException e) {
                    state = NM_STATE_ERROR;
                }
            }
        }).start();
    }

    private String downloadUrl(String myurl) throws IOException {
        InputStream is = null;

        int len = 5120;

        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // A 5 s read stall or a 10 s connect wait throws an IOException subclass, which ends
            // as state 5.
            conn.setReadTimeout(5000 /* milliseconds */);
            conn.setConnectTimeout(10000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            // The status is not checked here; for an HTTP error status getInputStream throws an
            // IOException, which reaches the same error path.
            conn.getResponseCode();
            is = conn.getInputStream();

            // Convert the InputStream into a string
            String contentAsString = readIt(is, len);
            // Trimming drops leading and trailing whitespace, such as a final newline after the
            // body.
            contentAsString = contentAsString.trim();


            return contentAsString;

        } catch (IOException e) {

            e.printStackTrace();
            // Rethrown so the download thread can set state 5; the finally block still closes the
            // stream.
            throw e;
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    public String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
        return convertStreamToString(stream);
    }

    private class DownloadURLTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // params comes from the execute() call: params[0] is the url.
            try {
                return downloadUrl(params[0]);
            } catch (IOException e) {
                state = NM_STATE_ERROR;
                return "Unable to retrieve web page. URL may be invalid.";
            }
        }

        // onPostExecute stores the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            contentString = new StringBuilder(result);
            System.out.println("contentString: " + contentString.toString());
            state = NM_STATE_REQUEST_RECEIVED;
        }
    }


    void init(StringBuilder url) {
        init(url.toString());
    }

    /**
     * Re-arms with a new URL but leaves any earlier contentString in place until the next download
     * replaces it.
     */
    void init(String url) {

        targetUrl = new StringBuilder(url);
        bInit = true;
        bLoaded = false;
        state = NM_STATE_IDLE;
    }

    /**
     * With bInit false, update stays in idle and sends nothing until init is called again.
     */
    void reset() {
        bInit = false;
        bLoaded = false;
        state = NM_STATE_IDLE;
    }

    /**
     * Each call performs at most one transition. Example: after init, the first call goes 0 to 1
     * and starts the thread; later calls stay at 1 until the thread writes 2, then two more calls
     * reach 3 and 4.
     */
    void update(int p_state) {

        switch (state) {
            case NM_STATE_IDLE: {
                if (bInit == true) {
                    // State becomes 1 before the thread starts, so this call cannot overwrite the
                    // thread's later write of 2 or 5.
                    state = NM_STATE_REQUEST_SENT;

                    // send request
                    lastTime = System.currentTimeMillis();

                    ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    // Without a connected network no thread is started and the manager stays at 6.
                    if (networkInfo != null && networkInfo.isConnected()) {
                        downloadInThread(targetUrl.toString());
                    } else {
                        state = NM_STATE_NO_NETWORK;
                    }

                }
            }
            break;
            case NM_STATE_REQUEST_SENT: {

            }
            break;
            case NM_STATE_REQUEST_RECEIVED: {
                state = NM_STATE_READY;
            }
            break;
            case NM_STATE_READY: {
                state = NM_STATE_DONE;
            }
            break;
            case NM_STATE_DONE: {

            }
            break;
            case NM_STATE_ERROR: {

            }
            break;
        }

    }

    String getContentString() {
        return contentString.toString();
    }
}
