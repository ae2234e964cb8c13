/*
 * Acts as the launcher step that makes sure the native game libraries are unpacked before handing
 * off to SGameRealActivity. onCreate either relaunches straight away, when a game activity is
 * already alive, or runs initBiz, which checks the app version against the version stored after
 * the last good extraction. If an extraction is needed, it runs on a background HandlerThread, and
 * the extractor's callbacks are forwarded as messages to the static main-thread handler. After a
 * fixed 3000 ms delay, the activity either launches the player or shows a progress view until
 * extraction stops. State is shared across instances through static fields: mainHandler,
 * sIsInitExtractor and totalByte.
 */
package com.garlavel.allstar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ClipDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garlavel.extractor.IExtractCallback;
import com.garlavel.extractor.sevenzwrapper;
import com.garlavel.util.ClassLoaderUtil;
import com.garlavel.util.FileUtil;
import com.garlavel.util.Logger;
import com.garlavel.util.MD5CheckUtil;
import com.garlavel.util.PreferencesUtil;
import com.garlavel.util.ProcessUtil;
import com.tencent.ngame.utility.SGameUtility;

import java.io.File;

import org.json.JSONObject;

/**
 * The instance fields hold per-launch progress and UI state. The static fields outlive the
 * instance, so a recreated activity can pick up an extraction that is already running.
 */
public class SGameActivity extends Activity {
    private final String TAG = "SGameActivity";
    private static final String STYLE_KEY = "ngame.splash.style";

    public static String mFireBasedata = "";
    // 启动Unity前的延迟时间
    private final int OPERATOR_VIEW_SHOW_TIME = 3000;

    public static JSONObject mCachedAIHelpMessage;

    /**
     * Built on the first error and reused afterwards, so repeated error messages never stack
     * several dialogs.
     */
    private AlertDialog errorDialog;
    /**
     * Level runs from 0 to 10000, and handleOnProgressMessage sets it to percent * 100.
     */
    private ClipDrawable progressBar;
    private TextView progressNum;

    /**
     * Background thread and handler that run extractRes. The handler is created once per process
     * because initExtractor is guarded by sIsInitExtractor.
     */
    private HandlerThread extractThread;
    private Handler extractHandler;
    /**
     * Static so that a second activity instance in the same process does not start a parallel
     * extraction. isOpenExtractor resets it when the stored version turns out to be stale.
     */
    private static boolean sIsInitExtractor = false;
    // extract handler start msg
    private final int MSG_START_EXTRACT_RES = 1;


    //md5校验，失败重新解压，给三次机会
    private int md5RetryCount = 0;
    /**
     * Checked as ++md5RetryCount < 3, so a first and second failed check each re-run extraction,
     * and the third failed check reports an error: three extraction attempts in total.
     */
    private final int MD5_RETRY_MAX_COUNT = 3;


    /**
     * Passed as arg1 of the MD5 error message.
     */
    private final int ERROR_CODE_MD5_MATCH = 11;

    // extractor callback handler; static, so an extraction started by an earlier instance reports
    // to the current one
    private static Handler mainHandler;
    // 主线程Msg - 解压回调
    // 具体MSG分发请参考MainHandler的处理

    private final int MSG_MAIN_EXTRACT_ON_START = 1;
    /**
     * These codes belong to mainHandler's own message space, so they may overlap
     * MSG_START_EXTRACT_RES, which is only ever sent to extractHandler.
     */
    private final int MSG_MAIN_EXTRACT_ON_GET_TOTAL_SIZE = 2;
    private final int MSG_MAIN_EXTRACT_ON_PROGRESS = 3;
    private final int MSG_MAIN_EXTRACT_ON_ERROR = 4;
    private final int MSG_MAIN_EXTRACT_ON_STOP = 5;
    /**
     * Unlike the extractor codes above, these two are the delayed launch triggers posted by
     * initBiz.
     */
    private final int MSG_MAIN_START_UNITY_HAS_EXTRACT = 6;
    private final int MSG_MAIN_START_UNITY_COMMON = 7;

