// Stand-in for the app's school backend: the Diary controller (diary entries, their weather, backgrounds and labels).
package schoolserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;


/**
 * /V2.2/Diary/...: GetWeather, GetBackgroundImage (seeded {Id, Images}), GetLabels (the seeded labels and the
 * user's own), CreateLabels (Infos), Create (Infos, FontSize, Color, Weather, LabelIds, BackGroundImage: ids,
 * Images: "url,url,"), GetList (the user's entries, newest first, paged by _curPage). Seeded entries: diary.Entries.
 */
class DiaryHandler implements SchoolServer.Controller {
    private final SchoolServer s;

    DiaryHandler(SchoolServer s) {
        this.s = s;
        s.diaries.addAll(s.diary.getJSONArray("Entries"));
        // the seeded pictures (weather icons, backgrounds, the seeded entries' photos) are served as files
        List<String> urls = new ArrayList<>();
        for (String list : new String[]{"Weather", "BackGrounds"}) {
            for (Object o : s.diary.getJSONArray(list)) {
                urls.add(((JSONObject) o).getString("Images"));
            }
        }
        for (Object o : s.diaries) {
            urls.addAll(((JSONObject) o).getJSONArray("ImageList").toJavaList(String.class));
        }
        for (String url : urls) {
            s.files.put(URI.create(url).getPath(), SchoolServer.png(url.hashCode()));
        }
    }

    @Override
    public JSONObject handle(String action, Map<String, String> p) {
        String uid = p.get("uid");
        if (s.userById(uid) == null) {
            return SchoolServer.fail("用户不存在");
        }
        switch (action) {
            case "getweather":
                return SchoolServer.ok("成功", s.diary.getJSONArray("Weather"));
            case "getbackgroundimage":
                return SchoolServer.ok("成功", s.diary.getJSONArray("BackGrounds"));
            case "getlabels": {
                JSONArray result = new JSONArray();
                for (Object o : s.diary.getJSONArray("Labels")) {
                    JSONObject label = (JSONObject) o;
                    if (!label.containsKey("UserId") || uid.equals(label.getString("UserId"))) {
                        result.add(label);
                    }
                }
                return SchoolServer.ok("成功", result);
            }
            case "createlabels": {
                String infos = p.get("Infos");
                if (infos == null || infos.trim().isEmpty()) {
                    return SchoolServer.fail("请输入标签");
                }
                JSONArray labels = s.diary.getJSONArray("Labels");
                int id = 0;
                for (Object o : labels) {
                    id = Math.max(id, ((JSONObject) o).getIntValue("Id"));
                }
                JSONObject label = new JSONObject();
                label.put("Id", id + 1);
                label.put("Infos", infos);
                label.put("UserId", uid);
                labels.add(label);
                return SchoolServer.ok("添加成功", null);
            }
            case "create":
                return create(uid, p);
            case "getlist": {
                List<JSONObject> mine = new ArrayList<>();
                for (int i = s.diaries.size() - 1; i >= 0; i--) {
                    if (uid.equals(s.diaries.getJSONObject(i).getString("UserId"))) {
                        mine.add(s.diaries.getJSONObject(i));
                    }
                }
                return SchoolServer.ok("成功", SchoolServer.page(mine, p));
            }
            default:
                return null;
        }
    }

    private JSONObject create(String uid, Map<String, String> p) {
        JSONObject weather = byId(s.diary.getJSONArray("Weather"), p.get("Weather"));
        if (weather == null) {
            return SchoolServer.fail("未选择天气");
        }
        JSONObject background = byId(s.diary.getJSONArray("BackGrounds"), p.get("BackGroundImage"));
        JSONArray labels = new JSONArray();
        for (String id : p.getOrDefault("LabelIds", "").split(",")) {
            JSONObject label = byId(s.diary.getJSONArray("Labels"), id);
            if (label != null) {
                JSONObject item = new JSONObject();
                item.put("LabelId", label.getIntValue("Id"));
                item.put("LabelInfos", label.getString("Infos"));
                labels.add(item);
            }
        }
        JSONArray images = new JSONArray();
        for (String url : p.getOrDefault("Images", "").split(",")) {
            if (!url.trim().isEmpty()) {
                // an upload's thumbUrl is a path on the file host
                images.add(url.trim().startsWith("/") ? FileServiceHandler.FILE_HOST + url.trim() : url.trim());
            }
        }
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of("Asia/Shanghai"));
        JSONObject entry = new JSONObject();
        entry.put("Id", s.diaries.size() + 1);
        entry.put("UserId", uid);
        entry.put("Infos", p.getOrDefault("Infos", ""));
        entry.put("FontSize", Float.parseFloat(p.getOrDefault("FontSize", "16")));
        entry.put("Color", p.getOrDefault("Color", "#ffffff"));
        entry.put("WeatherId", weather.getIntValue("Id"));
        entry.put("WeatherUrl", weather.getString("Images"));
        entry.put("BackGroundImage", background == null ? "" : background.getString("Images"));
        entry.put("LabelList", labels);
        entry.put("ImageList", images);
        entry.put("Year", String.valueOf(now.getYear()));
        entry.put("Month", String.format("%02d", now.getMonthValue()));
        entry.put("Day", String.format("%02d", now.getDayOfMonth()));
        // the app shows DayOfWeek 0 as 周一 ... 6 as 周日
        entry.put("DayOfWeek", now.getDayOfWeek().getValue() - 1);
        entry.put("CreateTime", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        s.diaries.add(entry);
        return SchoolServer.ok("添加成功", null);
    }

    private static JSONObject byId(JSONArray list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getJSONObject(i).getString("Id").equals(id == null ? null : id.trim())) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }
}
