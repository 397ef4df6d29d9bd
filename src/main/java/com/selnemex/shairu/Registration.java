/*
 * Collects a new user's registration details, checks them, and sends them through CallSoap, then
 * parses the XML reply. onCreate binds the input fields and starts longOperation to download the
 * country list; once that list loads, tapping the country field opens a pick list. It also
 * attaches digit-only filters to the phone fields. Pressing the register button runs validate,
 * fills blank optional phone parts with "0", joins the parts into dash-separated numbers, and
 * passes a 20-value array to a background task. Both background tasks show a non-cancelable
 * progress dialog while they work and report results in the simplealert dialog layout.
 */
package com.selnemex.shairu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.NavUtils;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class Registration extends Activity {

	/**
	 * Input fields bound in onCreate; validate and the register button's listener read their text,
	 * so each must be assigned before either of them runs.
	 */
	private EditText user_name, password, cpassword, first_name, last_name,
			company_name, address1, address2, address3, city, zip_code, state,
			codem1, mobile1, codem2, mobile2, codeo1, exten1, office1, codeo2,
			exten2, office2, code_fax, extenf, faxno, emailid, rapid,
			bregisterno;
	/**
	 * Country is a TextView, not an EditText; its text is set only by picking a name from the list
	 * that longOperation downloads.
	 */
	private TextView country;

	/**
	 * Digit-only input filters built in onCreate: numfilter allows up to 12 digits, codefilter up
	 * to 3 and landfilter up to 10.
	 */
	private InputFilter numfilter, codefilter, landfilter;

	/**
	 * Country-list task, kept in a field so the OK button of its own error dialog can reach it.
	 */
	private longOperation Load;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		// StrictMode exists from API level 9; permitting everything stops the default thread
		// policy from flagging disk or network access on this thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Print uncaught exceptions, then end the process
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread arg0, Throwable ex) {
				final Writer result = new StringWriter();
				final PrintWriter printWriter = new PrintWriter(result);
				ex.printStackTrace(printWriter);
				String stacktrace = result.toString();
				printWriter.close();
				System.out.println(stacktrace);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

		ImageButton back_register = (ImageButton) findViewById(R.id.registration_back);
		back_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NavUtils.navigateUpTo(Registration.this, new Intent(
						Registration.this, LoginActivity.class));

			}
		});
		user_name = (EditText) findViewById(R.id.register_uname);
		password = (EditText) findViewById(R.id.register_pass);
		cpassword = (EditText) findViewById(R.id.register_cpass);
		first_name = (EditText) findViewById(R.id.register_fname);
		last_name = (EditText) findViewById(R.id.register_lname);
		company_name = (EditText) findViewById(R.id.register_cname);
		address1 = (EditText) findViewById(R.id.register_add1);
		address2 = (EditText) findViewById(R.id.register_add2);
		address3 = (EditText) findViewById(R.id.register_add3);
		city = (EditText) findViewById(R.id.register_city);
		zip_code = (EditText) findViewById(R.id.register_zipcode);
		state = (EditText) findViewById(R.id.register_state);
		country = (TextView) findViewById(R.id.register_coun);
		codem1 = (EditText) findViewById(R.id.register_cm1);
		mobile1 = (EditText) findViewById(R.id.register_m1);
		codem2 = (EditText) findViewById(R.id.register_cm2);
		mobile2 = (EditText) findViewById(R.id.register_m2);
		codeo1 = (EditText) findViewById(R.id.register_co1);
		exten1 = (EditText) findViewById(R.id.register_eo1);
		office1 = (EditText) findViewById(R.id.register_o1);
		codeo2 = (EditText) findViewById(R.id.register_co2);
		exten2 = (EditText) findViewById(R.id.register_eo2);
		office2 = (EditText) findViewById(R.id.register_o2);
		code_fax = (EditText) findViewById(R.id.register_faxc);
		extenf = (EditText) findViewById(R.id.register_faxe);
		faxno = (EditText) findViewById(R.id.register_fax);
		emailid = (EditText) findViewById(R.id.register_email);
		rapid = (EditText) findViewById(R.id.register_rapid);
		bregisterno = (EditText) findViewById(R.id.register_brno);

		// The country list is fetched only when a connection exists; otherwise the country field
		// never gets its click listener.
		if (isNetworkAvailable()) {
			Load = new longOperation();
			Load.execute();
		} else {
			Toast.makeText(Registration.this, "Internet is not available", Toast.LENGTH_LONG)
					.show();
		}

		// Accepts an edit only if the whole resulting text is empty or is a number whose first
		// digit is 1-9, with at most 12 digits in total. The regex's decimal part allows zero
		// digits after a point. The edit is first applied to a copy of dest, so the result is
		// tested before the field changes.
		numfilter = new InputFilter() {
			final int maxDigitsBeforeDecimalPoint = 12;
			final int maxDigitsAfterDecimalPoint = 0;

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {

				StringBuilder builder = new StringBuilder(dest);
				builder.replace(dstart, dend,
						source.subSequence(start, end).toString());
				// Example: typing 0 into an empty field gives "0", which fails, and returning ""
				// drops the keystroke; typing 5 after "12" gives "125", which passes, and
				// returning null keeps the input as typed.
				if (!builder.toString().matches(
						"(([1-9]{1})([0-9]{0," + (maxDigitsBeforeDecimalPoint - 1) + "})?)?"
								+ "(\\.[0-9]{0," + maxDigitsAfterDecimalPoint + "})?")) {

					// A deletion has an empty source. If removing text leaves an invalid result
					// (deleting the 1 from "105" leaves "05"), returning the removed span puts it
					// back, so the deletion is undone.
					if (source.length() == 0)
						return dest.subSequence(dstart, dend);

					return "";
				}

				return null;

			}
		};
		// Same rule as numfilter, capped at 3 digits: "999" passes and a fourth digit is rejected.
		codefilter = new InputFilter() {
			final int maxDigitsBeforeDecimalPoint = 3;
			final int maxDigitsAfterDecimalPoint = 0;

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {

				StringBuilder builder = new StringBuilder(dest);
				builder.replace(dstart, dend,
						source.subSequence(start, end).toString());
				if (!builder.toString().matches(
						"(([1-9]{1})([0-9]{0," + (maxDigitsBeforeDecimalPoint - 1) + "})?)?"
								+ "(\\.[0-9]{0," + maxDigitsAfterDecimalPoint + "})?")) {

					if (source.length() == 0)
						return dest.subSequence(dstart, dend);

					return "";
				}

				return null;

			}
		};
		// Same rule, capped at 10 digits; used for the office and fax numbers.
		landfilter = new InputFilter() {
			final int maxDigitsBeforeDecimalPoint = 10;
			final int maxDigitsAfterDecimalPoint = 0;

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {

				StringBuilder builder = new StringBuilder(dest);
				builder.replace(dstart, dend,
						source.subSequence(start, end).toString());
				if (!builder.toString().matches(
						"(([1-9]{1})([0-9]{0," + (maxDigitsBeforeDecimalPoint - 1) + "})?)?"
								+ "(\\.[0-9]{0," + maxDigitsAfterDecimalPoint + "})?")) {

					if (source.length() == 0)
						return dest.subSequence(dstart, dend);

					return "";
				}

				return null;

			}
		};

		// setFilters replaces any filters the fields already had, so each field ends up with only
		// the digit rule given here; extensions share the 3-digit code rule.
		codem1.setFilters(new InputFilter[] { codefilter });
		codem2.setFilters(new InputFilter[] { codefilter });
		codeo1.setFilters(new InputFilter[] { codefilter });
		codeo2.setFilters(new InputFilter[] { codefilter });
		exten1.setFilters(new InputFilter[] { codefilter });
		exten2.setFilters(new InputFilter[] { codefilter });
		code_fax.setFilters(new InputFilter[] { codefilter });
		extenf.setFilters(new InputFilter[] { codefilter });
		mobile1.setFilters(new InputFilter[] { numfilter });
		mobile2.setFilters(new InputFilter[] { numfilter }); 
		office1.setFilters(new InputFilter[] { landfilter });
		office2.setFilters(new InputFilter[] { landfilter });
		faxno.setFilters(new InputFilter[] { landfilter });

		Button next = (Button) findViewById(R.id.register_button);

		next.setOnClickListener(new View.OnClickListener() {

			// Shared by every RegisterAsync this listener starts; each onPreExecute replaces it
			// with a new dialog.
			private ProgressDialog pdLoading;

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Connectivity is checked again on every press, because it may have changed since
				// onCreate.
				if (isNetworkAvailable()) {
					if (validate()) {
						// Blank optional parts become "0" so each joined number keeps all of its
						// dash-separated slots; for example, an empty second mobile becomes "0-0".
						final String codem2 = Registration.this.codem2.getText()
								.toString().length() == 0 ? "0"
								: Registration.this.codem2.getText()
										.toString();
						final String mobile2 = Registration.this.mobile2
								.getText().toString().length() == 0 ? "0"
								: Registration.this.mobile2.getText()
										.toString();
						final String codeo1 = Registration.this.codeo1
								.getText().toString().length() == 0 ? "0"
								: Registration.this.codeo1.getText().toString();
						final String exten1 = Registration.this.exten1.getText()
								.toString().length() == 0 ? "0" : Registration.this.exten1
								.getText().toString();
						final String office1 = Registration.this.office1
								.getText().toString().length() == 0 ? "0"
								: Registration.this.office1.getText()
										.toString();
						final String codeo2 = Registration.this.codeo2
								.getText().toString().length() == 0 ? "0"
								: Registration.this.codeo2.getText().toString();
						final String exten2 = Registration.this.exten2.getText()
								.toString().length() == 0 ? "0" : Registration.this.exten2
								.getText().toString();
						final String office2 = Registration.this.office2
								.getText().toString().length() == 0 ? "0"
								: Registration.this.office2.getText()
										.toString();
						final String code_fax = Registration.this.code_fax
								.getText().toString().length() == 0 ? "0"
								: Registration.this.code_fax.getText()
										.toString();
						final String extenf = Registration.this.extenf
								.getText().toString().length() == 0 ? "0"
								: Registration.this.extenf.getText().toString();
						final String faxno = Registration.this.faxno.getText()
								.toString().length() == 0 ? "0" : Registration.this.faxno
								.getText().toString();

						// validate requires the first mobile's code and number, so they are joined
						// without defaults; code 91 and number 98765 give "91-98765".
						String mobile1 = Registration.this.codem1.getText()
								.toString()
								+ "-"
								+ Registration.this.mobile1.getText()
										.toString();
						String mob2 = codem2 + "-" + mobile2;
						// Landlines and fax join as code-extension-number; if all three parts are
						// blank the result is "0-0-0".
						String land1 = codeo1 + "-" + exten1 + "-" + office1;
						String land2 = codeo2 + "-" + exten2 + "-" + office2;
						String fax = code_fax + "-" + extenf + "-" + faxno;
						// The array goes to RegisterUser unchanged, so the order of the values
						// here is the order that call receives.
						String val[] = new String[] {
								user_name.getText().toString(),
								password.getText().toString(),
								first_name.getText().toString(),
								last_name.getText().toString(),
								company_name.getText().toString(),
								address1.getText().toString(),
								address2.getText().toString(),
								address3.getText().toString(),
								city.getText().toString(),
								zip_code.getText().toString(),
								state.getText().toString(),
								country.getText().toString(), mobile1,
								mob2,
								land1,
								land2,
								fax,
								emailid.getText().toString(),
								rapid.getText().toString(),
								bregisterno.getText().toString(), };
						// Final copy so the local RegisterAsync class can read the values from its
						// background thread.
						final String[] fields = val;
						class RegisterAsync extends AsyncTask<Void, Void, Void> {

							/**
							 * status starts as "" so the success check in onPostExecute can call
							 * equalsIgnoreCase even when the request failed before any reply was
							 * read.
							 */
							private String msg, status = "";

							@Override
							protected void onPreExecute() {
								pdLoading = new ProgressDialog(Registration.this);
								pdLoading.setTitle("Northwind Jewels");
								pdLoading.setMessage("Registering Please Wait...");
								pdLoading.setCancelable(false);
								pdLoading.show();
							}

							@Override
							protected Void doInBackground(Void... params) {
								CallSoap cs = new CallSoap();
								try {
									InputStream in = cs.RegisterUser(fields);
									Document doc = null;
									DocumentBuilderFactory factory = DocumentBuilderFactory
											.newInstance();
									factory.setIgnoringElementContentWhitespace(true);
									doc = factory.newDocumentBuilder().parse(in);
									doc.getDocumentElement().normalize();
									NodeList msgarray = doc
											.getElementsByTagName("Message");
									msg = msgarray.item(0).getTextContent();
									NodeList statusarray = doc
											.getElementsByTagName("Status");
									status = statusarray.item(0)
											.getTextContent();

								} catch (SocketTimeoutException e) {
									// On a timeout, msg is non-null, so onPostExecute shows this
									// text; status stays "", so OK does not open the login screen.
									msg = "Request Time Out.\nPlease Try Again Later.";
								} catch (Exception e) {

									// Null marks any other failure; onPostExecute then shows a
									// fixed "Registration Failed" message.
									msg = null;

								}
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								pdLoading.dismiss();
								// A non-null msg comes from the server or from the timeout branch
								// and is shown as it is; status decides what OK does.
								if (msg != null) {
									AlertDialog.Builder alert = new AlertDialog.Builder(
											Registration.this);
									View dialoglayout = LayoutInflater
											.from(Registration.this).inflate(
													R.layout.simplealert, null);
									TextView message_view = (TextView) dialoglayout
											.findViewById(R.id.alert_message);
									Button ok = (Button) dialoglayout
											.findViewById(R.id.alert_ok);
									message_view.setText(msg);
									final AlertDialog alert1 = alert.create();
									// Not cancelable, so the dialog closes only through OK, which
									// is where the success check runs.
									alert1.setCancelable(false);
									alert1.setView(dialoglayout, 10, 10, 10, 10);
									ok.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											alert1.dismiss();
											// Only a Status of SUCCESS, in any letter case, opens
											// LoginActivity; any other status just closes the
											// dialog so the user can edit the form and retry.
											if (status
													.equalsIgnoreCase("SUCCESS")) {
												Intent in = new Intent(Registration.this,LoginActivity.class);
												startActivity(in);
											}
										}
									});
									alert1.show();
								} else {
									AlertDialog.Builder alert = new AlertDialog.Builder(
											Registration.this);
									View dialoglayout = LayoutInflater
											.from(Registration.this)
											.inflate(
													R.layout.simplealert, null);
									TextView message_view = (TextView) dialoglayout
											.findViewById(R.id.alert_message);
									Button ok = (Button) dialoglayout
											.findViewById(R.id.alert_ok);
									message_view.setText("Registration Failed");
									final AlertDialog alert1 = alert.create();
									alert1.setCancelable(false);
									alert1.setView(dialoglayout, 10, 10, 10, 10);
									ok.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											alert1.dismiss();

										}
									});
									alert1.show();
								}
							}
						}
						new RegisterAsync().execute();
					}
				} else {
					// 1 is the value of Toast.LENGTH_LONG.
					Toast.makeText(Registration.this,
							"Internet is not available", 1).show();
				}
			}
		});

	}

	/**
	 * Filled by longOperation on its background thread; the country picker's adapter reads it only
	 * after onPostExecute, when filling is finished.
	 */
	ArrayList<String> country_list = new ArrayList<String>();

	/**
	 * Uses the platform EMAIL_ADDRESS pattern; an empty string fails it, so the email field is in
	 * effect required.
	 */
	Boolean checkEmail(String email) {
		Boolean b = android.util.Patterns.EMAIL_ADDRESS.matcher(email)
				.matches();
		return b;
	}

	/**
	 * Each check helper below tests only that its string is non-empty; length and match rules live
	 * in validate.
	 */
	Boolean checkUsername(String username) {
		if (username.length() == 0) {
			return false;
		} else {
			return true;
		}
	}

	Boolean checkFirstname(String firstname) {
		if (firstname.length() == 0) {
			return false;
		} else {
			return true;
		}
	}

	Boolean checkLastname(String lastname) {
		if (lastname.length() == 0) {
			return false;
		} else {
			return true;
		}
	}

	Boolean checkCompanyname(String cname) {
		if (cname.length() == 0) {
			return false;
		} else {
			return true;
		}
	}

	Boolean checkAddress(String address) {
		if (address.length() == 0) {
			return false;
		} else {
			return true;
		}
	}

	Boolean checkCity(String city) {
		if (city.length() == 0) {
			return false;
		} else {
			return true;
		}
	}

	Boolean checkCountry(String country) {
		if (country.length() == 0) {
			return false;
		} else {
			return true;
		}
	}

	Boolean checkMobile(String mobile) {
		if (mobile.length() == 0) {
			return false;
		} else {
			return true;
		}
	}

	Boolean checkMobileCode(String mobilecode) {
		if (mobilecode.length() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Runs the checks in a fixed order and stops at the first failure, setting an error on that
	 * field only, so a form with several problems reports them one at a time. All check results
	 * are computed up front, but only the first failing branch has any effect.
	 */
	Boolean validate() {
		Boolean checkuname = checkUsername(user_name.getText().toString()
				.trim());
		Boolean checkfname = checkFirstname(first_name.getText().toString());
		Boolean checklname = checkLastname(last_name.getText().toString());
		Boolean checkcname = checkCompanyname(company_name.getText()
				.toString());
		Boolean checkadd1 = checkAddress(address1.getText().toString());
		Boolean checkcity = checkCity(city.getText().toString());
		Boolean checkcoun = checkCountry(country.getText().toString());
		Boolean checkmobcode = checkMobileCode(codem1.getText().toString());
		Boolean checkmob = checkMobile(mobile1.getText().toString());
		Boolean match = checkEmail(emailid.getText().toString());
		// The username is trimmed for both the required test and the 5-character test: "  abc "
		// counts as 3 characters and fails.
		if (!checkuname) {
			user_name.setError("User Name is Required");
			return false;
		} else if (user_name.getText().toString().trim().length() < 5) {
			user_name.setError("User Name length should be minimum 5 characters");
			return false;
		} else if (password.getText().toString().trim().length() == 0) {
			password.setError("Password is Required");
			return false;
		} else if (password.getText().toString().trim().length() < 7) {
			password.setError("Password length should be minimum 7 characters");
			return false;
		} else if (!password.getText().toString()
				.equals(cpassword.getText().toString())) {
			cpassword.setError("Password & Confirm password did not match");
			return false;
		} else if (!checkfname) {
			first_name.setError("First Name is Required");
			return false;
		} else if (!checklname) {
			last_name.setError("Last Name is Required");
			return false;
		} else if (!checkcname) {
			company_name.setError("Company Name is Required");
			return false;
		} else if (!checkadd1) {
			address1.setError("Address1 is Required");
			return false;
		} else if (!checkcity) {
			city.setError("City is Required");
			return false;
		} else if (!checkcoun) {
			country.setError("Country is Required");
			return false;
		} else if (!checkmobcode) {
			codem1.setError("Mobile Code is Required");
			return false;
		} else if (!checkmob) {
			mobile1.setError("Mobile No is Required");
			return false;
		} else if (!match) {
			emailid.setError("Please fill valid email");
			return false;
		}
		return true;
	}

	/**
	 * True only when an active network exists and reports itself connected; with no active
	 * network, NetworkInfo is null and the result is false.
	 */
	public Boolean isNetworkAvailable() {
		Boolean available = false;
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
		if (networkInfo != null) {
			if (networkInfo.isConnected()) {
				available = true;
			}
		}
		return available;
	}

	/**
	 * Downloads the country names and, on success, turns the country field into a pick list.
	 * doInBackground returns "" on success, "error" on a timeout and "failed" on any other
	 * exception. onPostExecute uses that code to choose between an error dialog and setting up the
	 * picker.
	 */
	class longOperation extends AsyncTask<Void, Void, String> {

		/**
		 * Created when the task is constructed, which happens on the UI thread in onCreate.
		 */
		ProgressDialog pdLoading = new ProgressDialog(Registration.this);
		/**
		 * Kept as a field so onPostExecute can check how many names arrived; it is set only when
		 * parsing succeeds, which is also the only case in which s is "".
		 */
		private NodeList e;

		@Override
		protected String doInBackground(Void... arg0) {
			String s = null;
			CallSoap cs = new CallSoap();
			Document doc = null;
			try {

				InputStream in = cs.GetCountryList();
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				factory.setIgnoringElementContentWhitespace(true);
				doc = factory.newDocumentBuilder().parse(in);
				doc.getDocumentElement().normalize();
				e = doc.getElementsByTagName("sCountryName");
				// Every sCountryName element is added to the shared country_list, trimmed and in
				// document order.
				for (int i1 = 0; i1 < e.getLength(); i1++) {
					country_list.add(e.item(i1).getTextContent().trim());
				}
				s = "";
			} catch (SocketTimeoutException ex) {
				s = "error";
			} catch (Exception ex) {
				s = "failed";
			}
			return s;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdLoading.setTitle("Northwind Jewels");
			pdLoading.setMessage("\tPlease Wait...");
			pdLoading.setCancelable(false);
			pdLoading.show();
		}

		@Override
		protected void onPostExecute(String s) {
			pdLoading.dismiss();
			// Any non-empty code means failure: "error" maps to the timeout text and any other
			// code to a retry prompt.
			if (s.length() != 0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						Registration.this);
				View dialoglayout = LayoutInflater.from(Registration.this)
						.inflate(R.layout.simplealert, null);
				TextView message_view = (TextView) dialoglayout
						.findViewById(R.id.alert_message);
				Button ok = (Button) dialoglayout.findViewById(R.id.alert_ok);
				message_view.setText(s.equals("error") ? "Request Time Out.\nPlease Try Again Later." : "Please Try Again");
				final AlertDialog alert1 = alert.create();
				alert1.setCanceledOnTouchOutside(false);
				alert1.setView(dialoglayout, 10, 10, 10, 10);
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alert1.dismiss();
						Load.cancel(true);
					}
				});
				alert1.show();
			} else {
				// With zero names the field gets no listener, so tapping the country field does
				// nothing.
				if (e.getLength() != 0) {
					country.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
									Registration.this);
							LinearLayout mainlayout = new LinearLayout(Registration.this);
							// The wrapper and the list both use a fixed 400-pixel height, so a
							// long country list scrolls inside the dialog.
							LinearLayout.LayoutParams mainparams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, 400);
							mainlayout.setLayoutParams(mainparams);
							final ListView sp = new ListView(Registration.this);
							sp.setLayoutParams(mainparams);
							sp.setFitsSystemWindows(true);
							final ArrayAdapter<String> list = new ArrayAdapter<String>(
									Registration.this,
									android.R.layout.simple_spinner_item,
									country_list);
							sp.setAdapter(list);
							mainlayout.addView(sp);
							final AlertDialog dialog = dialogBuilder.create();
							dialog.setView(mainlayout);
							dialog.show();
							// Picking a name closes the dialog and copies the name into the
							// country field, which validate requires to be non-empty.
							sp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int pos, long arg3) {
									dialog.dismiss();
									country.setText(sp.getItemAtPosition(pos)
											.toString());
								}
							});
						}
					});

					pdLoading.dismiss();

				}
			}
		}
	}
}
