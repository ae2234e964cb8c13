/*
 * Tracks UDP sockets by their integer file descriptor and binds each one to an Android Network
 * chosen through ConnectivityManager. A caller first gets an fd from createDatagramSocket, or
 * passes in its own with registerExternalSocket. Either way, a RequestNetworkCallback is stored in
 * a static map keyed by that fd. requestNetwork then registers that callback for an
 * internet-capable network of the given transports, and the system's onAvailable, onLost and
 * onCapabilitiesChanged calls update it and are forwarded to the caller's listener with the fd.
 * bindToRequestedNetwork applies the latest network to the socket, hasTransport reads its
 * capabilities, and unregisterNetworkCallback closes the socket and drops the entry.
 */
package com.tencent.lysine.aovnet;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.util.HashMap;

public class SocketFactory {

  /**
   * Network events carry the fd so one listener can serve several sockets; onException receives a
   * message when a version check, socket creation or bind fails, or when capabilities are read
   * before any are known.
   */
  public interface RequestNetworkListener {
    void onAvailable(int socketFd);
    void onLost(int socketFd);
    void onCapabilitiesChanged(int socketFd);
    void onException(String msg);
  }

  /**
   * Per-socket state that also serves as the ConnectivityManager callback: it remembers the latest
   * network offered for the socket and whether that network differs from the one last bound.
   */
  private static class RequestNetworkCallback extends ConnectivityManager.NetworkCallback {
    private RequestNetworkListener listener;
    private int socketFd;
    private DatagramSocket socket;
    /**
     * Set only below API 29, where it keeps the descriptor from fromDatagramSocket while a dup of
     * it is detached; it is closed in unregisterNetworkCallback.
     */
    private ParcelFileDescriptor fileDescriptor;
    private NetworkCapabilities networkCapabilities;
    private Network requestedNetwork;
    /**
     * Assigned by requestNetwork before the callback is registered, because onAvailable reads
     * capabilities through it.
     */
    private ConnectivityManager manager;
    // 上次绑定之后请求到的网络是否发生了变化
    private boolean networkChangedAfterBind;

    public RequestNetworkCallback(RequestNetworkListener listener, DatagramSocket socket) throws IOException {
      this.listener = listener;
      this.socket = socket;
      // fromDatagramSocket wraps a duplicate of the socket's descriptor, and the int detached from
      // it becomes the key callers use for this socket.
      ParcelFileDescriptor descriptor = ParcelFileDescriptor.fromDatagramSocket(socket);
      if (Build.VERSION.SDK_INT < 29) {
        // Keep the original descriptor and detach a dup() of it.
        fileDescriptor = descriptor;
        descriptor = fileDescriptor.dup();
        Log.d("AovNet", "Dub socket success");
      }
      // After detachFd no ParcelFileDescriptor owns the int any more, so unregisterNetworkCallback
      // closes it through adoptFd; on API 29 and above the wrapper itself is detached and
      // fileDescriptor stays null.
      socketFd = descriptor.detachFd();
    }

    /**
     * For sockets created elsewhere: socket and fileDescriptor stay null, so binding goes through
     * the raw fd and unregistering does not close it.
     */
    public RequestNetworkCallback(RequestNetworkListener listener, int socketFd) {
      this.listener = listener;
      this.socketFd = socketFd;
    }

    @Override
    public void onAvailable(Network network) {
      super.onAvailable(network);
      Log.d("AovNet", String.format("onAvailable, fd: %d, net: %s", socketFd, network.toString()));
      // Example: with requestedNetwork null, network A arrives and the flag becomes true; after a
      // bind clears it, A arriving again gives false and the next bind is skipped.
      networkChangedAfterBind = !network.equals(requestedNetwork);
      requestedNetwork = network;
      networkCapabilities = manager.getNetworkCapabilities(network);
      listener.onAvailable(socketFd);
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
      this.networkCapabilities = networkCapabilities;
      listener.onCapabilitiesChanged(socketFd);
    }

    @Override
    public void onLost(Network network) {
      super.onLost(network);
      Log.d("AovNet", String.format("onLost, fd: %d, net: %s", socketFd, network.toString()));
      // With requestedNetwork cleared, bindToRequestedNetwork refuses to bind until onAvailable
      // delivers a network, and that network then counts as changed.
      networkChangedAfterBind = true;
      requestedNetwork = null;
      networkCapabilities = null;
      listener.onLost(socketFd);
    }
  }

