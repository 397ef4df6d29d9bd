/*
 * Robolectric tests that drive the app's search screens through taps and typed text, against a
 * backend the Harness provides. Each test logs in, opens the search form or a screen reached from
 * it, and waits with idle or Harness.settle after every tap that starts background work. It then
 * checks what the views show and what the backend recorded, such as sent mails, orders, cart rows
 * and recent searches. The helpers find child views by id, follow each started screen with
 * Harness.follow, and read started intents from the Robolectric shadows. Some tests change the
 * backend's tables or SOAP operations and restore them in finally blocks, so that later tests see
 * the usual data.
 */
package com.selnemex.shairu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.SearchOps;
import standin.SoapOp;

/** The search jobs: search form, mail of the matching stock, results and their actions, filter, compare, detail, recent. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    /** Runs the looper until no progress dialog shows (the screen's background work has ended). */
    private static void idle() throws InterruptedException {
        // The condition holds as soon as no ProgressDialog is showing, so it also returns at once
        // if the screen never showed one.
        Harness.settle(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /**
     * Clicks the views in the given order, so a later id can rely on the state an earlier click
     * set up, such as a shape before a cut.
     */
    private static void tap(Activity screen, int... ids) {
        for (int id : ids) {
            screen.findViewById(id).performClick();
        }
    }

    /** Types into fields: id, text, id, text... */
    private static void type(Activity screen, Object... idsAndTexts) {
        // Steps by two, so idsAndTexts must alternate Integer ids and String texts with an even
        // length; otherwise the casts or the i + 1 lookup throw.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    private static String text(Activity screen, int id) {
        // Works for any TextView, including EditText fields and labels the screen has filled in.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Logs in, opens the search form from the home screen and waits for its pointer list and news. */
    private static SingleSearchActivity searchForm(String user, String password) throws Exception {
        // Uses the credentials given; the tests use a buyer, an employee and an admin login, whose
        // data differ.
        HomeActivity home = Harness.login(user, password);
        tap(home, R.id.home_single_search);
        SingleSearchActivity form = Harness.follow(home);
        // Waits out the form's startup work, which loads the pointer list and the news WebView,
        // before the caller taps anything.
        idle();
        return form;
    }

    /** Follows the screen to the results it opened, taps the first-visit overlay away and waits for the first page. */
    private static ResultDiamondsActivity results(Activity from) throws Exception {
        ResultDiamondsActivity results = Harness.follow(from);
        // The overlay only shows on a first visit; tapping it when it is hidden would be a plain
        // click on an invisible view.
        if (results.findViewById(R.id.overlay).getVisibility() == View.VISIBLE) {
            tap(results, R.id.overlay);
        }
        // Waits for the first page of results, so callers can read rows and the total line at
        // once.
        idle();
        return results;
    }

    /** The texts the list's rows show in the view textId (the list is laid out as tall as all its rows, as when the
     *  user has scrolled to its end). */
    private static List<String> shown(Activity screen, int listId, int textId) {
        ListView list = screen.findViewById(listId);
        // Lays out every row the adapter holds, so getChildCount counts all loaded rows rather
        // than only those on screen. In the results list this layout also reaches the last row,
        // which can make the screen ask for its next page.
        shadowOf(list).populateItems();
        List<String> texts = new ArrayList<>();
        // Each row must contain a TextView with textId, or the cast and getText throw.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static List<String> shown(Activity results) {
        // The default for the results screen is the vertical list and each row's stone id text.
        return shown(results, R.id.result_diamonds_list, R.id.result_stoneid);
    }

    /** Ticks the select boxes of these result rows. */
    private static void select(Activity results, int... rows) {
        // performClick toggles a box, so the rows must be unticked beforehand; each test selects
        // afresh before every action that needs a selection.
        ListView list = results.findViewById(R.id.result_diamonds_list);
        for (int row : rows) {
            // Populates again before each tap so that getChildAt(row) finds a laid-out child even
            // after the previous click.
            shadowOf(list).populateItems();
            list.getChildAt(row).findViewById(R.id.sresult_select_check).performClick();
        }
    }

    /** Opens the results' option menu and taps one of its entries. */
    private static void menu(Activity results, int entry) {
        tap(results, R.id.rd_optionmenu);
        // The latest dialog is the option menu that the tap just opened, and the entry is looked
        // up inside it.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
    }

    /** Taps a view of the latest dialog. */
    private static AlertDialog dialogTap(int id) {
        // Taps a view inside the latest AlertDialog and returns that dialog, so callers can read
        // its other fields, such as the error on an address.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(id).performClick();
        return dialog;
    }

    /** Delivers the screen's REORDER_TO_FRONT intent to the instance it brings back (Robolectric only records it). */
    private static void bringBack(Activity from, Activity to) throws InterruptedException {
        // Robolectric records the started intent without delivering it, so the test checks the
        // target class and the reorder flag, then hands the intent to the existing instance
        // itself.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getClass().getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(to, intent);
        // Waits for the work that onNewIntent starts, such as reloading the filtered results.
        idle();
    }

    /** The chooser's intent that the screen started last. */
    private static Intent shared(Activity screen) {
        // Share actions start a chooser, and the intent the user would pick is wrapped as its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static Map<String, String> lastMail() {
        // Returns the newest entry of the mail log; with an empty log, get(-1) throws
        // IndexOutOfBoundsException.
        return SearchOps.mails.get(SearchOps.mails.size() - 1);
    }

    /**
     * With no boxes ticked, the search sends empty criteria, which in these tests returns all 37
     * stones.
     */
    private static ResultDiamondsActivity search(SingleSearchActivity form, int... boxes) throws Exception {
        tap(form, boxes);
        tap(form, R.id.search_button);
        return results(form);
    }

    @Test
    public void searchFormSendsItsCriteriaAndOpensTheStonesFound() throws Exception {
        SingleSearchActivity form = searchForm("buyer1", "buyer123");
        // The news reaches the WebView through loadDataWithBaseURL, so its HTML is read from the
        // shadow's last data load.
        String news = shadowOf((WebView) form.findViewById(R.id.web_news)).getLastLoadDataWithBaseURL().data;
        assertTrue(news, news.contains("New arrivals: 3EX round brilliants"));

        tap(form, R.id.select_pointer);
        AlertDialog carat = ShadowAlertDialog.getLatestAlertDialog();
        ListView pointers = carat.findViewById(R.id.pointer_list);
        // The pointer dialog lists 11 carat ranges, a count that the filter test below relies on
        // after it adds one more.
        assertEquals(11, pointers.getCount());
        shadowOf(pointers).populateItems();
        // Tapping rows 3 and 5 selects both ranges, and OK joins them with a comma into the
        // pointer field, giving "0.50-0.59,0.70-0.79".
        pointers.performItemClick(pointers.getChildAt(3), 3, 3);
        pointers.performItemClick(pointers.getChildAt(5), 5, 5);
        carat.findViewById(R.id.pointer_ok).performClick();
        assertEquals("0.50-0.59,0.70-0.79", text(form, R.id.pointer_added));
        tap(form, R.id.shape_round, R.id.cut_3ex);
        // Ticking the 3EX cut also ticks excellent polish and symmetry and makes the very-good
        // polish box unclickable.
        assertTrue(((CheckBox) form.findViewById(R.id.polish_ex)).isChecked() && ((CheckBox) form.findViewById(R.id.symm_ex)).isChecked());
        assertFalse(form.findViewById(R.id.polish_vg).isClickable());
        tap(form, R.id.search_button);
        ResultDiamondsActivity found = results(form);
        assertEquals(Arrays.asList("SD1011", "SD1023", "SD1028"), shown(found));
        assertEquals("Total 3 out of 3", text(found, R.id.rd_totalstone));

        // The form stays usable after it opened the results, so the rest of the test reuses it;
        // reset unticks shape and polish and shows the manual pointer fields.
        tap(form, R.id.reset_button);
        assertFalse(((CheckBox) form.findViewById(R.id.shape_round)).isChecked() || ((CheckBox) form.findViewById(R.id.polish_ex)).isChecked());
        assertEquals(View.VISIBLE, form.findViewById(R.id.manual_pointer_layout).getVisibility());
        tap(form, R.id.color_j, R.id.clarity_if, R.id.fi_medium, R.id.lab_gia);
        // A manual carat range from .45 to .55, used instead of the pointer list.
        type(form, R.id.from, ".45", R.id.to, ".55");
        tap(form, R.id.adv_search_btn);
        assertEquals(View.VISIBLE, form.findViewById(R.id.form2).getVisibility());
        // The basic part is made INVISIBLE, not GONE, while the advanced part shows.
        assertEquals(View.INVISIBLE, form.findViewById(R.id.form1).getVisibility());
        tap(form, R.id.shade_white, R.id.ti_none, R.id.tn_none, R.id.adv_movie);
        type(form, R.id.adv_price_from, "1000", R.id.adv_price_to, "2500", R.id.adv_disc_from, "-25", R.id.adv_disc_to, "-10",
                R.id.adv_total_from, "950", R.id.adv_total_to, "2000", R.id.adv_len_from, "5", R.id.adv_len_to, "5.2",
                R.id.adv_width_from, "5", R.id.adv_width_to, "5.2", R.id.adv_dept_from, "3", R.id.adv_dept_to, "3.2",
                R.id.adv_deptp_from, "60", R.id.adv_deptp_to, "62", R.id.adv_tabp_from, "55", R.id.adv_tabp_to, "58");
        tap(form, R.id.search_button);
        assertEquals(Arrays.asList("SD1000"), shown(results(form)));

        // The advanced criteria typed above stay filled in, and only the stone id is added to
        // them.
        type(form, R.id.adv_stoneid, "SD1013");
        tap(form, R.id.search_button);
        assertEquals(Arrays.asList("SD1013"), shown(results(form)));
        // Clears the stone id so that the next search finds the stone by its certificate number.
        type(form, R.id.adv_stoneid, "");
        type(form, R.id.adv_certino, "2140039595");
        tap(form, R.id.search_button);
        assertEquals(Arrays.asList("SD1005"), shown(results(form)));
    }

    @Test
    public void mailOfTheMatchingStockIsKeptWithItsStonesAndAnEmptyAddressIsRefused() throws Exception {
        SingleSearchActivity form = searchForm("buyer1", "buyer123");
        tap(form, R.id.shape_pear);
        int before = SearchOps.mails.size();
        // The shape criterion picked just above decides which stones the stock mail covers.
        tap(form, R.id.mail_totalstock);
        AlertDialog mail = dialogTap(R.id.email_send);
        TextView to = mail.findViewById(R.id.email_address);
        assertEquals("Please fill valid email", to.getError().toString());
        // An empty address shows an error on the field and sends nothing, so the mail log keeps
        // its size.
        assertEquals(before, SearchOps.mails.size());
        to.setText("jo@carter-jewels.example");
        ((TextView) mail.findViewById(R.id.email_comments)).setText("all pears");
        mail.findViewById(R.id.email_send).performClick();
        // Waits for the send to finish before reading the alert it raises.
        idle();
        assertEquals("Mail with 4 stone(s) sent to jo@carter-jewels.example.", Harness.alertText());
        // The logged request holds the operation, the sender login, the address, the comments, and
        // the four pear stones as ids joined by commas.
        assertEquals("{op=SendAllStockMailNew, user=buyer1, to=jo@carter-jewels.example, comments=all pears, "
                + "stones=SD1002,SD1005,SD1038,SD1039}", lastMail().toString());
    }

    @Test
    public void resultsPageInSwitchViewsSelectAndSumUp() throws Exception {
        SingleSearchActivity form = searchForm("buyer1", "buyer123");
        tap(form, R.id.result_call);
        // The call dialog's dialer button starts an ACTION_DIAL intent for a tel: URI from the
        // form.
        dialogTap(R.id.dialer);
        Intent dial = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:+15550100000", dial.getAction() + " " + dial.getDataString());
        ResultDiamondsActivity results = search(form);
        assertEquals("Total 20 out of 37", text(results, R.id.rd_totalstone));
        // Lays the list out down to its last row, which asks for the next page; idle waits for it,
        // and the total moves from 20 to 37.
        assertEquals(20, shown(results).size()); // the list laid out down to its last row asks for the next page
        idle();
        assertEquals("Total 37 out of 37", text(results, R.id.rd_totalstone));
        assertEquals(37, shown(results).size());

        tap(results, R.id.result_tableview);
        assertEquals(View.GONE, results.findViewById(R.id.result_diamonds_list).getVisibility());
        // Index 36 is the 37th and last row of the table view, whose rows use their own stone id
        // view.
        assertEquals("SD1039", shown(results, R.id.result_horilist, R.id.hresult_stoneid).get(36));
        tap(results, R.id.result_tableview);
        assertEquals(View.VISIBLE, results.findViewById(R.id.result_diamonds_list).getVisibility());

        select(results, 0, 1);
        // The selection count bar counts the ticked rows, here 2.
        assertEquals("2", text(results, R.id.result_count));
        tap(results, R.id.result_summary);
        AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
        List<String> sums = new ArrayList<>();
        for (int id : new int[] {R.id.summary_total, R.id.summary_avgcts, R.id.summary_avgprice_per_cts, R.id.summary_avgdisc,
                R.id.summary_total_amount}) {
            sums.add(((TextView) summary.findViewById(id)).getText().toString());
        }
        // The net total divided by the carats gives the price per carat: 4,916.81 / 2.01 =
        // 2446.17.
        assertEquals(Arrays.asList("2 pcs", "2.01 cts", "2446.17 $", "-26.36 %", "4,916.81 $"), sums);
        summary.findViewById(R.id.summary_ok).performClick();
        tap(results, R.id.result_checkall);
        // Check-all ticks all 37 loaded rows, not only the 20 of the first page.
        assertEquals("37", text(results, R.id.result_count));
        tap(results, R.id.result_checkall);
        // A second tap unticks them all, and the count bar hides.
        assertEquals(View.GONE, results.findViewById(R.id.result_count).getVisibility());
    }

    @Test
    public void actionsOnSelectedResultsChangeTheStandInsCartOrdersAndMails() throws Exception {
        // Logs in as an employee and searches oval stones, so the actions run on the six oval
        // rows.
        ResultDiamondsActivity results = search(searchForm("emp.ravi", "emp12345"), R.id.shape_oval);
        assertEquals(Arrays.asList("SD1004", "SD1022", "SD1034", "SD1035", "SD1036", "SD1037"), shown(results));

        select(results, 0, 1);
        tap(results, R.id.result_addtocart);
        idle();
        // Only the end of the alert is fixed; its start may name the stones added.
        assertTrue(Harness.alertText(), Harness.alertText().endsWith("added to your cart."));
        select(results, 0, 1);
        menu(results, R.id.optionmenu_email);
        ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.email_address)).setText("ravi.m@example.com");
        dialogTap(R.id.email_send);
        idle();
        assertEquals("Mail with 2 stone(s) sent to ravi.m@example.com.", Harness.alertText());
        // The selected-stones mail is logged as a SendMail operation with the two selected ids.
        assertEquals("SendMail SD1004,SD1022", lastMail().get("op") + " " + lastMail().get("stones"));

        select(results, 0, 5);
        menu(results, R.id.optionmenu_share);
        // Picks the detail text option of the share dialog before confirming.
        dialogTap(R.id.detail);
        dialogTap(R.id.share_ok);
        String text = shared(results).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Stone ID : SD1004\nStatus : AVAILABLE\nLab : HRD\nShape : OVAL\nCerti No : 2140031676"));
        // Splitting on "Video Link" and subtracting one counts its occurrences; only one of the
        // two shared stones has a movie, so there is one link.
        assertEquals(text, 1, text.split("Video Link").length - 1); // SD1037 has no movie
        select(results, 0, 1);
        menu(results, R.id.optionmenu_share);
        dialogTap(R.id.image);
        dialogTap(R.id.share_ok);
        idle();
        Intent pictures = shared(results);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, pictures.getAction());
        // Sharing pictures of two stones sends eight image streams in one ACTION_SEND_MULTIPLE
        // intent.
        assertEquals(8, pictures.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        select(results, 0);
        menu(results, R.id.optionmenu_sstatus);
        StoneStatus status = Harness.follow(results);
        assertEquals("SD1004", text(status, R.id.StoneRef));
        // The status check lists the stone's status, which reads "A" before the order and is empty
        // after it.
        tap(status, R.id.sstatus_check);
        idle();
        assertEquals(Arrays.asList("A"), shown(status, R.id.sstatus_listview, R.id.ss_status));
        menu(results, R.id.optionmenu_placeorder); // SD1004 is still selected
        ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.comment)).setText("for a ring");
        dialogTap(R.id.place_order);
        // Confirms the order in the follow-up alert through its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The order number varies, so only its digits and the stone count are matched.
        assertTrue(Harness.alertText(), Harness.alertText().matches("Order #\\d+ is confirmed for 1 stone\\(s\\)\\."));
        tap(status, R.id.sstatus_check);
        idle();
        assertEquals(Arrays.asList(""), shown(status, R.id.sstatus_listview, R.id.ss_status));

        // Opens the side menu and then its cart entry, whose list shows rows in the results' own
        // row layout.
        tap(results, R.id.rd_menu_button, R.id.rd_menu_mycart);
        MyCartActivity cart = Harness.follow(results);
        idle();
        assertTrue(shown(cart, R.id.mycart_list, R.id.result_stoneid).contains("SD1022"));
    }

    @Test
    public void filterUsesTheStandInsCaratRangesAndBringsBackFilteredResults() throws Exception {
        // Adds a fifth-carat range of 3.00-3.49 to the backend's pointer table, so the filter
        // lists 12 ranges instead of 11; the finally block removes it so other tests still see 11.
        List<Map<String, String>> ranges = Harness.standIn().store.table("pointers");
        Map<String, String> range = new LinkedHashMap<>();
        range.put("Pointer", "3.00-3.49");
        ranges.add(range);
        try {
            ResultDiamondsActivity results = search(searchForm("buyer1", "buyer123"));
            tap(results, R.id.rd_filter);
            FilterActivity filter = Harness.follow(results);
            idle();
            ListView carats = filter.findViewById(R.id.filter_carat);
            assertEquals(12, carats.getCount());
            tap(filter, R.id.cat_shape);
            ListView shapes = filter.findViewById(R.id.filter_shape);
            // The shape list is clicked with a null view; position 0 is ROUND.
            shapes.performItemClick(null, 0, 0); // ROUND
            tap(filter, R.id.filter_search);
            // The filter brings the earlier results screen back with the filtered query instead of
            // opening a new one.
            bringBack(filter, results);
            assertEquals(Arrays.asList("SD1001", "SD1003", "SD1006", "SD1011", "SD1013", "SD1021", "SD1023", "SD1028"), shown(results));

            // A second click on position 0 unticks ROUND, so only the carat range filters next.
            shapes.performItemClick(null, 0, 0);
            tap(filter, R.id.cat_carat);
            // Position 11 is the last of the 12 ranges, the one added above, which matches only
            // SD1007.
            carats.performItemClick(null, 11, 11);
            tap(filter, R.id.filter_search);
            bringBack(filter, results);
            assertEquals(Arrays.asList("SD1007"), shown(results));
            assertEquals("Total 1 out of 1", text(results, R.id.rd_totalstone));
        } finally {
            // Runs even when an assertion fails, so the added range never leaks into other tests.
            ranges.remove(range);
        }
    }

    @Test
    public void compareShowsTheSelectedStonesWithTheirPictures() throws Exception {
        ResultDiamondsActivity results = search(searchForm("buyer1", "buyer123"), R.id.shape_oval);
        // Rows 2, 3 and 5 of the oval results are the three stones the comment names.
        select(results, 2, 3, 5); // SD1034 with pictures, SD1035 without, SD1037 with pictures and no movie
        menu(results, R.id.optionmenu_compare);
        CompareActivity compare = Harness.follow(results);
        idle();
        // Headers and columns are both the first child of their containers, one child per compared
        // stone, in the order selected.
        ViewGroup headers = (ViewGroup) ((ViewGroup) compare.findViewById(R.id.compare_refno)).getChildAt(0);
        ViewGroup columns = (ViewGroup) ((ViewGroup) compare.findViewById(R.id.compare_content)).getChildAt(0);
        assertEquals(3, columns.getChildCount());
        // The third column has no click listener on its video view, because that stone has no
        // movie.
        assertFalse(columns.getChildAt(2).findViewById(R.id.compare_video).hasOnClickListeners());
        assertEquals("SD1035", ((TextView) headers.getChildAt(1).findViewById(R.id.compare_ref)).getText().toString());
        assertEquals("2140269246 3,137.64", ((TextView) columns.getChildAt(0).findViewById(R.id.compare_certi)).getText() + " "
                + ((TextView) columns.getChildAt(0).findViewById(R.id.compare_netamount)).getText());
        for (int id : new int[] {R.id.compare_pr, R.id.compare_hat, R.id.compare_hab, R.id.compare_as}) {
            assertEquals(120, width(columns.getChildAt(0).findViewById(id)));
            // Each of the four picture views shows a 120-pixel-wide thumbnail for the stone with
            // pictures, and the noimage drawable for the stone without.
            assertEquals(R.drawable.noimage, shadowOf(((ImageView) columns.getChildAt(1).findViewById(id)).getDrawable()).getCreatedFromResId());
        }
        // Tapping a thumbnail opens a dialog with the 480-pixel-wide full picture, which idle
        // waits for.
        columns.getChildAt(0).findViewById(R.id.compare_hab).performClick();
        idle();
        assertEquals(480, width(ShadowDialog.getLatestDialog().findViewById(R.id.fullimage)));
    }

    private static int width(View image) {
        // Throws ClassCastException if the view is not an ImageView holding a BitmapDrawable, as
        // with a resource placeholder.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getWidth();
    }

    /** GETs the url from the stand-in and returns its page. */
    private static String page(String url) throws Exception {
        // A plain GET; any status other than 200 fails the test before the body is read.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // Reads the whole body and decodes it as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Taps a button of the stone detail and returns the web page its WebView was given after prefix, decoded, as fetched from there. */
    private static String webPage(StoneDetail detail, int button, String prefix) throws Exception {
        tap(detail, button);
        DescriptionActivity web = Harness.follow(detail);
        // The WebView's last loaded URL is what the button asked for; with the certificate viewer,
        // the stone's link is the URL-encoded url parameter.
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(prefix));
        // Strips the prefix and decodes the rest; with an empty prefix the whole URL is fetched,
        // and with the viewer prefix only the inner certificate link is.
        return page(Uri.decode(url.substring(prefix.length())));
    }

    @Test
    public void stoneDetailShowsAllFieldsPicturesMovieAndCertificates() throws Exception {
        ResultDiamondsActivity results = search(searchForm("buyer1", "buyer123"), R.id.shape_cushion);
        assertEquals(Arrays.asList("SD1012", "SD1019", "SD1020"), shown(results));
        results.<ListView>findViewById(R.id.result_diamonds_list).getChildAt(0).findViewById(R.id.diamond_detail_btn).performClick();
        StoneDetail detail = Harness.follow(results);
        idle();
        // Reads SD1012's row from the backend so each detail field can be compared with its
        // column.
        Map<String, String> stone = Harness.standIn().store.stone("SD1012");
        int[] ids = {R.id.detail_ref, R.id.detail_cer, R.id.detail_shape, R.id.detail_colour, R.id.detail_clarity, R.id.detail_cut,
            R.id.detail_polish, R.id.detail_symm, R.id.detail_flo, R.id.detail_shade, R.id.detail_eye, R.id.detail_ti, R.id.detail_oi,
            R.id.detail_tn, R.id.detail_stoneclarity, R.id.detail_luster, R.id.detail_lab, R.id.detail_inscription, R.id.detail_status,
            R.id.detail_measure, R.id.detail_totdep, R.id.detail_tabper, R.id.detail_cangle, R.id.detail_cheight, R.id.detail_pangle,
            R.id.detail_pheight, R.id.detail_starlength, R.id.detail_lowhalves, R.id.detail_griper, R.id.detail_gritype,
            R.id.detail_gridle, R.id.detail_culet, R.id.detail_symbol, R.id.detail_comment};
        String[] columns = {"stone_ref_no", "certi_no", "shape", "color", "clarity", "cut", "polish", "symm", "fls", "shade",
            "eye_clean", "inclusion", "open", "table_natts", "stone_clarity", "luster", "lab", "inscription", "status", "measurement",
            "depth_per", "table_per", "crown_angle", "crown_height", "pav_angle", "pav_height", "str_ln", "lr_half", "girdle_per",
            "girdle_type", "girdle", "culet", "symbol", "comments"};
        // ids and columns are parallel arrays of 34 entries; the loop runs over ids, so columns
        // must be at least as long.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(columns[i], stone.get(columns[i]), text(detail, ids[i]));
        }
        // The values agree with each other: 0.80 cts × 2,270.00 = 1,816.00, and 1,816.00 × (1 −
        // 0.285) = 1,298.44.
        assertEquals("0.80 cts 2,270.00 1,816.00 -28.50 1,298.44", text(detail, R.id.detail_size) + " " + text(detail, R.id.detail_raprate)
                + " " + text(detail, R.id.detail_rapamt) + " " + text(detail, R.id.detail_disc) + " " + text(detail, R.id.detail_total));

        tap(detail, R.id.detail_image);
        DescriptionActivity pictures = Harness.follow(detail);
        idle();
        // The picture layout shows SD1012's thumbnail strip, 120 pixels wide, and a big image.
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.li).getVisibility());
        assertEquals("SD1012", text(pictures, R.id.img_refno));
        assertEquals(120, width(pictures.findViewById(R.id.sas)));
        Bitmap first = ((BitmapDrawable) ((ImageView) pictures.findViewById(R.id.big)).getDrawable()).getBitmap();
        tap(pictures, R.id.sas);
        ImageView big = pictures.findViewById(R.id.big);
        // Tapping the thumbnail swaps in a different bitmap, 480 pixels wide, as the big image.
        assertTrue(first != ((BitmapDrawable) big.getDrawable()).getBitmap() && width(big) == 480);
        assertTrue(webPage(detail, R.id.detail_video, "").contains("Movie of stone SD1012"));
        // The certificate viewer wraps the certificate link in the viewer URL, so webPage strips
        // that prefix before fetching.
        assertTrue(webPage(detail, R.id.detail_viewcerti, "http://docs.google.com/viewer?embedded=true&url=").contains("Certificate 2140095028"));
        assertTrue(webPage(detail, R.id.detail_verifycerti, "").contains("Verified certificate 2140095028"));
        tap(detail, R.id.stonedetail_back);
        // Back brings the same results screen forward again, and its total is unchanged.
        bringBack(detail, results);
        assertEquals("Total 3 out of 3", text(results, R.id.rd_totalstone));

        results.<ListView>findViewById(R.id.result_diamonds_list).getChildAt(2).findViewById(R.id.diamond_detail_btn).performClick();
        // Row 2 is SD1020, which has neither pictures nor a movie.
        StoneDetail bare = Harness.follow(results);
        idle();
        tap(bare, R.id.detail_image);
        // Without pictures, the detail raises an alert and opens no picture screen.
        assertEquals("Sorry...image is not available", Harness.alertText());
        tap(bare, R.id.detail_video);
        assertEquals("Sorry...video is not available", Harness.alertText());
    }

    @Test
    public void recentSearchesListThisUsersSearchesAndReopenThem() throws Exception {
        ResultDiamondsActivity results = search(searchForm("admin", "admin123"), R.id.shape_heart, R.id.lab_gia);
        assertEquals(Arrays.asList("SD1014"), shown(results));
        // The login token comes from the UserLogin shared preferences and is passed to the direct
        // SOAP call below.
        String token = results.getSharedPreferences("UserLogin", Context.MODE_PRIVATE).getString("TokenID", null);
        // then a quick search, asked as the quick search's results screen asks it
        new CallSoap().GetFinalQuickSearch(new ArrayList<>(Arrays.asList("1:E:IF")), "0.30-0.39", token, "1").close();
        tap(results, R.id.rd_menu_button, R.id.rd_menu_rs);
        RecentSearchActivity recent = Harness.follow(results);
        idle();
        // The newest search is first: the quick search from just above, then the single search run
        // by the test.
        List<String> rows = shown(recent, R.id.recent_search_list, R.id.recent_search_constarints);
        assertTrue(rows.get(0), rows.get(0).startsWith("Quick Search : Pointer : 0.30-0.39 ; "));
        assertEquals("Single Search : Shape : HEART ; Lab : GIA ; ", rows.get(1));
        // The stones line of the single search counts the stones that match it now.
        assertEquals("Current Stones : 1", shown(recent, R.id.recent_search_list, R.id.recent_serach_stones).get(1));

        ListView list = recent.findViewById(R.id.recent_search_list);
        // Tapping row 1's icon reopens the search form with the saved criteria ticked, so
        // searching again finds the same stone.
        list.getChildAt(1).findViewById(R.id.recent_search_icon).performClick();
        SingleSearchActivity again = Harness.follow(recent);
        idle();
        assertTrue(((CheckBox) again.findViewById(R.id.shape_heart)).isChecked() && ((CheckBox) again.findViewById(R.id.lab_gia)).isChecked());
        assertEquals(Arrays.asList("SD1014"), shown(search(again)));
        // The quick search row opens the quick search screen instead, checked through the started
        // intent's class.
        list.getChildAt(0).findViewById(R.id.recent_search_icon).performClick();
        assertEquals(QuickActivity.class.getName(), shadowOf(recent).getNextStartedActivity().getComponent().getClassName());
    }

    /** From About us, the side menu's recent searches; returns the wait dialog that the screen shows. */
    private static ProgressDialog recentFrom(AboutUsActivity about) throws Exception {
        tap(about, R.id.about_menu_button, R.id.about_menu_rs);
        // The followed screen is not needed; the latest dialog is the wait dialog it shows while
        // loading.
        Harness.follow(about);
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void recentSearchesEndTheWaitWhenTheServerFailsOrTheNetworkDrops() throws Exception {
        HomeActivity home = Harness.login("admin", "admin123");
        tap(home, R.id.home_about);
        AboutUsActivity about = Harness.follow(home);
        Map<String, SoapOp> soap = Harness.standIn().store.soap;
        // Keeps the served operation so that the finally block can put it back.
        SoapOp served = soap.get("GetRecentSearch");
        // Makes the server fail on this operation; the screen must still close its wait dialog.
        soap.put("GetRecentSearch", request -> {
            throw new IllegalStateException("database is down");
        });
        try {
            ProgressDialog wait = recentFrom(about);
            // Passes only if the dialog closes after the failure.
            Harness.settle(() -> !wait.isShowing());
        } finally {
            soap.put("GetRecentSearch", served);
        }

        // the network drops after the screen has opened, before its task has started
        List<Runnable> tasks = new ArrayList<>();
        // Queues AsyncTask work instead of running it, so the network can drop between the screen
        // opening and its task starting.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ProgressDialog wait = recentFrom(about);
        shadowOf(about.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // tasks.get(0) is the recent-search task the screen queued; it runs on its own thread, and
        // join waits for it.
        Thread task = new Thread(tasks.get(0));
        task.start();
        task.join();
        // Waits until the no-connection alert has been shown, then checks that the wait dialog has
        // closed.
        Harness.settle(() -> Harness.alertText() != null);
        assertEquals("No Internet connection.\nPlease try again later", Harness.alertText());
        assertFalse(wait.isShowing());
    }
}
