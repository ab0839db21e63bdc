package cloudserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app server's phone commands: reboot, and screenshot tasks that are ready on
 * their second status poll and then serve their image.
 */
public class PhoneApi {
    /** Reboots asked for, by device code. */
    public final Map<String, Integer> reboots = new ConcurrentHashMap<>();
    /** Screenshot tasks: device code and the polls so far. */
    private final Map<String, Object[]> screenshots = new ConcurrentHashMap<>();
    private final AtomicInteger taskIds = new AtomicInteger();
    private final CloudServer server;

    PhoneApi(CloudServer server) {
        this.server = server;
        server.handle("/api/phone/reboot", ex -> CloudServer.json(ex, reboot(request(ex))));
        server.handle("/api/phone/screenshot/status", ex -> CloudServer.json(ex, status(ex.getRequestURI().getQuery())));
        server.handle("/api/phone/screenshot/image/", this::image);
        server.handle("/api/phone/screenshot", ex -> CloudServer.json(ex, screenshot(request(ex))));
    }

    private static JSONObject request(HttpExchange ex) throws IOException {
        try {
            return new JSONObject(new String(CloudServer.body(ex), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static JSONObject reply(int code, String msg, JSONObject data) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject reboot(JSONObject request) throws IOException {
        String device = request.optString("deviceCode");
        if (request.optString("token").isEmpty() || device.isEmpty()) return reply(401, "未登录或没有设备", null);
        reboots.merge(device, 1, Integer::sum);
        return reply(0, "ok", null);
    }

    private JSONObject screenshot(JSONObject request) throws IOException {
        String device = request.optString("deviceCode");
        if (request.optString("token").isEmpty() || device.isEmpty()) return reply(401, "未登录或没有设备", null);
        String taskId = "shot" + taskIds.incrementAndGet();
        screenshots.put(taskId, new Object[]{device, 0});
        try {
            return reply(0, "ok", new JSONObject().put("taskId", taskId));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject status(String query) throws IOException {
        String taskId = query == null ? "" : query.replace("taskId=", "");
        Object[] task = screenshots.get(taskId);
        try {
            if (task == null) return reply(0, "ok", new JSONObject().put("status", "failed"));
            int polls = (Integer) task[1] + 1;
            task[1] = polls;
            JSONObject data = new JSONObject().put("status", polls < 2 ? "pending" : "done");
            if (polls >= 2) data.put("url", server.url + "/api/phone/screenshot/image/" + taskId + ".png");
            return reply(0, "ok", data);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/api/phone/screenshot/image/".length());
        Object[] task = screenshots.get(name.replace(".png", ""));
        if (task == null || (Integer) task[1] < 2) {
            CloudServer.reply(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(72, 128, BufferedImage.TYPE_INT_RGB);
        int shade = Math.abs(task[0].hashCode()) & 0xffffff;
        for (int y = 0; y < 128; y++) for (int x = 0; x < 72; x++) image.setRGB(x, y, shade);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        CloudServer.reply(ex, 200, "image/png", out.toByteArray());
    }
}
