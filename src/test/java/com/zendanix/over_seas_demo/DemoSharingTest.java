/*
 * Presses the demo's sharing, like, advert and event-log buttons through DemoDriver and checks
 * what follows. It looks at activities started for a result, which the test answers with ok or
 * cancel, at toasts, at the last body the server got on a path, and at the events Adjust recorded.
 * Each share outcome is also posted to the server with its own type number. Each event-log button
 * posts its own logType and values. Singletons are reset after each test.
 */
package com.zendanix.over_seas_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.adjust.sdk.Adjust;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import stubserver.StubServer;

/**
 * Facebook share, role share and invite, like and like count, LINE share, advert, client id,
 * Adjust event and game event logs of the demo app.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoSharingTest {

    @After
    public void reset() {
        DemoDriver.resetSingletons();
    }


    @Test
    public void facebookShareRoleShareAndInviteReportTheirOutcome() {
        DemoDriver demo = DemoDriver.launch();
        demo.press("facebook_share");
        assertTrue(demo.waitFor(() -> shadowOf(demo.activity).peekNextStartedActivityForResult() != null));
        demo.answer(true);
        assertTrue(demo.waitToast("demo分享成功"));
        // Type 1 goes with an accepted share, 3 with a cancelled new share and 4 with an accepted
        // invite, as the three parts of this test show.
        assertTrue(demo.waitFor(() -> DemoDriver.lastRequest("/FbShare/share_statistic").contains("\"type\":1")));

        demo.press("facebook_new_share");
        assertTrue(demo.waitFor(() -> shadowOf(demo.activity).peekNextStartedActivityForResult() != null));
        demo.answer(false);
        assertTrue(demo.waitToast("demo取消分享"));
        assertTrue(demo.waitFor(() -> DemoDriver.lastRequest("/FbShare/share_statistic").contains("\"type\":3")));

        demo.press("facebook_invite");
        assertTrue(demo.waitFor(() -> shadowOf(demo.activity).peekNextStartedActivityForResult() != null));
        demo.answer(true);
        // The invite toast is matched only by its start.
        assertTrue(demo.waitFor(() -> DemoDriver.toastStarting("demo邀请成功") != null));
        assertTrue(demo.waitFor(() -> DemoDriver.lastRequest("/FbShare/share_statistic").contains("\"type\":4")));
    }

    @Test
    public void likeLikeCountAndLineShareOpenWhatTheServerGives() {
        DemoDriver demo = DemoDriver.launch();
        demo.press("like_view");
        // The like button starts a view intent for a page at once, with no result expected back.
        assertEquals("https://www.facebook.com/100000000000001", shadowOf(demo.activity).getNextStartedActivity().getDataString());
        demo.press("like_view_count");
        assertTrue(demo.waitFor(() -> DemoDriver.toastStarting("demo facebook点赞数：") != null));
        demo.press("line_share");
        assertTrue(demo.waitFor(() -> shadowOf(demo.activity).peekNextStartedActivity() != null));
        // Only the text up to the game id is checked; the rest of the link is not.
        assertTrue(shadowOf(demo.activity).getNextStartedActivity().getDataString()
                .startsWith("line://msg/text/Join me in Idle Chaos.https://api.portal.example/share/index.html?game_id=1001"));
    }

    @Test
    public void advertClientIdAndAdjustEventAnswer() {
        DemoDriver demo = DemoDriver.launch();
        demo.press("advert_admob");
        // Asserted without waiting, so these toasts must already be shown when press returns.
        assertTrue(DemoDriver.toasts().contains("advert not available"));
        demo.press("advert_id");
        assertTrue(DemoDriver.toasts().contains("1234567890-demo.apps.example"));
        demo.press("adver_send");
        // Adjust.trackedEvents lists the event tokens that were tracked, so the send button's
        // token shows up there.
        assertTrue(Adjust.trackedEvents.contains("ADJUST_EVENT_TOKEN"));
    }

    @Test
    public void gameEventLogsPostTheirValues() {
        DemoDriver demo = DemoDriver.launch();
        // Each row is a button id, the expected logType, and a fragment the posted body must hold.
        // The empty fragment for game_init always matches, so for that row only the logType is
        // checked.
        String[][] expected = {
                {"sdk_log_1", "create_role", "\"roleName\":\"胆大石\",\"serverId\":\"120\""},
                {"sdk_log_2", "payment", "\"payMoneyType\":\"USD\",\"payInfo\":\"1200\""},
                {"sdk_log_3", "add_game_coin", "\"coinCount\":\"1000\""},
                {"sdk_log_4", "del_game_coin", "\"coinCount\":\"888\""},
                {"sdk_log_5", "greenhand", "\"level\":\"5\""},
                {"sdk_log_6", "game_init", ""}};
        for (String[] log : expected) {
            demo.press(log[0]);
            // The button id is the assertion message, so a failure names the log that never
            // posted. Both checks read the latest body, so each row waits until its own post is
            // the last one.
            assertTrue(log[0], demo.waitFor(() -> DemoDriver.lastRequest("/api/logs/init").contains("\"logType\":\"" + log[1] + "\"")
                    && DemoDriver.lastRequest("/api/logs/init").contains(log[2])));
        }
    }
}
