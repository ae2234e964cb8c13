/*
 * Reports the device's network state to a game layer as small integer codes and bitmasks.
 * getNetworkType and MNA each classify the active connection on request. MNA hands mobile links to
 * MNA_a, which asks the NetworkInfo subtype first and the TelephonyManager second, and both go
 * through toNetworkGeneration. startNetworkMonitor runs its setup only once: on Android M and
 * later it registers transport callbacks that write into the shared mNetworkStatus flags through
 * onNetworkChange, and each change pushes the whole bitmask to a Unity object.
 * getDeviceNetworkDetail builds a separate snapshot bitmask of SIM, data, Wi-Fi and permission
 * state.
 */
package com.tencent.ngame.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

public class NetworkUtility
{
	private static final String TAG = "NetworkUtility";
	/**
	 * Set by startNetworkMonitor before any permission check and never cleared here, so every
	 * later call returns at once, even when the first attempt was denied permission or failed to
	 * register.
	 */
	private static boolean mInit = false;
	/**
	 * Written only by startNetworkMonitor on M and later, holding the result of
	 * checkManifestPermission.
	 */
	private static boolean mNetworkPermissionGranted = false;
	/**
	 * Indexed by NetworkCapabilities transport constants. All slots stay false until a registered
	 * callback fires, so getNetworkStatus returns 0 before startNetworkMonitor succeeds.
	 */
	private static boolean[] mNetworkStatus = {false, false, false, false, false};

	/**
	 * Callers receive ordinal values, so the order here is the contract: NotReachable 0, WiFi 1,
	 * Others 2, WWAN_UNKNOWN 3, 2G 4, 3G 5, 4G 6, 5G 7. Reordering or inserting constants changes
	 * every code returned.
	 */
	enum NetworkType 
	{
		NotReachable,
		ReachableViaWiFi,
		ReachableViaOthers,
		ReachableViaWWAN_UNKNOWN,
		ReachableViaWWAN_2G,
		ReachableViaWWAN_3G,
		ReachableViaWWAN_4G,
		ReachableViaWWAN_5G
	};

	/**
	 * Checks run in this order: context, connectivity service, permission, then an active network
	 * that is both connected and available. Only after all of them pass is the link type
	 * classified, and any failure along the way yields NotReachable (0).
	 */
	public static int getNetworkType(Context context)
	{
		if (context == null) 
		{
			return NetworkType.NotReachable.ordinal();
		}

		try
		{
			ConnectivityManager connectivityMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityMgr == null) 
			{
				DebugLog.w(TAG, "ConnectivityManager is null");
				return NetworkType.NotReachable.ordinal();
			}

			// getActiveNetworkInfo requires ACCESS_NETWORK_STATE, so the permission is checked
			// first, and a missing grant is reported as NotReachable rather than raised.
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED)
			{
				DebugLog.w(TAG, "GetDetailNetworkState has not ACCESS_NETWORK_STATE permission");
				return NetworkType.NotReachable.ordinal();
			}

			NetworkInfo info = connectivityMgr.getActiveNetworkInfo();
			if (info == null || !info.isConnected() || !info.isAvailable()) 
			{
				DebugLog.w(TAG, "NetworkInfo is null or isUnAvailable");
				return NetworkType.NotReachable.ordinal();
			}