    /**
     * Sent only once the MD5 retries are exhausted.
     */
    private final int MSG_MAIN_EXTRACT_ON_MD5_ERROR=8;



    // 主线程Extract Callback Msg Bundle HashMap Key
    private final String BUNDLE_KEY_TOTAL_BYTE = "total_byte";
    /**
     * Bundle keys shared by the send and handle methods. Both sides must use the same constant or
     * the value reads back as 0 or null.
     */
    private final String BUNDLE_KEY_CUR_BYTE = "cur_byte";
    private final String BUNDLE_KEY_CUR_FILE = "cur_file";

    // 解压总字节
    protected static long totalByte = 0;
    // 解压当前解到的字节
    protected long curByte = 0;
    // 解压成功后记录当前版本号
    String curResVersion = "";

    /**
     * Set by handleOnStopMessage and read by the delayed launch check, to decide between launching
     * now and showing the progress view.
     */
    private boolean isExtractStop = false;
    /**
     * Gates every touch of progressBar and progressNum, which stay null until initExtractorView
     * has run.
     */
    private boolean isShowingExtractorView = false;





    //lib路径

    String soPath = "";

    /**
     * Cached lazily by getUnityLibPath, and derived from soPath.
     */
    String unityLibPath = "";

    /**
     * Cached lazily by getIl2CppLibPath, in the same way as unityLibPath.
     */
    String il2CppLibPath = "";

    private final String STAT_FIREBASE_ACTION_NAME = "FIREBASE_OPEN_ACTIVITY";

    /**
     * The intent is saved before branching so that both the relaunch path and the extraction path
     * see it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate = " + this + ",live:" + NGameApplication.isGameActivityLive);
        // 存一下最初的intent
        SGameUtility.setSavedIntent(getIntent());
        // When a game activity already exists, the version check and extraction are skipped; the
        // player is started and this activity closes at once.
        if (NGameApplication.isGameActivityLive) {
            handleStartUnityPlayer();
            finish();
        } else {
            initBiz();
        }


    }




    /**
     * initMainHandler must run before handleOpenExtractor, because extraction callbacks post to
     * mainHandler. The delayed message is queued on that same handler, and extraction proceeds in
     * parallel during the delay.
     */
    private void initBiz() {
        Logger.d(TAG, "initBiz");
        initComponents();
        initMainHandler();
        if (isOpenExtractor()) {
            handleOpenExtractor();
            // If extraction ends before the 3000 ms delay, this message launches directly.
            // Otherwise it brings up the progress view.
            mainHandler.sendEmptyMessageDelayed(MSG_MAIN_START_UNITY_HAS_EXTRACT, OPERATOR_VIEW_SHOW_TIME);
        } else {
            mainHandler.sendEmptyMessageDelayed(MSG_MAIN_START_UNITY_COMMON, OPERATOR_VIEW_SHOW_TIME);
        }
    }






    /**
     * In the not-yet-stopped case, handleOnStopMessage does the launch later, because
     * isShowingExtractorView is then true.
     */
    private void handleStartUnityPlayerHasExtract() {
        Logger.d(TAG, "handleStartUnityPlayerHasExtract extract stop = " + isExtractStop);
        if (isExtractStop) {
            handleStartUnityPlayer();
        } else {
            initExtractorView();
        }
    }

    /**
     * The native-path injection is requested only when both libunity.so and libil2cpp.so are
     * present in the versioned output directory.
     */
    private void handleStartUnityPlayer() {
        boolean exists = checkSOExists();
        Logger.d(TAG, "handleStartUnityPlayer so exists = " + exists);
        if (exists) {
            startUnityPlayerActivity(true);
        } else {
            startUnityPlayerActivity(false);
        }
    }

