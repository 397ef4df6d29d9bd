// Stand-in server (for the trading house's SOAP service): the account operations — login, registration, passwords,
// profiles and the user list, country and value lists, news and the app's error reports. Users live in users.tsv
// and change in memory only.
package standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AccountOps {
    static final String UNAUTHORISED = "UnAuthorised";
    static final int USERS_PER_PAGE = 5;
    /** The error reports the app sent (EmailError), oldest first. */
    public static final List<Map<String, String>> errorReports = new ArrayList<Map<String, String>>();

    private AccountOps() {
    }

    static void register(Store store) {
        store.soap.put("CheckLoginNew", request -> checkLogin(store, request));
        store.soap.put("RegisterUser", request -> registerUser(store, request));
        store.soap.put("ForgotPassword", request -> forgotPassword(store, request));
        store.soap.put("UpdateUserPassword", request -> updatePassword(store, request));
        store.soap.put("GetUserList", request -> userList(store, request));
        store.soap.put("UpdateUserCustDetail", request -> updateCustomer(store, request));
        store.soap.put("UpdateUserEmpDetail", request -> updateEmployee(store, request));
        store.soap.put("GetCountryList", request -> countryList(store));
        store.soap.put("GetListValue", request -> store.user(request.get("TokenNo")) == null
                ? Xml.el("Error", UNAUTHORISED) : listValue(store, request.get("ListType")));
        store.soap.put("GetNewsDetail", request -> news(store, request));
        store.soap.put("EmailError", request -> emailError(request));
    }

    private static String s(String text) {
        return text == null ? "" : text.trim();
    }

    private static String status(String status, String message) {
        return Xml.el("Status", status) + Xml.el("Message", message);
    }

    static Map<String, String> userByName(Store store, String name) {
        List<Map<String, String>> users = store.table("users");
        synchronized (users) {
            for (Map<String, String> user : users) {
                if (user.get("sUsername").equalsIgnoreCase(s(name))) {
                    return user;
                }
            }
        }
        return null;
    }

    static Map<String, String> userById(Store store, String id) {
        List<Map<String, String>> users = store.table("users");
        synchronized (users) {
            for (Map<String, String> user : users) {
                if (user.get("iUserid").equals(s(id))) {
                    return user;
                }
            }
        }
        return null;
    }

    /** Every tag LoginActivity reads is present on success and on refusal; Status carries the refusal text. */
    private static String checkLogin(Store store, Map<String, String> request) {
        Map<String, String> user = userByName(store, request.get("UserName"));
        String refusal = null;
        if (user == null || !user.get("sPassword").equals(request.get("Password"))) {
            refusal = "Invalid User Name or Password.";
        } else if (!user.get("bIsActive").equalsIgnoreCase("true")) {
            refusal = "Your account is not active. Please contact us.";
        } else if (!user.get("Suspended").isEmpty()) {
            refusal = "Your account is suspended. Please contact us.";
        }
        Map<String, String> reply = new LinkedHashMap<String, String>();
        reply.put("Status", refusal == null ? "SUCCESS" : refusal);
        reply.put("TokenNo", refusal == null ? store.login(user) : "");
        for (String flag : new String[] {"IsAdmin", "IsGuest", "IsEmp"}) {
            reply.put(flag, refusal == null ? user.get(flag) : "0");
        }
        reply.put("UserID", refusal == null ? user.get("iUserid") : "");
        reply.put("UserName", refusal == null ? user.get("sUsername") : "");
        reply.put("FullName", refusal == null ? fullName(user) : "");
        reply.put("app_version", store.settings.getProperty("app_version"));
        return Xml.row("Table", reply);
    }

    private static String fullName(Map<String, String> user) {
        return (user.get("sFirstName") + " " + user.get("sLastName")).trim();
    }

    /** A new registered customer, active at once, so the name can log in. */
    private static String registerUser(Store store, Map<String, String> request) {
        String name = s(request.get("UserName"));
        if (name.isEmpty() || s(request.get("Password")).isEmpty()) {
            return status("FAIL", "User Name and Password are required.");
        }
        List<Map<String, String>> users = store.table("users");
        synchronized (users) {
            if (userByName(store, name) != null) {
                return status("FAIL", "User Name " + name + " is already taken. Please choose another.");
            }
            int id = 0;
            for (Map<String, String> user : users) {
                id = Math.max(id, Integer.parseInt(user.get("iUserid")));
            }
            Map<String, String> user = new LinkedHashMap<String, String>();
            for (String column : users.get(0).keySet()) {
                user.put(column, "");
            }
            user.put("iUserid", String.valueOf(id + 1));
            user.put("sUsername", name);
            user.put("sPassword", request.get("Password"));
            user.put("IsAdmin", "0");
            user.put("IsEmp", "0");
            user.put("IsGuest", "0");
            user.put("iUserType", "3");
            user.put("sUserType", "Registered");
            user.put("bIsActive", "true");
            user.put("bIsCompUser", "false");
            user.put("sStockCategory", "ALL");
            user.put("dtCreatedDate", LocalDateTime.now().withNano(0).toString());
            String[][] fields = {{"sFirstName", "FirstName"}, {"sLastName", "LastName"}, {"sCompName", "CompanyName"},
                    {"sCompAddress", "CompanyAddress"}, {"sCompAddress2", "CompanyAddress2"}, {"sCompAddress3", "CompanyAddress3"},
                    {"sCompCity", "CompCity"}, {"sCompZipcode", "CompZipCode"}, {"sCompState", "CompState"},
                    {"sCompCountry", "CompCountry"}, {"sCompMobile", "CompMobile"}, {"sCompMobile2", "CompMobile2"},
                    {"sCompPhone", "CompPhone"}, {"sCompPhone2", "CompPhone2"}, {"sCompFaxNo", "CompFaxNo"},
                    {"sCompEmail", "CompEmail"}, {"sRapNetId", "RapnetID"}, {"sCompRegNo", "CompRegNo"},
                    {"sCity", "CompCity"}, {"sCountry", "CompCountry"}, {"sMobile", "CompMobile"}, {"sEmail", "CompEmail"}};
            for (String[] field : fields) {
                user.put(field[0], s(request.get(field[1])));
            }
            users.add(user);
        }
        return status("SUCCESS", "Thank you for registering, " + name + ". You can now log in.");
    }

    private static String forgotPassword(Store store, Map<String, String> request) {
        Map<String, String> user = userByName(store, request.get("UserName"));
        if (user == null) {
            return status("FAIL", "User Name " + s(request.get("UserName")) + " is not registered with us.");
        }
        if (user.get("IsGuest").equals("1")) {
            return status("FAIL", "The guest account has no password to reset.");
        }
        String mail = user.get("sCompEmail").isEmpty() ? user.get("sEmail") : user.get("sCompEmail");
        int at = mail.indexOf('@');
        String masked = at > 1 ? mail.charAt(0) + "***" + mail.substring(at) : mail;
        return status("SUCCESS", "Your password has been sent to your registered e-mail address " + masked + ".");
    }

    /** Error is always present (empty on success): ManagePassword reads it first. */
    private static String updatePassword(Store store, Map<String, String> request) {
        Map<String, String> user = store.user(request.get("TokenNo"));
        if (user == null) {
            return Xml.el("Error", UNAUTHORISED) + status("FAIL", "Your session has expired. Please log in again.");
        }
        String password = s(request.get("Password"));
        if (user.get("IsGuest").equals("1")) {
            return Xml.el("Error", "") + status("FAIL", "The guest password can not be changed.");
        }
        if (password.length() < 7) {
            return Xml.el("Error", "") + status("FAIL", "Password length should be minimum 7 characters.");
        }
        synchronized (store.table("users")) {
            user.put("sPassword", password);
        }
        return Xml.el("Error", "") + status("SUCCESS", "Your password has been changed.");
    }

    private static boolean contains(String text, String part) {
        return s(part).isEmpty() || s(text).toLowerCase().contains(s(part).toLowerCase());
    }

    /** The users the caller may see (admin: all; employee: self and the customers assigned to them; others: self),
     *  filtered, in pages of USERS_PER_PAGE; the caller's own row is the last row of page 1 (ManageProfile keeps the
     *  last row it reads). Every row carries all fields and iTotalRec. */
    private static String userList(Store store, Map<String, String> request) {
        Map<String, String> caller = store.user(request.get("TokenNo"));
        if (caller == null) {
            return Xml.el("Error", UNAUTHORISED);
        }
        String assistBy = s(request.get("assistby"));
        boolean admin = caller.get("IsAdmin").equals("1");
        if (caller.get("IsEmp").equals("1") && assistBy.isEmpty()) {
            assistBy = caller.get("iUserid");
        }
        String name = s(request.get("UserName")).equalsIgnoreCase(caller.get("sUsername")) ? "" : request.get("UserName");
        String type = s(request.get("UserType"));
        String state = s(request.get("UserStatus"));
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        Map<String, String> own = null;
        List<Map<String, String>> users = store.table("users");
        synchronized (users) {
            for (Map<String, String> user : users) {
                boolean self = user == caller;
                boolean visible = self || admin && assistBy.isEmpty()
                        || !assistBy.isEmpty() && (admin || caller.get("IsEmp").equals("1"))
                        && (user.get("iEmpId").equals(assistBy) || user.get("iEmpId2").equals(assistBy));
                boolean active = user.get("bIsActive").equalsIgnoreCase("true");
                boolean suspended = !user.get("Suspended").isEmpty();
                if (visible && contains(user.get("sCompName"), request.get("CompanyName"))
                        && (contains(user.get("sCountry"), request.get("CountryName"))
                            || contains(user.get("sCompCountry"), request.get("CountryName")))
                        && contains(user.get("sUsername"), name) && contains(fullName(user), request.get("UserFullName"))
                        && (type.isEmpty() || type.equals(user.get("iUserType")))
                        && (state.isEmpty() || state.equals("A") && active && !suspended || state.equals("I") && !active
                            || state.equals("S") && suspended)) {
                    Map<String, String> row = new LinkedHashMap<String, String>(user);
                    row.remove("sPassword");
                    row.put("sFullName", fullName(user));
                    if (self) {
                        own = row;
                    } else {
                        found.add(row);
                    }
                }
            }
        }
        if (own != null) {
            found.add(Math.min(USERS_PER_PAGE - 1, found.size()), own);
        }
        int page = s(request.get("PageNo")).isEmpty() ? 1 : Integer.parseInt(s(request.get("PageNo")));
        StringBuilder xml = new StringBuilder();
        for (int i = (page - 1) * USERS_PER_PAGE; i >= 0 && i < Math.min(found.size(), page * USERS_PER_PAGE); i++) {
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("iTotalRec", String.valueOf(found.size()));
            row.putAll(found.get(i));
            xml.append(Xml.row("Table", row));
        }
        return xml.toString();
    }

    private static String updateFail(String error, String message) {
        return Xml.el("Status", "FAIL") + Xml.el("Error", error) + Xml.el("Message", message);
    }

    private static String flag(String value) {
        return "1".equals(s(value)) ? "true" : "false";
    }

    /** Admins update any customer, employees the customers assigned to them, a customer only themself; only
     *  admins and employees change the state, company-user flag and assigned employees. */
    private static String updateCustomer(Store store, Map<String, String> request) {
        Map<String, String> caller = store.user(request.get("TokenNo"));
        if (caller == null) {
            return updateFail(UNAUTHORISED, "Your session has expired. Please log in again.");
        }
        Map<String, String> user = userById(store, request.get("UserID"));
        if (user == null || !user.get("iUserType").equals("3")) {
            return updateFail("NotFound", "No registered customer with id " + s(request.get("UserID")) + ".");
        }
        boolean staff = caller.get("IsAdmin").equals("1") || caller.get("IsEmp").equals("1")
                && (user.get("iEmpId").equals(caller.get("iUserid")) || user.get("iEmpId2").equals(caller.get("iUserid")));
        if (!staff && user != caller) {
            return updateFail("NotAllowed", "You may not change the details of " + user.get("sUsername") + ".");
        }
        if (s(request.get("FirstName")).isEmpty() || s(request.get("CompanyName")).isEmpty()) {
            return updateFail("Invalid", "First Name and Company Name are required.");
        }
        String[][] fields = {{"sFirstName", "FirstName"}, {"sLastName", "LastName"}, {"sCompName", "CompanyName"},
                {"sCompAddress", "CompanyAddress"}, {"sCompAddress2", "CompanyAddress2"}, {"sCompAddress3", "CompanyAddress3"},
                {"sCompCity", "CompCity"}, {"sCompZipcode", "CompZipCode"}, {"sCompState", "CompState"},
                {"sCompCountry", "CompCountry"}, {"sCompMobile", "CompMobile"}, {"sCompMobile2", "CompMobile2"},
                {"sCompPhone", "CompPhone"}, {"sCompPhone2", "CompPhone2"}, {"sCompFaxNo", "CompFaxNo"},
                {"sCompEmail", "CompEmail"}, {"sRapNetId", "RapnetID"}, {"sCompRegNo", "CompRegNo"}};
        synchronized (store.table("users")) {
            for (String[] field : fields) {
                user.put(field[0], s(request.get(field[1])));
            }
            if (staff) {
                user.put("bIsActive", flag(request.get("IsActive")));
                user.put("Suspended", s(request.get("Suspended")));
                user.put("bIsCompUser", flag(request.get("IsCompanyUser")));
                user.put("iEmpId", "0".equals(s(request.get("EmpID1"))) ? "" : s(request.get("EmpID1")));
                user.put("iEmpId2", "0".equals(s(request.get("EmpID2"))) ? "" : s(request.get("EmpID2")));
            }
        }
        return Xml.el("Status", "SUCCESS") + Xml.el("Error", "")
                + Xml.el("Message", "The details of " + user.get("sUsername") + " have been updated.");
    }

    /** Admins update any admin or employee; an employee only themself, keeping their type and state. */
    private static String updateEmployee(Store store, Map<String, String> request) {
        Map<String, String> caller = store.user(request.get("TokenNo"));
        if (caller == null) {
            return updateFail(UNAUTHORISED, "Your session has expired. Please log in again.");
        }
        Map<String, String> user = userById(store, request.get("UserID"));
        if (user == null || !(user.get("iUserType").equals("1") || user.get("iUserType").equals("2"))) {
            return updateFail("NotFound", "No admin or employee with id " + s(request.get("UserID")) + ".");
        }
        boolean admin = caller.get("IsAdmin").equals("1");
        if (!admin && user != caller) {
            return updateFail("NotAllowed", "You may not change the details of " + user.get("sUsername") + ".");
        }
        if (s(request.get("FirstName")).isEmpty()) {
            return updateFail("Invalid", "First Name is required.");
        }
        String[][] fields = {{"sFirstName", "FirstName"}, {"sLastName", "LastName"}, {"sOtherName", "OtherName"},
                {"sAddress", "Address"}, {"sAddress2", "Address2"}, {"sAddress3", "Address3"}, {"sCity", "City"},
                {"sZipcode", "ZipCode"}, {"sState", "State"}, {"sCountry", "Country"}, {"sMobile", "Mobile"},
                {"sPhone", "Phone"}, {"sEmail", "BussEmail"}, {"sEmailPersonal", "PersonalEmail"},
                {"sPassportId", "PassportNo"}};
        synchronized (store.table("users")) {
            for (String[] field : fields) {
                user.put(field[0], s(request.get(field[1])));
            }
            if (admin && user != caller) {
                boolean toAdmin = "1".equals(s(request.get("UserType")));
                user.put("iUserType", toAdmin ? "1" : "2");
                user.put("sUserType", toAdmin ? "Admin" : "Employee");
                user.put("IsAdmin", toAdmin ? "1" : "0");
                user.put("IsEmp", toAdmin ? "0" : "1");
                user.put("bIsActive", flag(request.get("IsActive")));
            }
        }
        return Xml.el("Status", "SUCCESS") + Xml.el("Error", "")
                + Xml.el("Message", "The details of " + user.get("sUsername") + " have been updated.");
    }

    private static String countryList(Store store) {
        StringBuilder xml = new StringBuilder();
        for (Map<String, String> country : store.table("countries")) {
            xml.append(Xml.row("Table", country, "iCountryId", "sCountryName"));
        }
        return xml.toString();
    }

    /** The value lists: ID user names, UN full names (Id = user id), EM active employees, CM company names,
     *  DT device types; one <Table><Id/><Value/></Table> each, in the same order. */
    static String listValue(Store store, String listType) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        String type = s(listType).toUpperCase();
        if (type.equals("DT")) {
            for (String device : new String[] {"ANDROID", "IPHONE", "IPAD"}) {
                values.put(device, device);
            }
        }
        List<Map<String, String>> users = store.table("users");
        synchronized (users) {
            for (Map<String, String> user : users) {
                if (type.equals("ID")) {
                    values.put(user.get("iUserid"), user.get("sUsername"));
                } else if (type.equals("UN")) {
                    values.put(user.get("iUserid"), fullName(user));
                } else if (type.equals("EM") && user.get("iUserType").equals("2") && user.get("bIsActive").equals("true")) {
                    values.put(user.get("iUserid"), fullName(user));
                } else if (type.equals("CM") && !user.get("sCompName").isEmpty()) {
                    values.put(user.get("sCompName"), user.get("sCompName"));
                }
            }
        }
        StringBuilder xml = new StringBuilder();
        for (Map.Entry<String, String> value : values.entrySet()) {
            xml.append("<Table>").append(Xml.el("Id", value.getKey())).append(Xml.el("Value", value.getValue()))
                    .append("</Table>");
        }
        return xml.toString();
    }

    /** The news running today, as Description / Color pairs. */
    private static String news(Store store, Map<String, String> request) {
        if (store.user(request.get("TokenNo")) == null) {
            return Xml.el("Error", UNAUTHORISED);
        }
        String today = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE);
        StringBuilder xml = new StringBuilder();
        for (Map<String, String> item : store.table("news")) {
            if (item.get("FromDate").compareTo(today) <= 0 && item.get("ToDate").compareTo(today) >= 0) {
                xml.append(Xml.row("Table", item, "Description", "Color"));
            }
        }
        return xml.toString();
    }

    /** Keeps the app's crash report (nobody reads the reply). */
    private static String emailError(Map<String, String> request) {
        Map<String, String> report = new LinkedHashMap<String, String>(request);
        report.put("Received", LocalDateTime.now().withNano(0).toString());
        synchronized (errorReports) {
            errorReports.add(report);
        }
        System.err.println("stand-in: error report from " + request.get("UserName") + ": " + request.get("Message"));
        return status("SUCCESS", "The error report has been sent.");
    }
}
