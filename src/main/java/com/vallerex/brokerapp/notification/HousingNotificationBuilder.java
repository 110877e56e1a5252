/*
 * Wraps two Android notification builders behind one set of setters and picks one by SDK level
 * when constructed: below API 26 (O) every call goes to a NotificationCompat.Builder, and from O
 * up it goes to a platform Notification.Builder. Only one of the two fields is ever non-null, and
 * each method repeats the same version test so it reaches the one that exists. Callers set options
 * in any order and finish with build(). setDefaults and setPriority act only below O and
 * setChannelId only from O up, so on any one device some calls do nothing and callers can make all
 * of them unconditionally.
 */
package com.vallerex.brokerapp.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class HousingNotificationBuilder {

    /**
     * Created only from API 26 up; stays null below it, so it must only be touched inside an
     * O-or-later branch.
     */
    private Notification.Builder mBuilder;
    /**
     * Created only below API 26; stays null from O up.
     */
    private NotificationCompat.Builder mCompatBuilder;

    public HousingNotificationBuilder(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mCompatBuilder = new NotificationCompat.Builder(context);
        } else {
            mBuilder = new Notification.Builder(context);
        }
    }

    public void setSmallIcon(int icon) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mCompatBuilder.setSmallIcon(icon);
        } else {
            mBuilder.setSmallIcon(icon);
        }
    }

    public void setTicker(CharSequence tickerText) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mCompatBuilder.setTicker(tickerText);
        } else {
            mBuilder.setTicker(tickerText);
        }
    }

    public void setAutoCancel(boolean autoCancel) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mCompatBuilder.setAutoCancel(autoCancel);
        } else {
            mBuilder.setAutoCancel(autoCancel);
        }
    }

    /**
     * Below O, DEFAULT_ALL turns on the default sound, vibration and lights; from O up these come
     * from the notification channel, so nothing is set here.
     */
    public void setDefaults() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mCompatBuilder.setDefaults(Notification.DEFAULT_ALL);
        }
    }

    /**
     * From O up the notification is tied to channel "12345", the same id
     * LocalNotification.postNotification creates; that channel must exist when the notification is
     * posted. Below O there are no channels, so nothing happens.
     */
    public void setChannelId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId("12345");
        }
    }

    public void addAction(int icon, CharSequence title, PendingIntent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mCompatBuilder.addAction(icon, title, intent);
        } else {
            mBuilder.addAction(icon, title, intent);
        }
    }

    public void setLargeIcon(Bitmap icon) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mCompatBuilder.setLargeIcon(icon);
        } else {
            mBuilder.setLargeIcon(icon);
        }
    }

    public void setColor(int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mCompatBuilder.setColor(color);
        } else {
            mBuilder.setColor(color);
        }
    }

    /**
     * Only pre-O builders take a priority; from O up the channel's importance (IMPORTANCE_HIGH in
     * LocalNotification) plays that role.
     */
    public void setPriority() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mCompatBuilder.setPriority(Notification.PRIORITY_HIGH);
        }
    }

    public void setVibrate(long[] pattern) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mCompatBuilder.setVibrate(pattern);
        } else {
            mBuilder.setVibrate(pattern);
        }
    }

    public void setContentTitle(CharSequence title) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mCompatBuilder.setContentTitle(title);
        } else {
            mBuilder.setContentTitle(title);
        }
    }

    public void setContentText(CharSequence text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mCompatBuilder.setContentText(text);
        } else {
            mBuilder.setContentText(text);
        }
    }

    public void setContentIntent(PendingIntent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mCompatBuilder.setContentIntent(intent);
        } else {
            mBuilder.setContentIntent(intent);
        }
    }

    /**
     * Taking a CharSequence lets span styling in the text reach the expanded view. Calling
     * setStyle again replaces the earlier style, so the big-text and big-picture overloads are
     * alternatives, not additions.
     */
    public void setStyle(CharSequence text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle().bigText(text);
            mCompatBuilder.setStyle(style);
        } else {
            Notification.BigTextStyle style = new Notification.BigTextStyle().bigText(text);
            mBuilder.setStyle(style);
        }
    }

    /**
     * Expanded big-picture view built from the given bitmap on whichever builder exists.
     */
    public void setStyle(Bitmap bigPicture) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle().bigPicture(bigPicture);
            mCompatBuilder.setStyle(style);
        } else {
            Notification.BigPictureStyle style = new Notification.BigPictureStyle().bigPicture(bigPicture);
            mBuilder.setStyle(style);
        }
    }

    /**
     * Returns the result of whichever builder the constructor created; all earlier setters must
     * have been called before this.
     */
    public Notification build() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return mCompatBuilder.build();
        } else {
            return mBuilder.build();
        }
    }
}
