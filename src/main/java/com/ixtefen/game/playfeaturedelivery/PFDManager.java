/*
 * Connects Unity game code to Play Feature Delivery. It starts, defers and cancels installs of
 * dynamic feature modules, lists installed modules, queries session states and loads native
 * libraries, reporting each outcome through a registered UnityProxyInterface. Module and library
 * names arrive as one semicolon-separated string, and installed modules are returned the same way.
 * Each method that uses the SplitInstallManager first creates it lazily from
 * UnityPlayer.currentActivity and registers this object as its state listener, so onStateUpdate
 * relays progress for sessions. destroy unregisters and drops the manager, and a later call
 * recreates it.
 */
package com.ixtefen.game.playfeaturedelivery;

import android.content.Context;
import android.content.IntentSender;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.play.core.splitinstall.SplitInstallException;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.unity3d.player.UnityPlayer;

import dalvik.system.BaseDexClassLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Acts both as the request API and as the receiver of session updates from the manager it creates.
 */
public class PFDManager implements SplitInstallStateUpdatedListener {
    private static final String TAG = "PFDManager";

    /**
     * Created only by initSplitInstallManager and set back to null by destroy.
     */
    private SplitInstallManager splitInstallManager = null;
    /**
     * May be null, and every callback site checks for that before calling it, so results are
     * silently dropped until a receiver is registered.
     */
    private UnityProxyInterface unityProxyInterface = null;
    
    /**
     * Request code handed to startConfirmationDialogForResult when a session needs user
     * confirmation.
     */
    private final int MY_REQUEST_CODE = 18;

    // 保存当前的id， 接口返回。
    private int mCurrentSessionid = 0;

    /**
     * Stores the receiver and then creates the manager, so registering alone is enough to start
     * getting state updates.
     */
    public void registerUnityInterface(UnityProxyInterface unityProxyInterface)
    {
        this.unityProxyInterface = unityProxyInterface;
        initSplitInstallManager();
    }

    /**
     * 检查通信桥
     */
    public void checkBridge(int sessionid)
    {
        // Without a receiver there is nothing to exercise, so the calls below are skipped.
        if (this.unityProxyInterface == null) return;
        // Calls five interface methods once each with fixed arguments, so the caller can see that
        // calls cross the bridge; only the passed session id varies.
        this.unityProxyInterface.onSuccess(sessionid, "");
        this.unityProxyInterface.onFailure(sessionid, "");
        this.unityProxyInterface.onStateUpdate(sessionid, 1, 2L, 3L, 4);
        this.unityProxyInterface.onCheckSessionStateComplete(1, 1);
        this.unityProxyInterface.onDeferredInstallComplete("modules");
    }

    private void initSplitInstallManager()
    {
        // Creating the manager only once keeps a single instance, and registerListener runs only
        // for that instance.
        if (splitInstallManager == null)
        {
            // Takes its context from UnityPlayer.currentActivity, so it needs a running Unity
            // activity.
            splitInstallManager = SplitInstallManagerFactory.create(UnityPlayer.currentActivity);
            splitInstallManager.registerListener(this);
        }
    }

    public void destroy()
    {
        // A second call finds the manager null and does nothing; any later request recreates it.
        if (this.splitInstallManager != null) {
            this.splitInstallManager.unregisterListener(this);
            this.splitInstallManager = null;
        }
    }

    /**
     * 取消安装
     */
    public void cancelInstall(final int sessionid) {
        Log.i(TAG, "cancelInstall, sessionId:" + sessionid);

        initSplitInstallManager();

        // The session id from the argument is echoed back in both callbacks so Unity can match the
        // reply to its request.
        splitInstallManager.cancelInstall(sessionid).addOnSuccessListener(aVoid -> {
            if (unityProxyInterface != null)
                unityProxyInterface.onCancelInstallSuccess(sessionid);
        }).addOnFailureListener(exception -> {
            // The code starts at -6 and is replaced by the SplitInstallException code when there
            // is one; for example, a SplitInstallException with code -1 yields -1, while an
            // IllegalStateException yields -6.
            int errorCode = -6;
            if (exception instanceof SplitInstallException) {
                errorCode = ((SplitInstallException) exception).getErrorCode();
            }

            if (exception instanceof RemoteException) {
                errorCode = -6;
            }

            if (unityProxyInterface != null)
                unityProxyInterface.onCancelInstallFailure(errorCode, sessionid);
        });
    }

