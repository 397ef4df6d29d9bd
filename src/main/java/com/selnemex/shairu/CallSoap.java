/*
 * Wraps operations of one SOAP web service in methods that each build a request, post it
 * synchronously and hand back the raw XML reply for the caller to parse. Every method follows the
 * same sequence: create a SoapObject named after the operation under the WTN namespace, add its
 * parameters, attach it to a SOAP 1.1 envelope set up for an ASP.NET service, and post it through
 * a fresh HttpTransportSE to SOAP_ADDRESS. It then wraps the captured response text in a
 * ByteArrayInputStream. Except for the login, registration, password recovery, country list and
 * error report calls, every request sends the session token as an ASP.NET session cookie, and most
 * also send it as a TokenNo parameter. Static helpers supply user-facing message strings, an alert
 * dialog, a no-internet toast, and device-name and IPv4 lookups. Each method builds its own
 * envelope and transport, so the calls share no state and can be made in any order the service
 * allows.
 */
package com.selnemex.shairu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class CallSoap {
	String token;
	/**
	 * Namespace given to every request element; it is also joined with each METHOD_NAME to form
	 * the SOAPAction passed to call. Renaming an operation therefore changes both the element name
	 * and the action string at once.
	 */
	public final String WTN="http://tempuri.org/";
	/**
	 * Single endpoint that every method posts to; each method builds a new transport on it rather
	 * than sharing one, so no connection or cookie state carries over between calls.
	 */
	public final String SOAP_ADDRESS="https://stones-service.example/ipad/sdipad.asmx";

	/**
	 * Sends the credentials together with device details and returns the raw login reply. No
	 * session cookie goes out, unlike the token-based calls further down. The regId argument
	 * travels under the Location parameter and appversion goes out as an int. Source, IpAddress
	 * and LoginMode are sent as empty strings, and DeviseType is fixed to ANDROID.
	 */
	public InputStream CheckLogin(String userName,String password,String uuid,int appversion,String regId) throws HttpResponseException, IOException,
	XmlPullParserException {
		// The operation name ends in New, so it differs from the Java method name; this string,
		// not the method name, must match what the service exposes.
		String METHOD_NAME = "CheckLoginNew";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		// 110 is the library's SOAP 1.1 version code (SoapEnvelope.VER11); every method in this
		// class uses the same version, so all requests share one envelope format.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		// dotNet makes the serializer write the request in the layout ASP.NET services read: the
		// namespace is placed on the operation element so the parameters underneath are matched by
		// name.
		envelope.dotNet = true;	  
		// implicitTypes leaves out xsi:type attributes on each parameter, so every value goes out
		// as plain element text. An int such as appversion is written as its decimal digits.
		envelope.implicitTypes = true;
		// Turning adornments off drops the id and root attributes the serializer would otherwise
		// add to elements, which keeps the body to plain named parameters.
		envelope.setAddAdornments(false);
		request.addProperty("UserName", userName);
		request.addProperty("Password", password);
		request.addProperty("Source", "");
		request.addProperty("IpAddress", "");
		request.addProperty("UDID", uuid);
		request.addProperty("LoginMode", "");
		request.addProperty("DeviseType", "ANDROID");
		// getDeviceName returns the upper-cased maker and model string built from the Build
		// fields, further down in this class.
		request.addProperty("DeviceName", getDeviceName());
		request.addProperty("AppVersion", appversion);
		request.addProperty("Location", regId);
		// The request must be bound to the envelope before call, because call serializes whatever
		// object the envelope holds as its outgoing body.
		envelope.setOutputSoapObject(request);
		// No timeout argument here, so the transport's default applies; the slower operations
		// below pass 120000 ms, which is two minutes.
		HttpTransportSE  androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		// debug must stay on: only then does the transport keep the raw reply text in
		// responseDump, which the following line reads. With it off, responseDump stays null and
		// getBytes would throw NullPointerException.
		androidHttpTransport.debug=true;
		// Blocks the calling thread until the reply arrives or the transport throws; on any
		// exception nothing below runs and no stream is returned to the caller.
		androidHttpTransport.call(WTN+METHOD_NAME, envelope);
		// Hands back the whole raw reply, SOAP envelope included, not the parsed body. getBytes
		// uses the platform default charset, which is UTF-8 on Android, so callers should read the
		// stream as UTF-8.
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	
		System.out.println(regId+" "+appversion);
		return tInputStream;
	}
	/**
	 * Posts only the user name with no session cookie and the transport's default timeout; the
	 * reply comes back unparsed, exactly like the login reply.
	 */
	public InputStream ForgotPassword(String userName) throws HttpResponseException, IOException,
	XmlPullParserException {
		String METHOD_NAME = "ForgotPassword";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("UserName", userName);
		envelope.setOutputSoapObject(request);
		HttpTransportSE  androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope);
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	
		return tInputStream;
	}
	/**
	 * Maps registrationDetails by position onto twenty named parameters. The array needs at least
	 * twenty entries, indices 0 to 19, or an ArrayIndexOutOfBoundsException is thrown before any
	 * network traffic. Entries past index 19 are ignored, and no session cookie is sent.
	 */
	public InputStream RegisterUser(String[] registrationDetails) throws HttpResponseException, IOException,
	XmlPullParserException {
		String METHOD_NAME = "RegisterUser";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		// The index order is the contract with callers: 0 user name, 1 password, 2 and 3 first and
		// last name, then 4 to 19 the company fields in exactly the order listed below.
		request.addProperty("UserName", registrationDetails[0]);
		request.addProperty("Password", registrationDetails[1]);
		request.addProperty("FirstName", registrationDetails[2]);
		request.addProperty("LastName", registrationDetails[3]);
		request.addProperty("CompanyName", registrationDetails[4]);
		request.addProperty("CompanyAddress", registrationDetails[5]);
		request.addProperty("CompanyAddress2", registrationDetails[6]);
		request.addProperty("CompanyAddress3", registrationDetails[7]);
		request.addProperty("CompCity", registrationDetails[8]);
		request.addProperty("CompZipCode", registrationDetails[9]);
		request.addProperty("CompState", registrationDetails[10]);
		request.addProperty("CompCountry", registrationDetails[11]);
		request.addProperty("CompMobile", registrationDetails[12]);
		request.addProperty("CompMobile2", registrationDetails[13]);
		request.addProperty("CompPhone", registrationDetails[14]);
		request.addProperty("CompPhone2", registrationDetails[15]);
		request.addProperty("CompFaxNo", registrationDetails[16]);
		request.addProperty("CompEmail", registrationDetails[17]);
		request.addProperty("RapnetID", registrationDetails[18]);
		request.addProperty("CompRegNo", registrationDetails[19]);
		// BirthDate is always sent empty, whatever the array holds.
		request.addProperty("BirthDate", "");
		envelope.setOutputSoapObject(request); 
		// Registration uses the two-minute timeout of 120000 ms rather than the default used by
		// login and password recovery.
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS,120000);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope);// Calls Web service
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	
	
	/**
	 * Fetches one page of order history between fromdate and todate. Both dates and pageNo pass
	 * through as strings with no parsing or formatting, so they reach the service exactly as the
	 * caller wrote them.
	 */
	public InputStream GetOrderHistory(String fromdate, String todate, String pageNo, String tokenNo) throws HttpResponseException, IOException,
	XmlPullParserException {
		String METHOD_NAME = "GetOrderHistory";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("FromDate", fromdate);
		request.addProperty("ToDate", todate);
		request.addProperty("PageNo", pageNo);
		request.addProperty("TokenNo", tokenNo);
		envelope.setOutputSoapObject(request); 
		// The session goes out as a cookie header named ASP.NET_SessionId holding tokenNo, with
		// the Path and HttpOnly parts copied verbatim into the header value. It carries the same
		// token as the TokenNo parameter; a null token would appear as the text null.
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+tokenNo+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		// This three-argument form of call adds the header list to the HTTP request; the
		// two-argument form used by login, registration and password recovery sends no extra
		// headers.
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	/**
	 * Looks up one order by orderNo. UserID is always sent empty, which leaves the token, as
	 * parameter and cookie, as the only thing identifying the user.
	 */
	public InputStream GetOrderDetail(String orderNo, String tokenNo) throws HttpResponseException, IOException,
	XmlPullParserException {
		String METHOD_NAME = "GetOrderDetail";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("OrderID", orderNo);
		request.addProperty("UserID", "");
		request.addProperty("TokenNo", tokenNo);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+tokenNo+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	/**
	 * Copies named search filters from searchdetails into the request under the same keys, adds
	 * pageNo, and posts with the two-minute timeout. A key missing from the map passes null to
	 * addProperty. Each lookup is by exact string, so keys must match the spellings used here,
	 * such as FormDisc beside FromCts, and UserCommments.
	 */
	public InputStream GetSearchDiamonds(HashMap<String, String> searchdetails,String pageNo) throws IOException,SocketTimeoutException, XmlPullParserException {

		String METHOD_NAME = "SearchDiamondsNew";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("StoneID", searchdetails.get("StoneID"));
		request.addProperty("CertiNo", searchdetails.get("CertiNo"));
		request.addProperty("Shape", searchdetails.get("Shape"));
		request.addProperty("Pointer", searchdetails.get("Pointer"));
		request.addProperty("Color", searchdetails.get("Color"));
		request.addProperty("Clarity", searchdetails.get("Clarity"));
		request.addProperty("Cut", searchdetails.get("Cut"));
		request.addProperty("Polish", searchdetails.get("Polish"));
		request.addProperty("Symm", searchdetails.get("Symm"));
		request.addProperty("Fls", searchdetails.get("Fls"));
		request.addProperty("Lab", searchdetails.get("Lab"));
		request.addProperty("Inclusion", searchdetails.get("Inclusion"));
		request.addProperty("Natts", searchdetails.get("Natts"));
		request.addProperty("Shade", searchdetails.get("Shade"));
		request.addProperty("FromCts", searchdetails.get("FromCts"));
		request.addProperty("ToCts", searchdetails.get("ToCts"));
		request.addProperty("FormDisc", searchdetails.get("FormDisc"));
		request.addProperty("ToDisc", searchdetails.get("ToDisc"));
		request.addProperty("FormPricePerCts", searchdetails.get("FormPricePerCts"));
		request.addProperty("ToPricePerCts", searchdetails.get("ToPricePerCts"));
		request.addProperty("FormNetAmt", searchdetails.get("FormNetAmt"));
		request.addProperty("ToNetAmt", searchdetails.get("ToNetAmt"));
		request.addProperty("FormDepth", searchdetails.get("FormDepth"));
		request.addProperty("ToDepth", searchdetails.get("ToDepth"));
		request.addProperty("FormLength", searchdetails.get("FormLength"));
		request.addProperty("ToLength", searchdetails.get("ToLength"));
		request.addProperty("FormWidth", searchdetails.get("FormWidth"));
		request.addProperty("ToWidth", searchdetails.get("ToWidth"));
		request.addProperty("FormDepthPer", searchdetails.get("FormDepthPer"));
		request.addProperty("ToDepthPer", searchdetails.get("ToDepthPer"));
		request.addProperty("FormTablePer", searchdetails.get("FormTablePer"));
		request.addProperty("ToTablePer", searchdetails.get("ToTablePer"));
		request.addProperty("HasImage", searchdetails.get("HasImage"));
		request.addProperty("HasHDMovie", searchdetails.get("HasHDMovie"));
		// CrownInclusion and CrownNatts are always sent empty, whatever the map contains.
		request.addProperty("CrownInclusion","");
		request.addProperty("CrownNatts","");
		request.addProperty("PageNo", pageNo);
		request.addProperty("UserCommments", searchdetails.get("UserCommments"));
		request.addProperty("Status", searchdetails.get("Status"));
		// The session token comes from the map's token entry rather than a separate argument, and
		// the same entry feeds the cookie below.
		request.addProperty("TokenNo", searchdetails.get("token"));
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		// If the map has no token entry, string concatenation puts the text null into the cookie
		// value.
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+searchdetails.get("token")+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS,120000 );
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	/**
	 * Sends the same filter keys as GetSearchDiamonds, read the same way from pSearchdetails, to
	 * PairSearchNew, but without CrownInclusion, CrownNatts, UserCommments and Status. It adds
	 * IsPromotion, Luster and Location as empty strings and StoneStatus from the map. The token
	 * again comes from the map's token entry.
	 */
	public InputStream GetPairSearch(HashMap<String, String> pSearchdetails, String pPageNo) throws IOException,SocketTimeoutException, XmlPullParserException {
		String METHOD_NAME = "PairSearchNew";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("StoneID", pSearchdetails.get("StoneID"));
		request.addProperty("CertiNo", pSearchdetails.get("CertiNo"));
		request.addProperty("Shape", pSearchdetails.get("Shape"));
		request.addProperty("Pointer", pSearchdetails.get("Pointer"));
		request.addProperty("Color", pSearchdetails.get("Color"));
		request.addProperty("Clarity", pSearchdetails.get("Clarity"));
		request.addProperty("Cut", pSearchdetails.get("Cut"));
		request.addProperty("Polish", pSearchdetails.get("Polish"));
		request.addProperty("Symm", pSearchdetails.get("Symm"));
		request.addProperty("Fls", pSearchdetails.get("Fls"));
		request.addProperty("Lab", pSearchdetails.get("Lab"));
		request.addProperty("Inclusion", pSearchdetails.get("Inclusion"));
		request.addProperty("Natts", pSearchdetails.get("Natts"));
		request.addProperty("Shade", pSearchdetails.get("Shade"));
		request.addProperty("FromCts", pSearchdetails.get("FromCts"));
		request.addProperty("ToCts", pSearchdetails.get("ToCts"));
		request.addProperty("FormDisc", pSearchdetails.get("FormDisc"));
		request.addProperty("ToDisc", pSearchdetails.get("ToDisc"));
		request.addProperty("FormPricePerCts", pSearchdetails.get("FormPricePerCts"));
		request.addProperty("ToPricePerCts", pSearchdetails.get("ToPricePerCts"));
		request.addProperty("FormNetAmt", pSearchdetails.get("FormNetAmt"));
		request.addProperty("ToNetAmt", pSearchdetails.get("ToNetAmt"));
		request.addProperty("FormDepth", pSearchdetails.get("FormDepth"));
		request.addProperty("ToDepth", pSearchdetails.get("ToDepth"));
		request.addProperty("FormLength", pSearchdetails.get("FormLength"));
		request.addProperty("ToLength", pSearchdetails.get("ToLength"));
		request.addProperty("FormWidth", pSearchdetails.get("FormWidth"));
		request.addProperty("ToWidth", pSearchdetails.get("ToWidth"));
		request.addProperty("FormDepthPer", pSearchdetails.get("FormDepthPer"));
		request.addProperty("ToDepthPer", pSearchdetails.get("ToDepthPer"));
		request.addProperty("FormTablePer", pSearchdetails.get("FormTablePer"));
		request.addProperty("ToTablePer", pSearchdetails.get("ToTablePer"));
		request.addProperty("HasImage", pSearchdetails.get("HasImage"));
		request.addProperty("HasHDMovie", pSearchdetails.get("HasHDMovie"));
		request.addProperty("IsPromotion", "");
		request.addProperty("Luster", "");
		request.addProperty("Location", "");
		// StoneStatus is read from the map here, while GetSearchDiamonds sends a key named Status
		// instead.
		request.addProperty("StoneStatus", pSearchdetails.get("StoneStatus"));
		request.addProperty("PageNo", pPageNo);
		request.addProperty("TokenNo", pSearchdetails.get("token"));
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+pSearchdetails.get("token")+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS,120000);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	/**
	 * Fetches one stone by stoneID with the default timeout; the id is passed through as given,
	 * with no check that it is non-empty.
	 */
	public InputStream GetDiamondDetail(String stoneID, String tokenNo) throws HttpResponseException, IOException,
	XmlPullParserException {
		String METHOD_NAME = "GetDiamondDetail";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("StoneID", stoneID);
		request.addProperty("TokenNo", tokenNo);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+tokenNo+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	/**
	 * Only the token is sent, so the cart is identified by the session alone; the call uses the
	 * default timeout.
	 */
	public InputStream ViewCart(String tokenNo) throws HttpResponseException, IOException,
	XmlPullParserException {
		String METHOD_NAME = "ViewCart";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("TokenNo", tokenNo);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+tokenNo+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	/**
	 * Pages through revised stock with the two-minute timeout. Parameters go out as PageNo then
	 * TokenNo, the reverse of the argument order, so swapping the two arguments at a call site
	 * would not be caught by the compiler.
	 */
	public InputStream GetReviseStock(String tokenNo,String pageNo) throws HttpResponseException, IOException,
	XmlPullParserException {
		String METHOD_NAME = "GetReviseStock";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("PageNo", pageNo);
		request.addProperty("TokenNo", tokenNo);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+tokenNo+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS,120000);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	/**
	 * Token-only request with the two-minute timeout; the reply is returned unparsed for the
	 * caller to read.
	 */
	public InputStream GetRecentSearch(String tokenNo) throws HttpResponseException, IOException,
	XmlPullParserException {
		String METHOD_NAME = "GetRecentSearch";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("TokenNo", tokenNo);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+tokenNo+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS,120000);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	/**
	 * Token-only request like GetRecentSearch, also with the two-minute timeout.
	 */
	public InputStream GetQuickSearch( String tokenNo) throws HttpResponseException, IOException,
	XmlPullParserException {
		String METHOD_NAME = "GetQuickSearch";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("TokenNo", tokenNo);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+tokenNo+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS,120000);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	
		return tInputStream;
	}

	/**
	 * Narrows a quick search by pointer, colour group and purity group with the two-minute
	 * timeout. The properties go out in Pointer, ColorGroup, PurityGroup order, while the
	 * arguments list colour and purity first, so the order of the Java arguments and the wire
	 * order differ.
	 */
	public InputStream GetSubQuickSearch(String pColorGroup, String pPurityGroup, String pPointer,String pTokenNo) throws HttpResponseException, IOException,
	XmlPullParserException {
		String METHOD_NAME = "GetSubQuickSearch";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("Pointer", pPointer);
		request.addProperty("ColorGroup", pColorGroup);
		request.addProperty("PurityGroup", pPurityGroup);
		request.addProperty("TokenNo", pTokenNo);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+pTokenNo+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS,120000);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	/**
	 * Token-only request with the default timeout.
	 */
	public InputStream TradeFair(String pToken) throws HttpResponseException, IOException,
	XmlPullParserException {
		String METHOD_NAME = "TradeFair";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("TokenNo", pToken);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+pToken+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);		
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	/**
	 * Adds one stone to the session's cart with the default timeout; RemoveFromCart below sends
	 * the identical pair of parameters to a different operation.
	 */
	public InputStream AddToCart(String stoneID, String tokenNo) throws HttpResponseException, IOException,
	XmlPullParserException {
		String METHOD_NAME = "AddToCart";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("StoneID", stoneID);
		request.addProperty("TokenNo", tokenNo);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+tokenNo+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	
	
		return tInputStream;
	}
	/**
	 * Mirror of AddToCart: same StoneID and TokenNo parameters and cookie, different operation
	 * name.
	 */
	public InputStream RemoveFromCart(String stoneID, String tokenNo) throws HttpResponseException, IOException,
	XmlPullParserException {
		String METHOD_NAME = "RemoveFromCart";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("StoneID", stoneID);
		request.addProperty("TokenNo", tokenNo);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+tokenNo+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	/**
	 * Sends stone id and comments to ConfirmOrder with the two-minute timeout; the comments string
	 * is passed through unchanged, so an empty string goes out as an empty element.
	 */
	public InputStream ConfirmOrder(String pStoneID, String pComments, String pToken) throws HttpResponseException, IOException,
	XmlPullParserException {
		String METHOD_NAME = "ConfirmOrder";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("StoneID", pStoneID);
		request.addProperty("Comments", pComments);
		request.addProperty("TokenNo", pToken);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+pToken+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS,120000);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);

		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	/**
	 * Identical in parameters, cookie and timeout to ConfirmOrder; only the operation name
	 * differs, so the two must not be confused at call sites.
	 */
	public InputStream ConfirmPurchase(String pStoneID, String pComments, String pToken) throws HttpResponseException, IOException,
	XmlPullParserException {
		String METHOD_NAME = "ConfirmPurchase";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("StoneID", pStoneID);
		request.addProperty("Comments", pComments);
		request.addProperty("TokenNo", pToken);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+pToken+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS,120000);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	/**
	 * The stone ids arrive as one pre-joined string sent as StoneID; no splitting or validation
	 * happens here, and ToAddress is the recipient text exactly as given. Uses the two-minute
	 * timeout.
	 */
	public InputStream SendMail(String pStoneIdArray, String pTo, String pComments, String pToken) throws HttpResponseException, IOException,
	XmlPullParserException {
		String METHOD_NAME = "SendMail";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("StoneID", pStoneIdArray);
		request.addProperty("ToAddress", pTo);
		request.addProperty("Comments", pComments);
		request.addProperty("TokenNo", pToken);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+pToken+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS,120000);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	/**
	 * Sends no parameters at all: the request element is empty and the token travels only in the
	 * session cookie, so without a valid cookie the service has nothing to identify the session.
	 */
	public InputStream GetPointerList( String pToken) throws HttpResponseException, IOException,
	XmlPullParserException {
		String METHOD_NAME = "GetPointerList";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+pToken+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	/**
	 * Combines a list of selections with pointer and page into one final quick-search request,
	 * posted with the two-minute timeout.
	 */
	public InputStream GetFinalQuickSearch(ArrayList<String>stones,String pPointer, String pToken, String pPageNo) throws HttpResponseException, IOException,
	XmlPullParserException {
		// Flattens the list into a comma separated value without brackets or spaces
		String tProperty = stones.toString().replace("[", "").replace("]", "");
		// Removing every space also removes spaces inside elements: a list of "a b" and "c" prints
		// as "[a b, c]", becomes "a b, c" after bracket removal and ends as "ab,c". An empty list
		// yields an empty string, and any bracket inside an element is removed too.
		tProperty = tProperty.replace(" ", "").trim();
		
		String METHOD_NAME = "GetFinalQuickSearch";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		// The envelope is bound before the properties are added; they still go out because the
		// envelope keeps the same request object and only serializes it when call runs.
		envelope.setOutputSoapObject(request); 
		request.addProperty("Pointer", pPointer); 
		request.addProperty("ShapeColorPurity", tProperty); 
		request.addProperty("PageNo", pPageNo); 
		request.addProperty("TokenNo", pToken);
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+pToken+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS,120000);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
	
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	/**
	 * Needs no session: no parameters, no cookie, the two-argument call, and the two-minute
	 * timeout. It can therefore be called before login, for example while filling the registration
	 * form.
	 */
	public InputStream GetCountryList( ) throws HttpResponseException, IOException,
	XmlPullParserException {
		String METHOD_NAME = "GetCountryList";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		envelope.setOutputSoapObject(request); 
		
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS,120000);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope);
	
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	/**
	 * Sends a pre-joined stone id string to CheckStoneForHold with the default timeout; the string
	 * is passed through without splitting.
	 */
	public InputStream CheckStoneForHold( String pStoneIdArray , String pToken) throws HttpResponseException, IOException, XmlPullParserException {

		String METHOD_NAME = "CheckStoneForHold";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("StoneID", pStoneIdArray);
		request.addProperty("TokenNo", pToken);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+pToken+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	
	/**
	 * pPartyName goes out as CustomerName; AddToHold below sends the same three parameters to a
	 * different operation, both with the default timeout.
	 */
	public InputStream AddToRelease( String pStoneID , String pPartyName , String pToken) throws HttpResponseException, IOException, XmlPullParserException {

		String METHOD_NAME = "AddToRelease";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("StoneID", pStoneID);
		request.addProperty("CustomerName", pPartyName);
		request.addProperty("TokenNo", pToken);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+pToken+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	
	/**
	 * Same parameters and cookie as AddToRelease, posted to the AddToHold operation.
	 */
	public InputStream AddToHold( String pStoneID , String pPartyName , String pToken) throws HttpResponseException, IOException, XmlPullParserException {

		String METHOD_NAME = "AddToHold";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("StoneID", pStoneID);
		request.addProperty("CustomerName", pPartyName);
		request.addProperty("TokenNo", pToken);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+pToken+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	
	/**
	 * Like GetPointerList, an empty request body; the session cookie alone identifies the caller.
	 */
	public InputStream GetHoldPartyList( String pToken) throws HttpResponseException, IOException, XmlPullParserException {

		String METHOD_NAME = "GetHoldPartyList";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+pToken+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	/**
	 * Same shape as GetHoldPartyList, no parameters and cookie only, sent to GetPartyList.
	 */
	public InputStream GetPartyList( String pToken) throws HttpResponseException, IOException, XmlPullParserException {

		String METHOD_NAME = "GetPartyList";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+pToken+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	
	/**
	 * pHoldName goes out as CustomerName, the same parameter name that AddToHold and AddToRelease
	 * fill from pPartyName.
	 */
	public InputStream ViewHoldStock( String pHoldName , String pToken) throws HttpResponseException, IOException, XmlPullParserException {

		String METHOD_NAME = "ViewHoldStock";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("CustomerName", pHoldName);
		request.addProperty("TokenNo", pToken);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+pToken+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	/**
	 * pListType selects which list the service returns; the value is passed through unchecked, so
	 * an unknown type is left for the service to reject.
	 */
	public InputStream GetListValue( String pListType , String pToken) throws HttpResponseException, IOException, XmlPullParserException {

		String METHOD_NAME = "GetListValue";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("ListType", pListType);
		request.addProperty("TokenNo", pToken);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+pToken+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	
	/**
	 * Each filter argument is a single string sent as-is; any joining of several companies,
	 * countries, users or device types into one string is the caller's job.
	 */
	public InputStream GetNotificationUserDetail(String pCompanyList, String pCountryList, String pUserList, String pDeviceTypeList, String pToken) throws HttpResponseException, IOException,
	XmlPullParserException {
		
		String METHOD_NAME = "GetNotificationUserDetail";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("CompanyList", pCompanyList);
		request.addProperty("CountryList", pCountryList);
		request.addProperty("UserList", pUserList);
		request.addProperty("DeviceTypeList", pDeviceTypeList);
		request.addProperty("TokenNo", pToken);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+pToken+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	
	
	/**
	 * pNotificationDetail goes out as NotificationText and pDevice as DeviceTypeList, alongside
	 * the user list and token; the default timeout applies.
	 */
	public InputStream PublishNotification( String pUserList, String pNotificationDetail, String pDevice, String pToken) throws HttpResponseException, IOException, XmlPullParserException {
		
		String METHOD_NAME = "PublishNotification";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("UserList", pUserList);
		request.addProperty("NotificationText", pNotificationDetail);
		request.addProperty("DeviceTypeList", pDevice);
		request.addProperty("TokenNo", pToken);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+pToken+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	/**
	 * Token-only request with the default timeout.
	 */
	public InputStream GetNewsDetail(String pToken) throws IOException,SocketTimeoutException, XmlPullParserException {
		String METHOD_NAME = "GetNewsDetail";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("TokenNo", pToken);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+pToken+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
	
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	
	/**
	 * Copies employee fields from empDetails by exact key, with a missing key passing null. HKID
	 * is always sent empty. Unlike the search methods, the token comes from its own argument
	 * rather than from the map.
	 */
	public InputStream UpdateUserEmpDetail(HashMap<String, String> empDetails,String tokenNo) throws HttpResponseException, IOException,XmlPullParserException {
		String METHOD_NAME = "UpdateUserEmpDetail";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("UserID", empDetails.get("UserID"));
		request.addProperty("UserType", empDetails.get("UserType"));
		request.addProperty("FirstName", empDetails.get("FirstName"));
		request.addProperty("LastName", empDetails.get("LastName"));
		request.addProperty("OtherName", empDetails.get("OtherName"));
		request.addProperty("IsActive", empDetails.get("IsActive"));
		request.addProperty("Address", empDetails.get("Address"));
		request.addProperty("Address2", empDetails.get("Address2"));
		request.addProperty("Address3", empDetails.get("Address3"));
		request.addProperty("City", empDetails.get("City"));
		request.addProperty("ZipCode", empDetails.get("ZipCode"));
		request.addProperty("State", empDetails.get("State"));
		request.addProperty("Country", empDetails.get("Country"));
		request.addProperty("Mobile", empDetails.get("Mobile"));
		request.addProperty("Phone", empDetails.get("Phone"));
		request.addProperty("BussEmail", empDetails.get("BussEmail"));
		request.addProperty("PersonalEmail", empDetails.get("PersonalEmail"));
		request.addProperty("PassportNo", empDetails.get("PassportNo"));
		request.addProperty("HKID", "");
		request.addProperty("TokenNo", tokenNo);

		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+tokenNo+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	/**
	 * Same map-driven pattern for customer accounts, with the token from its own argument. Both
	 * PrevIsActive and IsActive are read from the map, and the five fields from sSnNo to
	 * PassportId are always sent empty.
	 */
	public InputStream UpdateUserCustDetail(HashMap<String, String> userDetails, String tokenNo) throws HttpResponseException, IOException,XmlPullParserException {
		String METHOD_NAME = "UpdateUserCustDetail";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("UserID", userDetails.get("UserID"));
		request.addProperty("UserName", userDetails.get("UserName"));
		request.addProperty("FirstName", userDetails.get("FirstName"));
		request.addProperty("LastName", userDetails.get("LastName"));
		request.addProperty("PrevIsActive", userDetails.get("PrevIsActive"));
		request.addProperty("IsActive", userDetails.get("IsActive"));
		request.addProperty("Suspended", userDetails.get("Suspended"));
		request.addProperty("IsCompanyUser", userDetails.get("IsCompanyUser"));
		request.addProperty("EmpID1", userDetails.get("EmpID1"));
		request.addProperty("EmpID2", userDetails.get("EmpID2"));
		request.addProperty("CompanyName", userDetails.get("CompanyName"));
		request.addProperty("CompanyAddress", userDetails.get("CompanyAddress"));
		request.addProperty("CompanyAddress2", userDetails.get("CompanyAddress2"));
		request.addProperty("CompanyAddress3", userDetails.get("CompanyAddress3"));
		request.addProperty("CompCity", userDetails.get("CompCity"));
		request.addProperty("CompZipCode", userDetails.get("CompZipCode"));
		request.addProperty("CompState", userDetails.get("CompState"));
		request.addProperty("CompCountry", userDetails.get("CompCountry"));
		request.addProperty("CompMobile", userDetails.get("CompMobile"));
		request.addProperty("CompMobile2", userDetails.get("CompMobile2"));
		request.addProperty("CompPhone", userDetails.get("CompPhone"));
		request.addProperty("CompPhone2", userDetails.get("CompPhone2"));
		request.addProperty("CompFaxNo", userDetails.get("CompFaxNo"));
		request.addProperty("CompEmail", userDetails.get("CompEmail"));
		request.addProperty("RapnetID", userDetails.get("RapnetID"));
		request.addProperty("CompRegNo", userDetails.get("CompRegNo"));
		request.addProperty("sSnNo", "");
		request.addProperty("DtFirstSale", "");
		request.addProperty("BankMktRef", "");
		request.addProperty("IncomeTaxNo", "");
		request.addProperty("PassportId", "");
		request.addProperty("TokenNo", tokenNo);		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+tokenNo+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	/**
	 * Argument names do not line up with parameter names: pPartyType fills CompanyName, pParty
	 * fills UserName, pCountry fills CountryName and pEmployee fills UserFullName. pAssitBy goes
	 * out under the lower-case name assistby. Uses the two-minute timeout.
	 */
	public InputStream GetUserList(String pPartyType, String pParty, String pCountry, String pEmployee, String pUserType, String pUserStatus, String pPageNo, String pAssitBy, String pToken) throws HttpResponseException, IOException,
	XmlPullParserException {
		String METHOD_NAME = "GetUserList";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("CompanyName", pPartyType);
		request.addProperty("CountryName", pCountry);
		request.addProperty("UserName", pParty);
		request.addProperty("UserFullName", pEmployee);
		request.addProperty("UserType", pUserType);
		request.addProperty("UserStatus", pUserStatus);
		request.addProperty("PageNo", pPageNo);
		request.addProperty("assistby", pAssitBy);
		request.addProperty("TokenNo", pToken);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+pToken+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS,120000);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	/**
	 * Sends the new password with the session token; no user name goes out, so the user is
	 * identified by the session alone.
	 */
	public InputStream UpdateUserPassword(String pPassword, String pToken) throws IOException, SocketTimeoutException, XmlPullParserException {

		String METHOD_NAME = "UpdateUserPassword";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("Password", pPassword);
		request.addProperty("TokenNo", pToken);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+pToken+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	
	
		return tInputStream;
	}
	/**
	 * Reads a smaller filter set than GetSearchDiamonds from the map and sends the page as Page
	 * rather than PageNo. It always sets IsSumm to Y and takes the token from the map's token
	 * entry, posting with the default timeout.
	 */
	public InputStream upcomingStock(HashMap<String, String> searchdetails,String pageno) throws IOException,SocketTimeoutException, XmlPullParserException {
		String METHOD_NAME = "upcomingStock";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("Shape", searchdetails.get("Shape"));
		request.addProperty("Color", searchdetails.get("Color"));
		request.addProperty("Clarity", searchdetails.get("Clarity"));
		request.addProperty("Cut", searchdetails.get("Cut"));
		request.addProperty("Polish", searchdetails.get("Polish"));
		request.addProperty("Symm", searchdetails.get("Symm"));
		request.addProperty("Fls", searchdetails.get("Fls"));
		request.addProperty("Lab", searchdetails.get("Lab"));
		request.addProperty("FromCts", searchdetails.get("FromCts"));
		request.addProperty("ToCts", searchdetails.get("ToCts"));
		request.addProperty("Pointer", searchdetails.get("Pointer"));
		request.addProperty("StoneID", searchdetails.get("StoneID"));
		request.addProperty("CertiNo", searchdetails.get("CertiNo"));
		request.addProperty("Page", pageno);
		request.addProperty("IsSumm", "Y");
		request.addProperty("TokenNo", searchdetails.get("token"));
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+searchdetails.get("token")+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	

		return tInputStream;
	}
	/**
	 * Sends every filter field of the upcoming-stock request as an empty string, so only the stone
	 * id string, recipient address, comments and token carry data. Uses the two-minute timeout.
	 */
	public InputStream SendUpcomingStockMail(String pStoneIdArray, String pToAddress, String pComments, String pToken) throws IOException, SocketTimeoutException, XmlPullParserException {
		String METHOD_NAME = "SendUpcomingStockMail";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("Shape", "");
		request.addProperty("Color", "");
		request.addProperty("Clarity", "");
		request.addProperty("Cut", "");
		request.addProperty("Polish", "");
		request.addProperty("Symm", "");
		request.addProperty("Fls", "");
		request.addProperty("Lab", "");
		request.addProperty("FromCts", "");
		request.addProperty("ToCts", "");
		request.addProperty("Pointer", "");
		request.addProperty("CertiNo", "");
		request.addProperty("UserID", "");
		request.addProperty("Page", "");
		request.addProperty("StoneID", pStoneIdArray);
		request.addProperty("ToAddress", pToAddress);
		request.addProperty("Comments", pComments);
		request.addProperty("TokenNo", pToken);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+pToken+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS,120000);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	
		return tInputStream;
	}
	/**
	 * Sends the full filter set read from mailDetails, the same keys as GetSearchDiamonds but
	 * without PageNo and Status, plus a recipient and comments, to SendAllStockMailNew. The token
	 * comes from the map's token entry and the two-minute timeout applies.
	 */
	public InputStream SendAllStockMail(HashMap<String, String> mailDetails,String pToAddress, String pComments) throws IOException,SocketTimeoutException, XmlPullParserException {
		String METHOD_NAME = "SendAllStockMailNew";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("StoneID", mailDetails.get("StoneID"));
		request.addProperty("CertiNo", mailDetails.get("CertiNo"));
		request.addProperty("Shape", mailDetails.get("Shape"));
		request.addProperty("Pointer", mailDetails.get("Pointer"));
		request.addProperty("Color", mailDetails.get("Color"));
		request.addProperty("Clarity", mailDetails.get("Clarity"));
		request.addProperty("Cut", mailDetails.get("Cut"));
		request.addProperty("Polish", mailDetails.get("Polish"));
		request.addProperty("Symm", mailDetails.get("Symm"));
		request.addProperty("Fls", mailDetails.get("Fls"));
		request.addProperty("Lab", mailDetails.get("Lab"));
		request.addProperty("Inclusion", mailDetails.get("Inclusion"));
		request.addProperty("Natts", mailDetails.get("Natts"));
		request.addProperty("Shade", mailDetails.get("Shade"));
		request.addProperty("FromCts", mailDetails.get("FromCts"));
		request.addProperty("ToCts", mailDetails.get("ToCts"));
		request.addProperty("FormDisc", mailDetails.get("FormDisc"));
		request.addProperty("ToDisc", mailDetails.get("ToDisc"));
		request.addProperty("FormPricePerCts", mailDetails.get("FormPricePerCts"));
		request.addProperty("ToPricePerCts", mailDetails.get("ToPricePerCts"));
		request.addProperty("FormNetAmt", mailDetails.get("FormNetAmt"));
		request.addProperty("ToNetAmt", mailDetails.get("ToNetAmt"));
		request.addProperty("FormDepth", mailDetails.get("FormDepth"));
		request.addProperty("ToDepth", mailDetails.get("ToDepth"));
		request.addProperty("FormLength", mailDetails.get("FormLength"));
		request.addProperty("ToLength", mailDetails.get("ToLength"));
		request.addProperty("FormWidth", mailDetails.get("FormWidth"));
		request.addProperty("ToWidth", mailDetails.get("ToWidth"));
		request.addProperty("FormDepthPer", mailDetails.get("FormDepthPer"));
		request.addProperty("ToDepthPer", mailDetails.get("ToDepthPer"));
		request.addProperty("FormTablePer", mailDetails.get("FormTablePer"));
		request.addProperty("ToTablePer", mailDetails.get("ToTablePer"));
		request.addProperty("HasImage", mailDetails.get("HasImage"));
		request.addProperty("HasHDMovie", mailDetails.get("HasHDMovie"));
		request.addProperty("CrownInclusion","");
		request.addProperty("CrownNatts","");
		request.addProperty("UserCommments", mailDetails.get("UserCommments"));
		request.addProperty("ToAddress", pToAddress);
		request.addProperty("Comments", pComments);
		request.addProperty("TokenNo", mailDetails.get("token"));
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+mailDetails.get("token")+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS, 120000);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	
		return tInputStream;
	}
	/**
	 * pPacketNo goes out as ReferenceNo and pCertificate as CertiNo, both exactly as given; the
	 * default timeout applies.
	 */
	public InputStream PacketTrace(String pPacketNo, String pCertificate, String pToken) throws IOException,SocketTimeoutException, XmlPullParserException {
		String METHOD_NAME = "PacketTrace";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("ReferenceNo", pPacketNo);
		request.addProperty("CertiNo", pCertificate);
		request.addProperty("TokenNo", pToken);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+pToken+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	
		return tInputStream;
	}
	/**
	 * The operation string is CalenderSelect, spelled differently from this method, and that
	 * string is what must match the service. Most calendar fields go out empty. The int pMonth is
	 * sent under the name year while month itself stays empty, and DeviseType is blank.
	 */
	public InputStream CalendarSelect(int pMonth, String pUserId, String pToken) throws IOException,SocketTimeoutException, XmlPullParserException {
		String METHOD_NAME = "CalenderSelect";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("id", "");
		request.addProperty("EventName", "");
		request.addProperty("StartDate", "");
		request.addProperty("EndDate", "");
		request.addProperty("Date", "");
		request.addProperty("ParticularDate", "");
		request.addProperty("month", "");
		request.addProperty("year", pMonth);
		request.addProperty("Description", "");
		request.addProperty("Image", "");
		request.addProperty("DeviseType", "");
		request.addProperty("UserId", pUserId);
		request.addProperty("TokenNo", pToken);
		envelope.setOutputSoapObject(request); 
		ArrayList<HeaderProperty> headerPropertyArrayList=new  ArrayList<HeaderProperty>();
		headerPropertyArrayList.add(new HeaderProperty("cookie", "ASP.NET_SessionId="+pToken+";Path=/;HttpOnly"));
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS,120000);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope,headerPropertyArrayList);
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	
		return tInputStream;
	}
	/**
	 * Reports an error without a session: no cookie and the default timeout. The third argument is
	 * sent as UserName and DeviceType is fixed to ANDROID.
	 */
	public InputStream EmailError(String message,String stackTrace,String ipaddress)throws IOException,SocketTimeoutException, XmlPullParserException
	{
		String METHOD_NAME = "EmailError";
		SoapObject request = new SoapObject(WTN, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;	  
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		request.addProperty("Message", message);
		request.addProperty("StackTrace", stackTrace);
		request.addProperty("UserName", ipaddress);
		request.addProperty("DeviceType", "ANDROID");
		envelope.setOutputSoapObject(request); 
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		androidHttpTransport.debug=true;
		androidHttpTransport.call(WTN+METHOD_NAME, envelope);
		ByteArrayInputStream tInputStream = new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes());	
		System.out.println(androidHttpTransport.responseDump);
		return tInputStream;
	}
	/********************** Error Report via mail starts here **********************/
	
	public static void SendErrorMail(Context context, String errMsg, String stackTrace, String userName){
		// The report runs on the calling thread; any exception from it, including a network
		// failure, is caught and dropped so the navigation below still runs.
		try{	
			new CallSoap().EmailError(errMsg, stackTrace, userName);
		}
		catch(Exception exception){
		}
		// Starts LoginActivity after every report attempt, whether or not the report reached the
		// service.
		context.startActivity(new Intent(context, LoginActivity.class));
	}
	
	    /**
	     * Fixed user-facing texts for callers and the static helpers below; DisplayNoInternet
	     * shows NoInternet as a toast.
	     */
	    public static final String NoList = "List Not Available";
        public static final String NoRecord = "No Records Found";
        public static final String NoResult = "Your Search Result has 0 Stones.\nPlease Search Again More Precisely";
        public static final String NoImage = "Sorry...Image not available";
        public static final String NoVideo = "Sorry...Movie not available";
        public static final String NoCertificate = "Sorry...Certificate not available";
        public static final String NoInternet = "Internet is not available";
        public static final String ConnectionTmeout = "Could Not Connect To Server.\nPlease Try Again Later.";
        public static final String RequestTimeout = "Request Timeout.\nPlease Try Again Later.";
        public static final String SkypeInstall = "Please make sure you have skype installed.";
        public static final String Progress = "Please wait...";
        public static final String AlertTitle = "Stone Catalog";
        
        /**
         * Shows message in the simplealert layout with a single OK button as the only way to close
         * the dialog.
         */
        static void DisplayAlert(final Context context,String message){
        	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    		LayoutInflater inflater = LayoutInflater.from(context);
    		// Inflated with a null parent because the dialog, not a view group in the layout,
    		// becomes the owner of this view.
    		final View alertview = inflater.inflate(R.layout.simplealert, null);
    		TextView title = (TextView) alertview.findViewById(R.id.alert_message);
    		Button button = (Button) alertview.findViewById(R.id.alert_ok);
    		title.setText(message);
    		// The dialog is created before the button listener is attached because the listener
    		// needs this instance to dismiss it; it is final so the anonymous class can capture
    		// it.
    		final AlertDialog alert = builder.create();
    		// Not cancelable, so the back key and touches outside do not close it; only the OK
    		// button does.
    		alert.setCancelable(false);
    		// setView on the created dialog has to come before show, since the dialog installs its
    		// content when it is first shown.
    		alert.setView(alertview);
    		button.setOnClickListener(new View.OnClickListener() {
    		    @Override
    		    public void onClick(View v) {
    		    	alert.dismiss();
    		     }
    		});
    		alert.show();
        }
        
        /**
         * Short toast with the NoInternet text; it needs no layout and closes on its own.
         */
        static void DisplayNoInternet(Context context){
        	Toast.makeText(context, NoInternet, Toast.LENGTH_SHORT).show();
        }
			
	/**
	 * Builds an upper-case device label from Build fields. With manufacturer "maker" and model
	 * "Z1" the result is "MAKER Z1"; with model "makerZ1" the model alone is used, giving
	 * "MAKERZ1", so the maker is never repeated.
	 */
	static String getDeviceName() {
	  String manufacturer = Build.MANUFACTURER;
	  String model = Build.MODEL;
	  // The check is case-sensitive: manufacturer "maker" with model "Maker Z1" does not match and
	  // yields "MAKER MAKER Z1".
	  if (model.startsWith(manufacturer)) {
	    return model.toUpperCase();
	  } else {
	    return (manufacturer + " " + model).toUpperCase();
	  }
	}
	
	/**
	 * Scans network interfaces in enumeration order and returns the first non-loopback IPv4
	 * address as dotted text, skipping every IPv6 address. It returns an empty string if none is
	 * found or if listing the interfaces throws SocketException.
	 */
	public static String getIpAddress() {
	    String ip = "";
	    try {
	        Enumeration<NetworkInterface> enumNetworkInterfaces = NetworkInterface
	                .getNetworkInterfaces();
	        while (enumNetworkInterfaces.hasMoreElements()) {
	            NetworkInterface networkInterface = enumNetworkInterfaces
	                    .nextElement();
	            Enumeration<InetAddress> enumInetAddress = networkInterface
	                    .getInetAddresses();
	            while (enumInetAddress.hasMoreElements()) {
	                InetAddress inetAddress = enumInetAddress.nextElement();

	                if (inetAddress.isLoopbackAddress()) {
	                    continue;
	                }
	                // Only IPv4 counts; returning here ends both loops at the first match, so
	                // later interfaces are never examined.
	                if (inetAddress instanceof Inet4Address) {
	                    ip = inetAddress.getHostAddress();
	                    return ip;
	                }
	            }
	        }

	    } catch (SocketException e) {
	        e.printStackTrace();

	    }
	    // Reached only when no match was found or the listing failed, so ip is still the empty
	    // string it started as.
	    return ip;
	}
}
