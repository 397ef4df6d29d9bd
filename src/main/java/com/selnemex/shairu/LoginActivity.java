/*
 * Shows a sign-in screen that pre-fills credentials kept in the "UserLogin" preferences and lets
 * the user sign in with typed credentials or as a guest. Either button stores name, pass and regId
 * in fields, then starts longOperation, which reads those fields on a background thread and sends
 * them with the version code and location through CallSoap.CheckLogin. The XML reply is parsed
 * into the task's fields and the shared version, isAdmin and res fields. On success, onPostExecute
 * writes the token and role flags to the same preferences and opens HomeActivity, unless the
 * server reports a newer app version, in which case it offers the store listing instead.
 */
package com.selnemex.shairu;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class LoginActivity extends Activity
{
	Context CONTEXT=this;
	private TextView fp,register,aboutus,privacy,contactus;
	protected Intent i;
	private String name,pass;
	private EditText uname, password;
	private SharedPreferences sp;
	private CheckBox cb;
	/**
	 * Both are written by longOperation.doInBackground and read in its onPostExecute, which runs
	 * after it.
	 */
	String version,isAdmin;
	/**
	 * res holds the TokenNo of the latest parsed response, and being static it is shared by every
	 * instance of this activity.
	 */
	static String res,SENDER_ID="YOUR_GCM_SENDER_ID";String regId;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// permitAll turns off StrictMode detection for this thread on API 10 and above.
		if (Build.VERSION.SDK_INT > 9)
		{
			StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		uname =(EditText)findViewById(R.id.uname);
		password =(EditText)findViewById(R.id.pass);
		// These static selection arrays belong to other screens and are reset each time the login
		// screen is created, so no earlier choice carries into the next session.
		Arrays.fill(SingleSearchAdapter.chk, false);
		Arrays.fill(PairSearchAdapter.chk, false);
		Arrays.fill(MyCartAdapter.chk, false);
		Arrays.fill(RevisedPriceAdapter.chk, false);
		Arrays.fill(FinalQuickSearchAdapter.chk, false);
		sp=getApplicationContext().getSharedPreferences("UserLogin",MODE_PRIVATE);
		// Pre-filling needs both keys, so if either is missing the fields stay empty.
		if(sp.getString("UserName", null)!=null && sp.getString("Password", null)!=null)
		{
			uname.setText(sp.getString("UserName", null));
			password.setText(sp.getString("Password", null));
		}

		Button login=(Button)findViewById(R.id.login) ,
				guest =(Button)findViewById(R.id.guest);
		cb=(CheckBox)findViewById(R.id.checkBox1);
		fp=(TextView)findViewById(R.id.forgetpass_link);
		register=(TextView)findViewById(R.id.register_link);
		aboutus=(TextView)findViewById(R.id.about_us);
		privacy=(TextView)findViewById(R.id.privacy_policy);
		contactus=(TextView)findViewById(R.id.contact_us);

		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
		{
			// If any one of the three permissions is missing, all three are requested together
			// under request code 1.
			if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
					ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
					ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			{
				try
				{
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
							1);
				}
				catch (Exception cb)
				{
					cb.printStackTrace();
				}
			}
		}

		// This listener only swaps the box image, while onPostExecute reads isChecked to decide
		// whether credentials are kept.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked)
			{
				if (isChecked)
				{
					cb.setButtonDrawable(R.drawable.chkbox);
				} else
				{
					cb.setButtonDrawable(R.drawable.uchkbox);
				}
			}
		});
		// Saved credentials start with the box ticked, so logging in keeps them until it is unticked.
		cb.setChecked(sp.getString("UserName", null)!=null && sp.getString("Password", null)!=null);
		fp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				i = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
				startActivity(i);

			}
		});
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				i = new Intent(LoginActivity.this,Registration.class);
				startActivity(i);

			}
		});
		privacy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(LoginActivity.this,DetailPrivacyInfo.class);
				intent.putExtra("Call","PrivacyPolicy");
				startActivity(intent);
			}
		});
		aboutus.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				System.out.println("ABG");
				Intent intent=new Intent(LoginActivity.this,DetailPrivacyInfo.class);
				intent.putExtra("Call","AboutUs");
				startActivity(intent);
			}
		});
		contactus.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				System.out.println("Contact");
				Intent intent=new Intent(LoginActivity.this,DetailPrivacyInfo.class);
				intent.putExtra("Call","ContactUs");
				startActivity(intent);
			}
		});

		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// With no connected network, only a toast is shown and no request is sent.
				if (isNetworkAvailable())
				{
					name = uname.getText().toString();
					pass = password.getText().toString();
					if (validate())
					{
						// regId is reset first so that a failure in the GCM calls below sends an
						// empty id rather than one left from an earlier attempt. Every exception
						// from those calls is swallowed, so login goes ahead anyway. When register
						// is called, regId is not read again, so this request still carries an
						// empty id.
						regId="";
						try {

							//Check that the device and manifest support GCM
							GCMRegistrar.checkDevice(getApplicationContext());
							GCMRegistrar.checkManifest(getApplicationContext());
							regId = GCMRegistrar.getRegistrationId(getApplicationContext());
							//Check if the device has already
							//been registered.
							if (regId.equals(""))
							{
								//If it is not registered then do it!
								GCMRegistrar.register(getApplicationContext(), SENDER_ID);
							} else
							{
								//Device is already registered on GCM

								if (GCMRegistrar.isRegistered(getApplicationContext()))
								{
									//Skips registration.
								} else {
									//Mark the device as registered on the server
									GCMRegistrar.setRegisteredOnServer(getApplicationContext(), true);
								}
							}

						} catch (Exception e)
						{

						}

						// Starts the request whether or not GCM setup succeeded, because the catch
						// above lets control fall through.
						new longOperation().execute();
					}
				} else {
					Toast.makeText(LoginActivity.this, "Internet is not available", Toast.LENGTH_LONG).show();
				}
			}
		});
		guest.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isNetworkAvailable())
				{
					// The guest path skips validate() and GCM entirely and sends a fixed name and
					// password with an empty registration id.
					name = "Guest";
					pass = "guest123";
					regId="";
					new longOperation().execute();
				} else {
					Toast.makeText(LoginActivity.this, "Internet is not available", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * Runs the login call off the UI thread. doInBackground returns "" when the reply parsed,
	 * "RequestTimeOut" or "ConnectionTimeOut" for the two timeout types, or any other exception's
	 * toString. onPostExecute branches on exactly those strings.
	 */
	class longOperation extends AsyncTask<Void, Void, String>
	{
		NodeList statusNodes;
		/**
		 * Created with the task, shown non-cancelable in onPreExecute, and dismissed in each
		 * result branch of onPostExecute.
		 */
		ProgressDialog pdLoading = new ProgressDialog(LoginActivity.this);
		private String isEmp,isGuest;
		/**
		 * This field shadows the activity's sp and is assigned only in the success branch, from
		 * the same "UserLogin" file.
		 */
		private SharedPreferences sp;
		private String userid;

		@Override
		protected String doInBackground(Void... params) {
			CallSoap soapcontroller = new CallSoap();
			InputStream is;
			try{

				is = soapcontroller.CheckLogin(name, pass,regId,getAppVersion(),getLocation());
				DocumentBuilderFactory factory =DocumentBuilderFactory.newInstance();
				factory.setIgnoringElementContentWhitespace(true);
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc =builder.parse(is);
				doc.getDocumentElement().normalize();

				// item(0) is null when a tag is absent, so getTextContent then throws a
				// NullPointerException. The generic catch turns it into a non-empty result, which
				// shows the "Could Not Connect" alert.
				NodeList rest = doc.getElementsByTagName("TokenNo");
				statusNodes = doc.getElementsByTagName("Status");
				isAdmin=doc.getElementsByTagName("IsAdmin").item(0).getTextContent().trim();
				isGuest=doc.getElementsByTagName("IsGuest").item(0).getTextContent().trim();
				isEmp=doc.getElementsByTagName("IsEmp").item(0).getTextContent().trim();
				userid=doc.getElementsByTagName("UserID").item(0).getTextContent().trim();
				version=doc.getElementsByTagName("app_version").item(0).getTextContent().trim();

				res=rest.item(0).getTextContent().trim();
				return "";

			}catch (SocketTimeoutException st)
			{
				return "RequestTimeOut";
			}
			catch (ConnectTimeoutException st)
			{
				return "ConnectionTimeOut";
			}
			catch(Exception e){
				return e.toString();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdLoading.setTitle("Shairu Gems");
			pdLoading.setMessage("Login Progress.Please Wait...");
			pdLoading.setCancelable(false);
			pdLoading.show();
		}

		@SuppressWarnings("ResourceType")
		@Override
		protected void onPostExecute(final String result) {
			// Stops dialogs from being shown on an activity that is gone. API 17 and above check
			// isDestroyed, and older versions only isFinishing. Returning here leaves pdLoading
			// undismissed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (isDestroyed()) {
					return;
				}
			}
			else if (isFinishing())
				return;
			// The three error branches inflate the same simplealert layout. A generic exception
			// shows the same message as a connection timeout.
			if (result.equals("RequestTimeOut"))
			{
				pdLoading.dismiss();

				final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
				final View layout = LayoutInflater.from(LoginActivity.this).inflate(R.layout.simplealert, null);
				final TextView alert_message = (TextView) layout.findViewById(R.id.alert_message);
				final Button alert_ok = (Button) layout.findViewById(R.id.alert_ok);
				alert_message.setText("Request Time Out.\nPlease Try Again Later.");

				final AlertDialog alert = builder.create();
				alert.setCancelable(false);
				// Places the custom layout with a spacing of 10 on each side. The dialog has no
				// title or buttons of its own, so alert_ok is the only way to close it.
				alert.setView(layout, 10, 10, 10, 10);

				alert_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});
				alert.show();
			}
			else if (result.equals("ConnectionTimeOut"))
			{
				pdLoading.dismiss();

				final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
				final View layout = LayoutInflater.from(LoginActivity.this).inflate(R.layout.simplealert, null);
				final TextView alert_message = (TextView) layout.findViewById(R.id.alert_message);
				final Button alert_ok = (Button) layout.findViewById(R.id.alert_ok);
				alert_message.setText("Could Not Connect To Server.\nPlease Try Again Later.");

				final AlertDialog alert = builder.create();
				alert.setCancelable(false);
				alert.setView(layout, 10, 10, 10, 10);

				alert_ok.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						alert.dismiss();
					}
				});
				alert.show();
			}
			else if (!result.equals(""))
			{
				pdLoading.dismiss();

				final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
				final View layout = LayoutInflater.from(LoginActivity.this).inflate(R.layout.simplealert, null);
				final TextView alert_message = (TextView) layout.findViewById(R.id.alert_message);
				final Button alert_ok = (Button) layout.findViewById(R.id.alert_ok);
				alert_message.setText("Could Not Connect To Server.\nPlease Try Again Later.");

				final AlertDialog alert = builder.create();
				alert.setCancelable(false);
				alert.setView(layout, 10, 10, 10, 10);

				alert_ok.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						alert.dismiss();
					}
				});
				alert.show();
			}
			else if (!statusNodes.item(0).getTextContent().equalsIgnoreCase("SUCCESS")) {
				pdLoading.dismiss();
				Toast.makeText(LoginActivity.this, statusNodes.item(0).getTextContent(), Toast.LENGTH_LONG).show();
			} else {
				sp = getApplicationContext().getSharedPreferences("UserLogin", MODE_PRIVATE);
				SharedPreferences.Editor spe = sp.edit();
				// Guest logins, where IsGuest is "1", leave saved credentials as they are. For
				// other users, a ticked box clears the whole file first. Editor applies clear()
				// before the puts at commit whatever the call order, so the session keys written
				// below survive.
				if (!isGuest.equalsIgnoreCase("1")) {
					if (cb.isChecked()) {
						spe.clear();
						spe.putString("UserName", name);
						spe.putString("Password", pass);
					} else {
						// An unticked box removes only the two credential keys, so the other
						// stored keys stay.
						spe.remove("UserName");
						spe.remove("Password");
					}
				}
				// Session values are written for every successful login, guests included. "User"
				// holds "Guest" for guest sessions.
				spe.putString("TokenID", res);
				spe.putString("User", name);
				spe.putString("IsAdmin", isAdmin);
				spe.putString("IsGuest", isGuest);
				spe.putString("IsEmp", isEmp);
				spe.putString("UserID", userid);
				spe.putString("app_version", version);
				spe.commit();
				pdLoading.dismiss();
				// Compares the server's app_version with the installed version code. For example,
				// with an installed code of 12, a server value of "12" opens HomeActivity and "13"
				// shows the update alert. A lookup failure code of -999 sends any server value
				// above -999 to the update alert.
				if(Integer.valueOf(version)<=Integer.valueOf(String.valueOf(getAppVersion())))
				{
					i=new Intent(LoginActivity.this,HomeActivity.class);
					startActivity(i);
				}
				else
				{
					final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
					final View layout = LayoutInflater.from(LoginActivity.this).inflate(R.layout.simplealert, null);
					final TextView alert_message = (TextView) layout.findViewById(R.id.alert_message);
					final Button alert_ok = (Button) layout.findViewById(R.id.alert_ok);
					alert_message.setText("Please Update Your Application");

					final AlertDialog alert = builder.create();
					alert.setCancelable(false);
					alert.setView(layout, 10, 10, 10, 10);

					alert_ok.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Opens this package's store listing. The login screen stays
							// underneath, and the session values are already saved.
							Intent intent=new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()));
							startActivity(intent);
							alert.dismiss();
						}
					});
					alert.show();
				}
			}
		}

	}
	@Override
	public void onBackPressed()
	{
		// On API 16 and above finishAffinity also closes the activities below in this task, so
		// Back leaves the app. Older versions only finish this screen.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
		{
			finishAffinity();
		}
		else
		{
			finish();
		}
	}
	/**
	 * True only when an active network exists and reports connected. The server itself is not
	 * contacted.
	 */
	public Boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	Boolean checkUsername(String u) {
		if (u.length() == 0) {
			return false;
		}
		return true;
	}

	Boolean checkPassword(String pwd) {
		if (pwd.length() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * The username is checked first, so with both fields empty only its error shows. Only zero
	 * length fails, so whitespace-only input passes.
	 */
	Boolean validate() {
		Boolean u = checkUsername(name);
		Boolean p = checkPassword(pass);
		if (!u) {
			uname.setError("User Name is Required");
			return false;
		}
		if (!p) {
			password.setError("Password is Required");
			return false;
		}
		return true;
	}
	/**
	 * The result is sent to the server and compared with app_version in onPostExecute. -999 marks
	 * a failed package lookup.
	 */
	private int getAppVersion() {
		PackageManager packageManager = getApplicationContext().getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -999;
		}
	}
	/**
	 * Reads the cached last-known fix from the network provider without requesting a new one and
	 * formats it as "latitude,longitude", for example "12.97,77.59". On M and above it reads the
	 * fix only if coarse location is granted, while older versions skip that runtime check.
	 */
	public String getLocation()
	{
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
		{
			if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED)
			{
				LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
				try
				{
					// Checking for network state
					boolean isNetworkLocationEnabled = locationManager
							.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
					if (isNetworkLocationEnabled)
					{
						Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null)
						{
							return String.valueOf(location.getLatitude())+","+location.getLongitude();
						}
					}
				}
				catch (IllegalArgumentException ile)
				{
					//when something is wrong with location manager usage. also invalid input arguments
				}
			}
		}
		else
		{
			LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
			try
			{
				// Checking for network state
				boolean isNetworkLocationEnabled = locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				if (isNetworkLocationEnabled)
				{
					Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (location != null)
					{
						return String.valueOf(location.getLatitude())+","+location.getLongitude();
					}
				}
			}
			catch (IllegalArgumentException ile)
			{
				//when something is wrong with location manager usage. also invalid input arguments
			}
		}
		// Reached when permission is missing, the provider is off, no cached fix exists, or the
		// location manager threw IllegalArgumentException.
		return "";
	}
}
