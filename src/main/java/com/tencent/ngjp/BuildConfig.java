package com.tencent.ngjp;

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.tencent.ngjp";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "_full_google";
    public static final int VERSION_CODE = 108524564;
    public static final String VERSION_NAME = "1.52.1.3";
    
    public static final boolean DEBUG = false;
    public static final String FLAVOR_channel = "_google";
    public static final String FLAVOR_abi = "_full";

}
