package com.tencent.tme.biz.view.danmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;

import com.tencent.tme.live.bean.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The live room's danmaku overlay: chat messages handed to the built DanmuView, as the page does
 * with each receiverChatMsg, scroll across it; the control bar's switch hides and shows them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DanmuViewTest {
    private static final int GREEN = 0xFF00FF00;

    private int greenPixels(DanmuView view) {
        return pixels(view, true);
    }

    /** Pixels of the overlay drawn in green (the text), or in blue (an emoji's picture). */
    private int pixels(DanmuView view, boolean green) {
        Bitmap bitmap = Bitmap.createBitmap(800, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // drawn at the overlay's opacity, so only the hue is checked
                int hue = green ? Color.green(pixel) : Color.blue(pixel);
                count += Color.alpha(pixel) > 0 && hue > 150 && Color.red(pixel) < 80 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void chatMessagesScrollAcrossTheOverlay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DanmuView view = new DanmuView(activity);
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 300);
        // the engine reports prepared on the main thread, and the view starts it then
        shadowOf(Looper.getMainLooper()).idle();

        ChatMessage message = new ChatMessage();
        message.content = "  Nice shot  ";
        message.danmuColor = GREEN;
        view.addMsg(message);
        ChatMessage empty = new ChatMessage();
        view.addMsg(empty);
        // an emoji message carries no content, only its picture as prepared text
        ChatMessage emoji = new ChatMessage();
        emoji.isSelf = true;
        emoji.danmuText = new SpannableStringBuilder("bitmap");
        ColorDrawable picture = new ColorDrawable(Color.BLUE);
        picture.setBounds(0, 0, 50, 50);
        emoji.danmuText.setSpan(new ImageSpan(picture), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        view.addMsg(emoji);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(greenPixels(view) > 0);
        assertTrue(pixels(view, false) > 0);

        view.hide();
        assertEquals(0, greenPixels(view));
        view.show();
        assertTrue(greenPixels(view) > 0);

        // past its 7 s on screen the danmaku is gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
        assertEquals(0, greenPixels(view));
    }

    /** Rows of the overlay's drawing that hold green text: the height of a danmaku's letters. */
    private int textHeight(boolean fullScreenWhileHidden) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DanmuView view = new DanmuView(activity);
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 300);
        shadowOf(Looper.getMainLooper()).idle();
        if (fullScreenWhileHidden) {
            view.setVisibility(View.GONE);
            view.switchScreen(true);
            view.setVisibility(View.VISIBLE);
            view.switchScreen(false);
        }
        ChatMessage message = new ChatMessage();
        message.content = "Nice shot";
        message.danmuColor = GREEN;
        view.addMsg(message);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Bitmap bitmap = Bitmap.createBitmap(800, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int rows = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 0 && Color.green(bitmap.getPixel(x, y)) > 150) {
                    rows++;
                    break;
                }
            }
        }
        return rows;
    }

    @Test
    public void fullScreenEnteredWhileHiddenAndLeftWhileShownKeepsTheChosenSize() {
        assertEquals(textHeight(false), textHeight(true));
    }
}
