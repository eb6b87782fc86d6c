package net.galtenex.yanbaba;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lidroid.xutils.http.RequestParams;

import java.io.IOException;
import java.net.BindException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import backend.StubServer;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.UserBean;
import net.galtenex.yanbaba.util.CacheManager;
import service.HandleService;

/**
 * Tests' access to the backend stand-in (stubs/server): started in-process, the JVM's HTTP proxy
 * pointed at it, its store open for assertions.
 */
public final class TestBackend {
    /** The seeded customer that tests log in as. */
    public static final String PHONE = "13800000000", PASSWORD = "123456", PAY_PASSWORD = "123456", USER_ID = "1001";

    private static StubServer server;

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** A service call answered through a ServiceCallBack. */
    public interface Call {
        void send(BaseService.ServiceCallBack callBack);
    }

    /** Records how a ServiceCallBack was answered: null until then, "success" or "erro". */
    public static class Answer implements BaseService.ServiceCallBack {
        public volatile String result;

        @Override
        public void success() {
            result = "success";
        }

        @Override
        public void erro() {
            result = "erro";
        }
    }

    private TestBackend() {
    }

    /** Starts the server once (per Robolectric sandbox) and points the HTTP proxy at it; gives its store. */
    public static synchronized Store start() {
        try {
            if (server == null) {
                try {
                    server = StubServer.start(Integer.getInteger("stub.server.port", 18480));
                } catch (BindException e) {
                    server = StubServer.start(0); // the port is held by another sandbox or JVM
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server.store;
    }

    private static final ProxySelector PROXIES = ProxySelector.getDefault();

    /** From now until the next reset(), records the URL of each request on its way to the backend. */
    public static List<String> recordUrls() {
        List<String> urls = new CopyOnWriteArrayList<>();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                urls.add(uri.toString());
                return PROXIES.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                PROXIES.connectFailed(uri, address, e);
            }
        });
        return urls;
    }

    /** The server's store, to read or change what the server holds. */
    public static Store store() {
        return start();
    }

    /**
     * Puts the store back to the seed, once the answers still due to the previous test have come
     * and been dropped, so that they reach no screen of this one.
     */
    public static void reset() throws IOException {
        Store store = start();
        try {
            for (int i = 0; i < 300 && !server.idle(); i++) {
                Thread.sleep(10);
            }
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        queue.reset();
        store.reset();
        ProxySelector.setDefault(PROXIES);
    }

    /** Runs the main looper (where the app's HTTP answers arrive) until the condition holds; fails after 10 s. */
    public static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("the backend's answer did not come within 10 s");
    }

    /** Sends the call and waits: "success", else the toast the refusal showed ("erro" without one). */
    public static String send(Call call) throws Exception {
        final Answer answer = new Answer();
        ShadowToast.reset();
        call.send(answer);
        waitFor(() -> answer.result != null || ShadowToast.getTextOfLatestToast() != null);
        if ("success".equals(answer.result)) {
            return answer.result;
        }
        return ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : answer.result;
    }

    /** RequestParams with query-string parameters: name, value, name, value... */
    public static RequestParams query(String... namesAndValues) {
        RequestParams params = new RequestParams();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.addQueryStringParameter(namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    /** Logs the seeded customer in as the app does (needs an Activity as the context). */
    public static UserBean login(Context context) throws Exception {
        return login(context, PHONE, PASSWORD);
    }

    public static UserBean login(Context context, String phone, String password) throws Exception {
        start();
        String answer = send(cb -> HandleService.me.getLogin(context, query("mobile_phone", phone, "password", password), cb));
        if (!"success".equals(answer)) {
            fail("login refused for " + phone + ": " + answer);
        }
        CacheManager.userInfo.set(context, UserBean.me);
        return UserBean.me;
    }
}
