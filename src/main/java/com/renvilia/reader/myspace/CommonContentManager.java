/*
 * Loads one block of page data described by a ContentRequest (type, uri, offset, size) and hands
 * it to a PageDataListener via onPageData. Type 0 sends a POST with a Range header over the
 * connection made in the constructor and fills a buffer of request.size bytes. Other types read
 * the same range from a classpath resource. While an HTTP load runs for the comic reader,
 * ComicPlayerView.playbackEnabled is cleared and then restored. getContent returns 1 on success
 * and -1 on failure, and the connection and header map are shared by every call on one instance.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.http.HttpClientFactory;
import com.renvilia.reader.midlayer.http2.HttpConnection;
import com.renvilia.reader.midlayer.http2.HttpMethod;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class CommonContentManager {
   private String tag = "CommonContentManager";
   /**
    * Created once per manager; its timeouts are set to 12 seconds again on each call.
    */
   private HttpConnection connection = null;
   /**
    * Reused across calls, with the Range entry overwritten each time.
    */
   private Map headers = new HashMap();

   public CommonContentManager() {
      this.connection = HttpClientFactory.create(0, null);
   }

   // type 0 fetches the byte range over HTTP, any other type reads it from a bundled resource
   public int getContent(PageDataListener listener, ContentRequest request, ScreenType screenType) {
      Logger.logDebug(tag, "CommonConentManager.getContent() entered, rd.type=" + request.type + ", rd.length =" + request.size);
      connection.setConnectTimeout(12000);
      connection.setReadTimeout(12000);
      int result;
      if (request.type == 0) {
         try {
            // Example: offset 1000 and size 500 give "bytes=1000-1500".
            headers.put("Range", "bytes=" + request.offset + "-" + (request.offset + request.size));
            if (screenType.equals(ScreenType.COMIC_READER)) {
               ComicPlayerView.playbackEnabled = false;
            }
            connection.setHeaders(headers);
            result = connection.sendRequest(CM_Utility.normalizeUrl(request.uri), HttpMethod.HTTP_POST, true);
            // A -1 from sendRequest is returned as the result; any other value goes on to read the
            // body.
            if (result != -1) {
               InputStream input = connection.getInputStream();
               byte[] buffer = new byte[request.size];
               // With no input stream, the read loop is skipped and the zero-filled buffer still
               // reaches the listener check below.
               if (input != null) {
                  int total = 0;
                  do {
                     try {
                        // Each read asks for at most the space left, until size bytes are
                        // collected. An early end of stream closes the input and returns -1
                        // without calling the listener.
                        int read = input.read(buffer, total, Math.min(request.size, request.size - total));
                        Logger.logDebug(tag, "CommonConentManager.getContent(),read data count = " + read);
                        if (read == -1) {
                           if (screenType.equals(ScreenType.COMIC_READER)) {
                              ComicPlayerView.playbackEnabled = true;
                           }
                           if (input != null) {
                              input.close();
                           }
                           return -1;
                        }
                        total += read;
                        Logger.logDebug(tag, "CommonConentManager.getContent(), read data amount =" + total);
                     } catch (Exception e) {
                        Logger.logError(tag, "CommonConentManager.getContent(), exception in read while rd.type=0, exception="
                                + e.toString());
                        e.printStackTrace();
                        if (input != null) {
                           input.close();
                        }
                        return -1;
                     }
                  } while (total < request.size);
               }
               if (input != null) {
                  input.close();
               }
               if (screenType.equals(ScreenType.COMIC_READER)) {
                  ComicPlayerView.playbackEnabled = true;
               }
               // Data is passed on only while a magazine or comic reader instance exists;
               // otherwise it is dropped, yet the call still returns 1.
               if (MagzineReader.getInstance() != null || ComicReader.getInstance() != null) {
                  listener.onPageData(0, request, buffer);
                  Logger.logDebug(tag, "CommonConentManager.getContent(), return data len=" + buffer.length);
               }
               connection.disconnect();
               result = 1;
            }
         } catch (Exception e) {
            Logger.logError(tag, "CommonConentManager.getContent(), exception in try, Exception:= " + e.toString());
            e.printStackTrace();
            result = -1;
         } finally {
            // Runs on every exit from the HTTP branch, including early returns and exceptions, so
            // playback is turned back on.
            if (ScreenType.COMIC_READER.equals(screenType)) {
               ComicPlayerView.playbackEnabled = true;
            }
         }
      } else {
         InputStream stream = null;
         DataInputStream dataStream = null;
         try {
            // request.uri is used as a classpath resource path.
            stream = "".getClass().getResourceAsStream(request.uri);
            dataStream = new DataInputStream(stream);
            dataStream.skip(request.offset);
            // A size outside 0..79999 skips both the read and the delivery but still returns 1.
            if (request.size >= 0 && request.size < 80000) {
               byte[] data = new byte[request.size];
               dataStream.readFully(data);
               listener.onPageData(0, request, data);
            }
         } catch (Exception e) {
            Logger.logError(tag, "CommonContentManager.getContent(), rd.type!=0, read uri Exception  exception = "
                    + e.toString());
            e.printStackTrace();
            return -1;
         } finally {
            try {
               if (stream != null) {
                  stream.close();
               }
               if (dataStream != null) {
                  dataStream.close();
               }
            } catch (Exception e) {
               e.printStackTrace();
               // A failure while closing the streams returns -1 from finally, overriding a
               // successful read.
               return -1;
            }
         }
         result = 1;
      }
      return result;
   }
}
