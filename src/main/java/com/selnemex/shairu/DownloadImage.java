package com.selnemex.shairu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Downloads the pictures of the given stones into the app's external files folder and hands
 * them to the share chooser.
 */
public class DownloadImage {

	/**
	 * Call on the UI thread; it returns at once. Each map needs "stone_ref_no" and "certi_no".
	 * The four views PR, HT, HB and AS of every stone are fetched, and only those answering HTTP
	 * 200 are shared. A failure part way shares nothing and shows an alert.
	 */
	void download(final Context context, final ArrayList<HashMap<String, String>> stones) {
		new AsyncTask<Void, Void, String>() {
			private ProgressDialog pd;
			ArrayList<Uri> images = new ArrayList<Uri>();

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(context);
				pd.setMessage(CallSoap.Progress);
				pd.setTitle("Shairu Gems");
				pd.setCancelable(false);
				pd.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
				String[] views = { "PR", "HT", "HB", "AS" };
				try {
					for (HashMap<String, String> stone : stones) {
						for (String view : views) {
							URL url = new URL("https://www.diamondhouse.example/Img/" + stone.get("certi_no") + "/" + view + ".jpg");
							HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
							try {
								urlConnection.setConnectTimeout(10 * 1000);
								urlConnection.setReadTimeout(35 * 1000);
								if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
									File file = new File(dir, stone.get("stone_ref_no") + "_" + view + ".jpg");
									try (InputStream in = urlConnection.getInputStream();
											OutputStream out = new FileOutputStream(file)) {
										byte[] buffer = new byte[8192];
										int read;
										while ((read = in.read(buffer)) != -1)
											out.write(buffer, 0, read);
									}
									images.add(Uri.fromFile(file));
								}
							} finally {
								urlConnection.disconnect();
							}
						}
					}
					return "";
				} catch (SocketTimeoutException e) {
					return "RequestTimeOut";
				} catch (Exception e) {
					return "FAIL";
				}
			}

			@Override
			protected void onPostExecute(String response) {
				pd.dismiss();
				if (response.equals("RequestTimeOut")) {
					CallSoap.DisplayAlert(context, CallSoap.RequestTimeout);
				} else if (response.equals("FAIL")) {
					CallSoap.DisplayAlert(context, "Could not download the images. Please try again.");
				} else if (images.isEmpty()) {
					CallSoap.DisplayAlert(context, CallSoap.NoImage);
				} else {
					Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
					share.setType("image/jpeg");
					share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
					context.startActivity(Intent.createChooser(share, "Share via"));
				}
			}
		}.execute();
	}
}
