/*
 * Fills each list row from one JSON object, setting title, info and link text at once and fetching
 * the logo over HTTP. getView binds the text, then passes the image view and URL to loadImageFor.
 * That method downloads on a new thread and posts the bitmap back through the shared handler. The
 * URL kept as the view's tag ties each download to the row the view shows now.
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

public class PatrocinadoresListAdapter extends BaseAdapter {
	
	private Activity activity;
	private List<JSONObject> patRows;
	private LayoutInflater inflater=null;
	/**
	 * Built with the adapter, so it is bound to the looper of the thread that creates it; posted
	 * runnables run there.
	 */
	private Handler handler = new Handler();
	public PatrocinadoresListAdapter(Activity activity,List<JSONObject> infoRows) {
		this.activity = activity;
		this.patRows = infoRows;
		inflater = (LayoutInflater) activity
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		 // A null list counts as zero rows, so the list asks for no rows.
		 if(patRows!=null){
	            return patRows.size();
	        }
	        return 0;
	}
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View lyP = convertView;
        if(convertView==null){
        	lyP = inflater.inflate(R.layout.activity_list_patrocinadores, null);
        }
		JSONObject pat = patRows.get(position);

		ImageView imageView = lyP.findViewById(R.id.idPLogo);
		TextView  TituloView = lyP.findViewById(R.id.idPTitulo);
		TextView  InfoView = lyP.findViewById(R.id.idPInfo);
		TextView  LinkView= lyP.findViewById(R.id.idPLink);
		
		// optString returns empty text for a missing key, so a row lacking a field shows it blank
		// instead of throwing.
		String LogoUrl=pat.optString("patrocinio_urllogo");
		TituloView.setText(pat.optString("patrocinio_titulo"));
		InfoView.setText(pat.optString("patrocinio_info"));
		LinkView.setText(pat.optString("patrocinio_link"));
		loadImageFor(imageView,LogoUrl);
		return lyP;
	}
	// Downloads the logo on a background thread and shows it on the UI thread
	private void loadImageFor(final ImageView imageView, final String LogoUrl)
	{ 
		// A recycled view drops the earlier row's logo; only the download for the row it shows
		// now may set one.
		imageView.setImageBitmap(null);
		// Example: a view shows URL A and is recycled for URL B before A's download ends; the tag
		// is now B, so A's result fails the check below.
		imageView.setTag(LogoUrl);
		new Thread(){
			@Override
			public void run()
			{
				HttpURLConnection connection=null;
				try
				{
					URL url = new URL(LogoUrl);
					connection = (HttpURLConnection) url.openConnection();
					connection.setDoInput(true);
					connection.connect();
					InputStream input = connection.getInputStream();
					// decodeStream gives null for bytes that are not an image, and the posted
					// runnable then leaves the view empty.
					final Bitmap imglogo = BitmapFactory.decodeStream(input);
					
					handler.post(new Runnable()
					{
						public void run()
						{
							if(LogoUrl.equals(imageView.getTag())) imageView.setImageBitmap(imglogo);
						}
					});

				}catch (Exception e){
					// Any failure, from a bad URL to a network error, is only printed and leaves
					// the row without a logo.
					e.printStackTrace();
					
				}finally{
					// Runs after success and after any caught failure, so the connection is
					// released either way.
					if(connection != null) connection.disconnect();
				}

			}
		}.start();
	}
	
}
