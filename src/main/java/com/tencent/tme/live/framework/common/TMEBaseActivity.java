/*
 * Base activity for the live SDK screens. It applies the game-chosen locale and a fixed font
 * scale, makes the window fullscreen and keeps the screen on, and forwards each lifecycle callback
 * to a lazily built ComponentManager through AppUtils.dispatchLifecycle. A shared ActivityStack of
 * weak references counts the SDK activities that are alive. The onCreate that finds the stack
 * empty starts the process-wide services: image loaders, component initializer, HTTP manager,
 * broadcast receivers and the socket connection. The onDestroy that leaves the stack empty
 * notifies the host and tears those services down. Subclasses supply their layout through
 * getLayoutId, which is applied at the end of onCreate.
 */
package com.tencent.tme.live.framework.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.tme.live.app.ActivityStack;
import com.tencent.tme.live.app.EmptyNotifyListener;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.app.MinaConnectListener;
import com.tencent.tme.live.app.NotifyListener;
import com.tencent.tme.live.app.ReceiverRegistry;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.tencent.tme.live.chat2.ImageLoaderUtil;
import com.tencent.tme.live.chat2.LocaleMap;
import com.tencent.tme.live.chat2.ExecutorHolder;
import com.tencent.tme.live.util3.CommonUtils;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.tme.live.common.ImageLoaderManager;
import com.tencent.tme.live.component.ComponentInitializer;
import com.tencent.tme.live.device.DeviceInfo2;
import com.tencent.tme.live.render2.ErrorReporter;
import com.tencent.tme.live.event.EventBus;
import com.tencent.tme.live.event.EventCallback;
import com.tencent.tme.live.hash.Md5Hasher;
import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.hello.MinaListener;
import com.tencent.tme.live.hello.MinaManager;
import com.tencent.tme.live.http.HttpManager;
import com.tencent.tme.live.imageloader.ImageLoader;
import com.tencent.tme.live.imageloader.ImageLoaderConfig;
import com.tencent.tme.live.imageloader.ImageLoaderOptions;
import com.tencent.tme.live.component.ComponentManager;
import com.tencent.tme.live.component.ManagerHolder;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.packet.MessageListener;
import com.tencent.tme.live.report.AovReporter;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.tme.live.util2.AppUtils;
import com.tencent.tme.live.util2.NetworkUtil;
import com.tencent.tme.net.encrypt.MinaNetworkEngine;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * activity基类。主要实现部分Activity的生命周期的分发
 */
public abstract class TMEBaseActivity extends Activity implements ManagerHolder {

    /**
     * Public and non-final, so subclasses can replace it; only the two "base onDestroyed" log
     * lines use it.
     */
    public String logTag = "TMEBaseActivity";
    /**
     * Built on first use by getManager, which every lifecycle dispatch goes through; it is not set
     * anywhere else here.
     */
    public ComponentManager reporter;
    /**
     * Subscribed in onCreate and unsubscribed at the very end of onDestroy, so the same final
     * instance must be passed both times for the unsubscribe to match.
     */
    public final EventCallback<Object> exitListener = new EventCallback<Object>() {
        @Override
        public void onEvent(String event, Object message) {
            // Only the exact "liveSdkExit" event finishes the activity; any other event name
            // delivered here is ignored.
            if (event.equals("liveSdkExit")) {
                TMEBaseActivity.this.finish();
            }
        }
    };

