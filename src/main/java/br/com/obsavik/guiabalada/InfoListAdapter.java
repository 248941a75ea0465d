/*
 * Binds info JSON rows to views inflated from activity_list_info. Title, text, link and link text
 * go straight into TextViews. The logo is downloaded on a new thread for each bind and posted back
 * through a Handler. That Handler binds to the constructing thread's Looper, so the adapter must
 * be built on the main thread for bitmaps to be set there. Nothing is cached, so scrolling back to
 * a row starts another download.
 */
package br.com.obsavik.guiabalada;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class InfoListAdapter extends BaseAdapter {
    private Activity activity;
    private List<JSONObject> infoRows;

    private LayoutInflater inflater=null;

    /**
     * Created with the adapter and bound to the Looper of the thread that constructs it.
     */
    private Handler handler = new Handler();

    public InfoListAdapter(Activity a, List<JSONObject> InfoRows) {
        activity = a;
        infoRows = InfoRows;
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return infoRows != null
                ? infoRows.size()
                : 0;
    }

    /**
     * Returns the position, not the JSONObject, so callers must look the row up in infoRows.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	View lyI=convertView;

        if(convertView==null)
            lyI = inflater.inflate(R.layout.activity_list_info, null);

        // Position must be below getCount(), and infoRows must be non-null by now.
        JSONObject info = infoRows.get(position);

        TextView TituloInfoView = lyI.findViewById(R.id.idTituloInfo);
        TextView InfoView = lyI.findViewById(R.id.idInfo);
        TextView TxtlinkView = lyI.findViewById(R.id.Txtlink);
        TextView LinkView = lyI.findViewById(R.id.Link);
        ImageView imageView = lyI.findViewById(R.id.idEmpLogo);

        TituloInfoView.setText(info.optString(InfoJsonKey.TITULOINFO));
        InfoView.setText(info.optString(InfoJsonKey.INFO));
        LinkView.setText(info.optString(InfoJsonKey.LINK));
        TxtlinkView.setText(info.optString(InfoJsonKey.TXTLINK));
        
        // A missing key gives an empty URL. new URL then throws MalformedURLException, which the
        // catch below prints, and the logo stays blank.
        String imgUrl = info.optString(InfoJsonKey.LOGOINFO);
        
        loadImageFor(imageView, imgUrl );
        
        return lyI;
    }
    private void loadImageFor(final ImageView imageView, final String imgUrl) {
        // A recycled view drops the earlier row's logo; only the download for the row it shows
        // now may set one.
        imageView.setImageBitmap(null);
        imageView.setTag(imgUrl);
        // One unpooled thread is started per call, so fast scrolling can run many downloads at
        // once.
        new Thread() {
            public void run() {
                InputStream input = null;
                HttpURLConnection connection = null;

                try {
                    URL url = new URL(imgUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    input = connection.getInputStream();
                    // decodeStream returns null for data it cannot decode, which leaves the view
                    // empty once posted.
                    final Bitmap imFoto = BitmapFactory.decodeStream(input);

                    // The bitmap is handed to the Handler's thread because the ImageView may only
                    // be changed there.
                    handler.post(new Runnable() {
                        public void run() {
                            // Example: a view bound to URL A is rebound to B, and A's download
                            // finishes later. The tag is then B, so A's bitmap is dropped.
                            if (imgUrl.equals(imageView.getTag())) imageView.setImageBitmap(imFoto);
                        }
                    });
                } catch (Exception e) {
                    // Any failure is only printed; the row keeps the cleared image and no retry is
                    // made.
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }    
}
