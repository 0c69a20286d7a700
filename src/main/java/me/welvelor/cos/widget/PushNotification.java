/*
 * Turns a raw push payload into a system notification that opens MainActivity when tapped. notify
 * builds a NotificationCompat builder suited to the Android version and asks handleMessage for a
 * title and body taken from the payload's JSON. It then attaches an intent that carries the
 * unchanged payload and the channel as extras. handleMessage falls back to an empty title with the
 * raw payload as text whenever the JSON does not parse or lacks a pushType and a non-empty title
 * and message. Each notification id comes from the current time, so separate pushes produce
 * separate notifications.
 */
package me.welvelor.cos.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Pair;

import me.welvelor.cos.R;
import me.welvelor.cos.ui.MainActivity;
import me.welvelor.support.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotification {

    private static final String TAG = "PushNotification";

    /**
     * 通知信息
     *
     * @param context        context
     * @param channel        channel
     * @param rawPayload     信息
     */
    public static void notify(Context context, String channel, String rawPayload) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Casting milliseconds to int keeps only the low 32 bits, so the id may be negative. Two
        // calls in the same millisecond share an id, and the second replaces the first.
        int id = (int) System.currentTimeMillis();

        NotificationCompat.Builder builder;
        // On Android 8.0 and later the channel id is the package name, so calling
        // createNotificationChannel on every push re-registers that one id instead of adding
        // channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(context.getPackageName(),
                    context.getString(R.string.app_name) + "_Channel",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            // Sound is off for the channel while vibration and lights are on. Below Android 8.0
            // the builder asks for default sound and vibration instead.
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(true);

            if (nm != null) {
                nm.createNotificationChannel(notificationChannel);
            } else {
                LogUtil.e(TAG, "createNotificationChannel but notificationManager is empty");
            }
            builder = new NotificationCompat.Builder(context, context.getPackageName());
            builder.setNumber(3);
        } else {
            builder = new NotificationCompat.Builder(context);
            builder.setPriority(Notification.PRIORITY_HIGH)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        }

        // The intent and title set in this chain are replaced further down, the title by
        // handleMessage's first value and the intent by pendingIntent. Only the icons, time,
        // ongoing and auto-cancel settings from here take effect.
        builder.setContentIntent(getDefaultIntent(context, Notification.FLAG_AUTO_CANCEL))
                .setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher_round))
                .setWhen(System.currentTimeMillis())
                .setOngoing(false)
                .setAutoCancel(true);

        Pair<String, String> kv = handleMessage(rawPayload);
        LogUtil.d(TAG, kv.toString());
        // When parsing fails, the title is "" and the whole raw payload becomes the body text.
        builder.setContentTitle(kv.first);
        builder.setContentText(kv.second);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("Message", rawPayload);
        intent.putExtra("Channel", channel);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on top of the stack, delivering
        // these extras through onNewIntent rather than creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The notification's id is its request code, so each notification keeps its own
        // PendingIntent and tapping it delivers its own payload and channel.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        // With no NotificationManager the notification is dropped and only an error is logged.
        if (nm != null) {
            nm.notify(id, builder.build());
        } else {
            LogUtil.e(TAG, "notify but notificationManager is empty");
        }
    }

    /**
     * Example: {"pushType":"DEVICE_ALERT","title":"T","message":"M"} gives ("T","M"), while "{}"
     * has no pushType and gives ("", "{}").
     */
    private static Pair<String, String> handleMessage(String rawPayload) {
        LogUtil.d(TAG, "Receive notification data: " + rawPayload);
        try {
            JSONObject message = new JSONObject(rawPayload);
            if (message.has("pushType")) {
                String type = message.getString("pushType");
                // The listed types fall through to one branch with the same check as default. On
                // failure that branch breaks to the final return, and default returns directly;
                // both give ("", rawPayload).
                switch (type) {
                    case "DEVICE_ALERT":
                    case "CONSOLE_PUSH":

                    case "REVERSE_AUTHORIZATION":
                    case "REVERSE_AUTHORIZATION_RESULT":

                    case "DEVICE_FORCEBIND":
                        // has() is tested before getString so a missing key short-circuits instead
                        // of throwing JSONException, and a title of "" fails the isEmpty check.
                        if (message.has("message") && message.has("title")
                                && !TextUtils.isEmpty(message.getString("title"))
                                && !TextUtils.isEmpty(message.getString("message"))) {
                            String title = message.getString("title");
                            String msg = message.getString("message");
                            return new Pair<>(title, msg);
                        } else {
                            LogUtil.e(TAG, "Push message has not title or message");
                        }
                        break;
                    default:
                        if (message.has("message") && message.has("title")
                                && !TextUtils.isEmpty(message.getString("title"))
                                && !TextUtils.isEmpty(message.getString("message"))) {
                            String title = message.getString("title");
                            String msg = message.getString("message");
                            return new Pair<>(title, msg);
                        } else {
                            LogUtil.e(TAG, "Push message has not title or message");
                        }
                        return new Pair<>("", rawPayload);
                }
            } else {
                LogUtil.e(TAG, "Push message not has action");
            }
        } catch (JSONException e) {
            // A payload that is not JSON, such as plain text, ends here and still becomes a
            // notification with that text as its body.
            LogUtil.e(TAG, "Push message body does not meet the requirements:" + rawPayload);
            e.printStackTrace();
        }
        return new Pair<>("", rawPayload);
    }

    private static PendingIntent getDefaultIntent(Context context, int flags) {
        // Request code 1 and an empty intent keep this apart from the intents built in notify.
        return PendingIntent.getActivity(context, 1, new Intent(), flags);
    }

}
