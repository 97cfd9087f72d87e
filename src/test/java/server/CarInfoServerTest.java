/*
 * Exercises the backend server over real HTTP. It loads stubs/data.json, listens on a port chosen
 * for each test, and answers the app's form posts as well as proxy requests for the app's hosts.
 * post() sends a form-encoded body straight to /carinfo/mobile/<api>; proxied() sends a full URL
 * through the server as an HTTP proxy; ids() reads one integer field from each item of a reply's
 * list. The tests cover paging and filters, the send-code and login order, required fields, the
 * version check, and proxied JSON, images, pages and playlists.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The backend replacement's rules, through HTTP. */
public class CarInfoServerTest {
    /**
     * Collects the server's output in UTF-8 with autoflush on; the login test reads the sent code
     * from it.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private CarInfoServer server;
    private int port;

    @Before
    public void setUp() throws Exception {
        server = new CarInfoServer(new File("stubs/data.json"), new PrintStream(output, true, "UTF-8"));
        // Asks for port 0 and uses the port that start returns for every request.
        port = server.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newsArePagedAndFilteredByTypeUserAndArea() throws Exception {
        // Type 1 holds news 1, 2, 3, 4 and 11. Pages of 3 give [1, 2, 3], then [4, 11], then an
        // empty list rather than an error.
        assertEquals("[1, 2, 3]", ids(post("news/newsList", "pageNo=1&pageSize=3&newsTypeId=1"), "newid"));
        assertEquals("[4, 11]", ids(post("news/newsList", "pageNo=2&pageSize=3&newsTypeId=1"), "newid"));
        assertEquals("[]", ids(post("news/newsList", "pageNo=3&pageSize=3&newsTypeId=1"), "newid"));
        assertEquals("[11, 12]", ids(post("news/newsList", "pageNo=1&pageSize=10&userType=1"), "newid"));
        assertEquals("[8, 9]", ids(post("news/newsList", "pageNo=1&pageSize=10&areaName=北京市"), "newid"));
        // getInputStream throws for an HTTP status of 400 or more, so rejected requests come back
        // with a success status and "code" 400 in the JSON body.
        assertEquals(400, post("news/newsList", "pageNo=0&pageSize=10").get("code").getAsInt());
        assertEquals("[1, 4]", ids(post("news/advertList", "adType=1"), "newsId"));
        assertEquals(400, post("news/advertList", "").get("code").getAsInt());
    }

    @Test
    public void seriesAreSearchedAndCountedWithTheSameFilter() throws Exception {
        assertEquals("[103, 104, 105, 111]", ids(post("car/searchCarCorp", "pageNo=1&pageSize=10&key=新能源"), "id"));
        assertEquals("[105, 107, 109]", ids(post("car/searchCarCorp", "pageNo=1&pageSize=10&autoTypes=8,9&minPrice=20&maxPrice=30"), "id"));
        // The count endpoint applies the same filter as the search, giving 3 for the three ids
        // above.
        assertEquals(3, post("car/searchCarCorpNumber", "autoTypes=8,9&minPrice=20&maxPrice=30").get("data").getAsInt());
        // over 70 the app asks for 100000: no upper limit
        assertEquals("[110]", ids(post("car/searchCarCorp", "pageNo=1&pageSize=10&minPrice=70&maxPrice=100000"), "id"));
        assertEquals(11, post("car/searchCarCorpNumber", "minPrice=0&maxPrice=100000").get("data").getAsInt());
        // Page 3 of size 5 starts at the 11th series, and only 111 is left there.
        assertEquals("[111]", ids(post("car/searchCarCorp", "pageNo=3&pageSize=5"), "id"));
        assertEquals(400, post("car/searchCarCorpNumber", "autoTypes=a").get("code").getAsInt());
    }

    @Test
    public void loginTakesOnlyTheCodeSentBefore() throws Exception {
        assertEquals("请先获取验证码", post("news/moblieLogin", "moblieNumber=13800138000&code=123456").get("msg").getAsString());
        assertEquals(400, post("news/sendCode", "moblieNumber=12345").get("code").getAsInt());
        assertEquals(200, post("news/sendCode", "moblieNumber=13800138000").get("code").getAsInt());
        // The server prints "<number>: <six digits>" for each code it sends; the code is read from
        // that output.
        Matcher m = Pattern.compile("13800138000: (\\d{6})").matcher(output.toString("UTF-8"));
        assertTrue(m.find());
        String code = m.group(1);
        // The wrong code always differs from the real one.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("验证码错误", post("news/moblieLogin", "moblieNumber=13800138000&code=" + wrong).get("msg").getAsString());
        assertEquals(1, post("news/moblieLogin", "moblieNumber=13800138000&code=" + code).getAsJsonObject("data").get("id").getAsInt());
        // A code works only once: a second login with the same code is rejected.
        assertEquals(400, post("news/moblieLogin", "moblieNumber=13800138000&code=" + code).get("code").getAsInt());
    }

    @Test
    public void commentsAndInquiriesNeedTheirFields() throws Exception {
        assertEquals(400, post("news/publishComment", "newsId=1").get("code").getAsInt());
        assertEquals(400, post("news/publishComment", "content=好车&newsId=99").get("code").getAsInt());
        // A comment with no userId is accepted, but userId 5 is rejected.
        assertEquals(400, post("news/publishComment", "content=好车&newsId=1&userId=5").get("code").getAsInt());
        assertEquals(200, post("news/publishComment", "content=好车&newsId=1").get("code").getAsInt());
        String inquiry = "brandCar=比亚迪&carType=汉&name=张三&phoneNumber=13800138000";
        assertEquals("缺少参数address", post("news/buyCar", inquiry).get("msg").getAsString());
        // All fields are present here, so the 400 comes from the three-digit phone number alone.
        assertEquals(400, post("news/buyCar", inquiry.replace("13800138000", "138") + "&address=北京").get("code").getAsInt());
        assertEquals(200, post("news/buyCar", inquiry + "&address=北京").get("code").getAsInt());
    }

    @Test
    public void updateVersionOffersOnlyANewerVersion() throws Exception {
        assertEquals(2, post("news/updateVersion", "versionCode=1").getAsJsonObject("data").get("versionCode").getAsInt());
        // When the client is already at version 2, data is JSON null.
        assertTrue(post("news/updateVersion", "versionCode=2").get("data").isJsonNull());
    }

    @Test
    public void answersTheAppsHostsThroughTheProxy() throws Exception {
        // The host in the URL is never contacted: the request goes to the server, which answers
        // for that host itself.
        JsonObject init = json(proxied("http://server.example/carinfo/mobile/base/initData", "POST"));
        assertEquals(4, init.getAsJsonObject("data").getAsJsonArray("topCarBranList").size());
        assertEquals("[103, 107, 109, 111]", ids(init.getAsJsonObject("data").get("topSearchList"), "id"));
        // GET query parameters; the app's "cityid " has a trailing space
        JsonObject groups = json(proxied("http://server.example/carinfo/mobile/news/groupPurchase?pageNo=1&pageSize=10&cityid%20=2", "GET"));
        assertEquals("[1, 3]", ids(groups.getAsJsonObject("data").get("list"), "gid"));
        HttpURLConnection image = proxied("http://img.example/upload/brand/1.png", "GET");
        assertNotNull(ImageIO.read(image.getInputStream()));
        assertTrue(read(proxied("http://news.example/carinfo/mobile/news/aboutus", "GET").getInputStream()).contains("<title>关于我们</title>"));
        assertTrue(read(proxied("http://live.example/vod/1.m3u8", "GET").getInputStream()).contains("#EXTINF:10.0,"));
        // A 404 status would make getInputStream throw, so the status is read through
        // getResponseCode.
        assertEquals(404, proxied("http://news.example/none.html", "GET").getResponseCode());
    }

    private JsonObject post(String api, String form) throws Exception {
        // NO_PROXY keeps any system proxy setting from catching the local request.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/carinfo/mobile/" + api).openConnection(Proxy.NO_PROXY);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            // A pair without '=' is dropped, so an empty form sends an empty body. Values are
            // URL-encoded in UTF-8 and keys are not. For example, "adType=1" becomes "adType=1&".
            if (kv.length == 2) body.append(kv[0]).append('=').append(java.net.URLEncoder.encode(kv[1], "UTF-8")).append('&');
        }
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // Reading the reply is what completes the request after the body has been written.
        return json(c);
    }

    private HttpURLConnection proxied(String url, String method) throws Exception {
        // With an HTTP proxy, the connection sends the absolute URL in its request line to this
        // port.
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(proxy);
        c.setRequestMethod(method);
        return c;
    }

    private static JsonObject json(HttpURLConnection c) throws Exception {
        return new JsonParser().parse(read(c.getInputStream())).getAsJsonObject();
    }

    private static String read(InputStream in) throws Exception {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The given id field of each item of a reply's data list (or of the list itself). */
    private static String ids(JsonElement reply, String key) {
        // Uses data when the reply has it and otherwise the element itself. If that is an object,
        // its list is taken instead. For example, {data:{list:[{gid:1},{gid:3}]}} gives [1, 3],
        // and a bare array such as topSearchList is read directly.
        JsonElement list = reply.isJsonObject() && reply.getAsJsonObject().has("data") ? reply.getAsJsonObject().get("data") : reply;
        if (list.isJsonObject()) list = list.getAsJsonObject().get("list");
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray()) ids.add(e.getAsJsonObject().get(key).getAsInt());
        return ids.toString();
    }
}
