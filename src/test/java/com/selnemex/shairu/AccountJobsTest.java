/*
 * Robolectric tests that drive the account flows through the app's screens: login and role menus,
 * logout with remembered credentials, guest access, registration, forgotten and changed passwords,
 * profile edits, info pages, push notifications, crash reports and expired sessions. Screens are
 * started and followed with Harness.start, Harness.follow and Harness.login, and waits use
 * Harness.settle. Some tests change user rows or settings held in Harness.standIn().store and put
 * them back in finally blocks, so later tests see the first values.
 */
package com.selnemex.shairu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountOps;

/** Logging in and out, registration, passwords, profiles, info pages, pushes and error reports. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The UserLogin preferences the screens keep the token and role flags in.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Works for any TextView, the EditText fields included.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps a view and opens the screen it starts. */
    private static <T extends Activity> T tap(Activity screen, int id) throws Exception {
        // The click must start an activity; Harness.follow opens and returns it.
        screen.findViewById(id).performClick();
        return Harness.follow(screen);
    }

    /** Opens the side menu of a screen and taps one of its items. */
    private static <T extends Activity> T menu(Activity screen, int button, int item) throws Exception {
        // The first click opens the drawer, and the item is then tapped like any view.
        screen.findViewById(button).performClick();
        return tap(screen, item);
    }

    /** Waits for the app's message and taps its OK; returns the message. */
    private static String answer() throws Exception {
        // Waits until an alert's text is present, then taps alert_ok. This only fits alerts built
        // with that button.
        Harness.settle(() -> Harness.alertText() != null);
        String message = Harness.alertText();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alert_ok).performClick();
        return message;
    }

    private static Map<String, String> user(String name) throws Exception {
        // Linear search of the users table by sUsername; returns null when no row matches.
        for (Map<String, String> user : Harness.standIn().store.table("users")) {
            if (user.get("sUsername").equals(name)) {
                return user;
            }
        }
        return null;
    }

    @Test
    public void logInRemembersTheUserShowsTheRoleMenuLogsOutAndLogsInAsGuest() throws Exception {
        LoginActivity login = Harness.start();
        type(login, R.id.uname, "admin");
        type(login, R.id.pass, "admin123");
        ((CheckBox) login.findViewById(R.id.checkBox1)).setChecked(true);
        HomeActivity home = tap(login, R.id.login);
        for (int id : new int[] {R.id.home_cart, R.id.home_orderhistory, R.id.home_tradeshow}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        Activity about = tap(home, R.id.home_about);
        assertEquals(View.VISIBLE, about.findViewById(R.id.about_menu_manageuser).getVisibility());

        home.findViewById(R.id.home_logout).performClick();
        // Confirms the logout prompt with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginActivity next = Harness.follow(home);
        // Logout must remove the token while keeping the remembered name and password.
        assertNull(prefs().getString("TokenID", null));
        assertEquals("admin", text(next, R.id.uname));
        assertEquals("admin123", text(next, R.id.pass));
        CheckBox remember = next.findViewById(R.id.checkBox1);
        assertTrue(remember.isChecked());
        // With remember unchecked, the next logout must leave both fields empty.
        remember.setChecked(false);
        HomeActivity forgetting = tap(next, R.id.login);
        forgetting.findViewById(R.id.home_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next = Harness.follow(forgetting);
        assertEquals("", text(next, R.id.uname) + text(next, R.id.pass));

        // A guest's home hides cart, order history and trade show but shows the separate guest
        // trade-show button.
        HomeActivity guest = tap(next, R.id.guest);
        for (int id : new int[] {R.id.home_cart, R.id.home_orderhistory, R.id.home_tradeshow}) {
            assertEquals(View.GONE, guest.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, guest.findViewById(R.id.guest_home_tradeshow).getVisibility());
    }

    @Test
    public void logInRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        LoginActivity login = Harness.start();
        // Errors appear one field at a time, user name first, then password.
        login.findViewById(R.id.login).performClick();
        assertEquals("User Name is Required", ((TextView) login.findViewById(R.id.uname)).getError().toString());
        type(login, R.id.uname, "buyer1");
        login.findViewById(R.id.login).performClick();
        assertEquals("Password is Required", ((TextView) login.findViewById(R.id.pass)).getError().toString());
        type(login, R.id.pass, "buyer999");
        login.findViewById(R.id.login).performClick();
        // A wrong password only shows a toast; no screen is started.
        Harness.settle(() -> "Invalid User Name or Password.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aNewerServerVersionStopsTheLoginAtTheUpdateMessage() throws Exception {
        Properties settings = Harness.standIn().store.settings;
        String kept = settings.getProperty("app_version");
        // Sets the server version one above the current one; the finally block restores it so
        // other tests can log in.
        settings.setProperty("app_version", String.valueOf(Integer.parseInt(kept) + 1));
        try {
            LoginActivity login = Harness.start();
            type(login, R.id.uname, "buyer1");
            type(login, R.id.pass, "buyer123");
            login.findViewById(R.id.login).performClick();
            Harness.settle(() -> Harness.alertText() != null);
            assertEquals("Please Update Your Application", Harness.alertText());
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            settings.setProperty("app_version", kept);
        }
    }

    @Test
    public void registerANewUserThenLogInAsThem() throws Exception {
        Registration form = tap(Harness.start(), R.id.register_link);
        TextView country = form.findViewById(R.id.register_coun);
        // The country field only gets its listener once the country list has loaded, so the test
        // waits for it.
        Harness.settle(country::hasOnClickListeners);
        country.performClick();
        // The dialog view's first child is the country ListView; the matching row is clicked by
        // position.
        ListView countries = (ListView) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
        for (int i = 0; i < countries.getCount(); i++) {
            if (countries.getItemAtPosition(i).equals("Switzerland")) {
                countries.performItemClick(null, i, i);
            }
        }
        // ids and values pair by index, so both arrays must have the same length.
        int[] ids = {R.id.register_uname, R.id.register_pass, R.id.register_cpass, R.id.register_fname, R.id.register_lname,
                R.id.register_cname, R.id.register_add1, R.id.register_city, R.id.register_cm1, R.id.register_m1,
                R.id.register_email};
        String[] values = {"gemhouse", "gemhouse1", "gemhouse1", "Lena", "Vogel", "Vogel Gems", "Pelikanstrasse 5", "Zurich",
                "41", "791234567", "lena@vogel-gems.example"};
        for (int i = 0; i < ids.length; i++) {
            type(form, ids[i], values[i]);
        }
        form.findViewById(R.id.register_button).performClick();
        assertEquals("Thank you for registering, gemhouse. You can now log in.", answer());
        assertEquals("Switzerland", user("gemhouse").get("sCompCountry"));

        // Tapping OK on the thank-you alert moves the form on to the login screen.
        LoginActivity login = Harness.follow(form);
        type(login, R.id.uname, "gemhouse");
        type(login, R.id.pass, "gemhouse1");
        assertTrue(tap(login, R.id.login) instanceof HomeActivity);
    }

    @Test
    public void forgottenPasswordAnswersAKnownAndAnUnknownUser() throws Exception {
        LoginActivity login = Harness.start();
        ForgetPasswordActivity forgot = tap(login, R.id.forgetpass_link);
        // An unknown user only gets the alert; a known one gets the masked e-mail message and is
        // sent to login.
        type(forgot, R.id.forget_user_name, "nobody");
        forgot.findViewById(R.id.forget_submit).performClick();
        assertEquals("User Name nobody is not registered with us.", answer());
        assertNull(shadowOf(forgot).getNextStartedActivity());
        type(forgot, R.id.forget_user_name, "buyer1");
        forgot.findViewById(R.id.forget_submit).performClick();
        assertEquals("Your password has been sent to your registered e-mail address j***@carter-jewels.example.", answer());
        assertTrue(Harness.follow(forgot) instanceof LoginActivity);
    }

    @Test
    public void privacyPolicyAboutUsAndContactUsFromTheLoginScreen() throws Exception {
        LoginActivity login = Harness.start();
        DetailPrivacyInfo privacy = tap(login, R.id.privacy_policy);
        assertEquals("Privacy Policy", text(privacy, R.id.detail_title));
        // The policy is loaded into the WebView as HTML data and is checked for the word Cookies.
        assertTrue(shadowOf((WebView) privacy.findViewById(R.id.policy)).getLastLoadDataWithBaseURL().data.contains("Cookies"));

        DetailPrivacyInfo about = tap(login, R.id.about_us);
        assertEquals("About Us", text(about, R.id.detail_title));
        // About Us reuses DetailPrivacyInfo with the policy WebView hidden.
        assertEquals(View.GONE, about.findViewById(R.id.policy).getVisibility());
        assertTrue(text(tap(about, R.id.overv), R.id.overview).startsWith("The Northstar Facets Group is a leading"));

        DetailPrivacyInfo contact = tap(login, R.id.contact_us);
        assertEquals("Contact Us", text(contact, R.id.detail_title));
        assertEquals(View.VISIBLE, contact.findViewById(R.id.contact_layout).getVisibility());
        assertEquals(View.VISIBLE, tap(contact, R.id.ind).findViewById(R.id.man_email).getVisibility());
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception {
        Map<String, String> anna = user("emp.anna");
        // The old password is restored in finally so other tests can still log in as this employee
        // account.
        String kept = anna.get("sPassword");
        try {
            Activity about = tap(Harness.login("emp.anna", kept), R.id.home_about);
            // An employee sees hold transactions but not user management.
            assertEquals(View.VISIBLE, about.findViewById(R.id.about_menu_holdtrans).getVisibility());
            assertEquals(View.GONE, about.findViewById(R.id.about_menu_manageuser).getVisibility());
            ManagePassword screen = menu(about, R.id.about_menu_button, R.id.about_menu_managepass);
            type(screen, R.id.new_pass, "anna12");
            // Opening and closing the drawer first leaves the update button free to take the
            // touch.
            screen.findViewById(R.id.managepass_menu_button).performClick();
            screen.findViewById(R.id.managepass_menu_button).performClick(); // the menu opens and closes again
            Harness.touch(screen.findViewById(R.id.pass_update));
            // Six characters are refused; the rule wants at least seven.
            assertEquals("Password length should be minimum 7 characters",
                    ((TextView) screen.findViewById(R.id.new_pass)).getError().toString());
            type(screen, R.id.new_pass, "anna-2024");
            screen.findViewById(R.id.pass_update).performClick();
            assertEquals("Your password has been changed.", answer());
            assertTrue(Harness.login("emp.anna", "anna-2024") instanceof HomeActivity);
        } finally {
            anna.put("sPassword", kept);
        }
    }

    /** Opens Manage Profile from the side menu, changes the city and checks it on the next open. */
    private static void changeCity(String name, String password, int cityId, int updateId, String from, String to)
            throws Exception {
        Activity about = tap(Harness.login(name, password), R.id.home_about);
        ManageProfile profile = menu(about, R.id.about_menu_button, R.id.about_menu_manageprofile);
        // Waits until the profile has loaded the old city before typing over it.
        Harness.settle(() -> from.equals(text(profile, cityId)));
        type(profile, cityId, to);
        profile.findViewById(R.id.manageprofile_menu_button).performClick();
        profile.findViewById(R.id.manageprofile_menu_button).performClick(); // the menu opens and closes again
        View update = profile.findViewById(updateId);
        ((View) update.getParent().getParent()).scrollTo(0, update.getBottom()); // its scroll view, scrolled to the button
        Harness.touch(update);
        assertEquals("The details of " + name + " have been updated.", answer());
        // Reopens the profile from its own menu to check that the new city comes back from the
        // store.
        ManageProfile again = menu(profile, R.id.manageprofile_menu_button, R.id.manageprofile_menu_manageprofile);
        Harness.settle(() -> to.equals(text(again, cityId)));
    }

    @Test
    public void manageProfileKeepsTheChangeOfACustomerAndOfAnEmployee() throws Exception {
        // Copies of both rows are taken first; finally writes every field back.
        List<Map<String, String>> kept = List.of(new LinkedHashMap<>(user("buyer1")), new LinkedHashMap<>(user("emp.anna")));
        try {
            changeCity("buyer1", "buyer123", R.id.manageprofile_city, R.id.manageprofile_update, "New York", "Boston");
            assertEquals("Boston", user("buyer1").get("sCompCity"));
            changeCity("emp.anna", "emp54321", R.id.mpemp_city, R.id.mpemp_update, "Antwerp", "Ghent");
            assertEquals("Ghent", user("emp.anna").get("sCity"));
        } finally {
            for (Map<String, String> row : kept) {
                user(row.get("sUsername")).putAll(row);
            }
        }
    }

    @Test
    public void aPushMessagePostsTheNotificationThatOpensTheLoginScreen() throws Exception {
        // A push carrying a message extra, handed to the service as it would arrive.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "New parcels arrived");
        Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Harness.settle(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New parcels arrived", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the notification's content intent must start the login screen.
        notification.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(Harness.open(opened) instanceof LoginActivity);
    }

    @Test
    public void aCrashOnTheHomeScreenSendsTheErrorReportAndOpensTheLoginScreen() throws Exception {
        HomeActivity home = Harness.login("buyer1", "buyer123");
        // An uncaught exception on another thread must produce an error report with message, user
        // name and stack trace, and open the login screen.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("home screen failed");
        });
        worker.start();
        worker.join();
        assertTrue(Harness.follow(home) instanceof LoginActivity);
        assertTrue(AccountOps.errorReports.stream().anyMatch(report -> "home screen failed".equals(report.get("Message"))
                && "buyer1".equals(report.get("UserName")) && report.get("StackTrace").contains("IllegalStateException")));
    }

    @Test
    public void errorApiLoadsTheUserIdsAndSendsAnExpiredSessionToLogin() throws Exception {
        Harness.login("admin", "admin123");
        ErrorAPiActivity check = Robolectric.buildActivity(ErrorAPiActivity.class).setup().get();
        // Waits until the loading dialog has closed before reading the loaded ids.
        Harness.settle(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(check.userid_list.contains("admin") && check.userid_list.contains("buyer1"));
        assertNull(shadowOf(check).getNextStartedActivity());

        // With an unknown token the screen must send the user to login and remove the stored
        // token.
        prefs().edit().putString("TokenID", "expired-session").commit();
        ErrorAPiActivity expired = Robolectric.buildActivity(ErrorAPiActivity.class).setup().get();
        assertTrue(Harness.follow(expired) instanceof LoginActivity);
        assertNull(prefs().getString("TokenID", null));
    }
}
