/*
 * Robolectric tests that drive the app's admin and information screens as a user would: log in
 * through Harness, reach a screen from the home screen or the About us menu, tap views, and wait
 * with Harness.settle for each background reply. Assertions then read list rows, dialogs, toasts
 * and started intents, and check the rows kept in the Store from Harness.standIn(). Small helpers
 * find lists inside dialogs, inflate rows straight from adapters, and close alerts once read. Some
 * tests swap shared state for one step: a SOAP handler, a store table, or the default time zone.
 * They put it back in a finally block so a failed assertion cannot carry the change into later
 * tests.
 */
package com.selnemex.shairu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SoapOp;
import standin.Store;

/**
 * Robolectric runs the activities, views and dialogs on the JVM, and its shadows expose started
 * intents, toasts, dialogs and installed packages for the assertions.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminInfoJobsTest {
    /** From the home screen to About us, then the side menu's item, which must show for this user. */
    private static <T extends Activity> T menu(HomeActivity home, int item) throws Exception {
        home.findViewById(R.id.home_about).performClick();
        AboutUsActivity about = Harness.follow(home);
        about.findViewById(R.id.about_menu_button).performClick();
        // The visibility check comes before the click because performClick still fires a listener
        // on a hidden view, so a menu entry this user should not have would go unnoticed.
        assertEquals(View.VISIBLE, about.findViewById(item).getVisibility());
        about.findViewById(item).performClick();
        // The return type is inferred from the caller's variable, so each test gets its own
        // activity class without a cast.
        return Harness.follow(about);
    }

    /** Taps that item of the list (of a dialog). */
    private static void choose(ListView list, String item) {
        // Every item equal to the text is clicked, with no early exit. When nothing matches,
        // nothing is clicked, and the caller's later assertions are what catch it.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals(item)) {
                list.performItemClick(null, i, i);
            }
        }
    }

    /** In the party dialog showing now, checks that party and taps OK. */
    private static void pickParty(String party) {
        // This is the latest dialog, so the party dialog must be the one that opened most
        // recently, right after the party field was tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        choose(dialog.findViewById(R.id.holdparty_list), party);
        dialog.findViewById(R.id.party_ok).performClick();
    }

    /** The list in the picker dialog showing now. */
    private static ListView pickerList() {
        // The picker dialog's list is found by searching the whole window, not by an id.
        return listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static ListView listIn(View view) {
        // The search is depth first and tries a view's children before the view itself, returning
        // the first ListView it meets. A leaf that is not a ListView gives null, and the loop
        // condition keeps non-groups from being cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    private static View row(ListView list, int position) {
        // Passing a null convertView makes the adapter inflate a fresh row, so a row can be read
        // even if the list was never laid out. Clicks on that row reach whatever listeners the
        // adapter bound.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Searching from the decor view covers the whole window of the screen.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Taps the button and returns the message of the alert it leads to, then closes that alert. */
    private static String alertAfter(View button) throws Exception {
        button.performClick();
        // This waits until an alert's message can be read, because the tap may start a background
        // request whose reply is what raises the alert.
        Harness.settle(() -> Harness.alertText() != null);
        String message = Harness.alertText();
        // The alert is closed through its OK button so it does not stay over the screen during
        // later steps.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
        return message;
    }

    private static Map<String, String> hold(Store store, String stone) {
        // This is a linear scan of the holds table that returns the first row for the stone. A
        // null result means the stone is not on hold, which the release test relies on.
        for (Map<String, String> hold : store.table("holds")) {
            if (hold.get("stone_ref_no").equals(stone)) {
                return hold;
            }
        }
        return null;
    }

    @Test
    public void holdStonesForAParty() throws Exception {
        // Only the admin login is used here; menu also asserts that the hold entry is visible to
        // this user.
        HoldTransactionActivity screen = menu(Harness.login("admin", "admin123"), R.id.about_menu_holdtrans);
        // Waiting for the party list first keeps the party dialog from opening empty.
        Harness.settle(() -> !screen.partylist.isEmpty());
        TextView party = screen.findViewById(R.id.hold_custname);
        party.performClick();
        pickParty("Bright Gems Ltd");
        assertEquals("Bright Gems Ltd", party.getText().toString());
        TextView refNo = screen.findViewById(R.id.hold_refno);
        // Several reference numbers go in one field, separated by commas, and one row is listed
        // for each.
        refNo.setText("SD1031,SD1038,SD1010");
        screen.findViewById(R.id.holdtrans_check).performClick();
        Harness.settle(() -> screen.findViewById(R.id.holdstones_layout).getVisibility() == View.VISIBLE);
        ListView list = screen.findViewById(R.id.holdtrans_list);
        assertEquals("Total Stones:- 3", text(screen, R.id.hold_totalcount));
        // Rows follow the order typed, so index 2 is the third reference. That stone is already
        // held for another party.
        View held = row(list, 2);
        assertEquals("SD1010 HOLD Acme Retail", text(held, R.id.hold_stoneid) + " " + text(held, R.id.hold_status) + " "
                + text(held, R.id.hold_customer));
        assertEquals("AVAILABLE", text(row(list, 0), R.id.hold_status));

        // Three references minus the one refused as already on hold gives 2 held, and the refused
        // stone is named with its status.
        assertEquals("2 stone(s) put on hold for Bright Gems Ltd. Refused: SD1010 (HOLD).",
                alertAfter(screen.findViewById(R.id.holdtrans_submit)));
        Store store = Harness.standIn().store;
        assertEquals("Bright Gems Ltd", hold(store, "SD1031").get("Party_Name"));
        // The store shows the new hold both as a hold row with the party and as the stone's own
        // status.
        assertEquals("HOLD", store.stone("SD1038").get("status"));

        // A second party now asks for a stone the first party just took. It is refused, none are
        // held, and the holder stays the same.
        party.performClick();
        pickParty("Acme Retail");
        refNo.setText("SD1031");
        assertEquals("0 stone(s) put on hold for Acme Retail. Refused: SD1031 (HOLD).",
                alertAfter(screen.findViewById(R.id.holdtrans_submit)));
        assertEquals("Bright Gems Ltd", hold(store, "SD1031").get("Party_Name"));
    }

    @Test
    public void releaseTheCheckedStonesOfAParty() throws Exception {
        // The employee login here shows that the release entry appears for a non-admin user as
        // well.
        ReleaseTransactionActivity screen = menu(Harness.login("emp.ravi", "emp12345"), R.id.about_menu_reltrans);
        Harness.settle(() -> !screen.holdpartylist.isEmpty());
        screen.findViewById(R.id.release_custname).performClick();
        pickParty("Crown Jewellers");
        screen.findViewById(R.id.reltrans_check).performClick();
        Harness.settle(() -> screen.findViewById(R.id.relstones_layout).getVisibility() == View.VISIBLE);
        ListView list = screen.findViewById(R.id.rel_list);
        // getChildCount only counts rows once the list has laid out its child views, which
        // populateItems forces.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        assertEquals("SD1021 2140166299", text(list.getChildAt(0), R.id.rel_refno) + " " + text(list.getChildAt(0), R.id.rel_certino));
        // Only the first row's box is checked, so the chosen party's other held stone must stay on
        // hold.
        list.getChildAt(0).findViewById(R.id.rel_chkbox).performClick();

        assertEquals("1 stone(s) released.", alertAfter(screen.findViewById(R.id.rel_submit)));
        Store store = Harness.standIn().store;
        // Releasing undoes both sides of a hold: the stone returns to available and its hold row
        // is removed.
        assertEquals("AVAILABLE", store.stone("SD1021").get("status"));
        assertNull(hold(store, "SD1021"));
        assertEquals("Crown Jewellers", hold(store, "SD1023").get("Party_Name"));
    }

    @Test
    public void aFailedCheckForAnotherPartyShowsNoneOfTheRowsBefore() throws Exception {
        ReleaseTransactionActivity screen = menu(Harness.login("emp.ravi", "emp12345"), R.id.about_menu_reltrans);
        Harness.settle(() -> !screen.holdpartylist.isEmpty());
        View stones = screen.findViewById(R.id.relstones_layout);
        screen.findViewById(R.id.release_custname).performClick();
        pickParty("Acme Retail");
        screen.findViewById(R.id.reltrans_check).performClick();
        // The first party's check succeeds, so the stone rows are showing before the failing check
        // starts.
        Harness.settle(() -> stones.getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.release_custname).performClick();
        pickParty("Delta Diamonds");
        Map<String, SoapOp> soap = Harness.standIn().store.soap;
        // The served handler is kept so it can be put back after the throwing one has been used.
        SoapOp served = soap.get("ViewHoldStock");
        // SOAP operations are looked up by name in the store's map. A handler that always throws
        // makes the next ViewHoldStock request fail.
        soap.put("ViewHoldStock", request -> {
            throw new IllegalStateException("database is down");
        });
        try {
            // A failed request is reported with the same alert text as an empty result.
            assertEquals("No Records Found", alertAfter(screen.findViewById(R.id.reltrans_check)));
        } finally {
            // Restoring in finally means the throwing handler never outlives this one check, even
            // when the assertion fails.
            soap.put("ViewHoldStock", served);
        }
        // The stones layout is hidden after the failure, so the first party's rows are not left on
        // show under the second party.
        assertEquals(View.GONE, stones.getVisibility());
    }

    @Test
    public void publishAMessageToTheCheckedUsers() throws Exception {
        PublishMessageActivity screen = menu(Harness.login("admin", "admin123"), R.id.about_menu_publushmsg);
        // The country list fills when the screen's first request returns, and the checks that
        // follow depend on it.
        Harness.settle(() -> !screen.country_list.isEmpty());
        // The user id, name and company lists are filled from that same reply.
        assertTrue(screen.userid_list.contains("emp.ravi") && screen.username_list.contains("Ravi Mehta")
                && screen.company_list.contains("Goldline Trading FZE"));
        // Each pair holds a filter field's id and the value to check. Both filters go through the
        // same multi-select dialog and its OK button.
        for (Object[] filter : new Object[][] {{R.id.publish_country, "India"}, {R.id.publish_devicetype, "ANDROID"}}) {
            screen.findViewById((Integer) filter[0]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            choose(dialog.findViewById(R.id.multi_list), (String) filter[1]);
            dialog.findViewById(R.id.selection_ok).performClick();
        }
        screen.findViewById(R.id.publish_check).performClick();
        Harness.settle(() -> screen.findViewById(R.id.publish_layout).getVisibility() == View.VISIBLE);
        ListView list = screen.findViewById(R.id.publish__list);
        // Only two users match both filters.
        assertEquals(2, list.getCount());
        assertEquals("emp.ravi India", text(row(list, 1), R.id.record_user) + " " + text(row(list, 1), R.id.record_country));
        row(list, 1).findViewById(R.id.record_chkbox).performClick();
        // Checking one box updates the selected count at once, with no request.
        assertEquals("Total Selected Users 1", text(screen, R.id.publish_selectcount));
        ((TextView) screen.findViewById(R.id.publish_msg)).setText("New goods arrive on Monday");

        // The rows go once the reply is in, on the UI thread, where the list reads them.
        Harness.answeredInBackground("PublishNotification", () -> screen.findViewById(R.id.publish_submit).performClick());
        // Right after the tap the adapter still holds both rows.
        assertEquals(2, list.getAdapter().getCount());
        Harness.settle(() -> Harness.alertText() != null);
        // One checked user on one device type gives one user and one device in the reply.
        assertEquals("Notification sent to 1 user(s) on 1 device(s).", Harness.alertText());
        // Once the reply is in, the list has been emptied.
        assertEquals(0, list.getCount());
        List<Map<String, String>> sent = Harness.standIn().store.table("notifications");
        // The newest notification is the last row of the table, and it records the list fields and
        // the message text.
        Map<String, String> last = sent.get(sent.size() - 1);
        assertEquals("1 ANDROID New goods arrive on Monday", last.get("UserList") + " " + last.get("DeviceTypeList") + " "
                + last.get("NotificationText"));
    }

    /** Sets the user list's filter dialog: criterion and value, then user type and status when given, and applies it. */
    private static void filter(ManageUserActivity screen, String criterion, String value, String type, String status) {
        screen.findViewById(R.id.manageuser_filter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The criterion opens its own picker dialog, which pickerList finds as the latest dialog.
        dialog.findViewById(R.id.SelectionType).performClick();
        choose(pickerList(), criterion);
        ((TextView) dialog.findViewById(R.id.EditValue)).setText(value);
        // User type goes to the picker whose id is named month, and status to the one named year.
        String[][] pickers = {{"month", type}, {"year", status}};
        for (String[] picker : pickers) {
            // A null value skips that picker and leaves it as it is.
            if (picker[1] != null) {
                // The ids are resolved by name at run time. getIdentifier returns 0 when no id has
                // that name.
                dialog.findViewById(screen.getResources().getIdentifier(picker[0], "id", screen.getPackageName())).performClick();
                choose(pickerList(), picker[1]);
            }
        }
        dialog.findViewById(R.id.filter_check).performClick();
    }

    /** Scrolls the user list to its end until it holds all the users it counts. */
    private static void scrollToAll(ManageUserActivity screen, long users) throws Exception {
        ListView list = screen.findViewById(R.id.manageuser_list);
        TextView total = screen.findViewById(R.id.manageuser_totalcount);
        // Each poll lays the list out again, which lets it load its next page, until both the
        // total label and the row count reach the expected number. For 1 user the label must read
        // "Total 1 out of 1".
        Harness.settle(() -> {
            shadowOf(list).populateItems();
            return total.getText().toString().equals("Total " + users + " out of " + users) && list.getCount() == users;
        });
    }

    /**
     * Rows are matched by their user id text.
     */
    private static int rowOf(ListView list, String user) {
        for (int i = 0; i < list.getCount(); i++) {
            if (text(row(list, i), R.id.manage_userid).equals(user)) {
                return i;
            }
        }
        // A missing user fails with its name instead of giving an index that would misread a row.
        throw new AssertionError(user + " not listed");
    }

    @Test
    public void manageUsersPagedFilteredAndEdited() throws Exception {
        ManageUserActivity screen = menu(Harness.login("admin", "admin123"), R.id.about_menu_manageuser);
        ListView list = screen.findViewById(R.id.manageuser_list);
        List<Map<String, String>> users = Harness.standIn().store.table("users");
        // The full, unfiltered list must hold every user in the store's users table.
        scrollToAll(screen, users.size());
        row(list, rowOf(list, "Guest")).findViewById(R.id.manage_edit).performClick();
        // Editing the guest account is refused with a toast, and no edit screen starts.
        assertEquals("Guest User can not be edited", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        filter(screen, "User Name", "e", null, null);
        // The expected count is the number of store users whose name, lowercased, contains "e", so
        // the filter must match regardless of case.
        scrollToAll(screen, users.stream().filter(user -> user.get("sUsername").toLowerCase().contains("e")).count());
        filter(screen, "Country", "France", "Registered", "Inactive");
        // Country together with user type and status leaves exactly one user.
        scrollToAll(screen, 1);
        assertEquals("lumiere Claire Dubois In Active", text(row(list, 0), R.id.manage_userid) + " "
                + text(row(list, 0), R.id.manage_uname) + " " + text(row(list, 0), R.id.manage_active));

        row(list, 0).findViewById(R.id.manage_edit).performClick();
        DescriptionActivity edit = Harness.follow(screen);
        // The edit screen is treated as ready once its country field has a click listener, and
        // only then is a field changed.
        Harness.settle(edit.findViewById(R.id.edituser_coun)::hasOnClickListeners);
        ((TextView) edit.findViewById(R.id.edituser_lname)).setText("Dubois-Martin");
        assertEquals("The details of lumiere have been updated.", alertAfter(edit.findViewById(R.id.edituser_submit)));
        // Submitting leads back to a new user list screen, which loads from the start again.
        ManageUserActivity again = Harness.follow(edit);
        ListView list2 = again.findViewById(R.id.manageuser_list);
        scrollToAll(again, users.size());
        // The changed last name shows in the full name column of the reloaded list.
        assertEquals("Claire Dubois-Martin", text(row(list2, rowOf(list2, "lumiere")), R.id.manage_uname));

        // An employee opens the same edit screen with a different set of views, the editemp ids.
        row(list2, rowOf(list2, "emp.ravi")).findViewById(R.id.manage_edit).performClick();
        DescriptionActivity editEmp = Harness.follow(again);
        Harness.settle(editEmp.findViewById(R.id.editemp_coun)::hasOnClickListeners);
        ((TextView) editEmp.findViewById(R.id.editemp_oname)).setText("K.");
        assertEquals("The details of emp.ravi have been updated.", alertAfter(editEmp.findViewById(R.id.editemp_submit)));
        // The change is checked in the store's users table, by the username and other-name fields.
        assertTrue(users.stream().anyMatch(user -> user.get("sUsername").equals("emp.ravi") && user.get("sOtherName").equals("K.")));

        // An expired token in the UserLogin preferences makes the next two screens end at the
        // login screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserLogin", 0).edit().putString("TokenID", "expired").commit();
        assertTrue(Harness.follow(Harness.follow(editEmp)) instanceof LoginActivity);
    }

    @Test
    public void packetTraceByReferenceOrCertificate() throws Exception {
        PacketTrace screen = menu(Harness.login("admin", "admin123"), R.id.about_menu_ptrace);
        ListView list = screen.findViewById(R.id.packet_listview);
        TextView refNo = screen.findViewById(R.id.packet_stoneid), certiNo = screen.findViewById(R.id.packet_certino);
        refNo.setText("SD1000");
        screen.findViewById(R.id.packet_search).performClick();
        // Details load in the background, and the stone id field is filled when they arrive.
        Harness.settle(() -> text(screen, R.id.pStoneID).equals("SD1000"));
        assertEquals("2140000000 0.50 J IF", text(screen, R.id.pCertiNo) + " " + text(screen, R.id.pCts) + " "
                + text(screen, R.id.pColor) + " " + text(screen, R.id.pClarity));
        // The default zone is changed only while the row is built, and restored in finally, so the
        // shown date must not move with the device's zone.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            // The row is inflated inside the try so its date is formatted under the changed zone.
            View first = row(list, 0);
            // The price shows a thousands separator and two decimals.
            assertEquals("01-01-2026 PURCHASE Mumbai Office 2,150.40", text(first, R.id.pDate) + " " + text(first, R.id.pProcess)
                    + " " + text(first, R.id.pParty) + " " + text(first, R.id.pRapPrice));
        } finally {
            TimeZone.setDefault(zone);
        }

        // The reference field is cleared so the search goes by certificate number alone.
        refNo.setText("");
        certiNo.setText("2140007919");
        screen.findViewById(R.id.packet_search).performClick();
        Harness.settle(() -> text(screen, R.id.pStoneID).equals("SD1001"));
        assertEquals("STOCK IN", text(row(list, 1), R.id.pProcess));
        certiNo.setText("");
        refNo.setText("SD9999");
        // An unknown reference gives the "No Records Found" alert.
        assertEquals("No Records Found", alertAfter(screen.findViewById(R.id.packet_search)));
        // The failed search also empties the history list and clears the stone id field, so no
        // earlier result stays on show.
        assertEquals(0, list.getCount());
        assertEquals("", text(screen, R.id.pStoneID));
    }

    @Test
    public void calendarShowsTheEventsOfTheMonthAndDay() throws Exception {
        // The guest login sees the calendar entry in the About us menu.
        CalendarActivity screen = menu(Harness.login("Guest", "guest123"), R.id.about_menu_calendar);
        Calendar now = Calendar.getInstance();
        // The month difference counts the prev or next taps needed, with Calendar.JUNE equal to 5.
        // From March of the same year, for example, it is 0 × 12 + 5 − 2 = 3 taps on next; a later
        // current year makes it negative and selects prev.
        int months = (2026 - now.get(Calendar.YEAR)) * 12 + Calendar.JUNE - now.get(Calendar.MONTH);
        for (int i = 0; i < Math.abs(months); i++) {
            screen.findViewById(months < 0 ? R.id.calendar_prev_btn : R.id.calendar_next_btn).performClick();
        }
        GridView grid = screen.findViewById(R.id.calendar_grid);
        // Events arrive in the background, and the event day is marked when they do.
        Harness.settle(() -> marked(grid, "16/06/2026"));
        assertEquals("Jun 2026", text(screen, R.id.calendar_date_display));
        assertFalse(marked(grid, "15/06/2026"));
        assertFalse(greyed(grid, "15/06/2026")); // a day of the shown month, not of today's
        // A day from the month before, shown in the grid's first row, is greyed out.
        assertTrue(greyed(grid, "31/05/2026"));
        // A tapped day lists its events in a dialog that reuses the party list's id.
        grid.performItemClick(null, cell(grid, "16/06/2026"), 0);
        ListView events = ShadowDialog.getLatestDialog().findViewById(R.id.holdparty_list);
        assertEquals("Las Vegas show, suite 4410; Client dinner, Las Vegas", text(row(events, 0), R.id.event_text) + "; "
                + text(row(events, 1), R.id.event_text));
    }

    private static int cell(GridView grid, String day) {
        for (int i = 0; i < grid.getCount(); i++) {
            // Each grid item is formatted as a day string, in the default zone. The formatter
            // accepts a Date or a Number and throws on any other type.
            if (new SimpleDateFormat("dd/MM/yyyy").format(grid.getItemAtPosition(i)).equals(day)) {
                return i;
            }
        }
        throw new AssertionError(day + " not shown");
    }

    /** Whether the calendar greys that day out as one outside the shown month. */
    private static boolean greyed(GridView grid, String day) {
        TextView shown = grid.getAdapter().getView(cell(grid, day), null, grid).findViewById(R.id.day);
        // Days outside the shown month are told apart by the platform's darker_gray text colour.
        return shown.getCurrentTextColor() == grid.getResources().getColor(android.R.color.darker_gray);
    }

    /** Whether the calendar marks that day as one with an event. */
    private static boolean marked(GridView grid, String day) {
        View shown = grid.getAdapter().getView(cell(grid, day), null, grid).findViewById(R.id.day);
        // A null background means not marked, and checking it first keeps shadowOf from being
        // given null. Otherwise the background must come from the eventdate drawable.
        return shown.getBackground() != null && shadowOf(shown.getBackground()).getCreatedFromResId() == R.drawable.eventdate;
    }

    /** Taps each view (of the screen, else of its dialog showing now) and tells where the screen's next intent leads: its
     *  action and data, or a mail chooser's address. */
    private static String leadsTo(Activity screen, int... views) {
        StringBuilder where = new StringBuilder();
        for (int view : views) {
            (screen.findViewById(view) != null ? screen.findViewById(view) : ShadowDialog.getLatestDialog().findViewById(view)).performClick();
            // Each call takes the next started intent off the queue, so every tap is expected to
            // start exactly one activity.
            Intent intent = shadowOf(screen).getNextStartedActivity();
            // A mail tap starts a chooser wrapping the send intent, so the inner intent is read
            // instead.
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            where.append(intent.getAction().replace("android.intent.action.", "")).append(' ')
                    .append(intent.getData() != null ? intent.getData() : intent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]).append("; ");
        }
        return where.toString();
    }

    private static void installSkype() {
        // The package is registered with the shadow package manager, with an ApplicationInfo of
        // the same name, so the app sees it as installed.
        PackageInfo skype = new PackageInfo();
        skype.packageName = "com.skype.raider";
        skype.applicationInfo = new ApplicationInfo();
        skype.applicationInfo.packageName = skype.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(skype);
    }

    /** Opens the trade show from the home screen and waits for its trade fair look-up. */
    private static TradeShowActivity tradeShow(HomeActivity home) throws Exception {
        home.findViewById(R.id.guest_home_tradeshow).performClick();
        TradeShowActivity show = Harness.follow(home);
        // The look-up is treated as finished once no progress dialog is showing.
        Harness.settle(() -> ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
        return show;
    }

    @Test
    public void tradeShowMoreInfoAndNoFair() throws Exception {
        HomeActivity home = Harness.login("Guest", "guest123");
        TradeShowActivity show = tradeShow(home);
        // With fairs in the table, loading raises no alert.
        assertNull(Harness.alertText());
        show.findViewById(R.id.button_moreinfo).performClick();
        // Before the package is installed, the call option alerts instead of starting anything.
        assertEquals("Install Skype First.", alertAfter(ShadowDialog.getLatestDialog().findViewById(R.id.info_skype)));
        // The info dialog is opened again because the earlier tap replaced it with the alert.
        show.findViewById(R.id.button_moreinfo).performClick();
        installSkype();
        // The website button is on the screen and the other three are in the info dialog, which
        // leadsTo reaches as the latest dialog.
        assertEquals("VIEW https://www.acme-jewels.example; DIAL tel:+1 555 0100; SEND sales@acme-jewels.example; "
                + "VIEW skype:sales.contact; ", leadsTo(show, R.id.website, R.id.info_call, R.id.info_email, R.id.info_skype));

        List<Map<String, String>> fairs = Harness.standIn().store.table("fairs");
        // The copy is taken before clear, because clear empties the same list the store holds.
        List<Map<String, String>> kept = new ArrayList<Map<String, String>>(fairs);
        fairs.clear();
        try {
            tradeShow(home);
            assertEquals("No Trade Show Found", Harness.alertText());
        } finally {
            // The fairs are put back in finally so other tests still find them.
            fairs.addAll(kept);
        }
    }

    @Test
    public void mediaAboutUsAndContactUsPages() throws Exception {
        HomeActivity home = Harness.login("Guest", "guest123");
        home.findViewById(R.id.home_about).performClick();
        AboutUsActivity about = Harness.follow(home);
        // Each pair is an About us button and a view that the page it opens must contain.
        int[][] pages = {{R.id.overv, R.id.overview}, {R.id.princi, R.id.principles}, {R.id.craftman, R.id.crafts}, {R.id.service, R.id.service_back}};
        // An empty start accepts any text. A view that is not a TextView passes with no text
        // check.
        String[] starts = {"The Northstar Facets Group is", "Northstar Facets Company is a family-owned", "The art of transforming", ""};
        for (int i = 0; i < pages.length; i++) {
            about.findViewById(pages[i][0]).performClick();
            View shown = Harness.follow(about).findViewById(pages[i][1]);
            assertTrue(!(shown instanceof TextView) || ((TextView) shown).getText().toString().startsWith(starts[i]));
        }
        about.findViewById(R.id.about_menu_button).performClick();
        about.findViewById(R.id.about_menu_atg).performClick(); // the screen's own entry closes the menu
        // This page button is driven by a touch event, not by a click.
        Harness.touch(about.findViewById(R.id.overv));
        // The opened page receives its position as the "pos" extra.
        assertEquals("a1", Harness.follow(about).getIntent().getStringExtra("pos"));
        about.findViewById(R.id.about_menu_button).performClick();
        about.findViewById(R.id.about_menu_media).performClick();
        MediaActivity media = Harness.follow(about);
        // The media screen's web view loads a fixed profile page.
        assertEquals("http://www.facebook.com/profile.php?id=100000000000000&sk=about&ref=home_edit_profile&section=work",
                shadowOf((WebView) media.findViewById(R.id.media_webview)).getLastLoadedUrl());

        home.findViewById(R.id.home_contactus).performClick();
        ContactusActivity contact = Harness.follow(home);
        contact.findViewById(R.id.contact_menu_button).performClick();
        // A second tap on the menu button closes the menu again before the office button is
        // touched.
        contact.findViewById(R.id.contact_menu_button).performClick();
        Harness.touch(contact.findViewById(R.id.btn_hk));
        DescriptionActivity hongKong = Harness.follow(contact);
        // The call option alerts until the package is installed, just as on the trade show.
        assertEquals("Install Skype First.", alertAfter(hongKong.findViewById(R.id.hk_skype)));
        installSkype();
        assertEquals("DIAL tel:+0085200000000; SEND support@hk-office.example; VIEW skype:hk.office.contact; ",
                leadsTo(hongKong, R.id.hk_call, R.id.hk_email, R.id.hk_skype));
        // The India button works by click, unlike the other office buttons, which take a touch.
        contact.findViewById(R.id.btn_india).performClick();
        // Two phone numbers and two mail addresses appear, with one call option after them.
        assertEquals("DIAL tel:+910000000001; DIAL tel:+910000000002; SEND manufacturing@northstar-facets.example; "
                + "SEND sales@northstar-facets.example; VIEW skype:india.office.contact; ", leadsTo(Harness.follow(contact),
                R.id.man_call, R.id.mu_call, R.id.man_email, R.id.mu_email, R.id.mu_skype));
        contact.findViewById(R.id.contact_menu_button).performClick();
        contact.findViewById(R.id.contact_menu_contact).performClick(); // the screen's own entry closes the menu
        Harness.touch(contact.findViewById(R.id.btn_uae));
        assertEquals("DIAL tel:+0097100000000; SEND info@uae-office.example; ", leadsTo(Harness.follow(contact), R.id.uae_call, R.id.uae_email));
    }

    /** Turns a picker of the calculator as a user scrolls it, and waits for the price of the new values. */
    private static void turn(CalculatorActivity calc, int picker, int value, String netAmount) throws Exception {
        NumberPicker wheel = calc.findViewById(picker);
        // The old value is read before setValue so the listener gets a real from-to pair.
        int old = wheel.getValue();
        wheel.setValue(value);
        // setValue does not fire the change listener, so it is called by hand, as a user's scroll
        // would call it.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
        Harness.settle(() -> text(calc, R.id.tvRapPrice).equals(netAmount));
    }

    @Test
    public void priceCalculatorShowsTheComputedPriceAndClears() throws Exception {
        // The calculator is built directly, without a login, so Harness.standIn() is called first.
        Harness.standIn();
        CalculatorActivity calc = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        calc.findViewById(R.id.Button2).performClick();
        // Button2 enters 2 carats, giving 42000.00, which is 2 × 21000.
        Harness.settle(() -> text(calc, R.id.tvRapPrice).equals("42000.00"));
        turn(calc, R.id.PickerColor, 3, "31600.00");
        turn(calc, R.id.PickerClarity, 3, "21600.00");
        turn(calc, R.id.PickerRap, 89, "19440.00");
        // The per-carat price 10800 less the discount on the rap picker at 89 gives 9720. Then 2 ×
        // 9720 = 19440, the total waited for above.
        assertEquals("2 10800.00 9720.00", text(calc, R.id.tvCarats) + " " + text(calc, R.id.tvRap) + " " + text(calc, R.id.tvPrice));

        calc.findViewById(R.id.ButtonClear).performClick();
        // Clear empties all four result fields.
        assertEquals("|||", text(calc, R.id.tvCarats) + "|" + text(calc, R.id.tvRap) + "|" + text(calc, R.id.tvPrice) + "|"
                + text(calc, R.id.tvRapPrice));
        assertEquals(0, ((NumberPicker) calc.findViewById(R.id.PickerColor)).getValue());
        // Clear also sets the color picker back to 0 and the rap picker back to 99.
        assertEquals(99, ((NumberPicker) calc.findViewById(R.id.PickerRap)).getValue());
        calc.findViewById(R.id.Button2).performClick();
        Harness.settle(() -> text(calc, R.id.tvRapPrice).equals("42000.00")); // BR D IF 0%, as the wheels show

        // From the reset wheels, moving rap to 89 takes 10% off 42000, giving 37800.
        turn(calc, R.id.PickerRap, 89, "37800.00");
        calc.findViewById(R.id.Buttonx1).performClick();
        Harness.settle(() -> text(calc, R.id.tvRapPrice).equals("42000.00")); // x1 asks again, at 0.0%
        // Delete removes the 2, so Button3 enters 3 carats: 3 × 21000 = 63000 at 0.0%.
        calc.findViewById(R.id.ButtonDelete).performClick();
        calc.findViewById(R.id.Button3).performClick();
        Harness.settle(() -> text(calc, R.id.tvRapPrice).equals("63000.00")); // 0.0%, as the wheel shows after x1

        calc.findViewById(R.id.ButtonClear).performClick(); // in half steps
        // After this clear, the rap picker's entry at index 99 reads 0%.
        assertEquals("0%", ((NumberPicker) calc.findViewById(R.id.PickerRap)).getDisplayedValues()[99]);
        calc.findViewById(R.id.Button2).performClick();
        Harness.settle(() -> text(calc, R.id.tvRapPrice).equals("42000.00"));
    }
}