    /**
     * A later instance that finds the flag set creates no thread of its own. The running
     * extraction still reports to it, since mainHandler has just been replaced by this instance's
     * handler.
     */
    private void handleOpenExtractor() {
        if (!sIsInitExtractor) {
            Logger.i(TAG, "extractor init");
            initExtractor();
            sIsInitExtractor = true;
            if (extractHandler != null) {
                extractHandler.sendEmptyMessage(MSG_START_EXTRACT_RES);
            }
        } else {
            Logger.i(TAG, "extractor already init");
        }
    }


    /**
     * Called before anything else in initBiz, ahead of any extraction work.
     */
    private void initComponents() {
        Logger.d(TAG, "initComponents");
        CrashSDKLauncher.init(getApplicationContext());
    }

    /**
     * Until this runs, progress and stop messages only log. After it, they drive the bar and the
     * percentage text.
     */
    private void initExtractorView() {
        Logger.d(TAG, "init extractor view");
        setContentView(R.layout.activity_extractor);
        // 解压进度条
        ImageView mImageView = (ImageView) findViewById(R.id.extractor_progress_bar);
        // The layout's image must hold a ClipDrawable, or this cast throws ClassCastException.
        progressBar = (ClipDrawable) mImageView.getDrawable();

        progressNum = (TextView) findViewById(R.id.extractor_progress_number);
        isShowingExtractorView = true;
    }

    /**
     * 每次启动，检查下当前版本号，和本地的版本号，
     * 如果当前版本号，和本地版本号不一样， 检查是否有7z的文件，
     * 有就开始解压
     * 没有就进行原来的流程
     *
     */
    private boolean isOpenExtractor() {
        // 只判断是否存在小尾巴压缩包（没有需要解压的res文件）- 走老流程
        boolean is7zLibExists = FileUtil.isExists(getResourcesInputPath());
        //获取当前版本

        String curResVersion = getCurResVersion();
        // The stored version is written only in handleOnStopMessage, after both libraries were
        // found. An empty value therefore means no extraction has ever completed.
        String localResVersion = PreferencesUtil.getResVersion(this);
        Logger.d(TAG, "isOpenExtractor is7zLibExists = " + is7zLibExists + ", curResVersion = " + curResVersion + ", localResVersion = " + localResVersion);
        // localResVersion有值
        if (!TextUtils.isEmpty(localResVersion)) {
            // 清除之前的残留文件夹
            FileUtil.deleteRedundancy(getResourcesPath(), curResVersion);
            // 需要check so的完整性
            boolean soExists = checkSOExists();
            // 用户本地有之前的res(版本号一样且不为空)有so(完整性)- 走新流程
            if (TextUtils.equals(curResVersion, localResVersion) && soExists) {
                // Matching version with libraries present means nothing to extract, so initBiz
                // takes the common launch path.
                return false;
            }
            // The version is stale or the libraries are incomplete. The cache is cleared and the
            // static flag reset, so this run starts a fresh extraction.
            PreferencesUtil.clearAllCache(this);
            sIsInitExtractor = false;
        }
        // On first run, or after a mismatch, extraction happens only if the archive exists.
        // Without it, the old launch flow is used.
        return is7zLibExists;
    }
    /**
     * Returns the package version code as a string, cached in the field; for example, version code
     * 123 gives "123". If the package lookup fails, the field stays empty and the lookup is
     * retried on the next call.
     */
    public String getCurResVersion() {
        if (TextUtils.isEmpty(curResVersion)) {
            PackageManager pm = getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
                // api28以上获取方式
                if (Build.VERSION.SDK_INT >= 28) {
                    // getLongVersionCode also carries the major version in its upper 32 bits, so
                    // its string can differ from versionCode's.
                    curResVersion = String.valueOf(packageInfo.getLongVersionCode());
                } else {
                    curResVersion = String.valueOf(packageInfo.versionCode);
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return curResVersion;
    }

    /**
     * Bound to the main looper, so every handle method below runs on the UI thread. Assigning the
     * static field re-points all pending and future extractor callbacks at this instance.
     */
    private void initMainHandler() {
        // feat 主线程的looper 去监听extract 回调
        mainHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Unknown codes fall through silently.
                switch (msg.what) {
                    case MSG_MAIN_EXTRACT_ON_START:
                        handleOnStartMessage();
                        break;
                    case MSG_MAIN_EXTRACT_ON_GET_TOTAL_SIZE:
                        long totalSize = msg.getData().getLong(BUNDLE_KEY_TOTAL_BYTE);
                        handleOnGetTotalSizeMessage(totalSize);
                        break;
                    case MSG_MAIN_EXTRACT_ON_PROGRESS:
                        Bundle data = msg.getData();
                        String curFile = data.getString(BUNDLE_KEY_CUR_FILE);
                        long curByte = data.getLong(BUNDLE_KEY_CUR_BYTE);
                        handleOnProgressMessage(curFile, curByte);
                        break;
                    case MSG_MAIN_EXTRACT_ON_ERROR:
                        handleOnErrorMessage(msg.arg1, (String) msg.obj);
                        break;

                    case MSG_MAIN_EXTRACT_ON_MD5_ERROR:
                        handleOnMD5CheckErrorMessage(msg.arg1, (String) msg.obj);
                        break;

                    case MSG_MAIN_EXTRACT_ON_STOP:
                        handleOnStopMessage();
                        break;
                    case MSG_MAIN_START_UNITY_HAS_EXTRACT:
                        handleStartUnityPlayerHasExtract();
                        break;
                    case MSG_MAIN_START_UNITY_COMMON:
                        handleStartUnityPlayer();
                        break;
                }
            }
        };
    }

