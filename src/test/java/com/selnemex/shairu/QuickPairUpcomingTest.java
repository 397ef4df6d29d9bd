/*
 * Exercises quick search, pair search, replay from recent searches and upcoming stones through
 * their screens, from login to the server-side effects of cart, mail, share and order actions.
 * Tests that need more than one page of results append copies of an existing stone to the shared
 * stones table and remove them in finally, so their totals hold and later tests see the original
 * data. Helpers open each screen, wait on shown texts with Harness.settle, build list rows from
 * the adapter and drive the app's dialogs. okAlert, summary and order each close the dialog they
 * read before returning.
 */
package com.selnemex.shairu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.SearchOps;
import standin.SoapOp;

/** Quick search and its results, pair search (also replayed from the recent searches), upcoming stones. */
@RunWith(RobolectricTestRunner.class)
public class QuickPairUpcomingTest {
    @Test
    public void quickSearchGridOpensTheCellDialogAndItsSearch() throws Exception {
        QuickActivity quick = quick("buyer1", "buyer123");
        ViewGroup firstRow = firstRow(quick); // D-F x IF-VVS2, a count per pointer range
        // The expected string lists the first row's visible texts left to right, with a dash for
        // each empty cell.
        assertEquals("1 2 - - - 2 - - - - -", texts(firstRow));
        Dialog before = ShadowDialog.getLatestDialog();
        // performClick returns false when no click listener is set, so a dash cell cannot be
        // tapped; the looper then runs once and the latest dialog must still be the one from
        // before.
        assertFalse(firstRow.getChildAt(2).performClick());
        Harness.settle(() -> true);
        assertSame(before, ShadowDialog.getLatestDialog());

        View cell = openCell(firstRow.getChildAt(1));
        // The cell dialog shows the size range and shape, the clarity headings, then a count per
        // colour and clarity with totals: E and F each hold one stone.
        assertEquals("0.30-0.39 FANCY IF VVS1 VVS2 Total D 0 0 0 0 E 1 0 0 1 F 1 0 0 1 TOTAL 2 0 0 2 Search Close", texts(cell));
        // Choosing E's first clarity narrows the search to its single stone, SD1005.
        FinalQuickActivity results = search(quick, cell, "E");
        shows(results, R.id.fq_totalstone, "Total 1 out of 1");
        assertEquals("SD1005", ids(results.findViewById(R.id.fq_list), 0));
    }

