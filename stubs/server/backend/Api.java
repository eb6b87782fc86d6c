// Stand-in for the app's backend API: answers each api/... call of the app's services from the Store,
// with the parameter and field names the services send and read.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;

class Api {
    /** The three calls the app parses with Gson into an int succeed. */
    private static final List<String> GSON_CALLS = Arrays.asList("reserve/findoptist", "reserve/nearbyoptist", "user/optometristmessgae");

    private static class Refused extends RuntimeException {
        Refused(String why) {
            super(why);
        }
    }

    private final Store st;
    private final Random random = new Random();
    private Map<String, String> q;
    private Map<String, StubServer.Upload> uploads;

    Api(Store store) {
        st = store;
    }

    /** The answer to api/&lt;path&gt;, or null for an unknown path. */
    JSONObject handle(String path, Map<String, String> params, Map<String, StubServer.Upload> files) {
        synchronized (st) {
            q = params;
            uploads = files;
            boolean gson = GSON_CALLS.contains(path);
            JSONObject out = new JSONObject(true);
            try {
                if (!route(path, out)) {
                    return null;
                }
                out.put("succeed", gson ? 1 : "1");
            } catch (Refused e) {
                out.clear();
                out.put("succeed", gson ? 0 : "0");
                out.put("error_desc", e.getMessage());
            }
            return out;
        }
    }

