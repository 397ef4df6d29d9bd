// Stand-in server (for the trading house's SOAP service): the search side of the app. Stone search (single /
// advance, pair, quick grid and its cells, upcoming stock), stone detail, the pointer (carat range) list, the
// user's recent searches, and the mails that send stones. Stones come from data/stones.tsv, pointer ranges from
// data/pointers.tsv, the quick grid's colour and purity groups from data/quickgroups.tsv.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class SearchOps {
    static final int PAGE = 20, PAIRS = 10, RECENT = 20;
    /** The mails the ops were asked to send: op, user, to, comments and stones (ids named or matched, comma list). */
    public static final List<Map<String, String>> mails = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Per user id, the searches made (newest first): FormName, dTransDate and the request they were made with. */
    static final Map<String, LinkedList<Map<String, String>>> recent = new ConcurrentHashMap<>();

    /** Request field(s) -> stones column, kind, recent-search element(s), form ("S" single, "A" advance only). */
    private static final String[][] FILTERS = {
        {"StoneID", "stone_ref_no", "list", "STONE_REF_NO", "A"}, {"CertiNo", "certi_no", "list", "CERTI_NO", "A"},
        {"Shape", "shape", "list", "SHAPE", "S"}, {"Color", "color", "list", "COLOR", "S"},
        {"Clarity", "clarity", "list", "CLARITY", "S"}, {"Cut", "cut", "list", "CUT", "S"},
        {"Polish", "polish", "list", "POLISH", "S"}, {"Symm", "symm", "list", "SYMM", "S"},
        {"Fls", "fls", "list", "FLS", "S"}, {"Lab", "lab", "list", "LAB", "S"},
        {"Inclusion", "inclusion", "list", "INCLUSION", "A"}, {"Natts", "table_natts", "list", "NATTS", "A"},
        {"Shade", "shade", "list", "SHADE", "A"}, {"Pointer", "cts", "pointer", "POINTER", "S"},
        {"FromCts,ToCts", "cts", "range", "FROM_CTS,TO_CTS", "S"},
        {"FormDisc,ToDisc", "sales_disc_per", "range", "FROM_DISC,TO_DISC", "A"},
        {"FormPricePerCts,ToPricePerCts", "price_per_cts", "range", "FROM_PRICECTS,TO_PRICECTS", "A"},
        {"FormNetAmt,ToNetAmt", "net_amount", "range", "FROM_NETAMT,TO_NETAMT", "A"},
        {"FormDepth,ToDepth", "depth", "range", "FROM_DEPTH,TO_DEPTH", "A"},
        {"FormLength,ToLength", "length", "range", "FROM_LENGTH,TO_LENGTH", "A"},
        {"FormWidth,ToWidth", "width", "range", "FROM_WIDTH,TO_WIDTH", "A"},
        {"FormDepthPer,ToDepthPer", "depth_per", "range", "FROM_DEPTH_PER,TO_DEPTH_PER", "A"},
        {"FormTablePer,ToTablePer", "table_per", "range", "FROM_TABLE_PER,TO_TABLE_PER", "A"},
        {"HasImage", "Image", "flag", "IMAGE", "A"}, {"HasHDMovie", "movie_url", "flag", "MOVIE", "A"},
        {"UserCommments", "User_Comments", "text", "USER_COMMENT", "A"},
        {"Status", "status", "status", "", ""}, {"StoneStatus", "status", "status", "", ""}};
    /** Codes the app sends for fluorescence (FilterActivity) -> the words of the stones table. */
    private static final Map<String, String> ALIAS = Map.of("NON", "NONE", "FNT", "FAINT", "MED", "MEDIUM",
            "SLT", "SLIGHT", "VSLT", "VSLIGHT", "STG", "STRONG", "VSTG", "VSTRONG");
    /** Detail (GetDiamondDetail) names that are not simply the upper-cased column. */
    private static final List<String> DETAIL_CASE = Arrays.asList("Rap_Amount", "Sales_Disc_Per", "Net_Amount", "Status",
            "Image", "image_url", "movie_url", "view_certi_url", "verify_certi_url");

    static void register(Store store) {
        OrderOps.put(store, "SearchDiamondsNew", (u, r) -> {
            List<List<Map<String, String>>> found = groups(stock(store, false, s -> matches(r, s)));
            remember(u, formName(r), r);
            return page(found, r.get("PageNo"), PAGE, false);
        });
        OrderOps.put(store, "PairSearchNew", (u, r) -> {
            remember(u, "Pair Search", r);
            return page(pairs(store, r), r.get("PageNo"), PAIRS, false);
        });
        OrderOps.put(store, "GetDiamondDetail", (u, r) -> {
            Map<String, String> stone = store.stone(val(r, "StoneID"));
            StringBuilder xml = new StringBuilder("<NewDataSet>");
            if (stone != null) {
                xml.append("<Table>");
                stone.forEach((col, v) -> xml.append(v.isEmpty() ? "" : Xml.el(DETAIL_CASE.stream().filter(col::equalsIgnoreCase)
                        .findFirst().orElse(col.toUpperCase()), v))); // an empty column is left out (null), as the app reads it
                xml.append("</Table>");
            }
            return xml.append("</NewDataSet>").toString();
        });
        OrderOps.put(store, "GetPointerList", (u, r) -> store.table("pointers").stream().map(p -> Xml.el("Pointer", p.get("Pointer")))
                .collect(Collectors.joining("", "<NewDataSet>", "</NewDataSet>")));
        OrderOps.put(store, "GetQuickSearch", (u, r) -> quickGrid(store));
        OrderOps.put(store, "GetSubQuickSearch", (u, r) -> quickCell(store, r));
        OrderOps.put(store, "GetFinalQuickSearch", (u, r) -> {
            remember(u, "Quick Search", r);
            return page(groups(stock(store, false, s -> quick(r, s))), r.get("PageNo"), PAGE, false);
        });
        OrderOps.put(store, "upcomingStock", (u, r) -> page(groups(stock(store, true, s -> matches(r, s))), r.get("Page"), PAGE, true));
        OrderOps.put(store, "GetRecentSearch", (u, r) -> recentSearches(store, u));
        OrderOps.put(store, "SendMail", (u, r) -> mail("SendMail", u, r, named(store, r, false)));
        OrderOps.put(store, "SendUpcomingStockMail", (u, r) -> mail("SendUpcomingStockMail", u, r, named(store, r, true)));
        OrderOps.put(store, "SendAllStockMailNew", (u, r) -> mail("SendAllStockMailNew", u, r, stock(store, false, s -> matches(r, s))));
    }

    private static String val(Map<String, String> map, String key) {
        String v = map.get(key);
        return v == null ? "" : v.trim();
    }

    private static List<String> items(String list) {
        return Arrays.stream(list.split("[,\\s]+")).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }

    private static double num(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** Stock (or the upcoming stones) that pass the test, in file order. */
    private static List<Map<String, String>> stock(Store store, boolean upcoming, Predicate<Map<String, String>> test) {
        List<Map<String, String>> stones = store.table("stones");
        synchronized (stones) {
            return stones.stream().filter(s -> "Y".equals(s.get("upcoming")) == upcoming && test.test(s))
                    .collect(Collectors.toList());
        }
    }

    /** Does the stone pass every criterion the request carries (an empty field asks for nothing)? */
    static boolean matches(Map<String, String> r, Map<String, String> stone) {
        for (String[] f : FILTERS) {
            String[] names = f[0].split(",");
            String v = val(r, names[0]), col = val(stone, f[1]);
            boolean ok;
            switch (f[2]) {
                case "list":
                    ok = v.isEmpty() || items(v).stream().anyMatch(i -> ALIAS.getOrDefault(i.toUpperCase(), i).equalsIgnoreCase(col)
                            || i.toUpperCase().startsWith("OTHER") && !col.matches("[D-N]"));
                    break;
                case "pointer":
                    ok = v.isEmpty() || items(v).stream().anyMatch(i -> {
                        String[] ends = i.split("-");
                        return ends.length == 2 && num(col) >= num(ends[0]) && num(col) <= num(ends[1]);
                    });
                    break;
                case "range":
                    double a = num(v), b = num(val(r, names[1])), x = num(col), lo = a > b ? b : a, hi = a > b ? a : b;
                    ok = (Double.isNaN(lo) || x >= lo) && (Double.isNaN(hi) || x <= hi);
                    break;
                case "flag":
                    ok = v.isEmpty() || !(col.isEmpty() || col.equalsIgnoreCase("false"));
                    break;
                case "text":
                    ok = v.isEmpty() || col.toUpperCase().contains(v.toUpperCase());
                    break;
                default: // status codes: first letter of the status (C, H, B, A, U), N for a new arrival
                    String codes = (col.isEmpty() ? "" : col.substring(0, 1)) + ("Y".equals(stone.get("new_arrival")) ? "N" : "");
                    ok = v.isEmpty() || items(v).stream().anyMatch(i -> codes.contains(i.toUpperCase()));
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** Each stone its own group (a page holds groups). */
    private static List<List<Map<String, String>>> groups(List<Map<String, String>> stones) {
        return stones.stream().map(Collections::singletonList).collect(Collectors.toList());
    }

    /** Stock stones with a pair_no, grouped by it (in pair_no order); a pair is found when one of its stones matches. */
    private static List<List<Map<String, String>>> pairs(Store store, Map<String, String> r) {
        Map<Integer, List<Map<String, String>>> pairs = new TreeMap<>();
        for (Map<String, String> s : stock(store, false, s -> !val(s, "pair_no").isEmpty())) {
            pairs.computeIfAbsent((int) num(s.get("pair_no")), k -> new ArrayList<>()).add(s);
        }
        return pairs.values().stream().filter(p -> p.stream().anyMatch(s -> matches(r, s))).collect(Collectors.toList());
    }

    /** Quick search: cts in the Pointer range and one of the "shapeCode:colour:clarity" cells (code 0 round, else fancy). */
    private static boolean quick(Map<String, String> r, Map<String, String> s) {
        Map<String, String> range = Map.of("Pointer", val(r, "Pointer"));
        return matches(range, s) && items(val(r, "ShapeColorPurity")).stream().map(c -> c.split(":")).anyMatch(c -> c.length == 3
                && c[0].equals("0") == "ROUND".equals(s.get("shape")) && c[1].equals(s.get("color")) && c[2].equals(s.get("clarity")));
    }

    /** One page of groups (PageNo "" = all) with TOT_PAGE / TOT_PCS; an empty column is left out of a row (null), as
     *  the app reads it. Upcoming rows carry Lab (the code reads it so) and a page of them ends with its summary row
     *  (the app asks IsSumm=Y and drops the last row of each page). */
    private static String page(List<List<Map<String, String>>> groups, String pageNo, int size, boolean upcoming) {
        int pages = (groups.size() + size - 1) / size, pcs = groups.stream().mapToInt(List::size).sum();
        int p = pageNo == null || pageNo.trim().isEmpty() ? 0 : (int) num(pageNo);
        List<List<Map<String, String>>> shown = p == 0 ? groups
                : groups.subList(Math.min(groups.size(), Math.max(0, (p - 1) * size)), Math.min(groups.size(), Math.max(0, p * size)));
        StringBuilder xml = new StringBuilder("<NewDataSet>");
        double cts = 0, rap = 0;
        int n = 0;
        for (List<Map<String, String>> group : shown) {
            for (Map<String, String> s : group) {
                xml.append("<Table>");
                s.forEach((col, v) -> xml.append(v.isEmpty() ? "" : Xml.el(upcoming && col.equals("lab") ? "Lab" : col, v)));
                xml.append(Xml.el("sEyeClean", s.get("eye_clean"))).append("</Table>");
                cts += num(s.get("cts"));
                rap += num(s.get("rap_amount"));
                n++;
            }
        }
        if (upcoming && n > 0) {
            xml.append("<Table>").append(Xml.el("stone_ref_no", "TOTAL")).append(Xml.el("pcs", n))
                    .append(Xml.el("cts", String.format(Locale.ROOT, "%.2f", cts)))
                    .append(Xml.el("rap_amount", String.format(Locale.ROOT, "%.2f", rap))).append("</Table>");
        }
        return xml.append("<Table1>").append(Xml.el("TOT_PAGE", pages)).append(Xml.el("TOT_PCS", pcs))
                .append("</Table1></NewDataSet>").toString();
    }

    /** "Advance Search" when a field of the advance form is set, else "Single Search". */
    private static String formName(Map<String, String> r) {
        for (String[] f : FILTERS) {
            if (f[4].equals("A") && Arrays.stream(f[0].split(",")).anyMatch(n -> !val(r, n).isEmpty())) {
                return "Advance Search";
            }
        }
        return "Single Search";
    }

    /** Records a search when its first page is asked for (StoneStatus asks with PageNo "" and is not recorded). */
    private static void remember(Map<String, String> user, String form, Map<String, String> r) {
        if (!"1".equals(val(r, "PageNo"))) {
            return;
        }
        Map<String, String> search = new LinkedHashMap<>(r);
        search.remove("Status");
        search.remove("StoneStatus");
        search.put("FormName", form);
        search.put("dTransDate", new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.ENGLISH).format(new Date()));
        LinkedList<Map<String, String>> list = recent.computeIfAbsent(user.get("iUserid"), k -> new LinkedList<>());
        synchronized (list) {
            list.addFirst(search);
            while (list.size() > RECENT) {
                list.removeLast();
            }
        }
    }

    /** The user's searches with the criteria they carried (only those set) and the stones they match now. */
    private static String recentSearches(Store store, Map<String, String> user) {
        StringBuilder xml = new StringBuilder("<NewDataSet>");
        for (Map<String, String> s : new ArrayList<>(recent.getOrDefault(user.get("iUserid"), new LinkedList<>()))) {
            String form = s.get("FormName");
            int now = form.equals("Quick Search") ? stock(store, false, st -> quick(s, st)).size()
                    : form.equals("Pair Search") ? pairs(store, s).stream().mapToInt(List::size).sum()
                    : stock(store, false, st -> matches(s, st)).size();
            xml.append("<Table>").append(Xml.el("FormName", form)).append(Xml.el("dTransDate", s.get("dTransDate")))
                    .append(Xml.el("Total_Rec", now));
            if (form.equals("Quick Search")) {
                xml.append(Xml.el("POINTER", s.get("Pointer"))).append(Xml.el("Shape_Color_Purity", s.get("ShapeColorPurity")));
            } else {
                for (String[] f : FILTERS) {
                    String[] names = f[0].split(","), tags = f[3].split(",");
                    if (!f[3].isEmpty() && Arrays.stream(names).anyMatch(n -> !val(s, n).isEmpty())) {
                        for (int i = 0; i < names.length; i++) {
                            xml.append(Xml.el(tags[i], f[2].equals("flag") ? "true" : val(s, names[i])));
                        }
                    }
                }
            }
            xml.append("</Table>");
        }
        return xml.append("</NewDataSet>").toString();
    }

    /** The stones a mail names (",id1,id2"), from stock or the upcoming stones. */
    private static List<Map<String, String>> named(Store store, Map<String, String> r, boolean upcoming) {
        List<String> ids = items(val(r, "StoneID"));
        return stock(store, upcoming, s -> ids.stream().anyMatch(id -> id.equalsIgnoreCase(s.get("stone_ref_no"))));
    }

    /** Keeps the mail with its stones; Error (empty on success) and Message. */
    private static String mail(String op, Map<String, String> user, Map<String, String> r, List<Map<String, String>> stones) {
        List<String> to = items(val(r, "ToAddress"));
        if (to.isEmpty() || stones.isEmpty()) {
            return "<Error></Error>" + Xml.el("Message", to.isEmpty() ? "Please enter an e-mail address." : "No stones to send.");
        }
        Map<String, String> mail = new LinkedHashMap<>();
        mail.put("op", op);
        mail.put("user", user.get("sUsername"));
        mail.put("to", String.join(",", to));
        mail.put("comments", val(r, "Comments"));
        mail.put("stones", stones.stream().map(s -> s.get("stone_ref_no")).collect(Collectors.joining(",")));
        mails.add(mail);
        return "<Error></Error>" + Xml.el("Message", "Mail with " + stones.size() + " stone(s) sent to " + mail.get("to") + ".");
    }

    private static List<Map<String, String>> groupsOf(Store store, String kind) {
        return store.table("quickgroups").stream().filter(g -> kind.equals(g.get("kind"))).collect(Collectors.toList());
    }

    /** Grid of colour group x purity group rows, one p_<pointer> count per pointer range. */
    private static String quickGrid(Store store) {
        StringBuilder xml = new StringBuilder("<NewDataSet>");
        for (Map<String, String> c : groupsOf(store, "color")) {
            for (Map<String, String> p : groupsOf(store, "purity")) {
                xml.append("<Table>").append(Xml.el("col_grp_sr", c.get("sr"))).append(Xml.el("purity_grp_sr", p.get("sr")))
                        .append(Xml.el("Color", c.get("name"))).append(Xml.el("Purity", p.get("name")));
                for (Map<String, String> ptr : store.table("pointers")) {
                    Map<String, String> r = Map.of("Pointer", ptr.get("Pointer"), "Color", c.get("members"), "Clarity", p.get("members"));
                    xml.append(Xml.el("p_" + ptr.get("Pointer"), stock(store, false, s -> matches(r, s)).size()));
                }
                xml.append("</Table>");
            }
        }
        return xml.append("</NewDataSet>").toString();
    }

    /** One grid cell opened: a DataSet whose schema names the columns (the group's clarities, Total); a header row
     *  per shape section (ROUND, FANCY) with stones, a row per colour, and a TOTAL row. */
    private static String quickCell(Store store, Map<String, String> r) {
        Map<String, String> c = groupsOf(store, "color").stream().filter(g -> g.get("sr").equals(val(r, "ColorGroup"))).findFirst().orElse(null);
        Map<String, String> p = groupsOf(store, "purity").stream().filter(g -> g.get("sr").equals(val(r, "PurityGroup"))).findFirst().orElse(null);
        if (c == null || p == null) {
            return "<NewDataSet/>";
        }
        List<String> colors = items(c.get("members")), heads = new ArrayList<>(items(p.get("members")));
        heads.add("Total");
        List<Map<String, String>> cell = stock(store, false, s -> matches(Map.of("Pointer", val(r, "Pointer"),
                "Color", c.get("members"), "Clarity", p.get("members")), s));
        StringBuilder schema = new StringBuilder("<xs:schema id=\"NewDataSet\" xmlns=\"\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
                + "<xs:element name=\"NewDataSet\"><xs:complexType><xs:choice minOccurs=\"0\" maxOccurs=\"unbounded\">"
                + "<xs:element name=\"Table\"><xs:complexType><xs:sequence>");
        for (String col : new String[] {"Is_Header", "Is_Fancy", "Color_Sr", "Shape_Color"}) {
            schema.append("<xs:element name=\"").append(col).append("\" type=\"xs:string\" minOccurs=\"0\"/>");
        }
        heads.forEach(h -> schema.append("<xs:element name=\"").append(h).append("\" type=\"xs:int\" minOccurs=\"0\"/>"));
        schema.append("</xs:sequence></xs:complexType></xs:element></xs:choice></xs:complexType></xs:element></xs:schema>");
        StringBuilder rows = new StringBuilder();
        for (int fancy = 0; fancy < 2; fancy++) {
            int f = fancy;
            List<Map<String, String>> section = cell.stream().filter(s -> "ROUND".equals(s.get("shape")) == (f == 0)).collect(Collectors.toList());
            if (section.isEmpty()) {
                continue;
            }
            rows.append("<Table>").append(Xml.el("Is_Header", 1)).append(Xml.el("Is_Fancy", f)).append(Xml.el("Color_Sr", 0))
                    .append(Xml.el("Shape_Color", f == 0 ? "ROUND" : "FANCY")).append("</Table>");
            for (int i = 0; i < colors.size(); i++) {
                String color = colors.get(i);
                rows.append(countRow(f, i + 1, color, heads, section.stream().filter(s -> color.equals(s.get("color"))).collect(Collectors.toList())));
            }
        }
        rows.append(countRow(0, colors.size() + 1, "TOTAL", heads, cell));
        return schema + "<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"><NewDataSet>" + rows
                + "</NewDataSet></diffgr:diffgram>";
    }

    private static String countRow(int fancy, int sr, String label, List<String> heads, List<Map<String, String>> stones) {
        StringBuilder xml = new StringBuilder("<Table>").append(Xml.el("Is_Header", 0)).append(Xml.el("Is_Fancy", fancy))
                .append(Xml.el("Color_Sr", sr)).append(Xml.el("Shape_Color", label));
        for (String h : heads) {
            xml.append(Xml.el(h, h.equals("Total") ? stones.size() : stones.stream().filter(s -> h.equals(s.get("clarity"))).count()));
        }
        return xml.append("</Table>").toString();
    }
}
