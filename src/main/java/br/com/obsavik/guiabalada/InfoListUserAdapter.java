/*
 * Binds info JSON rows to views inflated from activity_list_infouser. It differs from
 * InfoListAdapter only in that layout, its view ids and the extra info_nome field shown in its own
 * TextView. Text fields are copied with optString. Each bind downloads the logo on a new thread
 * and posts it back through a Handler tied to the constructing thread's Looper, so the adapter
 * must be built on the main thread. The view's tag keeps the latest URL so a late download cannot
 * show on a reused row.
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
public class InfoListUserAdapter extends BaseAdapter {
    private Activity activity;
    private List<JSONObject> infoRows;

    private LayoutInflater inflater=null;

    /**
     * Bound to the constructing thread's Looper; posted bitmaps are applied on that thread.
     */
    private Handler handler = new Handler();

    public InfoListUserAdapter(Activity a, List<JSONObject> InfoRows) {
        activity = a;
        infoRows = InfoRows;
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // A null list yields zero rows, so getView is never called with it.
        return infoRows != null
                ? infoRows.size()
                : 0;
    }

    /**
     * Returns the position, not the JSONObject; callers index infoRows themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	View lyI=convertView;

        // A recycled view is reused; only a fresh one is inflated, without a parent.
        if(convertView==null)
            lyI = inflater.inflate(R.layout.activity_list_infouser, null);

        JSONObject info = infoRows.get(position);

        TextView TituloInfoView = lyI.findViewById(R.id.idTituloInfouser);
        TextView InfoNome = lyI.findViewById(R.id.idInfonomeuser);
        TextView InfoView = lyI.findViewById(R.id.idInfouser);
        TextView TxtlinkView = lyI.findViewById(R.id.Txtlinkuser);
        TextView LinkView = lyI.findViewById(R.id.Linkuser);
        ImageView imageView = lyI.findViewById(R.id.idEmpLogo);

        TituloInfoView.setText(info.optString(InfoJsonKey.TITULOINFO));
        InfoView.setText(info.optString(InfoJsonKey.INFO));
        // info_nome is the one field this adapter shows that InfoListAdapter does not.
        InfoNome.setText(info.optString(InfoJsonKey.INFONOME));
        LinkView.setText(info.optString(InfoJsonKey.LINK));
        TxtlinkView.setText(info.optString(InfoJsonKey.TXTLINK));        
        
        // An absent logo key gives an empty URL, which fails in new URL and leaves the image blank
        // after the catch below.
        String imgUrl = info.optString(InfoJsonKey.LOGOINFO);
        
        loadImageFor(imageView, imgUrl );
        
        return lyI;
    }
    private void loadImageFor(final ImageView imageView, final String imgUrl) {
        // A recycled view drops the earlier row's logo; only the download for the row it shows
        // now may set one.
        imageView.setImageBitmap(null);
        imageView.setTag(imgUrl);
        // One thread per bind with no pool or cache; rebinding the same row downloads the logo
        // again.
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
                    // A null result, from data that is not a decodable image, still gets posted
                    // and leaves the view empty.
                    final Bitmap imFoto = BitmapFactory.decodeStream(input);

                    handler.post(new Runnable() {
                        public void run() {
                            // The tag check drops a bitmap whose row has been rebound to another
                            // URL, for example A finishing after the view now shows B.
                            if (imgUrl.equals(imageView.getTag())) imageView.setImageBitmap(imFoto);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The connection is released whether the download succeeded or threw.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }    
}