    /**
     * Each send method runs on whatever thread the extractor callback uses, and only posts a
     * message. UI state is touched solely in the matching handle method.
     */
    private void sendOnStartMessage() {
        Message msg = new Message();
        msg.what = MSG_MAIN_EXTRACT_ON_START;
        mainHandler.sendMessage(msg);
    }

    private void handleOnStartMessage() {
        isExtractStop = false;
        Logger.d(TAG, "Extract Res OnStart");
    }

    private void sendOnGetTotalSizeMessage(long totalSize) {
        Message msg = new Message();
        msg.what = MSG_MAIN_EXTRACT_ON_GET_TOTAL_SIZE;
        Bundle data = new Bundle();
        data.putLong(BUNDLE_KEY_TOTAL_BYTE, totalSize);
        msg.setData(data);
        mainHandler.sendMessage(msg);
    }

    /**
     * Stored statically, so a later instance computing percentages still has the total that an
     * earlier extraction reported.
     */
    private void handleOnGetTotalSizeMessage(long TotalSize) {
        totalByte = TotalSize;
        Logger.d(TAG, "Extract Res OnGetTotalSize = " + totalByte);
    }

    private void sendOnProgressMessage(String curFileName, long curByte) {
        Message msg = new Message();
        msg.what = MSG_MAIN_EXTRACT_ON_PROGRESS;
        Bundle data = new Bundle();
        data.putString(BUNDLE_KEY_CUR_FILE, curFileName);
        data.putLong(BUNDLE_KEY_CUR_BYTE, curByte);
        msg.setData(data);
        mainHandler.sendMessage(msg);
    }

    /**
     * Worked example: curByte 50,000,000 of totalByte 200,000,000 gives 25, so the bar level
     * becomes 2500 and the text "25%". Zero or negative byte counts are ignored.
     */
    private void handleOnProgressMessage(String curFile, long curByte) {
        if (curByte > 0) {
            this.curByte = curByte;
            // Computed in float and then truncated, so 99.9 percent shows as 99 until the stop
            // handler forces 100.
            int percent = (int) ((this.curByte * 1.0f / this.totalByte) * 100);
            Logger.d(TAG, "Extract Res OnProgress fileName = " + curFile + ", curByte = " + this.curByte + ", totalByte = " + this.totalByte + ", percent = " + percent);
            if (isShowingExtractorView) {
                progressBar.setLevel(percent * 100);
                progressNum.setText(percent + "%");
            }
        }
    }

