/*
 * Tests the Cyvenor wrapper with Factory playing the ad server. Each test builds the game
 * activity, names CyvenorHandler as the receiving Unity object and clears the log. It then reads
 * what UnityPlayer.UnitySendMessage logged under the tag Unity as handler, method and message.
 */
package net.cyvenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obterel.dushgame.ObterelActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityWrapperTest {

    @Before
    public void launch() {
        Robolectric.buildActivity(ObterelActivity.class).setup();
        UnityWrapper.setHandlerName("CyvenorHandler");
        ShadowLog.clear();
    }

    @Test
    public void receiverSendsOffersToUnityAsJson() {
        assertFalse(UnityWrapper.isInitializationFinished());
        UnityWrapper.initialize("app", "key", "secret", true, UnityWrapper.getSdkModeTestValue());
        assertTrue(UnityWrapper.isInitializationFinished());

        Offer offer = new Offer("app", "c1", "com.example.ad", "s1", "Ad App", 10, 3, 1);
        // With a receiver in place the reward is accepted and sent on to Unity as JSON after the
        // method name.
        assertTrue(Factory.deliverReward(10, offer));
        String prefix = "CyvenorHandler ReceiverRetrieve ";
        String sent = unityMessages().get(0).msg;
        assertTrue(sent.startsWith(prefix));
        UnityWrapper.WrapperOffer back = UnityWrapper.buildOfferFromJson(sent.substring(prefix.length()));
        // The Offer fields come back through buildOfferFromJson in constructor order.
        assertEquals("app c1 com.example.ad s1 Ad App 10 3 1", back.getAppId() + " " + back.getCampaignId() + " "
                + back.getPackageName() + " " + back.getScenario() + " " + back.getAppName() + " "
                + back.getRewardForUser() + " " + back.getRewardForMedia() + " " + back.getStatus());

        assertTrue(Factory.deliverError(offer));
        assertTrue(unityMessages().get(1).msg.startsWith("CyvenorHandler ReceiverFinalizeOnError {"));

        // After initializing again with false and the production mode, the reward is refused and
        // no third message reaches Unity.
        UnityWrapper.initialize("app", "key", "secret", false, UnityWrapper.getSdkModeProductionValue());
        assertFalse(Factory.deliverReward(10, offer));
        assertEquals(2, unityMessages().size());
    }

    @Test
    public void dialogEventsReachUnity() {
        UnityWrapper.show(true);
        UnityWrapper.prepare("user1", "s1");
        UnityWrapper.show(true);
        UnityWrapper.show(true);
        List<ShadowLog.LogItem> sent = unityMessages();
        // Showing before prepare reports no featured app; the message part is empty, hence the
        // trailing space.
        assertEquals("CyvenorHandler FeaturedAppDialogOnNoFeaturedApplication ", sent.get(0).msg);
        assertEquals("CyvenorHandler FeaturedAppDialogOnShowDialog ", sent.get(1).msg);
        // The first show after prepare opens the dialog, and the next one, while it shows, is
        // refused.
        assertEquals("CyvenorHandler FeaturedAppDialogOnShowDialogNotPossible ", sent.get(2).msg);
    }

    @Test
    public void buildOfferFromJsonRejectsMissingKeys() {
        // Only appId and campaignId are given, so the other keys are missing and no offer is
        // built.
        assertNull(UnityWrapper.buildOfferFromJson("{\"appId\":\"app\",\"campaignId\":\"c1\"}"));
    }

    private static List<ShadowLog.LogItem> unityMessages() {
        return ShadowLog.getLogsForTag("Unity");
    }
}
