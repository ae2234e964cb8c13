package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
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

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The folder the launcher reads libResources.so from (the app's native library folder). */
    public static File nativeLibraryDir() {
        File dir = new File(app().getFilesDir().getParentFile(), "lib");
        dir.mkdirs();
        app().getApplicationInfo().nativeLibraryDir = dir.getAbsolutePath();
        return dir;
    }

    /** Puts a 7z archive where the launcher looks for it. */
    public static void placeArchive(File archive) throws Exception {
        Files.copy(archive.toPath(), new File(nativeLibraryDir(), "libResources.so").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Lets the main looper run in step with real time, so worker threads keep pace with the app's clock. */
    public static void runFor(long millis) {
        for (long t = 0; t < millis; t += 10) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Makes each service of the manifest bindable as Android would: bindService hands the caller
     * the binder that the service's own onBind returns.
     */
    public static void bindServices() throws Exception {
        android.content.pm.PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), android.content.pm.PackageManager.GET_SERVICES);
        if (info.services == null) {
            return;
        }
        for (android.content.pm.ServiceInfo service : info.services) {
            Class<? extends android.app.Service> type = Class.forName(service.name).asSubclass(android.app.Service.class);
            Intent intent = new Intent(app(), type);
            android.os.IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
            shadowOf(app()).setComponentNameAndServiceForBindService(intent.getComponent(), binder);
        }
    }

    /** Runs the app in step with real time until the condition holds; fails after 15 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            Assert.assertTrue("timed out", System.currentTimeMillis() < deadline);
            // also moves the clock the handlers' delays run on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Starts the activity that the app asked for last, if any; returns it, or null. */
    @SuppressWarnings("unchecked")
    public Activity followStarted() throws ClassNotFoundException {
        Activity caller = controllers.isEmpty() ? null : controllers.get(controllers.size() - 1).get();
        ShadowActivity.IntentForResult forResult = caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next != null && next.getComponent() == null && ShareRun.answer(caller, next)) {
            return caller;
        }
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Activity started = start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
        if (started.isFinishing() && forResult != null && forResult.requestCode >= 0) {
            // a screen that answered at once (a sign-in stand-in): its result goes back to its caller
            shadowOf(caller).receiveResult(next, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
            return caller;
        }
        return started;
    }

    /** The manifest's install-time permissions, which Android grants when it installs the app. */
    private static final String[] INSTALL_TIME = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.FOREGROUND_SERVICE_MEDIA_PROJECTION};

    /** Starts the launcher activity and follows the activities it starts for up to maxMillis. */
    public Activity launch(long maxMillis) throws Exception {
        shadowOf(app()).grantPermissions(INSTALL_TIME);
        Intent main = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity top = start(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main);
        for (long t = 0; t < maxMillis; t += 100) {
            runFor(100);
            Activity next = followStarted();
            if (next != null) {
                top = next;
                runFor(100);
                break;
            }
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                break;
            }
        }
        return top;
    }

    /**
     * Calls a public method "pkg.Class.method" as the game engine does: static, or on the class's
     * getInstance() or the SDK core's Singleton instance. Arguments are converted to the parameter types; a Context
     * or Activity parameter gets the given activity.
     */
    public static Object call(String entry, String[] args, Activity activity) throws Exception {
        int dot = entry.lastIndexOf('.');
        Class<?> type = Class.forName(entry.substring(0, dot));
        String name = entry.substring(dot + 1);
        for (Method m : type.getMethods()) {
            if (!m.getName().equals(name)) {
                continue;
            }
            Class<?>[] p = m.getParameterTypes();
            int given = 0;
            Object[] values = new Object[p.length];
            for (int i = 0; i < p.length; i++) {
                if (Context.class.isAssignableFrom(p[i])) {
                    values[i] = activity;
                } else if (given < args.length) {
                    values[i] = convert(args[given++], p[i]);
                } else {
                    given = -1;
                    break;
                }
            }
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
                target = getInstance != null ? getInstance.invoke(null) : com.fenvitix.foundation.Singleton.getSingleton(type);
            }
            return m.invoke(target, values);
        }
        throw new NoSuchMethodException(entry + " with " + args.length + " argument(s)");
    }

    private static Object convert(String s, Class<?> t) {
        if (t == int.class || t == Integer.class) return Integer.parseInt(s);
        if (t == long.class || t == Long.class) return Long.parseLong(s);
        if (t == float.class || t == Float.class) return Float.parseFloat(s);
        if (t == double.class || t == Double.class) return Double.parseDouble(s);
        if (t == boolean.class || t == Boolean.class) return Boolean.parseBoolean(s);
        if (t == String.class) return s;
        throw new IllegalArgumentException("cannot pass \"" + s + "\" as " + t.getName());
    }

    /** The view tree with ids and texts, one view a line. */
    public static String dump(View view) {
        StringBuilder out = new StringBuilder();
        dump(view, "", out);
        return out.toString();
    }

    private static void dump(View v, String indent, StringBuilder out) {
        out.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(v.getId());
            }
        }
        if (v.getVisibility() != View.VISIBLE) {
            out.append(v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** Draws the view into target/<name>.png. */
    public static File png(View view, String name) throws Exception {
        int w = view.getWidth() > 0 ? view.getWidth() : 480;
        int h = view.getHeight() > 0 ? view.getHeight() : 800;
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The dialog on screen, if any. */
    public static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }
}
