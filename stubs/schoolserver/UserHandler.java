// Stand-in for the app's school backend: the User controller (login, password, suggestions).
package schoolserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * /V2.2/User/...: Login, EditPassword, Suggestion.
 */
class UserHandler implements SchoolServer.Controller {
    private final SchoolServer s;

    UserHandler(SchoolServer s) {
        this.s = s;
    }

    @Override
    public JSONObject handle(String action, Map<String, String> p) {
        switch (action) {
            case "login": {
                JSONObject user = s.user(p.get("name"));
                if (user == null || !user.getString("Password").equals(p.get("pwd"))) {
                    return SchoolServer.fail("用户名或密码错误");
                }
                return SchoolServer.ok("登录成功", s.loginData(user));
            }
            case "editpassword": {
                JSONObject user = s.userById(p.get("uid"));
                if (user == null) {
                    return SchoolServer.fail("用户不存在");
                }
                if (!user.getString("Password").equals(p.get("oldpwd"))) {
                    return SchoolServer.fail("原密码错误");
                }
                if (p.get("newpwd") == null || p.get("newpwd").length() == 0) {
                    return SchoolServer.fail("新密码不能为空");
                }
                user.put("Password", p.get("newpwd"));
                return SchoolServer.ok("密码修改成功", null);
            }
            case "suggestion": {
                if (p.get("info") == null || p.get("info").trim().length() == 0) {
                    return SchoolServer.fail("请输入您的意见或建议");
                }
                JSONObject suggestion = new JSONObject();
                suggestion.put("Uid", p.get("uid"));
                suggestion.put("E", p.get("e"));
                suggestion.put("PhoneType", p.get("phoneType"));
                suggestion.put("Info", p.get("info"));
                suggestion.put("ImageUrls", p.get("imageUrls"));
                suggestion.put("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                s.suggestions.add(suggestion);
                return SchoolServer.ok("提交成功", null);
            }
            default:
                return null;
        }
    }
}
