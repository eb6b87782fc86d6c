// Stand-in for xUtils 2's RequestParams (com.lidroid.xutils.http): query-string parameters go in the
// URL, body parameters in a form body, or in a multipart/form-data body when a File is given.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RequestParams {
    private final List<String[]> queryParams = new ArrayList<String[]>();
    private final List<Object[]> bodyParams = new ArrayList<Object[]>();
    private boolean multipart;

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[]{name, file});
        multipart = true;
    }

    /** Used by HttpUtils: the URL with the query-string parameters added. */
    public String appendQueryString(String url) throws UnsupportedEncodingException {
        if (queryParams.isEmpty()) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        for (String[] param : queryParams) {
            append(query, param[0], param[1]);
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }

    /** Used by HttpUtils: writes the body parameters as the request body. */
    public void writeEntity(HttpURLConnection conn) throws IOException {
        byte[] body;
        if (multipart) {
            String boundary = UUID.randomUUID().toString();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Object[] param : bodyParams) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param[0] + "\"").getBytes("UTF-8"));
                if (param[1] instanceof File) {
                    File file = (File) param[1];
                    out.write(("; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    // This stub reads the whole file into memory before writing the body, while
                    // xUtils 2 streams file parts from disk as it sends.
                    out.write(Files.readAllBytes(file.toPath()));
                } else {
                    out.write(("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
                    out.write(param[1] == null ? new byte[0] : ((String) param[1]).getBytes("UTF-8"));
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            body = out.toByteArray();
        } else {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            StringBuilder form = new StringBuilder();
            for (Object[] param : bodyParams) {
                append(form, (String) param[0], (String) param[1]);
            }
            body = form.toString().getBytes("UTF-8");
        }
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = conn.getOutputStream();
        out.write(body);
        out.close();
    }

    private static void append(StringBuilder sb, String name, String value) throws UnsupportedEncodingException {
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(URLEncoder.encode(name, "UTF-8"));
        if (value != null) {
            sb.append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
    }
}
