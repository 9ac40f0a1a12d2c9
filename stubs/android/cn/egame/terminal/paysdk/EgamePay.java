/*
 * Stand-in for the telecom billing SDK (cn.egame.terminal.paysdk.EgamePay), a billing service that is
 * not rebuilt here. pay() answers unpaid (payFailed) unless a test's own call to setPaidForTest(true)
 * has made it pay; exit() answers as the player does (playerExits, by default exit); every call is
 * recorded in calls.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgamePay {

    /** Billing's error code for an order that was not paid. */
    public static final int NOT_PAID = -1;

    public static final List<String> calls = new ArrayList<String>();

    /** Whether the player chooses exit (true) or cancel in the exit dialog. */
    public static boolean playerExits = true;

    private static boolean paid = false;

    public static void setPaidForTest(boolean pay) {
        paid = pay;
    }

    public static void init(Activity activity) {
        record("init");
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        record("pay " + new HashMap<String, String>(params));
        if (paid) {
            listener.paySuccess(params);
        } else {
            listener.payFailed(params, NOT_PAID);
        }
    }

    public static void exit(Activity activity, EgameExitListener listener) {
        record("exit");
        if (playerExits) {
            listener.exit();
        } else {
            listener.cancel();
        }
    }

    public static void moreGame(Activity activity) {
        record("moreGame");
    }

    private static void record(String call) {
        System.out.println("[EgamePay stand-in] " + call);
        calls.add(call);
    }
}
