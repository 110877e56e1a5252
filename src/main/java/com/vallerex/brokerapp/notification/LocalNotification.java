/*
 * Builds plain notifications from the title, message and small icon given at construction, and
 * posts them. createNotification sets the fields every variant shares: channel, text, title, icon,
 * tap intent and auto-cancel. Each public builder method then adds colour and actions, or an
 * expanded big-picture or big-text style, and calls build(). postNotification creates channel
 * "12345" on O and later before notifying, which the channel id set by the builder needs. Calling
 * it again with the same id does not add a second channel.
 */
package com.vallerex.brokerapp.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.vallerex.android.agent.R;

public class LocalNotification {

    private String mTitle;
    private String mMessage;
    private int mSmallIcon;
    private Context mContext;

    public LocalNotification(String title, String message, int smallIcon, Context context) {
        mTitle = title;
        mMessage = message;
        mSmallIcon = smallIcon;
        mContext = context;
    }

    /**
     * Two action buttons, each with its own title and intent, in the order given; neither has an
     * icon (0).
     */
    public Notification singleMissedCallNotification(PendingIntent intent, String action1Title, PendingIntent action1Intent,
                                                     String action2Title, PendingIntent action2Intent) {
        HousingNotificationBuilder notificationBuilder = createNotification(intent);
        notificationBuilder.setColor(ContextCompat.getColor(mContext, R.color.violet));
        notificationBuilder.addAction(0, action1Title, action1Intent);
        notificationBuilder.addAction(0, action2Title, action2Intent);

        return notificationBuilder.build();
    }

    /**
     * Same base and colour as the single case, but without action buttons.
     */
    public Notification multipleMissedCallNotification(PendingIntent intent) {
        HousingNotificationBuilder notificationBuilder = createNotification(intent);
        notificationBuilder.setColor(ContextCompat.getColor(mContext, R.color.violet));

        return notificationBuilder.build();
    }

    /**
     * No defaults or priority are set here, so below O these notifications keep the builder's
     * defaults, unlike lead notifications.
     */
    private HousingNotificationBuilder createNotification(PendingIntent intent) {
        HousingNotificationBuilder notificationBuilder = new HousingNotificationBuilder(mContext);
        notificationBuilder.setChannelId();
        notificationBuilder.setContentText(mMessage);
        notificationBuilder.setContentTitle(mTitle);
        notificationBuilder.setSmallIcon(mSmallIcon);
        notificationBuilder.setContentIntent(intent);
        notificationBuilder.setAutoCancel(true);
        return notificationBuilder;
    }

    /**
     * The bitmap fills the expanded view; the collapsed view still shows mMessage.
     */
    public Notification createBigPictureNotification(Context context, Bitmap bitmap, PendingIntent intent) {
        HousingNotificationBuilder notificationBuilder = createNotification(intent);
        notificationBuilder.setStyle(bitmap);
        return notificationBuilder.build();
    }

    public Notification createBigTextNotification(Context context, CharSequence style, PendingIntent intent) {
        HousingNotificationBuilder notificationBuilder = createNotification(intent);
        notificationBuilder.setStyle(style);
        return notificationBuilder.build();
    }

    public void postNotification(Context context, int notificationId, Notification notification) {
        // Get an instance of the Notification manager
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created with high importance, which from O up stands in for the high
        // priority that HousingNotificationBuilder sets only below O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "12345";
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, "Housing Partner", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(notificationId, notification);
    }
}
