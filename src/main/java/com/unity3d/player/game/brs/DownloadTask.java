/*
 * AsyncTask that downloads the first URL argument into the app's files directory as appId plus
 * ".apk", then hands the file to the package installer. onPreExecute takes a partial wake lock and
 * shows a cancelable progress dialog. doInBackground streams the body in 4096-byte chunks and
 * publishes percent progress when the length is known. onPostExecute releases the lock and either
 * deletes the file and shows a toast on an error message or calls installNormal on success.
 * Cancelling the dialog cancels the task, and onCancelled releases the lock and deletes the
 * partial file.
 */
package com.unity3d.player.game.brs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.widget.Toast;

import com.unity3d.player.ads.Trace;
import com.unity3d.player.ads.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, String> {
    private Context mContext;
    private ProgressDialog mPDialog;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Names the local file; the same id is used to write, install and delete it.
     */
    private final String fileId;
    private static final String APP_GAME_FILE_TYPE = ".apk";

    public DownloadTask(Context context, String appId, String appName) {
        this.mContext = context;
        this.mPDialog = new ProgressDialog(context);
        this.fileId = appId;
        mPDialog.setMessage("Downloading " + appName + ".....");
        // Stays indeterminate until the first progress update arrives.
        mPDialog.setIndeterminate(true);
        mPDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mPDialog.setCancelable(true);
        // Captured so the anonymous cancel listener can cancel this task.
        final DownloadTask task = this;
        mPDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel(true) interrupts the worker, and the read loop also checks isCancelled
                // between chunks.
                task.cancel(true);
            }
        });
        Trace.d("DownloadTask fileName " + appName);
    }

    static public String getFullAppPath(Context context, String appId) {
        // An appId "game" gives "game.apk" inside getFilesDir().
        File f = new File(context.getFilesDir(), appId + APP_GAME_FILE_TYPE);
        return f.getPath();
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            // Only the first argument is used.
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            // 50000 ms, so a read stalled for 50 seconds throws and ends in the catch below.
            connection.setReadTimeout(50000);
            connection.connect();
            Trace.d("DownloadTask url " + sUrl[0]);
            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            Trace.d("Response " + connection.getResponseCode());
            // -1 when the server sends no length, which turns off progress publishing.
            int fileLength = connection.getContentLength();
            // download the file
            input = connection.getInputStream();
            // false truncates any file left from an earlier download.
            output = new FileOutputStream(new File(getFullAppPath(mContext, fileId)), false);
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow canceling with back button
                if (isCancelled()) {
                    Trace.d("Cancelled");
                    input.close();
                    // A cancelled task skips onPostExecute; onCancelled does the cleanup instead.
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0)
                    // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Any exception becomes a non-null result, which onPostExecute treats as failure.
            return e.toString();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }
            if (connection != null)
                connection.disconnect();
        }
        // Null signals success to onPostExecute.
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // take CPU lock to prevent CPU from going off if the user
        // presses the power button during download
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        // Held until onPostExecute or onCancelled releases it.
        mWakeLock.acquire();
        mPDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // if we get here, length is known, now set indeterminate to false
        mPDialog.setIndeterminate(false);
        mPDialog.setMax(100);
        mPDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        Trace.d("Work Done! PostExecute");
        // The lock taken in onPreExecute is released on both the success and failure paths.
        mWakeLock.release();
        mPDialog.dismiss();
        if (result != null) {
            Trace.e(result);
            // A partial or failed file is removed before the toast, so installNormal never sees
            // it.
            new File(getFullAppPath(mContext, fileId)).delete();
            Toast.makeText(mContext,
                    "Download error. Cannot connect to the Server. Check your internet connection and try again.", Toast.LENGTH_LONG).show();
        } else {
            installNormal(mContext, getFullAppPath(mContext, fileId));
        }

    }

    @Override
    protected void onCancelled() {
        mWakeLock.release();
        new File(getFullAppPath(mContext, fileId)).delete();
    }

    /**
     * Returns true only after launching the installer for an existing, non-empty regular file;
     * otherwise it starts nothing and returns false.
     */
    public static boolean installNormal(Context context, String apkFullPath) {
        Trace.f("installNormal: " + apkFullPath);
        boolean has = false;
        File apkFile = new File(apkFullPath);
        if (apkFile != null && apkFile.exists() && apkFile.isFile() && apkFile.length() > 0) {
            // The file is shared through Utils.getShareUri with the APK MIME type, and the
            // read-permission flag below lets the installer open it.
            Intent localIntent = new Intent(Intent.ACTION_VIEW).setDataAndType(Utils.getShareUri(context, apkFile), "application/vnd.android.package-archive");
            // NEW_TASK is required when the context is not an activity; NO_HISTORY keeps the
            // installer out of the back stack.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(localIntent);
            has = true;
        }
        return has;
    }
}
