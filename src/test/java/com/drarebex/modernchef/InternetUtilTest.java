/*
 * Starts a JDK HttpServer on a free loopback port before each test and stops it after; its /api
 * handler decrypts the request body with DateSecret, records the raw and decrypted bodies, and
 * answers with the method and decrypted body as encrypted JSON. The tests then check that
 * InternetUtil encrypts what it sends, decrypts what it gets back, and turns failures into result
 * messages.
 */
package com.drarebex.modernchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;
import com.util.Internet.InternetUtil;
import com.util.MD5.DateSecret;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/** InternetUtil against a server on this machine's loopback that speaks DateSecret both ways. */
@RunWith(RobolectricTestRunner.class)
public class InternetUtilTest {
    private HttpServer server;
    private String url;
    private String received;
    private String sent;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back below to build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            sent = body;
            int status = 200;
            String answer;
            try {
                // A body with no content, as a GET sends, is recorded as an empty string instead
                // of being decrypted.
                received = body.isEmpty() ? "" : DateSecret.decryptDES(body);
                // Paths ending in /gone still get an encrypted answer, but with status 404.
                if (exchange.getRequestURI().getPath().endsWith("/gone")) {
                    status = 404;
                }
                answer = DateSecret.encryptDES(new JSONObject()
                        .put("method", exchange.getRequestMethod()).put("got", received).toString());
            } catch (Exception e) {
                // A body DateSecret cannot decrypt is answered in plain text.
                answer = "not DES";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postSendsEncryptedBodyAndDecryptsTheAnswer() throws Exception {
        JSONObject answer = InternetUtil.post(new JSONObject().put("name", "Anna"), url);
        assertEquals("{\"name\":\"Anna\"}", received);
        // The server saw only ciphertext, yet decrypted it back to the same JSON.
        assertFalse("the body goes encrypted", sent.contains("Anna"));
        assertEquals("POST", answer.getString("method"));
        assertEquals(received, answer.getString("got"));
        assertEquals("POST", InternetUtil.post(url).getString("method"));
    }

    @Test
    public void getDecryptsTheAnswer() throws Exception {
        JSONObject answer = InternetUtil.get(url);
        assertEquals("GET", answer.getString("method"));
        assertEquals("", answer.getString("got"));
    }

    @Test
    public void failuresGiveTheirResultMessage() throws Exception {
        // A 404 answer gives one result message.
        assertEquals("连接失败", InternetUtil.get(url + "/gone").getString("result"));
        int port;
        // Opening and closing a ServerSocket on port 0 yields a port with nothing listening, so
        // connecting to it fails; get and post both give the other result message.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertEquals("连接超时", InternetUtil.get("http://127.0.0.1:" + port + "/api").getString("result"));
        assertEquals("连接超时", InternetUtil.post(new JSONObject(), "http://127.0.0.1:" + port + "/api")
                .getString("result"));
    }
}
