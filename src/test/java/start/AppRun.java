package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric as Android would: launcher first, then each activity it starts. */
public final class AppRun {

    /** Every activity started so far, in order. */
    public final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /**
     * The application Robolectric created for the test.
     */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The folder the launcher reads libResources.so from (the app's native library folder). */
    public static File nativeLibraryDir() {
        // The lib folder sits next to the files folder, under the app's data folder.
        // nativeLibraryDir is pointed at it, so code that reads ApplicationInfo finds the folder.
        File dir = new File(app().getFilesDir().getParentFile(), "lib");
        dir.mkdirs();
        app().getApplicationInfo().nativeLibraryDir = dir.getAbsolutePath();
        return dir;
    }

    /** Puts a 7z archive where the launcher looks for it. */
    public static void placeArchive(File archive) throws Exception {
        // REPLACE_EXISTING lets a second call replace the archive placed earlier.
        Files.copy(archive.toPath(), new File(nativeLibraryDir(), "libResources.so").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Called every 200 ms of runFor (the start command prints the screen when it changed). */
    public static Runnable watcher;
    /**
     * Counts 10 ms steps across all runFor calls, so the watcher runs every 20th step (200 ms)
     * even when the calls are short.
     */
    private static long ticks;

    /** Lets the main looper run in step with real time, so worker threads keep pace with the app's clock. */
    public static void runFor(long millis) {
        // Steps of 10 ms; a length that is not a multiple of 10 rounds up, so 25 runs 3 steps, 30
        // ms.
        for (long t = 0; t < millis; t += 10) {
            if (watcher != null && ++ticks % 20 == 0) {
                watcher.run();
            }
            try {
                // Sleeping in real time lets worker threads make progress before the looper's
                // clock moves on.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Moves the looper's clock by the same 10 ms, so delayed messages fall due as they
            // would on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Makes each service of the manifest bindable as Android would: bindService hands the caller
     * the binder that the service's own onBind returns.
     */
    public static void bindServices() throws Exception {
        // GET_SERVICES fills info.services, which is null when the manifest declares no service.
        android.content.pm.PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), android.content.pm.PackageManager.GET_SERVICES);
        if (info.services == null) {
            return;
        }
        for (android.content.pm.ServiceInfo service : info.services) {
            Class<? extends android.app.Service> type = Class.forName(service.name).asSubclass(android.app.Service.class);
            Intent intent = new Intent(app(), type);
            // Each service is built and created once here, and onBind gets the same intent the
            // binding is registered for.
            android.os.IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
            // From now on, bindService for this component hands back this binder.
            shadowOf(app()).setComponentNameAndServiceForBindService(intent.getComponent(), binder);
        }
    }

    /** Runs the app in step with real time until the condition holds; fails after 15 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The limit is 15 s of real time, not of the looper's clock.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // The condition is checked first, so one that already holds returns without running
            // the looper.
            Assert.assertTrue("timed out", System.currentTimeMillis() < deadline);
            // also moves the clock the handlers' delays run on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The activities below the front one, which Android has stopped, and who asked each for a result. */
    private final java.util.Set<Activity> stopped = new java.util.HashSet<>();
    private final java.util.Map<Activity, Object[]> askedBy = new java.util.HashMap<>();
    /** The intent each activity gets when it comes back (a singleTask one started again). */
    private final java.util.Map<Activity, Intent> newIntents = new java.util.HashMap<>();

    /**
     * Starts the activity over the one in front, as Android does: that one is paused, then stopped.
     * One whose launch mode in the manifest is singleTask (or singleInstance) and that runs gets the
     * intent instead: the activities over it end, and it comes to the front through onNewIntent.
     */
    public <T extends Activity> T start(Class<T> type, Intent intent) {
        // The loop runs only for singleTask or singleInstance: LAUNCH_SINGLE_INSTANCE is the next
        // value after LAUNCH_SINGLE_TASK, so >= covers both.
        for (int i = 0; i < controllers.size() && launchMode(type) >= ActivityInfo.LAUNCH_SINGLE_TASK; i++) {
            Activity running = controllers.get(i).get();
            if (running.getClass() == type && !running.isFinishing() && !running.isDestroyed()) {
                System.out.println("== new intent to " + type.getName() + (intent.getExtras() == null ? "" : " extras " + text(intent.getExtras())));
                // Already in front: paused, handed the intent, then resumed.
                if (running == top()) {
                    controllers.get(i).pause().newIntent(intent).resume();
                } else {
                    // Below others: the intent waits in newIntents, and settle delivers it when
                    // this activity comes back after the ones above it are destroyed.
                    newIntents.put(running, intent);
                    for (ActivityController<? extends Activity> over : controllers.subList(i + 1, controllers.size())) {
                        over.get().finish();
                    }
                    settle();
                }
                return type.cast(running);
            }
        }
        System.out.println("== start " + type.getName() + (intent.getExtras() == null ? "" : " extras " + text(intent.getExtras())));
        // The front activity is paused before the new one is created and stopped only after the
        // new one is set up, the order Android uses.
        ActivityController<? extends Activity> below = controller(top());
        if (below != null) {
            below.pause();
        }
        // The orientation is set before the build, so the new activity starts in it.
        orient(type);
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        controllers.add(c);
        c.setup();
        if (below != null) {
            below.stop();
            // Being in stopped marks the activity as not in front, which settle reads.
            stopped.add(below.get());
        }
        return c.get();
    }

    /** The activity in front: the last started that is not finishing. */
    public Activity top() {
        // Newest first, skipping activities that are finishing or destroyed.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity a = controllers.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /**
     * Null for an activity not started through this run.
     */
    private ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get() == activity) {
                return c;
            }
        }
        return null;
    }

    /** The activity's launch mode in the manifest (standard when it is not there). */
    private static int launchMode(Class<?> type) {
        try {
            return app().getPackageManager().getActivityInfo(new ComponentName(app(), type), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            // An activity missing from the manifest counts as standard.
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** Turns the phone to the orientation the activity asks for in the manifest (else it stays upright). */
    private static void orient(Class<?> type) {
        int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        try {
            orientation = app().getPackageManager().getActivityInfo(new ComponentName(app(), type), 0).screenOrientation;
        } catch (PackageManager.NameNotFoundException e) {
            // not in the manifest: upright
        }
        // "+land" and "+port" change only the orientation and keep the other qualifiers.
        RuntimeEnvironment.setQualifiers(ActivityInfo.isFixedOrientationLandscape(orientation) ? "+land" : "+port");
    }

    /**
     * Starts each activity the app asked for since the last call, and destroys each that finished
     * (see settle); returns whether one was started. An intent for another app is only printed.
     */
    public boolean followStarted() throws Exception {
        // A snapshot of the activities, since start adds to controllers while intents are
        // followed.
        List<Activity> activities = new ArrayList<>();
        for (ActivityController<? extends Activity> c : controllers) {
            activities.add(c.get());
        }
        // the user's answer to a system dialog, a service's start: the app goes on from them
        boolean any = Device.answerDialogsAndRunServices(activities);
        Intent next;
        // Drains every intent started since the last call, in order.
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            // The caller is the front activity before this intent's activity is started.
            Activity caller = top();
            // The for-result record is paired with this intent only when it is the same object.
            ShadowActivity.IntentForResult forResult = shadowOf(controllers.get(0).get()).getNextStartedActivityForResult();
            if (Device.answers(caller, next)) {
                any = true;
                continue;
            }
            // An intent with no component or with another package is not started here; it is
            // printed and handed to ShareRun.
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app().getPackageName())) {
                System.out.println("== started outside the app: " + next + (next.getExtras() == null ? "" : " extras " + text(next.getExtras())));
                any |= ShareRun.answer(caller, next);
                continue;
            }
            @SuppressWarnings("unchecked")
            Activity started = start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
            // Only a request code of 0 or more asks for a result; askedBy lets settle deliver it
            // to the caller.
            if (forResult != null && forResult.intent == next && forResult.requestCode >= 0) {
                askedBy.put(started, new Object[] {caller, next});
            }
            any = true;
        }
        // Runs even when nothing was started, so activities finished since the last call are
        // destroyed.
        settle();
        return any;
    }

    /**
     * Destroys each activity that finished, as Android does: if it was in front, it is paused, the
     * one below comes back (restart, the result it asked for, resume), then it is stopped and destroyed.
     */
    public void settle() {
        // From the top down, so the topmost finishing activity goes first and top() gives the one
        // that comes back.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = controllers.get(i);
            Activity a = c.get();
            if (!a.isFinishing() || a.isDestroyed()) {
                continue;
            }
            try {
                // remove is true when the activity was below another, so front is true only for
                // one that was not stopped.
                boolean front = !stopped.remove(a);
                Activity below = top();
                if (front) {
                    c.pause();
                }
                // The one below comes back only when the finishing one was in front and the one
                // below was stopped.
                boolean back = front && below != null && stopped.remove(below);
                if (back) {
                    orient(below.getClass());
                    controller(below).restart();
                }
                Object[] asked = askedBy.remove(a);
                if (asked != null) {
                    // The result is delivered after restart and before resume, the order Android
                    // uses.
                    shadowOf((Activity) asked[0]).receiveResult((Intent) asked[1], shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                // A waiting intent is delivered before resume as well.
                if (back && newIntents.containsKey(below)) {
                    controller(below).newIntent(newIntents.remove(below));
                }
                if (back) {
                    controller(below).resume();
                }
                if (front) {
                    c.stop();
                }
                c.destroy();
                System.out.println("== destroyed " + a.getClass().getName());
            } catch (RuntimeException e) {
                System.out.println("== finishing " + a.getClass().getName() + " threw:");
                e.printStackTrace(System.out);
            }
        }
    }

    /** The manifest's install-time permissions, which Android grants when it installs the app. */
    private static final String[] INSTALL_TIME = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.FOREGROUND_SERVICE_MEDIA_PROJECTION};

    /** Starts the launcher activity and follows the activities it starts for up to maxMillis. */
    public Activity launch(long maxMillis) throws Exception {
        shadowOf(app()).grantPermissions(INSTALL_TIME);
        Intent main = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        start(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main);
        // Up to maxMillis in 100 ms steps; stops once an activity has been started, after another
        // 100 ms, or once a dialog is showing.
        for (long t = 0; t < maxMillis; t += 100) {
            runFor(100);
            if (followStarted()) {
                runFor(100);
                break;
            }
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                break;
            }
        }
        return top();
    }

    /**
     * Calls a public method "pkg.Class.method" as the game engine does: static, or on the class's
     * getInstance() or the SDK core's Singleton instance. Arguments are converted to the parameter types; a Context
     * or Activity parameter gets the given activity, an interface parameter the engine's proxy; no
     * arguments, where no method takes none, is one empty string.
     */
    public static Object call(String entry, String[] args, Activity activity) throws Exception {
        // The last dot splits class and method: "a.b.C.m" is method m of class a.b.C.
        int dot = entry.lastIndexOf('.');
        Class<?> type = Class.forName(entry.substring(0, dot));
        String name = entry.substring(dot + 1);
        // getMethods gives public methods, inherited ones included, in no fixed order; the first
        // overload whose parameters fit the arguments is called.
        for (Method m : type.getMethods()) {
            if (!m.getName().equals(name)) {
                continue;
            }
            Class<?>[] p = m.getParameterTypes();
            int given = 0;
            Object[] values = new Object[p.length];
            for (int i = 0; i < p.length; i++) {
                // Context and Activity parameters and interface parameters take no argument from
                // args.
                if (Context.class.isAssignableFrom(p[i])) {
                    values[i] = activity;
                } else if (p[i].isInterface() && !p[i].getName().startsWith("java.")) {
                    values[i] = engineProxy(p[i]);
                } else if (given < args.length) {
                    values[i] = convert(args[given++], p[i]);
                } else {
                    // -1 marks too few arguments, so the check below skips this method.
                    given = -1;
                    break;
                }
            }
            // Also skips a method that leaves arguments unused.
            if (given != args.length) {
                continue;
            }
            Object target = null;
            if (!Modifier.isStatic(m.getModifiers())) {
                Method getInstance = null;
                try {
                    getInstance = type.getMethod("getInstance");
                } catch (NoSuchMethodException e) {
                    // no getInstance: the one instance the SDK core keeps, which the engine holds
                }
                // getInstance must be public, static and take no parameters, since getMethod finds
                // only public methods and it is invoked with a null target.
                target = getInstance != null ? getInstance.invoke(null) : com.fenvitix.foundation.Singleton.getSingleton(type);
            }
            return m.invoke(target, values);
        }
        // The retry has one argument, so it cannot come back here and ends in the throw if nothing
        // fits.
        if (args.length == 0) {
            // an empty field where no method of that name takes no argument: one empty string
            return call(entry, new String[] {""}, activity);
        }
        throw new NoSuchMethodException(entry + " with " + args.length + " argument(s)");
    }

    private static Object convert(String s, Class<?> t) throws Exception {
        if (t == int.class || t == Integer.class) return Integer.parseInt(s);
        if (t == long.class || t == Long.class) return Long.parseLong(s);
        if (t == float.class || t == Float.class) return Float.parseFloat(s);
        if (t == double.class || t == Double.class) return Double.parseDouble(s);
        if (t == boolean.class || t == Boolean.class) return Boolean.parseBoolean(s);
        if (t == String.class) return s;
        if (t.isArray()) {
            // The -1 limit keeps trailing empty parts: "1,2," gives three parts, the last one
            // empty. An empty string gives an empty array.
            String[] parts = s.isEmpty() ? new String[0] : s.split(",", -1);
            Object array = Array.newInstance(t.getComponentType(), parts.length);
            for (int i = 0; i < parts.length; i++) {
                Array.set(array, i, convert(parts[i], t.getComponentType()));
            }
            return array;
        }
        if (Throwable.class.isAssignableFrom(t)) {
            // the engine's exception: its message, with none of the run's own stack
            Throwable thrown = (Throwable) (t.isAssignableFrom(Exception.class) ? Exception.class : t).getConstructor(String.class).newInstance(s);
            // An empty stack trace, so a printed exception shows none of the run's own frames.
            thrown.setStackTrace(new StackTraceElement[0]);
            return thrown;
        }
        throw new IllegalArgumentException("cannot pass \"" + s + "\" as " + t.getName());
    }

    /**
     * The object of an interface type that the game engine hands in: it prints each call it
     * receives with its arguments, and answers null, 0 or false.
     */
    public static Object engineProxy(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Object's methods are answered here without printing a call, so the proxy works in
            // maps and string concatenation.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : "engine's " + type.getName();
            }
            String list = text(args == null ? new Object[0] : args);
            // text gives "[...]" for the arguments; the brackets are cut off to print them as a
            // call.
            System.out.println("[engine proxy] " + type.getSimpleName() + "." + method.getName() + "(" + list.substring(1, list.length() - 1) + ")");
            Class<?> r = method.getReturnType();
            // A fresh one-element array of a primitive type holds its zero, so primitives answer 0
            // or false; void and object types get null.
            return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
        });
    }

    /** A value as the run prints it: arrays by element, bundles by key. */
    public static String text(Object value) {
        StringBuilder out = new StringBuilder();
        if (value instanceof android.os.Bundle) {
            android.os.Bundle bundle = (android.os.Bundle) value;
            // Sorted keys, so the same bundle always prints the same way.
            for (String key : new java.util.TreeSet<>(bundle.keySet())) {
                out.append(out.length() == 0 ? "{" : ", ").append(key).append('=').append(text(bundle.get(key)));
            }
            // A bundle with no keys prints as {}.
            return out.length() == 0 ? "{}" : out.append('}').toString();
        }
        if (value == null || !value.getClass().isArray()) {
            return String.valueOf(value);
        }
        for (int i = 0; i < Array.getLength(value); i++) {
            out.append(i == 0 ? "" : ", ").append(text(Array.get(value, i)));
        }
        return "[" + out + "]";
    }

    /** The view tree with ids and texts, one view a line. */
    public static String dump(View view) {
        return dump(view, true);
    }

    /** The view tree, with or without the texts. */
    public static String dump(View view, boolean texts) {
        StringBuilder out = new StringBuilder();
        dump(view, "", texts, out);
        return out.toString();
    }

    private static void dump(View v, String indent, boolean texts, StringBuilder out) {
        out.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // An id with no resource entry, such as a generated one, prints as its number.
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(v.getId());
            }
        }
        if (v.getVisibility() != View.VISIBLE) {
            out.append(v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        if (texts && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        } else if (texts && v instanceof TextView && ((TextView) v).getHint() != null) {
            out.append(" hint \"").append(((TextView) v).getHint()).append('"');
        }
        if (texts && v instanceof android.webkit.WebView) {
            out.append(" url ").append(((android.webkit.WebView) v).getUrl());
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ", texts, out);
            }
        }
    }

    /** Draws the view into target/<name>.png. */
    public static File png(View view, String name) throws Exception {
        // A view that has not been laid out is drawn at 480 by 800.
        int w = view.getWidth() > 0 ? view.getWidth() : 480;
        int h = view.getHeight() > 0 ? view.getHeight() : 800;
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // FileOutputStream does not create the target folder, so it must already exist.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The windows of the activity, bottom first: its own, then the dialogs and pop-ups shown over
     * it (each window's root view).
     */
    @SuppressWarnings("unchecked")
    public static List<View> windows(Activity activity) {
        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        // mViews is WindowManagerGlobal's hidden list of every window's root view; it is copied,
        // so the loop works on a snapshot.
        for (View root : new ArrayList<>((List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews"))) {
            Context c = root.getContext();
            // A dialog's context may wrap the activity in several layers; they are unwrapped until
            // the activity or a context that is not a wrapper is reached.
            while (c instanceof android.content.ContextWrapper && c != activity) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            // Skips the activity's own decor view, which is already first, and any window that is
            // not visible.
            if (c == activity && root != windows.get(0) && root.getVisibility() == View.VISIBLE) {
                windows.add(root);
            }
        }
        return windows;
    }

    /** The dialog on screen, if any. */
    public static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked; it is null once dismissed.
        return d != null && d.isShowing() ? d : null;
    }
}