  /**
   * 按socket的fd管理对应的网络请求回调。
   */
  private final static HashMap<Integer, RequestNetworkCallback> requestNetworkCallbackHashMap;
  static {
    requestNetworkCallbackHashMap = new HashMap();
  }

  /**
   * 创建一个未绑定的UDP Socket对象，并登记其网络请求回调。
   * @param listener 监听网络可用性的回调
   * @return 正常情况下返回创建的Socket的FileDescriptor(int值)。
   * 如果返回为负数，则说明创建失败
   */
  public static int createDatagramSocket(RequestNetworkListener listener) {
    // 未绑定网络的Socket
    if (Build.VERSION.SDK_INT < 22) {
      Log.e("AovNet", "Bind socket needs Android LOLLIPOP_MR1");
      listener.onException("Bind socket needs Android LOLLIPOP_MR1");
      return -1;
    }

    // A null SocketAddress gives an unbound socket; Network.bindSocket is applied to it later,
    // before any connect.
    try {
      // 如果需要bind具体的local address和port，可以在这里进行扩展
      DatagramSocket socket = new DatagramSocket((SocketAddress) null);
      Log.d("AovNet", "New socket success");
      RequestNetworkCallback callback = new RequestNetworkCallback(listener, socket);
      int socketFd = callback.socketFd;
      requestNetworkCallbackHashMap.put(socketFd, callback);
      // getReuseAddress only queries an option; a SocketException from it is an IOException, so it
      // is reported to the listener and -1 is returned.
      socket.getReuseAddress();
      Log.d("AovNet", "Test socket valid");
      return socketFd;
    } catch (SecurityException | IOException e) {
      Log.e("AovNet", Log.getStackTraceString(e));
      listener.onException(e.toString());
      return -1;
    }
  }

  /**
   * Stores the caller's fd as is, without checking or duplicating it; API 23 is needed because a
   * later bind uses the FileDescriptor overload of Network.bindSocket.
   */
  public static boolean registerExternalSocket(int socketFd, RequestNetworkListener listener) {
    if (Build.VERSION.SDK_INT < 23) {
      Log.e("AovNet",  "Bind external socket needs Android M");
      listener.onException("Bind external socket needs Android M");
      return false;
    }
    RequestNetworkCallback callback = new RequestNetworkCallback(listener, socketFd);
    requestNetworkCallbackHashMap.put(socketFd, callback);
    return true;
  }

  /**
   * 异步请求绑定新的网络
   * @param socketFd socket的fd
   * @param activity 用于获取ConnectivityManager
   * @param transportTypes 传输类型，参考NetworkCapabilities.TRANSPORT_XXX(必须是API版本LOLLIPOP（包括）以上才可以访问此函数)
   * @return 是否请求成功，请求失败也不影响现有网络和Socket的使用。
   */
  public static boolean requestNetwork(int socketFd, Activity activity, int[] transportTypes) {
    RequestNetworkCallback callback = requestNetworkCallbackHashMap.get(socketFd);
    if (callback == null) {
      Log.e("AovNet",  String.format("Request socket unknown, fd: %d", socketFd));
      return false;
    }
    RequestNetworkListener listener = callback.listener;
    if (Build.VERSION.SDK_INT < 21) {
      Log.e("AovNet", "Request network needs Android LOLLIPOP");
      listener.onException("Request network needs Android LOLLIPOP");
      return false;
    }
    callback.manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkRequest.Builder builder = new NetworkRequest.Builder();
    // Each entry in transportTypes is added as an allowed transport, so a network with any one of
    // them can satisfy the request.
    builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    for (int type : transportTypes) {
      builder.addTransportType(type);
    }
    try {
      // Unregistering first lets requestNetwork be called again for the same fd to replace the old
      // request, because ConnectivityManager rejects a callback registered twice; on the first
      // call the catch absorbs the not-registered error.
      callback.manager.unregisterNetworkCallback(callback);
    } catch (IllegalArgumentException e) {
      Log.d("AovNet", String.format("No earlier request to replace, fd: %d", socketFd));
    }
    callback.manager.requestNetwork(builder.build(), callback);
    Log.d("AovNet", "Request network success");
    return true;
  }

  /**
   * Answers from the capabilities last stored by onAvailable or onCapabilitiesChanged; false means
   * either no match or no data yet.
   */
  public static boolean hasTransport(int socketFd, int transportType) {
    RequestNetworkCallback callback = requestNetworkCallbackHashMap.get(socketFd);
    if (null == callback) {
      Log.d("AovNet", String.format("HasTransport on socket unknown, fd: %d", socketFd));
      return false;
    }
    RequestNetworkListener listener = callback.listener;
    if (null == callback.networkCapabilities) {
      Log.d("AovNet",  String.format("Capabilities of socket unavailable, fd: %d", socketFd));
      listener.onException("Capabilities of socket unavailable");
      return false;
    }
    return callback.networkCapabilities.hasTransport(transportType);
  }

