// Stand-in for ksoap2's HttpTransportSE: POSTs a SOAP 1.1 envelope to the service URL with the SOAPAction and
// extra headers given, keeps the reply text in responseDump and checks that it is well-formed XML.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParserException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

public class HttpTransportSE {
    public boolean debug;
    public String requestDump;
    public String responseDump;
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        call(soapAction, envelope, null);
    }

    /**
     * This always returns null, where ksoap2 returns the reply's HTTP headers. The reply is only
     * checked to be well-formed, not parsed into the envelope as ksoap2 does.
     */
    public List<HeaderProperty> call(String soapAction, SoapSerializationEnvelope envelope, List<HeaderProperty> headers)
            throws IOException, XmlPullParserException {
        byte[] request = envelope.toXml().getBytes(StandardCharsets.UTF_8);
        requestDump = debug ? new String(request, StandardCharsets.UTF_8) : null;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        // These are SOAP 1.1 headers whatever the envelope's version, unlike ksoap2, which sends
        // application/soap+xml for SOAP 1.2.
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        if (headers != null) {
            for (HeaderProperty header : headers) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        connection.setFixedLengthStreamingMode(request.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request);
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(reply);
            }
        }
        String text = reply.toString(StandardCharsets.UTF_8);
        responseDump = debug ? text : null;
        if (status != HttpURLConnection.HTTP_OK) {
            throw new HttpResponseException("HTTP request failed, HTTP status: " + status, status);
        }
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(text)), new DefaultHandler());
        } catch (SAXException | ParserConfigurationException e) {
            throw new XmlPullParserException(e.getMessage());
        }
        return null;
    }
}
