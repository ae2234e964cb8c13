/*
 * Static helpers shared by the live module: event-bus subscription, Base64 coding, preference
 * storage, screen and view helpers, bitmap caches for on-screen text items, request and response
 * framing for the encrypted socket protocol, analytics reports, and an APNG frame splitter.
 * Preference readers and writers go through getLivePrefs or getTicketPrefs, which open their
 * SharedPreferences on first use and keep them in static fields. Per-user settings are stored
 * under keys from buildCacheKey, so GlobalState's game bean must be set before those calls.
 * Outgoing packets are built by buildRequestPacket with buildCSHead, and incoming ones are
 * unwrapped by decodeMessage through decryptPayload and decompressPayload. ApngWriter turns parser
 * chunk events into one standalone PNG file per animation frame.
 */
package com.tencent.tme.live.util3;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.protocol.tme.auth.auth_cmd_types;
import com.tencent.protocol.tme.auth.auth_subcmd;
import com.tencent.protocol.tme.commonschema.KV;
import com.tencent.protocol.tme.commonschema.MultiLang;
import com.tencent.protocol.tme.cs_head.CSHead;
import com.tencent.tme.live.apng.ApngEncoderBase;
import com.tencent.tme.live.apng.ChunkEvent;
import com.tencent.tme.live.apng.ChunkListener;
import com.tencent.tme.live.apng.ChunkUtil;
import com.tencent.tme.live.apng.FrameInfo;
import com.tencent.tme.live.app.ActivityStack;
import com.tencent.tme.live.app.GameBean;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.session.AuthSession;
import com.tencent.tme.live.chat2.ImageLoaderUtil;
import com.tencent.tme.live.chat2.SystemUiListener;
import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.danmaku.MatchItem;
import com.tencent.tme.live.danmaku.RenderView;
import com.tencent.tme.live.model.StreamInfo;
import com.tencent.tme.live.device.DeviceInfo2;
import com.tencent.tme.live.draw.BitmapBuffer;
import com.tencent.tme.live.draw.CanvasBuffer;
import com.tencent.tme.live.drawing.ItemSource;
import com.tencent.tme.live.drawing.ViewConfig;
import com.tencent.tme.live.event.EventBus;
import com.tencent.tme.live.event.EventCallback;
import com.tencent.tme.live.framework.R;
import com.tencent.tme.live.hash.HashCodeHasher;
import com.tencent.tme.live.hash.StringHasher;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.tme.live.imageload.LoadTask;
import com.tencent.tme.live.imageload.LoadTaskBase;
import com.tencent.tme.live.imageload.NamedThreadFactory;
import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.network.Base64Alphabet;
import com.tencent.tme.live.network.Base64DecodeTable;
import com.tencent.tme.live.pngchunk.ApngInfo;
import com.tencent.tme.live.pngchunk.Chunk;
import com.tencent.tme.live.pngchunk.ChunkTypes;
import com.tencent.tme.live.pngchunk.ChunkWriter;
import com.tencent.tme.live.pngchunk.FrameChunk;
import com.tencent.tme.live.pool.Bindable;
import com.tencent.tme.live.pool.ItemAdapter;
import com.tencent.tme.live.render2.ErrorReporter;
import com.tencent.tme.live.render2.Tag;
import com.tencent.tme.live.report.CommonReporter;
import com.tencent.tme.live.reportdata.ReportAppInfo;
import com.tencent.tme.live.reportdata.ReportDetail;
import com.tencent.tme.live.reportdata.ReportExtra;
import com.tencent.tme.live.reportdata.ReportStats;
import com.tencent.tme.live.util.Defaults;
import com.tencent.tme.live.util2.FileNameUtils;
import com.tencent.tme.net.encrypt.MinaNetworkEngine;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import okio.ByteString;

/**
 * Stateless apart from the three static fields below, which are filled lazily and then reused by
 * every caller.
 */
public class CommonUtils {
  /**
   * Filled on the first successful getTicketPrefs call and returned on later calls; it stays null
   * while AppConfig.context is null.
   */
  public static SharedPreferences ticketPrefs;
  /**
   * Filled on the first successful getLivePrefs call from the GlobalState application context; it
   * backs all the getPref and putPref helpers.
   */
  public static SharedPreferences livePrefs;
  /**
   * One Toast is created on the first showToast call and reused, so each new message replaces the
   * view of the previous one.
   */
  public static Toast toast;
  
  /**
   * Registers callback for topic after checking both arguments, so a bad call fails here rather
   * than inside the bus.
   */
  public static void subscribe(String topic, EventCallback<Object> callback) {
    EventBus eventBus = EventBus.getInstance();
    if (TextUtils.isEmpty(topic))
      throw new IllegalArgumentException("Topic must not be null or empty"); 
    if (callback == null)
      throw new IllegalArgumentException("Event subscriber must not be null"); 
    Log2.verboseTagged("NotificationCenter", "Subscribing by topic, topic:" + topic + ", subscriber:" + callback);
    // The bus gets only a WeakReference, so the caller must keep the callback strongly reachable
    // or it can be collected and stop receiving events.
    eventBus.addSubscriber(topic, eventBus.subscriptions, new WeakReference(callback));
  }
  
  /**
   * Encodes input into a new array sized exactly for the chosen flags. Full groups of three bytes
   * map to four alphabet characters, and a one- or two-byte tail gets two or three characters plus
   * optional padding. With line wrapping on, a terminator follows every 19 groups, which is 76
   * characters.
   */
  public static byte[] encodeBase64(byte[] input, int flags) {
    int length = input.length;
    // flag 1: no padding, flag 2: no line wrap, flag 4: CRLF line ends, flag 8: URL-safe alphabet
    boolean doPadding = (flags & 0x1) == 0;
    boolean doNewline = (flags & 0x2) == 0;
    boolean doCr = (flags & 0x4) != 0;
    byte[] alphabet;
    if ((flags & 0x8) == 0) {
      alphabet = Base64Alphabet.standard;
    } else {
      alphabet = Base64Alphabet.urlSafe;
    } 
    // count is the number of groups left before the next line break; -1 never reaches zero after a
    // decrement, so no breaks are written when wrapping is off.
    int count = doNewline ? 19 : -1;
    // Worked size: 5 input bytes give 5/3*4 = 4 characters, remainder 2, so padded output is 4 + 4
    // = 8 and unpadded output is 4 + 3 = 7.
    int outputLength = length / 3 * 4;
    int remainder = length % 3;
    if (doPadding) {
      if (remainder > 0)
        outputLength += 4; 
    } else if (remainder != 1) {
      if (remainder == 2)
        outputLength += 3; 
    } else {
      outputLength += 2;
    } 
    if (doNewline && length > 0)
      outputLength += ((length - 1) / 57 + 1) * (doCr ? 2 : 1); 
    byte[] output = new byte[outputLength];
    int end = length;
    int in = 0;
    int out = 0;
    while (in + 3 <= end) {
      // Packs three bytes big-endian into 24 bits, which are then split into four 6-bit alphabet
      // indexes.
      int value = (input[in] & 0xFF) << 16 | (input[in + 1] & 0xFF) << 8 | input[in + 2] & 0xFF;
      output[out] = alphabet[value >> 18 & 0x3F];
      output[out + 1] = alphabet[value >> 12 & 0x3F];
      output[out + 2] = alphabet[value >> 6 & 0x3F];
      output[out + 3] = alphabet[value & 0x3F];
      out += 4;
      in += 3;
      if (--count == 0) {
        if (doCr)
          output[out++] = 13; 
        output[out++] = 10;
        count = 19;
      } 
    } 
    // Exactly one byte is left: its 8 bits are shifted left by 4 to form two 6-bit indexes,
    // followed by two pad bytes if padding is on.
    if (in == end - 1) {
      int value = (input[in] & 0xFF) << 4;
      output[out++] = alphabet[value >> 6 & 0x3F];
      output[out++] = alphabet[value & 0x3F];
      if (doPadding) {
        output[out++] = 61;
        output[out++] = 61;
      } 
      if (doNewline) {
        if (doCr)
          output[out++] = 13; 
        // out is not advanced after the last byte because nothing is written after it.
        output[out] = 10;
      } 
    } else if (in == end - 2) {
      int value = (input[in] & 0xFF) << 10 | (input[in + 1] & 0xFF) << 2;
      output[out++] = alphabet[value >> 12 & 0x3F];
      output[out++] = alphabet[value >> 6 & 0x3F];
      output[out++] = alphabet[value & 0x3F];
      if (doPadding)
        output[out++] = 61; 
      if (doNewline) {
        if (doCr)
          output[out++] = 13; 
        output[out] = 10;
      } 
    } else if (doNewline && out > 0 && count != 19) {
      if (doCr)
        output[out++] = 13; 
      output[out] = 10;
    } 
    return output;
  }
  