    private void sendOnErrorMessage(int errorCode, String errorMsg) {
        Message msg = new Message();
        msg.what = MSG_MAIN_EXTRACT_ON_ERROR;
        msg.arg1 = errorCode;
        msg.obj = errorMsg;
        mainHandler.sendMessage(msg);

    }

    /**
     * Any extractor error ends in the non-cancelable dialog, whose only button kills the process.
     */
    private void handleOnErrorMessage(int errorCode, String errorMsg) {
        // 只要解压发生一次error，就要杀进程
        ShowErrorDialog();
        Logger.d(TAG, "Extract Res OnError errorCode= " + errorCode + ", errorMsg = " + errorMsg);
    }

    /**
     * Reached only after three failed MD5 checks. It ends in the same dialog as any other
     * extraction error.
     */
    private void handleOnMD5CheckErrorMessage(int errorCode, String errorMsg) {
        Logger.d(TAG, "Extract Res OnError errorCode= " + errorCode + ", errorMsg = " + errorMsg);

        // md5 校验重试次数用完后就杀进程
        ShowErrorDialog();
    }

    /**
     * Called from the extractor's onStop, before anything reaches the main thread. The MD5 check
     * decides whether to retry, report failure or report a normal stop.
     */
    private void sendOnStopMessage() {


        // Checks the extracted files, presumably against stored digests. The result names the
        // first file that failed and both digests for the log.
        MD5CheckUtil.MD5CheckResultInfo checkResultInfo = MD5CheckUtil.CheckAllExtractorFilesCorrect(this);

        if (!checkResultInfo.result) {
            // A retry is queued on extractHandler's looper. It therefore starts only after the
            // current extractRes call returns, so two extractions never overlap.
            if(++md5RetryCount < MD5_RETRY_MAX_COUNT) {
                if (extractHandler != null) {
                    extractHandler.sendEmptyMessage(MSG_START_EXTRACT_RES);
                }
            } else {
                //超出最大校验次数了
                Message msg = new Message();
                msg.what = MSG_MAIN_EXTRACT_ON_MD5_ERROR;
                msg.arg1 = ERROR_CODE_MD5_MATCH;
                // The message text is only logged by handleOnMD5CheckErrorMessage; the user sees
                // the generic dialog strings.
                msg.obj = String.format("%s md5 match error, fileMd5:%s errorMD5: %s", checkResultInfo.fileName, checkResultInfo.fileMD5, checkResultInfo.errorMD5);
                mainHandler.sendMessage(msg);
            }
        } else {
            Message msg = new Message();
            msg.what = MSG_MAIN_EXTRACT_ON_STOP;
            mainHandler.sendMessage(msg);
        }
    }

    /**
     * When the progress view is hidden, this only records state. The pending delayed message then
     * sees isExtractStop and launches.
     */
    private void handleOnStopMessage() {
        Logger.d(TAG, "Extract Res OnStop");
        isExtractStop = true;
        // 检查so是否存在
        boolean exists = checkSOExists();
        if (exists) {
            // Storing the version here is what lets the next start skip extraction in
            // isOpenExtractor.
            PreferencesUtil.writeCache(this, getCurResVersion());
            if (isShowingExtractorView) {
                Logger.d(TAG, "Extract Res OnStop, extractor view isShowing");
                // 思考是否要curNum接着totalNum进行显示
                progressBar.setLevel(10000);
                progressNum.setText(100 + "%");
                startUnityPlayerActivity(true);
            } else {
                Logger.d(TAG, "Extract Res OnStop, extractor view is hide");
            }

        } else {
            Logger.d(TAG, "Extract Res OnStop, so not Exists");
            if (isShowingExtractorView) {
                // Without the libraries, the player is still started, but without the path
                // injection. When the view is hidden, handleStartUnityPlayer re-checks the
                // libraries on the delayed launch.
                startUnityPlayerActivity(false);
            }
        }
    }

