/*
 * Runs sign-in and sign-out for Facebook, Google, Line, Twitter and VK through INTLAuth and checks
 * the result lines. Each line starts with an observer number and, for a successful login, the
 * sequence returned by login, followed by JSON. The screens answer according to the signin.answer
 * property, which GameRun clears before each test, so a test that sets no answer gets the screen's
 * default answer. Twitter's web page is driven through its JavaScript bridge.
 */
package com.fenvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.auth.INTLAuth;
import com.fenvitix.wrapper.TwitterWebActivity;
import com.fenvitix.wrapper.TwitterWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Sign-in and sign-out through the SDK core's call, for each channel's plug-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends GameRun {

    private String last(int n) throws Exception {
        List<String> all = results(n);
        // The count must match exactly, so an extra or duplicate callback fails the test.
        assertEquals(n, all.size());
        return all.get(n - 1);
    }

    private static void assertResult(String line, String observer, String... parts) {
        // The trailing space keeps observer 10 from matching a line from observer 106.
        assertTrue(line, line.startsWith(observer + " "));
        for (String part : parts) {
            assertTrue(line + " lacks " + part, line.contains(part));
        }
    }

    @Test
    public void facebookLoginAndLogout() throws Exception {
        System.setProperty("signin.answer", "token:fb-token");
        String seq = INTLAuth.login("Facebook", "", "");
        answerScreen();
        // The triple-escaped quotes match fields that sit as an escaped JSON string inside the
        // result JSON, so the token travels as nested JSON text.
        assertResult(last(1), "106 " + seq, "\\\"access_token\\\":\\\"fb-token\\\"", "\\\"app_id\\\":\\\"100000000000001\\\"", "\"channel_\":\"Facebook\"", "\"channelid_\":4");
        INTLAuth.logout("Facebook");
        assertResult(last(2), "105", "\"method_id_\":107,\"ret_code_\":0");
    }

    @Test
    public void facebookCancelErrorAndInternalHandling() throws Exception {
        // No answer is set here, so the screen's default answer gives the failure checked below.
        INTLAuth.login("Facebook", "email", "");
        answerScreen();
        assertResult(last(1), "101", "\"ret_code_\":2", "\"third_code_\":2");
        System.setProperty("signin.answer", "error:no network");
        INTLAuth.login("Facebook", "email", "");
        answerScreen();
        assertResult(last(2), "101", "\"ret_code_\":9999", "\"third_msg_\":\"no network\"");
        System.setProperty("signin.answer", "cancel");
        INTLAuth.login("Facebook", "email", "{\"handleErrorInternally\":true}");
        answerScreen();
        // With handleErrorInternally the cancel comes back under observer 106, not 101.
        assertResult(last(3), "106", "\"ret_code_\":2", "\"channel_\":\"Facebook\"");
    }

    @Test
    public void googleLoginAutoLoginAndLogout() throws Exception {
        System.setProperty("signin.answer", "token:auth-code");
        INTLAuth.login("Google", "", "");
        answerScreen();
        String login = last(1);
        assertResult(login, "106", "\\\"code\\\":\\\"auth-code\\\"", "\"channel_\":\"Google\"", "\"channelid_\":6");
        INTLAuth.autoLogin();
        // The auto-login reuses the earlier sign-in's code without opening a screen.
        assertResult(last(2), "106", "\"method_id_\":101", "\\\"code\\\":\\\"auth-code\\\"");
        INTLAuth.logout("Google");
        assertResult(last(3), "105", "\"method_id_\":107,\"ret_code_\":0");
    }

    @Test
    public void googleCancelAndMissingPlayServices() throws Exception {
        INTLAuth.login("Google", "", "");
        answerScreen();
        assertResult(last(1), "101", "\"ret_code_\":2", "\"third_code_\":12501");
        System.setProperty("signin.answer", "unavailable");
        INTLAuth.login("Google", "", "");
        // The "unavailable" answer returns a result without any screen being answered.
        assertResult(last(2), "101", "\"ret_code_\":9999", "\"third_code_\":1");
    }

    @Test
    public void lineLoginAndLogout() throws Exception {
        System.setProperty("signin.answer", "token:line-token");
        INTLAuth.login("Line", "", "");
        answerScreen();
        assertResult(last(1), "106", "\\\"access_token\\\":\\\"line-token\\\"", "\"channelid_\":14");
        INTLAuth.logout("Line");
        assertResult(last(2), "105", "\"ret_code_\":0");
    }

    @Test
    public void lineCancelErrorAndUnknownScope() throws Exception {
        INTLAuth.login("Line", "profile,openid", "");
        answerScreen();
        assertResult(last(1), "101", "\"ret_code_\":2", "\"third_code_\":1");
        System.setProperty("signin.answer", "error:SERVER_ERROR");
        INTLAuth.login("Line", "", "");
        answerScreen();
        assertResult(last(2), "101", "\"ret_code_\":9999", "\"third_code_\":3");
        INTLAuth.login("Line", "profile,friends", "");
        // An unknown scope is rejected before any screen opens, so nothing is answered.
        assertResult(last(3), "101", "\"ret_code_\":1000");
    }

    private String twitterPage(String answer) throws Exception {
        String seq = INTLAuth.login("Twitter", "", "{\"clearTwitterCookie\":true}");
        // The intent is only peeked, because answerScreen takes it off the queue and returnResult
        // still needs it afterwards.
        ShadowActivity.IntentForResult started = shadowOf(game).peekNextStartedActivityForResult();
        Activity page = answerScreen();
        // The page's WebView is the first child of its content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://localhost:8080/twitterlogin.html", shadowOf(web).getLastLoadedUrl());
        if (answer == null) {
            // A null answer stands for the user leaving the page with the back key.
            page.onBackPressed();
        } else {
            ((TwitterWebActivity.Bridge) shadowOf(web).getJavascriptInterface("TwitterWebLogin")).onLoginResult(answer);
        }
        // The result is handed back by hand, because the page stays open after the bridge call or
        // the back press.
        returnResult(page, started);
        return seq;
    }

    @Test
    public void twitterWebLoginAndLogout() throws Exception {
        String seq = twitterPage("{\"code\":0,\"msg\":{\"oauth_token\":\"tw-token\",\"oauth_token_secret\":\"tw-secret\",\"screen_name\":\"ann\",\"user_id\":\"42\"}}");
        assertResult(last(1), "106 " + seq, "\\\"oauth_token\\\":\\\"tw-token\\\"", "\\\"oauth_secret\\\":\\\"tw-secret\\\"", "\\\"clearTwitterCookie\\\":true", "\"channelid_\":9");
        // A successful web login sets the channel login flag, and logout clears it.
        assertTrue(TwitterWrapper.isChannelLogin());
        INTLAuth.logout("Twitter");
        assertResult(last(2), "105", "\"method_id_\":107,\"ret_code_\":0");
        assertTrue(!TwitterWrapper.isChannelLogin());
    }

    @Test
    public void twitterPageFailureBackAndBadAnswer() throws Exception {
        twitterPage("{\"code\":5,\"msg\":\"denied\"}");
        assertResult(last(1), "101", "\"ret_code_\":9999", "\"third_code_\":5");
        twitterPage(null);
        assertResult(last(2), "101", "\"ret_code_\":2", "\"third_code_\":1");
        twitterPage("not json");
        // Each way out yields one failure line: a page error code, a back press and an answer that
        // is not JSON.
        assertResult(last(3), "101", "\"ret_code_\":9999", "\"third_code_\":-3");
    }

    @Test
    public void twitterLoginCutByDestroyAnswersOnce() throws Exception {
        INTLAuth.login("Twitter", "", "");
        // Destroying the game activity mid-login must answer the pending login as a cancel.
        gameRun.pause().stop().destroy();
        assertResult(last(1), "101", "\"ret_code_\":2", "activity destroyed with out twitter callback");
        // startGame clears the callbacks and builds a fresh activity, so the one settled line is
        // the logout's and the second destroy adds none.
        startGame();
        INTLAuth.logout("Twitter");
        gameRun.pause().stop().destroy();
        assertEquals(1, settledResults().size());
    }

    @Test
    public void vkLoginAndLogout() throws Exception {
        System.setProperty("signin.answer", "token:vk-token");
        INTLAuth.login("VK", "FRIENDS,WALL", "");
        answerScreen();
        assertResult(last(1), "106", "\\\"token\\\":\\\"vk-token\\\"", "\\\"app_id\\\":\\\"7000001\\\"", "\"channelid_\":19");
        INTLAuth.logout("VK");
        assertResult(last(2), "105", "\"ret_code_\":0");
    }

    @Test
    public void vkCancelAndError() throws Exception {
        INTLAuth.login("VK", "", "");
        answerScreen();
        assertResult(last(1), "101", "\"ret_code_\":2");
        System.setProperty("signin.answer", "error:5");
        INTLAuth.login("VK", "", "");
        answerScreen();
        // The error answer's code shows up in the message text.
        assertResult(last(2), "101", "\"ret_code_\":9999", "unKnown error 5");
    }

    @Test
    public void sdkVersions() throws Exception {
        // Each channel plug-in reports its own SDK version string through INTLSDK.
        assertEquals("16.0.0", INTLSDK.getSDKVersion("Facebook"));
        assertEquals("5.6.2", INTLSDK.getSDKVersion("Line"));
        assertEquals("5.131", INTLSDK.getSDKVersion("VK"));
        assertEquals("1.52.1.3", INTLSDK.getSDKVersion("Twitter"));
    }
}