  /**
   * 真正执行socket 绑定到Android Network
   * @param socketFd socket的fd
   * @return 是否绑定成功，绑定不成功，socket依旧绑定到之前的网络。
   */
  public static boolean bindToRequestedNetwork(int socketFd) {
    RequestNetworkCallback callback = requestNetworkCallbackHashMap.get(socketFd);
    if (callback == null) {
      Log.d("AovNet",  String.format("Bind socket unknown, fd: %d", socketFd));
      return false;
    }
    RequestNetworkListener listener = callback.listener;
    try {
      Network network = callback.requestedNetwork;
      // No network has arrived yet, or it was lost: nothing to bind to.
      if (null == network) {
        Log.e("AovNet",  "Requested network of socket unavailable");
        listener.onException("Requested network of socket unavailable");
        return false;
      }
      // Returns true with no network call when nothing changed.
      if (!callback.networkChangedAfterBind) {
        Log.d("AovNet",  String.format("Requested network of socket unchanged, fd: %d, net: %s", socketFd, network.toString()));
        return true;
      }

      // Sockets from createDatagramSocket bind through the DatagramSocket object, while external
      // ones have only the raw fd.
      if (callback.socket != null) {
        network.bindSocket(callback.socket);
        // The flag is cleared only after bindSocket succeeds, so a failed attempt stays retryable.
        callback.networkChangedAfterBind = false;
        Log.d("AovNet",  String.format("Bind socket success, fd: %d, net: %s", socketFd, network.toString()));
        return true;
      } else if (Build.VERSION.SDK_INT >= 23) {
        // (API23 以上版本，Network.bindSocket 允许接受 FileDescriptor 作为参数)
        FileDescriptor fileDescriptor = ParcelFileDescriptor.fromFd(socketFd).getFileDescriptor();
        network.bindSocket(fileDescriptor);
        callback.networkChangedAfterBind = false;
        Log.d("AovNet",  String.format("Bind external socket success, fd: %d, net: %s", socketFd, network.toString()));
        return true;
      }
      Log.e("AovNet",  "Bind external socket needs Android M");
      listener.onException("Bind external socket needs Android M");
      return false;
    } catch (IOException e) {
      Log.e("AovNet", Log.getStackTraceString(e));
      listener.onException(e.toString());
      return false;
    }
  }

  /**
   * 停止监听网络可用性回调，并且停止跟踪网络。
   * 同时，主动关闭Socket，将回调从管理表中移除，释放相关资源。
   * @param socketFd socket的fd
   * @param activity 用于获取ConnectivityManager
   * @return 是否成功注销网络回调。
   */
  public static boolean unregisterNetworkCallback(int socketFd, Activity activity) throws IOException {
    // The entry is removed first, so the fd is forgotten even if a later step returns false or
    // throws.
    RequestNetworkCallback callback = requestNetworkCallbackHashMap.remove(socketFd);
    if (null == callback) {
      Log.e("AovNet",  String.format("Unregister socket unknown, fd: %d", socketFd));
      return false;
    }
    if (null != callback.socket) {
      callback.socket.close();
      // Closing the DatagramSocket does not release the detached duplicate, so that fd is adopted
      // back into a ParcelFileDescriptor and closed as well.
      ParcelFileDescriptor.adoptFd(callback.socketFd).close();
    }
    if (null != callback.fileDescriptor) {
      callback.fileDescriptor.close();
    }
    Log.d("AovNet", "Close socket success");

    RequestNetworkListener listener = callback.listener;
    // By this point the socket is already closed, even when this check returns false.
    if (Build.VERSION.SDK_INT < 21) {
      Log.e("AovNet",  "Unregister network callback needs Android LOLLIPOP");
      listener.onException("Unregister network callback needs Android LOLLIPOP");
      return false;
    }
    ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    try {
      // Uses the manager from the activity passed here, not callback.manager; the catch covers fds
      // for which requestNetwork never ran.
      manager.unregisterNetworkCallback(callback);
    } catch (IllegalArgumentException e) {
      Log.e("AovNet", String.format("Network callback of socket not registered, fd: %d", socketFd));
      return false;
    }
    return true;
  }
}
