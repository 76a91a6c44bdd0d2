// Stand-in for the app's backend: the servlets of users (name check, registration, login, profile, photo upload).
package backend;

import static backend.Backend.blank;
import static backend.Backend.fill;
import static backend.Backend.json;
import static backend.Backend.obj;
import static backend.Backend.pick;
import static backend.Backend.success;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/** The backend stand-in's user servlets: users by name, each with its password, zt and profile. */
final class Accounts {

    /** The keys of SelectUserServlet's "personal" object. */
    private static final String PROFILE =
            "address birthday id sex truename img loginName xh scor idcord mobilephone sfzimg xszimg";
    /** UpDateInfoActivity's form keys → profile keys. */
    private static final String PROFILE_FORM = "icon:img name:truename name:loginName sex:sex schoolId:xh "
            + "identify:idcord phone:mobilephone date:birthday school:scor imgCard:sfzimg imgStu:xszimg";

    private Accounts() {
    }

    static void register(final Backend b) {
        b.servlets.put("ThereAreServlet", p -> success(b.users.containsKey(p.get("username")) ? "已存在" : "不存在"));
        b.servlets.put("UserRegistration", p -> {
            String name = p.get("username");
            if (blank(name) || blank(p.get("pwd"))) {
                return success("注册失败");
            }
            if (b.users.containsKey(name)) {
                return success("用户名已存在");
            }
            Map<String, String> user = pick(new HashMap<String, String>(), PROFILE);
            user.put("id", name);
            user.put("loginName", name);
            user.put("sex", "0");
            user.put("pwd", p.get("pwd"));
            user.put("zt", p.containsKey("zt") ? p.get("zt") : "0");
            b.users.put(name, user);
            return success("注册成功");
        });
        b.servlets.put("UserLoginServlet", p -> {
            Map<String, String> user = b.users.get(p.get("username"));
            return success(user != null && user.get("pwd").equals(p.get("pwd")) ? "登录成功" : "用户名或密码错误");
        });
        b.servlets.put("SelectUserServlet", p -> {
            Map<String, String> user = b.users.get(p.get("userid"));
            return user == null ? obj() : obj("personal", pick(user, PROFILE));
        });
        b.servlets.put("UpdateImproveDataServlet", p -> {
            Map<String, String> user = b.users.get(p.get("userid"));
            Map<String, Object> form = json(p.get("list"));
            if (user == null || form == null) {
                return success("修改失败");
            }
            fill(user, form, PROFILE_FORM);
            return success("修改成功");
        });
        b.servlets.put("UploadServlet", p -> {
            String name = p.get("imgName");
            byte[] photo;
            try {
                photo = Base64.getMimeDecoder().decode(p.get("imgStr"));
            } catch (RuntimeException e) {
                photo = null;
            }
            if (blank(name) || photo == null || photo.length == 0) {
                return success("上传失败");
            }
            b.photos.put(name, photo);
            return success("上传成功");
        });
    }
}
