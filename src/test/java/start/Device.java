package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for what a phone has and Robolectric's device lacks, for the start command: the user's
 * answer to the system's permission dialog (-Dpermission=grant|deny, default grant) and to the
 * screen-capture consent (-Dcapture=allow|deny, default allow), the services the app starts, its
 * media framework (DeviceMedia), external storage figures (-Dstorage=FREE_MB/TOTAL_MB), the media
 * store (a provider that keeps each registered file), the network, which a connectivity callback
 * hears when it is registered (Connectivity), and its changes (the action network:KIND) and the
 * Play Store's feature modules (-Dstore.modules=a,b: the feature-delivery library's own
 * local-testing install manager, with an APK for each module).
 */
public final class Device {

    private static final Map<ShadowActivity.PermissionsRequest, Boolean> answered = new IdentityHashMap<>();
    /**
     * Keyed by the service's class name, which is the started intent's component.
     */
    private static final Map<String, ServiceController<?>> services = new HashMap<>();
    /** What the media store holds, one row a registered file. */
    static final List<ContentValues> mediaStore = new ArrayList<>();
    // the networks Robolectric's connectivity service has, so the mobile one is its active network
    private static final Network WIFI = ShadowNetwork.newInstance(1), MOBILE = ShadowNetwork.newInstance(0);

    private Device() {
    }