  /**
   * A negative defaultValue is replaced by 0 before the lookup; the key is scoped to the current
   * user by buildCacheKey.
   */
  public static int getDanmuSize(int defaultValue) {
    if (defaultValue > -1)
      return getPrefInt(buildCacheKey("live_danmu_size"), defaultValue); 
    return getPrefInt(buildCacheKey("live_danmu_size"), 0);
  }
  
  /**
   * Unbounded pool that creates threads on demand and reuses idle ones; the factory names threads
   * with the given prefix.
   */
  public static Executor createCachedPool() {
    return Executors.newCachedThreadPool(new NamedThreadFactory(5, "uil-pool-d-"));
  }
  
  /**
   * Parses hex as a number and subtracts 2^24. For six hex digits this sets the top byte to all
   * ones in two's complement: the input FF0000 gives 16711680 - 16777216 = -65536, which is
   * 0xFFFF0000.
   */
  public static int hexToColorInt(String hex) {
    int value;
    try {
      value = Integer.decode("0x" + hex).intValue();
    } catch (Exception exception) {
      Log2.errorTagged("hexString2colorInt", "hexString2colorInt error : " + exception.getMessage(), null);
      // Any parse failure, including a value too large for an int, returns -1.
      return -1;
    } 
    return value - 16777216;
  }
  
  /**
   * Shows message in a styled TextView centred on screen, using the activity on top of
   * ActivityStack; if the stack is empty or its top reference has been cleared, nothing is shown.
   */
  public static void showToast(String message) {
    Activity activity;
    Stack<WeakReference<Activity>> stack = ActivityStack.activityStack;
    if (stack.isEmpty()) {
      activity = null;
    } else {
      activity = stack.peek().get();
    } 
    if (activity != null) {
      if (toast == null)
        toast = new Toast(activity.getApplicationContext()); 
      TextView textView = new TextView(activity);
      int horizontalPadding = dpToPx(activity, 10.0F);
      int verticalPadding = dpToPx(activity, 5.0F);
      ImageLoaderUtil.setBackgroundFromRes(R.string.chat_background_message, textView);
      textView.setGravity(17);
      textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
      textView.setTextSize(11.0F);
      textView.setTextColor(activity.getResources().getColor(R.color.tme_live_label_color));
      textView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
      textView.setText(message);
      toast.setView(textView);
      toast.setDuration(0);
      toast.setGravity(17, 0, 0);
      toast.show();
    } 
  }
  
  /**
   * True for either of two fixed manufacturer and model pairs, compared without regard to case.
   */
  public static boolean isSpecialRomDevice() {
    boolean special;
    String manufacturer = DeviceInfo2.manufacturer;
    String model = DeviceInfo2.model;
    if (manufacturer.equalsIgnoreCase("Xiaomi") && model.equalsIgnoreCase("dredd")) {
      special = true;
    } else {
      special = false;
    } 
    return (special || (manufacturer.equalsIgnoreCase("MagicBox") && model.equalsIgnoreCase("MagicBox")));
  }
  
  /**
   * Draws item into a reusable bitmap in buffer and returns buffer. The bitmap is reused when it
   * is already at least as large as the item and reallocated otherwise. renderView must also be a
   * ViewConfig and a MatchItem, because it is cast to both.
   */
  public static BitmapBuffer prepareBitmapCache(StreamInfo item, RenderView renderView, BitmapBuffer buffer, int bitDepth) {
    if (buffer == null)
      buffer = new BitmapBuffer(); 
    // Item sizes are floats and are rounded up, so 10.2 x 20.0 needs an 11 x 20 bitmap.
    int width = (int)Math.ceil(item.width);
    int height = (int)Math.ceil(item.height);
    ViewConfig viewConfig = (ViewConfig)renderView;
    int density = viewConfig.density;
    CanvasBuffer canvasBuffer = buffer.canvasBuffer;
    // Reuse path: the old pixels are cleared to transparent before redrawing so earlier content
    // cannot show through.
    if (width <= canvasBuffer.width && height <= canvasBuffer.height && canvasBuffer.bitmap != null) {
      canvasBuffer.bitmap.eraseColor(0);
      canvasBuffer.canvas.setBitmap(canvasBuffer.bitmap);
      canvasBuffer.prepare();
    } else {
      // The old bitmap is recycled before the replacement is allocated, which keeps two large
      // bitmaps from being held at once.
      if (canvasBuffer.bitmap != null)
        canvasBuffer.recycle(); 
      canvasBuffer.width = width;
      canvasBuffer.height = height;
      // Any bitDepth other than 32 gets the 16-bit-per-pixel config, half the memory of ARGB_8888.
      Bitmap.Config config = Bitmap.Config.ARGB_4444;
      if (bitDepth == 32)
        config = Bitmap.Config.ARGB_8888; 
      canvasBuffer.bitmap = Bitmap.createBitmap(width, height, config);
      if (density > 0) {
        canvasBuffer.density = density;
        canvasBuffer.bitmap.setDensity(density);
      } 
      if (canvasBuffer.canvas == null) {
        canvasBuffer.canvas = new Canvas(canvasBuffer.bitmap);
        canvasBuffer.canvas.setDensity(density);
      } else {
        canvasBuffer.canvas.setBitmap(canvasBuffer.bitmap);
      } 
    } 
    // Memory cost of the cache is row bytes times height, measured on the bitmap actually
    // allocated, which may be larger than the item.
    buffer.byteCount = buffer.canvasBuffer.bitmap.getRowBytes() * buffer.canvasBuffer.bitmap.getHeight();
    CanvasBuffer holder = buffer.canvasBuffer;
    if (holder.bitmap == null)
      holder = null; 
    if (holder != null) {
      ((MatchItem)renderView).draw(item, holder.canvas, 0.0F, 0.0F, true);
      if (renderView.isHardwareAccelerated()) {
        int textureWidth = viewConfig.textureWidth;
        int textureHeight = viewConfig.textureHeight;
        int maxWidth = viewConfig.maxWidth;
        int maxHeight = viewConfig.maxHeight;
        holder.prepare();
        // No tiling is needed when the bitmap is missing or empty or already fits within the
        // view's maximum size.
        if (holder.width <= 0 || holder.height <= 0 || holder.bitmap == null || (holder.width <= maxWidth && holder.height <= maxHeight))
          return buffer; 
        // split the oversized cache into tiles that fit into a hardware texture
        int tileMaxWidth = Math.min(maxWidth, textureWidth);
        int tileMaxHeight = Math.min(maxHeight, textureHeight);
        // Ceiling division: a width of 5000 with a tile limit of 2048 gives 2 full tiles plus 1,
        // so 3 columns, each 5000 / 3 = 1666 pixels wide.
        int columns = holder.width / tileMaxWidth + (holder.width % tileMaxWidth == 0 ? 0 : 1);
        int rows = holder.height / tileMaxHeight + (holder.height % tileMaxHeight == 0 ? 0 : 1);
        int tileWidth = holder.width / columns;
        int tileHeight = holder.height / rows;
        Bitmap[][] tiles = new Bitmap[rows][columns];
        if (holder.canvas == null) {
          holder.canvas = new Canvas();
          if (holder.density > 0)
            holder.canvas.setDensity(holder.density); 
        } 
        Rect source = new Rect();
        Rect target = new Rect();
        for (int row = 0; row < rows; row++) {
          for (int column = 0; column < columns; column++) {
            // Each tile is always ARGB_8888, whatever config the source bitmap used.
            Bitmap tile = Bitmap.createBitmap(tileWidth, tileHeight, Bitmap.Config.ARGB_8888);
            tiles[row][column] = tile;
            if (holder.density > 0)
              tile.setDensity(holder.density); 
            holder.canvas.setBitmap(tile);
            int left = column * tileWidth;
            int top = row * tileHeight;
            source.set(left, top, left + tileWidth, top + tileHeight);
            target.set(0, 0, tile.getWidth(), tile.getHeight());
            // Copies one region of the full bitmap onto its tile at a scale of 1:1, since source
            // and target are the same size.
            holder.canvas.drawBitmap(holder.bitmap, source, target, null);
          } 
        } 
        // The canvas is pointed back at the full bitmap so later reuse draws there and not into
        // the last tile.
        holder.canvas.setBitmap(holder.bitmap);
        holder.tiles = tiles;
      } 
    } 
    return buffer;
  }
  
  /**
   * Returns an empty string both when the key is missing and when ticket preferences cannot be
   * opened yet.
   */
  public static String getTicketString(String key) {
    if (getTicketPrefs() != null)
      return getTicketPrefs().getString(key, ""); 
    return "";
  }
  
  /**
   * Same lookup rule as getDanmuSize, under a different key.
   */
  public static int getDanmuShowType(int defaultValue) {
    if (defaultValue > -1)
      return getPrefInt(buildCacheKey("live_danmu_show_type"), defaultValue); 
    return getPrefInt(buildCacheKey("live_danmu_show_type"), 0);
  }
  