    @Test
    public void finalQuickResultsPageSelectAndAct() throws Exception {
        // Twenty copies of SD1005, T5F01 to T5F20, join the two stones in E and F, so results
        // total 22 and the first page stops at 20.
        List<Map<String, String>> copies = copies("SD1005", "T5F", 20);
        try {
            QuickActivity quick = quick("emp.ravi", "emp12345");
            FinalQuickActivity fq = search(quick, openCell(firstRow(quick).getChildAt(1)), "E", "F");
            shows(fq, R.id.fq_totalstone, "Total 20 out of 22");
            ListView list = fq.findViewById(R.id.fq_list);
            // Scrolling to the last row loads the next page, which brings the total to 22 out of
            // 22.
            scrollToEnd(list);
            shows(fq, R.id.fq_totalstone, "Total 22 out of 22");
            // Position 21 is the last copy, T5F20.
            assertEquals("SD1015 T5F20", ids(list, 1, 21));

            // The first checkall tap selects all 22; the second clears them before row 1 alone is
            // selected.
            fq.findViewById(R.id.fq_checkall).performClick();
            assertEquals("22 pcs 6.82 cts", summary(fq, R.id.fq_summary));
            fq.findViewById(R.id.fq_checkall).performClick();
            select(list, 1);
            assertEquals("1", text(fq, R.id.fq_count));
            assertEquals("1 pcs 0.31 cts", summary(fq, R.id.fq_summary));
            fq.findViewById(R.id.fq_addtocart).performClick();
            assertEquals("1 stone(s) added to your cart.", okAlert());
            select(list, 1);
            // mail returns the alert text followed by the op and stones of the last mail the
            // server recorded, so both the screen and the sent request are checked.
            assertEquals("Mail with 1 stone(s) sent to ravi@example.com. SendMail SD1015", mail(fq, R.id.fq_optionmenu));
            select(list, 1);
            // The detail share gives the chooser an inner intent whose text starts with the
            // stone's id and status.
            assertTrue(share(fq, R.id.fq_optionmenu, R.id.detail).getStringExtra(Intent.EXTRA_TEXT)
                    .startsWith("Stone ID : SD1015\nStatus : AVAILABLE"));
            select(list, 1);
            // The image share attaches four streams for one stone.
            assertEquals(4, share(fq, R.id.fq_optionmenu, R.id.image).getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

            row(list, 1).findViewById(R.id.diamond_detail_btn).performClick();
            StoneDetail detail = Harness.follow(fq);
            detail.findViewById(R.id.stonedetail_back).performClick();
            // Back from detail starts FinalQuickActivity, and modify starts QuickActivity again.
            assertEquals(FinalQuickActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
            fq.findViewById(R.id.fq_modify).performClick();
            assertEquals(QuickActivity.class.getName(), shadowOf(fq).getNextStartedActivity().getComponent().getClassName());

            select(list, 1);
            assertTrue(order(fq, R.id.fq_optionmenu).matches("Order #\\d+ is confirmed for 1 stone\\(s\\)."));
            // Ordering changes the stone's status in the store to CONFIRMED.
            assertEquals("CONFIRMED", Harness.standIn().store.stone("SD1015").get("status"));
        } finally {
            // The table holds the same map objects that were added, so removeAll finds them even
            // if they changed; finally runs even when an assertion fails.
            Harness.standIn().store.table("stones").removeAll(copies);
        }
    }

    @Test
    public void anErrorAnswerToCartMailOrOrderEndsTheWaitAndIsShown() throws Exception {
        QuickActivity quick = quick("emp.ravi", "emp12345");
        FinalQuickActivity fq = search(quick, openCell(firstRow(quick).getChildAt(1)), "E");
        ListView list = fq.findViewById(R.id.fq_list);
        // Waits for the list before the ops are swapped, so the search itself still gets real
        // answers.
        Harness.settle(() -> list.getAdapter() != null);
        Map<String, SoapOp> soap = Harness.standIn().store.soap;
        // The snapshot is taken before the three ops are replaced; putAll in finally puts their
        // original handlers back under the same keys.
        Map<String, SoapOp> served = new HashMap<>(soap);
        for (String op : new String[] {"AddToCart", "SendMail", "ConfirmOrder"}) {
            // Every request to these ops gets an Error element, and the test expects the app to
            // show its text and end its wait.
            soap.put(op, request -> "<Error>Stock is being updated.</Error>");
        }
        try {
            select(list, 0);
            fq.findViewById(R.id.fq_addtocart).performClick();
            assertEquals("Stock is being updated.", okAlert());
            select(list, 0);
            menu(fq, R.id.fq_optionmenu, R.id.optionmenu_email);
            View mail = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
            ((TextView) mail.findViewById(R.id.email_address)).setText("ravi@example.com");
            mail.findViewById(R.id.email_send).performClick();
            assertEquals("Stock is being updated.", okAlert());
            select(list, 0);
            // The order path is expected to report the same error text as cart and mail.
            assertEquals("Stock is being updated.", order(fq, R.id.fq_optionmenu));
        } finally {
            soap.putAll(served);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pairSearchPagesFiltersAndActsOnPairs() throws Exception {
        List<Map<String, String>> copies = copies("SD1034", "T5P", 14);
        for (int i = 0; i < copies.size(); i++) {
            // 5 + i / 2 gives every two consecutive copies one number: copies 0 and 1 share pair
            // 5, and copies 12 and 13 share pair 11.
            copies.get(i).put("pair_no", String.valueOf(5 + i / 2));
        }
        try {
            PairSearchActivity pairs = pairs("emp.ravi", "emp12345");
            shows(pairs, R.id.pair_totalstone, "Total 20 out of 22");
            ListView list = pairs.findViewById(R.id.pair_list);
            scrollToEnd(list);
            shows(pairs, R.id.pair_totalstone, "Total 22 out of 22");
            // SD1032 and SD1033 open the list, and the last copy, T5P14, is at position 21.
            assertEquals("SD1032 SD1033 T5P14", ids(list, 0, 1, 21));
            filterShape(pairs, 5); // OVAL
            // The OVAL filter leaves 18 stones, starting with SD1034, SD1035 and SD1036.
            shows(pairs, R.id.pair_totalstone, "Total 18 out of 18");
            assertEquals("SD1034 SD1035 SD1036", ids(list, 0, 1, 2));

            pairs.findViewById(R.id.pair_checkall).performClick();
            assertEquals("18 pcs 16.64 cts", summary(pairs, R.id.pair_summary));
            pairs.findViewById(R.id.pair_checkall).performClick();
            // Rows 0 and 1 are SD1034 and SD1035.
            select(list, 0, 1);
            assertEquals("2", text(pairs, R.id.pair_count));
            assertEquals("2 pcs 1.90 cts", summary(pairs, R.id.pair_summary));
            menu(pairs, R.id.button_optionmenu, R.id.optionmenu_compare);
            Intent compare = shadowOf(pairs).getNextStartedActivity();
            assertEquals(CompareActivity.class.getName(), compare.getComponent().getClassName());
            // The compare intent carries the selection as a list of maps under compare_list; entry
            // 1 is SD1035.
            assertEquals("SD1035", ((List<Map<String, String>>) compare.getSerializableExtra("compare_list")).get(1).get("stone_ref_no"));
            menu(pairs, R.id.button_optionmenu, R.id.optionmenu_sstatus);
            // The stone status screen shows the selected ids joined by a comma in its StoneRef
            // text.
            assertEquals("SD1034,SD1035", text(Harness.follow(pairs), R.id.StoneRef));
            pairs.findViewById(R.id.pair_addtocart).performClick();
            assertEquals("2 stone(s) added to your cart.", okAlert());

            select(list, 0);
            assertEquals("Mail with 1 stone(s) sent to ravi@example.com. SendMail SD1034", mail(pairs, R.id.button_optionmenu));
            select(list, 0);
            assertTrue(share(pairs, R.id.button_optionmenu, R.id.detail).getStringExtra(Intent.EXTRA_TEXT).startsWith("Stone ID : SD1034\n"));
            select(list, 0);
            assertEquals(4, share(pairs, R.id.button_optionmenu, R.id.image).getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
            select(list, 0);
            assertTrue(order(pairs, R.id.button_optionmenu).matches("Order #\\d+ is confirmed for 1 stone\\(s\\)."));
            assertEquals("CONFIRMED", Harness.standIn().store.stone("SD1034").get("status"));
        } finally {
            Harness.standIn().store.table("stones").removeAll(copies);
        }
    }

    @Test
    public void pairSearchReplayedFromRecentSearchesKeepsItsCriteria() throws Exception {
        PairSearchActivity pairs = pairs("buyer1", "buyer123");
        // The filtered search is what the recent searches list is expected to show first.
        filterShape(pairs, 5); // OVAL
        shows(pairs, R.id.pair_totalstone, "Total 4 out of 4");

        pairs.findViewById(R.id.pair_menu_rs).performClick();
        RecentSearchActivity recent = Harness.follow(pairs);
        ListView searches = recent.findViewById(R.id.recent_search_list);
        Harness.settle(() -> searches.getAdapter() != null);
        View newest = row(searches, 0);
        // The newest search comes first, and its constraints text names only the shape.
        assertEquals("Pair Search : Shape : OVAL ; ", text(newest, R.id.recent_search_constarints));
        newest.findViewById(R.id.go_search_history).performClick();
        PairSearchActivity replay = Harness.follow(recent);
        // The replay reaching the same total of 4 shows that its criteria came through.
        shows(replay, R.id.pair_totalstone, "Total 4 out of 4");
    }

    @Test
    public void upcomingStonesPageFilterSelectAndMail() throws Exception {
        // Twenty copies of SD1008, T5U01 to T5U20, plus three upcoming stones make 23, of which
        // the first page shows 20.
        List<Map<String, String>> copies = copies("SD1008", "T5U", 20);
        try {
            QuickActivity quick = quick("buyer1", "buyer123");
            quick.findViewById(R.id.quick_menu_upcoming).performClick();
            UpcomingStone upcoming = Harness.follow(quick);
            shows(upcoming, R.id.upcoming_totalstone, "Total 20 out of 23");
            ListView list = upcoming.findViewById(R.id.upcoming_list);
            scrollToEnd(list);
            shows(upcoming, R.id.upcoming_totalstone, "Total 23 out of 23");
            assertEquals("SD1008 SD1017 T5U20", ids(list, 0, 1, 22));

            // From the upcoming screen the filter hides the price per carat section, and PRINCESS
            // leaves the one stone SD1017.
            FilterActivity filter = filterShape(upcoming, 2); // PRINCESS
            assertEquals(View.GONE, filter.findViewById(R.id.cat_pricepercts).getVisibility());
            shows(upcoming, R.id.upcoming_totalstone, "Total 1 out of 1");
            assertEquals("SD1017", ids(list, 0));
            select(list, 0);
            assertEquals("1", text(upcoming, R.id.upcoming_count));
            // Upcoming stones are mailed through SendUpcomingStockMail, not SendMail.
            assertEquals("Mail with 1 stone(s) sent to ravi@example.com. SendUpcomingStockMail SD1017", mail(upcoming, R.id.button_optionmenu));
        } finally {
            Harness.standIn().store.table("stones").removeAll(copies);
        }
    }

    /** From the app's start as that user: home, then quick search with its grid loaded. */
    static QuickActivity quick(String user, String password) throws Exception {
        HomeActivity home = Harness.login(user, password);
        home.findViewById(R.id.home_quick).performClick();
        QuickActivity quick = Harness.follow(home);
        // The grid layout turns visible once its counts have loaded, so firstRow then has counts
        // to read.
        Harness.settle(() -> quick.findViewById(R.id.quick_main_layout).getVisibility() == View.VISIBLE);
        return quick;
    }

    /**
     * Logs in, opens pair search and waits until the total text starts with Total, i.e. the first
     * page's answer is shown.
     */
    static PairSearchActivity pairs(String user, String password) throws Exception {
        HomeActivity home = Harness.login(user, password);
        home.findViewById(R.id.home_pair).performClick();
        PairSearchActivity pairs = Harness.follow(home);
        Harness.settle(() -> text(pairs, R.id.pair_totalstone).startsWith("Total"));
        return pairs;
    }

    static ViewGroup firstRow(QuickActivity quick) {
        ListView grid = quick.findViewById(R.id.quick_list);
        // getChildAt sees only laid-out views, so the grid is populated first; its first child
        // holds the rows, and that child's child 0 is the first row of cells.
        shadowOf(grid).populateItems();
        return (ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
    }

    /** Taps a grid cell and returns its dialog's view once it shows. */
    static View openCell(View cell) throws Exception {
        cell.performClick();
        // Waits until the latest dialog is the cell dialog, recognised by its subquick_pointer
        // view.
        Harness.settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.subquick_pointer) != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Toggles the first clarity of each named colour row, taps Search and returns the results screen. */
    static FinalQuickActivity search(QuickActivity quick, View cell, String... colours) throws Exception {
        // Each colour label's parent is its row, whose child 1, right after the label, is the
        // first clarity toggle.
        for (String colour : colours) {
            ((ViewGroup) withText(cell, colour).getParent()).getChildAt(1).performClick();
        }
        cell.findViewById(R.id.subquick_search).performClick();
        return Harness.follow(quick);
    }

    /** Opens the filter, picks one shape, searches, and hands the result back to the screen as Android would. */
    static FilterActivity filterShape(Activity screen, int shape) throws Exception {
        screen.findViewById(R.id.button_filter).performClick();
        FilterActivity filter = Harness.follow(screen);
        ListView shapes = filter.findViewById(R.id.filter_shape);
        // The shape index is passed as both the position and the row id.
        shapes.performItemClick(shapes, shape, shape);
        filter.findViewById(R.id.filter_search).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(screen, shadowOf(filter).getNextStartedActivity());
        return filter;
    }

    /** Stones copied from one under new ids (prefix01...), added to the stand-in's stones. */
    static List<Map<String, String>> copies(String from, String prefix, int n) throws Exception {
        // Each copy is a new LinkedHashMap of the source stone's fields with only stone_ref_no
        // changed; %02d pads, so n of 20 gives 01 to 20, and above 99 the ids grow to three
        // digits.
        List<Map<String, String>> copies = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            Map<String, String> copy = new LinkedHashMap<>(Harness.standIn().store.stone(from));
            copy.put("stone_ref_no", String.format("%s%02d", prefix, i));
            copies.add(copy);
        }
        // The copies go into the table the server searches, so they are found like the source
        // stone; callers must remove them themselves.
        Harness.standIn().store.table("stones").addAll(copies);
        return copies;
    }

    /** Shows the list's last row, as a user scrolling to the end. */
    static void scrollToEnd(ListView list) {
        // Selecting the last position and populating lays out the last row, which the paging tests
        // then wait on; on an empty list this is setSelection(-1).
        list.setSelection(list.getCount() - 1);
        shadowOf(list).populateItems();
    }

    static void select(ListView list, int... positions) {
        for (int position : positions) {
            // Each tap toggles the row's check box, so tapping the same row twice leaves it
            // unselected.
            row(list, position).findViewById(R.id.sresult_select_check).performClick();
        }
    }

    static String ids(ListView list, int... positions) {
        List<String> ids = new ArrayList<>();
        for (int position : positions) {
            ids.add(text(row(list, position), R.id.result_stoneid));
        }
        return String.join(" ", ids);
    }

    static View row(ListView list, int position) {
        // A new view is built from the adapter instead of reading a laid-out child, so any
        // position works without scrolling; its clicks reach the listeners the adapter sets.
        return list.getAdapter().getView(position, null, list);
    }

    /** Waits until the text view shows the text. */
    static void shows(Activity activity, int id, String expected) throws Exception {
        try {
            Harness.settle(() -> text(activity, id).equals(expected));
        } catch (AssertionError e) {
            assertEquals(expected, text(activity, id));
        }
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the screen's summary and returns its pieces and carats, then closes it. */
    static String summary(Activity activity, int button) {
        activity.findViewById(button).performClick();
        View summary = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        // The texts are read after OK is tapped, from the dialog's views; only pieces and carats
        // are returned.
        summary.findViewById(R.id.summary_ok).performClick();
        return text(summary, R.id.summary_total) + " " + text(summary, R.id.summary_avgcts);
    }

    /** Opens the screen's option menu and taps an item. */
    static void menu(Activity activity, int button, int item) {
        activity.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    /** Mails the selected stones; returns the answer shown, then the op and stones of the mail the stand-in now holds. */
    static String mail(Activity activity, int button) throws Exception {
        menu(activity, button, R.id.optionmenu_email);
        View mail = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        ((TextView) mail.findViewById(R.id.email_address)).setText("ravi@example.com");
        mail.findViewById(R.id.email_send).performClick();
        String answer = okAlert();
        // SearchOps.mails keeps each mail the server handled, so its last entry is this send.
        Map<String, String> sent = SearchOps.mails.get(SearchOps.mails.size() - 1);
        return answer + " " + sent.get("op") + " " + sent.get("stones");
    }

    /** Shares the selected stones the chosen way and returns what the chooser was given. */
    static Intent share(Activity activity, int button, int way) throws Exception {
        menu(activity, button, R.id.optionmenu_share);
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        ((RadioButton) dialog.findViewById(way)).setChecked(true);
        dialog.findViewById(R.id.share_ok).performClick();
        Intent[] chooser = new Intent[1];
        // The share starts a chooser, whose EXTRA_INTENT is the share intent with the text or the
        // streams.
        Harness.settle(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Places an order for the selected stones (comment dialog, then Yes) and returns the answer shown. */
    static String order(Activity activity, int button) throws Exception {
        menu(activity, button, R.id.optionmenu_placeorder);
        // place_order in the comment dialog opens a confirmation whose positive button sends the
        // order.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.place_order).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return okAlert();
    }

    /** Waits for the simplealert, taps its OK and returns its message. */
    static String okAlert() throws Exception {
        // Waits because the alert appears only after the job's answer is handled on the main
        // looper.
        Harness.settle(() -> Harness.alertText() != null);
        String message = Harness.alertText();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alert_ok).performClick();
        return message;
    }

    /** The visible texts under root, in order, joined by spaces. */
    static String texts(View root) {
        List<String> all = new ArrayList<>();
        for (View v : views(root)) {
            // Only visible TextViews with text are joined, so empty or hidden labels leave no gaps
            // in the string.
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
                all.add(((TextView) v).getText().toString());
            }
        }
        return String.join(" ", all);
    }

    static View withText(View root, String text) {
        for (View v : views(root)) {
            // Returns the first TextView, visible or not, whose text matches exactly in
            // depth-first order; throws AssertionError when none does.
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                return v;
            }
        }
        throw new AssertionError("no " + text);
    }

    static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        // A group that is not VISIBLE is added but its children are not; the order is depth-first,
        // each parent before its children.
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all;
    }
}
