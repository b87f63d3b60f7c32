/*
 * Handles the reminder broadcast "com.valleren.action.check.record" by posting a notification for
 * the Notepad carried in the "data" extra. The notification's ticker and text show the note
 * content, and tapping it opens RecordDetailAct with the note, its id and type 1. Each note gets
 * its own notification id, the note id plus 1000.
 */
package com.valleren.lx.record;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valleren.droid.util.DateUtil;
import com.valleren.industry1850.R;

import java.util.Date;

public class RecordReceiver extends BroadcastReceiver {
    /**
     * Built on the first reminder this receiver instance handles and reused after that, so its
     * sound or vibration follows that first note's remind type.
     */
    private Notification notification;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null && intent.getAction().equals("com.valleren.action.check.record")) {
            Log.v("am", "RecordReceiver onReceive");
            Log.v("am", "onReceive remindTime =" + DateUtil.formatDate(new Date(System.currentTimeMillis()), "MM-dd HH:mm:ss"));
            Notepad note = (Notepad) intent.getSerializableExtra("data");
            if (note != null) {
                NotificationManager manger = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (notification == null) {
                    notification = new Notification(R.drawable.record_icon_jl_normal, "记录的事情快到时间了", System.currentTimeMillis());
                    // Tapping the notification removes it.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;

                    // Remind type 1 plays the default sound, 2 vibrates, 3 uses all defaults, and
                    // any other value adds none.
                    if (note.getRemindType() == 1) {
                        notification.defaults = Notification.DEFAULT_SOUND;
                    } else if (note.getRemindType() == 2) {
                        notification.defaults = Notification.DEFAULT_VIBRATE;
                    } else if (note.getRemindType() == 3) {
                        notification.defaults = Notification.DEFAULT_ALL;
                    }

                }
                notification.tickerText = "记录：" + note.getContent();
                Log.v("am", "id22=" + note.getId() + ",data = " + note + ",notification=" + notification);

                Intent detailIntent = new Intent(context, RecordDetailAct.class);
                // Clears any activities above an existing detail screen when the notification is
                // tapped.
                detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                detailIntent.putExtra("data", note);
                detailIntent.putExtra("notepadId", note.getId());
                detailIntent.putExtra("type", 1);
                // The request code follows the notification id, so each note keeps its own
                // PendingIntent, and FLAG_UPDATE_CURRENT refreshes that note's extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) (note.getId() + 1000), detailIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                notification.setLatestEventInfo(context,
                        context.getString(R.string.app_name), "记录：" + note.getContent(),
                        pendingIntent);
                // Reusing the id replaces an earlier notification for the same note. For example,
                // note 42 posts id 1042.
                manger.notify((int) (note.getId() + 1000), notification);
            }
        }
    }

}