    /** 把so目录加入ClassLoader的native库路径 **/
    private boolean hookSoPath() {
        // Catches Throwable, so any failure while changing the class loader yields false instead
        // of crashing the launch.
        try {
            File soLib = new File(getSoPath());
            ClassLoaderUtil.installNativeLibraryPath(getClassLoader(), soLib);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    // 以下是7zip解压相关方法
    private void initExtractor() {
        // Extraction and the MD5 check run on this looper, keeping the main thread free to draw
        // progress.
        extractThread = new HandlerThread("res-extractor-thread");
        extractThread.start();
        extractHandler = new Handler(extractThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_START_EXTRACT_RES) {
                    extractRes();

                }
            }
        };
    }

    /**
     * Synchronous: Init registers the callbacks, extractFile runs to completion and fires them,
     * then UnInit releases the wrapper. The callbacks only forward to the send methods.
     */
    private void extractRes() {
        sevenzwrapper.Init(getAssets(), new IExtractCallback() {
            @Override
            public void onStart() {
                sendOnStartMessage();
            }

            @Override
            public void onGetTotalSize(long l) {
                sendOnGetTotalSizeMessage(l);
            }

            @Override
            public void onProgress(String file, long value) {
                sendOnProgressMessage(file, value);
            }

            @Override
            public void onError(int i, String s) {
                sendOnErrorMessage(i, s);
            }

            @Override
            public void onStop() {
                sendOnStopMessage();
            }
        });
        String inputPath = getResourcesInputPath();
        String outPath = getResourcesOutputPath();
        Logger.d(TAG, "start extract Lib Res inputPath = " + inputPath + ", outPath = " + outPath);
        // Reads the archive from the native library directory and writes into the versioned output
        // directory.
        sevenzwrapper.extractFile(inputPath, outPath, null);
        sevenzwrapper.UnInit();
    }

    private String getResourcesInputPath() {
        // The archive is looked up under the name libResources.so in the app's native library
        // directory.
        return getApplicationInfo().nativeLibraryDir + File.separator + "libResources.so";
    }

    private String getResourcesOutputPath() {
        // Each app version gets its own subdirectory, for example .../Resources/123, so an older
        // version's output never mixes with the current one.
        return FileUtil.getInternalFilesDir(this, "Resources").getAbsolutePath()+ File.separator + getCurResVersion();
    }

    /**
     * Parent of every versioned directory. isOpenExtractor passes it to deleteRedundancy together
     * with the current version.
     */
    private String getResourcesPath() {
        return FileUtil.getInternalFilesDir(this, "Resources").getAbsolutePath();
    }

    /**
     * Both libraries must exist; either one alone counts as an incomplete extraction.
     */
    private boolean checkSOExists() {
        boolean unityExists = FileUtil.isExists(getUnityLibPath());
        boolean il2CppExists = FileUtil.isExists(getIl2CppLibPath());
        Logger.d(TAG, "checkSOExists lib unity = " + getUnityLibPath() + ", exists = " + unityExists
                + ", lib il2cpp = " + getIl2CppLibPath() + ", exists = " + il2CppExists);
        if (unityExists && il2CppExists) {
            return true;
        }
        return false;
    }

    private String getUnityLibPath() {
        if (TextUtils.isEmpty(unityLibPath)) {
            unityLibPath = getSoPath() + File.separator + "libunity.so";
        }
        return unityLibPath;
    }

    private String getIl2CppLibPath() {
        if (TextUtils.isEmpty(il2CppLibPath)) {
            il2CppLibPath = getSoPath() + File.separator + "libil2cpp.so";
        }
        return il2CppLibPath;
    }

