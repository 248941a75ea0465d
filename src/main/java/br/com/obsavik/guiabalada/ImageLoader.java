/*
 * Downloads each image once into a cache file and shows it from that file afterwards. DisplayImage
 * records the URL as the view's latest request. It then decodes a cached file on the calling
 * thread, or starts a thread that saves the body and posts the decoded bitmap back to the main
 * thread.
 */
package br.com.obsavik.guiabalada;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows images by URL. Each image is downloaded once on a background thread into the
 * GBaladaCache folder on external storage (the folder PageConfig's "Clear Cache" deletes), and
 * shown from that file afterwards.
 */
public class ImageLoader {

    private final File cacheDir;
    /**
     * Main-looper handler, so the bitmap is set on the UI thread; views may not be touched from
     * the download thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The URL each view shows last, so that a recycled row never gets an older row's image.
     */
    private final Map<ImageView, String> imageViews =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public ImageLoader(Context context) {
        cacheDir = new File(Environment.getExternalStorageDirectory(), "GBaladaCache");
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        imageViews.put(imageView, url);
        // The cache name is the decimal hash of the URL string, so the URL "a" maps to file "97";
        // two URLs with equal hashes share one file.
        final File file = new File(cacheDir, String.valueOf(url.hashCode()));
        if (file.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            return;
        }
        // Clears any image a recycled view still shows while the download runs.
        imageView.setImageBitmap(null);
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    cacheDir.mkdirs();
                    // Writing to a side file and renaming it only when complete keeps the exists()
                    // check above from decoding a half-written image.
                    File part = new File(cacheDir, file.getName() + ".part");
                    InputStream input = connection.getInputStream();
                    OutputStream output = new FileOutputStream(part);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = input.read(buffer)) != -1; ) {
                        output.write(buffer, 0, n);
                    }
                    output.close();
                    input.close();
                    part.renameTo(file);
                    final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                    handler.post(new Runnable() {
                        public void run() {
                            // Drops the bitmap if the view was given another URL meanwhile.
                            if (url.equals(imageViews.get(imageView))) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) connection.disconnect();
                }
            }
        }.start();
    }
}
