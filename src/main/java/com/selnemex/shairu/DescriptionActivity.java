/*
 * Picks one of several screens from the "pos" string in the launching intent's extras. The screens
 * are fixed About Us text pages, regional contact pages with dial, mail and chat actions, a stone
 * image gallery, web pages for a movie or a certificate, and two forms that edit an employee or a
 * customer user. onCreate does all the work in one if/else chain; each branch sets its own layout,
 * wires its back button and, where needed, starts an AsyncTask that calls CallSoap and parses the
 * XML reply with DOM. Three numeric InputFilters built at the top of onCreate are shared by both
 * edit forms, and the bitmap fields are filled by the image branch's worker thread and read back
 * on the main thread. pLoading is assigned by every branch that hosts a WebView before myWebClient
 * uses it. The update tasks send a token stored in the "UserLogin" preferences and, on an
 * "UnAuthorised" error, clear those keys and return to LoginActivity.
 */
package com.selnemex.shairu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Nothing here survives a configuration change on its own: onCreate rebuilds the chosen screen
 * from the intent extras each time it runs, and any background task in that branch is started
 * again.
 */
public class DescriptionActivity extends Activity {
	/**
	 * Points at this activity so that anonymous listeners and tasks can pass the activity as a
	 * Context; inside them a bare this would be the listener or task object instead.
	 */
	private Context CONTEXT = this;
	/**
	 * Thumbnail (s prefix) and full-size (b prefix) bitmaps for the four image names PR, AS, HT
	 * and HB. The image task's doInBackground writes them and its onPostExecute and click
	 * listeners read them; null means that image was not fetched or could not be decoded.
	 */
	Bitmap spr = null, sas = null, shat = null, shab = null,bpr=null,bas=null,bhat=null,bhab=null;
	/**
	 * Spinner used by myWebClient; the image, movie, viewcerti and verifycerti branches each
	 * assign it before loading a page, because the client's link and page-finished callbacks
	 * dereference it.
	 */
	private  ProgressBar pLoading;
	/**
	 * Intent extras cached by onCreate so that the later callbacks of the image branch can read
	 * Image, URL and StoneID from them.
	 */
	private Bundle extras;
	/**
	 * Numeric input filters built at the start of onCreate, before any branch runs, and attached
	 * only to the phone and code fields of the editemp and edituser forms.
	 */
	private InputFilter codefilter,landfilter,numfilter;

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		// Screen selector read from the extras; it decides which branch of the chain below runs.
		String pos;
		super.onCreate(savedInstanceState);
		// Has to come before any setContentView below, because a window feature cannot be
		// requested once content has been added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Above API 9 a permit-all thread policy is installed, which lets the viewcerti branch
		// open an HttpURLConnection directly on the main thread without StrictMode raising a
		// network violation.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		extras = getIntent().getExtras();
		// With no extras there is no pos to dispatch on, so LoginActivity is started and onCreate
		// returns without setting any layout.
		if (extras == null) {
		startActivity(new Intent(CONTEXT, LoginActivity.class));
		return;
		}

		// The values a1 to a4, image, movie, viewcerti, verifycerti, editemp and edituser are
		// compared exactly, while HongKong, India and UAE ignore case. Any other value, including
		// null, matches no branch and leaves the activity without a layout.
		pos = extras.getString("pos");

		// Accepts an edit only when the text it would produce is empty or a whole number of up to
		// 12 digits with no leading zero. For example typing 5 after 1234 gives 12345 and is kept,
		// while typing 0 into an empty field gives 0 and is refused.
		numfilter=new InputFilter() {
		    final int maxDigitsBeforeDecimalPoint=12;
		    // With no digits allowed after the point, the fraction part of the pattern can only be
		    // a bare dot, so 12. still matches but 12.5 does not.
		    final int maxDigitsAfterDecimalPoint=0;

		    @Override
		    public CharSequence filter(CharSequence source,
		                               int start,
		                               int end,
		                               Spanned dest,
		                               int dstart,
		                               int dend) {
		        // Splices the typed range into a copy of the current text at the edited span, so
		        // the check sees the full text as it would look after the edit, not the keystroke
		        // alone.
		        StringBuilder builder = new StringBuilder(dest);
		        builder.replace(dstart, dend, source
		                .subSequence(start, end).toString());
		        // The pattern is a digit 1 to 9 followed by up to 11 more digits, all optional,
		        // then an optional dot with nothing after it. Because every part is optional the
		        // empty string matches, so the field can always be cleared completely.
		        if (!builder.toString().matches(
		                "(([1-9]{1})([0-9]{0,"+(maxDigitsBeforeDecimalPoint-1)+"})?)?(\\.[0-9]{0,"+maxDigitsAfterDecimalPoint+"})?"

		                )) {
		            // An empty source means a deletion. If the remaining text fails, the removed
		            // characters are handed back so they stay; for example deleting the 1 from 105
		            // would leave 05, which fails, so the 1 is kept.
		            if(source.length()==0)
		                return dest.subSequence(dstart, dend);
		            // For typed or pasted input that fails, the empty string drops the new
		            // characters and the field keeps its previous text.
		            return "";
		        }

		        // null tells the framework to accept the edit exactly as typed.
		        return null;
		    }
		};
		
		// Same rule as numfilter but capped at 3 digits, for the ISD and STD code fields: 12 and
		// 123 pass, a fourth digit is refused, and a leading 0 is refused as well.
		codefilter=new InputFilter() {
		    final int maxDigitsBeforeDecimalPoint=3;
		    final int maxDigitsAfterDecimalPoint=0;

		    @Override
		    public CharSequence filter(CharSequence source,
		                               int start,
		                               int end,
		                               Spanned dest,
		                               int dstart,
		                               int dend) {
		        StringBuilder builder = new StringBuilder(dest);
		        builder.replace(dstart, dend, source
		                .subSequence(start, end).toString());
		        // With a maximum of 3 the pattern becomes one digit 1 to 9 followed by at most 2
		        // more digits.
		        if (!builder.toString().matches(
		                "(([1-9]{1})([0-9]{0,"+(maxDigitsBeforeDecimalPoint-1)+"})?)?(\\.[0-9]{0,"+maxDigitsAfterDecimalPoint+"})?"

		                )) {
		            // As in numfilter, a deletion that would leave an invalid code, such as
		            // removing the 1 from 105, is undone by returning the removed text.
		            if(source.length()==0)
		                return dest.subSequence(dstart, dend);
		            return "";
		        }

		        return null;
		    }
		};