    private boolean route(String path, JSONObject out) {
        JSONObject u, o;
        switch (path) {
            // ---- accounts
            case "user/signin":
                u = st.userByPhone(p("mobile_phone"));
                need(u != null, "该手机号未注册");
                need(p("password").equals(s(u, "password")), "密码错误");
                out.put("user", userJson(u));
                break;
            case "user/verifycode": {
                String phone = p("mobile_phone"), type = p("verify_type");
                need(phone.matches("1\\d{10}"), "请输入正确的手机号");
                u = st.userByPhone(phone);
                if (type.equals("1")) {
                    need(u == null, "该手机号已注册");
                } else if (type.equals("2")) {
                    need(u != null, "该手机号未注册");
                } else {
                    need(type.equals("3") || type.equals("4"), "验证类型错误");
                    need(phone.equals(s(me(), "mobile_phone")), "手机号与账号不符");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                st.codes.put(phone + "#" + type, code);
                System.out.println("[SMS to " + phone + "] 您的验证码是" + code + " (verify_type " + type + ")");
                break;
            }
            case "user/validcode":
                checkCode();
                st.verified.add(p("mobile_phone") + "#" + p("verify_type"));
                break;
            case "user/signup": {
                String phone = p("mobile_phone");
                need(st.userByPhone(phone) == null, "该手机号已注册");
                need(st.verified.contains(phone + "#1"), "请先验证手机号");
                need(p("password").length() >= 6, "密码至少6位");
                u = new JSONObject(true);
                for (String k : new String[]{"mobile_phone", "nickname", "contact_way", "gender", "working_position", "borth_date", "location", "password", "pay_password"}) {
                    u.put(k, p(k));
                }
                u.put("role", "common_user");
                u.put("account_price", "0.00");
                u.put("avatar", upload("avatar"));
                st.insert("users", u);
                st.verified.remove(phone + "#1");
                out.put("user", userJson(u));
                break;
            }
            case "user/forgetpassword":
                u = st.userByPhone(p("mobile_phone"));
                need(u != null, "该手机号未注册");
                need(st.verified.contains(p("mobile_phone") + "#2"), "请先验证手机号");
                need(p("new_password").length() >= 6, "密码至少6位");
                u.put("password", p("new_password"));
                st.verified.remove(p("mobile_phone") + "#2");
                out.put("user", userJson(u));
                break;
            case "user/profile":
                u = st.get("users", p("user"));
                need(u != null, "用户不存在");
                out.put("user", userJson(u));
                break;
            case "user/changecommon":
                u = st.get("users", p("uid"));
                need(u != null, "用户不存在");
                for (String k : new String[]{"nickname", "gender", "borth_date", "working_position", "contact_way", "qq", "email"}) {
                    if (q.containsKey(k)) {
                        u.put(k, p(k));
                    }
                }
                if (uploads.containsKey("avatar")) {
                    u.put("avatar", upload("avatar"));
                }
                out.put("user", userJson(u));
                break;
            case "user/paypassword":
                u = me();
                need(s(u, "pay_password").isEmpty(), "已设置支付密码");
                setPayPassword(u);
                break;
            case "install/resetpaypassword":
                setPayPassword(me());
                break;
            case "install/judgmentpaypassword":
                checkPayPassword(me());
                break;
            // ---- badges and read marks
            case "servicetype/inform": {
                final JSONObject who = me();
                JSONObject inform = new JSONObject(true);
                inform.put("order_badge", count(st.where("notices", "user_id", id(who)), n -> "0".equals(n.getString("read_state"))));
                inform.put("consult_badge", count(replies(who), c -> !"1".equals(c.getString("read"))));
                inform.put("pay_badge", count(st.where("orders", "user_id", id(who)), r -> "4".equals(r.getString("order_state")) && "0".equals(r.getString("pay_state"))));
                inform.put("system_badge", count(st.rows("system"), m -> (s(m, "user_id").isEmpty() || s(m, "user_id").equals(id(who))) && !"1".equals(m.getString("read"))));
                out.put("inform", inform);
                break;
            }
            case "servicetype/read":
                o = st.get("notices", p("read_id"));
                need(o != null, "消息不存在");
                o.put("read_state", "1");
                break;
            case "advisory/advisoryread":
                for (JSONObject c : replies(me())) {
                    c.put("read", "1");
                }
                break;
            // ---- optometrists and shops
            case "reserve/findoptist": {
                JSONArray list = new JSONArray();
                for (JSONObject opt : st.where("users", "role", "optometrist")) {
                    if (s(opt, "name").contains(p("name")) || s(opt, "nickname").contains(p("name"))) {
                        list.add(creatJson(opt, null));
                    }
                }
                out.put("time_usage", "0");
                out.put("creat", list);
                break;
            }
            case "reserve/nearbyoptist": {
                double[] here = location();
                need(here != null, "无法获取位置");
                BigDecimal limit = Store.money(p("distance"));
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject opt : st.where("users", "role", "optometrist")) {
                    double km = km(here, shopOf(opt));
                    if (limit == null || limit.signum() <= 0 || km <= limit.doubleValue()) {
                        found.add(creatJson(opt, km));
                    }
                }
                found.sort(Comparator.comparing(c -> Double.parseDouble(c.getString("distance"))));
                out.put("time_usage", "0");
                out.put("creat", found);
                break;
            }
            case "user/optometristmessgae":
                out.put("user", optistJson(optist(p("user_id")), p("uid")));
                break;
            case "user/opticalshop": {
                need(!p("area").isEmpty(), "请选择城市");
                JSONArray list = new JSONArray();
                double[] here = location();
                for (JSONObject shop : st.rows("shops")) {
                    if (s(shop, "area").startsWith(p("area"))) {
                        JSONObject j = pick(shop, "shop_name", "id", "working_position", "shop_lat", "shop_lon");
                        j.put("shop_prcer_1", s(shop, "shop_price_1"));
                        j.put("distance", here == null ? "" : String.format("%.2f", km(here, shop)));
                        list.add(j);
                    }
                }
                out.put("shop_area", list);
                break;
            }
            case "reserve/nearbyshop": {
                JSONObject shop = st.get("shops", p("uid"));
                if (shop == null && st.get("users", p("uid")) != null) {
                    shop = shopOf(st.get("users", p("uid")));
                }
                need(shop != null && shop.containsKey("id"), "店铺不存在");
                JSONObject creat = pick(shop, "id", "working_position", "professional", "contact_way", "shop_name", "shop_explain", "shop_lon", "shop_lat",
                        "shop_price_1", "shop_price_2", "shop_price_3", "shop_price_4", "shop_price_5", "shop_price_6", "shop_price_7", "shop_price_8");
                JSONArray optists = new JSONArray();
                for (JSONObject opt : st.where("users", "shop_id", shop.getString("id"))) {
                    JSONObject j = pick(opt, "avatar", "id", "nickname", "name");
                    j.put("reservation_status", count(st.where("slots", "optist_id", id(opt)), sl -> sl.getString("date").compareTo(Store.day(0)) >= 0
                            && sl.getIntValue("am_tall") + sl.getIntValue("pm_tall") + sl.getIntValue("em_tall") > 0).equals("0") ? "0" : "1");
                    optists.add(j);
                }
                creat.put("optist", optists);
                out.put("creat", creat);
                break;
            }
            case "user/shopinfo": {
                o = optist(q.containsKey("user_id") ? p("user_id") : p("uid"));
                JSONObject j = pick(shopOf(o), "working_position", "certification", "contact_way", "shop_name", "shop_explain", "shop_lon", "shop_lat",
                        "shop_price_1", "shop_price_2", "shop_price_3", "shop_price_4", "shop_price_5", "shop_price_6");
                j.put("id", id(o));
                j.put("professional", s(o, "professional"));
                out.put("user", j);
                break;
            }
            case "servicetype/servelist": {
                String who = q.containsKey("user_id") ? p("user_id") : p("uid");
                JSONArray list = new JSONArray();
                for (JSONObject pkg : st.rows("packages")) {
                    if (who.isEmpty() || who.equals(pkg.getString("optist_id"))) {
                        list.add(packageJson(pkg));
                    }
                }
                out.put("item", list);
                break;
            }
            case "servicetype/list": {
                JSONArray list = new JSONArray();
                for (JSONObject t : st.rows("services")) {
                    list.add(pick(t, "id", "icon", "large_icon", "service_price", "title"));
                }
                out.put("services", list);
                break;
            }
            // ---- contacts
            case "contacts/attention":
                u = me();
                o = optist(p("optist_id"));
                need(follow(u, o) == null, "已关注");
                JSONObject link = new JSONObject(true);
                link.put("user_id", id(u));
                link.put("optist_id", id(o));
                st.insert("contacts", link);
                break;
            case "contacts/attentioncancel":
                o = follow(me(), optist(p("optist_id")));
                need(o != null, "尚未关注");
                st.rows("contacts").remove(o);
                out.put("message", "已取消关注");
                break;
            case "contacts/contactslist": {
                JSONArray list = new JSONArray();
                for (JSONObject c : st.where("contacts", "user_id", id(me()))) {
                    JSONObject opt = st.get("users", c.getString("optist_id"));
                    JSONObject j = pick(opt, "mobile_phone", "name", "nickname", "avatar", "contact_way", "email", "gender");
                    j.put("id", c.getString("id"));
                    j.put("optist_id", id(opt));
                    j.put("positing", s(opt, "professional"));
                    list.add(j);
                }
                out.put("attention", list);
                break;
            }
            case "user/optistevaluate":
                out.put("discuss", page(newest(st.where("reviews", "optist_id", id(optist(p("user_id")))), "submit_date"), this::reviewJson, out));
                break;
            // ---- needs and bookings
            case "servicetype/demand":
                u = me();
                need(!p("service").isEmpty(), "请选择服务项目");
                need(Store.money(p("service_price")) != null, "请输入正确的价格");
                o = newOrder(u, "", p("service"), p("service_price"));
                o.put("order_state", "5");
                o.put("lon", p("location[0]"));
                o.put("lat", p("location[1]"));
                for (int i = 0; i < 6; i++) {
                    o.put("serve_pic" + i, upload("serve_pic" + i));
                }
                st.insert("orders", o);
                break;
            case "reserve/servesubmit": {
                u = me();
                JSONObject opt = optist(p("uid"));
                String name, price;
                if (q.containsKey("serve_id")) {
                    JSONObject pkg = st.get("packages", p("serve_id"));
                    need(pkg != null && id(opt).equals(pkg.getString("optist_id")), "服务套餐不存在");
                    name = s(pkg, "service_name");
                    price = s(pkg, "combo_price");
                } else {
                    need(!p("service_name").isEmpty(), "请选择服务项目");
                    need(Store.money(p("service_price")) != null, "请输入正确的价格");
                    name = p("service_name");
                    price = p("service_price");
                }
                o = newOrder(u, id(opt), name, price);
                o.put("serve_id", p("serve_id"));
                need(o.getString("appointment_time").matches("\\d{4}-\\d{2}-\\d{2} .+") && Arrays.asList(Store.PERIODS).contains(p("time_period")), "请选择预约时间");
                need(st.slot(o) != null, "该日期不可预约");
                need(st.takeSlot(o, -1), "该时段已约满");
                o.put("order_state", "2");
                st.insert("orders", o);
                break;
            }
            case "servicetype/notservice":
                out.put("serve_order", page(newest(mine(me(), r -> "1".equals(r.getString("subscribe_state")) && !"4".equals(r.getString("order_state"))), "created_at"), this::orderJson, out));
                break;
            case "servicetype/beenservice":
                out.put("serve_order", page(newest(mine(me(), r -> "4".equals(r.getString("order_state"))), "appointment_time"), this::orderJson, out));
                break;
            case "servicetype/cancelreservation":
                o = myOrder(me());
                need("1".equals(o.getString("subscribe_state")) && !"4".equals(o.getString("order_state")), "该订单不能取消");
                if ("2".equals(o.getString("order_state")) || "3".equals(o.getString("order_state"))) {
                    st.takeSlot(o, 1);
                }
                o.put("subscribe_state", "2");
                o.put("order_state", "0");
                o.put("updated_at", Store.now());
                break;
            // ---- order notices, records, reviews
            case "servicetype/ordercommon":
                out.put("serve_order", page(newest(st.where("notices", "user_id", id(me())), "updated_at"), this::noticeJson, out));
                break;
            case "servicetype/ordesubscribe":
                o = st.get("orders", p("order_id"));
                need(o != null, "订单不存在");
                need("1".equals(o.getString("order_state")), "订单状态已变更");
                need(st.takeSlot(o, -1), "该时段已约满");
                o.put("order_state", "2");
                o.put("updated_at", Store.now());
                break;
            case "reserve/userdatalist": {
                JSONArray list = new JSONArray();
                for (JSONObject r : newest(st.where("records", "user_id", id(me())), "up_date")) {
                    list.add(recordJson(r));
                }
                out.put("creat", list);
                break;
            }
            case "reserve/optistdiscuss":
                o = st.get("records", p("optist_id"));
                need(o != null, "验光单不存在");
                need(!o.containsKey("discuss"), "已评价");
                need(!p("discuss").isEmpty(), "请输入评价内容");
                JSONObject d = new JSONObject(true);
                d.put("discuss_id", id(o));
                d.put("discuss", p("discuss"));
                d.put("submit_date", Store.now());
                o.put("discuss", d);
                break;
            case "apppay/discuss": {
                o = st.get("orders", p("order_id"));
                need(o != null, "订单不存在");
                need("4".equals(o.getString("order_state")), "服务完成后才能评价");
                need(review(o) == null, "已评价");
                need(!p("discuss").isEmpty(), "请输入评价内容");
                JSONObject r = new JSONObject(true);
                for (int i = 0; i < 3; i++) {
                    BigDecimal level = Store.money(p("level_" + i));
                    need(level != null && level.signum() >= 0 && level.compareTo(new BigDecimal(5)) <= 0, "请评分");
                    r.put("level_" + i, level.toPlainString());
                }
                r.put("order_id", id(o));
                r.put("user_id", o.getString("user_id"));
                r.put("optist_id", o.getString("common_user"));
                r.put("discuss", p("discuss"));
                r.put("submit_date", Store.now());
                st.insert("reviews", r);
                break;
            }
            case "apppay/appeal":
                u = me();
                need(!mine(u, r -> p("order_sn").equals(r.getString("order_sn"))).isEmpty(), "订单不存在");
                need(!p("content").isEmpty(), "请输入申诉内容");
                st.insert("appeals", params("user_id", "order_sn", "content", "contact"));
                break;
            // ---- wallet
            case "apppay/pay":
                out.put("charge", charge());
                break;
            case "apppay/balancepay": {
                u = me();
                checkPayPassword(u);
                o = myOrder(u);
                BigDecimal due = due(o);
                JSONObject coupon = coupon(u, o);
                if (coupon != null) {
                    due = due.subtract(Store.money(s(coupon, "coupon_price"))).max(BigDecimal.ZERO);
                }
                need(st.balance(u).compareTo(due) >= 0, "余额不足");
                u.put("account_price", Store.yuan(st.balance(u).subtract(due)));
                JSONObject opt = st.get("users", o.getString("common_user"));
                if (opt != null) {
                    opt.put("account_price", Store.yuan(st.balance(opt).add(due)));
                    trade(opt, "1", due, u, o, "balance");
                }
                trade(u, "2", due, opt, o, "balance");
                if (coupon != null) {
                    coupon.put("state", "1");
                }
                o.put("pay_state", "1");
                break;
            }
            case "apppay/accountbalance": {
                JSONObject b = new JSONObject(true);
                b.put("coupon", Store.yuan(st.balance(me())));
                out.put("creat", new JSONArray(Arrays.<Object>asList(b)));
                break;
            }
            case "apppay/withdraw": {
                u = me();
                checkPayPassword(u);
                BigDecimal amount = Store.money(p("amount"));
                need(amount != null && amount.signum() > 0, "请输入正确的金额");
                String account = s(u, p("binding_type").equals("1") ? "wx_account" : "alipay_account");
                need(!account.isEmpty() && !account.equals("****"), "请先绑定提现账户");
                need(st.balance(u).compareTo(amount) >= 0, "余额不足");
                u.put("account_price", Store.yuan(st.balance(u).subtract(amount)));
                trade(u, "2", amount, u, null, "withdraw");
                break;
            }
            case "apppay/bindingpay":
                u = me();
                checkCode();
                need(!p("binding_pay").isEmpty(), "请输入账号");
                u.put(p("binding_type").equals("1") ? "wx_account" : "alipay_account", p("binding_pay"));
                break;
            case "apppay/tradingrecord": {
                u = me();
                LocalDate from = date(p("bill")), to = date(p("net_bill"));
                need(from != null && to != null, "请选择月份");
                List<JSONObject> found = newest(st.where("trades", "user_id", id(u)), "add_update");
                found.removeIf(t -> {
                    LocalDate at = LocalDate.parse(t.getString("add_update").substring(0, 10));
                    return at.isBefore(from) || !at.isBefore(to);
                });
                JSONArray list = page(found, this::tradeJson, out);
                if (list.isEmpty()) {
                    JSONObject none = new JSONObject(true);
                    none.put("message", "暂无交易记录");
                    out.put("creat", none);
                } else {
                    out.put("creat", list);
                }
                break;
            }
            case "apppay/coupone":
                out.put("creat", coupons(me(), c -> state(c).equals("0") && (s(c, "optist_id").isEmpty() || s(c, "optist_id").equals(p("optist_id")))));
                break;
            case "apppay/couponeall":
                out.put("creat", coupons(me(), c -> true));
                break;
            case "apppay/couponeend":
                out.put("creat", coupons(me(), c -> state(c).equals("2")));
                break;
            // ---- Q&A
            case "advisory/questionlist": {
                List<JSONObject> found = newest(st.rows("questions"), "update_at");
                found.removeIf(x -> !s(x, "problem").contains(p("find")));
                out.put("advisory", page(found, this::questionJson, out));
                break;
            }
            case "advisory/question":
                u = me();
                need(!p("problem").isEmpty(), "请输入问题");
                o = new JSONObject(true);
                o.put("user_id", id(u));
                o.put("problem", p("problem"));
                for (int i = 0; i < 6; i++) {
                    o.put("with_maps" + i, upload("with_maps" + i));
                }
                o.put("update_at", Store.now());
                st.insert("questions", o);
                break;
            case "advisory/commentlist": {
                o = st.get("questions", p("advisory_id"));
                need(o != null, "问题不存在");
                List<JSONObject> found = st.where("comments", "advisory_id", id(o));
                found.sort(Comparator.comparing(c -> c.getIntValue("id")));
                out.put("comment", page(found, this::commentJson, out));
                break;
            }
            case "advisory/comment": {
                need(st.get("questions", p("advisory_id")) != null, "问题不存在");
                need(st.get("users", p("user_reviews")) != null, "用户不存在");
                need(!p("comment").isEmpty(), "请输入评论内容");
                String to = q.containsKey("inquiry_id") ? q.get("inquiry_id") : "";
                need(to.isEmpty() || st.get("users", to) != null, "回复的用户不存在");
                o = params("advisory_id", "user_reviews", "comment");
                o.put("inquiry_id", to);
                o.put("update_at", Store.now());
                o.put("read", "0");
                out.put("comment", commentJson(st.insert("comments", o)));
                break;
            }
            case "advisory/replyuser":
                out.put("comment", page(newest(replies(me()), "update_at"), c -> {
                    JSONObject j = commentJson(c);
                    JSONObject x = st.get("questions", c.getString("advisory_id"));
                    JSONObject a = pick(x, "problem", "user_id", "id", "update_at");
                    a.put("nickname", s(st.get("users", x.getString("user_id")), "nickname"));
                    a.put("avatar", s(st.get("users", x.getString("user_id")), "avatar"));
                    a.put("with_maps", s(x, "with_maps0"));
                    j.put("advisory", a);
                    return j;
                }, out));
                break;
            // ---- settings
            case "install/feedback":
                me();
                need(!p("content_feedback").isEmpty(), "请输入反馈内容");
                st.insert("feedback", params("user_id", "content_feedback", "feedback_phone"));
                break;
            case "install/version":
                out.put("version", pick(st.rows("version").get(0), "version_num", "version_name", "desc", "uploadurl"));
                break;
            default:
                return false;
        }
        return true;
    }

