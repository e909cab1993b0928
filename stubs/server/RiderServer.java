/*
 * Stand-in for the app's backend (the rider endpoints of Contants), on the JDK's HttpServer.
 * It keeps, in memory: riders (profile, ID and health-certificate review state, work city, wallet
 * balance, records, bound card, finished tasks), sessions (token -> rider), the verification codes
 * "sent" (printed on the console like an SMS gateway's outbox) and the numbers that passed the check,
 * a dozen orders around one city and their stage, the uploaded pictures (served back under /uploads/),
 * feedbacks, complaints, notices, shop announcements and a few small HTML pages.
 * Run: java stubs/server/RiderServer.java [port]   (or RiderServer.start(port) in-process).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RiderServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final String API = "/index.php/";
    private static final String SERVICE_PHONE = "13800000000";
    private static final String CITY = "杭州";
    private static final double BASE_LNG = 120.155, BASE_LAT = 30.274;

    private static RiderServer running;

    /** One endpoint: r is the rider of the session (null when rid/token do not match). */
    interface Handler {
        Reply handle(Req q, Rider r);
    }

    static class Rider {
        String rid, mobile, nickname, avatar = "", verify = "0", idFacade = "", idObverse = "",
                health = "2", healthPic = "", city = "", realname = "", bank = "", cardnum = "";
        long balance; // cents
        final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>(); // newest first
        final List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();   // oldest first
    }

    static class Order {
        String id, shop, shopAddress, shopCoord, shopMobile, destination, userCoord, userMobile,
                freight, goods, remark, waybill, city, stage = "waiting", rider;
        long freightCents;
        int time, pickTime, arriveTime;
    }

    static class Upload {
        final String filename;
        final byte[] data;

        Upload(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    static class Req {
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
        String base; // "http://host/"

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }
    }

    static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final Map<String, Handler> open = new HashMap<String, Handler>();
    private final Map<String, Handler> authed = new HashMap<String, Handler>();

    private final Map<String, Rider> riders = new LinkedHashMap<String, Rider>();
    private final Map<String, String> sessions = new HashMap<String, String>(); // token -> rid
    private final Map<String, String> codes = new HashMap<String, String>();    // mobile -> last code
    private final Set<String> checked = new HashSet<String>();                  // numbers that passed checkVerify
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> complaints = new ArrayList<Map<String, String>>();
    private final List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> announcements = new ArrayList<Map<String, Object>>();
    private final Map<String, String[]> pages = new HashMap<String, String[]>(); // name -> {title, html body}
    private int nextRid = 1001;

    public static synchronized RiderServer start(int port) {
        if (running == null) {
            try {
                running = new RiderServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on port " + port, e);
            }
        }
        return running;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("RiderServer listening on http://127.0.0.1:" + port + "/");
    }

    private RiderServer(int port) throws IOException {
        seed();
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    /** The last code sent to that number, or null. */
    public synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    /** "feedback" or "complaint": the fields each one sent (feedback also "files" = number of files). */
    public synchronized List<Map<String, String>> records(String kind) {
        return new ArrayList<Map<String, String>>("feedback".equals(kind) ? feedbacks : complaints);
    }

    // ---------------------------------------------------------------- routing

    private void routes() {
        open.put("rider/user/sendMessage", this::sendMessage);
        open.put("rider/user/checkVerify", this::checkVerify);
        open.put("rider/User/login", this::login);
        open.put("rider/user/jumphtml", this::jumpHtml);
        open.put("rider/user/getshoptui", this::announcementList);
        open.put("Home/Myself/jumphelphtml.html", this::helpPage);
        open.put("Home/Myself/jumpAboutUs", this::aboutUs);

        authed.put("rider/Personal/myself", this::myself);
        authed.put("rider/Personal/modify_nick", this::modifyNick);
        authed.put("rider/Personal/modify_image", this::modifyImage);
        authed.put("rider/Personal/Verified_img", this::verifiedImg);
        authed.put("rider/Personal/Verified", this::verified);
        authed.put("rider/Personal/health_verdify", this::healthVerdify);
        authed.put("rider/Personal/health", this::health);
        authed.put("rider/Personal/work_city", this::workCity);
        authed.put("rider/Personal/modify_city", this::modifyCity);
        authed.put("rider/Personal/mobile", this::mobile);
        authed.put("rider/Personal/bind_mobile", this::bindMobile);
        authed.put("rider/Personal/feedback", this::feedback);
        authed.put("rider/Personal/complaints", this::complaint);
        authed.put("rider/Order/misson", this::missionList);
        authed.put("rider/Order/picked_up", this::takenList);
        authed.put("rider/Order/distribution", this::pickedList);
        authed.put("rider/Order/order_detail", this::orderDetail);
        authed.put("rider/Order/take_over", this::takeOver);
        authed.put("rider/Order/picking", this::picking);
        authed.put("rider/Order/confirm_delivery", this::confirmDelivery);
        authed.put("rider/Order/knock_off", this::knockOff);
        authed.put("rider/Index/my_work", this::myWork);
        authed.put("rider/Index/wallet", this::wallet);
        authed.put("rider/Index/wallet_detail", this::walletDetail);
        authed.put("rider/Index/withdraw", this::withdraw);
        authed.put("rider/Index/notice", this::noticeList);
        authed.put("server/shop/bindCard", this::bindCard);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req q = read(ex);
            synchronized (this) {
                reply = route(ex.getRequestURI().getPath(), q);
            }
            if (reply == null) reply = new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(UTF8));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private Reply route(String path, Req q) {
        if (path.startsWith("/uploads/")) return picture(path.substring("/uploads/".length()));
        if (path.startsWith("/pages/") && path.endsWith(".html")) {
            String[] page = pages.get(path.substring("/pages/".length(), path.length() - 5));
            return page == null ? null : html(page[0], page[1]);
        }
        if (!path.startsWith(API)) return null;
        String name = path.substring(API.length());
        Rider r = session(q);
        if (open.containsKey(name)) return open.get(name).handle(q, r);
        if (!authed.containsKey(name)) return null;
        return r == null ? status(5) : authed.get(name).handle(q, r);
    }

    private Rider session(Req q) {
        String rid = sessions.get(q.p("token"));
        return rid != null && rid.equals(q.p("rid")) ? riders.get(rid) : null;
    }

    // ---------------------------------------------------------------- codes, login, pages

    private Reply sendMessage(Req q, Rider r) {
        String mobile = q.p("mobile");
        if (!mobile.matches("1[3-9]\\d{9}")) return status(0);
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        codes.put(mobile, code);
        System.out.println("[SMS] " + mobile + " <- " + code);
        System.out.flush();
        return status(1);
    }

    private Reply checkVerify(Req q, Rider r) {
        String code = codes.get(q.p("mobile"));
        if (code == null || !code.equals(q.p("verify"))) return status(0);
        checked.add(q.p("mobile"));
        return status(1);
    }

    private Reply login(Req q, Rider r) {
        String mobile = q.p("mobile");
        if (!checked.remove(mobile)) return status(0);
        Rider rider = byMobile(mobile);
        boolean known = rider != null;
        if (!known) rider = addRider(mobile, "骑手" + mobile.substring(mobile.length() - 4), "0", "2", "");
        String token = hex(16);
        sessions.put(token, rider.rid);
        return json(obj("status", 4, "rid", rider.rid, "token", token, "city", rider.city, "zhuce", known ? "1" : "0"));
    }

    private Reply jumpHtml(Req q, Rider r) {
        String tid = q.p("tid");
        if (tid.isEmpty()) return json(obj("status", 1, "msg", q.base + "pages/agreement.html"));
        if (r == null) return status(9);
        if (!pages.containsKey("message" + tid)) return status(0);
        return json(obj("status", 1, "msg", q.base + "pages/message" + tid + ".html"));
    }

    private Reply announcementList(Req q, Rider r) {
        return r == null ? status(9) : json(obj("status", 1, "msg", announcements));
    }

    private Reply helpPage(Req q, Rider r) {
        String[] names = {"4", "rules", "5", "management", "6", "withdrawal"};
        for (int i = 0; i < names.length; i += 2) {
            if (names[i].equals(q.p("category"))) {
                return json(obj("status", 1, "msg", q.base + "pages/" + names[i + 1] + ".html"));
            }
        }
        return status(0);
    }

    private Reply aboutUs(Req q, Rider r) {
        return html("关于我们", "<p>本平台为同城商家提供即时配送服务，骑手就近接单、取货、送达。</p>"
                + "<p>客服电话：" + SERVICE_PHONE + "</p><p>服务时间：每日 8:00 - 22:00</p>");
    }

    // ---------------------------------------------------------------- profile

    private Reply myself(Req q, Rider r) {
        return json(obj("status", 1, "msg", obj("nickname", r.nickname, "images", url(q, r.avatar),
                "service_phone", SERVICE_PHONE)));
    }

    private Reply modifyNick(Req q, Rider r) {
        if (q.p("name").isEmpty()) return status(0);
        r.nickname = q.p("name");
        return status(1);
    }

    private Reply modifyImage(Req q, Rider r) {
        if (!q.files.containsKey("myFile")) return status(0);
        r.avatar = store(q.files.get("myFile"));
        return status(1);
    }

    private Reply verifiedImg(Req q, Rider r) {
        return json(obj("status", 1, "msg", obj("status", r.verify, "id_facade", url(q, r.idFacade),
                "id_obverse", url(q, r.idObverse))));
    }

    private Reply verified(Req q, Rider r) {
        if (!q.files.containsKey("myFile1") || !q.files.containsKey("myFile2")) return status(0);
        r.idFacade = store(q.files.get("myFile1"));
        r.idObverse = store(q.files.get("myFile2"));
        r.verify = "3";
        return status(1);
    }

    private Reply healthVerdify(Req q, Rider r) {
        return json(obj("status", 1, "msg", obj("health_status", r.health, "health", r.healthPic)));
    }

    private Reply health(Req q, Rider r) {
        if (!q.files.containsKey("myFile")) return status(0);
        r.healthPic = store(q.files.get("myFile"));
        r.health = "0";
        return status(1);
    }

    private Reply workCity(Req q, Rider r) {
        return json(obj("status", 1, "msg", obj("address", r.city)));
    }

    private Reply modifyCity(Req q, Rider r) {
        if (q.p("city").isEmpty()) return status(0);
        r.city = q.p("city");
        return status(1);
    }

    private Reply mobile(Req q, Rider r) {
        return json(obj("status", 1, "msg", obj("mobile", r.mobile)));
    }

    private Reply bindMobile(Req q, Rider r) {
        String mobile = q.p("mobile");
        Rider holder = byMobile(mobile);
        if (holder != null && holder != r) return status(0);
        if (!checked.remove(mobile)) return status(0);
        r.mobile = mobile;
        return status(1);
    }

    private Reply feedback(Req q, Rider r) {
        if (q.p("content").isEmpty()) return status(0);
        Map<String, String> record = fields(q);
        for (Upload u : q.files.values()) store(u);
        record.put("files", String.valueOf(q.files.size()));
        feedbacks.add(record);
        return status(1);
    }

    private Reply complaint(Req q, Rider r) {
        if (q.p("name").isEmpty()) return status(0);
        complaints.add(fields(q));
        return status(1);
    }

    // ---------------------------------------------------------------- orders

    private Reply missionList(Req q, Rider r) {
        String city = plainCity(q.p("city"));
        List<Order> list = new ArrayList<Order>();
        for (Order o : orders.values()) {
            if ("waiting".equals(o.stage) && (city.isEmpty() || city.equals(plainCity(o.city)))) list.add(o);
        }
        return orderPage(q, list);
    }

    private Reply takenList(Req q, Rider r) {
        return orderPage(q, held(r, "taken"));
    }

    private Reply pickedList(Req q, Rider r) {
        return orderPage(q, held(r, "picked"));
    }

    private Reply orderPage(Req q, List<Order> list) {
        List<Object> msg = new ArrayList<Object>();
        for (Order o : page(list, q)) {
            msg.add(obj("orderid", o.id, "shopname", o.shop, "address", o.shopAddress, "destination", o.destination,
                    "freight", o.freight, "shop_distance", distance(q.p("zb"), o.shopCoord),
                    "user_distance", distance(q.p("zb"), o.userCoord),
                    "time", o.time, "pick_time", o.pickTime, "arrive_time", o.arriveTime));
        }
        return list.isEmpty() ? status(0) : json(obj("status", 1, "msg", msg)); // past the end: an empty page
    }

    private Reply orderDetail(Req q, Rider r) {
        Order o = orders.get(q.p("orderid"));
        if (o == null || !("waiting".equals(o.stage) || r.rid.equals(o.rider))) return status(0);
        return json(obj("status", 1, "msg", obj("time", String.valueOf(o.time), "freight", o.freight,
                "shopname", o.shop, "shop_distance", distance(q.p("zb"), o.shopCoord),
                "user_distance", distance(q.p("zb"), o.userCoord), "destination", o.destination,
                "cyaoqiu", o.remark, "yundanid", o.waybill, "goodsinfo", o.goods,
                "user_coordinate", o.userCoord, "shop_coordinate", o.shopCoord,
                "mobile", o.shopMobile, "mobile2", o.userMobile)));
    }

    private Reply takeOver(Req q, Rider r) {
        if (!"1".equals(r.verify)) return status(2);
        if (!"1".equals(r.health)) return status(3);
        Order o = orders.get(q.p("orderid"));
        if (o == null || !"waiting".equals(o.stage)) return status(0);
        o.stage = "taken";
        o.rider = r.rid;
        return status(1);
    }

    private Reply picking(Req q, Rider r) {
        Order o = orders.get(q.p("orderid"));
        if (o == null || !r.rid.equals(o.rider) || !"taken".equals(o.stage)) return status(0);
        o.stage = "picked";
        return status(1);
    }

    private Reply confirmDelivery(Req q, Rider r) {
        Order o = orders.get(q.p("orderid"));
        if (o == null || !r.rid.equals(o.rider) || !"picked".equals(o.stage)) return status(0);
        o.stage = "delivered";
        Date now = new Date();
        r.balance += o.freightCents;
        r.records.add(0, obj("title", "配送收入", "date", format("yyyy-MM-dd HH:mm:ss", now),
                "money", o.freight, "state", "1"));
        r.tasks.add(obj("date", format("yyyy-MM-dd", now), "freight", o.freight, "shopname", o.shop,
                "destination", o.destination, "time", format("HH:mm", now), "rw_status", "已完成"));
        return status(1);
    }

    private Reply knockOff(Req q, Rider r) {
        return held(r, "taken").isEmpty() && held(r, "picked").isEmpty() ? status(1) : status(0);
    }

    private Reply myWork(Req q, Rider r) {
        Map<String, List<Object>> days = new LinkedHashMap<String, List<Object>>();
        for (int i = r.tasks.size() - 1; i >= 0; i--) { // newest first
            Map<String, Object> task = r.tasks.get(i);
            String date = (String) task.get("date");
            if (!days.containsKey(date)) days.put(date, new ArrayList<Object>());
            Map<String, Object> item = new LinkedHashMap<String, Object>(task);
            item.remove("date");
            days.get(date).add(item);
        }
        List<Object> all = new ArrayList<Object>();
        for (Map.Entry<String, List<Object>> day : days.entrySet()) {
            all.add(obj("date", day.getKey(), "item", day.getValue()));
        }
        List<Object> msg = page(all, q);
        return msg.isEmpty() ? status(0) : json(obj("status", 1, "msg", msg));
    }

    // ---------------------------------------------------------------- wallet, notices

    private Reply wallet(Req q, Rider r) {
        boolean card = !r.cardnum.isEmpty();
        return json(obj("status", 1, "msg", obj("phone", r.mobile, "overage", money(r.balance),
                "cardflag", card ? "1" : "0", "bank", r.bank, "cardnum", r.cardnum, "realname", r.realname)));
    }

    private Reply walletDetail(Req q, Rider r) {
        return json(obj("status", 1, "msg", page(r.records, q)));
    }

    private Reply bindCard(Req q, Rider r) {
        if (q.p("realname").isEmpty() || q.p("bank").isEmpty() || q.p("cardnum").isEmpty()) return status(0);
        r.realname = q.p("realname");
        r.bank = q.p("bank");
        r.cardnum = q.p("cardnum");
        return status(1);
    }

    private Reply withdraw(Req q, Rider r) {
        if (r.cardnum.isEmpty()) return status(0);
        long cents;
        try {
            cents = new BigDecimal(q.p("money")).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
        } catch (NumberFormatException e) {
            return status(0);
        }
        if (cents <= 0 || cents > r.balance) return status(0);
        r.balance -= cents;
        r.records.add(0, obj("title", "提现", "date", format("yyyy-MM-dd HH:mm:ss", new Date()),
                "money", money(cents), "state", "2"));
        return status(1);
    }

    private Reply noticeList(Req q, Rider r) {
        return json(obj("status", 1, "msg", page(notices, q)));
    }

    // ---------------------------------------------------------------- seed data

    private void seed() {
        Rider wang = addRider("13800000001", "骑手小王", "1", "1", CITY);
        wang.balance = 10000;
        wang.healthPic = store(paper(0x43A047));
        addRider("13800000002", "骑手0002", "0", "2", "");
        Rider[] verified = {wang, addRider("13800000003", "骑手0003", "1", "2", CITY)};
        for (Rider r : verified) {
            r.idFacade = store(paper(0x1E88E5));
            r.idObverse = store(paper(0xFB8C00));
        }

        String[][] shops = {
            {"老王面馆", "西湖区文三路138号", "西湖区教工路18号3幢502", "6.50", "牛肉面,18.00,1|卤蛋,2.00,2"},
            {"鲜果时光", "上城区解放路56号", "上城区清泰街211号1单元301", "5.00", "果切拼盘,25.00,1|鲜榨橙汁,12.00,2"},
            {"川味小厨", "拱墅区武林路89号", "拱墅区体育场路300号7楼", "7.00", "水煮鱼,48.00,1|米饭,2.00,3"},
            {"一品粥铺", "西湖区曙光路12号", "西湖区黄龙路5号2幢1101", "5.50", "皮蛋瘦肉粥,12.00,2|油条,3.00,2"},
            {"阿强烧烤", "上城区延安路233号", "上城区庆春路88号1602", "8.00", "羊肉串,4.00,10|烤茄子,10.00,1"},
            {"好味便当", "拱墅区中山北路410号", "拱墅区环城北路66号905", "6.00", "鸡腿饭,22.00,1|紫菜汤,5.00,1"},
            {"甜心烘焙", "西湖区保俶路77号", "西湖区北山街31号", "6.50", "芝士蛋糕,32.00,1|牛角包,9.00,2"},
            {"湘里人家", "上城区凤起路150号", "上城区建国北路240号4幢201", "7.50", "小炒肉,36.00,1|米饭,2.00,2"},
            {"快乐汉堡", "拱墅区莫干山路20号", "拱墅区湖墅南路118号1203", "5.00", "双层牛肉堡,26.00,1|薯条,11.00,1"},
            {"日式拉面", "西湖区天目山路98号", "西湖区古翠路60号3单元702", "9.00", "豚骨拉面,35.00,2|煎饺,16.00,1"},
            {"茶语奶茶", "上城区平海路8号", "上城区东坡路19号", "4.50", "珍珠奶茶,15.00,2|杨枝甘露,18.00,1"},
            {"东北饺子馆", "拱墅区德胜路301号", "拱墅区大关路77号2幢402", "8.50", "猪肉白菜饺,28.00,1|拍黄瓜,12.00,1"},
        };
        String[] remarks = {"请尽快送达", "不要辣，谢谢", "到了请打电话", "放门口即可"};
        for (int i = 0; i < shops.length; i++) {
            Order o = new Order();
            o.id = String.valueOf(20001 + i);
            o.shop = shops[i][0];
            o.shopAddress = shops[i][1];
            o.destination = shops[i][2];
            o.freight = shops[i][3];
            o.freightCents = new BigDecimal(o.freight).movePointRight(2).longValue();
            String[] goods = shops[i][4].split("\\|");
            o.goods = (i * 10 + 1) + "," + goods[0] + "|" + (i * 10 + 2) + "," + goods[1];
            double shopLng = BASE_LNG + (i % 4 - 1.5) * 0.009, shopLat = BASE_LAT + (i / 4 - 1) * 0.008;
            o.shopCoord = coord(shopLng, shopLat);
            o.userCoord = coord(shopLng + (i % 2 == 0 ? 1 : -1) * (0.004 + 0.002 * (i % 3)), shopLat + 0.005 - 0.002 * (i % 5));
            o.shopMobile = "1395710" + (1000 + i);
            o.userMobile = "1375710" + (2000 + i);
            o.time = 900 + i * 120;
            o.pickTime = 600 + i * 60;
            o.arriveTime = 1200 + i * 100;
            o.remark = remarks[i % remarks.length];
            o.waybill = "YD" + (880101 + i);
            o.city = CITY;
            orders.put(o.id, o);
        }

        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        String[][] notes = {
            {"恶劣天气配送提醒", "近期阴雨天气较多，请骑手注意交通安全，平台将为雨天订单增加配送补贴。", "0"},
            {"提现规则调整", "自本月起，提现申请将在1个工作日内到账，单笔最低提现金额为10元。", "3"},
            {"新骑手上岗须知", "请在接单前完成实名认证与健康证上传，审核通过后即可开始接单。", "7"},
        };
        for (String[] n : notes) {
            notices.add(obj("title", n[0], "content", n[1],
                    "date", format("yyyy-MM-dd HH:mm:ss", new Date(now - Long.parseLong(n[2]) * day - 3600000L))));
        }
        String[] news = {
            "老王面馆：新品牛肉拌面上线，午高峰订单较多，请骑手提前到店取餐。",
            "甜心烘焙：门店装修期间取餐请走北门，给您带来不便敬请谅解。",
            "日式拉面：周末推出满减活动，预计订单量上涨，欢迎就近接单。",
        };
        for (int i = 0; i < news.length; i++) {
            String tid = String.valueOf(i + 1);
            announcements.add(obj("tid", tid, "content", news[i],
                    "addtime", format("yyyy-MM-dd HH:mm", new Date(now - (i + 1) * day / 2))));
            pages.put("message" + tid, new String[]{"商家公告", "<p>" + esc(news[i]) + "</p>"});
        }
        pages.put("rules", new String[]{"配送规则", "<ol><li>接单后请在预计时间内到店取货。</li>"
                + "<li>取货时核对商品与运单号，确认无误后点击“确认取货”。</li>"
                + "<li>送达后当面交付并点击“确认送货”，配送费实时计入钱包。</li>"
                + "<li>有未完成的订单时不能收工。</li></ol>"});
        pages.put("management", new String[]{"骑手管理细则", "<ol><li>骑手须完成实名认证并持有效健康证。</li>"
                + "<li>配送途中遵守交通规则，文明礼貌服务。</li>"
                + "<li>恶意取消、超时或收到有效投诉的，平台将视情节暂停接单资格。</li></ol>"});
        pages.put("withdrawal", new String[]{"提现说明", "<ol><li>提现前请先绑定本人银行卡。</li>"
                + "<li>提现金额不能超过钱包余额，提现需短信验证。</li>"
                + "<li>提现申请提交后1个工作日内到账。</li></ol>"});
        pages.put("agreement", new String[]{"用户协议", "<p>欢迎使用骑手端。注册即表示您同意遵守平台的配送规则与管理细则，"
                + "并授权平台在接单期间获取您的位置信息，用于计算距离与派单。</p>"
                + "<p>平台依法保护您的个人信息，不会向第三方披露您的身份资料。</p>"});
    }

    private Rider addRider(String mobile, String nickname, String verify, String health, String city) {
        Rider r = new Rider();
        r.rid = String.valueOf(nextRid++);
        r.mobile = mobile;
        r.nickname = nickname;
        r.verify = verify;
        r.health = health;
        r.city = city;
        riders.put(r.rid, r);
        return r;
    }

    // ---------------------------------------------------------------- small helpers

    private Rider byMobile(String mobile) {
        for (Rider r : riders.values()) {
            if (r.mobile.equals(mobile)) return r;
        }
        return null;
    }

    private List<Order> held(Rider r, String stage) {
        List<Order> list = new ArrayList<Order>();
        for (Order o : orders.values()) {
            if (stage.equals(o.stage) && r.rid.equals(o.rider)) list.add(o);
        }
        return list;
    }

    /** Page "page" (1-based) of 10. */
    private static <T> List<T> page(List<T> all, Req q) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(q.p("page")));
        } catch (NumberFormatException e) {
            // no page: the first one
        }
        int from = Math.min(all.size(), (page - 1) * 10);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + 10)));
    }

    private static Map<String, String> fields(Req q) {
        Map<String, String> record = new LinkedHashMap<String, String>(q.params);
        record.remove("token");
        return record;
    }

    private static String plainCity(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    private static String coord(double lng, double lat) {
        return String.format(Locale.ROOT, "%.6f,%.6f", lng, lat);
    }

    /** Haversine distance between two "lng,lat" points: "850m" / "1.2km", "" when from is not a point. */
    private static String distance(String from, String to) {
        String[] a = from.split(","), b = to.split(",");
        if (a.length != 2 || b.length != 2) return "";
        double lng1, lat1;
        try {
            lng1 = Double.parseDouble(a[0].trim());
            lat1 = Double.parseDouble(a[1].trim());
        } catch (NumberFormatException e) {
            return "";
        }
        double lng2 = Double.parseDouble(b[0]), lat2 = Double.parseDouble(b[1]);
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double m = 2 * 6371000 * Math.asin(Math.sqrt(h));
        return m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000);
    }

    private static String money(long cents) {
        return String.format(Locale.ROOT, "%.2f", cents / 100.0);
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(date);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    /** Absolute URL of a stored file ("" stays ""). */
    private static String url(Req q, String relative) {
        return relative.isEmpty() ? "" : q.base + relative;
    }

    /** Keeps an uploaded picture; answers its path relative to the server root. */
    private String store(Upload u) {
        String ext = extension(u.filename);
        String name = hex(8) + (ext.isEmpty() ? ".jpg" : "." + ext);
        uploads.put(name, u.data);
        return "uploads/" + name;
    }

    /** A reviewed paper of a seeded rider: a plain picture of one colour. */
    private static Upload paper(int rgb) {
        BufferedImage image = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 100; y++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Upload("paper.png", out.toByteArray());
    }

    private static String extension(String filename) {
        String name = filename == null ? "" : filename.toLowerCase(Locale.ROOT);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        return name.contains(".") && ext.matches("jpg|jpeg|png|gif|bmp|webp") ? ext : "";
    }

    private Reply picture(String name) {
        byte[] data = uploads.get(name);
        if (data == null) return null;
        String ext = extension(name);
        return new Reply(200, "image/" + ("jpg".equals(ext) ? "jpeg" : ext), data);
    }

    // ---------------------------------------------------------------- JSON and HTML out

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Reply status(int status) {
        return json(obj("status", status));
    }

    private static Reply json(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return new Reply(200, "application/json; charset=utf-8", sb.toString().getBytes(UTF8));
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<?>) v) {
                if (!first) sb.append(',');
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c == '\r') sb.append("\\r");
                else if (c == '\t') sb.append("\\t");
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(UTF8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- request in: form or multipart

    private static Req read(HttpExchange ex) throws IOException {
        Req q = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        q.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        byte[] body = buf.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            multipart(q, body, type);
        } else {
            for (String pair : new String(body, UTF8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                q.params.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

    /** Parts split on the boundary; the bytes are read as Latin-1 so they stay one char per byte. */
    private static void multipart(Req q, byte[] body, String type) {
        Matcher b = BOUNDARY.matcher(type);
        if (!b.find()) return;
        String delim = "--" + b.group(1);
        String s = new String(body, LATIN1);
        int pos = s.indexOf(delim);
        while (pos >= 0 && !s.startsWith("--", pos + delim.length())) {
            int start = s.indexOf("\r\n", pos) + 2;
            int end = s.indexOf("\r\n" + delim, start);
            int headEnd = s.indexOf("\r\n\r\n", start);
            if (start < 2 || end < 0 || headEnd < 0 || headEnd > end) break;
            String head = new String(s.substring(start, headEnd).getBytes(LATIN1), UTF8);
            byte[] content = s.substring(headEnd + 4, end).getBytes(LATIN1);
            Matcher name = NAME.matcher(head), file = FILENAME.matcher(head);
            if (name.find()) {
                if (file.find()) q.files.put(name.group(1), new Upload(file.group(1), content));
                else q.params.put(name.group(1), new String(content, UTF8));
            }
            pos = end + 2;
        }
    }
}