  /**
   * Removes callback from topic while holding the bus lock; a null topic or null callback throws
   * instead of doing nothing.
   */
  public static void unsubscribe(String topic, EventCallback<Object> callback) {
    EventBus eventBus = EventBus.getInstance();
    Map<Object, Object> map = eventBus.subscriptions;
    Log2.verboseTagged("NotificationCenter", "unsubscribe(" + topic + "," + callback + ")");
    if (topic != null) {
      if (callback != null) {
        synchronized (eventBus.lock) {
          eventBus.unregister(map, topic, callback);
        } 
      } else {
        throw new IllegalArgumentException("Can't unsubscribe null subscriber to " + topic);
      } 
    } else {
      throw new IllegalArgumentException("Can't unsubscribe to null.");
    } 
  }
  
  public static void hideBottomBar(View view) {
    try {
      // Applies a fixed set of system UI visibility flags; any failure is logged and ignored.
      view.setSystemUiVisibility(5894);
      return;
    } catch (Exception exception) {
      Log2.errorTagged("BaseDialog", "onSystemUiVisibilityChange setHideBottomBar error : " + exception.getMessage(), null);
      return;
    } 
  }
  
  /**
   * Compares the point arrays of two items at time. Items of different types never overlap. Type 1
   * overlaps when the second item's value at index 0 is below the first's at index 2, and type 6
   * when the second's value at index 2 is above the first's at index 0. Any other type, or a null
   * point array, returns false.
   */
  public static boolean isOverlapping(RenderView renderView, StreamInfo first, StreamInfo second, long time) {
    float[] firstPoints = first.getPoints(renderView, time);
    float[] secondPoints = second.getPoints(renderView, time);
    boolean overlapping = false;
    if (firstPoints != null && secondPoints != null) {
      int type = first.getType();
      if (type == second.getType() && (type == 1 ? secondPoints[0] < firstPoints[2] : (type == 6 && secondPoints[2] > firstPoints[0])))
        overlapping = true; 
    } 
    return overlapping;
  }
  
  /**
   * True only when the game resource path has an image subdirectory that lists at least one entry.
   */
  public static boolean hasImageCache() {
    if (GlobalState.gameBean == null || GlobalState.gameBean.resourcePath == null)
      return false; 
    File file = new File(GlobalState.gameBean.resourcePath + File.separator + "image");
    if (file.exists() && file.isDirectory()) {
      String[] names = file.list();
      if (names != null && names.length > 0)
        return true; 
    } 
    return false;
  }
  
