package service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.galtenex.yanbaba.TestBackend;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Records what a service callback of any type is told, for the service tests that cut the network
 * off or let another server answer. TestBackend.start() (called by reset) points the HTTP proxy back
 * at the backend stand-in.
 */
final class Answers {
    /** "success", or the failure method's name and its text ("erro", "faile 网络异常"). */
    final List<String> told = new ArrayList<String>();
    /** What success was given last. */
    Object value;

    /** Points the HTTP proxy at a port where nothing listens, as when the network is down. */
    static void cutOff() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }
    }

    /** Points the HTTP proxy at a server that answers every request with that body; stop it after. */
    static HttpServer serve(String body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** A callback of that type that records what it is told. */
    <T> T to(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("success")) {
                value = args == null ? null : args[0];
                told.add("success");
            } else {
                told.add(method.getName() + (args == null ? "" : " " + args[0]));
            }
            return null;
        }));
    }

    /** Waits for the answer, checks all that was told, the latest toast (null: none) and that no dialog is left showing. */
    void expect(String toast, String... answers) throws Exception {
        TestBackend.waitFor(() -> told.size() >= Math.max(1, answers.length));
        assertEquals(Arrays.asList(answers), told);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        told.clear();
        ShadowToast.reset();
    }
}
