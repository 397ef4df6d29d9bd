// Stand-in server (for the trading house's SOAP service): one SOAP operation of the stand-in.
package standin;

import java.util.Map;

/** Gets the request's child elements (name -> text, in order) and returns the XML that goes inside <OpResult>. */
public interface SoapOp {
    String answer(Map<String, String> request) throws Exception;
}