    /** The phone as it is before the app starts. */
    static void setUp() throws Exception {
        DeviceMedia.setUp();
        String[] storage = System.getProperty("storage", "20000/64000").split("/");
        // Sizes are in MB, and the shadow counts 4 KiB blocks, 256 to a megabyte: the default
        // 64000/20000 gives 16,384,000 total and 5,120,000 free blocks. Free and available both
        // get the free figure. The int cast limits each figure to below 8,388,608 MB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) (Long.parseLong(storage[1]) * 256),
                (int) (Long.parseLong(storage[0]) * 256), (int) (Long.parseLong(storage[0]) * 256));
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // the run starts on the mobile network, with what a phone's validated network has
        ConnectivityManager connectivity = AppRun.app().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkCapabilities(WIFI, capabilities(false, NetworkCapabilities.TRANSPORT_WIFI));
        shadowOf(connectivity).setNetworkCapabilities(MOBILE, capabilities(true, NetworkCapabilities.TRANSPORT_CELLULAR));
        // the system's consent screen
        Intent consent = AppRun.app().getSystemService(MediaProjectionManager.class).createScreenCaptureIntent();
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = consent.getComponent().getPackageName();
        info.activityInfo.name = consent.getComponent().getClassName();
        shadowOf(AppRun.app().getPackageManager()).addResolveInfoForIntent(consent, info);
        String modules = System.getProperty("store.modules", "");
        if (!modules.isEmpty()) {
            // Points the feature-delivery library's local testing at the local_testing folder
            // under the external files dir. Only done when modules are named.
            shadowOf(AppRun.app().getPackageManager()).getInternalMutablePackageInfo(AppRun.app().getPackageName())
                    .applicationInfo.metaData.putString("local_testing_dir", "local_testing");
            File store = new File(AppRun.app().getExternalFilesDir(null), "local_testing");
            store.mkdirs();
            for (String module : modules.split(",")) {
                // Each module gets an empty APK file named after it.
                new File(store, module + ".apk").createNewFile();
            }
        }
    }

    /** Answers the screen-capture consent the caller started, as the user chose; false for any other screen. */
    static boolean answers(Activity caller, Intent started) {
        Intent consent = AppRun.app().getSystemService(MediaProjectionManager.class).createScreenCaptureIntent();
        // A started intent with no component is never the consent screen.
        if (caller == null || !consent.getComponent().equals(started.getComponent())) {
            return false;
        }
        // Any value other than deny, including none, allows.
        boolean allow = !"deny".equals(System.getProperty("capture"));
        System.out.println("== screen-capture consent: " + (allow ? "allowed" : "denied"));
        // On allow, the result carries a binder under the projection extra for code that reads the
        // token from the result data.
        Intent projection = new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        shadowOf(caller).receiveResult(started, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, allow ? projection : null);
        return true;
    }

    /**
     * Answers each permission dialog an activity has shown, as the user chose, and runs the
     * services the app started or stopped; true when it did any of that.
     */
    static boolean answerDialogsAndRunServices(List<Activity> activities) throws Exception {
        boolean done = false;
        // Any value other than deny, including none, grants.
        boolean grant = !"deny".equals(System.getProperty("permission"));
        for (Activity activity : activities) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // The map is keyed by identity and never cleared, so each request object is answered
            // once across all calls. The put also marks it answered.
            if (request == null || answered.put(request, grant) != null) {
                continue;
            }
            System.out.println("== permission dialog: " + (grant ? "granted " : "denied ") + Arrays.toString(request.requestedPermissions));
            // Slots left at 0 are PERMISSION_GRANTED, so only the denied ones need setting.
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                // one granted already (at install) stays granted
                if (grant || activity.checkSelfPermission(request.requestedPermissions[i]) == PackageManager.PERMISSION_GRANTED) {
                    shadowOf(AppRun.app()).grantPermissions(request.requestedPermissions[i]);
                } else {
                    results[i] = PackageManager.PERMISSION_DENIED;
                }
            }
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            done = true;
        }
        // Stops are taken before starts. A service that was stopped and started again since the
        // last call is destroyed, then built afresh.
        for (Intent stop; (stop = shadowOf(AppRun.app()).getNextStoppedService()) != null; ) {
            ServiceController<?> service = services.remove(stop.getComponent().getClassName());
            if (service != null) {
                service.destroy();
                done = true;
            }
        }
        for (Intent start; (start = shadowOf(AppRun.app()).getNextStartedService()) != null; ) {
            String name = start.getComponent().getClassName();
            ServiceController<?> service = services.get(name);
            if (service == null) {
                // Built and created once per class name. Later starts reuse the same instance
                // until it is stopped.
                services.put(name, service = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), start).create());
            }
            service.withIntent(start).startCommand(0, services.size());
            done = true;
        }
        return done;
    }

    /** The network the device is on from now on (wifi, mobile or none): the connectivity callbacks and broadcast follow. */
    static void network(String kind) {
        System.out.println("== network: " + kind);
        ConnectivityManager connectivity = AppRun.app().getSystemService(ConnectivityManager.class);
        int type = "wifi".equals(kind) ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
        shadowOf(connectivity).setActiveNetworkInfo("none".equals(kind) ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, type == ConnectivityManager.TYPE_MOBILE ? TelephonyManager.NETWORK_TYPE_LTE : 0, true, NetworkInfo.State.CONNECTED));
        // Both transports are set every time, so whichever network is not named goes down.
        shadowOf(connectivity).setNetworkCapabilities(WIFI, capabilities("wifi".equals(kind), NetworkCapabilities.TRANSPORT_WIFI));
        shadowOf(connectivity).setNetworkCapabilities(MOBILE, capabilities("mobile".equals(kind), NetworkCapabilities.TRANSPORT_CELLULAR));
        AppRun.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // the callbacks and receivers hear it before the next call
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NetworkCapabilities capabilities(boolean up, int transport) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (up) {
            shadowOf(capabilities).addTransportType(transport);
            // what a phone's validated network has, so each request for its transport matches
            for (int capability : new int[] {NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED,
                    NetworkCapabilities.NET_CAPABILITY_TRUSTED, NetworkCapabilities.NET_CAPABILITY_NOT_VPN, NetworkCapabilities.NET_CAPABILITY_VALIDATED,
                    NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING, NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED, NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED,
                    NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED, ShadowNetworkCapabilities.NET_CAPABILITY_NOT_BANDWIDTH_CONSTRAINED}) {
                shadowOf(capabilities).addCapability(capability);
            }
        }
        return capabilities;
    }

    /**
     * The phone's connectivity service: a callback registered (registerNetworkCallback, which
     * requestNetwork goes through) while the phone is on a network that matches it hears that
     * network at once, onAvailable then onCapabilitiesChanged, on its handler;
     * later changes come from network(kind). A request is served by one network: when another that
     * matches it comes up, it hears that one available and not the one it had lost.
     */
    @Implements(ConnectivityManager.class)
    public static class Connectivity extends ShadowConnectivityManager {
        /**
         * Only the callbacks given to requestNetwork, held by identity. Plain
         * registerNetworkCallback listeners keep every network they have heard of.
         */
        private static final Set<ConnectivityManager.NetworkCallback> requests = Collections.newSetFromMap(new IdentityHashMap<>());

        @Implementation
        @Override
        protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback) {
            requests.add(callback);
            super.requestNetwork(request, callback);
        }

        @Override
        public void setNetworkCapabilities(Network network, NetworkCapabilities capabilities) {
            // These reflective reads depend on the names ShadowConnectivityManager gives its
            // private members: networkCallbacks (callback to registration), availableNetworks,
            // handler and matches.
            Map<?, ?> callbacks = ReflectionHelpers.getStaticField(ShadowConnectivityManager.class, "networkCallbacks");
            for (Map.Entry<?, ?> entry : callbacks.entrySet()) {
                Set<Network> available = ReflectionHelpers.getField(entry.getValue(), "availableNetworks");
                // a request that the network coming up matches moves to it
                if (requests.contains(entry.getKey()) && !available.contains(network) && matches(entry.getValue(), network, capabilities)) {
                    available.clear();
                }
            }
            super.setNetworkCapabilities(network, capabilities);
        }

        private boolean matches(Object registration, Network network, NetworkCapabilities capabilities) {
            // A network whose capabilities were never set has none and never matches. The active
            // network is passed because the registration's matching takes it into account.
            return capabilities != null && ReflectionHelpers.<Boolean>callInstanceMethod(registration, "matches",
                    ClassParameter.from(Network.class, network), ClassParameter.from(NetworkCapabilities.class, capabilities),
                    ClassParameter.from(Network.class, getActiveNetwork()));
        }

        @Implementation
        @Override
        protected void registerNetworkCallback(NetworkRequest request, ConnectivityManager.NetworkCallback callback, Handler handler) {
            super.registerNetworkCallback(request, callback, handler);
            // Announced after super, because the registration is only in networkCallbacks once
            // super has added it.
            announce(callback);
        }

        /** Posts each current network that matches the callback's request to it, as a change is posted. */
        private void announce(ConnectivityManager.NetworkCallback callback) {
            Map<?, ?> callbacks = ReflectionHelpers.getStaticField(ShadowConnectivityManager.class, "networkCallbacks");
            Object registration = callbacks.get(callback);
            // Wifi is announced before mobile when both match.
            for (Network network : new Network[] {WIFI, MOBILE}) {
                NetworkCapabilities capabilities = getNetworkCapabilities(network);
                if (matches(registration, network, capabilities)) {
                    Set<Network> available = ReflectionHelpers.getField(registration, "availableNetworks");
                    // Delivered through the registration's own handler, as a later change is, so
                    // nothing is heard until that looper runs.
                    ReflectionHelpers.<Handler>getField(registration, "handler").post(() -> {
                        // still registered, and not told of it meanwhile
                        if (callbacks.get(callback) == registration && available.add(network)) {
                            callback.onAvailable(network);
                            callback.onCapabilitiesChanged(network, capabilities);
                        }
                    });
                }
            }
        }
    }

    /**
     * The media store: each registered file is a row (its values, _data its path, a path under the
     * public folder of its kind when the app gives none); rows are read, written and opened by id.
     */
    public static final class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Copied so that later updates to the row leave the caller's values untouched.
            ContentValues row = new ContentValues(values);
            synchronized (mediaStore) {
                if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
                    // A uri whose path contains /video/ goes to Movies as .mp4, and anything else
                    // to Pictures as .jpg. Only the folder is created, not the file.
                    String folder = uri.getPath().contains("/video/") ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
                    // The name is the current millis and the row's coming number, so the third
                    // insert gets a name ending in -3.jpg.
                    File file = new File(Environment.getExternalStoragePublicDirectory(folder), System.currentTimeMillis() + "-" + (mediaStore.size() + 1)
                            + (uri.getPath().contains("/video/") ? ".mp4" : ".jpg"));
                    file.getParentFile().mkdirs();
                    row.put(MediaStore.MediaColumns.DATA, file.getPath());
                }
                mediaStore.add(row);
                System.out.println("== media store: " + uri + " " + row);
                // The id is the row's 1-based position. The third insert returns the uri with /3
                // appended, and rows(uri) maps id 3 back to index 2.
                return ContentUris.withAppendedId(uri, mediaStore.size());
            }
        }

        private static List<ContentValues> rows(Uri uri) {
            synchronized (mediaStore) {
                String id = uri.getLastPathSegment();
                if (id != null && id.matches("\\d+")) {
                    int index = Integer.parseInt(id) - 1;
                    // An id past the last row yields no rows rather than an error.
                    return index < mediaStore.size() ? Collections.singletonList(mediaStore.get(index)) : Collections.<ContentValues>emptyList();
                }
                // A uri without a numeric last segment means every row. A copy is returned so that
                // callers iterate outside the lock.
                return new ArrayList<>(mediaStore);
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<ContentValues> rows = rows(uri);
            if (projection == null) {
                // With no projection, the path and MIME type are the columns.
                projection = new String[] {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE};
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A column the row never got reads as null.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            List<ContentValues> rows = rows(uri);
            // Anything but exactly one row fails, so a collection uri opens only while the store
            // holds a single file.
            if (rows.size() != 1) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(rows.get(0).getAsString(MediaStore.MediaColumns.DATA)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            List<ContentValues> rows = rows(uri);
            for (ContentValues row : rows) {
                row.putAll(values);
            }
            return rows.size();
        }
    }
}
