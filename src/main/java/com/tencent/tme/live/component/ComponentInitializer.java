package com.tencent.tme.live.component;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tme.live.imageloader.ImageLoaderConfig;

/**
 * The image loader of the module's components, caching on disk only; released with the last
 * activity.
 */
public class ComponentInitializer extends ImageLoader {
    private static ComponentInitializer instance;
    public Context context;

    public static synchronized ComponentInitializer getInstance() {
        if (instance == null) {
            instance = new ComponentInitializer();
        }
        return instance;
    }

    public void init(ImageLoaderConfig config) {
        init(config.configuration);
    }

    public void release() {
        // destroy comes first, and the Context is then dropped so the released loader keeps no
        // reference to it. init is needed again before further use.
        destroy();
        context = null;
    }
}
