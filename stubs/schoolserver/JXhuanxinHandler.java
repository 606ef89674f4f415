// Stand-in for the app's school backend: the JXhuanxin controller (the user's chat account).
package schoolserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * /V2.2/JXhuanxin/...: getuserinfo (the chat login of a user).
 */
class JXhuanxinHandler implements SchoolServer.Controller {
    private final SchoolServer s;

    JXhuanxinHandler(SchoolServer s) {
        this.s = s;
    }

    @Override
    public JSONObject handle(String action, Map<String, String> p) {
        switch (action) {
            case "getuserinfo": {
                JSONObject user = s.userById(p.get("uid"));
                if (user == null) {
                    return SchoolServer.fail("用户不存在");
                }
                JSONObject info = new JSONObject();
                info.put("Username", user.getString("HxUsername"));
                info.put("Password", user.getString("HxPassword"));
                return SchoolServer.ok("成功", info);
            }
            default:
                return null;
        }
    }
}
