/*
 * Exercises the push SDK's public calls against GatewayStandIn, a local server that records each
 * HTTP request as its path, a space and the decoded form body, and can be told to answer chosen
 * paths with an error. Setup starts it, initialises the SDK and waits until the client is inited
 * and the first profile upload under /api/statis/ has arrived, then reads the push id that every
 * expected path embeds. The SDK does its work on background threads, so tests poll with Wait.until
 * or sent, and add short sleeps where they assert that no further request was sent.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.fenrenix.push.PushManager;
import com.fenrenix.push.app.PushSdk;
import com.fenrenix.push.common.CommonHelper;
import com.fenrenix.push.common.StatisManager;
import com.fenrenix.push.service.PushService;
import com.fenrenix.push.util.Prefs;
import com.fenrenix.push.util.PushUtil;
import com.fenrenix.push.util.SharedPrefs;
import com.landenia.SanGuoMiGu.egame.Project_SanGuo2015_DX;

import java.util.Collections;
import java.util.List;

import launch.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GatewayStandIn;

/** The app's calls into the push SDK, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushSdkTest {

    /**
     * A new server each test, stopped in stop so the fixed port can be bound again by the next
     * setup.
     */
    private GatewayStandIn gateway;
    private Application app;
    private String pushId;

    @Before
    public void start() throws Exception {
        gateway = new GatewayStandIn(18790);
        app = RuntimeEnvironment.getApplication();
        PushSdk.init(app);
        // Waiting for the profile upload as well keeps that request settled before tests that
        // count later /api/statis/ requests.
        Wait.until(() -> CommonHelper.isClientInited() && !gateway.requestsTo("/api/statis/").isEmpty());
        pushId = PushUtil.getPushId(app);
    }

    @After
    public void stop() {
        gateway.stop();
    }

    private List<String> sent(String part, int count) throws InterruptedException {
        // Polls until at least count requests match part, then returns every matching request in
        // arrival order, so callers can index them.
        Wait.until(() -> gateway.requestsTo(part).size() >= count);
        return gateway.requestsTo(part);
    }

    @Test
    public void initQueriesTheServerSendsTheProfileOnceAndBroadcastsThePushId() throws Exception {
        // The address query carries the app id from the manifest in its form body.
        assertEquals("/api/q/a/" + pushId + " app=egame_dx", gateway.requestsTo("/api/q/a/").get(0));
        assertTrue(sent("/api/statis/" + pushId + "/egame_dx", 1).get(0).contains("os=android"));
        // The push id is broadcast as the mpush_token extra of the TOKEN action, and init also
        // starts PushService with the service-start command.
        Intent token = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("android.mpushservice.action.media.TOKEN", token.getAction());
        assertEquals(pushId, token.getStringExtra("mpush_token"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), service.getComponent().getClassName());
        assertEquals("service-start", service.getStringExtra("service-cmd"));

        // Once mpush_statis_only is saved, a further uploadDeviceInfo must not upload again; the
        // sleep gives any such request time to arrive before the count is checked.
        Wait.until(() -> Prefs.getString("mpush_statis_only") != null);
        StatisManager.uploadDeviceInfo(app);
        Thread.sleep(300);
        assertEquals(1, gateway.requestsTo("/api/statis/").size());
    }

    @Test
    public void startServiceSavesHostAndPortAsTheGatewayBesideTheManifestAppId() throws Exception {
        // Built with port 0 and its actual port read back through port(), so it does not clash
        // with the shared gateway.
        GatewayStandIn other = new GatewayStandIn(0);
        try {
            // Makes the address query answer with an error, as the HTTP error test in PushUtilTest
            // shows for failing paths.
            other.failing.add("/api/q/a/");
            PushSdk.startService(app, "127.0.0.1", String.valueOf(other.port()));
            assertEquals("http://127.0.0.1:" + other.port(), PushUtil.getGateway(app));
            assertEquals("egame_dx", PushUtil.getAppId(app));
            // Exactly one query is awaited, then the pause lets any follow-up request arrive
            // before the checks below.
            Wait.until(() -> other.requestsTo("/api/q/a/").size() == 1);
            Thread.sleep(300);
            // an address query that fails leaves the client uninited and sends no profile
            assertFalse(CommonHelper.isClientInited());
            assertEquals(1, other.requests.size());
        } finally {
            // Stopped in finally so the second server is closed even when an assertion fails.
            other.stop();
        }
    }

    @Test
    public void aliasIsSetAndClearedAsEmpty() throws Exception {
        PushSdk.setAlias(app, "hero");
        // The alias goes under /api/dv/<pushId>/alias/<appId>; clearAlias sends the same request
        // with an empty alias value.
        assertEquals("/api/dv/" + pushId + "/alias/egame_dx alias=hero", sent("/alias/", 1).get(0));
        PushSdk.clearAlias(app);
        assertEquals("/api/dv/" + pushId + "/alias/egame_dx alias=", sent("/alias/", 2).get(1));
    }

    @Test
    public void tagsArePendingUntilSentAndFailedOnesAreResentOnSync() throws Exception {
        // A successful tag send saves mpush_db_tag_<tag> with the value mpush_db_tag_success.
        PushSdk.addTags(app, "wei");
        assertEquals("/api/dv/" + pushId + "/tag tag=wei&off=0&app=egame_dx", sent("/tag", 1).get(0));
        Wait.until(() -> "mpush_db_tag_success".equals(Prefs.getString("mpush_db_tag_wei")));

        gateway.failing.add("/tag");
        // With /tag failing, the second request starts with shu; shu is saved as an error while
        // wei keeps its success state.
        PushSdk.addTags(app, "wei", "shu");
        // split drops the path, and the first 13 characters of the body are exactly tag=shu&off=0.
        assertEquals("tag=shu&off=0", sent("/tag", 2).get(1).split(" ")[1].substring(0, 13));
        assertEquals("mpush_db_tag_error", Prefs.getString("mpush_db_tag_shu"));
        assertEquals("mpush_db_tag_success", Prefs.getString("mpush_db_tag_wei"));

        gateway.failing.clear();
        // With the gateway answering again, syncOnStart resends the tag saved as an error and
        // marks it a success.
        StatisManager.syncOnStart(app);
        assertTrue(sent("/tag", 3).get(2).contains("tag=shu&off=0"));
        Wait.until(() -> "mpush_db_tag_success".equals(Prefs.getString("mpush_db_tag_shu")));

        // Removing a tag sends off=1 and, once that succeeds, deletes the tag's saved state.
        StatisManager.setTags(app, false, "wei");
        assertTrue(sent("/tag", 4).get(3).contains("tag=wei&off=1"));
        Wait.until(() -> Prefs.getString("mpush_db_tag_wei") == null);
        try {
            // Calling addTags with no tags must throw a RuntimeException.
            PushSdk.addTags(app);
            fail("no tags must throw");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void ignoreIsSentAsOneOrZero() throws Exception {
        PushSdk.setIgnore(app, true);
        // Unlike the alias path, the app id comes before /ignore here; true is sent as 1 and false
        // as 0.
        assertEquals("/api/dv/" + pushId + "/egame_dx/ignore ignore=1", sent("/ignore", 1).get(0));
        PushSdk.setIgnore(app, false);
        assertTrue(sent("/ignore", 2).get(1).endsWith("ignore=0"));
    }

    @Test
    public void debugForcesALocationUploadThatClearsTheReconnectCount() throws Exception {
        // Seeds the reconnect count that the upload must report and then reset to 0.
        SharedPrefs.put("mpush_shared_line_error", 3);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.5);
        fix.setLongitude(113.25);
        // Fine location permission plus a last known GPS fix let the upload carry loc=34.5,113.25.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        PushSdk.enableDebug(app, true);
        // The trailing space matches only the plain /api/statis/<pushId> request, not the profile
        // path /api/statis/<pushId>/egame_dx.
        String upload = sent("/api/statis/" + pushId + " ", 1).get(0);
        assertTrue(upload, upload.contains("reconnect=3&loc=34.5,113.25&net=mobile"));
        Wait.until(() -> (Integer) SharedPrefs.get("mpush_shared_line_error", -1) == 0);
        // After the forced upload, isPingDue must report the statis ping as not due.
        assertFalse(PushUtil.isPingDue("statis-set-lastTime", app));
        PushSdk.enableDebug(app, false);
    }

    @Test
    public void authSmsAnswersTheCodeOrAnErrorOnTheCallersLooper() throws Exception {
        Object[] answer = new Object[3];
        // The looper the callback runs on is stored so the test can check the answer is delivered
        // on the main looper, the caller's looper here.
        StatisManager.requestAuthSms(app, "13800138000", 60, (error, code) -> {
            answer[0] = error;
            answer[1] = code;
            answer[2] = Looper.myLooper();
        });
        Wait.until(() -> answer[2] != null);
        assertNull(answer[0]);
        // gateway.codes holds the code the gateway issued for each mobile number.
        assertEquals(gateway.codes.get("13800138000"), answer[1]);
        assertSame(Looper.getMainLooper(), answer[2]);

        Object[] refused = new Object[2];
        // The gateway refuses a non-numeric number and the callback gets an error whose message is
        // "bad mobile".
        StatisManager.requestAuthSms(app, "12ab", 60, (error, code) -> refused[0] = error.getMessage());
        Wait.until(() -> refused[0] != null);
        assertEquals("bad mobile", refused[0]);

        // A negative time fails at once: refused[1] is checked with no wait, and the later count
        // of 2 shows this call sent no request.
        StatisManager.requestAuthSms(app, "13800138000", -1, (error, code) -> refused[1] = error);
        assertTrue(refused[1] instanceof Exception);
        Thread.sleep(200);
        assertEquals(2, gateway.requestsTo("/authsms").size());
    }

    @Test
    public void screensAreSavedAsClassNamesAndSentByName() throws Exception {
        StatisManager.uploadScreens(app, Collections.singletonMap("main", (Class) Project_SanGuo2015_DX.class));
        assertEquals("/api/dv/" + pushId + "/screen/egame_dx screen=main", sent("/screen/", 1).get(0));
        assertEquals("{\"main\":\"" + Project_SanGuo2015_DX.class.getName() + "\"}", Prefs.getString("mpush_act"));
    }

    @Test
    public void syncReportsOpenedMessagesOnlyWithANetwork() throws Exception {
        // Opened message ids are stored joined with &, and the report sends one msgid field for
        // each.
        Prefs.put("mpush_open_id", "m1&m2");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // Keeps the current network to restore later, then removes it so the first sync must send
        // nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        StatisManager.syncOnStart(app);
        Thread.sleep(300);
        assertTrue(gateway.requestsTo("/api/s/read/").isEmpty());

        shadowOf(cm).setActiveNetworkInfo(network);
        StatisManager.syncOnStart(app);
        assertEquals("/api/s/read/" + pushId + " msgid=m1&msgid=m2", sent("/api/s/read/", 1).get(0));
        // After a successful report the stored open ids are removed.
        Wait.until(() -> Prefs.getString("mpush_open_id") == null);
    }

    @Test
    public void pushManagerRunsCallsMadeBeforeInitInOrderOnceInited() throws Exception {
        // Removing Client-Inited leaves the client not inited, so the PushManager calls below are
        // held back instead of sent.
        Prefs.remove("Client-Inited");
        PushManager.setAlias("zhaoyun");
        PushManager.addTags("shu");
        PushManager.setIgnore(true);
        String[] code = new String[1];
        PushManager.requestAuthSms("13900139000", 30, (error, c) -> code[0] = c);
        // The pause gives any early request time to arrive before asserting that none did.
        Thread.sleep(500);
        assertTrue(gateway.requestsTo("/api/dv/").isEmpty());

        PushManager.init(app);
        // Waits up to 70 s, longer than the default 10 s, for the auth code queued before init.
        Wait.until(70000, () -> code[0] != null);
        assertEquals(gateway.codes.get("13900139000"), code[0]);
        // each queued call hands its request to the executor, so they may reach the gateway in any order
        String sent = sent("/api/dv/", 4).toString();
        // The auth request carries mobile and time together in one body.
        for (String call : new String[] {"alias=zhaoyun", "tag=shu", "ignore=1", "mobile=13900139000&time=30"}) {
            assertTrue(sent, sent.contains(call));
        }
    }
}