    /**
     * Runs before onCreate, so the activity's resources already carry the chosen locale when the
     * layout inflates. When GlobalState.gameBean is null, the incoming context is passed through
     * untouched. A language code missing from LocaleMap falls back to Locale.ENGLISH; for example,
     * code 99 with no map entry gives English.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        Context context = newBase;
        if(GlobalState.gameBean != null){
            int language = GlobalState.gameBean.language;
            Configuration configuration;
            Resources resources = context.getResources();
            configuration = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            HashMap<Integer, Locale> locales = LocaleMap.localeMap;
            Locale locale;
            if (locales.containsKey(language)) {
                locale = locales.get(language);
            } else {
                locale = Locale.ENGLISH;
            }
            // On API 24 and up, both setLocale and a one-entry LocaleList are set so the list does
            // not keep the system's own order. API 17 to 23 only needs setLocale. Below 17 there
            // is no createConfigurationContext, so only the public locale field is written.
            if (DeviceInfo2.sdkInt >= 24) {
                configuration.setLocale(locale);
                configuration.setLocales(new LocaleList(locale));
                context = context.createConfigurationContext(configuration);
            } else if (DeviceInfo2.sdkInt >= 17) {
                configuration.setLocale(locale);
                context = context.createConfigurationContext(configuration);
            } else {
                configuration.locale = locale;
            }
            // Runs in every branch. Below API 17 it is the only step that applies the locale,
            // because no new context is created there.
            resources.updateConfiguration(configuration, dm);
        }

        super.attachBaseContext(context);
    }

    /**
     * Order matters. The orientation fix must come before super.onCreate, the shared services
     * start before this activity is pushed onto the stack, and setContentView comes last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //fix屏幕旋转bug
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentActivity(this)) {
            // Only on API 26 and only for a translucent activity. Android 8.0 rejects a fixed
            // orientation for such activities, so the private mActivityInfo field is reached by
            // reflection and its orientation reset to unspecified before super.onCreate reads it.
            // A failure is logged and the activity carries on with its declared orientation.
            boolean isSuccess;
            try {
                Field field = Activity.class.getDeclaredField("mActivityInfo");
                field.setAccessible(true);
                ActivityInfo activityInfo = (ActivityInfo) field.get(this);
                activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                field.setAccessible(false);
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            }
            Log2.info("onCreate fixOrientation when Oreo, result = " + isSuccess);
        }
        super.onCreate(savedInstanceState);
        // API 28 and up: NEVER keeps the window content out of the display cutout area.
        if (DeviceInfo2.sdkInt >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            this.getWindow().setAttributes(lp);
        }
        // Both flags apply to every subclass; a subclass has to clear them itself if it needs
        // otherwise.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //注册事件总线
        CommonUtils.subscribe("liveSdkExit", exitListener);
        String name = getClass().getName();
        Stack<WeakReference<Activity>> activityStack = ActivityStack.activityStack;
        Log2.infoTagged("LifecycleTaskManager",
                "onCreate is called:" + name + "\uff0cmActivityTaskSize\uff1a" + activityStack.size());
        // Size zero means no other SDK activity is registered, because this activity is only
        // pushed after this block. Only the first activity starts the shared services.
        if (activityStack.size() == 0) {
            //不要使用this
            Context applicationContext = getApplicationContext();
            if (ActivityStack.listener == null) {
                ActivityStack.listener = new EmptyNotifyListener();
            }
            // After the default assignment above this is non-null unless another thread clears it.
            // The cast below needs the listener to be an EmptyNotifyListener, or it throws
            // ClassCastException.
            NotifyListener listener = ActivityStack.listener;
            if (listener != null) {
                EmptyNotifyListener emptyListener = (EmptyNotifyListener) listener;
                //初始化所有组件
                ImageLoaderUtil.getInstance();
                // Any exception while building or applying this first image loader config is only
                // logged, and startup goes on to the other services.
                try {
                    ImageLoaderOptions.Builder optionsBuilder = new ImageLoaderOptions.Builder();
                    optionsBuilder.cacheInMemory = true;
                    optionsBuilder.cacheOnDisk = true;
                    ImageLoaderOptions options = new ImageLoaderOptions(optionsBuilder);
                    // With regionid 5, for example, this gives "tmeLivesdk/aov_5/image" under the
                    // app cache directory, so each region keeps its own image cache.
                    String path = String.format("tmeLivesdk/%s/image",
                            String.format("%s_%s", "aov", GlobalState.getGameBean().regionid));
                    File cacheDir = new File(applicationContext.getCacheDir(), path);
                    ImageLoaderConfig.Builder builder = new ImageLoaderConfig.Builder(applicationContext);
                    // These checks only log at the given level. The thread, priority and order
                    // assignments after them happen either way.
                    if (builder.taskExecutor != null || builder.taskExecutorForCachedImages != null) {
                        ErrorReporter.println(5, null,
                                "threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.",
                                new Object[0]);
                    }
                    // Three loader threads at thread priority 3.
                    builder.threadPoolSize = 3;
                    if (builder.taskExecutor != null || builder.taskExecutorForCachedImages != null) {
                        ErrorReporter.println(5, null,
                                "threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.",
                                new Object[0]);
                    }
                    builder.threadPriority = 3;
                    // Keeps a single decoded size per image in memory, not one per target view
                    // size.
                    builder.denyCacheImageMultipleSizesInMemory = true;
                    // Sizes in bytes: 2097152 is 2 MiB for the LRU memory cache, 4194304 is 4 MiB
                    // and 52428800 is 50 MiB for the disk cache.
                    ImageLoaderConfig.Builder sizedBuilder = builder.memoryCache(new LruMemoryCache(2097152))
                            .memoryCacheSize(4194304).diskCacheSize(52428800);
                    // The same hasher names disk files through the builder and, as a method
                    // reference, inside the LruDiskCache built below, so both name files alike.
                    Md5Hasher fileNameGenerator = new Md5Hasher();
                    if (sizedBuilder.diskCache != null) {
                        ErrorReporter.println(5, null,
                                "diskCache() and diskCacheFileNameGenerator() calls overlap each other", new Object[0]);
                    }
                    sizedBuilder.diskCacheFileNameGenerator = fileNameGenerator;
                    // LIFO loads the most recently requested images first, which suits lists that
                    // scroll quickly.
                    QueueProcessingType taskOrder = QueueProcessingType.LIFO;
                    if (sizedBuilder.taskExecutor != null || sizedBuilder.taskExecutorForCachedImages != null) {
                        ErrorReporter.println(5, null,
                                "threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.",
                                new Object[0]);
                    }
                    sizedBuilder.tasksProcessingType = taskOrder;
                    ImageLoaderConfig.Builder countedBuilder = sizedBuilder.diskCacheFileCount(100);
                    // Explicit disk cache in cacheDir with no reserve directory, capped at 50 MiB
                    // and 100 files, the same limits set on the builder above.
                    LruDiskCache diskCache = new LruDiskCache(cacheDir, null, fileNameGenerator::hash, 52428800, 100);
                    if (countedBuilder.diskCacheSize > 0L || countedBuilder.diskCacheFileCount > 0) {
                        ErrorReporter.println(5, null,
                                "diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other",
                                new Object[0]);
                    }
                    if (countedBuilder.diskCacheFileNameGenerator != null) {
                        ErrorReporter.println(5, null,
                                "diskCache() and diskCacheFileNameGenerator() calls overlap each other", new Object[0]);
                    }
                    countedBuilder.diskCache = diskCache;
                    countedBuilder.defaultDisplayImageOptions = options;
                    // Timeouts in milliseconds: 5000 to connect and 30000 to read.
                    countedBuilder.downloader = new BaseImageDownloader(applicationContext, 5000, 30000);
                    ImageLoaderConfig config = builder.build();
                    // The global loader is initialized only once. A loader set up elsewhere keeps
                    // its own config, and this one is dropped.
                    if (ImageLoader.getInstance().isInited()) {
                        Log2.verboseTagged("ImageLoaderUitl", "ImageLoader has inited");
                    } else {
                        Log2.verboseTagged("ImageLoaderUitl", "ImageLoader is initing");
                        ImageLoader.getInstance().init(config);
                    }
                } catch (Exception e) {
                    Log2.errorTagged("ImageLoaderUitl", "ImageLoader init failed : " + e.getMessage(), null);
                }
                ComponentInitializer componentInitializer = ComponentInitializer.getInstance();
                // Must be set before the configs below, since componentContext reads it back from
                // the initializer.
                componentInitializer.context = applicationContext;
                // The 16 MiB (16777216) frequency-limited config goes to ImageLoaderManager. The 4
                // MiB config below, whose display options cache on disk only, goes to the
                // component initializer. Both allow 50 MiB and 100 files on disk.
                ImageLoaderConfig largeConfig = new ImageLoaderConfig.Builder(applicationContext)
                        .memoryCache(new UsingFreqLimitedMemoryCache(16777216)).memoryCacheSize(16777216)
                        .diskCacheSize(52428800).diskCacheFileCount(100).build();
                Context componentContext = componentInitializer.context;
                ImageLoaderOptions.Builder diskOptionsBuilder = new ImageLoaderOptions.Builder();
                diskOptionsBuilder.cacheInMemory = false;
                diskOptionsBuilder.cacheOnDisk = true;
                ImageLoaderOptions diskOptions = new ImageLoaderOptions(diskOptionsBuilder);
                ImageLoaderConfig.Builder componentBuilder = new ImageLoaderConfig.Builder(componentContext)
                        .memoryCache(new UsingFreqLimitedMemoryCache(4194304)).memoryCacheSize(4194304)
                        .diskCacheSize(52428800).diskCacheFileCount(100);
                componentBuilder.downloader = new BaseImageDownloader(componentContext);
                componentBuilder.defaultDisplayImageOptions = diskOptions;
                ImageLoaderConfig componentConfig = componentBuilder.build();
                ImageLoaderManager.getInstance().init(largeConfig);
                componentInitializer.init(componentConfig);
                HttpManager httpManager;
                // Lazy singleton under the class lock, so concurrent callers share one
                // HttpManager; start is called once per first-activity startup.
                synchronized (HttpManager.class) {
                    if (HttpManager.instance == null) {
                        HttpManager.instance = new HttpManager();
                    }
                    httpManager = HttpManager.instance;
                }
                httpManager.start();
                ReceiverRegistry receiverRegistry;
                synchronized (ReceiverRegistry.class) {
                    if (ReceiverRegistry.instance == null) {
                        ReceiverRegistry.instance = new ReceiverRegistry();
                    }
                    receiverRegistry = ReceiverRegistry.instance;
                }
                // Listens for connectivity changes and screen-off. It is skipped when no app
                // context is set, and onDestroy unregisters the same receiver under the same null
                // check.
                if (GlobalState.getAppContext() != null) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                    filter.addAction("android.intent.action.SCREEN_OFF");
                    GlobalState.getAppContext().registerReceiver(receiverRegistry.receiver, filter);
                }
                //开始连接socket
                String configInfo = "clientType=" + AppConfig.clientType + ",isDebug=" + AppConfig.debugEnabled
                        + ",pluginVersion=" + AppConfig.clientVersion + ",domainConn=" + AppConfig.domainConn
                        + ",domainHttp=" + AppConfig.domainHttp + ",domainReport=" + AppConfig.domainReport
                        + ",httpSeq=" + AppConfig.sequence + ",tmeGameId=" + AppConfig.pathPrefix
                        + ",appid=" + AppConfig.appId + ",openid=" + AppConfig.openId + ",channel="
                        + AppConfig.channel + ",partition=" + AppConfig.partition + ",platid="
                        + AppConfig.platId + ",area=" + AppConfig.area + ",regionid="
                        + AppConfig.regionId + ",gameid=" + AppConfig.gameId + ",lang="
                        + AppConfig.lang + ",loginkit=" + AppConfig.loginKit + ",msdkUrlParam="
                        + AppConfig.msdkUrlParam + ",nickName=" + AppConfig.nickName;
                // Logs the whole socket configuration once per startup, before connecting.
                Log2.info("initMinaConnect:" + configInfo);
                MinaManager minaManager = MinaManager.getInstance();
                MinaConnectListener connectListener = new MinaConnectListener(emptyListener);
                Log2.infoTagged("MinaManager", "MinaManager init : " + minaManager.inited);
                // inited is set before any setup step, so this block runs at most once while the
                // flag stays true.
                if (!minaManager.inited) {
                    minaManager.inited = true;
                    synchronized (MinaNetworkEngine.class) {
                        // loadLibrary throws UnsatisfiedLinkError, which is an Error, so Throwable
                        // is caught; a load failure is only printed and the connection setup goes
                        // on.
                        try {
                            System.loadLibrary("encrypt");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    Looper mainLooper = Looper.getMainLooper();
                    // Runs callbacks posted through this handler on the main thread.
                    minaManager.handler = new Handler(mainLooper);
                    // Concurrent containers for callbacks and message listeners, which may be used
                    // from more than one thread.
                    minaManager.callbackMap = new ConcurrentHashMap<>();
                    minaManager.messageListeners = Collections.synchronizedList(new ArrayList<>());
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                    // Start time and current network type are recorded before the connectivity
                    // receiver is registered, so the receiver can compare against them.
                    minaManager.initTime = System.currentTimeMillis();
                    minaManager.networkType = NetworkUtil.getNetworkType(AppConfig.context);
                    try {
                        Context appContext = AppConfig.context;
                        // A null context skips registration, and a registration exception is
                        // logged without stopping the setup.
                        if (appContext != null) {
                            appContext.registerReceiver(minaManager.networkReceiver, filter);
                        }
                    } catch (Exception e) {
                        Log2.errorTagged("MinaManager", "registerReceiver error : " + e.getMessage(), null);
                    }
                    // Removing first and then adding keeps minaListener in the list exactly once,
                    // even if it was already registered.
                    MinaListener minaListener = minaManager.minaListener;
                    List<MessageListener> messageListeners = MinaManager.getInstance().messageListeners;
                    if (messageListeners != null) {
                        messageListeners.remove(minaListener);
                    }
                    MinaManager manager = MinaManager.getInstance();
                    if (manager.messageListeners == null) {
                        manager.messageListeners = new ArrayList<>();
                    }
                    manager.messageListeners.add(minaListener);
                    // The callback is wired before connect, so the first connection result reaches
                    // connectListener.
                    minaListener.callback = connectListener;
                    minaManager.connect();
                }
            }
        }
        //添加activity到activity栈
        WeakReference<Activity> reference = new WeakReference<>(this);
        Stack<WeakReference<Activity>> stack = ActivityStack.activityStack;
        stack.push(reference);
        Log2.debugTagged("LifecycleTaskManager",
                "addActivity StackSize:" + stack.size() + ",addActivityHashCode:" + hashCode());
        // The subclass layout is inflated last, after the window flags and services are in place.
        setContentView(getLayoutId());
    }

    /**
     * 获取layoutId
     *
     * @return 返回LayoutId
     */
    public abstract int getLayoutId();