    // ---- request helpers

    private static void need(boolean ok, String why) {
        if (!ok) {
            throw new Refused(why);
        }
    }

    /** A parameter, trimmed; "" when absent. */
    private String p(String name) {
        String v = q.get(name);
        return v == null ? "" : v.trim();
    }

    private static String s(JSONObject row, String field) {
        String v = row == null ? null : row.getString(field);
        return v == null ? "" : v;
    }

    private static String id(JSONObject row) {
        return row.getString("id");
    }

    /** The user named by user_id. */
    private JSONObject me() {
        JSONObject u = st.get("users", p("user_id"));
        need(u != null, "用户不存在");
        return u;
    }

    private JSONObject optist(String id) {
        JSONObject o = st.get("users", id);
        need(o != null && "optometrist".equals(o.getString("role")), "验光师不存在");
        return o;
    }

    private JSONObject shopOf(JSONObject optist) {
        JSONObject shop = st.get("shops", s(optist, "shop_id"));
        return shop == null ? new JSONObject() : shop;
    }

    /** location[0] = longitude, location[1] = latitude, or null. */
    private double[] location() {
        BigDecimal lon = Store.money(p("location[0]")), lat = Store.money(p("location[1]"));
        return lon == null || lat == null ? null : new double[]{lon.doubleValue(), lat.doubleValue()};
    }

