/*
 * Runs the push SDK end to end inside Robolectric against a local gateway with a push server on a
 * fixed port. It initialises the SDK, sets an alias and tags, and requests an SMS code. It then
 * starts PushService from the intent the SDK queued, registers a listener and pushes one plain
 * message and one notification. Finally it prints what the gateway, push server, listener and
 * notification manager recorded, and always stops the gateway.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.fenrenix.push.app.PushSdk;
import com.fenrenix.push.common.CommonHelper;
import com.fenrenix.push.common.StatisManager;
import com.fenrenix.push.service.PushService;
import com.fenrenix.push.service.pb.Pb;
import com.fenrenix.push.util.PushUtil;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GatewayStandIn;

/**
 * The push SDK's example, in the app under Robolectric, against the gateway and push server stand-ins.
 * Run: mvn -q test -Dtest=PushExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PushExample {

    @Test
    public void run() throws Exception {
        GatewayStandIn gateway = new GatewayStandIn(18790);
        Application app = RuntimeEnvironment.getApplication();
        try {
            // the app starts the SDK with its manifest's MPUSH_APPID and MPUSH_GATEWAY
            PushSdk.init(app);
            // Blocks until the client reports it is initialised, because the calls after it depend
            // on that.
            Wait.until(CommonHelper::isClientInited);
            PushSdk.setAlias(app, "hero");
            PushSdk.addTags(app, "vip", "wei");
            // A one-element array lets the lambda store a result that the test thread reads
            // afterwards.
            String[] code = new String[1];
            StatisManager.requestAuthSms(app, "13800138000", 60, (error, c) -> code[0] = error == null ? c : "error " + error);
            // Waits for the code and for at least one request on both the tag and alias paths, so
            // the gateway log printed later includes them.
            Wait.until(() -> code[0] != null && gateway.requestsTo("/tag").size() > 0
                    && gateway.requestsTo("/alias/").size() > 0);
            System.out.println("auth code the callback got: " + code[0]);

            // Android starts the push service that the SDK asked for; it connects to the push server
            Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService()).create()
                    .startCommand(0, 1);
            // The push server keys its connections by this push id, which the next wait checks.
            String pushId = PushUtil.getPushId(app);
            Wait.until(() -> gateway.pushServer.connections.containsKey(pushId));

            List<String> received = new ArrayList<String>();
            // Registered before pushing so the plain message is dispatched to it; the priority is
            // 1.
            PushSdk.setReceiverListener((Context context, com.fenrenix.push.service.pb.Msg msg) -> received
                    .add(msg.id + ": " + msg.d), 1);
            gateway.pushServer.push(pushId, Pb.Msg.newBuilder().setId("m1").setCt(System.currentTimeMillis())
                    .setTp(Pb.Msg.Type.MESSAGE).setD(ByteString.copyFromUtf8("march at dawn")).build());
            gateway.pushServer.push(pushId, Pb.Msg.newBuilder().setId("n1").setCt(System.currentTimeMillis())
                    .setTp(Pb.Msg.Type.NOTIFICATION)
                    .setD(ByteString.copyFromUtf8("{\"title\":\"Three Kingdoms\",\"content\":\"New event\"}")).build());
            NotificationManager nm = app.getSystemService(NotificationManager.class);
            // The MESSAGE type reaches the listener and the NOTIFICATION type is posted, giving
            // exactly one of each.
            Wait.until(() -> received.size() == 1 && shadowOf(nm).size() == 1);

            System.out.println("gateway received:");
            for (String request : gateway.requests) {
                System.out.println("  " + request);
            }
            System.out.println("push server got pings from " + gateway.pushServer.pings + ", acks for "
                    + gateway.pushServer.acks);
            System.out.println("listener got: " + received);
            System.out.println("notification shown: "
                    + nm.getActiveNotifications()[0].getNotification().extras.getString(Notification.EXTRA_TITLE));
        } finally {
            // Stopped in finally so the port is released even when a wait or assertion fails.
            gateway.stop();
        }
    }
}
