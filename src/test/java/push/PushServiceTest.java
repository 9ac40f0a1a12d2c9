/*
 * Tests the running push service. Setup inits the SDK, builds PushService from the start intent
 * that init issued and waits until the gateway's socket server holds a connection for the push id.
 * Tests push Pb.Msg values through that server and check delivery to listeners and the ack,
 * notifications shown through the settable builder, click reports under /api/s/read/, local
 * messages scheduled through AlarmManager, and the ping alarm and reconnect count. Results arrive
 * on other threads, so each check polls with Wait.until.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fenrenix.push.app.PushSdk;
import com.fenrenix.push.common.CommonHelper;
import com.fenrenix.push.common.StatisManager;
import com.fenrenix.push.entity.LocalPushAction;
import com.fenrenix.push.service.LocalService;
import com.fenrenix.push.service.PushBaseNotificationBuilder;
import com.fenrenix.push.service.PushService;
import com.fenrenix.push.service.pb.Pb;
import com.fenrenix.push.util.Prefs;
import com.fenrenix.push.util.PushUtil;
import com.fenrenix.push.util.SharedPrefs;
import com.google.protobuf.ByteString;
import com.landenia.SanGuoMiGu.egame.Project_SanGuo2015_DX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import launch.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.GatewayStandIn;

/** The push service's socket, listeners, notifications, local messages and keep-alive. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private GatewayStandIn gateway;
    private Application app;
    private String pushId;
    /**
     * Started with startId 1 in setup; the ping test sends further commands to it directly.
     */
    private PushService service;
    private NotificationManager notifications;

    @Before
    public void connect() throws Exception {
        gateway = new GatewayStandIn(18790);
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
        PushSdk.init(app);
        Wait.until(CommonHelper::isClientInited);
        pushId = PushUtil.getPushId(app);
        // The intent is the one PushSdk.init started, so the service is created from the command
        // init issued.
        service = Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService()).create()
                .startCommand(0, 1).get();
        // push() needs this connection, so tests only push after it exists.
        Wait.until(() -> gateway.pushServer.connections.containsKey(pushId));
    }

    @After
    public void stop() {
        // Puts the default builder back so a test's override does not carry over.
        PushSdk.setNotificationBuilder(app, new PushBaseNotificationBuilder());
        gateway.stop();
    }

    private void push(String id, Pb.Msg.Type type, String data) throws Exception {
        // ct is the current time and the payload is UTF-8 text, JSON for notifications.
        gateway.pushServer.push(pushId, Pb.Msg.newBuilder().setId(id).setCt(System.currentTimeMillis()).setTp(type)
                .setD(ByteString.copyFromUtf8(data)).build());
    }

    private Notification shown() throws Exception {
        // Expects exactly one notification; if more are shown, the wait times out.
        Wait.until(() -> shadowOf(notifications).size() == 1);
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    private String clickAndReadReport(Notification notification) throws Exception {
        // Sending the contentIntent acts as the click; the first /api/s/read/ request is its
        // report.
        notification.contentIntent.send();
        Wait.until(() -> !gateway.requestsTo("/api/s/read/").isEmpty());
        return gateway.requestsTo("/api/s/read/").get(0);
    }

    private ShadowAlarmManager.ScheduledAlarm alarm(boolean broadcast) {
        // The local-message test looks up the broadcast alarm and the ping test the other one;
        // null when no alarm matches.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class))
                .getScheduledAlarms()) {
            if (shadowOf(alarm.operation).isBroadcastIntent() == broadcast) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void pushedMessageReachesListenersHigherPriorityFirstAndIsAcked() throws Exception {
        List<String> got = new ArrayList<String>();
        // Priority 5 is registered after priority 1 yet runs first, so order follows priority, not
        // registration.
        PushSdk.setReceiverListener((Context context, com.fenrenix.push.service.pb.Msg msg) -> got.add("low " + msg.id), 1);
        PushSdk.setReceiverListener((Context context, com.fenrenix.push.service.pb.Msg msg) -> got.add("high " + msg.d), 5);
        push("m1", Pb.Msg.Type.MESSAGE, "march at dawn");
        // Waits for both listeners and for the server to receive the ack for m1.
        Wait.until(() -> got.size() == 2 && gateway.pushServer.acks.contains("m1"));
        assertEquals("[high march at dawn, low m1]", got.toString());
    }

    @Test
    public void pushedNotificationShowsThroughTheSetBuilderAndItsClickIsStoredReportedAndOpensTheApp()
            throws Exception {
        PushSdk.setNotificationBuilder(app, new PushBaseNotificationBuilder() {
            @Override
            public Notification build(Context context, String title, String content) {
                return super.build(context, "[SG] " + title, content);
            }
        });
        // An open id already stored, n0, is reported together with n1 when the notification is
        // clicked.
        Prefs.put("mpush_open_id", "n0");
        // The notification payload is JSON with title and content fields; the builder override
        // prefixes the title.
        push("n1", Pb.Msg.Type.NOTIFICATION, "{\"title\":\"Event\",\"content\":\"Come back\"}");
        Notification notification = shown();
        assertEquals("[SG] Event", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        assertEquals("/api/s/read/" + pushId + " msgid=n0&msgid=n1", clickAndReadReport(notification));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Project_SanGuo2015_DX.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void localMessageShowsAfterItsDelayAndItsClickOpensTheNamedScreenWithItsAttrs() throws Exception {
        // Registers screen name shop for Activity; the local action names shop, so the click must
        // open Activity.
        StatisManager.uploadScreens(app, Collections.singletonMap("shop", (Class) Activity.class));
        Wait.until(() -> Prefs.getString("mpush_act") != null);
        String id = PushSdk.sendMessage(app, "Sale", "Horses half price", new LocalPushAction("shop"),
                Collections.singletonMap("item", "horse"), 60000);
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(true);
        // The alarm should fire about 60 s from now, with 5 s allowed for timing.
        assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis() - 60000) < 5000);
        assertEquals(0, shadowOf(notifications).size());

        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(alarm);
        Notification notification = shown();
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        // The report ends with the id sendMessage returned.
        assertTrue(clickAndReadReport(notification).endsWith("msgid=" + id));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity.class.getName(), open.getComponent().getClassName());
        // Entries of the attrs map arrive as extras of the opened activity's intent.
        assertEquals("horse", open.getStringExtra("item"));
    }

    @Test
    public void pingsAreSentAndReArmedAndADroppedConnectionIsCountedAndReconnected() throws Exception {
        // The non-broadcast alarm carries the service-ping command, which is then delivered to the
        // service by hand.
        Intent ping = shadowOf(alarm(false).operation).getSavedIntent();
        assertEquals("service-ping", ping.getStringExtra("service-cmd"));
        service.onStartCommand(ping, 0, 2);
        // After this command the server has seen two pings, and the ping alarm is armed again with
        // the same command.
        Wait.until(() -> gateway.pushServer.pings.size() == 2);
        assertEquals("service-ping", shadowOf(alarm(false).operation).getSavedIntent().getStringExtra("service-cmd"));

        // Reads the current count first so the check does not depend on earlier drops.
        int drops = (Integer) SharedPrefs.get("mpush_shared_line_error", 0);
        gateway.pushServer.drop(pushId);
        // Dropping the connection on the server side raises mpush_shared_line_error by one.
        Wait.until(() -> (Integer) SharedPrefs.get("mpush_shared_line_error", 0) == drops + 1);
        // A fresh ping command brings the connection back.
        service.onStartCommand(ping, 0, 3);
        Wait.until(() -> gateway.pushServer.connections.containsKey(pushId));
    }

    @Test
    public void connectivityChangeStartsThePushServiceAndItsWatcher() {
        // Clears services started during setup so the next started services come from the
        // broadcast.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
        // Broadcast receivers run on the main looper, so it is idled before checking started
        // services.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent watcher = shadowOf(app).getNextStartedService();
        assertEquals(LocalService.class.getName(), watcher.getComponent().getClassName());

        // Starting LocalService in turn starts PushService.
        Robolectric.buildService(LocalService.class, watcher).create().startCommand(0, 1);
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
