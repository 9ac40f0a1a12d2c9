/*
 * Drives the game activity under Robolectric and checks its static bridge methods against three
 * static recorders: ShadowCallBackToC.calls for messages to the native side, EgamePay.calls for
 * billing and TalkingDataGA.events for analytics. Each test starts a fresh activity with all three
 * lists cleared, and the billing switches go back to their defaults after each test. Some
 * native-side messages are posted to the main looper, so cSide runs whatever is queued there
 * before it returns the list.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.landenia.SanGuoMiGu.egame.CallBackToC;
import com.landenia.SanGuoMiGu.egame.Project_SanGuo2015_DX;
import com.tendcloud.tenddata.TalkingDataGA;

import cn.egame.terminal.paysdk.EgamePay;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.ShadowCallBackToC;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Built in launch; tests use get() for the activity instance and pause() to drive its
     * lifecycle.
     */
    private ActivityController<Project_SanGuo2015_DX> game;

    @Before
    public void launch() {
        // The recorders are static lists, so they keep entries from earlier tests unless they are
        // cleared before setup adds the launch calls.
        ShadowCallBackToC.calls.clear();
        EgamePay.calls.clear();
        TalkingDataGA.events.clear();
        // setup() runs the activity through create and resume, which records the two launch
        // messages and the billing init; this is why later tests index native-side messages from 2
        // and billing calls from 1.
        game = Robolectric.buildActivity(Project_SanGuo2015_DX.class).setup();
    }

    @After
    public void reset() {
        // Puts back EgamePay's starting state, unpaid and player exits, so a paid or cancelling
        // test does not carry over.
        EgamePay.setPaidForTest(false);
        EgamePay.playerExits = true;
    }

    private static List<String> cSide() {
        // Idling first runs queued main-looper tasks, so their messages are already in the live
        // list returned.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowCallBackToC.calls;
    }

    @Test
    public void launchHandsPathAndChannelToTheCSideAndStartsBillingAndAnalytics() {
        // Pausing adds onPause after the onResume recorded by setup, giving the two analytics
        // events expected below.
        game.pause();
        String path = game.get().getPackageResourcePath();
        assertEquals(Arrays.asList("SetAppPath " + path, "Setchannel channel_dx"), cSide());
        assertEquals(Arrays.asList("init"), EgamePay.calls);
        assertEquals(Arrays.asList("onResume", "onPause"), TalkingDataGA.events);
    }

    @Test
    public void buyAnswersTheCSideWithoutOrderWhileUnpaidAndWithTheOrderOncePaid() {
        Project_SanGuo2015_DX.ShowBuyDialog("gold60", "6", "iap_gold");
        // Index 2 follows the two launch messages; an unpaid buy leaves the order field empty,
        // which is why two spaces follow iap_gold.
        assertEquals("CpayCallBack iap_gold  ", cSide().get(2));
        // The params are recorded through HashMap.toString, whose entry order is not fixed, so
        // both orders are accepted.
        assertTrue(EgamePay.calls.get(1).matches("pay \\{(toolsAlias=gold60, priority=other|priority=other, toolsAlias=gold60)\\}"));

        EgamePay.setPaidForTest(true);
        Project_SanGuo2015_DX.ShowBuyDialog("gold60", "6", "iap_gold");
        String order = Project_SanGuo2015_DX.orderID;
        // Index 3 below follows the first buy's message; a paid buy puts orderID, 16 characters
        // long, between the item and the trailing space.
        assertEquals(16, order.length());
        assertEquals("CpayCallBack iap_gold " + order + " ", cSide().get(3));
    }

    @Test
    public void exitReachesTheCSideOnlyWhenThePlayerExits() {
        // With cancel chosen, ShowExitGame must not send ExitGame; the whole list is searched
        // rather than one index.
        EgamePay.playerExits = false;
        Project_SanGuo2015_DX.ShowExitGame();
        assertFalse(cSide().contains("ExitGame"));
        EgamePay.playerExits = true;
        Project_SanGuo2015_DX.ShowExitGame();
        assertTrue(cSide().contains("ExitGame"));
    }

    @Test
    public void moreGamesOpensBillingsMoreGames() {
        Project_SanGuo2015_DX.ShowMoreGame("http://127.0.0.1/more");
        cSide();
        // Index 1 because init from launch holds index 0; cSide is called here only to run posted
        // tasks.
        assertEquals("moreGame", EgamePay.calls.get(1));
    }

    @Test
    public void analyticsCallsReachTalkingDataWithParsedValues() {
        // Clears the onResume recorded during setup so the list holds only the calls below.
        TalkingDataGA.events.clear();
        Settings.Secure.putString(game.get().getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        Project_SanGuo2015_DX.C_J_TakingData_onEvent("battle", "won");
        Project_SanGuo2015_DX.C_J_TakingData_setLevel(7);
        Project_SanGuo2015_DX.C_J_TakingData_onChargeRequest("iap_gold", "6", "CNY", "60", "dx");
        // Read after onChargeRequest so the same order id can be expected in both the request and
        // the success event.
        String order = Project_SanGuo2015_DX.orderID;
        Project_SanGuo2015_DX.C_J_TakingData_onChargeSuccess();
        Project_SanGuo2015_DX.C_J_TakingData_onReward("login", 5);
        Project_SanGuo2015_DX.C_J_TakingData_onFailed("m1", "timeout");
        Project_SanGuo2015_DX.C_J_TakingData_onPurchase("horse", "2", "30");
        Project_SanGuo2015_DX.C_J_TakingData_onUse("horse", 1);
        // Numeric strings reach the analytics calls as doubles ("6" becomes 6.0, 5 becomes 5.0),
        // account calls carry the Android id dev42 set above, and onPurchase keeps its count "2"
        // unchanged.
        assertEquals(Arrays.asList("onEvent battle {battle=won}", "setAccount dev42",
                "setAccountType dev42 ANONYMOUS", "setLevel dev42 7",
                "onChargeRequest " + order + " iap_gold 6.0 CNY 60.0 dx", "onChargeSuccess " + order,
                "onReward 5.0 login", "onFailed m1 timeout", "onPurchase horse 2 30.0", "onUse horse 1"),
                TalkingDataGA.events);
    }

    @Test
    public void deviceIdNetworkStateAndUrlComeFromAndroid() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        assertEquals("dev42", Project_SanGuo2015_DX.J_C_getIosDeviceId());
        assertEquals("true", Project_SanGuo2015_DX.C_J_isNetwork());
        // With no active network C_J_isNetwork answers the string "false"; it returns strings, not
        // booleans.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("false", Project_SanGuo2015_DX.C_J_isNetwork());

        Project_SanGuo2015_DX.J_C_toOpenNetworkURL("http://127.0.0.1/news");
        // The URL is opened as an ACTION_VIEW intent started from the activity, which its shadow
        // records.
        Intent view = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/news", view.getDataString());
    }

    @Test
    public void javaWrappersReachTheirNatives() {
        CallBackToC.payCallBack("iap", "o1", "ok");
        CallBackToC.javaToC_SetMusicOnOff(1);
        CallBackToC.javaToC_SetSIMType(2);
        CallBackToC.javaToC_channel("c");
        CallBackToC.javaToC_SetPushToken("t");
        CallBackToC.javaToc_SetAppPath("/p");
        CallBackToC.javaToC_ExitGame();
        CallBackToC.javaToC_AddShowLodingkey();
        CallBackToC.javaToC_DictShowLodingkey();
        CallBackToC.javaToC_SetMeData("qq", "liu", "u1", "i.png");
        CallBackToC.javaToC_DelFriendFSnsPingtai(3);
        CallBackToC.javaToC_loadFriendFSns(3, "u2", "l", "guan", "g.png", "guanyu");
        CallBackToC.javaToC_getAllServerFriend(3);
        CallBackToC.javaToC_FenXiangSuccessful(4);
        // subList(2, 16) skips the two launch messages and covers exactly the 14 calls above, in
        // call order.
        assertEquals(Arrays.asList("CpayCallBack iap o1 ok", "SetMusicOnOff 1", "SetSIMType 2", "Setchannel c",
                "SetPushToken t", "SetAppPath /p", "ExitGame", "AddShowLodingkey", "DictShowLodingkey",
                "SetMeData qq liu u1 i.png", "DelFriendFSnsPingtai 3", "loadFriendFSns 3 u2 l guan g.png guanyu",
                "getAllServerFriend 3", "FenXiangSuccessful 4"), cSide().subList(2, 16));
    }
}
