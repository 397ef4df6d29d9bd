package com.selnemex.shairu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.SoapOp;
import standin.StandIn;

/** What the tests share: the stand-in server, the main looper driven until a job ends, and following the app's intents. */
final class Harness {
    static StandIn standIn;

    private Harness() {
    }

    static synchronized StandIn standIn() throws Exception {
        if (standIn == null) {
            standIn = StandIn.start(Paths.get("stubs/server/data"), Paths.get(System.getProperty("javax.net.ssl.trustStore")));
        }
        return standIn;
    }

    /** A finger's tap on the view, through the window as the screen gets it, and the click it posts. */
    static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and with it the AsyncTasks' results) until done holds, for 20 seconds at most. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Builds, creates, starts and resumes the activity that the intent names, as Android would when it is started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Does the action, then waits, without running the UI thread, until the stand-in has answered op and the app has read the answer. */
    static void answeredInBackground(String op, Runnable action) throws Exception {
        Map<String, SoapOp> soap = standIn().store.soap;
        SoapOp served = soap.get(op);
        CountDownLatch answered = new CountDownLatch(1);
        soap.put(op, request -> {
            soap.put(op, served);
            String answer = served.answer(request);
            answered.countDown();
            return answer;
        });
        action.run();
        answered.await(20, TimeUnit.SECONDS);
        Thread.sleep(500);
    }

    /** Waits for the activity to start another one, and opens that one. */
    static <T extends Activity> T follow(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return open(next[0]);
    }

    /** The app's start: the splash screen, which after its timer opens the login screen. */
    static LoginActivity start() throws Exception {
        standIn();
        // The user allows what the login screen asks for at the first start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** Logs in from the app's start, as a user types and taps, and returns the screen that opens. */
    static <T extends Activity> T login(String user, String password) throws Exception {
        LoginActivity login = start();
        ((TextView) login.findViewById(R.id.uname)).setText(user);
        ((TextView) login.findViewById(R.id.pass)).setText(password);
        login.findViewById(R.id.login).performClick();
        return follow(login);
    }

    /** The message of the app's simplealert dialog showing now, or null. */
    static String alertText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        View message = dialog.findViewById(R.id.alert_message);
        return message == null ? null : ((TextView) message).getText().toString();
    }
}
