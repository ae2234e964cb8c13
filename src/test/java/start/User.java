package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

/**
 * The user's part in a run (-Dactions): an action on the windows of the activity in front, as a
 * finger or the keyboard does it. TARGET is #id (a view's id name) or a view's text (its hint
 * when empty, or its content description); the topmost window's shown views are searched first,
 * a text that is equal before one that contains it.
 *   tap:TARGET                     a tap at the view's centre, or at X, Y px in the view with
 *   tap:TARGET:X,Y
 *   type:TARGET:TEXT               the view takes the focus and the text is typed into it
 *   enter:TARGET                   the keyboard's action key (send, done...) on the text field
 *   back                           the Back key
 *   swipe:TARGET:DX,DY             a finger drawn DX, DY px from the view's centre (a pull:
 *   swipe:TARGET:X,Y,DX,DY         DY > 0 at the top of a list), or from X, Y px in the view
 *   wait:MS                        the app runs MS ms
 *   network:wifi|mobile|none       the phone's network changes (see Device)
 */
final class User {

    static void act(String action, Activity activity) {
        // The limit of 3 keeps colons in the last part, so "type:#name:a:b" types "a:b".
        String[] a = action.split(":", 3);
        switch (a[0]) {
            case "tap":
                View view = find(activity, a[1]);
                // Without X,Y the view's centre is used; a 200 by 80 px view is tapped at 100, 40.
                float[] at = a.length > 2 ? numbers(a[2]) : new float[] {view.getWidth() / 2f, view.getHeight() / 2f};
                gesture(view, at[0], at[1], 0, 0, 0);
                break;
            case "type":
                TextView field = (TextView) find(activity, a[1]);
                // Focus comes first; append adds to any text already in the field rather than
                // replacing it.
                field.requestFocus();
                field.append(a[2]);
                break;
            case "enter":
                TextView input = (TextView) find(activity, a[1]);
                // Only the action bits of imeOptions are passed, so flags set beside actionSend do
                // not change the action id.
                input.onEditorAction(input.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                break;
            case "back":
                List<View> windows = AppRun.windows(activity);
                // The last window is the topmost, the same order find searches.
                View top = windows.get(windows.size() - 1);
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                // The key is held 50 ms between down and up.
                idle(50);
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "swipe":
                View target = find(activity, a[1]);
                float[] p = numbers(a[2]);
                // Two numbers start from the centre; anything else must hold four numbers.
                if (p.length == 2) {
                    gesture(target, target.getWidth() / 2f, target.getHeight() / 2f, p[0], p[1], 10);
                } else {
                    gesture(target, p[0], p[1], p[2], p[3], 10);
                }
                break;
            case "wait":
                AppRun.runFor(Long.parseLong(a[1]));
                break;
            case "network":
                Device.network(a[1]);
                break;
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
    }

    private static float[] numbers(String list) {
        String[] n = list.split(",");
        float[] p = new float[n.length];
        for (int i = 0; i < n.length; i++) {
            p[i] = Float.parseFloat(n[i].trim());
        }
        return p;
    }

    /** The first shown view that matches, topmost window first. */
    static View find(Activity activity, String target) {
        List<View> windows = AppRun.windows(activity);
        // The exact pass runs over every window before the contains pass, so an exact match in a
        // lower window beats a partial one on top.
        for (boolean exact : new boolean[] {true, false}) {
            for (int i = windows.size() - 1; i >= 0; i--) {
                View found = find(windows.get(i), target, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        throw new IllegalArgumentException("no view \"" + target + "\" on the screen");
    }

    private static View find(View view, String target, boolean exact) {
        // A view that is not VISIBLE hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        String name = null;
        if (target.startsWith("#") && view.getId() != View.NO_ID) {
            try {
                // Ids made in code have no entry name, and the lookup throws.
                name = "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                // an id made in code
            }
        } else if (view instanceof TextView || view.getContentDescription() != null) {
            name = String.valueOf(!(view instanceof TextView) ? view.getContentDescription()
                    : ((TextView) view).getText().length() == 0 ? ((TextView) view).getHint() : ((TextView) view).getText());
        }
        // The exact pass is case-sensitive; the contains pass ignores case.
        if (name != null && (exact ? name.equals(target) : name.toLowerCase().contains(target.toLowerCase()))) {
            return view;
        }
        // Depth first: a parent is checked before its children, earlier children first.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), target, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger put on the view at x, y, drawn dx, dy in the given number of moves, and lifted. */
    private static void gesture(View view, float x, float y, float dx, float dy, int moves) {
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x0 = at[0] + x;
        float y0 = at[1] + y;
        // Only a warning; the events are still sent.
        if (x0 < 0 || y0 < 0 || x0 >= root.getWidth() || y0 >= root.getHeight()) {
            System.out.println("== (the point " + x0 + "," + y0 + " is off the window)");
        }
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, x0, y0);
        // Each move is one 16 ms step; dx 100 with 10 moves gives 10 px per move. A tap has no
        // moves.
        for (int i = 1; i <= moves; i++) {
            idle(16);
            touch(root, down, MotionEvent.ACTION_MOVE, x0 + dx * i / moves, y0 + dy * i / moves);
        }
        idle(50);
        touch(root, down, MotionEvent.ACTION_UP, x0 + dx, y0 + dy);
    }

    private static void touch(View root, long down, int action, float x, float y) {
        // The shared down time ties every event of the gesture together.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(event);
        // The event goes back to the pool and must not be used after this.
        event.recycle();
    }

    private static void idle(long millis) {
        // The main looper's clock moves on by millis, and everything that falls due in that time
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
