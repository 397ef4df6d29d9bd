/*
 * Shows the stones passed in by the calling screen side by side, one column per stone, under a
 * header strip of reference numbers. onCreate reads the list and wires the back button and scroll
 * syncing, then starts longOperation if a network is up. longOperation inflates and fills every
 * column and header cell, and downloads up to four thumbnails per stone keyed by its "certi_no".
 * It attaches both rows in onPostExecute. Each thumbnail that loads gets a click handler that runs
 * its own task to fetch the full-size picture and show it in a dialog. The content strip drives
 * the header strip's horizontal position, and the user cannot scroll the header strip directly.
 */
package com.selnemex.shairu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/* This Activity is used to show Differences between Desired Diamonds. */

public class CompareActivity extends Activity {

	/**
	 * contentScroll holds the row of stone columns and refScroll holds the matching header cells;
	 * refScroll only moves when it copies contentScroll's horizontal offset.
	 */
	private HorizontalScrollView contentScroll, refScroll;
	private ImageButton back;
	/**
	 * One map per stone, read by key; the order of the list is the left-to-right order of the
	 * columns.
	 */
	private ArrayList<HashMap<String, String>> alist;
	/**
	 * The activity itself, used as the Context for intents, dialogs, toasts and the rows built in
	 * longOperation.
	 */
	Context CONTEXT = this;
	/**
	 * Kept in a field so onPostExecute can call cancel on it after showing the error alert.
	 */
	private longOperation Load;
	/**
	 * Built empty in onPreExecute and filled in doInBackground, then attached to the two scroll
	 * views in onPostExecute, so they must exist before the background loop starts.
	 */
	LinearLayout columnRow, headerRow; //Related to Scroll View

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform rejects the
		// feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_compare);
		// Replaces the main thread's StrictMode policy with one that permits everything, so no
		// StrictMode penalty fires for operations on this thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Unchecked cast of the serialized extra; the caller must put an ArrayList of
		// HashMap<String, String> under "compare_list".
		alist = (ArrayList<HashMap<String, String>>) this.getIntent()
				.getSerializableExtra("compare_list"); // Receiving List
		back = (ImageButton) findViewById(R.id.compare_back);
		contentScroll = (HorizontalScrollView) findViewById(R.id.compare_content);
		refScroll = (HorizontalScrollView) findViewById(R.id.compare_refno);

