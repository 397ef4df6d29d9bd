/*
 * Receives GCM push messages through GCMBaseIntentService and turns each message into a system
 * notification. Only onMessage does anything: it takes the "message" extra and posts a
 * notification that opens LoginActivity when tapped. The registration and error callbacks are
 * empty.
 */
package com.selnemex.shairu;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService
{

    public GCMIntentService() {
        // The static SENDER_ID is set when the class loads, so it has its value before this
        // constructor passes it to the base service.
        super(SENDER_ID);
    }

    static String SENDER_ID = "YOUR_GCM_SENDER_ID";

    @Override
    protected void onMessage(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        generateNotification(context,message);
    }

    private static void generateNotification(Context context,String message) {

        NotificationManager m=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification n = new Notification.Builder(context)
                        .setContentTitle("Shairu Gems")
                        .setContentText(message)
                        .setSmallIcon(R.drawable.logo)
                        .build();

        Intent h = new Intent(context, LoginActivity.class);
        // If LoginActivity is already in the task, it is reused and the activities above it are
        // cleared, instead of a new copy being stacked.
        h.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        n.contentIntent = PendingIntent.getActivity(context, 0, h, 0);

        // Auto-cancel removes the notification once it is tapped, and the default sound and
        // vibration are added to any defaults already set.
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        n.defaults |= Notification.DEFAULT_SOUND;
        n.defaults |= Notification.DEFAULT_VIBRATE;
        // The fixed id 0 means each new message replaces the notification still showing, rather
        // than adding another one.
        m.notify(0, n);
    }
    @Override
    protected void onRegistered(Context context, String registrationId) {
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
    }

    @Override
    protected void onError(Context context, String errorId) {
    }

}
