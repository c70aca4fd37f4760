/*
 * Posts system notifications through one Notification.Builder held per instance. The constructor
 * picks the builder form by API level, creating the "default" channel on Android O and later. Each
 * send method first rewrites the shared builder through setCompatBuilder, then sent builds and
 * posts it, so any builder field not set there carries over from an earlier message.
 */
package com.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

public class NotifyUtil {
    private Notification.Builder cBuilder;

    private NotificationManager notificationManager;


    public static final String PRIMARY_CHANNEL = "default";

    public NotifyUtil(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The same string serves as channel id and user-visible name, at default importance.
            NotificationChannel notificationChannel = new NotificationChannel(PRIMARY_CHANNEL, PRIMARY_CHANNEL, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);

            cBuilder = new Notification.Builder(context, PRIMARY_CHANNEL);
        } else {
            cBuilder = new Notification.Builder(context);
        }
    }

    /**
     * Build or notify failures are swallowed, so a message can silently go unposted. The id comes
     * from the clock and changes about once per second, so two messages posted within the same
     * second can share an id, the later replacing the earlier.
     */
    private void sent() {
        try {
            Notification notification = cBuilder.build();
            int notifyId = (int) System.currentTimeMillis() / 1000;
            notificationManager.notify(notifyId, notification);
        } catch (Exception e) {
        }
    }

    /**
     * Cancels every notification this app has posted, not only those from this instance.
     */
    public void clear() {
        notificationManager.cancelAll();
    }

    private void setCompatBuilder(PendingIntent pendingIntent, int smallIcon, Bitmap largeIcon, String tickerText,
                                  String contentTitle, String contentText, boolean showSound, boolean Vibrate, boolean lights) {
        cBuilder.setContentIntent(pendingIntent);
        cBuilder.setLargeIcon(largeIcon);
        cBuilder.setSmallIcon(smallIcon);
        cBuilder.setTicker(tickerText);
        cBuilder.setContentTitle(contentTitle);
        cBuilder.setContentText(contentText);
        cBuilder.setWhen(System.currentTimeMillis());
        cBuilder.setAutoCancel(true);
        // Clearing the style keeps a big picture from an earlier sendMessageBigPic off a plain
        // message.
        cBuilder.setStyle(null);

        // This evaluates to 0, so only the sound, vibrate and lights flags chosen below end up in
        // the defaults.
        int defaults = Notification.DEFAULT_ALL;
        defaults = defaults & ~Notification.DEFAULT_ALL;

        // Priority matters only before O; from O on the channel importance decides.
        cBuilder.setPriority(Notification.PRIORITY_MAX);

        if (showSound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (Vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (lights) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        cBuilder.setDefaults(defaults);
    }

    /**
     * Only configures the shared builder; nothing is posted.
     */
    public void notifyProgress(PendingIntent pendingIntent, int smallIcon, Bitmap largeIcon, String tickerText,
                               String contentTitle, String contentText, boolean showSound, boolean Vibrate, boolean lights) {
        this.setCompatBuilder(pendingIntent, smallIcon, largeIcon, tickerText, contentTitle, contentText, showSound, Vibrate, lights);
    }

    public void sendMessage(PendingIntent pendingIntent, int smallIcon, Bitmap largeIcon, String tickerText,
                            String contentTitle, String contentText, boolean showSound, boolean Vibrate, boolean lights) {
        this.setCompatBuilder(pendingIntent, smallIcon, largeIcon, tickerText, contentTitle, contentText, showSound, Vibrate, lights);
        sent();
    }

    /**
     * The expanded view shows bigPic with the same large icon, title and text as the collapsed
     * view; this style replaces the null set by setCompatBuilder.
     */
    public void sendMessageBigPic(PendingIntent pendingIntent, int smallIcon, Bitmap largeIcon,
                                  Bitmap bigPic, String tickerText, String contentTitle, String contentText,
                                  boolean showSound, boolean Vibrate, boolean lights) {

        this.setCompatBuilder(pendingIntent, smallIcon, largeIcon, tickerText, contentTitle, contentText, showSound, Vibrate, lights);
        Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inScaled = true;
        opt.inSampleSize = 2;
        bigPictureStyle.bigPicture(bigPic);// 图片
        bigPictureStyle.bigLargeIcon(largeIcon);
        bigPictureStyle.setBigContentTitle(contentTitle);
        bigPictureStyle.setSummaryText(contentText);

        cBuilder.setStyle(bigPictureStyle);
        sent();
    }
}
