/*
 * Downloads an image link to a file in the external storage root and offers it through the system
 * chooser as a wallpaper or other attachment. setWall calls dowload, which starts an
 * ImageDownloader only when the file named by getPath is absent; otherwise it reports success at
 * once. The listener then builds the chooser intent from that same path. writeToDisk is a separate
 * route that compresses an in-memory Bitmap to a given file on a background thread and reports
 * through the same listener.
 */
package com.unity3d.player.game.wallpaper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.webkit.MimeTypeMap;

import com.unity3d.player.ads.Trace;
import com.unity3d.player.ads.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint({"NewApi"})
public class BasicImageDownloader {
    // Both storage permissions are requested together under request code 1, and the result arrives
    // in the activity's permission callback.
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    public interface OnBitmapSaveListener {
        void onBitmapSaveError(ImageError imageError);

        void onBitmapSaved();
    }

    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Anything but granted requests both read and write storage access.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    public static void setWall(final Activity activity, final String scrLink) {
        dowload(activity, scrLink, new OnBitmapSaveListener() {
            @Override
            public void onBitmapSaved() {
                try {
                    // The file is located again from the same link, so it matches the path
                    // ImageDownloader wrote to.
                    Uri path = Utils.getShareUri(activity, new File(BasicImageDownloader.getPath(scrLink)));
                    MimeTypeMap mp = MimeTypeMap.getSingleton();
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The MIME type is always looked up for jpg, whatever the file's real
                    // extension.
                    intent.setDataAndType(path, mp.getMimeTypeFromExtension("jpg"));
                    intent.putExtra("mimeType", mp.getMimeTypeFromExtension("jpg"));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Request code 200 returns the chooser's result to the activity's
                    // onActivityResult.
                    activity.startActivityForResult(Intent.createChooser(intent, "Set as"), 200);
                } catch (Exception e) {
                    Trace.e("WallpaperManager", e);
                    BGUtils.toast(activity, "Error setting wallpaper");
                }
            }

            @Override
            public void onBitmapSaveError(ImageError error) {
                BGUtils.toast(activity, error.getMessage());
            }
        });
    }

    // file name is the last path segment of the link, stored in external storage root
    public static String getPath(String link) {
        // A link with no slash yields the whole link as the file name.
        String str = link.substring(link.lastIndexOf('/') + 1, link.length());
        return Environment.getExternalStorageDirectory() + File.separator + str;
    }

    public static void dowload(Activity activity, String scrLink, OnBitmapSaveListener listener) {
        File path = new File(getPath(scrLink));
        // Any existing file at that path counts as already downloaded and skips the network.
        if (!path.exists()) {
            new ImageDownloader(activity, listener).execute(scrLink);
        } else {
            listener.onBitmapSaved();
        }
    }

    // Reports one outcome through the listener. Checks before the task report on the calling
    // thread, and the task reports from onPostExecute or onCancelled. Error codes: 4 means the
    // path is a directory, 3 means the file or parent could not be created, and -1 means an
    // IOException.
    public static void writeToDisk(final File imageFile, final Bitmap image, final OnBitmapSaveListener listener, final Bitmap.CompressFormat format) {
        if (imageFile.isDirectory()) {
            listener.onBitmapSaveError(new ImageError("the specified path points to a directory, should be a file").setErrorCode(4));
            return;
        }
        File parent = imageFile.getParentFile();
        if (parent.exists() || parent.mkdirs()) {
            try {
                // createNewFile returns false when the file already exists, so an existing file is
                // reported as an error rather than overwritten.
                if (!imageFile.createNewFile()) {
                    listener.onBitmapSaveError(new ImageError("could not create file").setErrorCode(3));
                    return;
                }
            } catch (IOException e) {
                listener.onBitmapSaveError(new ImageError(e).setErrorCode(-1));
                return;
            }
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                private ImageError error;

                @Override
                protected Void doInBackground(Void... params) {
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(imageFile);
                        // Quality 100 is ignored by lossless formats such as PNG.
                        image.compress(format, 100, fos);
                    } catch (IOException e2) {
                        this.error = new ImageError(e2).setErrorCode(-1);
                        // Cancelling sends the result to onCancelled instead of onPostExecute,
                        // carrying the error stored just above.
                        cancel(true);
                    } finally {
                        if (fos != null) {
                            try {
                                fos.flush();
                                fos.close();
                            } catch (IOException e3) {
                                e3.printStackTrace();
                            }
                        }
                    }
                    return null;
                }

                @Override
                protected void onCancelled() {
                    listener.onBitmapSaveError(this.error);
                }

                @Override
                protected void onPostExecute(Void result) {
                    listener.onBitmapSaved();
                }
            };
            // The thread pool lets several writes run in parallel instead of queuing one after
            // another.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }
        // Reached only when the parent directory neither exists nor could be created.
        listener.onBitmapSaveError(new ImageError("could not create parent directory").setErrorCode(3));
    }
}
