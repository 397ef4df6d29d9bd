// Stand-in for ksoap2's SoapSerializationEnvelope: writes a SOAP 1.1 envelope around the request element.
// With dotNet the properties take the request's namespace (the .NET document/literal form); values go out as
// plain element text, a null one as an empty element.
package org.ksoap2.serialization;

public class SoapSerializationEnvelope {
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public boolean dotNet;
    public boolean implicitTypes;
    public final int version;
    private boolean addAdornments = true;
    private SoapObject body;

    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    public void setAddAdornments(boolean addAdornments) {
        this.addAdornments = addAdornments;
    }

    public void setOutputSoapObject(Object soapObject) {
        body = (SoapObject) soapObject;
    }

    /**
     * version and implicitTypes are never read here, so the envelope is always SOAP 1.1 and has no
     * xsi:type attributes, unlike ksoap2.
     */
    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        xml.append('<').append(body.name).append(" xmlns=\"").append(escape(body.namespace)).append('"');
        if (addAdornments) {
            xml.append(" id=\"o0\" root=\"1\"");
        }
        xml.append('>');
        for (String[] property : body.properties) {
            xml.append('<').append(property[0]);
            if (!dotNet) {
                xml.append(" xmlns=\"\"");
            }
            if (property[1] == null) {
                xml.append("/>");
            } else {
                xml.append('>').append(escape(property[1])).append("</").append(property[0]).append('>');
            }
        }
        xml.append("</").append(body.name).append("></soap:Body></soap:Envelope>");
        return xml.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