  /**
   * Fixed-size pool with poolSize core and maximum threads. With LIFO the deque hands out the
   * newest queued task first; otherwise tasks run in submission order.
   */
  public static Executor createThreadPool(int poolSize, int priority, QueueProcessingType taskOrder) {
    BlockingQueue<Runnable> queue;
    if (taskOrder == QueueProcessingType.LIFO) {
      queue = new LIFOLinkedBlockingDeque<Runnable>();
    } else {
      queue = new LinkedBlockingQueue<Runnable>();
    } 
    return new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, queue, new NamedThreadFactory(priority, "uil-pool-"));
  }
  
  /**
   * Decodes input with a four-state-plus-padding state machine and throws IllegalArgumentException
   * on malformed data. In the table, digits are 0 to 63, entries of -1 are skipped, -2 ends a
   * short final group, and any other negative value is an error.
   */
  public static byte[] decodeBase64(byte[] input, int flags) {
    int length = input.length;
    // Upper bound on output, since every four characters yield at most three bytes; the array is
    // trimmed at the end if fewer were produced.
    int capacity = length * 3 / 4;
    byte[] output = new byte[capacity];
    int[] table;
    if ((flags & 0x8) == 0) {
      table = Base64DecodeTable.standard;
    } else {
      table = Base64DecodeTable.urlSafe;
    } 
    int end = length;
    int position = 0;
    int state = 0;
    int value = 0;
    int outputLength = 0;
    boolean success = true;
    decode:
    while (position < end) {
      if (state == 0) {
        // fast path: whole groups of four valid characters
        while (position + 4 <= end) {
          value = table[input[position] & 0xFF] << 18 | table[input[position + 1] & 0xFF] << 12 | table[input[position + 2] & 0xFF] << 6 | table[input[position + 3] & 0xFF];
          if (value < 0)
            break; 
          output[outputLength + 2] = (byte)value;
          output[outputLength + 1] = (byte)(value >> 8);
          output[outputLength] = (byte)(value >> 16);
          outputLength += 3;
          position += 4;
        } 
        if (position >= end)
          break; 
      } 
      // state counts digits collected in the current group (0 to 3); states 4 and 5 mean a short
      // group has ended and only the closing marker or skipped characters may follow.
      int digit = table[input[position++] & 0xFF];
      switch (state) {
        case 0:
          if (digit >= 0) {
            state++;
            value = digit;
          } else if (digit != -1) {
            success = false;
            break decode;
          } 
          break;
        case 1:
          if (digit >= 0) {
            state++;
            value = value << 6 | digit;
          } else if (digit != -1) {
            success = false;
            break decode;
          } 
          break;
        case 2:
          if (digit >= 0) {
            state++;
            value = value << 6 | digit;
          } else if (digit == -2) {
            output[outputLength++] = (byte)(value >> 4);
            state = 4;
          } else if (digit != -1) {
            success = false;
            break decode;
          } 
          break;
        case 3:
          if (digit >= 0) {
            value = value << 6 | digit;
            output[outputLength + 2] = (byte)value;
            output[outputLength + 1] = (byte)(value >> 8);
            output[outputLength] = (byte)(value >> 16);
            outputLength += 3;
            state = 0;
          } else if (digit == -2) {
            output[outputLength + 1] = (byte)(value >> 2);
            output[outputLength] = (byte)(value >> 10);
            outputLength += 2;
            state = 5;
          } else if (digit != -1) {
            success = false;
            break decode;
          } 
          break;
        case 4:
          if (digit == -2) {
            state++;
          } else if (digit != -1) {
            success = false;
            break decode;
          } 
          break;
        case 5:
          if (digit != -1) {
            success = false;
            break decode;
          } 
          break;
      } 
    } 
    // Unpadded tails are accepted: two leftover digits give one byte and three give two. A single
    // leftover digit, or one marker without its pair, is rejected.
    if (success) {
      switch (state) {
        case 1:
        case 4:
          success = false;
          break;
        case 2:
          output[outputLength++] = (byte)(value >> 4);
          break;
        case 3:
          output[outputLength++] = (byte)(value >> 10);
          output[outputLength++] = (byte)(value >> 2);
          break;
      } 
    } 
    if (!success)
      throw new IllegalArgumentException("bad base-64"); 
    if (outputLength != capacity) {
      byte[] trimmed = new byte[outputLength];
      System.arraycopy(output, 0, trimmed, 0, outputLength);
      output = trimmed;
    } 
    return output;
  }
  
  /**
   * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28. A null context gives
   * density 0 and so always 0.
   */
  public static int dpToPx(Context context, float dp) {
    float density;
    if (context == null) {
      density = 0.0F;
    } else {
      density = (context.getResources().getDisplayMetrics()).density;
    } 
    return (int)(dp * density + 0.5F);
  }
  
  /**
   * Picks the external per-package cache directory when preferExternal is set, storage is mounted
   * and write permission is granted. Otherwise, or if that directory cannot be created, it falls
   * back to the context cache directory, and then to a path built from the package name.
   */
  public static File getCacheDirectory(Context context, boolean preferExternal) {
    String state = "";
    try {
      state = Environment.getExternalStorageState();
    } catch (NullPointerException | IncompatibleClassChangeError error) {}
    File cacheDir;
    if (preferExternal && "mounted".equals(state) && context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
      File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
      cacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
      if (!cacheDir.exists()) {
        if (cacheDir.mkdirs()) {
          try {
            (new File(cacheDir, ".nomedia")).createNewFile();
          } catch (IOException ioException) {
            ErrorReporter.println(4, null, "Can't create \".nomedia\" file in application external cache directory", new Object[0]);
          } 
        } else {
          ErrorReporter.println(5, null, "Unable to create external cache directory", new Object[0]);
          cacheDir = null;
        } 
      } 
    } else {
      cacheDir = null;
    } 
    if (cacheDir == null)
      cacheDir = context.getCacheDir(); 
    if (cacheDir == null) {
      String path = "/data/data/" + context.getPackageName() + "/cache/";
      ErrorReporter.println(5, null, "Can't define system cache directory! '%s' will be used.", new Object[] { path });
      cacheDir = new File(path);
    } 
    return cacheDir;
  }
  
  /**
   * Returns the file's base name without its extension, followed by an underscore and index padded
   * to three digits, for example base_007 for index 7; indexes of 1000 or more keep all their
   * digits.
   */
  public static String buildIndexedFileName(File file, int index) {
    String name = file.getName();
    String baseName = null;
    String fileName;
    if (name != null) {
      // A NUL character anywhere in the name is rejected before it can reach a path.
      if (name.indexOf(0) >= 0)
        throw new IllegalArgumentException("Null byte present in file/path name. There are no known legitimate use cases for such data, but several injection attacks may use it"); 
      // Keeps only the part after the last forward or back slash.
      fileName = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
    } else {
      fileName = null;
    } 
    if (fileName != null) {
      if (fileName.indexOf(0) >= 0)
        throw new IllegalArgumentException("Null byte present in file/path name. There are no known legitimate use cases for such data, but several injection attacks may use it"); 
      int extensionIndex = FileNameUtils.indexOfExtension(fileName);
      baseName = extensionIndex == -1 ? fileName : fileName.substring(0, extensionIndex);
    } 
    if (name != null) {
      int extensionIndex = FileNameUtils.indexOfExtension(name);
      if (extensionIndex != -1)
        name.substring(extensionIndex + 1); 
    } 
    return String.format(Locale.ENGLISH, "%s_%03d", baseName, Integer.valueOf(index));
  }
  
  /**
   * Same lookup rule as getDanmuSize, under a different key.
   */
  public static int getDanmuAlpha(int defaultValue) {
    if (defaultValue > -1)
      return getPrefInt(buildCacheKey("live_danmu_alpha"), defaultValue); 
    return getPrefInt(buildCacheKey("live_danmu_alpha"), 0);
  }
  
  /**
   * Splits message into a 2-byte big-endian encrypted-length prefix and the payload, then decrypts
   * and decompresses according to head_flag. The two encryption bits take the same path; with
   * neither set the payload is only copied and decompressed, with skipLength false. Example: a
   * 102-byte message whose prefix reads 96 gives a 100-byte payload whose first 96 bytes are
   * decrypted.
   */
  public static byte[] decodeMessage(byte[] message, CSHead head) {
    byte[] lengthBytes = new byte[2];
    System.arraycopy(message, 0, lengthBytes, 0, 2);
    int encryptedLength = bytesToShort(lengthBytes);
    int payloadLength = message.length - 2;
    byte[] payload = new byte[payloadLength];
    System.arraycopy(message, 2, payload, 0, payloadLength);
    byte[] result;
    if ((head.head_flag.intValue() & 0x4) != 0) {
      Log2.errorTagged("MessageHandleUtil", "FLAG_PARTIAL_ENCRYPT", null);
      // skipLength true makes decompressPayload strip a further 2-byte prefix from the decrypted
      // data when it is not compressed.
      result = decompressPayload(decryptPayload(payload, encryptedLength, AuthSession.getKey(head)), head.head_flag.intValue(), true);
    } else {
      Log2.errorTagged("MessageHandleUtil", "not FLAG_PARTIAL_ENCRYPT", null);
      if ((head.head_flag.intValue() & 0x1) != 0) {
        Log2.errorTagged("MessageHandleUtil", "FLAG_FULL_ENCRYPT", null);
        result = decompressPayload(decryptPayload(payload, encryptedLength, AuthSession.getKey(head)), head.head_flag.intValue(), true);
      } else {
        Log2.errorTagged("MessageHandleUtil", "not FLAG_FULL_ENCRYPT", null);
        byte[] copy = new byte[payloadLength];
        System.arraycopy(payload, 0, copy, 0, payloadLength);
        result = decompressPayload(copy, head.head_flag.intValue(), false);
      } 
    } 
    return result;
  }
  
  /**
   * Builds one framed request: a 4-byte big-endian total length that counts itself, start byte 14,
   * a 2-byte head length, the head, a 2-byte length of the encrypted body, the encrypted body, and
   * end byte 15. Returns null when there is no usable key or encryption fails.
   */
  public static byte[] buildRequestPacket(int command, int subcmd, int seq, byte[] body) {
    byte[] start = new byte[] { 14 };
    Log2.errorTagged("RequestUtil", bytesToSpacedHex(start), null);
    CSHead head;
    // The auth-token request goes out with an empty openid and token, and every other request
    // carries the session's values.
    if (command == auth_cmd_types.CMD_AUTH.getValue() && subcmd == auth_subcmd.SUBCMD_AUTH_TOKEN.getValue()) {
      head = buildCSHead(command, subcmd, seq, "", "".getBytes());
    } else {
      AuthSession session = AuthSession.getInstance();
      head = buildCSHead(command, subcmd, seq, new String(session.getOpenIdBytes()), AuthSession.getInstance().getTokenBytes());
    } 
    byte[] headBytes = head.toByteArray();
    byte[] headLength = encodeShort(headBytes.length);
    AuthSession.getInstance();
    // The body is given its own 2-byte length prefix before encryption, which the receiver strips
    // after decrypting.
    byte[] plainBody = concatBytes(encodeShort(body.length), new byte[][] { body });
    MinaNetworkEngine engine = MinaNetworkEngine.getInstance();
    byte[] key = AuthSession.getKey(head);
    byte[] encrypted;
    // Encryption runs only with a non-null key of at most 16 bytes, and the native call writes
    // into a fixed 65535-byte buffer.
    if (key != null && key.length <= 16) {
      byte[] buffer = new byte[65535];
      int encryptedLength;
      try {
        encryptedLength = engine.native_encrypt(key, plainBody, buffer);
      } catch (Throwable throwable) {
        throwable.printStackTrace();
        encryptedLength = 0;
      } 
      // Only lengths from 1 to 65534 are accepted; a zero from a thrown error or a full-buffer
      // result makes the method return null.
      if (encryptedLength > 0 && 65535 > encryptedLength) {
        encrypted = new byte[encryptedLength];
        System.arraycopy(buffer, 0, encrypted, 0, encryptedLength);
      } else {
        encrypted = null;
      } 
    } else {
      encrypted = null;
    } 
    if (encrypted == null)
      return null; 
    byte[] packet = concatBytes(start, new byte[][] { headLength, headBytes, encodeShort(encrypted.length), encrypted, { 15 } });
    // Worked size: a 40-byte head and a 64-byte encrypted body give 1 + 2 + 40 + 2 + 64 + 1 = 110
    // bytes, so the prefix holds 114, written as 00 00 00 72.
    long totalLength = (packet.length + 4);
    byte[] totalLengthBytes = new byte[4];
    totalLengthBytes[3] = (byte)(int)(totalLength & 0xFFL);
    totalLengthBytes[2] = (byte)(int)(totalLength >> 8L & 0xFFL);
    totalLengthBytes[1] = (byte)(int)(totalLength >> 16L & 0xFFL);
    totalLengthBytes[0] = (byte)(int)(totalLength >> 24L & 0xFFL);
    byte[] result = concatBytes(totalLengthBytes, new byte[][] { packet });
    Log2.errorTagged("RequestUtil", "result length : " + result.length, null);
    return result;
  }
  
  /**
   * Decrypts the first encryptedLength bytes with key and appends any remaining bytes unchanged.
   * It returns null when payload is shorter than that length.
   */
  public static byte[] decryptPayload(byte[] payload, int encryptedLength, byte[] key) {
    if (payload.length < encryptedLength) {
      Log2.errorTagged("MessageHandleUtil", "payload length is less encrypted data length", null);
      return null;
    } 
    if (payload.length == encryptedLength) {
      byte[] encrypted = new byte[encryptedLength];
      System.arraycopy(payload, 0, encrypted, 0, encryptedLength);
      return MinaNetworkEngine.getInstance().decrypt(key, encrypted);
    } 
    byte[] encrypted = new byte[encryptedLength];
    System.arraycopy(payload, 0, encrypted, 0, encryptedLength);
    byte[] rest = new byte[payload.length - encryptedLength];
    System.arraycopy(payload, encryptedLength, rest, 0, payload.length - encryptedLength);
    byte[] decrypted = MinaNetworkEngine.getInstance().decrypt(key, encrypted);
    String message;
    if (decrypted != null) {
      if (AppConfig.debugEnabled) {
        message = "decrypt_data : " + bytesToSpacedHex(decrypted);
        Log2.errorTagged("MessageHandleUtil", message, null);
      } 
    } else {
      message = "decrypt_data is null";
      Log2.errorTagged("MessageHandleUtil", message, null);
    } 
    return concatBytes(decrypted, new byte[][] { rest });
  }
  
  /**
   * When the compression bit is set, the first 2 bytes are dropped and the rest is inflated.
   * Otherwise the data is copied, minus its first 2 bytes if skipLength is true.
   */
  public static byte[] decompressPayload(byte[] payload, int headFlag, boolean skipLength) {
    byte[] result;
    if ((headFlag & 0x2) != 0) {
      Log2.errorTagged("MessageHandleUtil", "FLAG_ZIP_COMPRESS", null);
      int compressedLength = payload.length - 2;
      byte[] data = new byte[compressedLength];
      System.arraycopy(payload, 2, data, 0, compressedLength);
      Inflater inflater = new Inflater();
      inflater.reset();
      inflater.setInput(data);
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream(compressedLength);
      try {
        byte[] buffer = new byte[1024];
        while (!inflater.finished()) {
          int count = inflater.inflate(buffer);
          // Stops inflating with an error when no output is made and the stream needs more input
          // or a dictionary, so truncated data cannot loop forever.
          if (count == 0 && (inflater.needsInput() || inflater.needsDictionary()))
            throw new DataFormatException("incomplete deflate data"); 
          outputStream.write(buffer, 0, count);
        } 
        // data is replaced only on success; if inflating throws, the exception is printed and the
        // still-compressed input is returned.
        data = outputStream.toByteArray();
      } catch (Exception exception) {
        exception.printStackTrace();
      } finally {
        try {
          outputStream.close();
        } catch (IOException ioException) {
          ioException.printStackTrace();
        } 
      } 
      // Frees the inflater's native memory, which is not released until end is called.
      inflater.end();
      result = new byte[data.length];
      System.arraycopy(data, 0, result, 0, data.length);
    } else {
      Log2.errorTagged("MessageHandleUtil", "not FLAG_ZIP_COMPRESS : " + skipLength, null);
      if (skipLength) {
        result = new byte[payload.length - 2];
        System.arraycopy(payload, 2, result, 0, payload.length - 2);
      } else {
        result = new byte[payload.length];
        System.arraycopy(payload, 0, result, 0, payload.length);
      } 
    } 
    if (AppConfig.debugEnabled)
      Log2.errorTagged("MessageHandleUtil", "data : " + bytesToSpacedHex(result), null); 
    return result;
  }
  
  /**
   * Returns false when both arguments are the same object, true when both texts are the same
   * reference (including both null), and otherwise compares the texts with equals.
   */
  public static final boolean isSameText(StreamInfo first, StreamInfo second) {
    if (first == second)
      return false; 
    CharSequence firstText = first.text;
    CharSequence secondText = second.text;
    if (firstText == secondText)
      return true; 
    return firstText != null && firstText.equals(secondText);
  }
  
  /**
   * Hides the navigation bar and registers a SystemUiListener for later visibility changes, but
   * only on devices that have a navigation bar; errors are logged and ignored.
   */
  public static void initHideBottomBar(View view) {
    try {
      if (!hasNavigationBar(view.getContext())) {
        Log2.errorTagged("ScreenUtil", "没有虚拟键，不用做全屏设置", null);
        return;
      } 
      hideBottomBar(view);
      view.setOnSystemUiVisibilityChangeListener(new SystemUiListener(view));
      return;
    } catch (Exception exception) {
      Log2.errorTagged("ScreenUtil", "onSystemUiVisibilityChange initHideBottomBar error : " + exception.getMessage(), null);
      return;
    } 
  }
  
  /**
   * Returns the value of the first entry whose key matches the game language, where language 0
   * matches "ALL" and any other language matches its number as text. If none matches, the last
   * "ALL" entry is used, and with no entries or no match the result is empty. Example: language 3
   * with entries ALL and 3 picks the value of 3.
   */
  public static String pickLocalizedText(MultiLang multiLang) {
    String text = "";
    if (multiLang == null || multiLang.Lang == null || multiLang.Lang.isEmpty())
      return text; 
    for (KV kv : multiLang.Lang) {
      String key = kv.key;
      if (key != null) {
        int language = GlobalState.getGameBean().language;
        if (key.equals(language == 0 ? "ALL" : String.valueOf(language)))
          return kv.value; 
      } 
      String fallbackKey = kv.key;
      if (fallbackKey != null) {
        GlobalState.getGameBean();
        if (fallbackKey.equals("ALL"))
          text = kv.value; 
      } 
    } 
    return text;
  }
  
  /**
   * Clamps alpha times 255 to 0..255 and puts it in the top byte over the color's RGB: alpha 0.5
   * gives 127, so 0x7F000000 plus the low 24 bits.
   */
  public static int applyAlpha(float alpha, int color) {
    return (Math.min(255, Math.max(0, (int)(alpha * 255.0F))) << 24) + (color & 0xFFFFFF);
  }
  
  /**
   * Reports the event with default app and detail data, sending the flag as a pageCount of 1 or 0.
   */
  public static void reportEmojiEntryClick(boolean flag) {
    CommonReporter reporter = CommonReporter.getInstance();
    ReportAppInfo appInfo = new ReportAppInfo(new ReportAppInfo.AppInfoBuilder());
    ReportDetail detail = new ReportDetail(new ReportDetail.ReportDetailBuilder());
    ReportStats.ReportStatsBuilder statsBuilder = new ReportStats.ReportStatsBuilder();
    statsBuilder.pageCount = flag ? 1 : 0;
    ReportStats stats = new ReportStats(statsBuilder);
    ReportExtra.ReportExtraBuilder extraBuilder = new ReportExtra.ReportExtraBuilder();
    reporter.report("EmojiEntryClick_aov", appInfo, detail, stats, new ReportExtra(extraBuilder));
  }
  
  /**
   * Same shape as reportEmojiEntryClick; result is sent as text in the deviceModel field of the
   * extra data.
   */
  public static void reportEmojiLoadFailed(boolean flag, int result) {
    Log.i("zq1234", "reportEmojLoadFailedExposure " + result);
    CommonReporter commonReporter = CommonReporter.getInstance();
    ReportAppInfo.AppInfoBuilder appInfoBuilder = new ReportAppInfo.AppInfoBuilder();
    ReportAppInfo reportAppInfo = new ReportAppInfo(appInfoBuilder);
    ReportDetail.ReportDetailBuilder reportDetailBuilder = new ReportDetail.ReportDetailBuilder();
    ReportDetail reportDetail = new ReportDetail(reportDetailBuilder);
    ReportStats.ReportStatsBuilder reportStatsBuilder = new ReportStats.ReportStatsBuilder();
    reportStatsBuilder.pageCount = flag ? 1 : 0;
    ReportStats reportStats = new ReportStats(reportStatsBuilder);
    ReportExtra.ReportExtraBuilder reportExtraBuilder = new ReportExtra.ReportExtraBuilder();
    reportExtraBuilder.deviceModel = String.valueOf(result);
    commonReporter.report("EmojiLoadingResult_aov", reportAppInfo, reportDetail, reportStats, new ReportExtra(reportExtraBuilder));
  }
  
  /**
   * Reports the event with the given id and name in the detail data and the flag as a pageCount of
   * 1 or 0.
   */
  public static void reportDataEntryShow(String eventId, String eventName, boolean flag) {
    CommonReporter reporter = CommonReporter.getInstance();
    ReportAppInfo appInfo = new ReportAppInfo(new ReportAppInfo.AppInfoBuilder());
    ReportDetail.ReportDetailBuilder detailBuilder = new ReportDetail.ReportDetailBuilder();
    detailBuilder.eventId = eventId;
    detailBuilder.eventName = eventName;
    ReportDetail detail = new ReportDetail(detailBuilder);
    ReportStats.ReportStatsBuilder statsBuilder = new ReportStats.ReportStatsBuilder();
    statsBuilder.pageCount = flag ? 1 : 0;
    ReportStats stats = new ReportStats(statsBuilder);
    ReportExtra.ReportExtraBuilder extraBuilder = new ReportExtra.ReportExtraBuilder();
    reporter.report("DataEntryShow_aov", appInfo, detail, stats, new ReportExtra(extraBuilder));
  }
  
  /**
   * Passes the counts and the two strings straight into the stats and extra builders.
   */
  public static void reportInstantGuessBet(String eventId, String deviceModel, int itemCount, int pageCount, String networkType) {
    CommonReporter reporter = CommonReporter.getInstance();
    ReportAppInfo appInfo = new ReportAppInfo(new ReportAppInfo.AppInfoBuilder());
    ReportDetail.ReportDetailBuilder detailBuilder = new ReportDetail.ReportDetailBuilder();
    detailBuilder.eventId = eventId;
    ReportDetail detail = new ReportDetail(detailBuilder);
    ReportStats.ReportStatsBuilder statsBuilder = new ReportStats.ReportStatsBuilder();
    statsBuilder.pageCount = pageCount;
    statsBuilder.itemCount = itemCount;
    ReportStats stats = new ReportStats(statsBuilder);
    ReportExtra.ReportExtraBuilder extraBuilder = new ReportExtra.ReportExtraBuilder();
    extraBuilder.deviceModel = deviceModel;
    extraBuilder.networkType = networkType;
    reporter.report("InstantGuessBet_aov", appInfo, detail, stats, new ReportExtra(extraBuilder));
  }
  
  /**
   * Each boolean is mapped to a count of 1 or 2 before reporting: firstFlag and secondFlag give 2
   * when true, and thirdFlag gives 2 in durationMs; single picks between two fixed labels.
   */
  public static void reportRedPacketEntryShow(int eventId, String eventName, boolean firstFlag, boolean secondFlag, int errorCount, boolean thirdFlag, boolean single) {
    CommonReporter reporter = CommonReporter.getInstance();
    ReportAppInfo appInfo = new ReportAppInfo(new ReportAppInfo.AppInfoBuilder());
    ReportDetail.ReportDetailBuilder detailBuilder = new ReportDetail.ReportDetailBuilder();
    detailBuilder.eventId = String.valueOf(eventId);
    detailBuilder.eventName = eventName;
    ReportDetail detail = new ReportDetail(detailBuilder);
    ReportStats.ReportStatsBuilder statsBuilder = new ReportStats.ReportStatsBuilder();
    statsBuilder.pageCount = firstFlag ? 2 : 1;
    statsBuilder.itemCount = secondFlag ? 2 : 1;
    statsBuilder.errorCount = errorCount;
    statsBuilder.durationMs = !thirdFlag ? 1 : 2;
    ReportStats stats = new ReportStats(statsBuilder);
    ReportExtra.ReportExtraBuilder extraBuilder = new ReportExtra.ReportExtraBuilder();
    extraBuilder.deviceModel = single ? "single" : "multiple";
    reporter.report("RedPacketEntryShow_aov", appInfo, detail, stats, new ReportExtra(extraBuilder));
  }
  
  /**
   * Here secondFlag maps to itemCount 1 when true and 2 when false, the reverse of firstFlag's
   * mapping.
   */
  public static void reportRedPacketOpenResult(int eventId, int eventName, boolean firstFlag, boolean secondFlag) {
    CommonReporter reporter = CommonReporter.getInstance();
    ReportAppInfo appInfo = new ReportAppInfo(new ReportAppInfo.AppInfoBuilder());
    ReportDetail.ReportDetailBuilder detailBuilder = new ReportDetail.ReportDetailBuilder();
    detailBuilder.eventId = String.valueOf(eventId);
    detailBuilder.eventName = String.valueOf(eventName);
    ReportDetail detail = new ReportDetail(detailBuilder);
    ReportStats.ReportStatsBuilder statsBuilder = new ReportStats.ReportStatsBuilder();
    statsBuilder.pageCount = firstFlag ? 2 : 1;
    statsBuilder.itemCount = secondFlag ? 1 : 2;
    ReportStats stats = new ReportStats(statsBuilder);
    ReportExtra.ReportExtraBuilder extraBuilder = new ReportExtra.ReportExtraBuilder();
    reporter.report("RedPacketOpenResult_aov", appInfo, detail, stats, new ReportExtra(extraBuilder));
  }
  
  /**
   * Decides whether two items of the same type collide in time. The first item must be valid. A
   * second item starting no later than the first counts as overlapping at once. Otherwise the
   * start gap must be below threshold and both items enabled; types 4 and 5 then overlap outright,
   * and other types are checked at time and again at the first item's end, its start plus its
   * duration.
   */
  public static boolean isTimeOverlapping(RenderView renderView, StreamInfo first, StreamInfo second, long threshold, long time) {
    int type = first.getType();
    int secondType = second.getType();
    if (type != secondType)
      return false; 
    if (first.isInvalid())
      return false; 
    long delta = second.getStartTime() - first.getStartTime();
    if (delta <= 0L)
      return true; 
    if (Math.abs(delta) < threshold && !first.isDisabled() && !second.isDisabled())
      return !(type == 5 || type == 4) ? (isOverlapping(renderView, first, second, time) ? true : isOverlapping(renderView, first, second, first.getStartTime() + first.timing.duration)) : true; 
    return false;
  }
  
  /**
   * Smaller of screen width and height in pixels, so the result does not change with orientation.
   */
  public static int getMinScreenSize(Context context) {
    return Math.min(getScreenSize(context)[0], getScreenSize(context)[1]);
  }
  
  /**
   * Returns true when loading should stop: the listener's task is running or has failed and under
   * 75 percent is done. A task that is neither finished, running nor failed is restarted from this
   * progress if it has pending work. A null listener never stops the load. Example: 300 of 512000
   * bytes gives 0 percent, so a running task stops.
   */
  public static boolean isLoadProgressLow(Tag listener, int current, int total) {
    if (listener != null) {
      LoadTaskBase loadTaskBase = (LoadTaskBase)listener;
      boolean keepLoading;
      if (!loadTaskBase.finished) {
        if (!loadTaskBase.isRunning() && !loadTaskBase.isFailed()) {
          if (loadTaskBase.pending != null)
            LoadTaskBase.execute(new LoadTask(loadTaskBase, current, total), false, loadTaskBase.executor, loadTaskBase.callbackExecutor); 
          keepLoading = true;
        } else {
          keepLoading = false;
        } 
      } else {
        keepLoading = true;
      } 
      if (!keepLoading && current * 100 / total < 75)
        return true; 
    } 
    return false;
  }
  
  public static final long getElapsedRealtime() {
    return SystemClock.elapsedRealtime();
  }
  
  /**
   * Stores text and, if it contains the two-character sequence slash n, also stores the parts
   * split on it. A limit of -1 keeps trailing empty parts, so a/nb/n gives three parts, the last
   * one empty. splitTexts is left untouched when there is nothing to split.
   */
  public static void setSplitText(StreamInfo item, CharSequence text) {
    item.text = text;
    if (!TextUtils.isEmpty(text) && text.toString().contains("/n")) {
      String[] lines = String.valueOf(item.text).split("/n", -1);
      if (lines.length > 1)
        item.splitTexts = lines; 
    } 
  }
  
  /**
   * Shrinks the text size one pixel at a time until the text fits maxWidth or the size would drop
   * below 1. A positive fixedSize is instead applied once as soon as the text is too wide, whether
   * or not it then fits.
   */
  public static void fitTextSize(TextView textView, int maxWidth, int fixedSize) {
    while (textView.getPaint().measureText(textView.getText().toString()) > maxWidth) {
      if (fixedSize > 0) {
        textView.setTextSize(0, fixedSize);
        break;
      } 
      int size = (int)textView.getTextSize() - 1;
      if (size > 0) {
        textView.setTextSize(0, size);
      } else {
        break;
      } 
    } 
  }
  
  public static <T> T requireNotNull(T value, String name) {
    if (value == null)
      throw new IllegalArgumentException(name + " should not be null!"); 
    return value;
  }
  
  /**
   * Closes closeable and ignores any exception; null is allowed.
   */
  public static void closeQuietly(Closeable closeable) {
    if (closeable != null)
      try {
        closeable.close();
      } catch (Exception exception) {} 
  }
  
  /**
   * Calls a static method by class and method name, including non-public ones. Any lookup or
   * invocation failure is logged and gives null, so null also means a void method or a null
   * return.
   */
  public static Object invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object... args) {
    try {
      Method method = Class.forName(className).getDeclaredMethod(methodName, parameterTypes);
      if (method != null) {
        method.setAccessible(true);
        return method.invoke(null, args);
      } 
    } catch (Exception exception) {
      Log2.errorTagged("ReflectUtil", "invokeStaticMethod got Exception:", exception);
    } 
    return null;
  }
  
  /**
   * Formats time in milliseconds in the default locale; 0 means the current time.
   */
  public static String formatDateTime(long time) {
    Date date = time == 0L ? new Date() : new Date(time);
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
  }
  
  public static String getCurrentTimeString() {
    return formatDateTime(0L);
  }
  
  /**
   * Returns an empty string when no external cache directory is available, otherwise a log path
   * that includes suffix.
   */
  public static String getLogDirPath(Context context, String suffix) {
    if (context.getExternalCacheDir() == null)
      return ""; 
    return context.getExternalCacheDir().getAbsolutePath() + File.separatorChar + String.format("tmeLivesdk/%s_%s/log", "aov", suffix);
  }
  
  /**
   * Copies the stream in bufferSize chunks and checks isLoadProgressLow before the first read and
   * after each write. It returns false as soon as that check asks to stop, leaving the output
   * unflushed, and true after flushing a full copy.
   */
  public static boolean copyStreamWithCancel(InputStream inputStream, OutputStream outputStream, Tag listener, int bufferSize) throws IOException {
    int total = inputStream.available();
    // When available() gives no estimate, a fixed total is assumed so the progress percentage
    // stays defined and is never divided by zero.
    if (total <= 0)
      total = 512000; 
    byte[] buffer = new byte[bufferSize];
    if (isLoadProgressLow(listener, 0, total))
      return false; 
    int copied = 0;
    int read;
    while ((read = inputStream.read(buffer, 0, bufferSize)) != -1) {
      outputStream.write(buffer, 0, read);
      copied += read;
      if (isLoadProgressLow(listener, copied, total))
        return false; 
    } 
    outputStream.flush();
    return true;
  }
  
  public static void postEmptyNotification(String topic) {
    EventBus.getInstance().post(topic, "");
  }
  
  public static Defaults createDefaultHelper() {
    return new Defaults();
  }
  
  /**
   * Allocates the total length once, then copies each extra array after first in order; a call
   * with no extra arrays just copies first.
   */
  public static byte[] concatBytes(byte[] first, byte[]... rest) {
    int length = first.length;
    for (byte[] part : rest)
      length += part.length; 
    byte[] result = Arrays.copyOf(first, length);
    int offset = first.length;
    for (byte[] part : rest) {
      System.arraycopy(part, 0, result, offset, part.length);
      offset += part.length;
    } 
    return result;
  }
  
  /**
   * Joins relativePath onto the game resource path; an empty or null path gives an empty string,
   * and any other path needs GlobalState.gameBean to be set.
   */
  public static String buildLocalPath(String relativePath) {
    if (!TextUtils.isEmpty(relativePath))
      return String.format("%s/%s", new Object[] { GlobalState.gameBean.resourcePath, relativePath }); 
    return "";
  }
  
  /**
   * Uppercase, space-separated two-digit hex: bytes 0x0A and 0xFF give 0A FF. An empty array gives
   * an empty string.
   */
  public static String bytesToSpacedHex(byte[] bytes) {
    StringBuilder stringBuilder = new StringBuilder("");
    for (int i = 0; i < bytes.length; i++) {
      String hex = Integer.toHexString(bytes[i] & 0xFF);
      if (hex.length() == 1)
        hex = "0" + hex; 
      stringBuilder.append(hex);
      stringBuilder.append(" ");
    } 
    return stringBuilder.toString().toUpperCase().trim();
  }
  
  /**
   * Lowercase hex without separators, or null for a null or empty array.
   */
  public static String bytesToHexOrNull(byte[] bytes) {
    StringBuilder stringBuilder = new StringBuilder("");
    if (bytes != null && bytes.length > 0) {
      for (int i = 0; i < bytes.length; i++) {
        String hex = Integer.toHexString(bytes[i] & 0xFF);
        if (hex.length() < 2)
          stringBuilder.append(0); 
        stringBuilder.append(hex);
      } 
      return stringBuilder.toString();
    } 
    return null;
  }
  
  /**
   * Writes asynchronously through apply; does nothing while live preferences cannot be opened yet.
   */
  public static void putPrefInt(String key, int value) {
    if (getLivePrefs() != null)
      getLivePrefs().edit().putInt(key, value).apply(); 
  }
  
  public static void putTicketString(String key, String value) {
    if (getTicketPrefs() != null)
      getTicketPrefs().edit().putString(key, value).apply(); 
  }
  
  public static int unboxValueOrZero(Integer value) {
    if (value == null)
      return 0; 
    return value.intValue();
  }
  
  public static StringHasher createDefaultConfig() {
    return new HashCodeHasher();
  }
  
  /**
   * Keeps only the low 16 bits, big-endian: 300 gives 0x01 0x2C, and larger values lose their
   * upper bits.
   */
  public static byte[] encodeShort(long value) {
    byte[] bytes = new byte[2];
    bytes[1] = (byte)(int)(value & 0xFFL);
    bytes[0] = (byte)(int)(value >> 8L & 0xFFL);
    return bytes;
  }
  
  /**
   * For an Activity the metrics come from its window's default display; for any other context the
   * resource metrics are returned directly.
   */
  public static int[] getScreenSize(Context context) {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    if (context instanceof Activity) {
      ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    } else {
      displayMetrics = context.getResources().getDisplayMetrics();
    } 
    return new int[] { displayMetrics.widthPixels, displayMetrics.heightPixels };
  }
  
  public static boolean getPrefBoolean(String key, boolean defaultValue) {
    if (getLivePrefs() != null)
      return getLivePrefs().getBoolean(key, defaultValue); 
    return defaultValue;
  }
  
  public static String buildFileUrl(String relativePath) {
    if (!TextUtils.isEmpty(relativePath))
      return String.format("file://%s/%s", GlobalState.gameBean.resourcePath, relativePath); 
    return "";
  }
  
  /**
   * Reads the platform Window style attributes through reflection and asks ActivityInfo whether
   * they describe a translucent or floating window; any reflection failure returns false.
   */
  public static boolean isTranslucentActivity(Activity activity) {
    boolean translucent = false;
    try {
      TypedArray typedArray = activity.obtainStyledAttributes((int[])Class.forName("com.android.internal.R$styleable").getField("Window").get(null));
      Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
      method.setAccessible(true);
      translucent = ((Boolean)method.invoke(null, typedArray)).booleanValue();
      method.setAccessible(false);
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
    return translucent;
  }
  
  /**
   * Vertical gradient from the top of the text to one text-size below it, with colors clamped
   * beyond that range.
   */
  public static void applyGradientShader(TextView textView, int startColor, int endColor) {
    Shader shader = new LinearGradient(0.0F, 0.0F, 0.0F, textView.getPaint().getTextSize(), startColor, endColor, Shader.TileMode.CLAMP);
    textView.getPaint().setShader(shader);
  }
  
  public static String bytesToHex(byte[] bytes) {
    StringBuilder stringBuilder = new StringBuilder();
    int length = bytes.length;
    for (int i = 0; i < length; i++) {
      String hex = Integer.toHexString(bytes[i] & 0xFF);
      if (hex.length() == 1)
        stringBuilder.append("0"); 
      stringBuilder.append(hex);
    } 
    return stringBuilder.toString();
  }
  
  /**
   * Compares the real display size with the size reported to the app; any difference in height or
   * width is taken as a navigation bar. Reflection failures return false.
   */
  public static boolean hasNavigationBar(Context context) {
    WindowManager windowManager = (WindowManager)context.getSystemService("window");
    Display display = windowManager.getDefaultDisplay();
    DisplayMetrics realMetrics = new DisplayMetrics();
    try {
      Class.forName("android.view.Display").getMethod("getRealMetrics", new Class[] { DisplayMetrics.class }).invoke(display, new Object[] { realMetrics });
      int heightDiff = realMetrics.heightPixels - windowManager.getDefaultDisplay().getHeight();
      int widthDiff = realMetrics.widthPixels - windowManager.getDefaultDisplay().getWidth();
      if (heightDiff != 0 || widthDiff != 0)
        return true; 
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
    return false;
  }
  
  /**
   * Reads four bytes as a big-endian int; the array must have at least four elements.
   */
  public static int bytesToInt(byte[] bytes) {
    return 0xFF000000 & (bytes[0] & 0xFF) << 24 | 0xFF0000 & (bytes[1] & 0xFF) << 16 | 0xFF00 & (bytes[2] & 0xFF) << 8 | 
      
      255 & bytes[3] & 0xFF;
  }
  
  /**
   * Stored under a user-scoped key from buildCacheKey.
   */
  public static void saveRewardCountTime(int value) {
    putPrefInt(buildCacheKey("reward_count_time"), value);
  }
  
  public static void assertTrue(boolean condition, String message) {
    if (!condition)
      throw new AssertionError(message); 
  }
  
  /**
   * A null context counts as gone and a non-Activity context never does; an Activity is gone when
   * finishing, or when destroyed on API 17 and above.
   */
  public static boolean isActivityGone(Context context) {
    if (context == null)
      return true; 
    if (context instanceof Activity) {
      Activity activity = (Activity)context;
      return ((Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) || activity.isFinishing());
    } 
    return false;
  }
  
  /**
   * Inverse of encodeShort: two big-endian bytes give a value from 0 to 65535, so 0x01 0x2C gives
   * 300.
   */
  public static int bytesToShort(byte[] bytes) {
    return 0xFF00 & (bytes[0] & 0xFF) << 8 | 0xFF & bytes[1] & 0xFF;
  }
  
  /**
   * Lazily opens and caches the ticket preferences in private mode; returns null, without caching,
   * while AppConfig.context is unset.
   */
  public static SharedPreferences getTicketPrefs() {
    if (ticketPrefs != null)
      return ticketPrefs; 
    Context context = AppConfig.context;
    if (context != null) {
      ticketPrefs = context.getSharedPreferences("tme_live_ticket_file", 0);
      return ticketPrefs;
    } 
    return null;
  }
  
  /**
   * Same lazy rule as getTicketPrefs, using the GlobalState application context and a separate
   * file.
   */
  public static SharedPreferences getLivePrefs() {
    if (livePrefs != null)
      return livePrefs; 
    if (GlobalState.getAppContext() != null) {
      livePrefs = GlobalState.getAppContext().getSharedPreferences("tme_live_file", 0);
      return livePrefs;
    } 
    return null;
  }
  
  public static void putLivePrefString(String key, String value) {
    if (getLivePrefs() != null)
      getLivePrefs().edit().putString(key, value).apply(); 
  }
  
  /**
   * Builds a key from region, language, area, partition, channel, openid and name, joined by
   * underscores, so each user and region keeps separate settings; GlobalState's game bean must be
   * set.
   */
  public static String buildCacheKey(String name) {
    GameBean gameBean = GlobalState.getGameBean();
    return String.format("%s_%d_%s_%s_%s_%s_%s", new Object[] { gameBean.regionid, Integer.valueOf(gameBean.language), gameBean.area, gameBean.partition, gameBean.channel, gameBean.openid, name });
  }
  
  public static String getPrefString(String key, String defaultValue) {
    if (getLivePrefs() != null)
      return getLivePrefs().getString(key, defaultValue); 
    return defaultValue;
  }
  
  public static int getPrefInt(String key, int defaultValue) {
    if (getLivePrefs() != null)
      return getLivePrefs().getInt(key, defaultValue); 
    return defaultValue;
  }
  
  /**
   * Returns a new list of the elements of source that are instances of type, in order; a non-List
   * source gives an empty list.
   */
  public static <T> List<T> filterInstances(Object source, Class<T> type) {
    LinkedList<T> linkedList = new LinkedList<T>();
    if (source instanceof List)
      for (Object object : (List<?>)source) {
        if (type.isInstance(object))
          linkedList.add(type.cast(object)); 
      }  
    return linkedList;
  }
  
  /**
   * Clamps percent to 0..100: -5 gives 0 and 130 gives 100.
   */
  public static int getAlphaPercent(int percent) {
    return Math.max(0, Math.min(100, percent));
  }
  
  public static String getDefaultId() {
    return "";
  }
  
  public static int unboxIntOrZero(Integer value) {
    if (value == null)
      return 0; 
    return value.intValue();
  }
  
  /**
   * head_flag 5 sets bits 0x4 and 0x1, the two encryption bits that decodeMessage tests; the
   * remaining client and region fields come from AppConfig.
   */
  public static CSHead buildCSHead(int command, int subcmd, int seq, String openId, byte[] token) {
    AuthSession.getInstance();
    return (new CSHead.Builder()).command(Integer.valueOf(command)).subcmd(Integer.valueOf(subcmd)).seq(Integer.valueOf(seq)).client_type(AppConfig.clientType).head_flag(Integer.valueOf(5)).client_ver(AppConfig.clientVersion).tme_ltoken(ByteString.of(token)).ext(null).result(Integer.valueOf(1)).platid(AppConfig.platId).regionid(AppConfig.regionId).area(AppConfig.area).partition(AppConfig.partition).channel(AppConfig.channel)
      
      .tme_openid(openId)
      .build();
  }
  
  public static <T extends Bindable<T>> ItemAdapter<T> createPoolEntry(ItemSource<T> source, int size) {
    return new ItemAdapter<T>(source, size);
  }
  
  /**
   * Splits an APNG file into one PNG file per frame, written next to the source. The parser's
   * listener starts a new file at each frame-control chunk and routes image data chunks into the
   * open file. Frame files are closed when the next frame starts or at the end chunk.
   */
  public static class ApngWriter extends ApngEncoderBase {
    public File frameFile;
    
    public FrameInfo frameInfo;
    
    public FileOutputStream out = null;
    
    /**
     * Starts at -1 so the first frame-control chunk advances it to 0 before the first file is
     * named.
     */
    public int frameIndex = -1;
    
    public File sourceFile;
    
    public ApngWriter(File file) {
      super(file);
      this.sourceFile = file;
    }
    
    /**
     * Closes any open frame file, then opens the next one and writes the PNG signature, a 13-byte
     * IHDR sized from the current frameInfo, and the header chunks that precede the first image
     * data.
     */
    public static void startNewFrame(ApngWriter writer) throws IOException {
      if (writer.out != null)
        writer.finishFrame(); 
      writer.frameFile = new File(writer.sourceFile.getParent(), CommonUtils.buildIndexedFileName(writer.sourceFile, writer.frameIndex));
      writer.out = new FileOutputStream(writer.frameFile);
      writer.out.write(ChunkUtil.pngSignature());
      ApngInfo apngInfo = new ApngInfo(writer.frameInfo);
      // IHDR data holds width and height as 4-byte ints at offsets 0 and 4, then five single bytes
      // at offsets 8 to 12.
      ChunkWriter chunkWriter = new ChunkWriter(13, ChunkTypes.toTypeBytes(ChunkTypes.ihdr), true);
      ChunkUtil.putInt(apngInfo.width, chunkWriter.data, 0);
      ChunkUtil.putInt(apngInfo.height, chunkWriter.data, 4);
      byte[] data = chunkWriter.data;
      data[8] = (byte)apngInfo.bitDepth;
      data[9] = (byte)apngInfo.colorType;
      data[10] = (byte)apngInfo.compression;
      data[11] = (byte)apngInfo.filter;
      data[12] = (byte)apngInfo.interlace;
      chunkWriter.writeTo(writer.out);
      // copy the ancillary chunks that precede the image data
      for (Chunk chunk : writer.parseChunks(false).chunks) {
        String type = chunk.type;
        // These chunks are skipped because the new IHDR was written above and the animation
        // control chunks do not belong in a still image.
        if (type.equals("IHDR") || type.equals("fcTL") || type.equals("acTL"))
          continue; 
        if (type.equals("IDAT"))
          break; 
        chunk.writer.writeTo(writer.out);
      } 
    }
    
    /**
     * Writes an empty IEND chunk, closes the stream and clears out so a later call knows no file
     * is open.
     */
    public final void finishFrame() throws IOException {
      // chunk-type case checks whose results are unused
      Character.isUpperCase("IEND".charAt(0));
      Character.isUpperCase("IEND".charAt(1));
      Character.isUpperCase("IEND".charAt(3));
      (new ChunkWriter(0, ChunkTypes.toTypeBytes(ChunkTypes.iend), false)).writeTo(this.out);
      this.out.close();
      this.out = null;
    }
    
    @Override
    public ChunkListener createChunkListener() {
      // Handles each chunk as the parser reports it; errors are printed and parsing goes on with
      // the next chunk.
      return new ChunkListener(false) {
          @Override
          public void onChunk(ChunkEvent event) {
            super.onChunk(event);
            try {
              String type = event.chunk.type;
              List<Chunk> chunks = ApngInfo.chunks;
              // The frame size and offsets come from the last chunk recorded in ApngInfo.chunks,
              // which must be the FrameChunk for this event.
              Chunk lastChunk = chunks.get(chunks.size() - 1);
              if (type.equals("fcTL")) {
                ApngWriter writer = ApngWriter.this;
                writer.frameIndex++;
                FrameChunk frameChunk = (FrameChunk)lastChunk;
                FrameInfo frame = frameChunk.frame;
                writer.frameInfo = new FrameInfo(frameChunk.width, frameChunk.height, frame.xOffset, frame.yOffset, frame.delayNum, frame.delayDen);
                ApngWriter.startNewFrame(ApngWriter.this);
              } 
              if (type.equals("fdAT") || type.equals("IDAT")) {
                if (type.equals("IDAT")) {
                  // Image data before the first frame-control chunk is dropped, because no file is
                  // open yet.
                  FileOutputStream out = ApngWriter.this.out;
                  if (out != null)
                    event.chunk.writeTo(out); 
                } else {
                  // an fdAT chunk is written out as IDAT without its sequence number
                  ChunkWriter chunkWriter = new ChunkWriter(event.chunk.length - 4, ChunkTypes.toTypeBytes(ChunkTypes.idat), true);
                  byte[] source = event.chunk.data;
                  byte[] target = chunkWriter.data;
                  System.arraycopy(source, 4, target, 0, target.length);
                  chunkWriter.writeTo(ApngWriter.this.out);
                } 
                // The chunk's data is released once written so the whole animation is not held in
                // memory.
                event.chunk.data = null;
              } 
              if (type.equals("IEND")) {
                ApngWriter writer = ApngWriter.this;
                if (writer.out != null)
                  writer.finishFrame(); 
              } 
            } catch (Exception exception) {
              exception.printStackTrace();
            } 
          }
          
          // Always false, so every chunk is parsed to the end of the file.
          @Override
          public boolean shouldStop(int length, String type) {
            return false;
          }
          
          // Always false, so no chunk type is skipped.
          @Override
          public boolean shouldSkip(String type) {
            return false;
          }
        };
    }
  }
}
