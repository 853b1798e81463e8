/*
 * Performs blocking HTTP requests and reduces each outcome to a GB_Response or null. Every request
 * goes through openConnection, which sets the timeouts and turns caching off. A method-specific
 * body is then written, and readResponse sends the request, checks for a 2xx status and reads the
 * whole body. Form and JSON bodies come from nameValString and nameValJsonString, while the
 * multipart post streams its parameters and files itself. Each request method catches every
 * exception, prints it, returns null and disconnects in its finally block; the request methods do
 * not consult hasNetwork.
 */
package com.dalvinor.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalvinor.android.GB_DalviNorStatic;
import com.dalvinor.android.generics.GB_File;
import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.generics.GH_NameObject;
import com.dalvinor.android.listeners.GH_NetWorkProgressListener;
import com.dalvinor.android.options.GH_ContentType;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Blocking HTTP calls over HttpURLConnection, to be run off the main thread. get and post return
 * the body of a 2xx response, and null for any failure (bad url, no connection, other status).
 */
public class GB_HttpUtils {

    /**
     * Milliseconds. The connect timeout bounds opening the socket and the read timeout bounds each
     * wait for data; either one expiring throws inside a request method, which then returns null.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * Asks the ConnectivityManager for a connected network. Before welcomeToDalviNor there is no
     * context to ask, and the network is taken to be there: the request itself then tells.
     */
    public static boolean hasNetwork() {
        Context context = GB_DalviNorStatic.getContext();
        if (context == null) {
            return true;
        }
        // A null manager, or the SecurityException thrown without the network-state permission,
        // also counts as connected, so the answer is false only when the system reports no
        // connected network.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        try {
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            return true;
        }
    }

    /**
     * Returns the 2xx body, or null for a non-2xx status or for any exception such as a malformed
     * url, an IO error or a timeout; the finally block disconnects in every case.
     */
    public static GB_Response get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(url);
            connection.setRequestMethod("GET");
            return readResponse(connection);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Sends the parameters as a JSON object for ContentTypeJSON, else as a url-encoded form.
     */
    public static GB_Response post(String url, GH_ContentType contentType, List<GH_NameObject> nameObjects) {
        HttpURLConnection connection = null;
        try {
            // The body is encoded before the connection opens, so a failure here leaves no
            // connection behind; every contentType other than ContentTypeJSON falls to the form
            // encoding.
            String body = contentType == GH_ContentType.ContentTypeJSON ? nameValJsonString(nameObjects) : nameValString(nameObjects);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            connection = openConnection(url);
            connection.setRequestMethod("POST");
            // The output flag, the method and the headers must all be set before getOutputStream
            // connects, because HttpURLConnection rejects them afterwards.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType.getValue() + "; charset=utf-8");
            // The length counts UTF-8 bytes, not characters: "é" is one char but two bytes. A
            // fixed length lets the body stream out under a Content-Length header instead of being
            // buffered.
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(bytes);
            outputStream.close();
            return readResponse(connection);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A multipart/form-data POST of the parameters and files, keyed by the map's names. The
     * listener, when given, hears the fraction of the files sent so far, on the calling thread.
     */
    public static GB_Response post(String url, List<GH_NameObject> nameObjects, Map<String, GB_File> fileObjects, GH_NetWorkProgressListener listener) {
        // The boundary separates the parts and comes from the clock, so calls made in different
        // milliseconds get different boundaries.
        String boundary = "----DalviNor" + System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = openConnection(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The total length is not known up front, so the body goes out in chunks of up to 8192
            // bytes rather than being held in memory.
            connection.setChunkedStreamingMode(8192);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream outputStream = connection.getOutputStream();
            // A null parameter list sends only files. fileObjects must be non-null: a null map
            // throws, and the call returns null.
            if (nameObjects != null) {
                for (GH_NameObject nameObject : nameObjects) {
                    writeString(outputStream, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + nameObject.getName()
                            + "\"\r\n\r\n" + nameObject.getValue() + "\r\n");
                }
            }
            // Sizes are summed first so that progress is a fraction of all file bytes. When every
            // file is empty, total stays 0 and the listener is never called, which also avoids
            // dividing by zero.
            long total = 0;
            for (GB_File file : fileObjects.values()) {
                total += file.getFile().length();
            }
            long sent = 0;
            byte[] buffer = new byte[8192];
            for (Map.Entry<String, GB_File> entry : fileObjects.entrySet()) {
                GB_File file = entry.getValue();
                writeString(outputStream, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.getFile().getName() + "\"\r\nContent-Type: " + file.getContentType() + "\r\n\r\n");
                InputStream inputStream = new FileInputStream(file.getFile());
                try {
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                        sent += length;
                        if (listener != null && total > 0) {
                            // Example: with files of 20000 bytes in all, the listener gets 0.4096
                            // after the first full 8192-byte read and 1.0 after the last read.
                            listener.onProgressUpdate((float) sent / total);
                        }
                    }
                } finally {
                    inputStream.close();
                }
                // Each file's bytes end with CRLF before the next boundary line, and the closing
                // boundary below adds "--".
                writeString(outputStream, "\r\n");
            }
            writeString(outputStream, "--" + boundary + "--\r\n");
            outputStream.close();
            return readResponse(connection);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * name=value pairs joined by '&', both url-encoded as UTF-8.
     */
    public static String nameValString(List<GH_NameObject> nameObjects) {
        if (nameObjects == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        try {
            for (GH_NameObject nameObject : nameObjects) {
                // The '&' goes only between pairs. Example: (q, "a b") and (n, 1) give
                // "q=a+b&n=1", because URLEncoder writes a space as '+'. A null value becomes the
                // text "null" through String.valueOf.
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(nameObject.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(nameObject.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this wrapper is not expected to run.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    /**
     * One JSON object holding each name with its value.
     */
    public static String nameValJsonString(List<GH_NameObject> nameObjects) {
        // A LinkedHashMap keeps the list order in the JSON. A repeated name keeps its first
        // position but takes the later value, and a null or empty list gives "{}".
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        if (nameObjects != null) {
            for (GH_NameObject nameObject : nameObjects) {
                map.put(nameObject.getName(), nameObject.getValue());
            }
        }
        return new Gson().toJson(map);
    }

    private static HttpURLConnection openConnection(String url) throws IOException {
        // A malformed url throws MalformedURLException, and a scheme other than http or https
        // fails the cast; both end in the caller's catch.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setUseCaches(false);
        return connection;
    }

    private static GB_Response readResponse(HttpURLConnection connection) throws IOException {
        // getResponseCode sends the request if it has not been sent yet. Example: a 204 passes and
        // gives an empty string as the body, while a 304 or a 404 gives null without the error
        // body being read.
        int code = connection.getResponseCode();
        if (code < 200 || code >= 300) {
            return null;
        }
        InputStream inputStream = connection.getInputStream();
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return new GB_Response(new String(outputStream.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            inputStream.close();
        }
    }

    private static void writeString(OutputStream outputStream, String str) throws IOException {
        // Every multipart header and separator goes through here, so names and file names are sent
        // as UTF-8.
        outputStream.write(str.getBytes(StandardCharsets.UTF_8));
    }
}