    /**
     * 开始更新
     */
    public void startUpdate(final String moduleNames) {
        Log.i(TAG, "startUpdate, moduleName:" + moduleNames);

        initSplitInstallManager();

        // Splits on semicolons: "a;b" gives modules a and b. String.split drops trailing empty
        // strings, so "a;b;" also gives two names, but an empty string gives one empty name, which
        // is added to the request as it is.
        String[] names = moduleNames.split(";");

        SplitInstallRequest.Builder builder = SplitInstallRequest.newBuilder();
        for (String moduleName : names) {
            builder.addModule(moduleName);
        }

        // One request carries every listed module, so all of them are installed under a single
        // session id.
        SplitInstallRequest request = builder.build();
        // Listeners run in registration order, so this complete handler takes the new session id
        // from the task itself, and reports onSuccess only for a request that succeeded.
        splitInstallManager.startInstall(request).addOnCompleteListener(task -> {
            if (task.isSuccessful()) mCurrentSessionid = task.getResult();
            Log.i(TAG, "task Complete: " + mCurrentSessionid);
            Log.i(TAG, "onSuccess: ");

            // On failure this listener reports nothing; the failure listener below reports an
            // error code instead of a session id.
            if (unityProxyInterface != null && task.isSuccessful())
                unityProxyInterface.onSuccess(mCurrentSessionid, moduleNames);
        }).addOnSuccessListener(s -> {
            Log.i(TAG, "connect gp onSuccess: " + s);
            // The session id from the last successful start is kept here.
            mCurrentSessionid = s;
        }).addOnFailureListener(exception -> {
            Log.i(TAG, "onFailure." + exception.getLocalizedMessage());
            /* 请求安装失败回调 */
            int errorCode = -6;
            // Same mapping as in cancelInstall: -6 unless the exception is a SplitInstallException
            // carrying its own code.
            if (exception instanceof SplitInstallException) {
                errorCode = ((SplitInstallException) exception).getErrorCode();
            }

            if (exception instanceof RemoteException) {
                errorCode = -6;
            }

            Log.i(TAG, "onFailure." + errorCode);

            // Unity gets the original semicolon string back, not the split names.
            if (unityProxyInterface != null)
                unityProxyInterface.onFailure(errorCode, moduleNames);
        });
    }

    /**
     * Asks Play to install the modules later and gets no session id back. Unity receives
     * onDeferredInstallComplete for every outcome, along with onDeferredInstallSuccess or
     * onDeferredInstallFailure.
     */
    public void deferredInstall(final String moduleNames) {
        Log.i(TAG, "startUpdate, moduleName:" + moduleNames);

        initSplitInstallManager();

        String[] names = moduleNames.split(";");

        // Copied into a list because deferredInstall takes a List; splitting follows the same
        // rules as in startUpdate.
        List<String> installModuleNameList = new ArrayList<>();
        for (String moduleName : names) {
            installModuleNameList.add(moduleName);
        }

        // These callbacks check unityProxyInterface for null, and a failure that is not a
        // SplitInstallException is reported as -6.
        splitInstallManager.deferredInstall(installModuleNameList).addOnCompleteListener(task -> { if (unityProxyInterface != null) unityProxyInterface.onDeferredInstallComplete(moduleNames); })
                .addOnSuccessListener(aVoid -> { if (unityProxyInterface != null) unityProxyInterface.onDeferredInstallSuccess(moduleNames); })
                .addOnFailureListener(exception -> { if (unityProxyInterface != null) unityProxyInterface.onDeferredInstallFailure(exception instanceof SplitInstallException ? ((SplitInstallException)exception).getErrorCode() : -6, moduleNames); });
    }

    /**
     * Builds a semicolon-terminated string: installed modules a and b give "a;b;", in the set's
     * iteration order, and no modules give an empty string, so callers that split on ';' must
     * ignore the trailing empty piece.
     */
    public String getInstalledModules() {
        Log.i(TAG, "getInstalledModules");

        initSplitInstallManager();

        Set<String> installedModuleNameSet = splitInstallManager.getInstalledModules();
        String result = "";
        Iterator iterator = installedModuleNameSet.iterator();

        while (iterator.hasNext()) {
            result = result + iterator.next() + ";";
        }

        return result;
    }