    /**
     * 固定字体缩放比例为1.0
     */
    @Override
    public Resources getResources() {
        // Whenever the configured font scale differs from 1.0 it is overwritten and re-applied on
        // each call; a system setting of 1.3, for example, becomes 1.0, so sp-sized text ignores
        // the user's font size.
        Resources resources = super.getResources();
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            android.content.res.Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;

    }

    /**
     * Components receive onPreDestroy before this activity leaves the stack and onDestroy after
     * super.onDestroy. The listener is unsubscribed last.
     */
    @Override
    public void onDestroy() {
        String name = getClass().getName();
        Log2.infoTagged(logTag, "base onDestroyed is called:" + name);
        AppUtils.dispatchLifecycle("onPreDestroy", getManager());
        Log2.infoTagged("LifecycleTaskManager",
                "onDestroyed is called:" + getClass().getName() + ",hasCode:" + hashCode());
        // Entries are matched by hashCode against this activity. Entries whose referent has been
        // collected are skipped without being compared.
        Iterator<WeakReference<Activity>> iterator = ActivityStack.activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next().get();
            if (activity != null) {
                Log2.debugTagged("LifecycleTaskManager",
                        "removeActivity weakActHashCode:" + activity.hashCode() + ",removeActivityHashCode:"
                        + hashCode());
                if (activity.hashCode() == hashCode()) {
                    iterator.remove();
                }
            }
        }
        Stack<WeakReference<Activity>> stack = ActivityStack.activityStack;
        Log2.debugTagged("LifecycleTaskManager",
                "removeActivity StackSize:" + stack.size() + ",removeActivityHashCode:" + hashCode());
        Log2.infoTagged("LifecycleTaskManager", "onDestroyed  mActivityTaskSize:" + stack.size());
        // Only the destroy that empties the stack tears down the shared services. Inside the outer
        // try, any exception stops the remaining steps and is logged.
        if (stack.size() == 0) {
            NotifyListener listener = ActivityStack.listener;
            if (listener != null) {
                try {
                    // The host receives {"event":"quitCallback","result":"0"}.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("event", "quitCallback");
                        object.put("result", String.valueOf(0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Posted while the current bus singleton is still set, before it is cleared a
                    // few lines below.
                    EventBus.getInstance().post("callHostEngine", object);
                    // The static instance is cleared so the next startup builds a new reporter.
                    // Pending handler messages are dropped and its thread is quit.
                    AovReporter aovReporter = AovReporter.getInstance();
                    AovReporter.instance = null;
                    aovReporter.handler.removeCallbacksAndMessages(null);
                    aovReporter.thread.quit();
                    EventBus.getInstance();
                    EventBus.instance = null;
                    // Fetches the same registry that onCreate used, to unregister its receiver.
                    ReceiverRegistry receiverRegistry;
                    synchronized (ReceiverRegistry.class) {
                        if (ReceiverRegistry.instance == null) {
                            ReceiverRegistry.instance = new ReceiverRegistry();
                        }
                        receiverRegistry = ReceiverRegistry.instance;
                    }
                    if (GlobalState.getAppContext() != null) {
                        GlobalState.getAppContext().unregisterReceiver(receiverRegistry.receiver);
                    }
                    ComponentInitializer.getInstance().release();
                    ImageLoaderUtil.getInstance();
                    // A failure while destroying the image loader is logged, and teardown goes on
                    // to the HTTP manager.
                    try {
                        ImageLoader.getInstance().destroy();
                        ImageLoaderUtil.instance = null;
                    } catch (Exception e) {
                        Log2.errorTagged("ImageLoaderUitl", "ImageLoaderUitl unInit error : " + e.getMessage(), null);
                    }
                    HttpManager httpManager;
                    synchronized (HttpManager.class) {
                        if (HttpManager.instance == null) {
                            HttpManager.instance = new HttpManager();
                        }
                        httpManager = HttpManager.instance;
                    }
                    httpManager.release();
                    //结束当前连接
                    MinaManager.getInstance().unInit();
                    // shutdown refuses new tasks but lets queued ones finish. The holder is
                    // cleared so the next startup creates a fresh pool.
                    ExecutorHolder threadPoolManager;
                    synchronized (ExecutorHolder.class) {
                        if (ExecutorHolder.instance == null) {
                            ExecutorHolder.instance = new ExecutorHolder();
                        }
                        threadPoolManager = ExecutorHolder.instance;
                    }
                    //释放线程池
                    try {
                        ExecutorService executorService = threadPoolManager.executor;
                        if (executorService != null) {
                            executorService.shutdown();
                        }
                        ExecutorHolder.instance = null;
                    } catch (Exception e) {
                        Log2.errorTagged("ThreadPoolManager", "unInit error : " + e.getMessage(), null);
                    }
                } catch (Exception e) {
                    Log2.errorTagged("Commponentinitializer", "releaseOther error : " + e.getMessage(), null);
                }
            }
        }

        // super.onDestroy runs after the shared teardown, and components then receive onDestroy.
        super.onDestroy();
        Log2.infoTagged(logTag, "base onDestroyed is called:" + getClass().getName());
        AppUtils.dispatchLifecycle("onDestroy", getManager());
        //注销事件总线
        CommonUtils.unsubscribe("liveSdkExit", exitListener);
    }

    /**
     * Built on the first lifecycle dispatch, with this activity as its owner, and reused
     * afterwards.
     */
    @Override
    public ComponentManager getManager() {
        if (this.reporter == null) {
            this.reporter = new ComponentManager(this);
        }
        return reporter;
    }

    /**
     * Each forwarding override below calls super first and then dispatches the same event name and
     * arguments to the component manager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.dispatchLifecycle("onActivityResult", getManager(), requestCode, resultCode, data);
    }

    /**
     * super may finish the activity before components see the back press.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.dispatchLifecycle("onBackPressed", getManager());
    }

    /**
     * Calling getResources resets the font scale to 1.0 before super handles the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        if (config.fontScale != 1.0f) {
            this.getResources();
        }
        super.onConfigurationChanged(config);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppUtils.dispatchLifecycle("onNewIntent", getManager(), intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.dispatchLifecycle("onPause", getManager());
    }

    @Override
    public void onRestart() {
        super.onRestart();
        AppUtils.dispatchLifecycle("onRestart", getManager());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        AppUtils.dispatchLifecycle("onRestoreInstanceState", getManager(), savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.dispatchLifecycle("onResume", getManager());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppUtils.dispatchLifecycle("onSaveInstanceState", getManager(), outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppUtils.dispatchLifecycle("onStart", getManager());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils.dispatchLifecycle("onStop", getManager());
    }

    /**
     * On API 26, a translucent activity silently ignores orientation requests. This keeps the
     * unspecified orientation set in onCreate.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentActivity(this)) {
            Log2.info("avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
