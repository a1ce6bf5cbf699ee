/*
 * AsyncTask that streams one image URL into the file named by BasicImageDownloader.getPath, shows
 * a progress dialog meanwhile, and reports to an OnBitmapSaveListener. doInBackground records the
 * outcome in the saved and error fields. onPostExecute, back on the UI thread, dismisses the
 * dialog and chooses onBitmapSaveError or onBitmapSaved from those fields. The returned Bitmap is
 * always null; the image is copied as raw bytes and never decoded.
 */
package com.unity3d.player.game.wallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Button;

import com.unity3d.player.ads.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {
    Button button;
    final BasicImageDownloader.OnBitmapSaveListener listener;
    ProgressDialog mProgressDialog;
    private Activity activity;
    /**
     * Set only after the whole stream has been copied; together with error it decides which
     * callback onPostExecute makes.
     */
    private boolean saved;
    private ImageError error;

    public ImageDownloader(Activity activity, BasicImageDownloader.OnBitmapSaveListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Created in onPreExecute so it is shown on the UI thread before the download starts.
        this.mProgressDialog = new ProgressDialog(this.activity);
        this.mProgressDialog.setTitle("Download Image");
        this.mProgressDialog.setMessage("Loading...");
        this.mProgressDialog.setIndeterminate(false);
        this.mProgressDialog.show();
    }

    @Override
    protected Bitmap doInBackground(String... url) {
        // Only the first URL passed to execute is downloaded.
        String imageURL = url[0];
        InputStream in = null;
        OutputStream outputStream = null;
        try {
            URL imageUrl = new URL(imageURL);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            // Connecting and reading each time out after 30 seconds, which throws into the catch
            // below.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            conn.setAllowUserInteraction(false);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.connect();
            int response = conn.getResponseCode();
            // Only HTTP 200 writes the file; any other status is reported as an error.
            if (response == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
                File imageFile = new File(BasicImageDownloader.getPath(imageURL));
                outputStream = new FileOutputStream(imageFile);
                // Copies in 1024-byte chunks; read returns -1 at the end of the stream.
                byte[] bytes = new byte[1024];
                while (true) {
                    int read = in.read(bytes);
                    if (read != -1) {
                        outputStream.write(bytes, 0, read);
                    } else {
                        // Success is reported from onPostExecute, once the file is closed.
                        this.saved = true;
                        in.close();
                        break;
                    }
                }
            } else {
                Trace.d("ImageDownloader response " + response + " |imageURL: " + imageURL);
                // The HTTP status doubles as the error code, e.g. 404 for a missing image.
                this.error = new ImageError("Download failed: HTTP " + response).setErrorCode(response);
            }
        } catch (Throwable e) {
            // An exception leaves both saved and error unset, so onPostExecute calls no listener
            // method and the user sees only the toast.
            Trace.e("ImageDownloader", e);
            // A file cut off midway would later count as a cached download.
            if (outputStream != null) {
                new File(BasicImageDownloader.getPath(imageURL)).delete();
            }
            // BGUtils.toast posts to the UI thread, as this method runs on a background thread.
            BGUtils.toast(this.activity, e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Trace.e("in.close();", e);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e2) {
                    Trace.e("outputStream.close()", e2);
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        this.mProgressDialog.dismiss();
        // An error takes precedence; when neither field is set, as after an exception, no callback
        // fires.
        if (this.error != null) {
            this.listener.onBitmapSaveError(this.error);
        } else if (this.saved) {
            this.listener.onBitmapSaved();
        }
    }
}
