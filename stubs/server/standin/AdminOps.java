// Stand-in server (for the trading house's SOAP service, its jewels form service and its price calculator): holds and
// releases for parties, notifications to users' devices, packet trace, calendar events, trade fairs, the publish screen's
// list endpoints and the price calculator. Data: parties, holds, devices, packets, events, fairs, calcprices,
// notifications (.tsv); holds, packet movements and sent notifications change in memory only.
package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class AdminOps {
    private AdminOps() {
    }

    static void register(Store store) {
        OrderOps.put(store, "GetPartyList", (user, request) -> rows(store.table("parties"), "Table"));
        OrderOps.put(store, "CheckStoneForHold", (user, request) -> {
            StringBuilder xml = new StringBuilder();
            for (String id : OrderOps.ids(request.get("StoneID"))) {
                Map<String, String> stone = store.stone(id);
                Map<String, String> hold = stone == null ? null : hold(store, stone.get("stone_ref_no"), null);
                xml.append("<Table>").append(Xml.el("Ref_No", stone == null ? id : stone.get("stone_ref_no")))
                        .append(Xml.el("Status", stone == null ? "UNIDENTIFIED" : stone.get("status")))
                        .append(hold == null ? "" : Xml.el("Party_Name", hold.get("Party_Name"))).append("</Table>"); // not held: left out (null)
            }
            return xml.toString();
        });
        OrderOps.put(store, "AddToHold", (user, request) -> {
            String party = party(store, request.get("CustomerName"));
            if (party == null) {
                return Xml.el("Message", "Unknown customer " + request.get("CustomerName") + ".");
            }
            List<String> held = new ArrayList<String>(), refused = new ArrayList<String>();
            for (String id : OrderOps.ids(request.get("StoneID"))) {
                Map<String, String> stone = store.stone(id);
                if (stone == null || !stone.get("status").equals("AVAILABLE")) {
                    refused.add(id + " (" + (stone == null ? "not found" : stone.get("status")) + ")");
                    continue;
                }
                Map<String, String> hold = new LinkedHashMap<String, String>();
                hold.put("stone_ref_no", stone.get("stone_ref_no"));
                hold.put("Party_Name", party);
                store.table("holds").add(hold);
                stone.put("status", "HOLD");
                move(store, stone, "HOLD", party);
                held.add(stone.get("stone_ref_no"));
            }
            return Xml.el("Message", held.size() + " stone(s) put on hold for " + party + "." + OrderOps.list(" Refused: ", refused));
        });
        OrderOps.put(store, "GetHoldPartyList", (user, request) -> {
            Set<String> parties = new LinkedHashSet<String>();
            for (Map<String, String> hold : store.table("holds")) {
                parties.add(hold.get("Party_Name"));
            }
            StringBuilder xml = new StringBuilder();
            for (String party : parties) {
                xml.append("<Table>").append(Xml.el("Party_Name", party)).append("</Table>");
            }
            return xml.toString();
        });
        OrderOps.put(store, "ViewHoldStock", (user, request) -> {
            StringBuilder xml = new StringBuilder();
            for (Map<String, String> hold : store.table("holds")) {
                if (hold.get("Party_Name").equalsIgnoreCase(String.valueOf(request.get("CustomerName")).trim())) {
                    xml.append("<Table>").append(Xml.el("sRefNo", hold.get("stone_ref_no")))
                            .append(Xml.el("sCertiNo", store.stone(hold.get("stone_ref_no")).get("certi_no"))).append("</Table>");
                }
            }
            return xml.toString();
        });
        OrderOps.put(store, "AddToRelease", (user, request) -> {
            List<String> released = new ArrayList<String>(), notHeld = new ArrayList<String>();
            for (String id : OrderOps.ids(request.get("StoneID"))) {
                Map<String, String> hold = hold(store, id, request.get("CustomerName"));
                if (hold == null) {
                    notHeld.add(id);
                    continue;
                }
                store.table("holds").remove(hold);
                Map<String, String> stone = store.stone(id);
                stone.put("status", "AVAILABLE");
                move(store, stone, "RELEASE", hold.get("Party_Name"));
                released.add(hold.get("stone_ref_no"));
            }
            return Xml.el("Message", released.size() + " stone(s) released." + OrderOps.list(" Not on hold for "
                    + request.get("CustomerName") + ": ", notHeld));
        });
        OrderOps.put(store, "GetNotificationUserDetail", (user, request) -> {
            List<String> companies = split(request.get("CompanyList")), countries = split(request.get("CountryList")),
                    ids = split(request.get("UserList"));
            StringBuilder xml = new StringBuilder();
            int serial = 0;
            for (Map<String, String> each : users(store)) {
                if ((companies.isEmpty() || companies.contains(each.get("sCompName")))
                        && (countries.isEmpty() || countries.contains(each.get("sCountry")))
                        && (ids.isEmpty() || ids.contains(each.get("iUserid")))
                        && devices(store, each.get("iUserid"), request.get("DeviceTypeList")) > 0) {
                    xml.append("<Table>").append(Xml.el("iSr", ++serial)).append(Xml.el("iuserid", each.get("iUserid")))
                            .append(Xml.el("sUsername", each.get("sUsername"))).append(Xml.el("sCountry", each.get("sCountry")))
                            .append("</Table>");
                }
            }
            return xml.toString();
        });
        OrderOps.put(store, "PublishNotification", (user, request) -> {
            String text = String.valueOf(request.get("NotificationText")).trim();
            List<String> ids = split(request.get("UserList"));
            if (text.isEmpty() || text.equals("null") || ids.isEmpty()) {
                return Xml.el("Message", "Please give a message and at least one user.");
            }
            int devices = 0;
            for (String id : ids) {
                devices += devices(store, id, request.get("DeviceTypeList"));
            }
            Map<String, String> sent = new LinkedHashMap<String, String>();
            sent.put("From", user.get("sUsername"));
            sent.put("Date", LocalDate.now().toString());
            sent.put("UserList", String.join(",", ids));
            sent.put("DeviceTypeList", String.valueOf(request.get("DeviceTypeList")));
            sent.put("NotificationText", text);
            store.table("notifications").add(sent);
            return Xml.el("Message", "Notification sent to " + ids.size() + " user(s) on " + devices + " device(s).");
        });
        OrderOps.put(store, "PacketTrace", (user, request) -> {
            String ref = String.valueOf(request.get("ReferenceNo")).trim(), certi = String.valueOf(request.get("CertiNo")).trim();
            Map<String, String> stone = ref.isEmpty() || ref.equals("null") ? null : store.stone(ref);
            List<Map<String, String>> stones = store.table("stones");
            synchronized (stones) {
                for (Map<String, String> each : stones) {
                    if (stone == null && !certi.isEmpty() && each.get("certi_no").equals(certi)) {
                        stone = each;
                    }
                }
            }
            StringBuilder xml = new StringBuilder();
            for (Map<String, String> move : store.table("packets")) {
                if (stone != null && move.get("stone_ref_no").equals(stone.get("stone_ref_no"))) {
                    xml.append("<Table1>").append(Xml.el("REF_NO", stone.get("stone_ref_no")))
                            .append(Xml.el("CERTI_NO", stone.get("certi_no"))).append(Xml.el("CTS", stone.get("cts")))
                            .append(Xml.el("COLOR", stone.get("color"))).append(Xml.el("PURITY", stone.get("clarity")))
                            .append(Xml.el("CUT", stone.get("cut"))).append(Xml.el("SHADE", stone.get("shade")))
                            .append(OrderOps.field(stone, "User_Comments").isEmpty() ? "" // an empty column is left out
                                    : Xml.el("USER_COMMENTS", OrderOps.field(stone, "User_Comments")));
                    for (Map.Entry<String, String> field : move.entrySet()) {
                        if (!field.getKey().equals("stone_ref_no")) {
                            xml.append(Xml.el(field.getKey(), field.getValue()));
                        }
                    }
                    xml.append("</Table1>");
                }
            }
            return xml.toString();
        });
        OrderOps.put(store, "CalenderSelect", (user, request) -> {
            StringBuilder xml = new StringBuilder();
            for (Map<String, String> event : store.table("events")) {
                if (event.get("Column1").endsWith("/" + String.valueOf(request.get("year")).trim())) {
                    xml.append(Xml.row("Table", event));
                }
            }
            return xml.toString();
        });
        OrderOps.put(store, "TradeFair", (user, request) -> {
            StringBuilder xml = new StringBuilder();
            for (Map<String, String> fair : store.table("fairs")) {
                if (fair.get("To_Date").compareTo(LocalDate.now().toString()) >= 0) {
                    xml.append(Xml.row("Table", fair));
                }
            }
            return xml.toString();
        });
        // The publish screen's lists on the jewels host: the same lists as the SOAP GetListValue / GetCountryList.
        store.forms.put("/ipad/sdipad.asmx/GetListValue", form -> "<DataSet>" + store.soap.get("GetListValue").answer(form) + "</DataSet>");
        store.forms.put("/ipad/sdipad.asmx/GetCountryList", form -> "<DataSet>" + store.soap.get("GetCountryList").answer(form) + "</DataSet>");
        store.forms.put("/SGCal/webservice.asmx/PriceCalculator", form -> price(store, form));
    }

    /** Adds a movement of the stone, today, at its current price, to the packet trace. */
    static void move(Store store, Map<String, String> stone, String process, String party) {
        Map<String, String> move = new LinkedHashMap<String, String>();
        move.put("stone_ref_no", stone.get("stone_ref_no"));
        move.put("TRANS_DATE", LocalDate.now().toString());
        move.put("PROCESS", process);
        move.put("PARTY", party);
        move.put("RAP_PRICE", stone.get("cur_rap_rate"));
        for (String column : new String[] {"DISC_OFFER", "CUR_SALES_DISC_PER", "INT_CUR_SALES_DISC_PER"}) {
            move.put(column, stone.get("sales_disc_per"));
        }
        store.table("packets").add(move);
    }

    /** The hold on that stone (by any party when party is null), or null. */
    private static Map<String, String> hold(Store store, String stoneId, String party) {
        for (Map<String, String> hold : store.table("holds")) {
            if (hold.get("stone_ref_no").equalsIgnoreCase(stoneId) && (party == null || hold.get("Party_Name").equalsIgnoreCase(party.trim()))) {
                return hold;
            }
        }
        return null;
    }

    /** The party's name as parties.tsv spells it, or null when it is not a party. */
    private static String party(Store store, String name) {
        for (Map<String, String> party : store.table("parties")) {
            if (party.get("sPartyName").equalsIgnoreCase(String.valueOf(name).trim())) {
                return party.get("sPartyName");
            }
        }
        return null;
    }

    /** How many of the user's devices are of the listed types (any type when the list is empty). */
    private static int devices(Store store, String userId, String types) {
        List<String> wanted = split(types);
        int count = 0;
        for (Map<String, String> device : store.table("devices")) {
            if (device.get("iUserid").equals(userId) && (wanted.isEmpty() || wanted.contains(device.get("DeviceType")))) {
                count++;
            }
        }
        return count;
    }

    private static List<Map<String, String>> users(Store store) {
        List<Map<String, String>> users = store.table("users");
        synchronized (users) {
            return new ArrayList<Map<String, String>>(users);
        }
    }

    /** A list the app joins with ';' or ',' ("" and null give none). */
    private static List<String> split(String text) {
        List<String> items = new ArrayList<String>(Arrays.asList(String.valueOf(text).split("\\s*[;,]\\s*")));
        items.removeIf(item -> item.trim().isEmpty() || item.equals("null"));
        return items;
    }

    private static String rows(List<Map<String, String>> table, String tag) {
        StringBuilder xml = new StringBuilder();
        for (Map<String, String> row : table) {
            xml.append(Xml.row(tag, row));
        }
        return xml.toString();
    }

    /** PriceCalculator: the rap rate of shape / colour / clarity / carats from calcprices.tsv, the price per carat after the
     *  customer's discount (CustDisc, a percentage, negative below rap) and the net amount for the carats. */
    private static String price(Store store, Map<String, String> form) {
        try {
            double cts = Math.round(Double.parseDouble(form.get("Cts")) * 100) / 100.0, discount = Double.parseDouble(form.get("CustDisc"));
            for (Map<String, String> grid : store.table("calcprices")) {
                if (grid.get("Shape").equals(form.get("Shape")) && grid.get("Color").equals(form.get("Color"))
                        && Double.parseDouble(grid.get("FromCts")) <= cts && cts <= Double.parseDouble(grid.get("ToCts"))
                        && grid.containsKey(form.get("Clarity"))) {
                    double rap = Double.parseDouble(grid.get(form.get("Clarity"))), perCarat = rap * (1 + discount / 100);
                    return String.format(Locale.ROOT, "{\"STATUS\":\"1\",\"Data\":[{\"CUR_RAP_RATE\":\"%.2f\",\"PRICE_PER_CTS\":\"%.2f\","
                            + "\"CUST_NET_AMOUNT\":\"%.2f\"}]}", rap, perCarat, perCarat * cts);
                }
            }
            return "{\"STATUS\":\"0\",\"Data\":[],\"Message\":\"No price for these values.\"}";
        } catch (RuntimeException e) {
            return "{\"STATUS\":\"0\",\"Data\":[],\"Message\":\"Carats and discount must be numbers.\"}";
        }
    }
}
