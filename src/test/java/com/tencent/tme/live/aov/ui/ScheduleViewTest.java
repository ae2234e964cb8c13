/*
 * Robolectric tests of the schedule tab in the live room screen, run against the local
 * LiveHttpServer. setUp serves a config holding a score board and a one-match first page,
 * initialises the module and waits until the score board config and a session token arrive. It
 * then builds TMELiveActivity, finds the ScheduleView in the right side bar and clicks the
 * schedule tab. It waits until the first page's "Red" team shows. Each test then changes what the
 * server answers and either pulls the list, taps the score board, or asks for the room config
 * again, and reads the visible texts back through the find and texts tree walks.
 */
package com.tencent.tme.live.aov.ui;

import com.tencent.tme.live.LiveTestSetup;
import static start.AppRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.tme.biz.common.Initialization;
import com.tencent.tme.live.aov.activities.TMELiveActivity;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.live.chat2.GameConfigFileUtil;
import com.tencent.tme.live.config.LiveConfigRepository;
import com.tencent.tme.live.component.ViewComponent;
import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.http.HttpManager;
import com.tencent.tme.live.server.LiveHttpServer;
import com.tencent.tme.live.util3.CommonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The schedule tab of the live room screen against the HTTP stand-in: its list of match days,
 * paging by pulling the list, and the score-board web dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleViewTest {
    private LiveHttpServer server;
    private TMELiveActivity activity;
    private ScheduleView scheduleView;

    /**
     * Builds a page of one day with one season and one match, scored 2 : 1, with is_last_page
     * false so paging stays open; the day value fills both date_timestamp and match_time, e.g.
     * page(1700000000L, ...) puts 1700000000 in both.
     */
    private static JSONObject page(long day, String season, String left, String right) throws Exception {
        return new JSONObject("{\"is_last_page\":false,\"day_list\":[{\"date_timestamp\":" + day + ",\"season_list\":[{\"season_id\":\"s\","
                + "\"season_info\":\"" + season + "\",\"match_list\":[{\"schedule_id\":\"m\",\"match_time\":" + day + ",\"status\":3,"
                + "\"teamA_info\":{\"team_name\":\"" + left + "\"},\"teamB_info\":{\"team_name\":\"" + right + "\"},\"teamA_score\":2,\"teamB_score\":1}]}]}]}");
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The jump_url is percent-encoded; the web dialog test expects its decoded form to be the
        // page that loads.
        JSONObject board = new JSONObject().put("switch", 1).put("title", "Standings").put("jump_url", "https%3A%2F%2Fscores.invalid%2F");
        // These two answers serve setUp; tests replace them through server.answer before the
        // request they want to shape.
        server = new LiveHttpServer("aov", "YOUR_HTTP_KEY", new JSONObject()
                .put("getConfig", new JSONObject().put("config_key", new JSONObject().put("score_board", board.toString())))
                .put("getScheduleList", page(1700000000L, "Spring Finals", "Red", "Blue")));
        File resources = LiveTestSetup.pointAt(server, app);
        // Setup requires init to answer 0; the resource path comes from the folder that pointAt
        // prepared for this server.
        assertEquals(0, Initialization.init(app, new JSONObject().put("openid", "player-1").put("regionid", "7")
                .put("language", 1).put("token", "game-token").put("resourcePath", resources.getPath()).toString()));
        // The activity is built only after the score board config has reached GlobalState.
        await(() -> GlobalState.getLiveInfo().scoreBoard != null);
        HttpManager.instance = new HttpManager();
        HttpManager.instance.start();
        // The activity is built only once AppConfig.stoken holds a token.
        await(() -> !AppConfig.stoken.isEmpty());

        activity = Robolectric.buildActivity(TMELiveActivity.class).setup().get();
        View root = activity.findViewById(R.id.rightSideBar);
        scheduleView = find(root, ScheduleView.class);
        // The tab's label may not be the clickable view, so the loop climbs parents until one has
        // a click listener.
        View tab = find(root, TextView.class, activity.getString(R.string.tme_schedule));
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        // setUp ends only once the first page is on screen, so every test starts from one loaded
        // day.
        await(() -> texts(scheduleView).contains("Red"));
    }

    @After
    public void tearDown() {
        LiveTestSetup.stop(server);
    }

    /**
     * Depth-first, pre-order search that returns the first view of the type or null; when a text
     * is given, the view must also show exactly that text, so a text is passed only with TextView
     * types because of the cast.
     */
    private static <T extends View> T find(View view, Class<T> type, String... text) {
        if (type.isInstance(view) && (text.length == 0 || text[0].equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Collects the texts of shown TextViews in pre-order, so a smaller index means earlier in the
     * layout, which the ordering check in the paging test relies on.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Drags the list as a finger does, down (1) or up (-1), and lets go. */
    private void pull(int direction) {
        View list = scheduleView.refreshListView;
        long time = SystemClock.uptimeMillis();
        // The gesture starts at mid-height, then makes 30 moves of 20 px, 600 px in all, one
        // millisecond apart, and lifts at that same 600 px offset.
        float y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 30; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE, 10, y + direction * i * 20, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 31, MotionEvent.ACTION_UP, 10, y + direction * 600, 0));
    }

    @Test
    public void theScheduleTabListsTheServersMatchDays() {
        List<String> texts = texts(scheduleView);
        assertTrue(texts.toString(), texts.containsAll(List.of("Spring Finals", "Red", "Blue", "2 : 1", "Ended")));
    }

    @Test
    public void pullingUpLoadsTheNextPageAndPullingDownThePreviousOne() throws Exception {
        // The next day, 1700086400, is 86400 s after the first page's 1700000000, so this page
        // follows it.
        server.answer("getScheduleList", page(1700086400L, "Summer Cup", "Green", "Gold"));
        pull(-1);
        await(() -> texts(scheduleView).contains("Green"));
        // 1699913600 is 86400 s before the first page, so this page comes before it.
        server.answer("getScheduleList", page(1699913600L, "Winter Cup", "Black", "White"));
        pull(1);
        // Each page adds one match, so three means both extra pages were merged.
        await(() -> scheduleView.matches.size() == 3);
        List<String> texts = texts(scheduleView);
        // The earlier page must sit above the first one and the later page below it.
        assertTrue(texts.toString(), texts.indexOf("Black") < texts.indexOf("Red") && texts.indexOf("Red") < texts.indexOf("Green"));
        // Both pulls must have reached the server, one with type 2 and one with type 1.
        assertTrue(server.requests.stream().anyMatch(r -> r[0].equals("getScheduleList") && r[1].contains("\"type\":2")));
        assertTrue(server.requests.stream().anyMatch(r -> r[0].equals("getScheduleList") && r[1].contains("\"type\":1")));
    }

    @Test
    public void aSeasonWithStagesButNoMatchesShowsItsHeader() throws Exception {
        // This season has no match_list, only a stage_list.
        server.answer("getScheduleList", new JSONObject("{\"is_last_page\":false,\"day_list\":[{\"date_timestamp\":1700086400,\"season_list\":"
                + "[{\"season_id\":\"s2\",\"season_info\":\"Summer Cup\",\"stage_list\":[{\"stage_info\":\"Playoffs\",\"schedule_id_list\":[\"m2\"]}]}]}]}"));
        pull(-1);
        // The header joins the season_info and the stage_info with a space.
        await(() -> texts(scheduleView).contains("Summer Cup Playoffs"));
    }

    @Test
    public void theScoreBoardOpensItsPageInTheWebDialogAndPausesTheRoom() {
        // The room component is taken before the tap so that its visible flag can be checked while
        // the dialog is up and after it closes.
        ViewComponent room = activity.getManager().findComponent(R.id.content);
        scheduleView.findViewById(R.id.scoreboard_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("https://scores.invalid/", shadowOf(find(dialog.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        assertFalse(room.visible);
        dialog.dismiss();
        // Runs the work that dismissing posts, which turns the room visible again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.visible);
    }

    @Test
    public void theRoomsConfigRetitlesTheScoreBoardAfterACollection() throws Exception {
        server.answer("getConfig", new JSONObject().put("config_key", new JSONObject().put("score_board",
                new JSONObject().put("switch", 1).put("title", "Group Stage").put("jump_url", "https%3A%2F%2Fscores.invalid%2F").toString())));
        // the bus keeps its subscribers weakly: a collection drops any that nothing else holds
        WeakReference<Object> cleared = new WeakReference<>(new Object());
        // Collects up to 100 times until the weak reference is cleared, which shows that at least
        // one collection ran.
        for (int i = 0; i < 100 && cleared.get() != null; i++) {
            System.gc();
        }
        // The score board title can change only if its subscriber survived the collection.
        LiveConfigRepository.requestEnterLiveConfig();
        await(() -> scheduleView.scoreboardScoreText.getText().toString().equals("Group Stage"));
    }
}
