// Stand-in for xUtils 2's HttpRequest (com.lidroid.xutils.http.client): only the method enum.
package com.lidroid.xutils.http.client;

public final class HttpRequest {
    private HttpRequest() {
    }

    public enum HttpMethod {
        POST
    }
}
