/*
 * Drives the live quiz end to end under Robolectric. setUp signs a player in against a
 * LiveHttpServer that holds answers keyed by request name, builds the room's operation panel and
 * takes its question controller. Each test then waits on that controller's current window. One
 * test gets a two-option question from the room-entry config request and votes. The other pushes a
 * three-option question over the EventBus, has the vote refused, then empties the server's
 * question so the poll closes the window. Every wait goes through AppRun.await, which moves the
 * main looper on in 10 ms steps and fails after 15 s.
 */
package com.tencent.tme.live.question2;

import com.tencent.tme.live.LiveTestSetup;
import static start.AppRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.tme.biz.common.Initialization;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.bean.OptionItem;
import com.tencent.tme.live.bean.RealtimeQuestion;
import com.tencent.tme.live.bean.RoomList;
import com.tencent.tme.live.chat2.GameConfigFileUtil;
import com.tencent.tme.live.config.LiveConfigRepository;
import com.tencent.tme.live.event.EventBus;
import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.http.HttpManager;
import com.tencent.tme.live.panel.OperationDialogPanel;
import com.tencent.tme.live.question.R;
import com.tencent.tme.live.question.ui.QuestionMultiLineWindow;
import com.tencent.tme.live.question.ui.QuestionSingleLineWindow;
import com.tencent.tme.live.server.LiveHttpServer;
import com.tencent.tme.live.util3.CommonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The live quiz as the room's operation panel runs it: entering a room asks the stand-in for the
 * room's question (or the socket pushes one), the window shows it, a tapped option is sent as the
 * player's vote, and polling closes the window once the server has no question any more.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionManagerImplTest {
    /**
     * Answers by request name: the config turns question_switch and tv_switch on, q1 offers two
     * options whose take_number 3 and 1 become the vote counts (the first test reads "3" under
     * Red), and doGuessOrder answers result 0, which the first test sees as an accepted vote.
     */
    private static final String DATA = "{"
            + "\"getConfig\":{\"config_key\":{\"question_switch\":\"1\",\"tv_switch\":\"1\"}},"
            + "\"getValidRealtimeQuestion\":{\"question_id\":\"q1\",\"schedule_id\":\"m1\",\"content\":\"Who wins?\","
            + "\"expire\":30,\"duration\":60,\"points\":5,\"update_period\":8,\"option_list\":["
            + "{\"option_id\":1,\"option_content\":\"Red\",\"take_number\":3},{\"option_id\":2,\"option_content\":\"Blue\",\"take_number\":1}]},"
            + "\"doGuessOrder\":{\"result\":0,\"data\":{}}}";

    /**
     * Built anew in setUp for each test, and tearDown stops it.
     */
    private LiveHttpServer server;
    /**
     * The panel holds the quiz: the manager under test is its questionController, and the last
     * test checks its container has no child once the window closes.
     */
    private OperationDialogPanel panel;
    private QuestionManagerImpl manager;

    @After
    public void tearDown() {
        LiveTestSetup.stop(server);
    }

    /**
     * Sign-in comes first and the panel after it: the server exists before the resources are
     * pointed at it, init must return 0, and HttpManager starts only once the tracking switch is
     * seen.
     */
    @Before
    public void setUp() throws Exception {
        server = new LiveHttpServer("aov", "YOUR_HTTP_KEY", new JSONObject(DATA));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File resources = LiveTestSetup.pointAt(server, activity);
        // Initialization.init gets the player's identity and the resource folder from pointAt as
        // one JSON string, and the test requires the code 0.
        assertEquals(0, Initialization.init(activity.getApplication(), new JSONObject().put("openid", "player-1")
                .put("regionid", "7").put("language", 1).put("token", "game-token")
                .put("resourcePath", resources.getPath()).toString()));
        await(() -> GlobalState.getLiveInfo().trackingSwitchOpen);
        // HttpManager.instance is a static field, so each test replaces it with a new, started
        // instance rather than reusing the previous test's.
        HttpManager.instance = new HttpManager();
        HttpManager.instance.start();
        // Sign-in counts as done once AppConfig.stoken starts with "stoken-"; await fails the test
        // after 15 s otherwise.
        await(() -> AppConfig.stoken.startsWith("stoken-"));

        // the room's operation panel, as the live room page adds it
        panel = new OperationDialogPanel();
        panel.activity = activity;
        View root = LayoutInflater.from(activity).inflate(panel.getLayoutId(), null);
        activity.setContentView(root);
        panel.bindView(root);
        panel.initView();
        // The cast throws ClassCastException if the panel's controller is any other
        // implementation.
        manager = (QuestionManagerImpl) panel.questionController;
        // GlobalState is static, so room r1 is set fresh for every test, after the panel is built.
        GlobalState.roomInfo = new RoomList.RoomInfo();
        GlobalState.roomInfo.roomId = "r1";
    }

    /**
     * Room entry path: requestEnterRoomConfig leads to q1 from DATA being shown, and a tap on its
     * left option is sent as a vote.
     */
    @Test
    public void enteringARoomShowsItsQuestionAndATappedOptionIsVoted() throws Exception {
        LiveConfigRepository.requestEnterRoomConfig();

        await(() -> manager.currentWindow != null);
        // Two options give QuestionSingleLineWindow here, while three options give
        // QuestionMultiLineWindow in the next test.
        QuestionSingleLineWindow window = (QuestionSingleLineWindow) manager.currentWindow;
        assertEquals("Who wins?", window.titleView.getText().toString());
        assertEquals("Red", ((TextView) window.optionLeftView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("3", window.voteBar.countLeftText.getText().toString());

        // Tapping Red sends doGuessOrder with option_id 1, and result 0 from DATA shows the
        // success container of the result window.
        window.optionLeftView.performClick();
        await(() -> window.resultWindow.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, window.resultWindow.findViewById(R.id.container_result_suc).getVisibility());
        // Exactly one request, so a second vote sent by the tap would make this 2.
        assertEquals(1, LiveTestSetup.requests(server, "doGuessOrder"));
        assertTrue(server.requests.stream().anyMatch(r -> r[0].equals("doGuessOrder") && r[1].contains("\"option_id\":1")));
        // the voted question is not shown again
        assertEquals("q1", CommonUtils.getPrefString("question_vote" + GlobalState.getGameBean().gameid, ""));
    }

    /**
     * Push path with a refusal: the vote is answered 1003, the window shows its own network-error
     * text, the option stays locked until that toast goes, and a poll that finds no question
     * closes the window.
     */
    @Test
    public void aRefusedVoteShowsTheToastAndAQuestionGoneFromTheServerShowsTheFinish() throws Exception {
        // Replaces DATA's doGuessOrder answer for this test only, since setUp builds a new server
        // each time.
        server.answer("doGuessOrder", new JSONObject().put("result", 1003).put("msg", "closed"));
        // while shown, the question is polled from the server
        server.answer("getValidRealtimeQuestion", new JSONObject("{\"question_id\":\"q2\",\"content\":\"First blood?\","
                + "\"expire\":30,\"duration\":60,\"update_period\":1,\"option_list\":[{\"option_id\":1,\"option_content\":\"Red\"},"
                + "{\"option_id\":2,\"option_content\":\"Blue\"},{\"option_id\":3,\"option_content\":\"Nobody\"}]}"));
        // Built by hand with the same id, text and options as the q2 answer set just above.
        RealtimeQuestion pushed = new RealtimeQuestion();
        pushed.questionId = "q2";
        pushed.content = "First blood?";
        pushed.expire = 30;
        pushed.duration = 60;
        for (String text : new String[]{"Red", "Blue", "Nobody"}) {
            OptionItem option = new OptionItem();
            // Ids follow the list size: 0+1, 1+1 and 2+1 give Red 1, Blue 2 and Nobody 3.
            option.optionId = pushed.options.size() + 1;
            option.questionId = "q2";
            option.content = text;
            pushed.options.add(option);
        }
        // Posted under "questionVoteMsg", the event the manager takes as a pushed question.
        EventBus.getInstance().post("questionVoteMsg", pushed);
        await(() -> manager.currentWindow != null);
        QuestionMultiLineWindow window = (QuestionMultiLineWindow) manager.currentWindow;
        // The window has a fourth option slot, and with three options it stays GONE.
        assertEquals(View.GONE, window.optionViews.get(3).getVisibility());

        View firstOption = window.optionViews.get(0).findViewById(R.id.container_bt);
        firstOption.performClick();
        // Checked right after the click with no looper run, so the option is locked as soon as it
        // is tapped.
        assertFalse(firstOption.isClickable());
        await(() -> window.loadingToastContainer.getVisibility() == View.VISIBLE);
        // The text is the window's own, not the server's msg "closed".
        assertEquals("Network error, try again", window.loadingToastText.getText().toString());
        // once the toast is gone the player can choose again
        await(() -> window.loadingToastContainer.getVisibility() == View.GONE);
        assertTrue(firstOption.isClickable());

        // the next poll finds no question any more: the finish panel shows, then the window closes
        server.answer("getValidRealtimeQuestion", new JSONObject());
        await(() -> window.resultWindow.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, window.resultWindow.findViewById(R.id.container_result_finish).getVisibility());
        // After the finish panel the manager drops its window.
        await(() -> manager.currentWindow == null);
        assertEquals(0, panel.container.getChildCount());
    }
}
