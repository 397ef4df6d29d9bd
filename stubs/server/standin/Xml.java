// Stand-in server (for the trading house's services): small helpers that write reply XML.
package standin;

import java.util.Map;

public final class Xml {
    private Xml() {
    }

    /** Escapes & < > and ". */
    public static String esc(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** <tag>escaped text</tag> */
    public static String el(String tag, Object text) {
        return "<" + tag + ">" + esc(text == null ? "" : String.valueOf(text)) + "</" + tag + ">";
    }

    /** <tag><col>..</col>..</tag> with the named columns, or all fields when none are named. */
    public static String row(String tag, Map<String, String> fields, String... columns) {
        StringBuilder xml = new StringBuilder("<").append(tag).append('>');
        if (columns.length == 0) {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                xml.append(el(field.getKey(), field.getValue()));
            }
        } else {
            for (String column : columns) {
                xml.append(el(column, fields.get(column)));
            }
        }
        return xml.append("</").append(tag).append('>').toString();
    }
}
