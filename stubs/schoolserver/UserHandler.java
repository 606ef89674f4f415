// Stand-in for the app's school backend: the User controller (login, password, profile, phone, suggestions).
package schoolserver;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * /V2.2/User/...: Login, EditPassword, EditHead (head h or sex s), SendVerifyCode / VerifyMobile (bind a
 * phone), ForgetPwdSendVerifyCode / VerifyCodeByName / ForgetPwd (reset a forgotten password), Suggestion.
 * A verification code is random per request; the server keeps the last one per phone or account.
 */
class UserHandler implements SchoolServer.Controller {
    private static final SecureRandom RANDOM = new SecureRandom();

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
            case "edithead": {
                JSONObject user = s.userById(p.get("uid"));
                if (user == null) {
                    return SchoolServer.fail("用户不存在");
                }
                if (p.get("h") != null) {
                    if (s.file(p.get("h")) == null) {
                        return SchoolServer.fail("头像文件不存在");
                    }
                    user.put("Head", FileServiceHandler.FILE_HOST + p.get("h"));
                }
                if (p.get("s") != null) {
                    if (!"1".equals(p.get("s")) && !"2".equals(p.get("s"))) {
                        return SchoolServer.fail("性别不正确");
                    }
                    user.put("Sex", Integer.parseInt(p.get("s")));
                }
                return SchoolServer.ok("修改成功", null);
            }
            case "sendverifycode": {
                if (s.userById(p.get("uid")) == null) {
                    return SchoolServer.fail("用户不存在");
                }
                return sendCode(p.get("name"));
            }
            case "verifymobile": {
                JSONObject user = s.userById(p.get("uid"));
                if (user == null) {
                    return SchoolServer.fail("用户不存在");
                }
                if (!checkCode(p.get("mobile"), p.get("key"))) {
                    return SchoolServer.fail("验证码错误");
                }
                s.verifyCodes.remove(p.get("mobile"));
                user.put("Mobile", p.get("mobile"));
                return SchoolServer.ok("绑定成功", s.loginData(user));
            }
            case "forgetpwdsendverifycode": {
                if (byName(p.get("name")) == null) {
                    return SchoolServer.fail("该账号不存在");
                }
                return sendCode(p.get("name"));
            }
            case "verifycodebyname":
                if (byName(p.get("name")) == null || !checkCode(p.get("name"), p.get("key"))) {
                    return SchoolServer.fail("验证码错误");
                }
                return SchoolServer.ok("验证成功", null);
            case "forgetpwd": {
                JSONObject user = byName(p.get("name"));
                if (user == null || !checkCode(p.get("name"), p.get("key"))) {
                    return SchoolServer.fail("验证码错误");
                }
                if (p.get("newpwd") == null || p.get("newpwd").length() == 0) {
                    return SchoolServer.fail("新密码不能为空");
                }
                s.verifyCodes.remove(p.get("name"));
                user.put("Password", p.get("newpwd"));
                return SchoolServer.ok("密码重置成功", null);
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

    /** Sends a new random code to the phone or account (the server keeps it as the SMS carries it). */
    private JSONObject sendCode(String name) {
        if (name == null || name.length() == 0) {
            return SchoolServer.fail("请输入手机号");
        }
        s.verifyCodes.put(name, String.format("%06d", RANDOM.nextInt(1000000)));
        return SchoolServer.ok("发送成功", null);
    }

    private boolean checkCode(String name, String key) {
        return name != null && key != null && key.equals(s.verifyCodes.get(name));
    }

    /** The user with this account name or phone number. */
    private JSONObject byName(String name) {
        JSONObject user = name == null ? null : s.user(name);
        for (int i = 0; user == null && name != null && i < s.users.size(); i++) {
            if (name.equals(s.users.getJSONObject(i).getString("Mobile"))) {
                user = s.users.getJSONObject(i);
            }
        }
        return user;
    }
}