			if (info.getType() == ConnectivityManager.TYPE_WIFI)
			{
				// if using wifi, then return it
				return NetworkType.ReachableViaWiFi.ordinal();
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				// For example, an LTE subtype returns 6 and NR returns 7. The HSPA family is
				// grouped with 3G, and any subtype not listed falls through to WWAN_UNKNOWN (3).
				switch (info.getSubtype()) 
				{
				// 2G net type
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS: // 移动,联通
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT: // 电信,但是少数据卡用
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return NetworkType.ReachableViaWWAN_2G.ordinal();
					
				case TelephonyManager.NETWORK_TYPE_HSDPA: // 3.5G HSDPA
				case TelephonyManager.NETWORK_TYPE_HSPA:  // 3.5G HSPA
				case TelephonyManager.NETWORK_TYPE_HSUPA:// 3.5G HSUPA
				// 3G net type
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					return NetworkType.ReachableViaWWAN_3G.ordinal();
				case TelephonyManager.NETWORK_TYPE_LTE:
					return NetworkType.ReachableViaWWAN_4G.ordinal();
				case TelephonyManager.NETWORK_TYPE_NR:
					return NetworkType.ReachableViaWWAN_5G.ordinal();	
				default:
					return NetworkType.ReachableViaWWAN_UNKNOWN.ordinal();
					
				}
			} else {
				// Any other active type, such as Ethernet or Bluetooth, gives ReachableViaOthers
				// (2).
				return NetworkType.ReachableViaOthers.ordinal();
			}

		} catch (Throwable e)
		{
			// Throwable is caught, so even errors fall through to the NotReachable return below.
			e.printStackTrace();
		}

		return NetworkType.NotReachable.ordinal();
	}
	
    /**
     * Returns true only if all three permissions are granted. It stops at the first missing one
     * and logs it, and a null context or any exception also yields false.
     */
    public static boolean checkManifestPermission(Context context)
    {
        if (context == null) {
            return false;
        }

        try {
            String[] permissions = new String[] {
                    android.Manifest.permission.INTERNET,
                    android.Manifest.permission.CHANGE_NETWORK_STATE,
                    android.Manifest.permission.ACCESS_NETWORK_STATE,
            };

            for (int i = 0; i < permissions.length; ++i)
            {
                if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED)
                {
                    Log.e(TAG, "Permission " + permissions[i] + " is not granted");
                    return false;
                }
            }

            return true;

        }
        catch (Exception e)
        {
            return false;
        }

    }

	/**
	 * Drops any index outside 0..4, the slots of mNetworkStatus (cellular, Wi-Fi, Bluetooth,
	 * Ethernet, VPN), so a transport constant beyond that range changes nothing and sends no message.
	 */
	private static void onNetworkChange(int networkTranInt, boolean status)
	{
		if (networkTranInt >= mNetworkStatus.length || networkTranInt < 0)
			return;

		mNetworkStatus[networkTranInt] = status;
    	// The full bitmask is sent as a decimal string, not just the changed slot, and it is sent
    	// on every call even if the value did not change. UnitySendMessage finds its receiver by
    	// this exact object and method name.
    	UnityPlayer.UnitySendMessage("NatviceCallbackUtilGameObject", "onNetworkStatus", String.valueOf(getNetworkStatus()));
	}

    /**
     * Folds the five flags into a bitmask where bit i is slot i. For example, slots 0 and 1 set
     * give 1 | 2 = 3, and nothing set gives 0.
     */
    public static int getNetworkStatus()
	{
        int stat = 0;

		// Another example: with Wi-Fi (slot 1) and VPN (slot 4) set, the result is 2 + 16 = 18.
		for (int i = 0; i < mNetworkStatus.length; ++i)
		{
			if (mNetworkStatus[i] == true)
				stat |= (1 << i);
		}

        Log.i(TAG, "getNetworkStatus:" + stat);

        return stat;
	}

    // Returns 0 unknown, 1 2G, 2 3G, 3 connected but generation unknown, 7 5G
    public static int MNA_a(Context context, NetworkInfo networkInfo) {
        // Stays 0 for non-mobile or null info, which sends the method straight to the
        // TelephonyManager fallback.
        int networkType = 0;

        if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
            final int networkClass = toNetworkGeneration(networkInfo.getSubtype());

            networkType = networkClass;
            // Subtype 0 on a connected network gives a provisional 3, which the fallback below may
            // still replace.
            if( networkClass == 0 &&
                    networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                // we know we are connected but we dont know the type
                networkType = 3;
            }

            // Only a definite 1, 2 or 7 returns here. A 0 or 3 is inconclusive, so
            // TelephonyManager is consulted next.
            if(networkClass != 0 && networkClass != 3){
                return networkClass;
            }
        }

        // context is dereferenced without a null check, so it must be non-null. MNA checks this
        // before calling.
        TelephonyManager telephonyManager =
                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        Log.i(TAG, "MNA_a getNetworkType:");
        if(telephonyManager != null) {
            final int type = toNetworkGeneration(telephonyManager.getNetworkType());

            // Any nonzero generation wins, including the catch-all 3, and it replaces the
            // provisional value.
            if(type != 0 ){
               return type;
            }
            else if( networkType == 0 &&
                    telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED) {
                // we know we are connected but we dont know the type
                return 3;
            }
        }
        // For example, subtype 0 on a connected network with telephony type 0 returns the
        // provisional 3.
        return networkType;
    }

	/**
	 * Codes: 4 Wi-Fi, 5 Ethernet, 6 Bluetooth, mobile delegated to MNA_a (0 to 3 or 7). It returns
	 * 0 for a null context, a missing service, no active network, any other type, or any
	 * exception. A SecurityException from a missing permission also ends in 0.
	 */
	public static int MNA(Context context)
	{
        Log.i(TAG, "MNA check");
        if (context == null) {
			return 0;
		}

        try
        {
            ConnectivityManager connectivityMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityMgr == null) {
                return 0;
            }

            NetworkInfo info = connectivityMgr.getActiveNetworkInfo();
            if (info != null) 
            {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return 4;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return MNA_a(context, info);
                } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    return 5;
                } else if (info.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
                    return 6;
                } else {
                    return 0;
                }
            }
        } catch(Exception e){
            Log.i(TAG, "getNetworkState exception:"+e.getMessage());
	        e.printStackTrace();
        }

		return 0;
	}

	/**
	 * Safe to call repeatedly, since only the first call does any work. On versions below M,
	 * nothing is registered after the first call, so the status flags stay false.
	 */
	public static void startNetworkMonitor(Context context)
    {
		if (mInit)
			return;

        MNA(context);

		// Set before the permission check, so a denied permission is not retried on later calls.
		mInit = true;

		final int targetVersion = Build.VERSION_CODES.M;
		if (Build.VERSION.SDK_INT >= targetVersion)
		{
			mNetworkPermissionGranted = checkManifestPermission(context);
			if (!mNetworkPermissionGranted)
			{
				Log.e(TAG, "PermissionGranted is false");
				return;
			}

            try {
				// Each of the four requests pairs one transport with the INTERNET capability, and
				// its callback writes only that transport's slot in mNetworkStatus.
				ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkRequest req = new NetworkRequest.Builder()
						.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
						.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
						.build();

				// onLosing clears the slot as well as onLost, so the flag turns false as soon as
				// the system signals the network is about to go, not only once it is gone.
				ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
				    @Override
				    public void onAvailable(Network network) {
						Log.i(TAG, "wifi onAvailable :" + network);

			            onNetworkChange(NetworkCapabilities.TRANSPORT_WIFI, true);
				    }

				    @Override
				    public void onLosing(Network network, int maxMsToLive) {
						Log.i(TAG, "wifi onLosing :" + network + ",maxMsToLive:" + maxMsToLive);

			            onNetworkChange(NetworkCapabilities.TRANSPORT_WIFI, false);
				    }

				    @Override
				    public void onLost(Network network) {
						Log.i(TAG, "wifi onLost :" + network);

			           	onNetworkChange(NetworkCapabilities.TRANSPORT_WIFI, false);
				    }
				};

				NetworkRequest req1 = new NetworkRequest.Builder()
						.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
						.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
						.build();

				ConnectivityManager.NetworkCallback callback1= new ConnectivityManager.NetworkCallback() {
				    @Override
				    public void onAvailable(Network network) {
						Log.i(TAG, "cellular onAvailable :" + network);

			            onNetworkChange(NetworkCapabilities.TRANSPORT_CELLULAR, true);
				    }

				    @Override
				    public void onLosing(Network network, int maxMsToLive) {
						Log.i(TAG, "cellular onLosing :" + network + ",maxMsToLive:" + maxMsToLive);

			            onNetworkChange(NetworkCapabilities.TRANSPORT_CELLULAR, false);
				    }

				    @Override
				    public void onLost(Network network) {
						Log.i(TAG, "cellular onLost :" + network);

			           	onNetworkChange(NetworkCapabilities.TRANSPORT_CELLULAR, false);
				    }
				};

				NetworkRequest req2 = new NetworkRequest.Builder()
						.addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
						.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
						.build();

				ConnectivityManager.NetworkCallback callback2= new ConnectivityManager.NetworkCallback() {
				    @Override
				    public void onAvailable(Network network) {
						Log.i(TAG, "ethernet onAvailable :" + network);

			            onNetworkChange(NetworkCapabilities.TRANSPORT_ETHERNET, true);
				    }

				    @Override
				    public void onLosing(Network network, int maxMsToLive) {
						Log.i(TAG, "ethernet onLosing :" + network + ",maxMsToLive:" + maxMsToLive);

			            onNetworkChange(NetworkCapabilities.TRANSPORT_ETHERNET, false);
				    }

				    @Override
				    public void onLost(Network network) {
						Log.i(TAG, "ethernet onLost :" + network);

			           	onNetworkChange(NetworkCapabilities.TRANSPORT_ETHERNET, false);
				    }
				};

				NetworkRequest req3 = new NetworkRequest.Builder()
						.addTransportType(NetworkCapabilities.TRANSPORT_VPN)
						.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
						.build();

				ConnectivityManager.NetworkCallback callback3= new ConnectivityManager.NetworkCallback() {
				    @Override
				    public void onAvailable(Network network) {
						Log.i(TAG, "vpn onAvailable :" + network);

			            onNetworkChange(NetworkCapabilities.TRANSPORT_VPN, true);
				    }

				    @Override
				    public void onLosing(Network network, int maxMsToLive) {
						Log.i(TAG, "vpn onLosing :" + network + ",maxMsToLive:" + maxMsToLive);

			            onNetworkChange(NetworkCapabilities.TRANSPORT_VPN, false);
				    }

				    @Override
				    public void onLost(Network network) {
						Log.i(TAG, "vpn onLost :" + network);

			           	onNetworkChange(NetworkCapabilities.TRANSPORT_VPN, false);
				    }
				};

				// Registration order does not matter, since each callback writes its own index. No
				// Bluetooth request is made, so slot 2 (bit value 4) stays 0.
				connectivityManager.requestNetwork(req, callback);
				connectivityManager.requestNetwork(req1, callback1);
				connectivityManager.requestNetwork(req2, callback2);
				connectivityManager.requestNetwork(req3, callback3);
			} catch (Exception e) {
	            e.printStackTrace();
            }
        }
    }

    /**
     * Below O, the method reads getDataEnabled by reflection. On O and later, it calls
     * isDataEnabled only when ACCESS_NETWORK_STATE is granted. A missing grant or any Throwable
     * returns false. context must be non-null.
     */
    public static boolean isMobileDataEnabled(Context context){
        TelephonyManager phone = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Method getMobileDataMethod = phone.getClass().getDeclaredMethod("getDataEnabled");
                getMobileDataMethod.setAccessible(true);
                boolean isDataEnabled = (boolean)getMobileDataMethod.invoke(phone);

                return isDataEnabled;
            }
            else
            if (context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                boolean isDataEnabled = phone.isDataEnabled();

                return isDataEnabled;
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Bit layout: bit 0 SDK at least M, bit 1 permissions granted, bit 2 ICC card present, bit 3
     * mobile data enabled, bit 4 Wi-Fi enabled, bit 5 supplicant COMPLETED, bit 6
     * mobile_data_always_on nonzero. For example, an M+ device with permissions, a SIM and data on
     * but Wi-Fi off gives 1 + 2 + 4 + 8 = 15.
     */
    public static int getDeviceNetworkDetail(Context context)
    {
        int flag = 0;

        final int targetVersion = Build.VERSION_CODES.M;
        if (Build.VERSION.SDK_INT >= targetVersion)
        {
            flag |= (1 << 0);
        }

        if (checkManifestPermission(context))
        {
            flag |= (1 << 1);
        }

        // An exception partway through keeps the bits already set. For example, a null WifiManager
        // fails at isWifiEnabled and leaves only bits 0 and 1.
        try {
            TelephonyManager phone = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            WifiManager wMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            boolean isWifiEnabled = wMan.isWifiEnabled();
            WifiInfo wifiInfo = wMan.getConnectionInfo();
            boolean hasIccCard = phone.hasIccCard();
            final boolean isDataEnabled = isMobileDataEnabled(context);
            Log.i(TAG, "hasicccard: " + hasIccCard+",isDataEnabled:"+isDataEnabled);
            Log.i(TAG, "wifi: " + ",isWifiEnabled:"+isWifiEnabled
                    +",wifiInfo:"+(wifiInfo.getSupplicantState()== SupplicantState.COMPLETED));

            if (hasIccCard) {
                flag |= (1 << 2);
            }

            if (isDataEnabled) {
                flag |= (1 << 3);
            }

            if (isWifiEnabled) {
                flag |= (1 << 4);
            }

            if ((wifiInfo.getSupplicantState()==SupplicantState.COMPLETED)) {
                flag |= (1 << 5);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                // The default of 0 means a missing setting counts as off.
                int mobileData = Settings.Global.getInt(context.getContentResolver(), "mobile_data_always_on", 0);
                final boolean isMobileDataAlwaysOn = (mobileData != 0);
                if (isMobileDataAlwaysOn)
                {
                    flag |= (1 << 6);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    // Maps a telephony network type to 0 unknown, 1 2G, 2 3G, 7 5G, or 3 for any other type
    private static int toNetworkGeneration(int networkType) {
        int networkGeneration;
        // Only input 0 yields 0. Any value not listed, such as 13 or 18, takes the default 3,
        // which MNA_a treats as inconclusive and passes on to its fallback.
        switch (networkType) {
            case 0:
                networkGeneration = 0;
                break;
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
            case 16:
                networkGeneration = 1;
                break;
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
            case 17:
                networkGeneration = 2;
                break;
            case 20:
                networkGeneration = 7;
                break;
            default:
                networkGeneration = 3;
        }
        return networkGeneration;
    }
}