		// Same rule again capped at 10 digits, for the landline number fields; a tenth digit is
		// accepted and an eleventh is refused.
		landfilter=new InputFilter() {
		    final int maxDigitsBeforeDecimalPoint=10;
		    final int maxDigitsAfterDecimalPoint=0;

		    @Override
		    public CharSequence filter(CharSequence source,
		                               int start,
		                               int end,
		                               Spanned dest,
		                               int dstart,
		                               int dend) {
		        StringBuilder builder = new StringBuilder(dest);
		        builder.replace(dstart, dend, source
		                .subSequence(start, end).toString());
		        if (!builder.toString().matches(
		                "(([1-9]{1})([0-9]{0,"+(maxDigitsBeforeDecimalPoint-1)+"})?)?(\\.[0-9]{0,"+maxDigitsAfterDecimalPoint+"})?"

		                )) {
		            if(source.length()==0)
		                return dest.subSequence(dstart, dend);
		            return "";
		        }

		        return null;
		    }
		};
		// The a1 to a4 pages show fixed About Us content; all four back buttons use the same
		// two-way rule.
		if ("a1".equals(pos)) {
			setContentView(R.layout.activity_overview);
			ImageButton Back = (ImageButton) findViewById(R.id.overview_back);
			Back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The back target depends only on whether the launching intent's flags equal
					// exactly 333: if they do, DetailPrivacyInfo is started with Call set to
					// AboutUs; otherwise up navigation returns to AboutUsActivity.
					if (getIntent().getFlags()==333) {
						Intent In = new Intent(DescriptionActivity.this,
								DetailPrivacyInfo.class);
						In.putExtra("Call", "AboutUs");
						startActivity(In);
					} else {
						// navigateUpTo finishes this activity while bringing AboutUsActivity
						// forward, whereas the startActivity path above leaves this screen on the
						// back stack underneath.
						NavUtils.navigateUpTo(
								DescriptionActivity.this,
								new Intent(DescriptionActivity.this,
										AboutUsActivity.class));
					}
				}
			});

			TextView overview = (TextView) findViewById(R.id.overview);
			// Html.fromHtml turns the br and b tags into line breaks and bold spans, so the
			// TextView shows formatted paragraphs from one string.
			overview.setText(Html
					.fromHtml("The Northstar Facets Group is a leading polished diamond supplier headquartered in Mumbai with manufacturing operations centrally located in the world's largest diamond cutting and polishing centre in Surat, India. The company employs more than 1,500 employees across a global footprint that covers the traditional markets of America and Europe, as well the fastest growing regions of India and Far East Asia.<br/><br/>Northstar Facets Company's core strengths as a manufacturer can be summarised as follows:<br/><br/><b>Pipeline integrity </b>resulting in enhanced consumer reassurance from rough to polished;<br/><br/><b>Consistent rough supply </b>allowing long-term planning through long-lasting relationships with preeminent mining houses; the Diamond Trading Company, De Beers' distribution arm among others;<br/><br/><b>Full technological integration </b>implying traceability and greater efficiencies throughout the cutting and polishing process;<br/><br/><b>Round brilliants with a light return of 97% or more </b>ensuring optimal brilliance through ideal proportions;<br/><br/><b>Development department dedicated to special and proprietary cuts </b>to cater to the marketing needs of our retail partners;<br/><br/><b>Balanced distribution channels </b>both in terms of geography and pipeline segment, allowing a full picture of the latest industry trends;<br/><br/><b>Young and versatile management </b>present at every stage of the value chain."));

		} else if ("a2".equals(pos)) {
			// Same back rule as a1, with a different fixed HTML text.
			setContentView(R.layout.principles);
			ImageButton princi_back;
			TextView principles;
			princi_back = (ImageButton) findViewById(R.id.princi_back);
			princi_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (getIntent().getFlags()==333) {
						Intent In = new Intent(DescriptionActivity.this,
								DetailPrivacyInfo.class);
						In.putExtra("Call", "AboutUs");
						startActivity(In);
					} else {
						NavUtils.navigateUpTo(
								DescriptionActivity.this,
								new Intent(DescriptionActivity.this,
										AboutUsActivity.class));
					}
				}
			});
			principles = (TextView) findViewById(R.id.principles);
			principles
					.setText(Html
							.fromHtml("Northstar Facets Company is a family-owned company driven by strong ethical beliefs "
									+ "and irreproachable corporate standards.<br/><br/><b>Through its corporate responsibility and philanthropic intiatives, Northstar Facets Company is also "
									+ "commited to address important ethical,social and environmental issues for its communities.</b><br/><br/>Among other projects, we are organising annual blood "
									+ "donation campaigns and are a prime benefactor to a cardiac hospital in India that provides medical treatments at affordable "
									+ "costs, and dedicates a significant amount of resources to help the disadvantaged people of the "
									+ "country.<br/><br/>We are also subsidising the running of two public schools and have financed the "
									+ "construction of a girl school in the rural part of India as women are the most affected by "
									+ "illiteracy in the traditional Indian society.<br/>Additionally, in order to balance India's urbanisation, "
									+ "Northstar Facets grows between 6.000 and 7.000 trees each year that are donated to "
									+ "municipalities, individuals, schools or real estate projects.<br/><br/>For more information about our "
									+ "ethical, social and environmental activities, do not hesitate to contact us."));
		} else if ("a3".equals(pos)) {
			// a3 sets its HTML text first and then wires the back button; neither step depends on
			// the other.
			setContentView(R.layout.craftsmanship);
			TextView crafts = (TextView) findViewById(R.id.crafts);
			crafts.setText(Html
					.fromHtml("The art of transforming a rough stone into a polished diamond is a process that "
							+ "has hardly evolved for the last five hundred years or so. Over the last decade though, "
							+ "diamantaires have extensively introduced the use of modern technologies at each cutting and polishing stage "
							+ "in order to maximise the yield, the proportions and the symmetry.<br/><br/>Hence, today, <b>diamond manufacturing is a subtle "
							+ "combination of scientific optimisation and human craftsmanship</b> that is still very "
							+ "much unknown to the outside world.<br/><br/>Throughout the short film below, Northstar Facets has attempted to present an overview of the whole transformation "
							+ "process, from rough to polished, and to share with you its passion.<br/><br/>If you want to discover our art by yourself, feel free to visit our manufacturing "
							+ "operations during your next trip to India."));
			ImageButton craftman_back = (ImageButton) findViewById(R.id.craftman_back);
			craftman_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (getIntent().getFlags()==333) {
						Intent In = new Intent(DescriptionActivity.this,
								DetailPrivacyInfo.class);
						In.putExtra("Call", "AboutUs");
						startActivity(In);
					} else {
						NavUtils.navigateUpTo(
								DescriptionActivity.this,
								new Intent(DescriptionActivity.this,
										AboutUsActivity.class));
					}
				}
			});

		} else if ("a4".equals(pos)) {
			// a4 sets no text from code; only the layout's own content and the back button are
			// used.
			setContentView(R.layout.services);
			ImageButton service_back = (ImageButton) findViewById(R.id.service_back);
			service_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (getIntent().getFlags()==333) {
						Intent In = new Intent(DescriptionActivity.this,
								DetailPrivacyInfo.class);
						In.putExtra("Call", "AboutUs");
						startActivity(In);
					} else {
						NavUtils.navigateUpTo(
								DescriptionActivity.this,
								new Intent(DescriptionActivity.this,
										AboutUsActivity.class));
					}
				}
			});

		}

		else if ("HongKong".equalsIgnoreCase(pos)) {
			// The contact pages wire dial, mail and chat actions to text views; their back buttons
			// lead toward the Contact Us screens rather than About Us.
			setContentView(R.layout.hongkong);
			ImageButton Back = (ImageButton) findViewById(R.id.hongkong_back);
			TextView call = (TextView) findViewById(R.id.hk_call);
			TextView mail = (TextView) findViewById(R.id.hk_email);
			TextView skype = (TextView) findViewById(R.id.hk_skype);
			call.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// ACTION_DIAL only opens the dialer with the number filled in; it places no
					// call and needs no call permission.
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					callIntent.setData(Uri.parse("tel:"	+ "+0085200000000"));
					startActivity(callIntent);
				}
			});
			mail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_SEND with the address in EXTRA_EMAIL and type text/html; the chooser
					// lists every app that accepts such an intent, not only mail apps.
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/html");
					sendIntent.putExtra(Intent.EXTRA_EMAIL,new String[] {"support@hk-office.example" });
					startActivity(Intent.createChooser(sendIntent,"Send Mail Via"));
				}
			});

			skype.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The chat intent is pinned to the package com.skype.raider, so it is only
					// sent after isAppAvialable finds that package installed; otherwise an alert
					// is shown.
					if (isAppAvialable()) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setPackage("com.skype.raider");
						// The skype: URI scheme carries the contact name for the app to open.
						i.setData(Uri.parse("skype:"+"hk.office.contact"));
						startActivity(i);
					} else {
					
						// Standard alert built from the simplealert layout: it is not cancelable,
						// so only its OK button, which just dismisses it, closes it.
						AlertDialog.Builder Alertbuilder = new AlertDialog.Builder(CONTEXT);
						LayoutInflater inflater = LayoutInflater.from(CONTEXT);
						final View dialogView = inflater.inflate(R.layout.simplealert, null);
						TextView msg=(TextView) dialogView.findViewById(R.id.alert_message);
						Button ok=(Button)dialogView.findViewById(R.id.alert_ok);
						msg.setText("Install Skype First.");
						final AlertDialog Alert = Alertbuilder.create();
						Alert.setCancelable(false);
						// setView with 10 px padding on each side places the inflated layout
						// inside the dialog frame.
						Alert.setView(dialogView,10,10,10,10);
						ok.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Alert.dismiss();
							}
						});
						Alert.show();
					}
				}
			});
			
			Back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Same 333 flag test as the About Us pages, but the targets are
					// DetailPrivacyInfo with Call set to ContactUs, or up navigation to
					// ContactusActivity.
					if (getIntent().getFlags()==333) {
						Intent In = new Intent(DescriptionActivity.this,
								DetailPrivacyInfo.class);
						In.putExtra("Call", "ContactUs");
						startActivity(In);
					} else {
						NavUtils.navigateUpTo(
								DescriptionActivity.this,
								new Intent(DescriptionActivity.this,
										ContactusActivity.class));
					}
				}
			});
		}
		else if ("India".equalsIgnoreCase(pos)) {
			// Two dial actions, two mail actions and one chat contact, each bound to its own text
			// view.
			setContentView(R.layout.india);
			ImageButton Back = (ImageButton) findViewById(R.id.india_back);
			TextView mumbai = (TextView) findViewById(R.id.man_email);
			TextView surat = (TextView) findViewById(R.id.mu_email);
			TextView skype = (TextView) findViewById(R.id.mu_skype);
			TextView mumbaicall = (TextView) findViewById(R.id.man_call);
			TextView suratcall = (TextView) findViewById(R.id.mu_call);
			mumbaicall.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Passing the tel: URI to the constructor has the same effect as the setData
					// call used in the HongKong branch.
					Intent callIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+"+910000000001"));
					startActivity(callIntent);
				}
			});
			suratcall.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent callIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+"+910000000002"));
						startActivity(callIntent);
				}
			});
			mumbai.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/html");
					sendIntent.putExtra(Intent.EXTRA_EMAIL,new String[] {"manufacturing@northstar-facets.example" });
					startActivity(Intent.createChooser(sendIntent,"Send Mail Via"));
				}
			});

			surat.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/html");
					sendIntent.putExtra(Intent.EXTRA_EMAIL,new String[] {"sales@northstar-facets.example" });
					startActivity(Intent.createChooser(sendIntent,"Send Mail Via"));
				}
			});

			skype.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Same package check and fallback alert as the HongKong chat button, with a
					// different contact name.
					if (isAppAvialable()) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setPackage("com.skype.raider");
						i.setData(Uri.parse("skype:"+"india.office.contact"));
						startActivity(i);
					} else {
						AlertDialog.Builder Alertbuilder = new AlertDialog.Builder(CONTEXT);
						LayoutInflater inflater = LayoutInflater.from(CONTEXT);
						final View dialogView = inflater.inflate(R.layout.simplealert, null);
						TextView msg=(TextView) dialogView.findViewById(R.id.alert_message);
						Button ok=(Button)dialogView.findViewById(R.id.alert_ok);
						msg.setText("Install Skype First.");
						final AlertDialog Alert = Alertbuilder.create();
						Alert.setCancelable(false);
						Alert.setView(dialogView,10,10,10,10);
						ok.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Alert.dismiss();
							}
						});
						Alert.show();
					}
				}
			});
			Back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (getIntent().getFlags()==333) {
						Intent In = new Intent(DescriptionActivity.this,
								DetailPrivacyInfo.class);
						In.putExtra("Call", "ContactUs");
						startActivity(In);
					} else {
						NavUtils.navigateUpTo(
								DescriptionActivity.this,
								new Intent(DescriptionActivity.this,
										ContactusActivity.class));
					}
				}
			});
		}

		else if ("UAE".equalsIgnoreCase(pos)) {
			// The UAE page has no chat action; only dial, mail and back are wired.
			setContentView(R.layout.uae);
			ImageButton Back = (ImageButton) findViewById(R.id.uae_back);
			TextView call = (TextView) findViewById(R.id.uae_call);
			TextView mail = (TextView) findViewById(R.id.uae_email);
			call.setOnClickListener(new OnClickListener() {
                     @Override
				public void onClick(View arg0) {
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					callIntent.setData(Uri.parse("tel:" + "+0097100000000"));
					startActivity(callIntent);
				}
			});
			mail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/html");
					sendIntent.putExtra(Intent.EXTRA_EMAIL,
							new String[] { "info@uae-office.example" });
					startActivity(Intent.createChooser(sendIntent,
							"Send Mail Via"));
				}
			});

			Back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (getIntent().getFlags()==333) {
						Intent In = new Intent(DescriptionActivity.this,
								DetailPrivacyInfo.class);
						In.putExtra("Call", "ContactUs");
						startActivity(In);
					} else {
						NavUtils.navigateUpTo(
								DescriptionActivity.this,
								new Intent(DescriptionActivity.this,
										ContactusActivity.class));
					}

				}
			});
		} 
		else if("image".equals(pos)){
			// Shows four thumbnails and a large view. The bitmaps come from a background download
			// of a small and a full-size file for each of PR, AS, HT and HB, keyed by the CertiNo
			// extra.
			setContentView(R.layout.stoneimage);
			// Final so that the thumbnail click listeners below can swap a full-size image into
			// this view.
			final ImageView main=(ImageView)findViewById(R.id.big);
			ImageView pr=(ImageView)findViewById(R.id.spr);
			ImageView as=(ImageView)findViewById(R.id.sas);
			ImageView hat=(ImageView)findViewById(R.id.shat);
			ImageView hab=(ImageView)findViewById(R.id.shab);
			ImageButton Back = (ImageButton) findViewById(R.id.image_back);
			LinearLayout Linear  = (LinearLayout)findViewById(R.id.li);
			TextView id=(TextView)findViewById(R.id.img_refno);
			TextView Lpr=(TextView)findViewById(R.id.lpr);
			TextView Las=(TextView)findViewById(R.id.las);
			TextView Lhat=(TextView)findViewById(R.id.lhat);
			TextView Lhab=(TextView)findViewById(R.id.lhab);
			WebView webImage=(WebView)findViewById(R.id.image_webview);
			pLoading = (ProgressBar) findViewById(R.id.progress);
			// Back reorders an existing StoneDetail to the front instead of creating a new one, so
			// that screen keeps its state.
			Back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent In=new Intent(DescriptionActivity.this,StoneDetail.class);
					In.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(In);
				}
			});

			
			// Runs the eight downloads on a worker thread and passes a status string to
			// onPostExecute: ConnectionTimeOut or RequestTimeOut for the two timeout types, and an
			// empty string both on success and on any other failure.
			AsyncTask<Void, Void, String> execut=new AsyncTask<Void,Void,String>(){
				private ProgressDialog pd;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// A non-cancelable progress dialog blocks interaction while the downloads run;
					// onPostExecute dismisses it first on every path.
					pd=new ProgressDialog(CONTEXT);
					pd.setMessage("Please wait...");
					pd.setTitle("Northstar Facets");
					pd.setCancelable(false);
					pd.show();
				}
				@Override
				protected String doInBackground(Void... params) {
					try {
						// Each URL appends the CertiNo extra and a file name to the same base
						// path; the small files end in _s.
						URL url = new URL("https://cdn.northstar-facets.example/img/"+ DescriptionActivity.this.getIntent().getExtras().getString("CertiNo") + "/PR_s.jpg");
						
						HttpURLConnection con;
						con = (HttpURLConnection) url.openConnection();
						con.setRequestMethod("GET");
						// connect opens the request; getResponseCode below waits for the status
						// line before any stream is read.
						con.connect();
						// The full-size PR image is requested only when the thumbnail came back
						// with status 200 and a stream, so bpr stays null whenever that request
						// failed.
						if (con.getResponseCode() == 200) {
							InputStream in = con.getInputStream();
							if (in != null) {
								// decodeStream returns null for data it cannot decode, so a 200
								// reply can still leave the bitmap null.
								spr = BitmapFactory.decodeStream(in);
								URL url2 = new URL("https://cdn.northstar-facets.example/img/"+ DescriptionActivity.this.getIntent().getExtras().getString("CertiNo") + "/PR.jpg");
								HttpURLConnection con2;
								con2 = (HttpURLConnection) url2.openConnection();
								con2.setRequestMethod("GET");
								con2.connect();
								if (con2.getResponseCode()==200) {
									InputStream in2 = con2.getInputStream();
									  if (in2 != null) {
										bpr = BitmapFactory.decodeStream(in2);
											}
									}
								// The inner connection is released before the outer one; both are
								// released on this path whatever the inner status was.
								con2.disconnect();
								}
							}
						// The four pairs are fetched in turn with the same pattern. A non-200
						// reply only skips its own pair, but a thrown exception aborts every pair
						// after it.
						con.disconnect();
						
						
						// Second pair: AS_s.jpg into sas, then AS.jpg into bas under the same
						// rules.
						URL url2 = new URL("https://cdn.northstar-facets.example/img/"+ DescriptionActivity.this.getIntent().getExtras().getString("CertiNo") + "/AS_s.jpg");
						
						HttpURLConnection con2;
						con2 = (HttpURLConnection) url2.openConnection();
						con2.setRequestMethod("GET");
						con2.connect();
						if (con2.getResponseCode() == 200) {
							InputStream in = con2.getInputStream();
							if (in != null) {
								sas = BitmapFactory.decodeStream(in);
								URL url3 = new URL("https://cdn.northstar-facets.example/img/"+ DescriptionActivity.this.getIntent().getExtras().getString("CertiNo") + "/AS.jpg");
								HttpURLConnection con3;
								con3 = (HttpURLConnection) url3.openConnection();
								con3.setRequestMethod("GET");
								con3.connect();
								if ((con3.getResponseCode()) == 200) {
									InputStream in2 = con3.getInputStream();
									  if (in2 != null) {
										bas = BitmapFactory.decodeStream(in2);
											}
									}
								con3.disconnect();
								}
							}
						con2.disconnect();
						// Third pair: HT_s.jpg into shat, then HT.jpg into bhat.
						URL url3 = new URL("https://cdn.northstar-facets.example/img/"+ DescriptionActivity.this.getIntent().getExtras().getString("CertiNo") + "/HT_s.jpg");
						
						HttpURLConnection con3;
						con3 = (HttpURLConnection) url3.openConnection();
						con3.setRequestMethod("GET");
						con3.connect();
						if ((con3.getResponseCode()) == 200) {
							InputStream in = con3.getInputStream();
							if (in != null) {
								shat = BitmapFactory.decodeStream(in);
								URL url4 = new URL("https://cdn.northstar-facets.example/img/"+ DescriptionActivity.this.getIntent().getExtras().getString("CertiNo") + "/HT.jpg");
								HttpURLConnection con4;
								con4 = (HttpURLConnection) url4.openConnection();
								con4.setRequestMethod("GET");
								con4.connect();
								if ((con4.getResponseCode()) == 200) {
									InputStream in2 = con4.getInputStream();
									  if (in2 != null) {
										bhat = BitmapFactory.decodeStream(in2);
											}
									}
								con4.disconnect();
								}
							}
						con3.disconnect();

						// Fourth pair: HB_s.jpg into shab, then HB.jpg into bhab.
						URL url4 = new URL("https://cdn.northstar-facets.example/img/"+ DescriptionActivity.this.getIntent().getExtras().getString("CertiNo") + "/HB_s.jpg");
						HttpURLConnection con4;
						con4 = (HttpURLConnection) url4.openConnection();
						con4.setRequestMethod("GET");
						con4.connect();
						if ((con4.getResponseCode()) == 200) {
							InputStream in = con4.getInputStream();
							if (in != null) {
								shab = BitmapFactory.decodeStream(in);
								URL url5 = new URL("https://cdn.northstar-facets.example/img/"+ DescriptionActivity.this.getIntent().getExtras().getString("CertiNo") + "/HB.jpg");
								HttpURLConnection con5;
								con5 = (HttpURLConnection) url5.openConnection();
								con5.setRequestMethod("GET");
								con5.connect();
								if ((con5.getResponseCode()) == 200) {
									InputStream in2 = con5.getInputStream();
									  if (in2 != null) {
										bhab = BitmapFactory.decodeStream(in2);
											}
									}
								con5.disconnect();
								}
							}
						con4.disconnect();
					}  
					catch(ConnectTimeoutException e) {
							// Any exception ends all remaining downloads at once; bitmaps decoded
							// before it stay in the fields and are still shown.
							return "ConnectionTimeOut";
						} catch (SocketTimeoutException e) {
							return "RequestTimeOut";
						} catch (Exception e) {
							// Other failures such as a bad URL, an I/O error or a null CertiNo
							// return the same empty string as success, so onPostExecute tells them
							// apart only by which bitmaps are null.
							return "";
						}
					return "";
				}
				@Override
				protected void onPostExecute(String result) {
					// Dismissed first so the progress dialog never stays up behind the alert or
					// page that follows.
					pd.dismiss();
				// Checks run in this order: the two timeouts, then a missing full-size PR image
				// when Image is true, then web mode when Image is false, and only then the
				// gallery.
				if (result.equals("RequestTimeOut")) {
				AlertDialog.Builder Alertbuilder = new AlertDialog.Builder(
						CONTEXT);
				LayoutInflater inflater_alert = LayoutInflater
						.from(CONTEXT);
				final View viewAlert = inflater_alert.inflate(
						R.layout.simplealert, null);
				TextView text = (TextView) viewAlert
						.findViewById(R.id.alert_message);
				Button ok = (Button) viewAlert
						.findViewById(R.id.alert_ok);
				text.setText("Request Timeout.\nPlease Try Again Later.");
				final AlertDialog Alert = Alertbuilder.create();
				Alert.setCancelable(false);
				Alert.setView(viewAlert, 10, 10, 10, 10);
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Alert.dismiss();
					}
				});
				Alert.show();
			}else if (result.equalsIgnoreCase("ConnectionTimeOut")) {
				AlertDialog.Builder Alertbuilder = new AlertDialog.Builder(
						CONTEXT);
				LayoutInflater inflater_alert = LayoutInflater
						.from(CONTEXT);
				final View viewAlert = inflater_alert.inflate(
						R.layout.simplealert, null);
				TextView text = (TextView) viewAlert
						.findViewById(R.id.alert_message);
				Button ok = (Button) viewAlert
						.findViewById(R.id.alert_ok);
				text.setText("Could Not Connect To Server.\nPlease Try Again Later.");
				final AlertDialog Alert = Alertbuilder.create();
				Alert.setCancelable(false);
				Alert.setView(viewAlert, 10, 10, 10, 10);
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Alert.dismiss();
					}
				});
				Alert.show();
			}
			else if(bpr==null&&extras.getString("Image").equalsIgnoreCase("true")){
				AlertDialog.Builder Alertbuilder = new AlertDialog.Builder(CONTEXT);
				LayoutInflater inflater = LayoutInflater.from(CONTEXT);
				final View dialogView = inflater.inflate(R.layout.simplealert, null);
				TextView text=(TextView) dialogView.findViewById(R.id.alert_message);
				Button ok=(Button)dialogView.findViewById(R.id.alert_ok);
				text.setText("Sorry.. Image not available");
				final AlertDialog Alert = Alertbuilder.create();
				Alert.setCancelable(false);
				Alert.setView(dialogView,10,10,10,10);
				ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Alert.dismiss();
				}
				});
				Alert.show();
				}
				else if(extras.getString("Image").equalsIgnoreCase("false")){
					// The spinner is made visible here and hidden again by myWebClient when the
					// page finishes.
					webImage.setVisibility(View.VISIBLE);
					pLoading.setVisibility(View.VISIBLE);
					String url=extras.getString("URL");
					// Looks up the same view as webImage again, so both names refer to one
					// WebView.
					WebView  webView  = (WebView)findViewById(R.id.image_webview);
					webView.setWebViewClient(new myWebClient());
					// JavaScript, overview mode and wide viewport let the page lay itself out at
					// the screen width, with built-in pinch zoom controls.
					webView.getSettings().setJavaScriptEnabled(true); 
					webView.getSettings().setLoadWithOverviewMode(true); 
					webView.getSettings().setUseWideViewPort(true); 
					webView.getSettings().setBuiltInZoomControls(true);
					webView.loadUrl(url);
				}
				else{

					// Reached when Image is true and bpr was fetched, or when Image has any other
					// value; no page loads here, so the spinner is hidden.
					pLoading.setVisibility(View.GONE);
					// StoneID is optional; without it the reference label is cleared.
					if (extras.getString("StoneID") != null) {
						id.setText(extras.getString("StoneID"));
					} else {
						id.setText(null);
					}

					// The thumbnail strip is revealed only in gallery mode.
					Linear.setVisibility(View.VISIBLE);
					// The large view starts on the PR full-size image, and each thumbnail is set
					// even when null, which leaves that view blank.
					main.setImageBitmap(bpr);
					pr.setImageBitmap(spr);
					as.setImageBitmap(sas);
					hat.setImageBitmap(shat);
					hab.setImageBitmap(shab);
					
						// A missing thumbnail hides its label and gets no click listener. A
						// present one switches the large view to its full-size image, which can
						// itself be null when only the thumbnail arrived, leaving the large view
						// blank.
						if (spr == null) {
							Lpr.setVisibility(View.GONE);
						}
						else{
						pr.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {

								// Re-selects the PR full-size image so the user can return to it
								// after viewing another.
								main.setImageBitmap(bpr);
							}
						});}

						if (sas == null) {
							Las.setVisibility(View.GONE);
						}
						else{
						as.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								main.setImageBitmap(bas);
							}
						});}
						if (shat == null) {
							Lhat.setVisibility(View.GONE);
						}
						else{
						hat.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								main.setImageBitmap(bhat);
							}
						});
						}
						if (shab == null) {
							Lhab.setVisibility(View.GONE);
						}
						else{
						hab.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								main.setImageBitmap(bhab);

							}
						});
					}
					
				}
				}
			};
			// execute hands the task to the platform executor; doInBackground runs off the main
			// thread and onPostExecute back on it.
			execut.execute();
		}
		else if("movie".equals(pos)){
			// movie, viewcerti and verifycerti share the uridetail layout and differ only in the
			// title text, the back target and which extra supplies the URL.
			setContentView(R.layout.uridetail);
			 // Assigned before the WebView loads, as myWebClient needs it on the first page
			 // finish.
			 pLoading= (ProgressBar)findViewById(R.id.uri_progress);
			WebView webMovie;
			android.webkit.WebSettings webSettings;
			ImageButton back = (ImageButton) findViewById(R.id.webview_back);
			TextView webtext=(TextView)findViewById(R.id.webview_text);
			webtext.setText("Movie");
			back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Only the movie page routes back by the 333 flag: CompareActivity when the
					// flags match, StoneDetail otherwise, and both are reordered to the front
					// rather than recreated.
					if (getIntent().getFlags()==333) {
						Intent In = new Intent(DescriptionActivity.this,CompareActivity.class);
						In.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(In);
					} else {
					Intent In=new Intent(DescriptionActivity.this,StoneDetail.class);
					In.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(In);
					}
				}
			});
			// The page URL comes directly from the movieurl extra.
			String url=extras.getString("movieurl");
			webMovie=(WebView)this.findViewById(R.id.webView);
			// myWebClient keeps link clicks inside this WebView and toggles the spinner assigned
			// above.
			webMovie.setWebViewClient(new myWebClient());
			webSettings=webMovie.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true); 
			webSettings.setBuiltInZoomControls(true);
			webMovie.loadUrl(url);
		}
		else if("viewcerti".equals(pos)){
			setContentView(R.layout.uridetail);
			 pLoading= (ProgressBar)findViewById(R.id.uri_progress);
			ImageButton back = (ImageButton) findViewById(R.id.webview_back);
			TextView webtext=(TextView)findViewById(R.id.webview_text);
			webtext.setText("Diamond Certificate");
			back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent In=new Intent(DescriptionActivity.this,StoneDetail.class);
					In.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(In);
				}
			});

			// The certificate URL is wrapped in the embedded docs.google.com viewer, so the
			// document renders inside the WebView rather than being handed off as a download. The
			// URL is encoded before it is appended.
			String  url="http://docs.google.com/viewer?embedded=true&url="+Uri.encode(extras.getString("viewcertiurl"));
			final android.webkit.WebSettings settings;
			final WebView webView = (WebView)this.findViewById(R.id.webView);
			// The listener body is empty, so a download the page starts does nothing instead of
			// handing the file to another app.
			webView.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				}
			});
			webView.setWebViewClient(new myWebClient());  

			settings=webView.getSettings();
			// JavaScript is needed for the embedded viewer page to render the document.
			settings.setJavaScriptEnabled(true);
			settings.setLoadsImagesAutomatically(true);
			settings.setLoadWithOverviewMode(true); 
			settings.setUseWideViewPort(true); 
			// Lets the WebView act as a scroll container so a long certificate can be scrolled.
			webView.setScrollContainer(true); 
			settings.setBuiltInZoomControls(true);
			// The viewer page starts loading before the raw URL is probed below; a failed probe
			// stops it.
			webView.loadUrl(url);
			// The probe runs synchronously on the main thread, as the permit-all thread policy
			// installed earlier allows; connecting waits up to 10 s and reading up to 35 s.
			try
			{
				URL exactUrl=new URL(extras.getString("viewcertiurl"));
				HttpURLConnection connection = (HttpURLConnection) exactUrl.openConnection();
				// No user interaction is allowed, so the request never pauses for a prompt.
				connection.setAllowUserInteraction(false);
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(35000);
				// Redirects are followed, so a moved file is judged by the status of its final
				// location.
				connection.setInstanceFollowRedirects(true);
				connection.setRequestMethod("GET");
				connection.connect();
				// Any status other than 200 stops the viewer and reports the certificate as
				// unavailable; for example a 404 from the source URL.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) 
				{
					webView.stopLoading();
					AlertDialog.Builder Alertbuilder = new AlertDialog.Builder(CONTEXT);
					LayoutInflater inflater = LayoutInflater.from(CONTEXT);
					final View dialogView = inflater.inflate(R.layout.simplealert, null);
					TextView text=(TextView) dialogView.findViewById(R.id.alert_message);
					Button ok=(Button)dialogView.findViewById(R.id.alert_ok);
					text.setText("Certificate is not available.");
					final AlertDialog Alert = Alertbuilder.create();
					Alert.setCancelable(false);
					Alert.setView(dialogView,10,10,10,10);
					ok.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							Alert.dismiss();
						}
					});
					Alert.show();
				}
				// Disconnected after a response was received, whether or not it was 200.
				connection.disconnect();
			}
			catch (MalformedURLException e)
			{
				
				// A URL that cannot be parsed gets the same message as a missing certificate.
				AlertDialog.Builder Alertbuilder = new AlertDialog.Builder(CONTEXT);
				LayoutInflater inflater = LayoutInflater.from(CONTEXT);
				final View dialogView = inflater.inflate(R.layout.simplealert, null);
				TextView text=(TextView) dialogView.findViewById(R.id.alert_message);
				Button ok=(Button)dialogView.findViewById(R.id.alert_ok);
				text.setText("Certificate is not available.");
				final AlertDialog Alert = Alertbuilder.create();
				Alert.setCancelable(false);
				Alert.setView(dialogView,10,10,10,10);
				ok.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						Alert.dismiss();
					}
				});
				Alert.show();
			}
			catch (IOException e)
			{
				// Other I/O failures, timeouts included, are only logged; the viewer page keeps
				// loading and no alert is shown.
				e.printStackTrace();
			}
		}
		else if("verifycerti".equals(pos)){
			// Like movie, but the title differs, the back target is always StoneDetail and the URL
			// comes from verifycertiurl.
			setContentView(R.layout.uridetail);
			 pLoading= (ProgressBar)findViewById(R.id.uri_progress);
			WebView webMovie;
			android.webkit.WebSettings webSettings;
			ImageButton back = (ImageButton) findViewById(R.id.webview_back);
			TextView webtext=(TextView)findViewById(R.id.webview_text);
			webtext.setText("Verify Certificate");
			back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent In=new Intent(DescriptionActivity.this,StoneDetail.class);
					In.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(In);
				}
			});
			String url=extras.getString("verifycertiurl");
			webMovie=(WebView)this.findViewById(R.id.webView);
			webMovie.setWebViewClient(new myWebClient());
			webSettings=webMovie.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true); 
			webSettings.setBuiltInZoomControls(true);
			webMovie.loadUrl(url);
		}
		else if("editemp".equals(pos)){
			// Employee edit form: filled from the HashMap passed as the data extra, with a
			// background country fetch and a submit that sends changes through
			// CallSoap.UpdateUserEmpDetail.
			setContentView(R.layout.editempdetail);
			/** Initializing components **/
			EditText uname=(EditText)findViewById(R.id.editemp_uname);
			EditText pass=(EditText)findViewById(R.id.editemp_pass);
			EditText fname=(EditText)findViewById(R.id.editemp_fname);
			EditText lname=(EditText)findViewById(R.id.editemp_lname);
			EditText oname=(EditText)findViewById(R.id.editemp_oname);
			EditText add1=(EditText)findViewById(R.id.editemp_add1);
			EditText add2=(EditText)findViewById(R.id.editemp_add2);
			EditText add3=(EditText)findViewById(R.id.editemp_add3);
			EditText city=(EditText)findViewById(R.id.editemp_city);
			EditText zipcode=(EditText)findViewById(R.id.editemp_zipcode);
			EditText state=(EditText)findViewById(R.id.editemp_state);
			EditText misd=(EditText)findViewById(R.id.editemp_misd);
			EditText mob=(EditText)findViewById(R.id.editemp_mobile);
			EditText pisd=(EditText)findViewById(R.id.editemp_pisd);
			EditText pstd=(EditText)findViewById(R.id.editemp_pstd);
			EditText phone=(EditText)findViewById(R.id.editemp_phone);
			EditText bemail=(EditText)findViewById(R.id.editemp_bemail);
			EditText pemail=(EditText)findViewById(R.id.editemp_pemail);
			EditText pass_id=(EditText)findViewById(R.id.editemp_passport);
			TextView user_type=(TextView)findViewById(R.id.editemp_user_type);
			TextView country=(TextView)findViewById(R.id.editemp_coun);
		    CheckBox isact =(CheckBox)findViewById(R.id.editemp_isactive);
			Button submit = (Button)findViewById(R.id.editemp_submit);
			ImageButton back=(ImageButton)findViewById(R.id.editemp_back);
			back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reorders an existing ManageUserActivity to the front rather than starting a
					// fresh one.
					Intent In=new Intent(CONTEXT,ManageUserActivity.class);
					In.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(In);
				}
			});
		
			@SuppressWarnings("unchecked")
			HashMap<String,String>updateval=(HashMap<String,String>) getIntent().getSerializableExtra("data");
			uname.setText(updateval.get("sUsername"));
			// Username and password cannot be edited here; the password field is never filled and
			// never read on submit.
			uname.setEnabled(false);
			pass.setEnabled(false);
			fname.setText(updateval.get("sFirstName"));
			lname.setText(updateval.get("sLastName"));
			oname.setText(updateval.get("sOtherName"));
			add1.setText(updateval.get("sAddress"));
			add2.setText(updateval.get("sAddress2"));
			add3.setText(updateval.get("sAddress3"));
			city.setText(updateval.get("sCity"));
			zipcode.setText(updateval.get("sZipcode"));
			state.setText(updateval.get("sState"));
			// sMobile is split on dashes into code and number, so it has to contain at least one
			// dash; for example 44-1234 gives 44 and 1234.
			misd.setText(updateval.get("sMobile").split("-")[0]);
			mob.setText(updateval.get("sMobile").split("-")[1]);
			if(updateval.get("sPhone")!=null){
				
				// A phone with three or more dash parts fills ISD, STD and number from the first
				// three parts; anything shorter goes whole into the number field. For example
				// 0-0-5555 fills all three fields, while 5555 alone fills only the number.
				if(updateval.get("sPhone").split("-").length>2){
					pisd.setText(updateval.get("sPhone").split("-")[0]);
					pstd.setText(updateval.get("sPhone").split("-")[1]);
					phone.setText(updateval.get("sPhone").split("-")[2]);
				}
				else{
					phone.setText(updateval.get("sPhone"));
				}
				}
			else{
				pisd.setText(null);
				pstd.setText(null);
				phone.setText(null);
			}
			bemail.setText(updateval.get("sEmail"));
			pemail.setText(updateval.get("sEmailPersonal"));
			pass_id.setText(updateval.get("sPassportId"));
			user_type.setText(updateval.get("sUserType"));
			// User type 2 disables the type field, and a disabled view ignores clicks, so its
			// picker cannot be opened for such a user.
			if(updateval.get("iUserType").equalsIgnoreCase("2")){
				user_type.setEnabled(false);
			}
			country.setText(updateval.get("sCountry"));
		
			// bIsActive is compared case-insensitively with true; any other value leaves the box
			// unchecked.
			if(updateval.get("bIsActive").equalsIgnoreCase("true")){
				isact.setChecked(true);
			}
			else{
				isact.setChecked(false);
			}
			/** Country List **/
			if (isNetworkAvailable()) {
				// Fetches country names once on a worker thread. Only a successful, non-empty
				// fetch gives the country field its picker, so with a failed fetch the field stays
				// plain text.
				class longOperation  extends AsyncTask<Void, Void, String> {
					/**
					 * Holds the sCountryName nodes; onPostExecute checks it to decide whether the
					 * fetch produced any rows.
					 */
					private NodeList e;
					/**
					 * Created together with the task, so it exists before onPreExecute shows it.
					 */
					ProgressDialog pdLoading = new ProgressDialog(CONTEXT);
					private ArrayList<String> country_list= new ArrayList<String>(); 
					@Override
					protected String doInBackground(Void... arg0) {
						CallSoap Cs=new CallSoap();
						try {
							InputStream countrystream=Cs.GetCountryList();
							DocumentBuilderFactory dbf = DocumentBuilderFactory .newInstance();
							dbf.setIgnoringElementContentWhitespace(true);
							DocumentBuilder db = dbf.newDocumentBuilder();
							// Parsed with DOM; normalize merges adjacent text nodes so that
							// getTextContent returns each name in one piece.
							Document countrydoc = db.parse(countrystream);
							countrydoc.getDocumentElement().normalize();
							e = countrydoc.getElementsByTagName("sCountryName");
							for (int temp = 0; temp < e.getLength(); temp++) {
								// Names are trimmed so whitespace around them in the XML does not
								// reach the list.
								country_list.add(e.item(temp).getTextContent().trim());
							}
						}
						catch(SocketTimeoutException se){
							// The two timeouts map to the same codes the other tasks use; any
							// other failure returns error, which onPostExecute treats as no data.
							return "RequestTimeOut";
						}
						catch(ConnectTimeoutException c){
							return "ConnectionTimeOut";
						}
						catch (Exception es) {
							return "error";
						}
						return "";
					}
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						pdLoading.setTitle("Northstar Facets");
						pdLoading.setMessage("\tPlease Wait...");
						pdLoading.setCancelable(false);
						pdLoading.show();
					}
					protected void onPostExecute(String result) {
						pdLoading.dismiss();
					// Both timeout codes show the standard alert and leave the country field
					// without a picker.
					if (result.equals("RequestTimeOut")) {
						AlertDialog.Builder Alertbuilder = new AlertDialog.Builder(
								CONTEXT);
						LayoutInflater inflater_alert = LayoutInflater
								.from(CONTEXT);
						final View viewAlert = inflater_alert.inflate(
								R.layout.simplealert, null);
						TextView text = (TextView) viewAlert
								.findViewById(R.id.alert_message);
						Button ok = (Button) viewAlert
								.findViewById(R.id.alert_ok);
						text.setText("Request Timeout.\nPlease Try Again Later.");
						final AlertDialog Alert = Alertbuilder.create();
						Alert.setCancelable(false);
						Alert.setView(viewAlert, 10, 10, 10, 10);
						ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Alert.dismiss();
							}
						});
						Alert.show();
					}	
					else if (result.equalsIgnoreCase("ConnectionTimeOut")) {
						// The dialog was already closed on entry, so this second dismiss has no
						// further effect.
						pdLoading.dismiss();
						AlertDialog.Builder Alertbuilder = new AlertDialog.Builder(
								CONTEXT);
						LayoutInflater inflater_alert = LayoutInflater
								.from(CONTEXT);
						final View viewAlert = inflater_alert.inflate(
								R.layout.simplealert, null);
						TextView text = (TextView) viewAlert
								.findViewById(R.id.alert_message);
						Button ok = (Button) viewAlert
								.findViewById(R.id.alert_ok);
						text.setText("Could Not Connect To Server.\nPlease Try Again Later.");
						final AlertDialog Alert = Alertbuilder.create();
						Alert.setCancelable(false);
						Alert.setView(viewAlert, 10, 10, 10, 10);
						ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Alert.dismiss();
							}
						});
						Alert.show();
					}
						else if(e!=null&&e.getLength()!=0){
							country.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
									LinearLayout layout = new LinearLayout(CONTEXT);
			  						// The list is fixed at 400 px tall, so a long country list
			  						// scrolls inside the dialog.
			  						LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
			  								LayoutParams.MATCH_PARENT,
			  								400
			  						);
			  						layout.setLayoutParams(parms);
									final ListView sp = new ListView(CONTEXT);
									sp.setLayoutParams(parms);
									sp.setFitsSystemWindows(true);
									// Each country becomes one row using the platform's
									// simple_spinner_item layout.
									ArrayAdapter<String> cul = new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_spinner_item, country_list);
									sp.setAdapter(cul);
									layout.addView(sp);
									final AlertDialog dialog2 = builder.create();
									dialog2.setView(layout);
									dialog2.show();
									// Picking a row closes the dialog and copies the name into the
									// country field, which submit later sends as the Country
									// value.
									sp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
											dialog2.dismiss();
											country.setText(sp.getItemAtPosition(arg2).toString());
										}
									});
								}
							});
							pdLoading.dismiss();
						}
					}
				};
				longOperation st=new longOperation();
				st.execute();		
				}
			else{
				Toast.makeText(CONTEXT,"Internet is not available", Toast.LENGTH_SHORT).show();
			}
			// The type picker offers only Admin and Employee; submit maps Admin to 1 and every
			// other text to 2.
			user_type.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0)
				{
					AlertDialog.Builder builder1 = new AlertDialog.Builder(CONTEXT);
					LinearLayout layout1 = new LinearLayout(CONTEXT);
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT
					);
					layout1.setLayoutParams(params1);
					final ListView sp1 = new ListView(CONTEXT);
					sp1.setLayoutParams(params1);
					sp1.setFitsSystemWindows(true);
					final ArrayList<String> list = new ArrayList<String>();
					list.add("Admin");
					list.add("Employee");
					ArrayAdapter<String> staadap = new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_spinner_item, list);
					sp1.setAdapter(staadap);
					layout1.addView(sp1);
					final AlertDialog dialog1 = builder1.create();
					// Padding of 10 px at the sides and 5 px at top and bottom surrounds the list
					// inside the dialog.
					dialog1.setView(layout1,10,5,10,5);
					dialog1.show();
					sp1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
							dialog1.dismiss();
							user_type.setText(sp1.getItemAtPosition(arg2).toString());
						}
					});
				}
			});
			// Code fields accept up to 3 digits, the mobile up to 12 and the landline up to 10, by
			// the filters built at the top of onCreate.
			misd.setFilters(new InputFilter[] { codefilter});
			pisd.setFilters(new InputFilter[] { codefilter});
			pstd.setFilters(new InputFilter[] { codefilter});
			mob.setFilters(new InputFilter[] { numfilter});
			phone.setFilters(new InputFilter[] { landfilter});
			// hm keeps the incoming map reachable inside the submit handler, where the name
			// updateval is reused for the outgoing request map.
			HashMap<String,String> hm=updateval;
			submit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String isactive;
					// The active checkbox is sent as 1 or 0.
					if(isact.isChecked()){
						isactive="1";
						
					}
					else{
						isactive="0";
					}
					String usertype;
					if(user_type.getText().toString().equalsIgnoreCase("Admin")){
						usertype="1";
					}
					else{
						usertype="2";
					}
					String FNM=fname.getText().toString();
					String LNM=lname.getText().toString();
					String ONM=oname.getText().toString();
					String ADD1=add1.getText().toString();
					String ADD2=add2.getText().toString();
					String ADD3=add3.getText().toString();
					String CTY=city.getText().toString();
					String ZIP=zipcode.getText().toString();
					String ST=state.getText().toString();
					String COUN=country.getText().toString();
					String MOB=misd.getText().toString()+"-"+mob.getText().toString();
					String PNM=pisd.getText().toString()+"-"+pstd.getText().toString()+"-"+phone.getText().toString();
					String BEM=bemail.getText().toString();
					String PEM=pemail.getText().toString();
					String PID=pass_id.getText().toString();
					// getString returns null when no TokenID is stored, and that null is passed to
					// the update call unchanged.
					String au_token = getApplicationContext()
							.getSharedPreferences("UserLogin",MODE_PRIVATE)
							.getString("TokenID", (String)null);
					// Checks run in this order and stop at the first failure, which puts an error
					// marker on that field; nothing is sent until all pass. The phone ISD, STD and
					// number are all required on this form.
					if(usertype.length()==0){
						user_type.setError("Please Select User Type");
					}
					else if(FNM.length()==0){
						fname.setError("First Name is Required");
					}
					else if(LNM.length()==0){
						lname.setError("Last Name is Required");

					}
					else if(add1.length()==0){
						add1.setError("Address is Required");
					}
					else if(CTY.length()==0){
						city.setError("City is Required");
					}
					else if(misd.getText().toString().length()==0){
						misd.setError("ISD Code is Required");
					}
					else if(mob.getText().toString().length()==0){
						mob.setError("Mobile Number is Required");
					}
					else if(pisd.getText().toString().length()==0){
						pisd.setError("ISD Code is Required");
					}
					else if(pstd.getText().toString().length()==0){
						pstd.setError("STD Code is Required");
					}
					else if(phone.getText().toString().length()==0){
						phone.setError("Phone Number is Required");
					}
					else if(!(android.util.Patterns.EMAIL_ADDRESS.matcher(BEM).matches())){
						bemail.setError("Please Fill Valid Bussiness Email Address");
					}
					else if(!(android.util.Patterns.EMAIL_ADDRESS.matcher(PEM).matches())){
						pemail.setError("Please Fill Valid Personal Email Address");
					}
					else{
						// Request keys differ from the incoming ones: UserID comes from iUserid in
						// the original map, every other value from the form.
						HashMap<String, String> updateval = new HashMap<String, String>();
						updateval.put("UserID",(String)hm.get("iUserid"));
						updateval.put("UserType",usertype);
						updateval.put("FirstName", FNM);
						updateval.put("LastName", LNM);
						updateval.put("OtherName", ONM);
						updateval.put("IsActive", isactive);
						updateval.put("Address",ADD1);
						updateval.put("Address2",ADD2);
						updateval.put("Address3",ADD3);
						updateval.put("City", CTY);
						updateval.put("ZipCode", ZIP);
						updateval.put("State",ST);
						updateval.put("Country", COUN);
						// Mobile is sent as code-number and Phone as isd-std-number, the same
						// shapes the form split apart on load.
						updateval.put("Mobile", MOB);
						updateval.put("Phone", PNM);
						updateval.put("BussEmail",BEM);
						updateval.put("PersonalEmail",PEM);
						updateval.put("PassportNo",PID);
						
						@SuppressLint("NewApi")
						
						AsyncTask<Void,Void,String>  updateuser=new AsyncTask<Void,Void,String>(){
							private ProgressDialog pd;
							private NodeList status,err,msg;
							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								pd=new ProgressDialog(CONTEXT);
								pd.setTitle("Northstar Facets");
								pd.setMessage("Please wait...");
								pd.setCancelable(false);
								pd.show();
							}
							@Override
							protected String doInBackground(Void... params) {
								CallSoap cs=new CallSoap();
								try{
								InputStream status_stream=cs.UpdateUserEmpDetail(updateval, au_token);
								DocumentBuilderFactory dbf = DocumentBuilderFactory .newInstance();
								dbf.setIgnoringElementContentWhitespace(true);
								DocumentBuilder db = dbf.newDocumentBuilder();
								Document statusdoc = db.parse(status_stream);
								statusdoc.getDocumentElement().normalize();
								status = statusdoc.getElementsByTagName("Status");
								 msg = statusdoc.getElementsByTagName("Message");
								err = statusdoc.getElementsByTagName("Error");
								}
								catch(SocketTimeoutException s){
									return "RequestTimeOut";
								}
								catch(ConnectTimeoutException c){
									return "ConnectionTimeOut";
								}
								catch(Exception e){
									// Any other exception's toString becomes the result and is
									// later shown to the user word for word.
									return e.toString();
								}
								// SUCCESS here only means the reply parsed; whether the update
								// itself worked is read from the Status node in onPostExecute.
								return "SUCCESS";
							}
							protected void onPostExecute(String result_string) {
								pd.dismiss();
								if (result_string.equals("RequestTimeOut")) {
									AlertDialog.Builder Alertbuilder = new AlertDialog.Builder(
											CONTEXT);
									LayoutInflater inflater_alert = LayoutInflater
											.from(CONTEXT);
									final View viewAlert = inflater_alert.inflate(
											R.layout.simplealert, null);
									TextView text = (TextView) viewAlert
											.findViewById(R.id.alert_message);
									Button ok = (Button) viewAlert
											.findViewById(R.id.alert_ok);
									text.setText("Request Timeout.\nPlease Try Again Later.");
									final AlertDialog Alert = Alertbuilder.create();
									Alert.setCancelable(false);
									Alert.setView(viewAlert, 10, 10, 10, 10);
									ok.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Alert.dismiss();
										}
									});
									Alert.show();
								}
								else if (result_string.equalsIgnoreCase("ConnectionTimeOut")) {
									AlertDialog.Builder Alertbuilder = new AlertDialog.Builder(
											CONTEXT);
									LayoutInflater inflater_alert = LayoutInflater
											.from(CONTEXT);
									final View viewAlert = inflater_alert.inflate(
											R.layout.simplealert, null);
									TextView text = (TextView) viewAlert
											.findViewById(R.id.alert_message);
									Button ok = (Button) viewAlert
											.findViewById(R.id.alert_ok);
									text.setText("Could Not Connect To Server.\nPlease Try Again Later.");
									final AlertDialog Alert = Alertbuilder.create();
									Alert.setCancelable(false);
									Alert.setView(viewAlert, 10, 10, 10, 10);
									ok.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Alert.dismiss();
										}
									});
									Alert.show();
								}
								else if(!result_string.equalsIgnoreCase("SUCCESS")){
									AlertDialog.Builder Alertbuilder = new AlertDialog.Builder(CONTEXT);
									LayoutInflater inflater = LayoutInflater.from(CONTEXT);
									final View dialogView = inflater.inflate(R.layout.simplealert, null);
									TextView text=(TextView) dialogView.findViewById(R.id.alert_message);
									Button ok=(Button)dialogView.findViewById(R.id.alert_ok);
									text.setText(result_string);
									final AlertDialog Alert = Alertbuilder.create();
									Alert.setCancelable(false);
									Alert.setView(dialogView,10,10,10,10);
									ok.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Alert.dismiss();
									}
									});
									Alert.show();
								}
								else if(status.item(0).getTextContent().trim().equalsIgnoreCase("SUCCESS")){
									AlertDialog.Builder Alertbuilder = new AlertDialog.Builder(CONTEXT);
									LayoutInflater inflater = LayoutInflater.from(CONTEXT);
									final View dialogView = inflater.inflate(R.layout.simplealert, null);
									TextView text=(TextView) dialogView.findViewById(R.id.alert_message);
									Button ok=(Button)dialogView.findViewById(R.id.alert_ok);
									text.setText(msg.item(0).getTextContent().trim());
									final AlertDialog Alert = Alertbuilder.create();
									Alert.setCancelable(false);
									Alert.setView(dialogView,10,10,10,10);
									ok.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Alert.dismiss();
										Intent In=new Intent(CONTEXT,ManageUserActivity.class);
										startActivity(In);
									}
									});
									Alert.show();
								}
								else if(err.item(0).getTextContent().trim().equalsIgnoreCase("UnAuthorised")){
									Intent i = new Intent(CONTEXT, LoginActivity.class);
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									SharedPreferences token = getSharedPreferences("UserLogin",MODE_PRIVATE);
									SharedPreferences.Editor editor = token.edit();
									editor.remove("TokenID"); 
									editor.remove("User");   
									editor.remove("IsAdmin"); 
									editor.remove("IsGuest"); 
									// commit writes synchronously, so the keys are gone before
									// LoginActivity can read the preferences.
									editor.commit();
									startActivity(i);
								}
								else{
									// Any other server outcome shows the server's Message and
									// keeps the form open for another try.
									AlertDialog.Builder Alertbuilder = new AlertDialog.Builder(CONTEXT);
									LayoutInflater inflater = LayoutInflater.from(CONTEXT);
									final View dialogView = inflater.inflate(R.layout.simplealert, null);
									TextView text=(TextView) dialogView.findViewById(R.id.alert_message);
									Button ok=(Button)dialogView.findViewById(R.id.alert_ok);
									text.setText(msg.item(0).getTextContent().trim());
									final AlertDialog Alert = Alertbuilder.create();
									Alert.setCancelable(false);
									Alert.setView(dialogView,10,10,10,10);
									ok.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Alert.dismiss();
									}
									});
									Alert.show();
								}
							}
							
						};
						// Connectivity is checked only at submit; the task object is built either
						// way but runs only when a network is connected.
						if (isNetworkAvailable()) {
							updateuser.execute();				
						}
						else {
							Toast.makeText(CONTEXT,"Internet is not available", Toast.LENGTH_SHORT).show();
						}
					}

				}
			});
			
		}
		else if("edituser".equals(pos)){
			// Customer user edit form: like editemp but with company fields, two employee pickers
			// and more phone numbers, sent through CallSoap.UpdateUserCustDetail.
			setContentView(R.layout.edituserdetail);
			TextView user_name,country,emp1,emp2;
			EditText fname,lname,com_name,com_add1,com_add2,com_add3,city,zipcode,state,off_isd1,off_std1,off_no1,
					 off_isd2,off_std2,off_no2,mob_isd1,mobile_no1,mob_isd2,mobile_no2,fax_isd,fax_std,fax_no,
					 contact_email,rapid_id,reg_no;
			CheckBox isact,iscompany;
			Button submit;
			ImageButton back=(ImageButton)findViewById(R.id.edituser_back);
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent In=new Intent(CONTEXT,ManageUserActivity.class);
					In.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(In);
				}
			});
			final ArrayList<String> total = new ArrayList<String>();
			total.add("Total Stock");
			total.add("Office Stock");
			total.add("Office Stock With Consignment");
			total.add("Office Stock With Hold");
			
			/** Initializing Components**/
			user_name=(TextView)findViewById(R.id.edituser_uname);
			fname=(EditText)findViewById(R.id.edituser_fname);
			lname=(EditText)findViewById(R.id.edituser_lname);
			com_name=(EditText)findViewById(R.id.edituser_cname);
			com_add1=(EditText)findViewById(R.id.edituser_add1);
			com_add2=(EditText)findViewById(R.id.edituser_add2);
			com_add3=(EditText)findViewById(R.id.edituser_add3);
			city=(EditText)findViewById(R.id.edituser_city);
			zipcode=(EditText)findViewById(R.id.edituser_zipcode);
			state=(EditText)findViewById(R.id.edituser_state);
			mob_isd1=(EditText)findViewById(R.id.edituser_misd1);
			mobile_no1=(EditText)findViewById(R.id.edituser_mob1);
			mob_isd2=(EditText)findViewById(R.id.edituser_misd2);
			mobile_no2=(EditText)findViewById(R.id.edituser_mob2);
			off_isd1=(EditText)findViewById(R.id.edituser_oisd1);
			off_std1=(EditText)findViewById(R.id.edituser_ostd1);
			off_no1=(EditText)findViewById(R.id.edituser_office1);
			off_isd2=(EditText)findViewById(R.id.edituser_oisd2);
			off_std2=(EditText)findViewById(R.id.edituser_ostd2);
			off_no2=(EditText)findViewById(R.id.edituser_office2);
			fax_isd=(EditText)findViewById(R.id.edituser_fisd);
			fax_std=(EditText)findViewById(R.id.edituser_fstd);
			fax_no=(EditText)findViewById(R.id.edituser_fax);
			contact_email=(EditText)findViewById(R.id.edituser_email);
			rapid_id=(EditText)findViewById(R.id.edituser_rapid);
			reg_no=(EditText)findViewById(R.id.edituser_regno);
		    emp1=(TextView)findViewById(R.id.edituser_emp1);
		    emp2=(TextView)findViewById(R.id.edituser_emp2);
		    country=(TextView)findViewById(R.id.edituser_coun);
			isact =(CheckBox)findViewById(R.id.edituser_isactive);
			iscompany=(CheckBox)findViewById(R.id.edituser_iscompany);
		    submit=(Button)findViewById(R.id.edituser_submit);
			// Final aliases of the employee fields for use inside the task's list listeners.
			final TextView	emp1stat=emp1;
			final TextView	emp2stat=emp2;
			@SuppressWarnings("unchecked")
			final HashMap<String,String>updateval=(HashMap<String,String>) getIntent().getSerializableExtra("data");
			// Records picks made in the employee dialogs: a missing key means untouched, an empty
			// string means cleared, anything else is the chosen id.
			final HashMap<String,String>empselected=new HashMap<String,String>();
			user_name.setText(updateval.get("sUsername"));
			fname.setText(updateval.get("sFirstName"));
			lname.setText(updateval.get("sLastName"));
			com_name.setText(updateval.get("sCompName"));
			
			com_add1.setText(updateval.get("sCompAddress"));
			// Optional address parts show as empty text instead of null when the map lacks them.
			com_add2.setText(updateval.get("sCompAddress2")!=null?updateval.get("sCompAddress2"):"");
			com_add3.setText(updateval.get("sCompAddress3")!=null?updateval.get("sCompAddress3"):"");
			city.setText(updateval.get("sCompCity")!=null?updateval.get("sCompCity"):"");
			zipcode.setText(updateval.get("sCompZipcode")!=null?updateval.get("sCompZipcode"):"");
			state.setText(updateval.get("sCompState")!=null?updateval.get("sCompState"):"");
			if(updateval.get("sCompMobile")!=null){		
				if(updateval.get("sCompMobile").split("-").length>1){
					
					// A stored code of 0 is shown as an empty field, since 0 is what submit writes
					// for a missing code; for example 0-1234 shows an empty ISD and 1234.
					mob_isd1.setText(updateval.get("sCompMobile").split("-")[0].equalsIgnoreCase("0")?null:updateval.get("sCompMobile").split("-")[0]);
					mobile_no1.setText(updateval.get("sCompMobile").split("-")[1]);
				}
				else{
					mobile_no1.setText(updateval.get("sCompMobile"));
				}
			}
			else{
				mob_isd1.setText(null);
				mobile_no1.setText(null);
			}
			if(updateval.get("sCompMobile2")!=null){		
				if(updateval.get("sCompMobile2").split("-").length>1){
					
					mob_isd2.setText(updateval.get("sCompMobile2").split("-")[0].equalsIgnoreCase("0")?null:updateval.get("sCompMobile2").split("-")[0]);
					// For the second mobile the number part is also blanked when it is 0.
					mobile_no2.setText(updateval.get("sCompMobile2").split("-")[1].equalsIgnoreCase("0")?null:updateval.get("sCompMobile2").split("-")[1]);
				}
				else{
					mobile_no2.setText(updateval.get("sCompMobile2"));
				}
			}
			else{
				mob_isd2.setText(null);
				mobile_no2.setText(null);
			}
			if(updateval.get("sCompPhone")!=null){		
				// Three-part phones are split into ISD, STD and number with each 0 part shown
				// empty, so 0-22-555 leaves ISD blank; values with fewer parts go whole into the
				// number field.
				if(updateval.get("sCompPhone").split("-").length>2){
					
					off_isd1.setText(updateval.get("sCompPhone").split("-")[0].equalsIgnoreCase("0")?null:updateval.get("sCompPhone").split("-")[0]);
					off_std1.setText(updateval.get("sCompPhone").split("-")[1].equalsIgnoreCase("0")?null:updateval.get("sCompPhone").split("-")[1]);
					off_no1.setText(updateval.get("sCompPhone").split("-")[2].equalsIgnoreCase("0")?null:updateval.get("sCompPhone").split("-")[2]);
				}
				else{
					off_no1.setText(updateval.get("sCompPhone"));
				}
			}
			else{
				off_isd1.setText(null);
				off_std1.setText(null);
				off_no1.setText(null);
			}
			
			if(updateval.get("sCompPhone2")!=null){		
				if(updateval.get("sCompPhone2").split("-").length>2){
					
					off_isd2.setText(updateval.get("sCompPhone2").split("-")[0].equalsIgnoreCase("0")?null:updateval.get("sCompPhone2").split("-")[0]);
					off_std2.setText(updateval.get("sCompPhone2").split("-")[1].equalsIgnoreCase("0")?null:updateval.get("sCompPhone2").split("-")[1]);
					off_no2.setText(updateval.get("sCompPhone2").split("-")[2].equalsIgnoreCase("0")?null:updateval.get("sCompPhone2").split("-")[2]);
				}
				else{
					off_no2.setText(updateval.get("sCompPhone2"));
				}
			}
			else{
				off_isd2.setText(null);
				off_std2.setText(null);
				off_no2.setText(null);
			}
			
			// The fax number follows the same three-part split and 0 rule as the office phones.
			if(updateval.get("sCompFaxNo")!=null){		
				if(updateval.get("sCompFaxNo").split("-").length>2){
					
					fax_isd.setText(updateval.get("sCompFaxNo").split("-")[0].equalsIgnoreCase("0")?null:updateval.get("sCompFaxNo").split("-")[0]);
					fax_std.setText(updateval.get("sCompFaxNo").split("-")[1].equalsIgnoreCase("0")?null:updateval.get("sCompFaxNo").split("-")[1]);
					fax_no.setText(updateval.get("sCompFaxNo").split("-")[2].equalsIgnoreCase("0")?null:updateval.get("sCompFaxNo").split("-")[2]);
				}
				else{
					fax_no.setText(updateval.get("sCompFaxNo"));
				}
			}
			else{
				fax_isd.setText(null);
				fax_std.setText(null);
				fax_no.setText(null);
			}
			
			
			contact_email.setText(updateval.get("sCompEmail"));
			rapid_id.setText(updateval.get("sRapNetId"));
			reg_no.setText(updateval.get("sCompRegNo"));
			country.setText(updateval.get("sCompCountry"));
			if(updateval.get("bIsActive").equalsIgnoreCase("true")){
				isact.setChecked(true);
			}
			else{
				isact.setChecked(false);
			}
			// bIsCompUser may be absent; absent, or any value other than true, leaves the company
			// box unchecked.
			if(updateval.get("bIsCompUser")!=null){
				if(updateval.get("bIsCompUser").equalsIgnoreCase("true")){
					iscompany.setChecked(true);
				}
				else{
					iscompany.setChecked(false);
				}
			}
			else{
				iscompany.setChecked(false);
			}
			// ISD and STD fields take the 3-digit code filter, mobiles the 12-digit filter and
			// office numbers the 10-digit filter; the fax number has no filter.
			mob_isd1.setFilters(new InputFilter[] { codefilter});
			mob_isd2.setFilters(new InputFilter[] { codefilter});
			off_isd1.setFilters(new InputFilter[] { codefilter});
			off_isd2.setFilters(new InputFilter[] { codefilter});
			fax_isd.setFilters(new InputFilter[] { codefilter});

			off_std1.setFilters(new InputFilter[] { codefilter});
			off_std2.setFilters(new InputFilter[] { codefilter});
			fax_std.setFilters(new InputFilter[] { codefilter});
			
			
			mobile_no1.setFilters(new InputFilter[] { numfilter});
			mobile_no2.setFilters(new InputFilter[] { numfilter});

			off_no1.setFilters(new InputFilter[] { landfilter});
			off_no2.setFilters(new InputFilter[] { landfilter});
			/**Country and Employee List 	 **/
			if (isNetworkAvailable()) {
				// Fetches countries and the employee list in one task, and only when a login token
				// is stored; with no token it returns an empty string and nothing is filled or
				// wired.
				class longOperation  extends AsyncTask<Void, Void, String> {
					private NodeList e,empname,empid,err;
					ProgressDialog pdLoading = new ProgressDialog(CONTEXT);
					private ArrayList<String> country_list= new ArrayList<String>(); 
					private ArrayList<String> empname_list= new ArrayList<String>(); 
					private ArrayList<String> empid_list= new ArrayList<String>(); 
					@Override
					protected String doInBackground(Void... arg0) {
						CallSoap Cs=new CallSoap();
						try {	
							String token_emp = getApplicationContext()
									.getSharedPreferences("UserLogin",MODE_PRIVATE)
									.getString("TokenID", (String)null);
							if(token_emp!=null){
								String token_global=token_emp;
							InputStream countrystream=Cs.GetCountryList();
							// GetListValue called with EM and the token returns the employee list;
							// its Error nodes are checked before any list is used.
							InputStream emp=Cs.GetListValue("EM", token_global);
							DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
							dbf.setIgnoringElementContentWhitespace(true);
							DocumentBuilder db = dbf.newDocumentBuilder();
							Document countrydoc = db.parse(countrystream);
							Document empdoc=db.parse(emp);
							
							countrydoc.getDocumentElement().normalize();
							e = countrydoc.getElementsByTagName("sCountryName");
							err = empdoc.getElementsByTagName("Error");
							empname = empdoc.getElementsByTagName("Value");
							empid = empdoc.getElementsByTagName("Id");
		
							// A leading select entry with id 0 keeps empname_list and empid_list
							// the same length and aligned by index, so a row picked in the dialog
							// maps to its id by position.
							empname_list.add("select");
							empid_list.add("0");
							
							for (int temp = 0; temp < e.getLength(); temp++) {
								country_list.add(e.item(temp).getTextContent().trim());
							}
							
							// Relies on the Value and Id nodes arriving in matching order and
							// count, so that name i pairs with id i.
							for (int temp = 0; temp < empname.getLength(); temp++) {
								empname_list.add(empname.item(temp).getTextContent().trim());
								empid_list.add(empid.item(temp).getTextContent().trim());
							}
						}
						}
						catch(SocketTimeoutException se){
							return "RequestTimeOut";
						}
						catch(ConnectTimeoutException c){
							return "ConnectionTimeOut";
						}
						catch (Exception es) {
							return "error";
						}
						return "";
					}
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						pdLoading.setTitle("Northstar Facets");
						pdLoading.setMessage("\tPlease Wait...");
						pdLoading.setCancelable(false);
						pdLoading.show();
					}
					protected void onPostExecute(String result) {
						pdLoading.dismiss();
					// Both timeout codes show the standard alert and leave the employee and
					// country fields without pickers.
					if (result.equals("RequestTimeOut")) {
						AlertDialog.Builder Alertbuilder = new AlertDialog.Builder(
								CONTEXT);
						LayoutInflater inflater_alert = LayoutInflater
								.from(CONTEXT);
						final View viewAlert = inflater_alert.inflate(
								R.layout.simplealert, null);
						TextView text = (TextView) viewAlert
								.findViewById(R.id.alert_message);
						Button ok = (Button) viewAlert
								.findViewById(R.id.alert_ok);
						text.setText("Request Timeout.\nPlease Try Again Later.");
						final AlertDialog Alert = Alertbuilder.create();
						Alert.setCancelable(false);
						Alert.setView(viewAlert, 10, 10, 10, 10);
						ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Alert.dismiss();
							}
						});
						Alert.show();
					}
				else if (result.equalsIgnoreCase("ConnectionTimeOut")) {
					pdLoading.dismiss();
					AlertDialog.Builder Alertbuilder = new AlertDialog.Builder(
							CONTEXT);
					LayoutInflater inflater_alert = LayoutInflater
							.from(CONTEXT);
					final View viewAlert = inflater_alert.inflate(
							R.layout.simplealert, null);
					TextView text = (TextView) viewAlert
							.findViewById(R.id.alert_message);
					Button ok = (Button) viewAlert
							.findViewById(R.id.alert_ok);
					text.setText("Could Not Connect To Server.\nPlease Try Again Later.");
					final AlertDialog Alert = Alertbuilder.create();
					Alert.setCancelable(false);
					Alert.setView(viewAlert, 10, 10, 10, 10);
					ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Alert.dismiss();
						}
					});
					Alert.show();
				}
						else if(err!=null&&err.getLength()>0){
							if(err.item(0).getTextContent().trim().equalsIgnoreCase("UnAuthorised")){
								Intent intent = new Intent(CONTEXT, LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								SharedPreferences token = getSharedPreferences("UserLogin",MODE_PRIVATE);
								SharedPreferences.Editor editor = token.edit();
								editor.remove("TokenID"); 
								editor.remove("User");   
								editor.remove("IsAdmin"); 
								editor.remove("IsGuest"); 
								editor.commit();
								startActivity(intent);
							}
						}
						else  if(e!=null&&e.getLength()!=0&&empname.getLength()!=0){
							/** Setting Employees 1 and 2 from List
							 * based on ID in edituserdetail activity hashmap
							 * **/
							if(updateval.get("iEmpId")!=null){
								// Maps stored ids to names: for example an iEmpId of 7 found at
								// index 3 of empid_list shows empname_list entry 3, while an
								// unknown or missing id shows empty.
								if(empid_list.contains(updateval.get("iEmpId"))){
									int nameposition=empid_list.indexOf(updateval.get("iEmpId"));
									emp1stat.setText(empname_list.get(nameposition));
								}
								else{
									emp1stat.setText("");
								}
							}
							else
							{
								emp1stat.setText("");
							}
							
							// The second employee is resolved the same way from iEmpId2.
							if(updateval.get("iEmpId2")!=null){
								if(empid_list.contains(updateval.get("iEmpId2"))){
									int nameposition2=empid_list.indexOf(updateval.get("iEmpId2"));
									emp2stat.setText(empname_list.get(nameposition2));
								}
								else{
									emp2stat.setText("");	
								}
							}
							else
							{
								emp2stat.setText("");
							}
							/**  Country spinner onClick Listener **/
							country.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
									LinearLayout layout = new LinearLayout(CONTEXT);
			  						LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
			  								LayoutParams.MATCH_PARENT,
			  								LayoutParams.WRAP_CONTENT
			  						);
			  						layout.setLayoutParams(parms);
									final ListView sp = new ListView(CONTEXT);
									sp.setLayoutParams(parms);
									sp.setFitsSystemWindows(true);
									ArrayAdapter<String> cul = new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_spinner_item, country_list);
									sp.setAdapter(cul);
									layout.addView(sp);
									final AlertDialog dialog2 = builder.create();
									dialog2.setView(layout);
									dialog2.show();
									sp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
											dialog2.dismiss();
											country.setText(sp.getItemAtPosition(arg2).toString());
										}
									});
								}
							});
							/**  emp1 spinner onClick Listener **/
							emp1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
									LinearLayout layout = new LinearLayout(CONTEXT);
			  						LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
			  								LayoutParams.MATCH_PARENT,
			  								LayoutParams.MATCH_PARENT
			  						);
			  						layout.setLayoutParams(parms);
									final ListView sp = new ListView(CONTEXT);
									sp.setLayoutParams(parms);
									sp.setFitsSystemWindows(true);
									ArrayAdapter<String> cul = new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_spinner_item, empname_list);
									sp.setAdapter(cul);
									layout.addView(sp);
									final AlertDialog dialog2 = builder.create();
									dialog2.setView(layout);
									dialog2.show();
									sp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
											dialog2.dismiss();
											// Choosing the "select" entry clears the shown name
											// and clears the stored pick.
											if(sp.getItemAtPosition(arg2).toString().equalsIgnoreCase("select")){
												emp1stat.setText(null);
												empselected.put("emp1","");
											}
											else{
												emp1stat.setText(sp.getItemAtPosition(arg2).toString());
												// Position arg2 indexes empid_list directly because
												// the adapter shows empname_list, which is aligned
												// with it.
												empselected.put("emp1",(String)empid_list.get(arg2));
												
											}
										}
									});
								}
							});
							/** emp 2 OnClick LIstener **/
							emp2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
									LinearLayout layout = new LinearLayout(CONTEXT);
			  						LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
			  								LayoutParams.MATCH_PARENT,
			  								LayoutParams.MATCH_PARENT
			  						);
			  						layout.setLayoutParams(parms);
									final ListView sp = new ListView(CONTEXT);
									sp.setLayoutParams(parms);
									sp.setFitsSystemWindows(true);
									ArrayAdapter<String> cul = new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_spinner_item, empname_list);
									sp.setAdapter(cul);
									layout.addView(sp);
									final AlertDialog dialog2 = builder.create();
									dialog2.setView(layout);
									dialog2.show();
									sp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
											dialog2.dismiss();
											// Same clear-or-pick rule as the first employee,
											// stored under emp2.
											if(sp.getItemAtPosition(arg2).toString().equalsIgnoreCase("select")){
												emp2stat.setText(null);
												empselected.put("emp2","");
											}
											else{
												emp2stat.setText(sp.getItemAtPosition(arg2).toString());
												empselected.put("emp2",(String)empid_list.get(arg2));
												
											}
										}
									});
								}
							});
							pdLoading.dismiss();
						}
					}
				};
				longOperation st=new longOperation();
				st.execute();		
				}
			else{
				Toast.makeText(CONTEXT,"Internet is not available", Toast.LENGTH_SHORT).show();
			}
			
			// hm keeps the original map reachable where the submit handler reuses the name
			// updateval for the request map.
			HashMap<String,String> hm=updateval;
			/**  Update on Submit Click From  Edit User Detail**/
			submit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String isactive;
					if(isact.isChecked()){
						isactive="1";
						
					}
					else{
						isactive="0";
					}
					String previsactive;
					// The stored active flag is sent as PrevIsActive alongside the new one, both
					// as 1 or 0.
					if(updateval.get("bIsActive").equalsIgnoreCase("true")){
						previsactive="1";
						
					}
					else{
						previsactive="0";
					}
					String iscompany_user;
					if(iscompany.isChecked()){
						iscompany_user="1";
					}
					else 
					{
						iscompany_user="0";
						
					}
					String Suspended;
					// Suspended is passed through from the incoming map unchanged; the form has no
					// field for it.
					Suspended=updateval.get("Suspended");
					String EMP_ID1,EMP_ID2;
					// A pick made in this session wins, even a cleared one (empty string);
					// otherwise the stored iEmpId is used; otherwise empty. For example no pick
					// and iEmpId 7 sends 7, while picking select sends an empty string.
					EMP_ID1=empselected.get("emp1")!=null?empselected.get("emp1"):(updateval.get("iEmpId")!=null?updateval.get("iEmpId"):"");
					EMP_ID2=empselected.get("emp2")!=null?empselected.get("emp2"):(updateval.get("iEmpId2")!=null?updateval.get("iEmpId2"):"");
					String FNM=fname.getText().toString();
					String LNM=lname.getText().toString();
					String COMP_NM=com_name.getText().toString();
					String ADD1=com_add1.getText().toString();
					String ADD2=com_add2.getText().toString();
					String ADD3=com_add3.getText().toString();
					String CTY=city.getText().toString();
					String ZIP=zipcode.getText().toString();
					String ST=state.getText().toString();
					String COUN=country.getText().toString();
					// The first mobile is sent as isd-number; validation below requires both
					// parts.
					String MOB1=mob_isd1.getText().toString()+"-"+mobile_no1.getText().toString();
					
					// The second mobile is optional: an empty number sends an empty string, and a
					// missing code is filled with 0, so number 777 with no code sends 0-777.
					String MOB2=mobile_no2.getText().toString().length()==0?"":(mob_isd2.getText().toString().length()==0?"0":mob_isd2.getText().toString())+"-"+mobile_no2.getText().toString();
					// Office phone rules: no number gives empty; ISD and STD both set gives
					// isd-std-number; STD only gives 0-std-number; ISD only makes the whole phone
					// empty; neither gives 0-0-number. For example ISD blank, STD 22 and number
					// 555 give 0-22-555.
					String PHONE=off_no1.getText().toString().length()!=0?
							(off_isd1.getText().toString().length()!=0&&off_std1.getText().toString().length()!=0?
									(off_isd1.getText().toString())+"-"+off_std1.getText().toString()+"-"+off_no1.getText().toString()
									:(off_std1.getText().toString().length()!=0&&off_isd1.getText().toString().length()==0?"0-"+off_std1.getText().toString()+"-"+off_no1.getText().toString()
											:(off_isd1.getText().toString().length()!=0&&off_std1.getText().toString().length()==0)?""
											:"0-0-"+off_no1.getText().toString())):"";
					// PHONE2 follows the same rules with the second office fields.
					String PHONE2=off_no2.getText().toString().length()!=0?
							(off_isd2.getText().toString().length()!=0&&off_std2.getText().toString().length()!=0?
									(off_isd2.getText().toString())+"-"+off_std2.getText().toString()+"-"+off_no2.getText().toString()
									:(off_std2.getText().toString().length()!=0&&off_isd2.getText().toString().length()==0?"0-"+off_std2.getText().toString()+"-"+off_no2.getText().toString()
											:(off_isd2.getText().toString().length()!=0&&off_std2.getText().toString().length()==0)?""
											:"0-0-"+off_no2.getText().toString())):"";
										
					// FAX follows the same rules with the fax fields.
					String FAX=fax_no.getText().toString().length()!=0?
							(fax_isd.getText().toString().length()!=0&&fax_std.getText().toString().length()!=0?
									(fax_isd.getText().toString())+"-"+fax_std.getText().toString()+"-"+fax_no.getText().toString()
									:(fax_std.getText().toString().length()!=0&&fax_isd.getText().toString().length()==0?"0-"+fax_std.getText().toString()+"-"+fax_no.getText().toString()
											:(fax_isd.getText().toString().length()!=0&&fax_std.getText().toString().length()==0)?""
											:"0-0-"+fax_no.getText().toString())):"";
					String EMAIL=contact_email.getText().toString();
					String RAPID=rapid_id.getText().toString();
					String REG=reg_no.getText().toString();
					String au_token = getApplicationContext()
							.getSharedPreferences("UserLogin",MODE_PRIVATE)
							.getString("TokenID", (String)null);
					 // Checks names, company name, first address line, city, country, mobile code
					 // and number, then the contact email; the first failure marks its field and
					 // stops. Office phones and fax are not required.
					 if(FNM.length()==0){
						fname.setError("First Name is Required");
					}
					else if(LNM.length()==0){
						lname.setError("Last Name is Required");
						
					}
					else if(COMP_NM.length()==0){
						com_name.setError("Company Name is Required");
						
					}
					else if(com_add1.length()==0){
						com_add1.setError("Address is Required");
					}
					else if(CTY.length()==0){
						city.setError("City is Required");
					}
					else if(COUN.length()==0){
						country.setError("Country is Required");
					}
					else if(mob_isd1.getText().toString().length()==0){
						mob_isd1.setError("ISD Code is Required");
					}
					else if(mobile_no1.getText().toString().length()==0){
						mobile_no1.setError("Mobile Number is Required");
					}
					else if(!(android.util.Patterns.EMAIL_ADDRESS.matcher(EMAIL).matches())){
						contact_email.setError("Please Fill Valid Email Address");
					}
					else{
						// UserID and UserName come from the original map through hm; every other
						// value comes from the form or the strings built above.
						HashMap<String, String> updateval = new HashMap<String, String>();
						updateval.put("UserID",(String)hm.get("iUserid"));
						updateval.put("UserName",(String)hm.get("sUsername"));
						updateval.put("FirstName", FNM);
						updateval.put("LastName", LNM);
						updateval.put("PrevIsActive", previsactive);
						updateval.put("IsActive", isactive);
						updateval.put("Suspended", Suspended);
						updateval.put("IsCompanyUser", iscompany_user);
						updateval.put("EmpID1",EMP_ID1);
						updateval.put("EmpID2",EMP_ID2);
						updateval.put("CompanyName", COMP_NM);
						updateval.put("CompanyAddress",ADD1);
						updateval.put("CompanyAddress2",ADD2);
						updateval.put("CompanyAddress3",ADD3);
						updateval.put("CompCity",CTY);
						updateval.put("CompZipCode",ZIP);
						updateval.put("CompState",ST);
						updateval.put("CompCountry",COUN);
						updateval.put("CompMobile",MOB1);
						updateval.put("CompMobile2",MOB2);
						updateval.put("CompPhone",PHONE);
						updateval.put("CompPhone2",PHONE2);
						updateval.put("CompFaxNo", FAX);
						updateval.put("CompEmail",EMAIL);
						updateval.put("RapnetID", RAPID);
						updateval.put("CompRegNo",REG);

						@SuppressLint("NewApi")
						
						AsyncTask<Void,Void,String>  updateuser=new AsyncTask<Void,Void,String>(){
							private ProgressDialog pd;
							private NodeList status,err,msg;
							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								pd=new ProgressDialog(CONTEXT);
								pd.setTitle("Northstar Facets");
								pd.setMessage("Please wait...");
								pd.setCancelable(false);
								pd.show();
							}
							@Override
							protected String doInBackground(Void... arg0) {
								CallSoap cs=new CallSoap();
								try{
									InputStream status_stream=cs.UpdateUserCustDetail(updateval, au_token);
									DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
									dbf.setIgnoringElementContentWhitespace(true);
									DocumentBuilder db = dbf.newDocumentBuilder();
									Document statusdoc = db.parse(status_stream);
									statusdoc.getDocumentElement().normalize();
									status = statusdoc.getElementsByTagName("Status");
									msg = statusdoc.getElementsByTagName("Message");
									err = statusdoc.getElementsByTagName("Error");
								}
								catch(SocketTimeoutException s){
									return "RequestTimeOut";
								}
								catch(ConnectTimeoutException c){
									return "ConnectionTimeOut";
								}
								catch(Exception e){
									return e.toString();
								}
								// As in the employee task, SUCCESS only means the reply parsed.
								return "SUCCESS";
							}
							protected void onPostExecute(String result_string) {
							pd.dismiss();
							// Result handling matches the employee form: timeouts, then exception
							// text, then a Status of SUCCESS, an UnAuthorised logout, or the
							// server's Message.
							if (result_string.equals("RequestTimeOut")) {
								AlertDialog.Builder Alertbuilder = new AlertDialog.Builder(
										CONTEXT);
								LayoutInflater inflater_alert = LayoutInflater
										.from(CONTEXT);
								final View viewAlert = inflater_alert.inflate(
										R.layout.simplealert, null);
								TextView text = (TextView) viewAlert
										.findViewById(R.id.alert_message);
								Button ok = (Button) viewAlert
										.findViewById(R.id.alert_ok);
								text.setText("Request Timeout.\nPlease Try Again Later.");
								final AlertDialog Alert = Alertbuilder.create();
								Alert.setCancelable(false);
								Alert.setView(viewAlert, 10, 10, 10, 10);
								ok.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Alert.dismiss();
									}
								});
								Alert.show();
							}
							else if (result_string.equalsIgnoreCase("ConnectionTimeOut")) {
								AlertDialog.Builder Alertbuilder = new AlertDialog.Builder(
										CONTEXT);
								LayoutInflater inflater_alert = LayoutInflater
										.from(CONTEXT);
								final View viewAlert = inflater_alert.inflate(
										R.layout.simplealert, null);
								TextView text = (TextView) viewAlert
										.findViewById(R.id.alert_message);
								Button ok = (Button) viewAlert
										.findViewById(R.id.alert_ok);
								text.setText("Could Not Connect To Server.\nPlease Try Again Later.");
								final AlertDialog Alert = Alertbuilder.create();
								Alert.setCancelable(false);
								Alert.setView(viewAlert, 10, 10, 10, 10);
								ok.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Alert.dismiss();
									}
								});
								Alert.show();
							}
								else if(!result_string.equalsIgnoreCase("SUCCESS")){
									AlertDialog.Builder Alertbuilder = new AlertDialog.Builder(CONTEXT);
									LayoutInflater inflater = LayoutInflater.from(CONTEXT);
									final View dialogView = inflater.inflate(R.layout.simplealert, null);
									TextView text=(TextView) dialogView.findViewById(R.id.alert_message);
									Button ok=(Button)dialogView.findViewById(R.id.alert_ok);
									text.setText(result_string);
									final AlertDialog Alert = Alertbuilder.create();
									Alert.setCancelable(false);
									Alert.setView(dialogView,10,10,10,10);
									ok.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Alert.dismiss();
									}
									});
									Alert.show();
								}
								else if(status.item(0).getTextContent().trim().equalsIgnoreCase("SUCCESS")){
									AlertDialog.Builder Alertbuilder = new AlertDialog.Builder(CONTEXT);
									LayoutInflater inflater = LayoutInflater.from(CONTEXT);
									final View dialogView = inflater.inflate(R.layout.simplealert, null);
									TextView text=(TextView) dialogView.findViewById(R.id.alert_message);
									Button ok=(Button)dialogView.findViewById(R.id.alert_ok);
									text.setText(msg.item(0).getTextContent().trim());
									final AlertDialog Alert = Alertbuilder.create();
									Alert.setCancelable(false);
									Alert.setView(dialogView,10,10,10,10);
									ok.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Alert.dismiss();
										Intent In=new Intent(CONTEXT,ManageUserActivity.class);
										startActivity(In);
									}
									});
									Alert.show();
								}
								else if(err.item(0).getTextContent().trim().equalsIgnoreCase("UnAuthorised")){
									Intent i = new Intent(CONTEXT, LoginActivity.class);
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									SharedPreferences token = getSharedPreferences("UserLogin",MODE_PRIVATE);
									SharedPreferences.Editor editor = token.edit();
									editor.remove("TokenID"); 
									editor.remove("User");   
									editor.remove("IsAdmin"); 
									editor.remove("IsGuest"); 
									editor.commit();
									startActivity(i);
								}
								else{
									AlertDialog.Builder Alertbuilder = new AlertDialog.Builder(CONTEXT);
									LayoutInflater inflater = LayoutInflater.from(CONTEXT);
									final View dialogView = inflater.inflate(R.layout.simplealert, null);
									TextView text=(TextView) dialogView.findViewById(R.id.alert_message);
									Button ok=(Button)dialogView.findViewById(R.id.alert_ok);
									text.setText(msg.item(0).getTextContent().trim());
									final AlertDialog Alert = Alertbuilder.create();
									Alert.setCancelable(false);
									Alert.setView(dialogView,10,10,10,10);
									ok.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Alert.dismiss();
									}
									});
									Alert.show();
								}
							}
							
						};
						// The request map and task are built first; the network check decides only
						// whether the task runs.
						if (isNetworkAvailable()) {
							updateuser.execute();				
						}
						else {
							Toast.makeText(CONTEXT,"Internet is not available", Toast.LENGTH_SHORT).show();
						}
					}
					
				}
			});
		}
	}		

	/**
	 * Returns true only when an active network exists and reports itself connected; it says
	 * nothing about whether the server can be reached.
	 */
	public Boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	 
	/**
	 * Looks for the chat app by asking PackageManager for com.skype.raider; a
	 * NameNotFoundException means it is not installed.
	 */
	Boolean isAppAvialable() {
		PackageManager pm = getPackageManager();
		try {
			pm.getApplicationInfo("com.skype.raider", 0);
			return true;

		} catch (NameNotFoundException e) {
			return false;
		}
	}

	
	/**
	 * WebViewClient used by every WebView branch. It drives the pLoading spinner, so pLoading has
	 * to be assigned before a page loads.
	 */
	public class myWebClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favico) {
			super.onPageStarted(view, url, favico);
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			pLoading.setVisibility(View.VISIBLE);
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pLoading.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			view.stopLoading();
			view.loadUrl("about:blank");
		}
	}
}