    /**
     * Reports each known session's id and status through onCheckSessionStateComplete, then reports
     * whether the query as a whole succeeded or failed; with no sessions, only
     * onCheckSessionStateSuccess fires.
     */
    public void checkSessionState() {
        Log.i(TAG, "checkSessionState");

        initSplitInstallManager();
        splitInstallManager.getSessionStates().addOnCompleteListener(task -> {
            Log.i(TAG, "checkForActiveDownloads OnComplete");
            // The complete listener also runs when the task failed; that has no result to read.
            if (!task.isSuccessful()) return;
            List<SplitInstallSessionState> sessionStates = task.getResult();
            for (SplitInstallSessionState state : sessionStates) {
                Log.i(TAG, " state.status()：" + state.status() + ", " + state.status());
                if (unityProxyInterface != null)
                    unityProxyInterface.onCheckSessionStateComplete(state.sessionId(), state.status());
            }
        }).addOnSuccessListener(result -> {
            Log.i(TAG, "checkSessionState addOnSuccessListener");
            if (unityProxyInterface != null)
                unityProxyInterface.onCheckSessionStateSuccess();
        }).addOnFailureListener(e -> {
            Log.i(TAG, "checkSessionState addOnFailureListener e:" + e.getMessage());
            if (unityProxyInterface != null)
                unityProxyInterface.onCheckSessionStateFailure(e instanceof SplitInstallException ? ((SplitInstallException)e).getErrorCode() : -6);
        });
    }

    /**
     * Returns the path from which the activity's class loader would load the named native library,
     * or an empty string if the loader finds none or the lookup throws. A ClassCastException from
     * a loader that is not a BaseDexClassLoader is one such throw.
     */
    public String findLibrary(String libraryName) {
        Log.i(TAG, "findLibrary, libraryName:" + libraryName);

        String path = "";
        try {
            ClassLoader classLoader = UnityPlayer.currentActivity.getClassLoader();
            path = ((BaseDexClassLoader)classLoader).findLibrary(libraryName);
            if (path == null) {
                path = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "findLibrary, path:" + path);

        return path;
    }

    /**
     * Loads each semicolon-separated library with SplitInstallHelper through a context created for
     * this app's own package. Because the try wraps the whole loop, the first failure skips the
     * remaining names, and the exception is only printed.
     */
    public void loadLibrary(String librariesName) {
        Log.i(TAG, "loadLibrary, librariesName:" + librariesName);

        try {
            Context mContext = UnityPlayer.currentActivity.createPackageContext(UnityPlayer.currentActivity.getPackageName(), 0);
            String[] libs = librariesName.split(";");
            for (String libName : libs) {
                SplitInstallHelper.loadLibrary(mContext, libName);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStateUpdate(SplitInstallSessionState state) {
        Log.i(TAG, "onStateUpdate:  sessionId : " + state.sessionId() + "\t status: " + state.status());

        if (this.unityProxyInterface != null) {
            // Every update is forwarded in full before the status is acted on, so Unity sees
            // progress and error codes for every status.
            this.unityProxyInterface.onStateUpdate(state.sessionId(), state.status(), state.totalBytesToDownload(), state.bytesDownloaded(), state.errorCode());
        }
        switch (state.status()) {
            case SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION: // 该状态时，可调用SplitInstallManager.startConfirmationDialogForResult弹出弹框确认
                /* 等待用户确认安装 */
                try {
                    // 弹出确认框
                    if (splitInstallManager != null) {
                        // The dialog result returns to the Unity activity under MY_REQUEST_CODE;
                        // this class does not read it.
                        splitInstallManager.startConfirmationDialogForResult(state, UnityPlayer.currentActivity, MY_REQUEST_CODE);
                    }
                } catch (IntentSender.SendIntentException e) {
                    // Only printed; Unity has already received this status through the forward
                    // above.
                    e.printStackTrace();
                }
                break;

            // Downloading only adds a log line, since progress already reached Unity above; other
            // statuses need no action beyond that forward.
            case SplitInstallSessionStatus.DOWNLOADING:
                /* 下载中 */
                Log.i(TAG, "onStateUpdate: 下载中: totalBytes:" + state.totalBytesToDownload() + "\t progress:" + state.bytesDownloaded());
                break;
        }
    }
}
