/*
 * Shows one of three information panels on a single screen, chosen by the "Call" string extra: an
 * inline HTML policy text in a WebView, an about section, or a contact section. onCreate looks up
 * all three panels, makes the matching one visible, hides the other two and sets the title text.
 * Each row in the about and contact panels starts DescriptionActivity with a "pos" extra naming
 * the tapped row. When there are no extras at all, and when the back button is pressed, the screen
 * starts LoginActivity instead.
 */
package com.selnemex.shairu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DetailPrivacyInfo extends Activity {
	/**
	 * Holds the activity itself so the anonymous click listeners below can build intents with it,
	 * since inside a listener this refers to the listener, not the activity.
	 */
	private Context CONTEXT = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detail_privacy_info);
		
		// Allow network and disk access on the main thread
		if (android.os.Build.VERSION.SDK_INT > 9) 
        {
              StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
              // The policy is set on the calling thread, which in onCreate is the main thread, and
              // stays in force for later work on that thread.
              StrictMode.setThreadPolicy(policy);
        }
		
		// getExtras returns null when the starting intent carried no extras, which the next check
		// relies on.
		Bundle ext = getIntent().getExtras();

       
        if (ext == null) 
        {
        	Intent login = new Intent(CONTEXT, LoginActivity.class);
			startActivity(login);
			// Returning here skips all panel setup. finish is not called, so this screen stays in
			// the back stack beneath the login screen.
			return;
        }
        
        ImageButton back = (ImageButton) findViewById(R.id.detail_back);
        
        // Pressing back starts a new LoginActivity rather than finishing this one.
        back.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				Intent intent1 = new Intent(CONTEXT, LoginActivity.class);
				startActivity(intent1);
			}
		});
        
        // All three panels are fetched up front. Each branch below makes exactly one of them
        // visible and sets the other two to GONE, so they take no layout space.
        WebView policy = (WebView) findViewById(R.id.policy);
        LinearLayout abt = (LinearLayout) findViewById(R.id.abt_layout);
        LinearLayout contact = (LinearLayout) findViewById(R.id.contact_layout);
        TextView title = (TextView) findViewById(R.id.detail_title);
        
        // The match ignores case, so "privacypolicy" also selects this branch. A value that
        // matches none of the three branches leaves visibility and title as the layout defines
        // them.
        if (ext.getString("Call").equalsIgnoreCase("PrivacyPolicy"))
        {
        	// policy.VISIBLE and the similar constants are View's static constants reached through
        	// an instance, so they equal View.VISIBLE and View.GONE.
        	policy.setVisibility(policy.VISIBLE);
        	abt.setVisibility(abt.GONE);
        	contact.setVisibility(contact.GONE);
        	title.setText("Privacy Policy");
        	
        	// The HTML is passed as a string with no base or history URL, so it is rendered
        	// locally as UTF-8 text/html, and relative links have nothing to resolve against.
        	policy.loadDataWithBaseURL(null, "<html><body style='margin: 0; padding: 0'>" +
				    		"<p style=padding-top: 10px;>&quot;Cookies&quot; are small pieces of information that are stored by the browser/application " +
				    		"on the computer/mobile media's hard drive of any visitor/user. Northwind Jewel Traders Co. " +
				    		"uses cookies to facilitate the access to this website and the provision " +
				    		"of information for company use only in order to:</p>" +
				    		"<ul>" +
				    		"<li>Facilitate visitors'/users' purchases;</li>" +
				    		"<li>Confirm and track visitors'/users' order(s);</li>" +
				    		"<li>Respond to visitors'/users' inquiries and requests;</li>" +
				    		"<li>Compare and review visitors'/users' personal information for errors, omissions and accuracy;</li>" +
				    		"<li>Prevent and detect fraud or abuse;</li>" +
				    		"<li>Improve the website/application, services, product offerings, marketing, and overall customer experience;</li>" +
				    		"<li>Identify visitors'/users' product and service preferences;</li>" +
				    		"<li>Understand customers' demographics, preferences, interests, and behaviour.</li>" +
				    		"</ul>" +
				    		"<p>All information collected is kept confidential and will never be sold or used for unsolicited communications. Visitors/users are always free to decline cookies through their browser's/mobile media's preferences; although, by declining the use of cookies they may not be able to use certain features on the website/application.</p>" +
				    		"<p>Northwind Jewel Traders uses trusted third-party service providers to perform certain services on its behalf, including insuring, shipping, payment processing, data storing, webhosting, etc. These service providers only receive personal information if such information is needed to perform their function(s), and they are not authorised to use any personal information for any other purpose(s) other than the purpose(s) set forth by Northwind Jewel Traders Co.</p>" +
				    		"<p>The visitor/user authorises Northwind Jewel Traders to use and disclose any personal information:</p>" +
				    		"<ul>" +
				    		"<li>To comply with any applicable law, regulation, legal process, or governmental request;</li>" +
				    		"<li>In order to investigate, prevent or take action regarding illegal activities, suspected fraud, or as otherwise required by law; </li>" +
				    		"<li>To other companies and organisations for credit fraud protection and risk reduction;</li>" +
				    		"<li>To enforce any agreement Northwind Jewel Traders Co. has with the visitor.</li>" +
				    		"</ul>" +
				    		"<u><strong><font color='#1f497d'>TRANSACTIONS</strong></u></font><font color='#1f497d'><ul><li><strong>User accounts</strong></li></ul></font>" +
				    		"<ul><li>The user account to this website/application is strictly personal. </li>" +
				    		"<li>The user account should not, even temporarily, be shared with or otherwise extended" +
				    		"to another person. - All registered users are fully responsible for the use of their" +
				    		"account (under any screen name or password) and for ensuring that all use of account" +
				    		"complies fully with the terms and conditions of this website/application. - Users" +
				    		"shall be responsible for protecting the confidentiality of their password and for" +
				    		"any transaction that occurs under their account.</li> " +
				    		"</ul>" +
				    		"<font color='#1f497d'><ul><li><strong>Pricing</strong></li></ul></font>" +
				    		"<ul>" +
				    		"<li>All prices are displayed in US dollars and are based on advance payment terms only.</li>" +
				    		"<li>Prices are subject to change without prior notification, until the order is confirmed.</li>" +
				    		"<li>Selling prices are bound on the price per carat value only and not on the Rapaport list's discount that is indicatively provided.</li>" +
				    		"<li>Selected stone(s) on the online inventory is/are subject to availability at the time of selection: since the online inventory is also physically available at the distribution office, it is therefore possible, yet highly improbable, that the selected stone(s) has/have just been sold minutes before its/their online selection.</li>" +
				    		"<li>Northwind Jewel Traders Co. reserves its rights to rectify errors pertaining to the prices of orders placed with an inaccurate description or incorrect price due to system or data-entry errors or technological failure.</li>" +
				    		"</ul>" +
				    		"<font color='#1f497d'><ul><li><strong>Payment</strong></li></ul></font>" +
				    		"<ul>" +
				    		"<li>Transactions on this website/application are in US dollars only and are subject to the jurisdiction of Mumbai, India.</li>" +
				    		"<li>Upon order placement, a company representative might contact the buyer to confirm the order's details for security purposes.</li>" +
				    		"</ul>" +
				    		"<font color='#1f497d'><ul><li><strong>Shipment</strong></li></ul></font>" +
				    		"<ul>" +
				    		"<li>Orders are only dispatched upon the bank's confirmation of the receipt of payment.</li>" +
				    		"<li>Stones cannot be sent on a consignment basis. - Door-to-door insurance is covered by the contracted carrier.</li>" +
				    		"<li>Northwind Jewel Traders Co. reserves its rights to refuse shipments to certain international destinations.</li>" +
				    		"<li>Shipping fees vary depending on the final destination and are charged at cost.</li>" +
				    		"<li>For orders above US$ 20.000, shipping cost are free of charge.</li>" +
				    		"<li>Extra services required by the buyer will be charged separately.</li>" +
				    		"<li>Local taxes, if any, will be levied on the total invoice value and will be borne by the buyer.</li>" +
				    		"<li>Once shipped, orders cannot be cancelled.</li>" +
				    		"</ul></body></html>", "text/html", "utf-8", null);
        }
        else if (ext.getString("Call").equalsIgnoreCase("AboutUs"))
        {
        	policy.setVisibility(policy.GONE);
        	abt.setVisibility(abt.VISIBLE);
        	contact.setVisibility(contact.GONE);
        	title.setText("About Us");
        	
        	// Each of the four about rows opens the same description screen with its own code:
        	// overv sends "a1", princi "a2", craftman "a3" and service "a4".
        	final TextView overv = (TextView) findViewById(R.id.overv);
        	final TextView princi = (TextView) findViewById(R.id.princi);
        	final TextView craftman = (TextView) findViewById(R.id.craftman);
        	final TextView service = (TextView) findViewById(R.id.service);
        	
        	// One intent is shared by all four listeners. Each click overwrites the "pos" extra
        	// before starting, so the extra always names the row just tapped: for example, a tap
        	// on craftman after a tap on overv sends "a3".
        	final Intent descIntent = new Intent(DetailPrivacyInfo.this, DescriptionActivity.class);
        	
        	overv.setOnClickListener(new OnClickListener() 
	    	{
				@Override
				public void onClick(View v) 
				{					
					descIntent.putExtra("pos", "a1");
					// setFlags replaces every flag on the intent with this value instead of adding
					// to the existing ones, so repeated clicks leave the same flags.
					descIntent.setFlags(333);
					startActivity(descIntent);
				}
	    	});
        	
        	princi.setOnClickListener(new OnClickListener() 
	    	{
				@Override
				public void onClick(View v) 
				{					
					descIntent.putExtra("pos", "a2");
					descIntent.setFlags(333);
					startActivity(descIntent);
				}
	    	});
        	
        	craftman.setOnClickListener(new OnClickListener() 
	    	{
				@Override
				public void onClick(View v) 
				{					
					descIntent.putExtra("pos", "a3");
					descIntent.setFlags(333);
					startActivity(descIntent);
				}
	    	});
        	
        	service.setOnClickListener(new OnClickListener() 
	    	{
				@Override
				public void onClick(View v) 
				{					
					descIntent.putExtra("pos", "a4");
					descIntent.setFlags(333);
					startActivity(descIntent);
				}
	    	});
        }
        else if (ext.getString("Call").equalsIgnoreCase("ContactUs"))
        {
        	policy.setVisibility(policy.GONE);
        	abt.setVisibility(abt.GONE);
        	contact.setVisibility(contact.VISIBLE);
        	title.setText("Contact Us");
        	
        	// The three region rows pass "India", "HongKong" or "UAE" as the "pos" extra to the
        	// same activity as the about rows, so the value alone distinguishes a region from an
        	// about entry.
        	final TextView ind = (TextView) findViewById(R.id.ind);
        	final TextView hk = (TextView) findViewById(R.id.hk);
        	final TextView uae = (TextView) findViewById(R.id.uae);
        	
        	// This intent is separate from the one in the about branch and is reused by the three
        	// region listeners in the same way: each click writes "pos" and the flags again before
        	// startActivity.
        	final Intent descIntent = new Intent(DetailPrivacyInfo.this, DescriptionActivity.class);
        	
        	ind.setOnClickListener(new OnClickListener() 
	    	{
				@Override
				public void onClick(View v) 
				{					
					descIntent.putExtra("pos", "India");
					descIntent.setFlags(333);
					startActivity(descIntent);
				}
	    	});
        	
        	hk.setOnClickListener(new OnClickListener() 
	    	{
				@Override
				public void onClick(View v) 
				{					
					descIntent.putExtra("pos", "HongKong");
					descIntent.setFlags(333);
					startActivity(descIntent);
				}
	    	});
        	
        	uae.setOnClickListener(new OnClickListener() 
	    	{
				@Override
				public void onClick(View v) 
				{					
					descIntent.putExtra("pos", "UAE");
					descIntent.setFlags(333);
					startActivity(descIntent);
				}
	    	});
        }
	}
}
