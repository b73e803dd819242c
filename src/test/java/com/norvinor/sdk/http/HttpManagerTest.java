/*
 * Drives HttpManager against a JDK HttpServer on a random local port, with Robolectric supplying
 * the Android side. Each test starts a request, blocks on a Result until some listener method is
 * called, then checks the recorded request lines. Failure cases use a port that was bound and then
 * closed, so connections are refused. The retry tests set ServerAddressPresenter's list to steer a
 * retry either to the live server or nowhere.
 */
package com.norvinor.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.norvinor.sdk.AiwuJNI;
import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.httplister.HttpBitmapLister;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.presenter.ServerAddressPresenter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    /** Each request the local server got, as "METHOD uri body". */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    /**
     * The status and body the handler replies with; tests change them before sending a request.
     */
    private int code = 200;
    private byte[] reply = "ok".getBytes(StandardCharsets.UTF_8);

    /** Takes the first result that reaches a listener. */
    static class Result implements HttpResultLister, HttpBitmapLister {
        final CompletableFuture<Object> value = new CompletableFuture<>();

        public void Success(int code, String response) {
            value.complete(code + " " + response);
        }

        public void Success(Bitmap bitmap) {
            value.complete(bitmap);
        }

        public void Error(Exception e) {
            value.complete(e);
        }

        Object get() throws Exception {
            // Waits up to 20 seconds and then throws TimeoutException, so a listener that is never
            // called fails the test instead of hanging it.
            return value.get(20, TimeUnit.SECONDS);
        }
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Reads the whole body before replying. The stored line is the method, the full uri
            // with its query, and the body, so a GET line ends in a space.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            // Sends the reply's byte length as the content length.
            exchange.sendResponseHeaders(code, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // Each test starts with no server addresses, so nothing is retried unless the test sets
        // some.
        ServerAddressPresenter.getInstance().setServerAddress(Collections.<String>emptyList());
    }

    @After
    public void stopServer() {
        server.stop(0);
        // The debug model is static and would otherwise carry over into later tests.
        AiwuSDK.setDebugModel(false);
    }

    private String live() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** An address on this machine where nothing listens. */
    private static String refused() throws IOException {
        // Binds a free port and closes it on return, so nothing listens there and connecting is
        // refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    private static Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        // Covers a space, an ampersand and an empty value; c is empty and missing from the signed
        // form below, so empty values are dropped.
        params.put("b", "x y&z");
        params.put("a", "1");
        params.put("c", "");
        return params;
    }

    @Test
    public void get_returnsCodeAndBody() throws Exception {
        Result result = new Result();
        HttpManager.getInstance().get(live() + "/g?x=1", result);
        assertEquals("200 ok", result.get());
        assertEquals(Arrays.asList("GET /g?x=1 "), requests);
        // The debug model is off, so nothing is logged under the tag.
        assertTrue(ShadowLog.getLogsForTag(HttpManager.LOG_TAG).isEmpty());
    }

    @Test
    public void get_failure_retriesAtNextServerAddressOnly() throws Exception {
        String refused = refused();
        // The first address refuses and the second is live, so the retry rewrites refused/g to
        // live/g and the server sees exactly one GET.
        ServerAddressPresenter.getInstance().setServerAddress(Arrays.asList(refused, live()));
        Result retried = new Result();
        HttpManager.getInstance().get(refused + "/g", retried);
        assertEquals("200 ok", retried.get());
        assertEquals(Arrays.asList("GET /g "), requests);

        // the last address has no next one, and the list is not walked again
        ServerAddressPresenter.getInstance().setServerAddress(Arrays.asList(live(), refused));
        Result failed = new Result();
        HttpManager.getInstance().get(refused + "/g", failed);
        assertTrue(failed.get() instanceof ConnectException);
        // Still only the first GET, so no attempt in this chain reached the live server.
        assertEquals(1, requests.size());
    }

    @Test
    public void post_sendsSortedEncodedSignedForm() throws Exception {
        Result result = new Result();
        HttpManager.getInstance().post(live() + "/p", params(), result);
        assertEquals("200 ok", result.get());
        String version = "VersionCode=" + NormalUtil.getSdkVersionCode();
        // The form is sorted by key in ASCII order, uppercase first: Sign, Time, VersionCode, a,
        // b. Values are URL-encoded, with + for a space and %26 for an ampersand.
        Matcher m = Pattern.compile("POST /p Sign=(\\w+)&Time=(\\d+)&" + version + "&a=1&b=x\\+y%26z").matcher(requests.get(0));
        assertTrue(requests.get(0), m.matches());
        long time = Long.parseLong(m.group(2));
        // The signed text is the same pairs without Sign and unencoded, and the time sent as Time
        // is passed again as the second argument.
        assertEquals(AiwuJNI.getInstance().wlbHt("Time=" + time + "&" + version + "&a=1&b=x y&z", time), m.group(1));
    }

    @Test
    public void post_500_bodyReachesSuccess() throws Exception {
        // A 500 still counts as a response, so its body goes to Success and not to Error.
        code = 500;
        reply = "failed".getBytes(StandardCharsets.UTF_8);
        Result result = new Result();
        HttpManager.getInstance().post(live() + "/p", params(), result);
        assertEquals("500 failed", result.get());
    }

    @Test
    public void post_failure_retriesAtNextServerAddressExceptServerAddressRequest() throws Exception {
        String refused = refused();
        ServerAddressPresenter.getInstance().setServerAddress(Arrays.asList(refused, live()));
        Result retried = new Result();
        HttpManager.getInstance().post(refused + "/p", params(), retried);
        assertEquals("200 ok", retried.get());
        // The retried post is signed like any other.
        assertTrue(requests.get(0), requests.get(0).startsWith("POST /p Sign="));

        // Points the server-address url at the refused port, which the address list would
        // otherwise retry at live().
        Constant.REQUEST_SERVER_ADDRESS_URL = refused + "/address";
        Result failed = new Result();
        HttpManager.getInstance().post(Constant.REQUEST_SERVER_ADDRESS_URL, params(), failed);
        assertTrue(failed.get() instanceof ConnectException);
        // Only the retried post from above reached the server.
        assertEquals(1, requests.size());
    }

    @Test
    public void debugModel_logsGetAndPost() throws Exception {
        AiwuSDK.setDebugModel(true);
        Result got = new Result();
        HttpManager.getInstance().get(live() + "/g", got);
        got.get();
        Result posted = new Result();
        HttpManager.getInstance().post(live() + "/p", params(), posted);
        posted.get();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(HttpManager.LOG_TAG);
        assertEquals(2, logs.size());
        // A GET logs its method, url and response on separate lines. The POST's message is checked
        // only for its url, encoded form and reply, because its Sign and Time vary.
        assertEquals("GET:\n" + live() + "/g\nok", logs.get(0).msg);
        assertTrue(logs.get(1).msg, logs.get(1).msg.contains(live() + "/p") && logs.get(1).msg.contains("a=1&b=x+y%26z") && logs.get(1).msg.endsWith("ok"));
    }

    @Test
    public void downloadBitmap_decodesImageOrReportsError() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3x2 PNG built with the JDK's ImageIO; checking the width and height ties the decoded
        // bitmap to these bytes.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        reply = png.toByteArray();
        Result loaded = new Result();
        HttpManager.getInstance().downloadBitmap(live() + "/i.png", loaded);
        Bitmap bitmap = (Bitmap) loaded.get();
        assertEquals(3, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());

        Result failed = new Result();
        // The address list is empty, so nothing is retried and Error gets the connection failure.
        HttpManager.getInstance().downloadBitmap(refused() + "/i.png", failed);
        assertTrue(failed.get() instanceof ConnectException);
    }

    @Test
    public void downloadFile_queuesDownloadAndNamesFile() {
        Context context = RuntimeEnvironment.getApplication();
        // A static call that takes a context: it queues one DownloadManager request for the url
        // and shows a toast naming the file.
        HttpManager.downloadFile(context, live() + "/a.apk", "a.apk");
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric's shadow records queued requests, so the test can count them without
        // downloading anything.
        assertEquals(1, shadowOf(downloadManager).getRequestCount());
        assertEquals(Uri.parse(live() + "/a.apk"), shadowOf(shadowOf(downloadManager).getRequest(0)).getUri());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("a.apk"));
    }
}