    /** Kilometres from here to a shop (great circle). */
    private static double km(double[] here, JSONObject shop) {
        double lon = shop.getDoubleValue("shop_lon"), lat = shop.getDoubleValue("shop_lat");
        double dLat = Math.toRadians(lat - here[1]), dLon = Math.toRadians(lon - here[0]);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(here[1])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Saves an uploaded file part and gives its URL, or "" when none was sent. */
    private String upload(String field) {
        StubServer.Upload f = uploads.get(field);
        if (f == null || f.bytes.length == 0) {
            return "";
        }
        String name = (st.files.size() + 1) + "_" + f.fileName.replaceAll("[^\\w.]", "_");
        st.files.put(name, f.bytes);
        return Store.url(name);
    }

    private void checkCode() {
        String code = st.codes.get(p("mobile_phone") + "#" + p("verify_type"));
        need(code != null && code.equals(p("verify_code")), "验证码错误");
    }

    private void checkPayPassword(JSONObject u) {
        need(!s(u, "pay_password").isEmpty(), "请先设置支付密码");
        need(s(u, "pay_password").equals(p("pay_password")), "支付密码错误");
    }

    private void setPayPassword(JSONObject u) {
        need(p("pay_password").matches("\\d{6}"), "支付密码为6位数字");
        u.put("pay_password", p("pay_password"));
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text, DateTimeFormatter.ofPattern("yyyy-M-d"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- store helpers

    private static String count(List<JSONObject> rows, Predicate<JSONObject> test) {
        int n = 0;
        for (JSONObject r : rows) {
            n += test.test(r) ? 1 : 0;
        }
        return String.valueOf(n);
    }

    /** Newest first by the field, then by id. */
    private static List<JSONObject> newest(List<JSONObject> rows, String field) {
        List<JSONObject> out = new ArrayList<JSONObject>(rows);
        out.sort(Comparator.comparing((JSONObject r) -> s(r, field)).thenComparing(r -> r.getIntValue("id")).reversed());
        return out;
    }

    /** One page of 10 when `page` is sent (all rows otherwise); page_num = number of pages. */
    private JSONArray page(List<JSONObject> rows, Function<JSONObject, JSONObject> render, JSONObject out) {
        out.put("page_num", String.valueOf((rows.size() + 9) / 10));
        int from = 0, to = rows.size();
        if (!p("page").isEmpty()) {
            need(p("page").matches("[1-9]\\d*"), "页码错误");
            from = Math.min(rows.size(), (Integer.parseInt(p("page")) - 1) * 10);
            to = Math.min(rows.size(), from + 10);
        }
        JSONArray list = new JSONArray();
        for (JSONObject r : rows.subList(from, to)) {
            list.add(render.apply(r));
        }
        return list;
    }

    /** The named request parameters as a new row. */
    private JSONObject params(String... names) {
        JSONObject j = new JSONObject(true);
        for (String n : names) {
            j.put(n, p(n));
        }
        return j;
    }

    private static JSONObject pick(JSONObject row, String... fields) {
        JSONObject j = new JSONObject(true);
        for (String f : fields) {
            j.put(f, s(row, f));
        }
        return j;
    }

    private JSONObject follow(JSONObject user, JSONObject optist) {
        for (JSONObject c : st.where("contacts", "user_id", id(user))) {
            if (id(optist).equals(c.getString("optist_id"))) {
                return c;
            }
        }
        return null;
    }

    private List<JSONObject> mine(JSONObject user, Predicate<JSONObject> test) {
        List<JSONObject> found = st.where("orders", "user_id", id(user));
        found.removeIf(test.negate());
        return found;
    }

    private JSONObject myOrder(JSONObject user) {
        JSONObject o = st.get("orders", p("order_id"));
        need(o != null && id(user).equals(o.getString("user_id")), "订单不存在");
        return o;
    }

    private JSONObject newOrder(JSONObject user, String optist, String service, String price) {
        JSONObject o = new JSONObject(true);
        o.put("order_sn", String.format("YBB%04d", st.rows("orders").size() + 1));
        o.put("user_id", id(user));
        o.put("common_user", optist);
        o.put("service_name", service);
        o.put("service_price", Store.yuan(Store.money(price)));
        o.put("service_describe", p("service_describe"));
        o.put("remark", p("remark"));
        o.put("appointment_time", p("appointment_time"));
        o.put("time_period", p("time_period"));
        o.put("subscribe_state", "1");
        o.put("pay_state", "0");
        o.put("created_at", Store.now());
        o.put("updated_at", Store.now());
        return o;
    }

    private JSONObject review(JSONObject order) {
        List<JSONObject> found = st.where("reviews", "order_id", id(order));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Comments on the user's questions by others, and replies addressed to the user. */
    private List<JSONObject> replies(JSONObject user) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject c : st.rows("comments")) {
            JSONObject x = st.get("questions", c.getString("advisory_id"));
            boolean onMine = x != null && id(user).equals(x.getString("user_id")) && s(c, "inquiry_id").isEmpty();
            if (!id(user).equals(c.getString("user_reviews")) && (onMine || id(user).equals(c.getString("inquiry_id")))) {
                found.add(c);
            }
        }
        return found;
    }

    /** What an unpaid order of the user costs, checked against the amount (fen) sent. */
    private BigDecimal due(JSONObject order) {
        need("0".equals(order.getString("pay_state")) && !"0".equals(order.getString("order_state")), "订单已支付或已取消");
        BigDecimal price = Store.money(s(order, "service_price")), amount = Store.money(p("amount"));
        need(amount != null && price.compareTo(amount.movePointLeft(2)) == 0, "支付金额与订单不符");
        return price;
    }

    /** The coupon named by coupon_id, if any, after checking it fits the user and the order. */
    private JSONObject coupon(JSONObject user, JSONObject order) {
        if (p("coupon_id").isEmpty() || p("coupon_id").equals("null")) {
            return null;
        }
        JSONObject c = st.get("coupons", p("coupon_id"));
        need(c != null && id(user).equals(c.getString("user_id")), "优惠券不存在");
        need(state(c).equals("0"), "优惠券已使用或已过期");
        need(s(c, "optist_id").isEmpty() || s(c, "optist_id").equals(order.getString("common_user")), "该优惠券不能用于此订单");
        return c;
    }

    /** "0" usable, "1" used, "2" expired. */
    private static String state(JSONObject coupon) {
        String today = Store.day(0);
        if ("0".equals(coupon.getString("state")) && (today.compareTo(s(coupon, "start_date")) < 0 || today.compareTo(s(coupon, "end_date")) > 0)) {
            return "2";
        }
        return s(coupon, "state");
    }

    private JSONArray coupons(JSONObject user, Predicate<JSONObject> test) {
        JSONArray list = new JSONArray();
        for (JSONObject c : st.where("coupons", "user_id", id(user))) {
            if (test.test(c)) {
                JSONObject j = pick(c, "id", "optist_id", "user_id", "coupon_price", "coupon_name", "start_date", "end_date");
                j.put("user_mobile", s(user, "mobile_phone"));
                j.put("state", state(c));
                list.add(j);
            }
        }
        return list;
    }

    private void trade(JSONObject user, String type, BigDecimal money, JSONObject other, JSONObject order, String channel) {
        JSONObject t = new JSONObject(true);
        t.put("user_id", id(user));
        t.put("pay_log_type", type);
        t.put("other_id", other == null ? id(user) : id(other));
        t.put("pay_money", Store.yuan(money));
        t.put("pay_state", "1");
        t.put("add_update", Store.now());
        t.put("pay_type", channel);
        t.put("order_id", order == null ? "" : id(order));
        st.insert("trades", t);
    }

    /** A Ping++ charge for the amount and channel; it stays unpaid until Ping++ reports payment. */
    private String charge() {
        need(p("channel").equals("alipay") || p("channel").equals("wx"), "不支持的支付方式");
        BigDecimal amount = Store.money(p("amount"));
        need(amount != null && amount.signum() > 0, "请输入正确的金额");
        String subject = p("order_name");
        if (p("paytype").equals("order_pay")) {
            JSONObject o = st.get("orders", p("order_id"));
            need(o != null, "订单不存在");
            amount = due(o).movePointRight(2);
            JSONObject c = coupon(st.get("users", o.getString("user_id")), o);
            if (c != null) {
                amount = amount.subtract(Store.money(s(c, "coupon_price")).movePointRight(2));
            }
            need(amount.signum() > 0, "请使用余额支付");
        } else {
            need(p("paytype").equals("recharge_pay") || p("paytype").equals("a_reward"), "不支持的支付类型");
            me();
            if (p("paytype").equals("a_reward")) {
                optist(p("optist_id"));
            }
            subject = p("paytype").equals("a_reward") ? "打赏" : "充值";
        }
        JSONObject ch = params("paytype", "order_id", "user_id", "optist_id", "coupon_id", "channel");
        ch.put("amount", amount.intValue());
        ch.put("paid", false);
        st.insert("charges", ch);
        JSONObject charge = new JSONObject(true);
        charge.put("id", "ch_" + ch.getString("id"));
        charge.put("object", "charge");
        charge.put("created", java.time.Instant.now().getEpochSecond());
        charge.put("livemode", false);
        charge.put("paid", false);
        charge.put("app", "app_yanbaba");
        charge.put("channel", p("channel"));
        charge.put("order_no", "YBB" + ch.getString("id"));
        charge.put("amount", amount.intValue());
        charge.put("currency", "cny");
        charge.put("subject", subject);
        charge.put("body", subject);
        JSONObject credential = new JSONObject(true);
        credential.put("object", "credential");
        // A charge created by Ping++ carries the channel's payment parameters under this
        // credential key; here it is an empty object, so a payment app has nothing to act on.
        credential.put(p("channel"), new JSONObject());
        charge.put("credential", credential);
        return charge.toJSONString();
    }

    // ---- answers

    private JSONObject userJson(JSONObject u) {
        JSONObject j = pick(u, "id", "mobile_phone", "nickname", "working_position", "role", "gender", "borth_date", "contact_way",
                "qq", "email", "alipay_account", "wx_account");
        for (String account : new String[] {"alipay_account", "wx_account"}) {
            if (j.getString(account).isEmpty()) {
                j.remove(account); // not bound: left out, as the screens read it
            }
        }
        JSONObject avatar = new JSONObject();
        avatar.put("large", s(u, "avatar"));
        j.put("avatar", avatar);
        j.put("account_price", Store.yuan(st.balance(u)));
        j.put("pay_password", s(u, "pay_password").isEmpty() ? "0" : "1");
        return j;
    }

    private JSONObject creatJson(JSONObject optist, Double km) {
        JSONObject j = pick(optist, "id", "name", "nickname", "avatar");
        j.put("shop_name", s(shopOf(optist), "shop_name"));
        j.put("working_position", s(shopOf(optist), "working_position"));
        if (km != null) {
            j.put("distance", String.format("%.2f", km));
        }
        return j;
    }

    private JSONObject optistJson(JSONObject o, String me) {
        JSONObject shop = shopOf(o);
        JSONObject j = pick(shop, "shop_name", "shop_explain", "working_position", "shop_lon", "shop_lat", "shop_type",
                "shop_price_1", "shop_price_2", "shop_price_3", "shop_price_4", "shop_price_5", "shop_price_6", "shop_price_7", "shop_price_8");
        j.put("name", s(o, "name"));
        j.put("avatar", s(o, "avatar"));
        j.put("shop_id", s(o, "shop_id"));
        j.put("mobile", s(o, "mobile_phone"));
        JSONObject user = st.get("users", me);
        j.put("contacts_state", user != null && follow(user, o) != null ? "0" : "1");
        j.put("user_id", o.getIntValue("id"));
        JSONArray reserve = new JSONArray();
        for (JSONObject sl : st.where("slots", "optist_id", id(o))) {
            if (sl.getString("date").compareTo(Store.day(0)) >= 0) {
                reserve.add(pick(sl, "date", "am_tall", "pm_tall", "em_tall"));
            }
        }
        j.put("reserve", reserve);
        JSONArray serve = new JSONArray();
        for (JSONObject pkg : st.where("packages", "optist_id", id(o))) {
            serve.add(packageJson(pkg));
        }
        j.put("serve", serve);
        List<JSONObject> reviews = newest(st.where("reviews", "optist_id", id(o)), "submit_date");
        if (!reviews.isEmpty()) {
            JSONArray discuss = new JSONArray();
            for (JSONObject r : reviews.subList(0, Math.min(3, reviews.size()))) {
                discuss.add(reviewJson(r));
            }
            j.put("discuss", discuss);
        }
        JSONObject leve = new JSONObject(true);
        for (int i = 0; i < 3; i++) {
            BigDecimal sum = BigDecimal.ZERO;
            for (JSONObject r : reviews) {
                sum = sum.add(Store.money(s(r, "level_" + i)));
            }
            BigDecimal avg = reviews.isEmpty() ? BigDecimal.ZERO : sum.divide(new BigDecimal(reviews.size()), 2, java.math.RoundingMode.HALF_UP);
            leve.put("user_level_" + i, avg.toPlainString());
            leve.put("level_" + i, Store.yuan(avg.multiply(new BigDecimal(20))));
        }
        j.put("leve", leve);
        return j;
    }

    private JSONObject packageJson(JSONObject pkg) {
        JSONObject j = pick(pkg, "service_title", "service_name", "combo_price", "updated_at", "combo_describe");
        j.put("serve_item_id", pkg.getIntValue("id"));
        return j;
    }

    private JSONObject reviewJson(JSONObject r) {
        JSONObject author = st.get("users", r.getString("user_id"));
        JSONObject j = pick(r, "discuss", "submit_date");
        j.put("avatar", s(author, "avatar"));
        j.put("nickname", s(author, "nickname"));
        j.put("discuss_id", r.getIntValue("id"));
        j.put("order_id", r.getIntValue("order_id"));
        return j;
    }

    private JSONObject orderJson(JSONObject o) {
        JSONObject opt = st.get("users", o.getString("common_user"));
        JSONObject j = pick(o, "order_sn", "service_name", "serve_id", "subscribe_state", "updated_at", "appointment_time", "service_describe",
                "service_price", "common_user", "remark", "pay_state", "serve_pic0", "serve_pic1", "serve_pic2", "serve_pic3", "serve_pic4", "serve_pic5");
        j.put("order_id", id(o));
        j.put("need_updated_at", s(o, "created_at"));
        j.put("avatar", s(opt, "avatar"));
        j.put("name", s(opt, "name"));
        j.put("shop_name", s(shopOf(opt), "shop_name"));
        j.put("working_position", s(shopOf(opt), "working_position"));
        JSONObject r = review(o);
        j.put("evaluate_state", r == null ? "0" : "1");
        j.put("discuss", s(r, "discuss"));
        j.put("discuss_sbumit_date", s(r, "submit_date"));
        for (int i = 0; i < 3; i++) {
            j.put("level_" + i, r == null ? "0" : s(r, "level_" + i));
        }
        return j;
    }

    private JSONObject noticeJson(JSONObject n) {
        JSONObject o = st.get("orders", n.getString("order_id"));
        JSONObject opt = st.get("users", o.getString("common_user"));
        JSONObject shop = shopOf(opt);
        JSONObject j = pick(o, "service_name", "serve_id", "order_state", "subscribe_state", "pay_state", "remark", "common_user",
                "service_price", "service_describe");
        j.put("read_id", n.getIntValue("id"));
        j.put("order_id", id(o));
        j.put("updated_at", s(n, "updated_at"));
        j.put("read_state", s(n, "read_state"));
        j.put("avatar", s(opt, "avatar"));
        j.put("name", s(opt, "name"));
        j.put("professional", s(opt, "professional"));
        j.put("distance", "");
        j.put("working_position", s(shop, "working_position"));
        j.put("shop_name", s(shop, "shop_name"));
        j.put("optometristlon", shop.containsKey("shop_lon") ? s(shop, "shop_lon") : "0");
        j.put("optometristlat", shop.containsKey("shop_lat") ? s(shop, "shop_lat") : "0");
        JSONArray reserve = new JSONArray();
        for (JSONObject sl : st.where("slots", "optist_id", s(opt, "id"))) {
            if (sl.getString("date").compareTo(Store.day(0)) >= 0) {
                JSONObject r = pick(sl, "date", "am", "am_tall", "pm", "pm_tall", "em", "em_tall");
                r.put("reserve_id", id(sl));
                r.put("user_id", s(sl, "optist_id"));
                reserve.add(r);
            }
        }
        j.put("reserve", reserve);
        return j;
    }

    private JSONObject recordJson(JSONObject r) {
        JSONObject j = (JSONObject) r.clone();
        j.remove("id");
        j.put("data_id", id(r));
        JSONObject opt = st.get("users", r.getString("optometrist_id"));
        JSONObject info = pick(opt, "name", "avatar");
        info.put("shop_name", s(shopOf(opt), "shop_name"));
        j.put("users_info", info);
        JSONObject order = st.get("orders", r.getString("order_id"));
        if (order != null) {
            j.put("order_info", pick(order, "service_name"));
        }
        return j;
    }

    private JSONObject tradeJson(JSONObject t) {
        JSONObject other = st.get("users", t.getString("other_id"));
        JSONObject j = pick(t, "pay_log_type", "pay_money", "pay_state", "add_update");
        j.put("pay_user", s(other, "name").isEmpty() ? s(other, "nickname") : s(other, "name"));
        JSONObject order = st.get("orders", s(t, "order_id"));
        if (order != null) {
            JSONObject oj = pick(order, "service_name");
            oj.put("pay_type", s(t, "pay_type"));
            j.put("order", oj);
        }
        j.put("user", pick(other, "nickname", "avatar"));
        return j;
    }

    private JSONObject questionJson(JSONObject x) {
        JSONObject author = st.get("users", x.getString("user_id"));
        JSONObject j = pick(x, "id", "user_id", "problem", "with_maps0", "with_maps1", "with_maps2", "with_maps3", "with_maps4", "with_maps5", "update_at");
        j.put("avatar", s(author, "avatar"));
        j.put("nickname", s(author, "nickname"));
        j.put("comment_numebr", String.valueOf(st.where("comments", "advisory_id", id(x)).size()));
        return j;
    }

    private JSONObject commentJson(JSONObject c) {
        JSONObject author = st.get("users", c.getString("user_reviews"));
        JSONObject j = pick(c, "id", "user_reviews", "comment", "update_at");
        j.put("nickname", s(author, "nickname"));
        j.put("name", s(author, "name"));
        j.put("avatar", s(author, "avatar"));
        JSONObject to = st.get("users", s(c, "inquiry_id"));
        if (to != null) {
            JSONObject inquiry = new JSONObject(true);
            inquiry.put("inquiry_nickname", s(to, "nickname"));
            inquiry.put("inquiry_avatar", s(to, "avatar"));
            inquiry.put("inquiry_id", id(to));
            j.put("inquiry", inquiry);
        }
        return j;
    }
}