		// Returns to the screen named by the "Activiy" extra, matched case-insensitively against
		// four values; any other value makes the click do nothing.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getIntent().getExtras().getString("Activiy")
						.equalsIgnoreCase("Result")) {
					Intent i = new Intent(CONTEXT, ResultDiamondsActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); //Pass Command to Destination Previous Activity to be on the Top of the Stack
					i.putExtra("Type", "back"); 
					startActivity(i);
				} else if (getIntent().getExtras().getString("Activiy")
						.equalsIgnoreCase("Pair")) {
					// Same pattern as the "Result" branch: reorder the existing screen to the
					// front and tag the intent with "Type" set to "back".
					Intent i = new Intent(CONTEXT, PairSearchActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					i.putExtra("Type", "back");
					startActivity(i);
				} else if (getIntent().getExtras().getString("Activiy")
						.equalsIgnoreCase("Revised")) {
					Intent i = new Intent(CONTEXT, RevisedPriceActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					i.putExtra("Type", "back");
					startActivity(i);

				} else if (getIntent().getExtras().getString("Activiy")
						.equalsIgnoreCase("Final")) {
					Intent i = new Intent(CONTEXT, FinalQuickActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					i.putExtra("Type", "back");
					startActivity(i);
				}

			}
		});
		// Consuming every touch keeps the header strip from being dragged on its own, so its
		// position comes only from scrollSync.
		refScroll.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Copies the content strip's x offset onto the header strip, with y fixed at 0, whenever
		// the observed view tree reports a scroll change.
		final ViewTreeObserver.OnScrollChangedListener scrollSync = new ViewTreeObserver.OnScrollChangedListener() {
			public void onScrollChanged() {
				refScroll.scrollTo(contentScroll
						.getScrollX(), 0);
			}
		};
		// Attaches scrollSync lazily on the first touch of the content strip rather than in
		// onCreate.
		contentScroll.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Removing before adding keeps exactly one registration of scrollSync, even though
				// this runs on every touch event; the alive check avoids using an observer that
				// has already been discarded.
				if (v.getViewTreeObserver().isAlive()) {
					v.getViewTreeObserver()
							.removeOnScrollChangedListener(scrollSync);
					v.getViewTreeObserver()
							.addOnScrollChangedListener(scrollSync);
				}
				// Returning false leaves the event unconsumed, so the scroll view still performs
				// the actual scrolling.
				return false;
			}
		});
		// Without a network the task never runs, so the screen stays empty apart from the toast.
		Load = new longOperation();
		if (isNetworkAvailable())
			Load.execute();
		else
			Toast.makeText(CONTEXT, "Internet is not available",
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * True only when an active network exists and reports itself connected; the same check gates
	 * the main load and every full-size image fetch.
	 */
	public Boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Builds all columns off the main thread and hands them to the UI in onPostExecute; the screen
	 * depends on it running once, after onCreate.
	 */
	class longOperation extends AsyncTask<Void, Void, String> {

		/**
		 * Blocks the screen from onPreExecute until onPostExecute dismisses it.
		 */
		private ProgressDialog pdLoading;
		/**
		 * Shared by every thumbnail download in this task and by the full-size fetch tasks created
		 * in the click handlers; each download reassigns it and closes it after decoding.
		 */
		private InputStream stream;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdLoading = new ProgressDialog(CONTEXT);
			pdLoading.setTitle("Diamond House");
			pdLoading.setMessage("Please Wait...");
			// Both rows are horizontal so each new column or header cell is placed to the right of
			// the previous one.
			columnRow = new LinearLayout(CONTEXT);
			columnRow.setOrientation(LinearLayout.HORIZONTAL);
			headerRow = new LinearLayout(CONTEXT);
			headerRow.setOrientation(LinearLayout.HORIZONTAL);
			// Non-cancellable, so the user cannot dismiss the dialog while columns are still being
			// built.
			pdLoading.setCancelable(false);
			pdLoading.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			// Index i gives both the column and its header cell the same horizontal position,
			// which is what keeps the header strip aligned with the content strip.
			for (int i = 0; i < alist.size(); i++) {
				// Final so the click listeners created below can read this stone's "certi_no" and
				// "movie_url" when they fire later.
				final HashMap<String, String> row = alist.get(i);
				LayoutInflater inflator = getLayoutInflater();
				// Inflated with a null parent; the layout params are supplied later when the view
				// is added to headerRow.
				View headerView = inflator.inflate(R.layout.compareheader,
						null);
				TextView header = (TextView) headerView
						.findViewById(R.id.compare_ref);
				header.setText(row.get("stone_ref_no"));

				View columnView = inflator.inflate(R.layout.comparecolumn, null);
				ImageView imgVideo = (ImageView) columnView
						.findViewById(R.id.compare_video);
				ImageView imgPR = (ImageView) columnView
						.findViewById(R.id.compare_pr);
				ImageView imgHat = (ImageView) columnView
						.findViewById(R.id.compare_hat);
				ImageView imgHab = (ImageView) columnView
						.findViewById(R.id.compare_hab);
				ImageView imgAs = (ImageView) columnView
						.findViewById(R.id.compare_as);
				TextView status = (TextView) columnView
						.findViewById(R.id.compare_status);
				TextView lab = (TextView) columnView
						.findViewById(R.id.compare_lab);
				TextView shape = (TextView) columnView
						.findViewById(R.id.compare_shape);
				TextView shade = (TextView) columnView
						.findViewById(R.id.compare_shade);
				TextView certino = (TextView) columnView
						.findViewById(R.id.compare_certi);
				TextView color = (TextView) columnView
						.findViewById(R.id.compare_color);
				TextView clarity = (TextView) columnView
						.findViewById(R.id.compare_clarity);
				TextView cts = (TextView) columnView
						.findViewById(R.id.compare_cts);
				TextView cut = (TextView) columnView
						.findViewById(R.id.compare_cut);
				TextView polish = (TextView) columnView
						.findViewById(R.id.compare_polish);
				TextView symm = (TextView) columnView
						.findViewById(R.id.compare_symm);
				TextView fluo = (TextView) columnView
						.findViewById(R.id.compare_fls);
				TextView raprate = (TextView) columnView
						.findViewById(R.id.compare_rap);
				TextView rapamt = (TextView) columnView
						.findViewById(R.id.compare_rap_amt);
				TextView dis = (TextView) columnView
						.findViewById(R.id.compare_disc);
				TextView netamt = (TextView) columnView
						.findViewById(R.id.compare_netamount);
				TextView measure = (TextView) columnView
						.findViewById(R.id.compare_measure);
				TextView depthper = (TextView) columnView
						.findViewById(R.id.compare_depthper);
				TextView tableper = (TextView) columnView
						.findViewById(R.id.compare_tableper);

				status.setText(row.get("status"));
				lab.setText(row.get("lab"));
				shape.setText(row.get("shape"));
				shade.setText(row.get("shade"));
				certino.setText(row.get("certi_no"));
				color.setText(row.get("color"));
				clarity.setText(row.get("clarity"));
				// Carats are reparsed and rounded to two decimals, for example "1.5" becomes
				// "1.50"; a missing or non-numeric value throws from parseDouble.
				cts.setText(String.format("%.2f",
						Double.parseDouble(row.get("cts"))));
				cut.setText(row.get("cut"));
				// Only the exact cut value "3EX", ignoring case, bolds the cut, polish and
				// symmetry cells together; every other cut keeps the layout's default typeface.
				if (row.get("cut").equalsIgnoreCase("3EX")) {
					cut.setTypeface(Typeface.DEFAULT_BOLD);
					polish.setTypeface(Typeface.DEFAULT_BOLD);
					symm.setTypeface(Typeface.DEFAULT_BOLD);
				}
				polish.setText(row.get("polish"));
				symm.setText(row.get("symm"));
				fluo.setText(row.get("fls"));
				// The comma flag adds grouping separators from the default locale, so in an
				// English locale 12345.6 is shown as "12,345.60".
				raprate.setText(String.format("%,.2f",
						Double.parseDouble(row.get("cur_rap_rate"))));
				rapamt.setText(String.format("%,.2f",
						Double.parseDouble(row.get("rap_amount"))));
				// The discount uses no grouping, only two decimals, for example -25 becomes
				// "-25.00".
				dis.setText(String.format("%.2f",
						Double.parseDouble(row.get("sales_disc_per"))));
				netamt.setText(String.format("%,.2f",
						Double.parseDouble(row.get("net_amount"))));
				measure.setText(row.get("measurement"));
				depthper.setText(row.get("depth_per"));
				tableper.setText(row.get("table_per"));

				// Only a non-null "image_url" triggers the downloads, but the URLs are built from
				// "certi_no", not from that value.
				if (row.get("image_url") != null) {

					// All four thumbnail URLs share the pattern base path, then "certi_no", then a
					// fixed file name, and are downloaded one after another in this block.
					URL pr = null, ht = null, hb = null, as = null;
					try {
						pr = new URL("https://www.diamondhouse.example/Img/"
								+ row.get("certi_no") + "/" + "PR_s.jpg");
						ht = new URL("https://www.diamondhouse.example/Img/"
								+ row.get("certi_no") + "/" + "HT_s.jpg");
						hb = new URL("https://www.diamondhouse.example/Img/"
								+ row.get("certi_no") + "/" + "HB_s.jpg");
						as = new URL("https://www.diamondhouse.example/Img/"
								+ row.get("certi_no") + "/" + "AS_s.jpg");

						// One connection per thumbnail, opened, checked and disconnected before
						// the next one is opened.
						HttpURLConnection urlConnection_pr = (HttpURLConnection) pr
								.openConnection();
						// Only an HTTP 200 answer is decoded; any other status shows the noimage
						// drawable and leaves the view without a click handler.
						if (urlConnection_pr.getResponseCode() == 200) {
							stream = urlConnection_pr.getInputStream();
							Bitmap bm;
							// The same decoded bitmap also becomes the video thumbnail below, so
							// the video view only gets an image when this thumbnail loads.
							bm = BitmapFactory.decodeStream(stream);
							imgPR.setImageBitmap(bm);
							stream.close();

							// The video tile becomes clickable only when the stone has a
							// "movie_url" and this thumbnail was fetched; otherwise the tile keeps
							// its layout default.
							if (row.get("movie_url") != null) {
								imgVideo.setImageBitmap(bm);
								imgVideo.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent i = new Intent(CONTEXT,
												DescriptionActivity.class);
										i.putExtra("pos", "movie");
										i.putExtra("movieurl",
												row.get("movie_url"));
										i.setFlags(333);
										startActivity(i);
									}
								});
							}

							// Tapping a loaded thumbnail fetches the full-size file for the same
							// certificate and shows it in a dialog.
							imgPR.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// A new task is built on every tap, since an AsyncTask
									// instance can be executed only once.
									AsyncTask<Void, Void, Void> fullload = new AsyncTask<Void, Void, Void>() {

										Bitmap img;

										ProgressDialog pd = new ProgressDialog(
												CONTEXT);

										@Override
										protected void onPreExecute() {

											pd.setTitle("Diamond House");
											pd.setMessage("Please Wait...");
											pd.setCancelable(false);
											pd.show();
											super.onPreExecute();
										}

										@Override
										protected Void doInBackground(
												Void... params) {
											try {
												// The full-size file name is the thumbnail name
												// without the "_s" suffix, in the same certificate
												// folder.
												URL pr = new URL(
														"https://www.diamondhouse.example/Img/"
																+ row.get("certi_no")
																+ "/PR.jpg");
												// Unlike the thumbnail fetch, no response code is
												// checked here; a failing request raises
												// IOException, which is swallowed and leaves img
												// null.
												URLConnection url = pr
														.openConnection();
												stream = url.getInputStream();
												// When img stays null the dialog still opens, and
												// setImageBitmap(null) leaves the image view empty.
												if (stream != null) {
													img = BitmapFactory
															.decodeStream(stream);
													stream.close();
												}
												((HttpURLConnection) url).disconnect();
											} catch (IOException e) {
											}
											return null;
										}

										@Override
										protected void onPostExecute(
												Void result) {
											// The progress dialog is dismissed before the image
											// dialog is built, so only one of the two is on screen
											// at a time.
											pd.dismiss();
											final Dialog newdialog = new Dialog(
													CONTEXT, R.style.Dialog);
											// Non-cancellable, so the cancel button is the only
											// way to close the image dialog.
											newdialog.setCancelable(false);
											newdialog
													.setContentView(R.layout.fullscreenimage);
											ImageButton cancel = (ImageButton) newdialog
													.findViewById(R.id.fullimage_cancel);
											ImageView im = (ImageView) newdialog
													.findViewById(R.id.fullimage);
											im.setImageBitmap(img);

											cancel.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													newdialog.dismiss();
												}
											});

											newdialog.show();
										}

									};
									if (isNetworkAvailable())
										fullload.execute();
									else
										Toast.makeText(CONTEXT,
												"Internet is not available",
												Toast.LENGTH_SHORT).show();
								}
							});

						} else {
							// A non-200 status leaves a placeholder image and no click handler for
							// this thumbnail.
							imgPR.setImageResource(R.drawable.noimage);
						}
						// Disconnecting before opening the next URL keeps at most one thumbnail
						// connection open at a time.
						urlConnection_pr.disconnect();
						// Same steps as the first thumbnail: fetch, decode on HTTP 200, attach a
						// full-size viewer, otherwise show the placeholder; no video tile is
						// involved.
						HttpURLConnection urlConnection_ht = (HttpURLConnection) ht
								.openConnection();
						if (urlConnection_ht.getResponseCode() == 200) {
							stream = urlConnection_ht.getInputStream();
							Bitmap bm;
							bm = BitmapFactory.decodeStream(stream);
							imgHat.setImageBitmap(bm);
							stream.close();

							imgHat.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									AsyncTask<Void, Void, Void> fullload = new AsyncTask<Void, Void, Void>() {

										Bitmap img;

										ProgressDialog pd = new ProgressDialog(
												CONTEXT);

										@Override
										protected void onPreExecute() {

											pd.setTitle("Diamond House");
											pd.setMessage("Please Wait...");
											pd.setCancelable(false);
											pd.show();
											super.onPreExecute();
										}

										@Override
										protected Void doInBackground(
												Void... params) {
											try {
												// Full-size counterpart of the second thumbnail,
												// fetched from the same certificate folder.
												URL ht = new URL(
														"https://www.diamondhouse.example/Img/"
																+ row.get("certi_no")
																+ "/HT.jpg");
												URLConnection uc = ht
														.openConnection();
												stream = uc.getInputStream();
												if (stream != null) {
													img = BitmapFactory
															.decodeStream(stream);
													stream.close();
												}
												((HttpURLConnection) uc).disconnect();
											} catch (IOException e) {
											}
											return null;
										}

										@Override
										protected void onPostExecute(
												Void result) {
											pd.dismiss();
											final Dialog newdialog = new Dialog(
													CONTEXT, R.style.Dialog);
											newdialog.setCancelable(false);
											newdialog
													.setContentView(R.layout.fullscreenimage);
											ImageButton cancel = (ImageButton) newdialog
													.findViewById(R.id.fullimage_cancel);
											ImageView im = (ImageView) newdialog
													.findViewById(R.id.fullimage);
											im.setImageBitmap(img);

											cancel.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													newdialog.dismiss();
												}
											});

											newdialog.show();
										}

									};
									if (isNetworkAvailable())
										fullload.execute();
									else
										Toast.makeText(CONTEXT,
												"Internet is not available",
												Toast.LENGTH_SHORT).show();
								}
							});

						} else {
							imgHat.setImageResource(R.drawable.noimage);
						}
						urlConnection_ht.disconnect();
						// Third thumbnail, handled exactly like the second one.
						HttpURLConnection urlConnection_hb = (HttpURLConnection) hb
								.openConnection();
						if (urlConnection_hb.getResponseCode() == 200) {
							stream = urlConnection_hb.getInputStream();
							Bitmap bm;
							bm = BitmapFactory.decodeStream(stream);
							imgHab.setImageBitmap(bm);
							stream.close();

							imgHab.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									AsyncTask<Void, Void, Void> fullload = new AsyncTask<Void, Void, Void>() {

										Bitmap img;

										ProgressDialog pd = new ProgressDialog(
												CONTEXT);

										@Override
										protected void onPreExecute() {

											pd.setTitle("Diamond House");
											pd.setMessage("Please Wait...");
											pd.setCancelable(false);
											pd.show();
											super.onPreExecute();
										}

										@Override
										protected Void doInBackground(
												Void... params) {
											try {
												URL hb = new URL(
														"https://www.diamondhouse.example/Img/"
																+ row.get("certi_no")
																+ "/HB.jpg");
												URLConnection uc = hb
														.openConnection();
												stream = uc.getInputStream();
												if (stream != null) {
													img = BitmapFactory
															.decodeStream(stream);
													stream.close();
												}
												((HttpURLConnection) uc).disconnect();
											} catch (IOException e) {
											}
											return null;
										}

										@Override
										protected void onPostExecute(
												Void result) {
											pd.dismiss();
											final Dialog newdialog = new Dialog(
													CONTEXT, R.style.Dialog);
											newdialog.setCancelable(false);
											newdialog
													.setContentView(R.layout.fullscreenimage);
											ImageButton cancel = (ImageButton) newdialog
													.findViewById(R.id.fullimage_cancel);
											ImageView im = (ImageView) newdialog
													.findViewById(R.id.fullimage);
											im.setImageBitmap(img);

											cancel.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													newdialog.dismiss();
												}
											});
											newdialog.show();
										}
									};
									if (isNetworkAvailable())
										fullload.execute();
									else
										Toast.makeText(CONTEXT,
												"Internet is not available",
												Toast.LENGTH_SHORT).show();
								}
							});

						} else {
							imgHab.setImageResource(R.drawable.noimage);
						}
						urlConnection_hb.disconnect();
						// Fourth thumbnail, handled exactly like the second and third.
						HttpURLConnection urlConnection_as = (HttpURLConnection) as
								.openConnection();
						if (urlConnection_as.getResponseCode() == 200) {
							stream = urlConnection_as.getInputStream();
							Bitmap bm;
							bm = BitmapFactory.decodeStream(stream);
							imgAs.setImageBitmap(bm);
							stream.close();
							imgAs.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									AsyncTask<Void, Void, Void> fullload = new AsyncTask<Void, Void, Void>() {

										Bitmap img;

										ProgressDialog pd = new ProgressDialog(
												CONTEXT);

										@Override
										protected void onPreExecute() {
											pd.setTitle("Diamond House");
											pd.setMessage("Please Wait...");
											pd.setCancelable(false);
											pd.show();
											super.onPreExecute();
										}

										@Override
										protected Void doInBackground(
												Void... params) {
											try {
												URL as = new URL(
														"https://www.diamondhouse.example/Img/"
																+ row.get("certi_no")
																+ "/AS.jpg");
												URLConnection uc = as
														.openConnection();
												stream = uc.getInputStream();
												if (stream != null) {
													img = BitmapFactory
															.decodeStream(stream);
													stream.close();
												}
												((HttpURLConnection) uc).disconnect();
											} catch (IOException e) {
											}
											return null;
										}

										@Override
										protected void onPostExecute(
												Void result) {
											pd.dismiss();
											final Dialog newdialog = new Dialog(
													CONTEXT, R.style.Dialog);
											newdialog.setCancelable(false);
											newdialog
													.setContentView(R.layout.fullscreenimage);
											ImageButton cancel = (ImageButton) newdialog
													.findViewById(R.id.fullimage_cancel);
											ImageView im = (ImageView) newdialog
													.findViewById(R.id.fullimage);
											im.setImageBitmap(img);

											cancel.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													newdialog.dismiss();
												}
											});
											newdialog.show();
										}
									};
									if (isNetworkAvailable())
										fullload.execute();
									else
										Toast.makeText(CONTEXT,
												"Internet is not available",
												Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							imgAs.setImageResource(R.drawable.noimage);
						}
						urlConnection_as.disconnect();

					} catch (Exception e) {
						// Any failure in the four downloads is only printed; the thumbnails after
						// the failing one are skipped and keep their layout defaults, but the
						// column is still added below.
						System.out.println(e.toString());
					}

				}
				// Added outside the try block, so every stone gets a column and a header cell
				// whether or not its images loaded.
				columnRow.addView(columnView, LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				headerRow.addView(headerView, LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			// The only value this method returns, so onPostExecute attaches both rows.
			return "SUCCESS";
		}

		@Override
		protected void onPostExecute(String Fetching) {
			// Dismissed first, so the loading dialog never stays over either the filled screen or
			// the error alert.
			pdLoading.dismiss();
			if (Fetching.equalsIgnoreCase("SUCCESS")) {
				// Each HorizontalScrollView receives a single child row holding all the columns or
				// all the header cells.
				contentScroll.addView(columnRow);
				refScroll.addView(headerRow);
			} else {
				// Create Alert Dialog
				AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
				LayoutInflater inflater = LayoutInflater.from(CONTEXT);
				View rowView = inflater.inflate(R.layout.simplealert, null);
				TextView alertText = (TextView) rowView
						.findViewById(R.id.alert_message);
				Button alertOk = (Button) rowView.findViewById(R.id.alert_ok);
				alertText.setText("There might some error."
						+ "\nPlease retry again.");

				final AlertDialog alert = builder.create();
				alert.setCancelable(false);
				// The custom view is set with 10 pixels of spacing on each side.
				alert.setView(rowView, 10, 10, 10, 10);
				alertOk.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});

				alert.show();
				Load.cancel(true);

			}
		}
	}

}
