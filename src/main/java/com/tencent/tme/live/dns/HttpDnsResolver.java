/*
 * Resolves the configured HTTP domain through an HTTP DNS service. lookupIp encrypts the host name
 * with DES, hex-encodes it, sends it in a blocking GET, then hex-decodes and decrypts the reply
 * with the same key and mode. parseIpList splits decrypted text and keeps only dotted IPv4
 * addresses. The reply passes from the request callback to the caller through the static
 * responseBody, which every call shares.
 */
package com.tencent.tme.live.dns;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.log.Log2;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.tencent.tme.live.network.RetryHandler;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.Header;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpDnsResolver {

    /**
     * Only a successful response overwrites it, so after a failed request it still holds the last
     * successful reply, or the empty string.
     */
    public static String responseBody = "";

    public static String lookupIp() {
        String host = AppConfig.domainHttp;
        String ipString = getIpString(host);
        return decodeIpStringData(ipString);
    }

    static String decodeIpStringData(String data) {
        String result = "";
        // Null or empty input returns an empty string without attempting decryption.
        if (TextUtils.isEmpty(data)) return "";
        data = data.trim();
        try {
            String returnKey = "YOUR_DNS_KEY";
            byte[] key = returnKey.getBytes("utf-8");
            // Uses the same key and DES/ECB/PKCS5Padding as getIpString, so the reply decrypts
            // with the key that encrypted the query.
            SecretKeySpec providedEncryptionKey = new SecretKeySpec(key, "DES");

            final String transformation = "DES/ECB/PKCS5Padding";
            Cipher cipher = Cipher.getInstance(transformation);
            // Initialize the Cipher for decryption
            cipher.init(Cipher.DECRYPT_MODE, providedEncryptionKey);

            // Two hex characters make one byte; "3f" gives (3 << 4) + 15 = 63. With an odd length,
            // charAt(i + 1) throws on the last character, and the catch leaves the result empty.
            int len = data.length();

            byte[] datas = new byte[len / 2];

            for (int i = 0; i < len; i += 2) {

                datas[i / 2] = (byte) ((Character.digit(data.charAt(i), 16) << 4)
                        + Character.digit(data.charAt(i + 1), 16));
            }
            byte[] encryptedIVAndText = datas;
            // doFinal throws on bad padding or a length that is not a multiple of the 8-byte DES
            // block; the catch then leaves the result empty.
            byte[] clear = cipher.doFinal(encryptedIVAndText);
            if (clear != null) {
                result = new String(clear, "utf-8");
            }
        } catch (Exception e) {
            if (AppConfig.debugEnabled) Log.e("HttpDns", "HttpDns decrypt : " + e.getMessage());
        }
        if (AppConfig.debugEnabled) Log2.errorTagged("HttpDnsManager", "decode-->" + result, null);
        return result;
    }

    private static String getIpString(String host) {
        String data = "";
        data = host;
        byte[] encodeValue = null;
        try {
            String returnKey = "YOUR_DNS_KEY";
            byte[] key = returnKey.getBytes("utf-8");
            SecretKeySpec providedEncryptionKey = new SecretKeySpec(key, "DES");

            //先加密
            final String transformation = "DES/ECB/PKCS5Padding";
            Cipher cipher = Cipher.getInstance(transformation);
            // Initialize the Cipher for Encryption
            cipher.init(Cipher.ENCRYPT_MODE, providedEncryptionKey);
            // A null host leaves encodeValue null, so data becomes null below and the query is
            // formatted with the text "null".
            if (data != null) {
                encodeValue = cipher.doFinal(data.getBytes("utf-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuilder sb = new StringBuilder("");
        if (encodeValue != null && encodeValue.length > 0) {
            // Each encrypted byte becomes two lowercase hex digits, padded with a leading 0: byte
            // 0x0A gives "0a", and byte -1 gives "ff" after masking with 0xFF.
            for (int i = 0; i < encodeValue.length; i++) {
                String s1 = Integer.toHexString(encodeValue[i] & 0xFF);
                if (s1.length() < 2) {
                    sb.append(0);
                }
                sb.append(s1);
            }
            data = sb.toString();
        } else {
            data = null;
        }
        if (AppConfig.debugEnabled) {
            Log2.debugTagged("HttpDnsManager", "getIpString conn:" + host);
            Log2.debugTagged("HttpDnsManager", "encode-->" + data);
        }
        try {
            String dns_url = "http://203.0.113.1/d?dn=%s.&id=1&ttl=1";
            // The hex string goes into the dn parameter, followed by a dot.
            String req_url = String.format(dns_url, data);
            if (AppConfig.debugEnabled) {
                Log2.errorTagged("HttpDnsManager", "dns_url req url : " + req_url, null);
                Log2.errorTagged("HttpDnsManager", "client start", null);
            }
            // SyncHttpClient blocks the calling thread and runs the handler before get returns, so
            // responseBody is already set when it is read below.
            AsyncHttpClient client = new SyncHttpClient();
            ((DefaultHttpClient) client.getHttpClient()).setHttpRequestRetryHandler(new RetryHandler(2, 3000));
            client.get(req_url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] header, byte[] body) {
                    if (body != null) {
                        responseBody = new String(body, Charset.defaultCharset());
                        if (AppConfig.debugEnabled) {
                            Log2.errorTagged("HttpDnsManager", "client onSuccess responseBody : " + responseBody, null);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] header, byte[] body, Throwable throwable) {
                    // A failure is only logged, and only in debug mode; responseBody is left
                    // unchanged.
                    if (body != null) {
                        if (AppConfig.debugEnabled) {
                            String req_body = new String(body, Charset.defaultCharset());
                            Log2.errorTagged("HttpDnsManager", "client onFailure responseBody : " + req_body, null);
                        }
                    }
                }
            });
            if (AppConfig.debugEnabled) {
                Log2.errorTagged("HttpDnsManager", "client finish", null);
            }
        } catch (Exception e) {
            if (AppConfig.debugEnabled) {
                Log2.errorTagged("HttpDnsManager", "getIpString  Exception-->" + e.getMessage(), null);
            }
        }
        if (AppConfig.debugEnabled) {
            Log2.errorTagged("HttpDnsManager", "result-->" + responseBody, null);
        }
        return responseBody;
    }

    public static List<String> parseIpList(String ipString) {
        List<String> ips = new ArrayList<>();
        // A null input throws inside the try and yields an empty list.
        try {
            String[] s_list = ipString.split(",");
            if (s_list.length > 0) {
                String tmp = s_list[0];
                String[] cc = tmp.split(";");
                for (String c : cc) {
                    c = c.trim();
                    String regex = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
                    Pattern pt = Pattern.compile(regex);
                    Matcher match = pt.matcher(c);
                    if (match.matches()) {
                        ips.add(c.trim());
                    }
                }
                return ips;
            }
        } catch (Exception e) {
            if (AppConfig.debugEnabled) {
                Log2.errorTagged("HttpDnsManager", "解析IP地址失败", null);
            }
            ips.clear();
        }
        return ips;
    }
}
