// Stand-in server (for the trading house's form and calculator web services): one form or GET endpoint.
package standin;

import java.util.Map;

/** Gets the form / query fields; returns the reply body (XML if it starts with '<', else JSON). */
public interface FormOp {
    String answer(Map<String, String> form) throws Exception;
}
