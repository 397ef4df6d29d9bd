// Stand-in server (for the trading house's SOAP service): the cart, order and revised-price operations. Carts live in
// memory; orders come from orders.tsv and new ones are added in memory; revised.tsv names the stones whose price was
// revised.
package standin;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class OrderOps {
    static final int PAGE_SIZE = 10;
    /** One lock for the state that OrderOps and AdminOps change (carts, orders, holds, stone status, packets). */
    static final Object LOCK = new Object();
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    /** Cart rows (MyCartActivity); each tag is the stones.tsv column of that name in any case, Status1 = status. */
    private static final String[] CART = {"stone_ref_no", "Shape", "Cts", "Color", "Clarity", "Cut", "Polish", "Symm",
            "Fls", "Lab", "CUR_RAP_RATE", "rap_amount", "SALES_DISC_PER", "PRICE_PER_CTS", "NET_AMOUNT", "MEASUREMENT",
            "Depth_Per", "Table_Per", "New_Arrival", "Status1"};
    /** Order detail rows (CustomAdapter "GetOrderDetail"). */
    private static final String[] DETAIL = {"stone_ref_no", "Shape", "Cts", "Color", "Clarity", "Cut", "Polish", "Symm",
            "Fls", "Lab", "CUR_RAP_RATE", "SALES_DISC_PER", "PRICE_PER_CTS", "NET_AMOUNT", "status"};

    private OrderOps() {
    }

    /** An op of a signed-in user: gets that user's users.tsv row. */
    interface UserOp {
        String answer(Map<String, String> user, Map<String, String> request) throws Exception;
    }

    /** Registers op: an unknown TokenNo gets <Error>UnAuthorised</Error>, the rest runs under LOCK. */
    static void put(Store store, String name, UserOp op) {
        store.soap.put(name, request -> {
            Map<String, String> user = store.user(request.get("TokenNo"));
            if (user == null) {
                return Xml.el("Error", AccountOps.UNAUTHORISED);
            }
            synchronized (LOCK) {
                return op.answer(user, request);
            }
        });
    }

    static void register(Store store) {
        Map<String, List<String>> carts = new ConcurrentHashMap<String, List<String>>();
        put(store, "AddToCart", (user, request) -> {
            List<String> cart = carts.computeIfAbsent(user.get("iUserid"), id -> new ArrayList<String>());
            List<String> added = new ArrayList<String>(), had = new ArrayList<String>(), unknown = new ArrayList<String>();
            for (String id : ids(request.get("StoneID"))) {
                Map<String, String> stone = store.stone(id);
                if (stone == null) {
                    unknown.add(id);
                } else if (cart.contains(stone.get("stone_ref_no"))) {
                    had.add(id);
                } else {
                    cart.add(stone.get("stone_ref_no"));
                    added.add(id);
                }
            }
            return Xml.el("Error", "") + Xml.el("Message", added.size() + " stone(s) added to your cart."
                    + list(" Already in the cart: ", had) + list(" Not found: ", unknown));
        });
        put(store, "ViewCart", (user, request) -> {
            StringBuilder xml = new StringBuilder();
            for (String id : carts.getOrDefault(user.get("iUserid"), new ArrayList<String>())) {
                xml.append(row("Table", store.stone(id), CART));
            }
            return xml.toString();
        });
        put(store, "RemoveFromCart", (user, request) -> {
            List<String> cart = carts.getOrDefault(user.get("iUserid"), new ArrayList<String>());
            List<String> removed = new ArrayList<String>(), absent = new ArrayList<String>();
            for (String id : ids(request.get("StoneID"))) {
                Map<String, String> stone = store.stone(id);
                (stone != null && cart.remove(stone.get("stone_ref_no")) ? removed : absent).add(id);
            }
            return Xml.el("Error", "") + Xml.el("Status", removed.isEmpty() ? "FAIL" : "SUCCESS") + Xml.el("Message",
                    removed.size() + " stone(s) removed from your cart." + list(" Not in the cart: ", absent));
        });
        put(store, "ConfirmOrder", confirm(store, carts, "Order"));
        put(store, "ConfirmPurchase", confirm(store, carts, "Purchase"));
        put(store, "GetOrderHistory", (user, request) -> {
            LocalDate from = date(request.get("FromDate")), to = date(request.get("ToDate"));
            List<Map<String, String>> found = new ArrayList<Map<String, String>>();
            for (Map<String, String> order : visibleOrders(store, user)) {
                LocalDate day = LocalDate.parse(order.get("order_Date"));
                if ((from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to))) {
                    found.add(order);
                }
            }
            found.sort(Comparator.comparing((Map<String, String> order) -> order.get("order_Date"))
                    .thenComparing(order -> Integer.parseInt(order.get("order_id"))).reversed());
            StringBuilder xml = new StringBuilder();
            for (Map<String, String> order : page(found, request.get("PageNo"))) {
                double amount = 0;
                for (String id : order.get("stones").split(",")) {
                    amount += Double.parseDouble(store.stone(id).get("net_amount"));
                }
                xml.append("<Table>").append(Xml.el("order_id", order.get("order_id")))
                        .append(Xml.el("order_Date", LocalDate.parse(order.get("order_Date")).format(SHOWN)))
                        .append(Xml.el("amount", String.format(Locale.ROOT, "%.2f", amount)))
                        .append(Xml.el("status", order.get("status")))
                        .append(Xml.el("customer_name", customer(userNamed(store, order.get("sUsername"))))).append("</Table>");
            }
            return xml + Xml.el("TOT_PAGE", pages(found.size()));
        });
        put(store, "GetOrderDetail", (user, request) -> {
            StringBuilder xml = new StringBuilder();
            for (Map<String, String> order : visibleOrders(store, user)) {
                if (order.get("order_id").equals(String.valueOf(request.get("OrderID")).trim())) {
                    for (String id : order.get("stones").split(",")) {
                        xml.append(row("Table", store.stone(id), DETAIL));
                    }
                }
            }
            return xml.toString();
        });
        put(store, "GetReviseStock", (user, request) -> {
            List<Map<String, String>> revised = new ArrayList<Map<String, String>>();
            for (Map<String, String> line : store.table("revised")) {
                Map<String, String> stone = store.stone(line.get("stone_ref_no"));
                if (stone != null) {
                    revised.add(stone);
                }
            }
            StringBuilder xml = new StringBuilder();
            for (Map<String, String> stone : page(revised, request.get("PageNo"))) {
                Map<String, String> shown = new LinkedHashMap<String, String>(stone);
                shown.values().removeIf(String::isEmpty); // an empty column is left out (null), as the app reads it
                xml.append(Xml.row("Table", shown));
            }
            return xml + Xml.el("TOT_PAGE", pages(revised.size())) + Xml.el("TOT_PCS", revised.size());
        });
    }

    /**
     * ConfirmOrder ("Order") and ConfirmPurchase ("Purchase", whose Comments carry the payment format): the AVAILABLE
     * stones of StoneID become one new order of that kind, confirmed and taken out of the user's cart.
     */
    private static UserOp confirm(Store store, Map<String, List<String>> carts, String kind) {
        return (user, request) -> {
            List<String> taken = new ArrayList<String>(), refused = new ArrayList<String>();
            for (String id : ids(request.get("StoneID"))) {
                Map<String, String> stone = store.stone(id);
                if (stone == null) {
                    refused.add(id + " (not found)");
                } else if (!stone.get("status").equals("AVAILABLE")) {
                    refused.add(id + " (" + stone.get("status") + ")");
                } else {
                    taken.add(stone.get("stone_ref_no"));
                }
            }
            if (taken.isEmpty()) {
                return Xml.el("Error", "") + Xml.el("Message", "No stone could be " + (kind.equals("Order") ? "ordered." : "purchased.")
                        + list(" Refused: ", refused));
            }
            List<Map<String, String>> orders = store.table("orders");
            int last = 0;
            for (Map<String, String> order : orders) {
                last = Math.max(last, Integer.parseInt(order.get("order_id")));
            }
            Map<String, String> order = new LinkedHashMap<String, String>();
            order.put("order_id", String.valueOf(last + 1));
            order.put("sUsername", user.get("sUsername"));
            order.put("order_Date", LocalDate.now().toString());
            order.put("status", kind.equals("Order") ? "Confirmed" : "Purchased");
            order.put("stones", String.join(",", taken));
            order.put("comments", request.get("Comments") == null ? "" : request.get("Comments"));
            orders.add(order);
            for (String id : taken) {
                Map<String, String> stone = store.stone(id);
                stone.put("status", "CONFIRMED");
                AdminOps.move(store, stone, "ORDER CONFIRMED", customer(user));
            }
            carts.getOrDefault(user.get("iUserid"), new ArrayList<String>()).removeAll(taken);
            return Xml.el("Error", "") + Xml.el("Message", kind + " #" + (last + 1) + " is confirmed for " + taken.size()
                    + " stone(s)." + list(" Refused: ", refused));
        };
    }

    /** Stone refs as the app sends them (",A1,B2", "A1;B2", "A1, B2"): trimmed, non-empty, each once. */
    static Set<String> ids(String text) {
        Set<String> ids = new LinkedHashSet<String>();
        for (String id : String.valueOf(text).split("[,;\\s]+")) {
            if (!id.isEmpty() && !id.equals("null")) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** " Label: a, b." or "" when there is nothing to tell. */
    static String list(String label, List<String> items) {
        return items.isEmpty() ? "" : label + String.join(", ", items) + ".";
    }

    /** The field of a stones.tsv row whose column matches tag in any case (Status1 is the status column). */
    static String field(Map<String, String> stone, String tag) {
        String column = tag.equals("Status1") ? "status" : tag;
        for (Map.Entry<String, String> entry : stone.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(column)) {
                return entry.getValue();
            }
        }
        return "";
    }

    static String row(String tag, Map<String, String> stone, String... tags) {
        StringBuilder xml = new StringBuilder("<").append(tag).append('>');
        for (String name : tags) {
            xml.append(Xml.el(name, field(stone, name)));
        }
        return xml.append("</").append(tag).append('>').toString();
    }

    /** Page PageNo (from 1) of rows, PAGE_SIZE a page. */
    static <T> List<T> page(List<T> rows, String pageNo) {
        int page = Math.max(1, Integer.parseInt(String.valueOf(pageNo).trim().matches("\\d+") ? pageNo.trim() : "1"));
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    static int pages(int rows) {
        return (rows + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    /** The app's dd-MMM-yyyy date, or null when empty or not a date. */
    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(String.valueOf(text).trim(), DateTimeFormatter.ofPattern("d-MMM-yyyy", Locale.ENGLISH));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** An admin sees every order, anyone else their own. */
    private static List<Map<String, String>> visibleOrders(Store store, Map<String, String> user) {
        List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
        for (Map<String, String> order : store.table("orders")) {
            if (user.get("IsAdmin").equals("1") || order.get("sUsername").equals(user.get("sUsername"))) {
                orders.add(order);
            }
        }
        return orders;
    }

    private static Map<String, String> userNamed(Store store, String name) {
        List<Map<String, String>> users = store.table("users");
        synchronized (users) {
            for (Map<String, String> user : users) {
                if (user.get("sUsername").equals(name)) {
                    return user;
                }
            }
        }
        return null;
    }

    /** The user's company, or their name when they have none. */
    static String customer(Map<String, String> user) {
        if (user == null) {
            return "";
        }
        return !user.get("sCompName").isEmpty() ? user.get("sCompName") : (user.get("sFirstName") + " " + user.get("sLastName")).trim();
    }
}
