// Stand-in for the app's backend database: an in-memory store, seeded from seed.json with what other
// programs (the optometrists' app, the shops' admin) would have created.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {
    public static final String HOST = "http://www.app.example/";
    static final String[] PERIODS = {"am", "pm", "em"};
    static final String[] PERIOD_NAMES = {"上午", "下午", "晚上"};
    private static final Pattern MARK = Pattern.compile("@(day|time|img|file):([\\w.-]+)");

    private final File seed;
    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();
    /** Uploaded files and the PNG files beside seed.json by name; other names in placeholders are seeded pictures drawn on request. */
    final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    final Set<String> placeholders = ConcurrentHashMap.newKeySet();
    /** SMS codes by phone + "#" + verify_type, and the pairs whose code was confirmed. */
    final Map<String, String> codes = new HashMap<String, String>();
    final Set<String> verified = new HashSet<String>();

    public Store(File seed) throws IOException {
        this.seed = seed;
        reset();
    }

    /** Drops everything and loads the seed again. */
    public synchronized void reset() throws IOException {
        tables.clear();
        files.clear();
        codes.clear();
        verified.clear();
        JSONObject data = JSON.parseObject(resolve(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)));
        for (String table : data.keySet()) {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (Object row : data.getJSONArray(table)) {
                rows.add((JSONObject) row);
            }
            tables.put(table, rows);
        }
        // free places per optometrist, date and period, for the next 14 days
        for (JSONObject u : rows("users")) {
            JSONObject cap = u.getJSONObject("capacity");
            for (int d = 0; cap != null && d < 14; d++) {
                JSONObject slot = new JSONObject(true);
                slot.put("optist_id", u.getString("id"));
                slot.put("date", day(d));
                for (String p : PERIODS) {
                    slot.put(p, cap.getIntValue(p));
                    slot.put(p + "_tall", cap.getIntValue(p));
                }
                insert("slots", slot);
            }
        }
        for (JSONObject o : rows("orders")) {
            if ("1".equals(o.getString("subscribe_state")) && ("2".equals(o.getString("order_state")) || "3".equals(o.getString("order_state")))) {
                takeSlot(o, -1);
            }
        }
    }

    /** Replaces @day:N, @time:N (N days from today), @img:name (URL of a served picture), @file:name. */
    private String resolve(String text) throws IOException {
        Matcher m = MARK.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String kind = m.group(1), v = m.group(2), s;
            if (kind.equals("day")) {
                s = day(Integer.parseInt(v));
            } else if (kind.equals("time")) {
                s = day(Integer.parseInt(v)) + " 10:00:00";
            } else {
                placeholders.add(v);
                File art = new File(seed.getParentFile(), v);
                if (art.isFile()) {
                    files.put(v, Files.readAllBytes(art.toPath()));
                }
                s = kind.equals("img") ? url(v) : v;
            }
            m.appendReplacement(out, Matcher.quoteReplacement(s));
        }
        m.appendTail(out);
        return out.toString();
    }

    public static String day(int plusDays) {
        return LocalDate.now().plusDays(plusDays).toString();
    }

    public static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    public static String url(String fileName) {
        return HOST + "uploads/" + fileName;
    }

    /** The live rows of a table (created empty when missing). */
    public synchronized List<JSONObject> rows(String table) {
        List<JSONObject> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<JSONObject>();
            tables.put(table, rows);
        }
        return rows;
    }

    /** The row whose "id" reads as the given text, or null. */
    public synchronized JSONObject get(String table, Object id) {
        for (JSONObject row : rows(table)) {
            if (String.valueOf(id).equals(row.getString("id"))) {
                return row;
            }
        }
        return null;
    }

    /** Rows whose field reads as the given text. */
    public synchronized List<JSONObject> where(String table, String field, Object value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject row : rows(table)) {
            if (String.valueOf(value).equals(row.getString(field))) {
                out.add(row);
            }
        }
        return out;
    }

    /** Adds the row with the next free id. */
    public synchronized JSONObject insert(String table, JSONObject row) {
        int max = 0;
        for (JSONObject r : rows(table)) {
            max = Math.max(max, r.getIntValue("id"));
        }
        row.put("id", max + 1);
        rows(table).add(row);
        return row;
    }

    public synchronized JSONObject userByPhone(String phone) {
        List<JSONObject> found = where("users", "mobile_phone", phone);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The last SMS code sent to the phone for the verify_type, as the user would read it. */
    public synchronized String smsCode(String phone, String verifyType) {
        return codes.get(phone + "#" + verifyType);
    }

    /** An uploaded file's bytes, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** The optometrist's places on the order's date and period. */
    JSONObject slot(JSONObject order) {
        String date = order.getString("appointment_time").split(" ")[0];
        for (JSONObject s : where("slots", "optist_id", order.getString("common_user"))) {
            if (s.getString("date").equals(date)) {
                return s;
            }
        }
        return null;
    }

    /** Changes the free places of the order's slot by delta; false when none is left to take. */
    boolean takeSlot(JSONObject order, int delta) {
        JSONObject s = slot(order);
        String key = order.getString("time_period") + "_tall";
        if (s == null || !s.containsKey(key) || s.getIntValue(key) + delta < 0) {
            return false;
        }
        s.put(key, Math.min(s.getIntValue(key) + delta, s.getIntValue(order.getString("time_period"))));
        return true;
    }

    public static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String yuan(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A user's balance in yuan. */
    public synchronized BigDecimal balance(JSONObject user) {
        BigDecimal b = money(String.valueOf(user.get("account_price")));
        return b == null ? BigDecimal.ZERO : b;
    }
}
