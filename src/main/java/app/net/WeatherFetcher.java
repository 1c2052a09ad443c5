/*
 * Sends HTTP requests with timeouts and app headers, and reports the outcome through a
 * MutableObject. The codes are 1 once the early URL check passes, 2 for a non-200 response, 3 for
 * an empty city parameter or a socket timeout, and 4 for other I/O errors. fetchReports streams
 * the body, cuts it at [REPORT_END] markers and hands each piece to processReport. processReport
 * pulls out the id between [ID_START] and [ID_END] and passes the id and payload to CityUpdater.
 * fetchRawData instead reads the whole body into one string and returns it.
 */
package app.net;

import android.content.Context;
import android.os.SystemClock;

import background.BackgroundManager;
import background.CityUpdater;

import app2.Logger;

import app.weather.RequestHeaders;

import org.apache.commons.lang.mutable.MutableObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class WeatherFetcher {

    public static void fetchReports(Context context, int timeout, int timeoutRead,
                                    RequestHeaders.AppType appType, String urlStr, MutableObject statusCallback) {
        // A URL with an empty cities parameter is rejected before any network use, with code 3,
        // the same code a timeout gets.
        if (urlStr != null) {
            if (urlStr.contains("&cities=&")) {
                statusCallback.setValue(3);
                Logger.logEvent("getData 1", BackgroundManager.getActiveContext());
                return;
            }
        }
        // Code 1 is also what callers see when the network is unavailable or the stream ends
        // normally, since neither path changes it.
        statusCallback.setValue(1);
        if (!WeatherUtils.isNetworkAvailable(context)) {
            Logger.logEvent("getData 3", BackgroundManager.getActiveContext());
            return;
        }
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(urlStr).openConnection();
            urlConnection.setReadTimeout(timeoutRead);
            urlConnection.setConnectTimeout(timeout);
            if (context != null) {
                RequestHeaders.applyHeaders(context, urlConnection, appType);
            }
            urlConnection.connect();
            if (urlConnection.getResponseCode() != 200) {
                statusCallback.setValue(2);
                return;
            }
            InputStream inputStream = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,
                    "UTF-8"), 1024);
            StringBuilder result = new StringBuilder();
            // The buffer may be only partly filled, so only the first bytesRead chars are kept.
            // Text after the last marker stays in remainder, so a report split across two reads is
            // joined on the next read.
            char[] buffer = new char[1025];
            String remainder = "";
            while (true) {
                int bytesRead = reader.read(buffer);
                if (bytesRead >= 0) {
                    result.append(new String(buffer).substring(0, bytesRead));
                    remainder += result.toString();
                    result = new StringBuilder();
                    // For example, remainder "A[REPORT_END]B[REPORT_END]C" calls
                    // processReport("A") and then processReport("B"), leaving "C". The split limit
                    // of 2 keeps later markers in the tail. Text still without a marker when the
                    // stream ends is never processed.
                    while (remainder.contains("[REPORT_END]")) {
                        String[] reportSplit = remainder.split("\\[REPORT_END\\]", 2);
                        remainder = reportSplit[1];
                        processReport(reportSplit[0]);
                    }
                } else {
                    if (inputStream != null) {
                        inputStream.close();
                        return;
                    }
                    return;
                }
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is a subclass of IOException, so it must be caught first to
            // get code 3 rather than 4.
            statusCallback.setValue(3);
            Logger.logEvent("getData SocketTimeoutException:" + e.getMessage(),
                    BackgroundManager.getActiveContext());
        } catch (IOException e2) {
            statusCallback.setValue(4);
            Logger.logEvent("getData IOException:" + e2.getMessage(),
                    BackgroundManager.getActiveContext());
        } finally {
            if (urlConnection != null) {
                // Runs on every path, including the early non-200 return and normal end of stream.
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Expects "[ID_START]<id>[ID_END]<payload>". For example, "[ID_START]geo[ID_END]{...}" splits
     * into "[ID_START]geo" and "{...}", then into "" and "geo", and the id becomes "location".
     * Reports with no [ID_END], more than one, or an empty payload are ignored, and any exception
     * is swallowed.
     */
    static void processReport(String report) {
        try {
            String[] splitOnIdEnd = report.split("\\[ID_END\\]");
            if (splitOnIdEnd.length == 2) {
                String[] splitOnIdStart = splitOnIdEnd[0].split("\\[ID_START\\]");
                if (splitOnIdStart.length == 2) {
                    String id = splitOnIdStart[1];
                    if ("geo".equalsIgnoreCase(id)) {
                        id = "location";
                    }
                    String report2 = splitOnIdEnd[1];
                    if (id != null && !id.isEmpty() && report2 != null && !report2.isEmpty()) {
                        Context context = BackgroundManager.getActiveContext();
                        // Blocks the reading thread for 40 ms before each delivery, so n reports
                        // add about 40*n ms to the read loop.
                        SystemClock.sleep(40);
                        CityUpdater.onLoadSuccess(id, report2, context);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public static String fetchRawData(Context context, int timeout, int timeoutRead,
                                      RequestHeaders.AppType appType, String urlStr, MutableObject statusCallback) {
        if (urlStr != null) {
            // Checks the city parameter rather than fetchReports' cities parameter; an empty value
            // returns null with code 3.
            if (urlStr.contains("&city=&")) {
                statusCallback.setValue(3);
                return null;
            }
        }
        statusCallback.setValue(1);
        if (!WeatherUtils.isNetworkAvailable(context)) {
            return null;
        }
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(urlStr).openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(timeout);
            urlConnection.setReadTimeout(timeoutRead);
            if (context != null) {
                RequestHeaders.applyHeaders(context, urlConnection, appType);
            }
            urlConnection.connect();
            if (urlConnection.getResponseCode() != 200) {
                statusCallback.setValue(2);
                // On a non-200 response the server's status message is returned in place of a
                // body, so callers must check code 2 to tell it apart from data.
                return urlConnection.getResponseMessage();
            }
            InputStream inputStream = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            while (true) {
                // readLine drops line terminators, so a multi-line body is joined into one string
                // with no separators.
                String line = reader.readLine();
                if (line != null) {
                    sb.append(line);
                } else {
                    String result = sb.toString();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    return result;
                }
            }
        } catch (SocketTimeoutException e) {
            statusCallback.setValue(3);
            return null;
        } catch (IOException e2) {
            statusCallback.setValue(4);
            // Returns the exception text with code 4; a timeout instead returns null with code 3.
            return e2.getLocalizedMessage();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}
