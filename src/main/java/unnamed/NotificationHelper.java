// Posts the app's notifications: one per pushed post, birthday, grievance reply, forum post...
// (tapping it opens the app on that post through the splash screen, as MotherActivity reads it),
// and the builder the sync services build their ongoing notification with.
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.application.ui.activity.SplashActivity;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import java.io.InputStream;
import java.net.URL;

public class NotificationHelper {

    public static final String TAG = "NotificationHelper";
    private static final String CHANNEL_ID = "my_channel_01";
    private static NotificationHelper instance;
    private final Context context;

    /** The support library's builder under the name the services use. */
    public static class Builder extends NotificationCompat.Builder {
        public Builder(Context context, String channelId) {
            super(context, channelId);
        }
    }

    private NotificationHelper(Context context) {
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager().createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper(ApplicationLoader.getAppContext());
        }
        return instance;
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A builder on the app's notification channel. */
    public final Builder builder() {
        return new Builder(context, CHANNEL_ID);
    }

    /**
     * Shows a post's notification (id: the broadcast id). The tap opens the splash screen with
     * the extras the home screen reads (id, moduleId, isFromNotification) plus category, type and
     * link; a preview image is fetched and shown expanded, so call this off the main thread.
     */
    public final void show(int broadcastId, int moduleId, String category, int type, String title, String message, String previewImage, String link) {
        try {
            Intent intent = new Intent(context, SplashActivity.class)
                    .putExtra("id", String.valueOf(broadcastId))
                    .putExtra("moduleId", String.valueOf(moduleId))
                    .putExtra("category", category)
                    .putExtra("type", type)
                    .putExtra("link", link)
                    .putExtra("isFromNotification", true)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, broadcastId, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            Builder builder = builder();
            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            Bitmap picture = loadPicture(previewImage);
            if (picture != null) {
                builder.setLargeIcon(picture).setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(message));
            }
            manager().notify(broadcastId, builder.build());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private static Bitmap loadPicture(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    public final void cancelAll() {
        manager().cancelAll();
    }
}
