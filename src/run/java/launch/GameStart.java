package launch;

import com.landenia.SanGuoMiGu.egame.Project_SanGuo2015_DX;
import com.tendcloud.tenddata.TalkingDataGA;

import cn.egame.terminal.paysdk.EgamePay;

import org.cocos2dx.lib.ShadowCallBackToC;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as Android would (Robolectric plays Android): the launcher activity is created,
 * resumed and paused. Run: mvn -q test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() {
        // setup() creates, starts and resumes the activity. pause() then runs the pause path.
        Robolectric.buildActivity(Project_SanGuo2015_DX.class).setup().pause();
        // Prints what each recorded side received during the lifecycle.
        System.out.println("game C side received: " + ShadowCallBackToC.calls);
        System.out.println("billing received: " + EgamePay.calls);
        System.out.println("analytics received: " + TalkingDataGA.events);
    }
}
