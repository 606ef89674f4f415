// Stand-in for the app's school backend: the FileService controller (upload parameters and the upload itself).
package schoolserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * /V2.2/FileService/...: GetParams hands out the upload URL, a one-upload-session key (Sd) and the
 * files' host (FileUrl); Upload (multipart: timestamp, uid, sd, tk, filedata) stores the file and
 * answers its thumbUrl, a path under FileUrl that the server then serves (with or without "_s").
 */
class FileServiceHandler implements SchoolServer.Controller {
    static final String FILE_HOST = "http://files.school.example";

    private final SchoolServer s;

    FileServiceHandler(SchoolServer s) {
        this.s = s;
    }

    @Override
    public JSONObject handle(String action, Map<String, String> p) {
        switch (action) {
            case "getparams": {
                if (s.userById(p.get("uid")) == null) {
                    return SchoolServer.fail("用户不存在");
                }
                String sd = UUID.randomUUID().toString().replace("-", "");
                s.uploadSessions.put(sd, p.get("uid"));
                JSONObject d = new JSONObject();
                d.put("UploadUrl", FILE_HOST + "/V2.2/FileService/Upload");
                d.put("Sd", sd);
                d.put("Uid", p.get("uid"));
                d.put("FileUrl", FILE_HOST);
                return SchoolServer.ok("成功", d);
            }
            case "upload": {
                String uid = s.uploadSessions.get(p.get("sd"));
                if (uid == null || !uid.equals(p.get("uid"))) {
                    return SchoolServer.fail("上传参数无效");
                }
                byte[] data = s.requestFiles.get("filedata");
                if (data == null || data.length == 0) {
                    return SchoolServer.fail("没有上传文件");
                }
                String name = p.get("filedata");
                String ext = name != null && name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1) : "jpg";
                String base = "/upload/" + uid + "/" + (s.files.size() + 1);
                s.files.put(base + "." + ext, data);
                JSONObject d = new JSONObject();
                d.put("thumbUrl", base + "_s." + ext);
                return SchoolServer.ok("上传成功", d);
            }
            default:
                return null;
        }
    }
}