    /**
     * Picks the ABI subfolder once per instance. Both library paths and the SO_PATH extra derive
     * from it.
     */
    private String getSoPath() {
        if (TextUtils.isEmpty(soPath)) {
            // 64位处理器
            if (ProcessUtil.is64Bit(this)) {
                soPath = getResourcesOutputPath() + File.separator + "arm64-v8a";
            } else {
                // 32位处理器
                soPath = getResourcesOutputPath() + File.separator + "armeabi-v7a";
            }
        }
        return soPath;
    }


    /**
     * Deep-link data from the launch intent is forwarded as ACTION_VIEW. When isHookSoPath is
     * true, the versioned library folder is added to the class loader and also passed on as the
     * SO_PATH extra.
     */
    public void startUnityPlayerActivity(boolean isHookSoPath) {
        Intent activityIntent =  new Intent(getApplicationContext(), SGameRealActivity.class);
        if (getIntent() != null && getIntent().getDataString() != null) {
            activityIntent.setData(Uri.parse(getIntent().getDataString()));
            activityIntent.setAction(Intent.ACTION_VIEW);
        }
        if (isHookSoPath) {
            hookSoPath();
            activityIntent.putExtra("SO_PATH", getSoPath());
        }
        Logger.d(TAG, "startUnityPlayerActivity");
        // finish is called before startActivity, so this launcher leaves the back stack.
        finish();
        startActivity(activityIntent);
    }

    /**
     * Only one dialog per instance. If it exists but was hidden, it is shown again instead of
     * being rebuilt.
     */
    public void ShowErrorDialog() {
        // ExtractError 的时候处理弹窗逻辑
        if (errorDialog == null) {
            Logger.d(TAG, "ShowErrorDialog");
            errorDialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(getString(R.string.extractor_error_dialog_title))
                    .setMessage(getString(R.string.extractor_error_dialog_message))
                    .setPositiveButton(getString(R.string.extractor_error_dialog_positive_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            killProcess();
                        }
                    }).show();
        } else {
            if (!errorDialog.isShowing()) {
                Logger.d(TAG, "ShowErrorDialog not null，bug not Showing");
                errorDialog.show();
            }
        }
    }

    /**
     * Dismisses the dialog first, then finishes the activity and kills the process, followed by
     * System.exit as a second route out.
     */
    private void killProcess() {
        Logger.d(TAG, "killProcess");
        if (errorDialog != null && errorDialog.isShowing()) {
            Logger.d(TAG, "killProcess dismiss errorDialog");
            errorDialog.dismiss();
        }
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Keeps the saved intent current when the activity is reused, matching what onCreate stores.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SGameUtility.setSavedIntent(intent);
    }

    /**
     * Reapplied on every resume, because the immersive flags do not persist across pauses.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(TAG, "onResume = " + this);
        hideSystemUI(getWindow().getDecorView());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.i(TAG, "onStart = " + this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.i(TAG, "onRestart = " + this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.i(TAG, "onPause = " + this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.i(TAG, "onStop = " + this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.i(TAG, "onDestroy = " + this);
    }


    /**
     * Reapplied whenever focus returns, so the system bars hide again after dialogs or
     * notifications.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Logger.i(TAG, "onWindowFocusChanged try hide system ui");
            hideSystemUI(getWindow().getDecorView());
        }
    }

    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The immersive-sticky flag needs API 19, so older versions leave the UI unchanged.
     */
    public static void hideSystemUI(View view) {
        if (view == null) {
            return;
        }
        if (getSystemVersion() >= 19) {
            Logger.i("SGameActivity", "hideSystemUI start hide system ui");
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
    }

    /**
     * Looks the key up in the manifest meta-data and returns its string. It returns an empty
     * string when the package lookup fails or the key has no string value.
     */
    private String getStringResourceByName(String aString) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            Logger.d("SGameActivity", e.getLocalizedMessage());
        }
        if (appInfo == null) {
            return "";
        }
        String value = appInfo.metaData.getString(aString);
        if (value != null) {
            return value;
        }


        return "";
    }

}
