/*
 * Copies an input stream to an output stream in 2048-byte chunks until end of stream, returning
 * false on IOException. Both streams are closed in every case, so callers must not use them
 * afterwards.
 */
package com.tencent.tme.live.util2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    public static boolean copyStream(InputStream inputStream, OutputStream outputStream) {
        try {
            byte[] buffer = new byte[2048];
            int bytesRead;
            // A read that returns zero bytes writes nothing; only -1 ends the loop.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                if (bytesRead > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();

            return false;
        } finally {
            AppUtils.closeQuietly(inputStream);
            AppUtils.closeQuietly(outputStream);
        }
    }
}
