/*
 * Checks push handling at both ends: PushNotification.notify should turn a payload into a system
 * notification whose tap opens MainActivity with the raw payload. The page should then receive
 * onNotification(channel, payload), at once if it has loaded, or once loading finishes. A push can
 * reach the page three ways: intent extras, a NotificationEvent, or a sticky PushMessageEvent.
 */
package me.welvelor.cos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import me.welvelor.cos.event.NotificationEvent;
import me.welvelor.cos.ui.MainActivity;
import me.welvelor.cos.widget.PushNotification;
import me.welvelor.support.event.PushMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A push becomes a notification, and its tap hands it to the page.
 */
public class PushTest extends PageTest {

    private static final String ALERT =
            "{\"pushType\":\"DEVICE_ALERT\",\"title\":\"Alarm\",\"message\":\"Door open\"}";

    /**
     * Posts each payload on channel "getui" and returns every notification the NotificationManager
     * holds.
     */
    private static List<Notification> post(String... payloads) {
        Context context = RuntimeEnvironment.getApplication();
        for (String payload : payloads) {
            PushNotification.notify(context, "getui", payload);
            // Runs what notify posted and moves the main-looper clock on by 1 ms before the next
            // payload.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        // Returns all notifications posted so far, in the manager's order, which the test does not
        // rely on.
        return shadowOf((NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * The intent saved in the notification's contentIntent is the one a tap would fire.
     */
    private static Intent tapIntent(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test public void tappedNotificationDeliversItsOwnPushOnceThePageHasLoaded() {
        List<Notification> notifications = post(ALERT, "{\"pushType\":\"CONSOLE_PUSH\","
                + "\"title\":\"Later\",\"message\":\"Other\"}");
        // The notification is picked by its title rather than its position, since two were posted.
        Notification first = notifications.stream()
                .filter(n -> "Alarm".equals(shadowOf(n).getContentTitle())).findFirst().get();
        assertEquals("Door open", shadowOf(first).getContentText());
        assertEquals(ALERT, tapIntent(first).getStringExtra("Message"));
        assertEquals(MainActivity.class.getName(), tapIntent(first).getComponent().getClassName());

        // A second MainActivity is started from the tap intent, as a tap would start it.
        Robolectric.buildActivity(MainActivity.class, tapIntent(first)).setup();
        idle();
        // The page call is only expected once loading finishes; its first argument is the channel
        // given to notify and its second the whole payload.
        finishLoading(page());
        assertEquals("onNotification(\"getui\"," + org.json.JSONObject.quote(ALERT) + ")",
                lastPageCall());
    }

    /**
     * A payload that is not JSON should still post a notification, with an empty title and the raw
     * text as its content.
     */
    @Test public void invalidPayloadFallsBackToTheRawText() {
        Notification notification = post("not json").get(0);
        assertEquals("", shadowOf(notification).getContentTitle());
        assertEquals("not json", shadowOf(notification).getContentText());
    }

    @Test public void pushesWhileThePageLivesReachItAtOnce() {
        finishLoading(page());
        // The asserts here run with no idle in between, so each route must reach the
        // already-loaded page during the call itself.
        controller.newIntent(new Intent().putExtra("Message", "m1").putExtra("Channel", "c1"));
        assertEquals("onNotification(\"c1\",\"m1\")", lastPageCall());

        // The same push can also arrive as a NotificationEvent posted on the default EventBus.
        EventBus.getDefault().post(new NotificationEvent("c2", "m2"));
        assertEquals("onNotification(\"c2\",\"m2\")", lastPageCall());

        // A sticky push event posted while the page lives is also delivered at once.
        EventBus.getDefault().postSticky(new PushMessageEvent("c3", "m3"));
        assertEquals("onNotification(\"c3\",\"m3\")", lastPageCall());
    }

    @Test public void stickyPushBeforeThePageWaitsForIt() {
        // The launched activity is unregistered, so only the new activity below can take the
        // sticky event.
        EventBus.getDefault().unregister(activity);
        EventBus.getDefault().postSticky(new PushMessageEvent("c4", "m4"));
        // Built with no intent, so the pending push can only come from the sticky event.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals(0, RecordingWebView.SCRIPTS.size());
        finishLoading(page());
        assertEquals("onNotification(\"c4\",\"m4\")", lastPageCall());
        // The sticky event is expected to be removed once delivered, so a later subscriber does
        // not get it again.
        assertEquals(null, EventBus.getDefault().getStickyEvent(PushMessageEvent.class));
    }
}
