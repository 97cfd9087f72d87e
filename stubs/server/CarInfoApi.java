/*
 * Backend replacement, part 2: the 13 requests of ks.cos.request (paths under
 * http://server.example/carinfo/mobile/) answered from stubs/data.json, plus the pages and video
 * playlists named there. Replies are {"code":200,"msg":...,"data":...}; wrong input gets code 400
 * and a message. Codes, users, comments and buy inquiries live in memory while the server runs.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.PrintStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;

public class CarInfoApi {
    public static final int SUCCESS = 200;
    public static final int FAILURE = 400;

    private final Map<String, Function<Map<String, String>, JsonElement>> handlers = new HashMap<>();
    private final JsonObject data;
    private final PrintStream out;
    private final List<JsonObject> news, series;
    /** Page titles (and bodies) by URL path. */
    private final Map<String, JsonObject> pages = new HashMap<>();
    /** Video lengths in seconds by URL path. */
    private final Map<String, Integer> videos = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Integer> users = new HashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> inquiries = new ArrayList<>();
    private final Random random = new Random();

    /** Wrong input: answered with code 400 and the message. */
    static class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    public CarInfoApi(JsonObject data, PrintStream out) {
        this.data = data;
        this.out = out;
        news = objects(data.getAsJsonArray("news"));
        news.sort(Comparator.comparingLong((JsonObject n) -> n.get("publishTime").getAsLong()).reversed());
        series = new ArrayList<>();
        for (JsonObject brand : objects(data.getAsJsonArray("brands"))) {
            for (JsonObject car : objects(brand.getAsJsonArray("carCorpList"))) {
                car.addProperty("brandName", brand.get("name").getAsString());
                series.add(car);
                addPage(car, "h5Url", "corpName");
            }
        }
        for (JsonObject n : news) addPage(n, "newsDetailUrl", "title");
        for (JsonObject g : objects(data.getAsJsonArray("groupPurchases"))) addPage(g, "groupPurchaseDescribeUrl", "title");
        for (JsonObject p : objects(data.getAsJsonArray("pages"))) addPage(p, "url", "title");
        for (JsonObject v : objects(data.getAsJsonArray("videos"))) videos.put(path(v.get("url").getAsString()), v.get("seconds").getAsInt());

        handlers.put("news/newsList", this::newsList);
        handlers.put("news/advertList", this::advertList);
        handlers.put("base/area", p -> data.get("areas"));
        handlers.put("car/getAllBrandInfo", p -> data.get("brands"));
        handlers.put("car/searchCarCorp", p -> page(searchSeries(p), p));
        handlers.put("car/searchCarCorpNumber", p -> new JsonPrimitive(searchSeries(p).size()));
        handlers.put("news/groupPurchase", this::groupPurchase);
        handlers.put("base/initData", this::initData);
        handlers.put("news/sendCode", this::sendCode);
        handlers.put("news/moblieLogin", this::login);
        handlers.put("news/publishComment", this::publishComment);
        handlers.put("news/buyCar", this::buyCar);
        handlers.put("news/updateVersion", this::updateVersion);
    }

    public boolean has(String name) {
        return handlers.containsKey(name);
    }

    /** Answers the request {@code name} (e.g. "news/newsList") with the JSON reply. */
    public synchronized String call(String name, Map<String, String> params) {
        JsonObject reply = new JsonObject();
        try {
            JsonElement result = handlers.get(name).apply(params);
            reply.addProperty("code", SUCCESS);
            reply.addProperty("msg", "成功");
            reply.add("data", result);
        } catch (Refused e) {
            reply.addProperty("code", FAILURE);
            reply.addProperty("msg", e.getMessage());
        }
        return reply.toString();
    }

    /** The page at this URL path as {title, body}, or null. */
    public JsonObject page(String path) {
        return pages.get(path);
    }

    /** Length in seconds of the video at this URL path, or null. */
    public Integer video(String path) {
        return videos.get(path);
    }

    private JsonElement newsList(Map<String, String> p) {
        String area = opt(p, "areaName");
        Integer userType = optInt(p, "userType");
        Integer typeId = optInt(p, "newsTypeId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : news) {
            if (area != null && !area.equals(str(n, "areaName"))) continue;
            if (userType != null && (!n.has("userType") || n.get("userType").getAsInt() != userType)) continue;
            if (typeId != null && !n.getAsJsonArray("newsTypeIds").contains(new JsonPrimitive(typeId))) continue;
            found.add(n);
        }
        JsonObject result = new JsonObject();
        result.add("list", page(found, p));
        return result;
    }

    private JsonElement advertList(Map<String, String> p) {
        int adType = needInt(p, "adType");
        JsonArray ads = new JsonArray();
        for (JsonObject ad : objects(data.getAsJsonArray("ads"))) {
            if (ad.get("adType").getAsInt() == adType) ads.add(ad);
        }
        return ads;
    }

    /** Series by key (name, brand or tag), body types and a price range in 10,000 yuan. */
    private List<JsonObject> searchSeries(Map<String, String> p) {
        String key = opt(p, "key");
        Set<Integer> types = new HashSet<>();
        String autoTypes = opt(p, "autoTypes");
        if (autoTypes != null) {
            for (String t : autoTypes.split(",")) {
                if (!t.trim().isEmpty()) types.add(toInt("autoTypes", t));
            }
        }
        Integer min = optInt(p, "minPrice");
        Integer max = optInt(p, "maxPrice");
        if (min != null && max != null && min > max) throw new Refused("价格区间错误");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject car : series) {
            if (key != null && !(str(car, "corpName") + " " + str(car, "brandName") + " " + str(car, "tags"))
                    .toLowerCase().contains(key.toLowerCase())) continue;
            if (!types.isEmpty() && !types.contains(car.get("autoType").getAsInt())) continue;
            if (min != null && car.get("maxPrice").getAsDouble() < min) continue;
            if (max != null && car.get("minPrice").getAsDouble() > max) continue;
            found.add(car);
        }
        return found;
    }

    private JsonElement groupPurchase(Map<String, String> p) {
        Integer cityId = optInt(p, "cityid");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : objects(data.getAsJsonArray("groupPurchases"))) {
            int city = g.get("cityId").getAsInt();
            if (cityId == null || cityId == 0 || city == 0 || city == cityId) found.add(g);
        }
        JsonObject result = new JsonObject();
        result.add("list", page(found, p));
        return result;
    }

    private JsonElement initData(Map<String, String> p) {
        JsonObject init = data.getAsJsonObject("init");
        JsonObject result = new JsonObject();
        JsonArray brands = new JsonArray();
        for (JsonElement id : init.getAsJsonArray("hotBrandIds")) {
            for (JsonObject brand : objects(data.getAsJsonArray("brands"))) {
                if (brand.get("brandId").equals(id)) brands.add(brand);
            }
        }
        JsonArray searches = new JsonArray();
        for (JsonElement id : init.getAsJsonArray("hotSearchIds")) {
            for (JsonObject car : series) {
                if (car.get("id").equals(id)) searches.add(car);
            }
        }
        result.add("topCarBranList", brands);
        result.add("topSearchList", searches);
        result.add("zhiboUrl", init.get("zhiboUrl"));
        result.add("choujianglink", init.get("choujianglink"));
        result.add("choujiang", init.get("choujiang"));
        return result;
    }

    /** No SMS here: the code goes to the server's output. */
    private JsonElement sendCode(Map<String, String> p) {
        String phone = needPhone(p, "moblieNumber");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        out.println("SMS code for " + phone + ": " + code);
        return JsonNull.INSTANCE;
    }

    private JsonElement login(Map<String, String> p) {
        String phone = needPhone(p, "moblieNumber");
        String code = need(p, "code");
        String sent = codes.get(phone);
        if (sent == null) throw new Refused("请先获取验证码");
        if (!sent.equals(code)) throw new Refused("验证码错误");
        codes.remove(phone);
        Integer id = users.get(phone);
        if (id == null) {
            id = users.size() + 1;
            users.put(phone, id);
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("moblieNumber", phone);
        return user;
    }

    private JsonElement publishComment(Map<String, String> p) {
        String content = need(p, "content");
        int newsId = needInt(p, "newsId");
        Integer userId = optInt(p, "userId");
        boolean known = false;
        for (JsonObject n : news) known |= n.get("newid").getAsInt() == newsId;
        if (!known) throw new Refused("资讯不存在");
        if (userId != null && !users.containsValue(userId)) throw new Refused("用户不存在");
        JsonObject comment = new JsonObject();
        comment.addProperty("commentId", comments.size() + 1);
        comment.addProperty("newsId", newsId);
        if (userId != null) comment.addProperty("userId", userId);
        comment.addProperty("content", content);
        comment.addProperty("publishTime", System.currentTimeMillis());
        comments.add(comment);
        return comment;
    }

    private JsonElement buyCar(Map<String, String> p) {
        JsonObject inquiry = new JsonObject();
        for (String key : new String[]{"brandCar", "carType", "name", "address"}) {
            inquiry.addProperty(key, need(p, key));
        }
        inquiry.addProperty("phoneNumber", needPhone(p, "phoneNumber"));
        inquiries.add(inquiry);
        return JsonNull.INSTANCE;
    }

    /** The newest version when the app's is older, else no data. */
    private JsonElement updateVersion(Map<String, String> p) {
        int versionCode = needInt(p, "versionCode");
        JsonObject newest = data.getAsJsonObject("version");
        return versionCode < newest.get("versionCode").getAsInt() ? newest : JsonNull.INSTANCE;
    }

    /** One page of items; pageNo counts from 1. */
    private static JsonArray page(List<JsonObject> items, Map<String, String> p) {
        int pageNo = needInt(p, "pageNo");
        int pageSize = needInt(p, "pageSize");
        if (pageNo < 1 || pageSize < 1) throw new Refused("分页参数错误");
        JsonArray result = new JsonArray();
        long from = (long) (pageNo - 1) * pageSize;
        for (long i = from; i < items.size() && i < from + pageSize; i++) {
            result.add(items.get((int) i));
        }
        return result;
    }

    private void addPage(JsonObject item, String urlKey, String titleKey) {
        JsonObject page = new JsonObject();
        page.add("title", item.get(titleKey));
        page.add("body", item.has("body") ? item.get("body") : item.get(titleKey));
        pages.put(path(item.get(urlKey).getAsString()), page);
    }

    static String path(String url) {
        return URI.create(url).getPath();
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        return list;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static String opt(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    private static String need(Map<String, String> p, String key) {
        String value = opt(p, key);
        if (value == null) throw new Refused("缺少参数" + key);
        return value;
    }

    private static String needPhone(Map<String, String> p, String key) {
        String phone = need(p, key);
        if (!phone.matches("1\\d{10}")) throw new Refused("手机号码格式不正确");
        return phone;
    }

    private static Integer optInt(Map<String, String> p, String key) {
        String value = opt(p, key);
        return value == null ? null : toInt(key, value);
    }

    private static int needInt(Map<String, String> p, String key) {
        return toInt(key, need(p, key));
    }

    private static int toInt(String key, String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Refused("参数" + key + "不是整数");
        }
    }
}
