/*
 * Drives the cart, order history, revised price and order confirmation screens end to end under
 * Robolectric. It logs in through Harness and checks both what the screens show and what the
 * shared server store then holds. Helpers read the login token from the app's preferences to call
 * server ops directly, read list rows and dialog texts, and tap the app's simplealert. Every wait
 * goes through Harness.settle, which runs the main looper so background results reach the views; a
 * click followed at once by a read would see stale state. The store is built once per process, so
 * rows a test adds stay in it for later tests.
 */
package com.selnemex.shairu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CartOrderJobsTest {
    /**
     * Returns the token the app saved under UserLogin and TokenID at login; it is null before any
     * login, so ask is only useful after Harness.login.
     */
    static String token() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserLogin", Context.MODE_PRIVATE)
                .getString("TokenID", null);
    }

    /** The stand-in's answer to op for this session. */
    static String ask(String op, String... fields) throws Exception {
        Map<String, String> request = new HashMap<String, String>();
        request.put("TokenNo", token());
        // Fields alternate name and value, so ("StoneID", ",SD1002,SD1016,SD1036") adds one entry;
        // an odd count throws ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < fields.length; i += 2) {
            request.put(fields[i], fields[i + 1]);
        }
        // Calls the op's handler in process rather than through the app's connection, so the
        // answer comes from the same server state the screens use; an op name not in soap throws
        // NullPointerException.
        return Harness.standIn().store.soap.get(op).answer(request);
    }

    static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        // getChildAt counts only laid-out children, so the adapter position is shifted by the
        // first visible one: position 11 with first visible 2 is child 9. A position that is not
        // laid out gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Joins pieces, carats, discount and amount in screen order, so one assertion checks the whole
     * summary.
     */
    static String summaryText(View summary) {
        return text(summary, R.id.summary_total) + " " + text(summary, R.id.summary_avgcts) + " "
                + text(summary, R.id.summary_avgdisc) + " " + text(summary, R.id.summary_total_amount);
    }

    /** Taps OK on the simplealert showing now and returns its message. */
    static String okAlert() throws Exception {
        // The alert appears only after a background result reaches the main looper, so reading at
        // once would find the previous dialog or none.
        Harness.settle(() -> Harness.alertText() != null);
        // The message is read before the tap, since alertText returns null once the dialog is no
        // longer showing.
        String message = Harness.alertText();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alert_ok).performClick();
        return message;
    }

    /** The cart screen that recreate() put in place of this one, once its list has loaded. */
    static MyCartActivity reloaded(MyCartActivity cart) throws Exception {
        // selectall is a static view whose context is the activity that inflated it, so it points
        // at a different MyCartActivity only after recreate has built the new screen.
        Harness.settle(() -> MyCartActivity.selectall.getContext() != cart);
        MyCartActivity now = (MyCartActivity) MyCartActivity.selectall.getContext();
        ListView list = now.findViewById(R.id.mycart_list);
        // An empty cart shows an alert instead of a list, so either one ends the wait; the caller
        // then checks which of the two it got.
        Harness.settle(() -> list.getAdapter() != null || Harness.alertText() != null);
        return now;
    }

    @Test
    public void myCartListsSelectsSumsRemovesMailsOrdersAndOpensDetail() throws Exception {
        HomeActivity home = Harness.login("buyer1", "buyer123");
        // Puts three stones in the buyer's cart through the server directly, in the same comma-led
        // id form later passed to ConfirmAnOrder, so the cart list opens with known rows.
        ask("AddToCart", "StoneID", ",SD1002,SD1016,SD1036");
        home.findViewById(R.id.home_cart).performClick();
        MyCartActivity cart = Harness.follow(home);
        ListView list = cart.findViewById(R.id.mycart_list);
        // Waits for the adapter and its three rows; reading earlier would find no adapter at all.
        Harness.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        assertEquals("SD1002", text(row(list, 0), R.id.result_stoneid));

        // Two checkbox taps select the first two rows, which cart_count then reports as 2.
        row(list, 0).findViewById(R.id.sresult_select_check).performClick();
        row(list, 1).findViewById(R.id.sresult_select_check).performClick();
        assertEquals("2", text(cart.getWindow().getDecorView(), R.id.cart_count));
        cart.findViewById(R.id.mycart_summary).performClick();
        // The summary is an AlertDialog, and its decor view holds the four texts summaryText
        // reads.
        View summary = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertEquals("2 pcs 0.87 cts -20.44 % 1,170.23 $", summaryText(summary));
        summary.findViewById(R.id.summary_ok).performClick();

        cart.findViewById(R.id.cart_optionmenu).performClick();
        // The option menu is a plain Dialog; its email item opens an AlertDialog that takes the
        // address.
        ShadowDialog.getLatestDialog().findViewById(R.id.optionmenu_email).performClick();
        View mail = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        ((TextView) mail.findViewById(R.id.email_address)).setText("john@carter-jewels.example");
        mail.findViewById(R.id.email_send).performClick();
        // The mail is expected to cover the two stones selected before the summary dialog was
        // opened.
        assertEquals("Mail with 2 stone(s) sent to john@carter-jewels.example.", okAlert());

        // Only the third row is expected to go, after which the reloaded list shows SD1016 second.
        row(list, 2).findViewById(R.id.sresult_select_check).performClick();
        cart.findViewById(R.id.mycart_remove).performClick();
        // Remove first asks for confirmation; its positive button sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("1 stone(s) removed from your cart.", okAlert());
        // The removal recreates the cart screen, so later steps must use the new activity and its
        // list, never the old cart's.
        MyCartActivity reloaded = reloaded(cart);
        ListView left = reloaded.findViewById(R.id.mycart_list);
        assertEquals("SD1016", text(row(left, 1), R.id.result_stoneid));

        row(left, 0).findViewById(R.id.diamond_detail_btn).performClick();
        StoneDetail detail = Harness.follow(reloaded);
        detail.findViewById(R.id.stonedetail_back).performClick();
        // Back is checked as the intent it starts; getFlags is compared for equality, so any extra
        // flag beyond FLAG_ACTIVITY_REORDER_TO_FRONT fails.
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(MyCartActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, back.getFlags());

        // Selects both remaining stones, SD1002 and SD1016, for the order.
        row(left, 0).findViewById(R.id.sresult_select_check).performClick();
        row(left, 1).findViewById(R.id.sresult_select_check).performClick();
        reloaded.findViewById(R.id.mycart_place_order).performClick();
        View order = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        ((TextView) order.findViewById(R.id.comment)).setText("Ship to the Fifth Avenue office");
        // place_order submits the comment dialog, and the next AlertDialog's positive button
        // confirms the order.
        order.findViewById(R.id.place_order).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The order number comes from the server, so only its form is checked; the parentheses and
        // dot are escaped in the pattern.
        assertTrue(okAlert().matches("Order #\\d+ is confirmed for 2 stone\\(s\\)\\."));
        // Ordering recreates the cart; with the cart now empty the reload ends on the alert rather
        // than on a list.
        reloaded(reloaded);
        assertEquals("Your cart is empty", okAlert());
        // Once the cart holds no stones, the server's ViewCart answer is empty text.
        assertEquals("", ask("ViewCart"));
        // table returns the live list, so its last row is the order just placed.
        Map<String, String> placed = last(Harness.standIn().store.table("orders"));
        assertEquals("buyer1 SD1002,SD1016 Confirmed Ship to the Fifth Avenue office",
                placed.get("sUsername") + " " + describe(placed));
    }

    /**
     * An empty comments value still leaves a trailing space after the status.
     */
    static String describe(Map<String, String> order) {
        return order.get("stones") + " " + order.get("status") + " " + order.get("comments");
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list.
     */
    static <T> T last(List<T> rows) {
        return rows.get(rows.size() - 1);
    }

    /** Picks a date in the date field's picker, as a user does. */
    static void pick(OrderHistoryActivity history, int field, int year, int month, int day) {
        history.findViewById(field).performClick();
        // The cast relies on the field's click having made a DatePickerDialog the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so (2025, 2, 3) is 3 March 2025 and (2001, 11, 31)
        // is 31 December 2001.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the picker's date callback posted before the next field is picked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void orderHistoryPagesFiltersByDateAndOpensAnOrdersStones() throws Exception {
        List<Map<String, String>> orders = Harness.standIn().store.table("orders");
        // Adds eleven orders for an employee account straight into the orders table, dated 1 to 11
        // March 2025 with ids 5001 to 5011; they stay for later tests because the store is shared.
        for (int day = 1; day <= 11; day++) {
            Map<String, String> order = new LinkedHashMap<String, String>();
            order.put("order_id", String.valueOf(5000 + day));
            order.put("sUsername", "emp.anna");
            order.put("order_Date", String.format("2025-03-%02d", day));
            order.put("status", "Confirmed");
            order.put("stones", "SD1002,SD1011");
            order.put("comments", "");
            orders.add(order);
        }
        HomeActivity home = Harness.login("emp.anna", "emp54321");
        home.findViewById(R.id.home_orderhistory).performClick();
        OrderHistoryActivity history = Harness.follow(home);
        ListView list = history.findViewById(R.id.oreder_history_list);
        Harness.settle(() -> list.getAdapter() != null);
        // The list is newest first, so row 0 is order 5011; once all eleven have loaded, row 10 is
        // the one dated 1 March.
        assertEquals("Order : # 5011", text(row(list, 0), R.id.order_no));
        Harness.settle(() -> row(list, 0) != null && list.getAdapter().getCount() == 11);
        assertEquals("Date : 01-Mar-2025", text(row(list, 10), R.id.order_date));

        // A 2001 range matches none of the added orders, and the screen reports this with an alert
        // instead of a list.
        pick(history, R.id.date_from, 2001, 0, 1);
        pick(history, R.id.date_to, 2001, 11, 31);
        history.findViewById(R.id.ohistory_search).performClick();
        assertEquals("No Order history Found", okAlert());

        // 3 to 4 March keeps orders 5003 and 5004; newest first puts 5003 at row 1, whose detail
        // is opened.
        pick(history, R.id.date_from, 2025, 2, 3);
        pick(history, R.id.date_to, 2025, 2, 4);
        history.findViewById(R.id.ohistory_search).performClick();
        Harness.settle(() -> list.getAdapter().getCount() == 2);
        row(list, 1).findViewById(R.id.order_detail_btn).performClick();
        OrderDetailActivity detail = Harness.follow(history);
        // The detail screen fills its info text only when its own job's answer arrives, so an
        // empty text means it has not loaded yet.
        Harness.settle(() -> text(detail.getWindow().getDecorView(), R.id.odetail_info).length() > 0);
        View shown = detail.getWindow().getDecorView();
        // The two stones are the two ids each added order holds, SD1002 and SD1011.
        assertEquals("5003 Detail Stones : 2   Carats : 0.93",
                text(shown, R.id.odetail_title) + " " + text(shown, R.id.odetail_info));
        ListView stones = detail.findViewById(R.id.order_detail_list);
        assertEquals("SD1011", text(row(stones, 1), R.id.odetail_stoneid));
    }

    @Test
    public void revisedPricesPageSwitchViewsSelectAddToCartCompareAndDetail() throws Exception {
        HomeActivity home = Harness.login("admin", "admin123");
        home.findViewById(R.id.home_orderhistory).performClick();
        OrderHistoryActivity history = Harness.follow(home);
        history.findViewById(R.id.oh_menu_rp).performClick();
        RevisedPriceActivity revised = Harness.follow(history);
        View screen = revised.getWindow().getDecorView();
        ListView list = revised.findViewById(R.id.rp_list);
        // The first page holds ten of the twelve revised stones.
        Harness.settle(() -> text(screen, R.id.rp_totalstone).equals("Total 10 out of 12"));
        // Showing the last row asks for the next page, whose rows reach the list on the UI thread only.
        Harness.answeredInBackground("GetReviseStock", () -> row(list, 9));
        // The count is still ten because the answer is in but the looper has not run; the settle
        // on the next line runs it and the total reaches 12.
        assertEquals(10, list.getAdapter().getCount());
        Harness.settle(() -> text(screen, R.id.rp_totalstone).equals("Total 12 out of 12"));
        // SD1034 is the last of the twelve, at position 11.
        assertEquals("SD1034", text(row(list, 11), R.id.result_stoneid));

        // The table view shows rp_scroll with the horizontal list, whose rows use the hresult ids.
        revised.findViewById(R.id.rp_tableview).performClick();
        ListView table = revised.findViewById(R.id.rp_horilist);
        assertEquals(View.VISIBLE, revised.findViewById(R.id.rp_scroll).getVisibility());
        assertEquals("SD1001", text(row(table, 0), R.id.hresult_stoneid));
        // The first checkall tap selects all twelve, as rp_count shows; the second clears them, so
        // only the two table taps count.
        revised.findViewById(R.id.rp_checkall).performClick();
        assertEquals("12", text(screen, R.id.rp_count));
        revised.findViewById(R.id.rp_checkall).performClick();
        row(table, 0).findViewById(R.id.hresult_check).performClick();
        row(table, 1).findViewById(R.id.hresult_check).performClick();
        assertEquals("2", text(screen, R.id.rp_count));
        revised.findViewById(R.id.rp_summary).performClick();
        View summary = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        // The summary covers the two rows selected in the table.
        assertEquals("2 pcs 2.51 cts -21.53 % 7,428.39 $", summaryText(summary));
        summary.findViewById(R.id.summary_ok).performClick();

        revised.findViewById(R.id.rp_optionmenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.optionmenu_compare).performClick();
        CompareActivity compare = Harness.follow(revised);
        compare.findViewById(R.id.compare_back).performClick();
        Intent back = shadowOf(compare).getNextStartedActivity();
        assertEquals(RevisedPriceActivity.class.getName() + " " + Intent.FLAG_ACTIVITY_REORDER_TO_FRONT,
                back.getComponent().getClassName() + " " + back.getFlags());

        revised.findViewById(R.id.rp_addtocart).performClick();
        assertEquals("2 stone(s) added to your cart.", okAlert());
        // The cart answer must hold a selected stone's ref, showing that the add reached the
        // server for this session.
        assertTrue(ask("ViewCart").contains("<stone_ref_no>SD1003</stone_ref_no>"));

        row(table, 0).findViewById(R.id.hresult_btn).performClick();
        StoneDetail detail = Harness.follow(revised);
        detail.findViewById(R.id.stonedetail_back).performClick();
        back = shadowOf(detail).getNextStartedActivity();
        assertEquals(RevisedPriceActivity.class.getName() + " " + Intent.FLAG_ACTIVITY_REORDER_TO_FRONT,
                back.getComponent().getClassName() + " " + back.getFlags());
    }

    @Test
    public void confirmOrderAndConfirmPurchaseSendTheirOpAndShowTheAnswer() throws Exception {
        HomeActivity home = Harness.login("admin", "admin123");
        List<Map<String, String>> orders = Harness.standIn().store.table("orders");
        // ConfirmAnOrder is called directly with the logged-in token, not through a screen, yet
        // its answer still shows as a simplealert over home.
        new ConfirmOrder().ConfirmAnOrder(home, ",SD1024", "Hand delivery", token());
        String answer = okAlert();
        // orders is the live table, so last(orders) is the row this call added, and its id is the
        // one the message must carry.
        assertEquals("Order #" + last(orders).get("order_id") + " is confirmed for 1 stone(s).", answer);
        assertEquals("SD1024 Confirmed Hand delivery", describe(last(orders)));

        // The purchase adds a row with status Purchased to the same orders table, so its id is
        // read the same way.
        new ConfirmPurchase().ConfirmThePurchase(home, ",SD1029", "Wire transfer", token());
        answer = okAlert();
        assertEquals("Purchase #" + last(orders).get("order_id") + " is confirmed for 1 stone(s).", answer);
        assertEquals("SD1029 Purchased Wire transfer", describe(last(orders)));
    }
}
