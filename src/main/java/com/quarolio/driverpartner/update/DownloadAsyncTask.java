/*
 * Downloads one URL to one file on AsyncTask's worker thread. The callback's prepare, progress and
 * completion methods run on the UI thread, and its onCancel is polled on the worker thread after
 * each read. The outcome text in info is written during the download and handed to onCompleted
 * together with the boolean result.
 */
package com.quarolio.driverpartner.update;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件：execute(下载地址, 保存路径)，进度和结果交给 DownloadCallback
 */
public class DownloadAsyncTask extends AsyncTask<String, Integer, Boolean> {
    private DownloadCallback callback;
    /**
     * Set by every exit path of doInBackground and read only in onPostExecute, after the
     * background work has finished.
     */
    private String info = "";

    public DownloadAsyncTask(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onDownloadPreare();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // params[0] is the download address and params[1] the target file path; both must be
            // given.
            conn = (HttpURLConnection) new URL(params[0]).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200, a redirect included, ends the task, and the code goes
            // into the message, e.g. "下载失败：404".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                info = "下载失败：" + conn.getResponseCode();
                return false;
            }
            // Returns -1 when the server gives no length; progress is then never published, though
            // the download still runs.
            int length = conn.getContentLength();
            is = conn.getInputStream();
            fos = new FileOutputStream(new File(params[1]));
            byte[] buf = new byte[4096];
            int count = 0;
            // Starting at -1 guarantees that the first computed rate, usually 0, is published.
            int lastRate = -1;
            int numread;
            while ((numread = is.read(buf)) != -1) {
                // Checked before each chunk is written, so a cancel leaves a partial file at
                // params[1].
                if (callback.onCancel()) {
                    info = "下载已取消";
                    return false;
                }
                fos.write(buf, 0, numread);
                count += numread;
                if (length > 0) {
                    // The long multiplication avoids int overflow on large files: e.g. count
                    // 30,000,000 × 100 exceeds Integer.MAX_VALUE. With length 2,000,000 and count
                    // 500,000 the rate is 25.
                    int rate = (int) (count * 100L / length);
                    // Publishing only when the percentage changes keeps UI updates to at most 101,
                    // however many 4 KB chunks there are.
                    if (rate != lastRate) {
                        lastRate = rate;
                        publishProgress(rate);
                    }
                }
            }
            info = "下载完成";
            return true;
        } catch (IOException e) {
            Log.e("DownloadAsyncTask", "download " + params[0] + " failed", e);
            info = "下载失败，请检查网络";
            return false;
        } finally {
            // Runs after every return above; a failure while closing is only printed and does not
            // change the result already chosen.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callback.onChangeProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        callback.onCompleted(result, info);
    }
}
