// Stand-in for the app's school backend: the JXAddressList controller (the address book).
package schoolserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * /V2.2/JXAddressList/GetList (uid, userType): the signed-in user's address book as groups (the app's
 * JXAddressList: Name, Type, TypeId, UserCount, Users of UsersList). A teacher (userType 1) gets the school's
 * other teachers (a group of Type 1, users of Type 1), then one group per class taught (Type 2, TypeId the class)
 * holding the parents of its students (users of Type 2 with HomeInfo). A parent (userType 3) gets one group: the
 * teachers of the current child's class (Type 1). A teacher's ExpandName1 is their subjects; a parent's is the
 * child's name and relation. ShortPhone is the user's seeded short number (teachers have one), else "".
 * /V2.2/JXAddressList/GetHomeInfo (uid, cid): the home info of the user's child cid (the app's HomeInfo);
 * UpdateHomeInfo (uid, cid, fatherName, fatherMobile, motherName, motherMobile) sets its father and mother.
 */
class JXAddressListHandler implements SchoolServer.Controller {
    private final SchoolServer s;

    JXAddressListHandler(SchoolServer s) {
        this.s = s;
    }

    @Override
    public JSONObject handle(String action, Map<String, String> p) {
        JSONObject user = s.userById(p.get("uid"));
        switch (action) {
            case "getlist":
                return user == null ? SchoolServer.fail("用户不存在") : list(user, p);
            case "gethomeinfo":
            case "updatehomeinfo": {
                int cid = SchoolServer.intParam(p, 0, "cid");
                if (user == null || !s.hasChild(user, cid)) {
                    return SchoolServer.fail("没有该学生");
                }
                JSONObject student = s.student(cid);
                if (action.equals("gethomeinfo")) {
                    return SchoolServer.ok("成功", homeInfo(student));
                }
                JSONObject home = new JSONObject();
                for (String who : new String[]{"father", "mother"}) {
                    String key = Character.toUpperCase(who.charAt(0)) + who.substring(1);
                    home.put(key + "Name", p.getOrDefault(who + "Name", ""));
                    home.put(key + "Mobile", p.getOrDefault(who + "Mobile", ""));
                }
                student.put("Home", home);
                return SchoolServer.ok("修改成功", null);
            }
            default:
                return null;
        }
    }

    private JSONObject list(JSONObject user, Map<String, String> p) {
        int userType = SchoolServer.intParam(p, user.getIntValue("LogType"), "userType");
        JSONArray groups = new JSONArray();
        if (userType == 1 && user.containsKey("Teacher")) {
            JSONArray teachers = new JSONArray();
            for (int i = 0; i < s.users.size(); i++) {
                JSONObject other = s.users.getJSONObject(i);
                if (other.containsKey("Teacher") && other != user) {
                    teachers.add(teacher(other));
                }
            }
            groups.add(group("老师", 1, s.school.getIntValue("SchoolId"), teachers));
            JSONArray classIds = user.getJSONObject("Teacher").getJSONArray("SchoolClassIds");
            for (int c = 0; c < classIds.size(); c++) {
                JSONArray parents = new JSONArray();
                for (int i = 0; i < s.students.size(); i++) {
                    JSONObject student = s.students.getJSONObject(i);
                    if (student.getIntValue("SchoolClassId") == classIds.getIntValue(c)) {
                        parents.addAll(parents(student));
                    }
                }
                groups.add(group(schoolClass(classIds.getIntValue(c)).getString("SchoolClassName"), 2, classIds.getIntValue(c), parents));
            }
        } else if (userType == 3 && s.student(user.getIntValue("ChildId")) != null) {
            int classId = s.student(user.getIntValue("ChildId")).getIntValue("SchoolClassId");
            JSONArray teachers = new JSONArray();
            for (int i = 0; i < s.users.size(); i++) {
                JSONObject other = s.users.getJSONObject(i);
                if (other.containsKey("Teacher") && other.getJSONObject("Teacher").getJSONArray("SchoolClassIds").contains(classId)) {
                    teachers.add(teacher(other));
                }
            }
            groups.add(group(schoolClass(classId).getString("SchoolClassName") + "老师", 1, classId, teachers));
        }
        return SchoolServer.ok("成功", groups);
    }

    private static JSONObject group(String name, int type, int typeId, JSONArray users) {
        JSONObject group = new JSONObject();
        group.put("Name", name);
        group.put("Type", type);
        group.put("TypeId", typeId);
        group.put("UserCount", users.size());
        group.put("Users", users);
        return group;
    }

    private JSONObject contact(JSONObject user, int type) {
        JSONObject contact = new JSONObject();
        contact.put("Id", Integer.parseInt(user.getString("UserId")));
        contact.put("Account", user.getString("Account"));
        contact.put("RealName", user.getString("RealName"));
        contact.put("Head", user.getString("Head"));
        contact.put("Mobile", user.getString("Mobile"));
        contact.put("Tel", "");
        contact.put("ShortPhone", user.getString("ShortPhone") == null ? "" : user.getString("ShortPhone"));
        contact.put("Hxuuid", user.getString("HxUsername"));
        contact.put("Type", type);
        contact.put("ExpandName2", "");
        contact.put("ExpandName3", "");
        contact.put("ExpandName4", "");
        return contact;
    }

    private JSONObject teacher(JSONObject user) {
        JSONObject contact = contact(user, 1);
        StringBuilder subjects = new StringBuilder();
        JSONArray ids = user.getJSONObject("Teacher").getJSONArray("SubjectIds");
        JSONArray all = s.school.getJSONArray("subjects");
        for (int i = 0; i < all.size(); i++) {
            if (ids.contains(all.getJSONObject(i).getInteger("Id"))) {
                subjects.append(subjects.length() > 0 ? "," : "").append(all.getJSONObject(i).getString("Name"));
            }
        }
        contact.put("ExpandName1", subjects.toString());
        return contact;
    }

    /**
     * A student's home info (the app's HomeInfo): the child, the class, and father and mother from the parent
     * accounts, as the family last set them with UpdateHomeInfo (student's "Home").
     */
    private JSONObject homeInfo(JSONObject student) {
        JSONObject home = new JSONObject();
        home.put("ChildHead", student.getString("Head"));
        home.put("ChildName", student.getString("StudentName"));
        home.put("SchoolClassName", schoolClass(student.getIntValue("SchoolClassId")).getString("SchoolClassName"));
        home.put("FatherName", "");
        home.put("FatherMobile", "");
        home.put("MotherName", "");
        home.put("MotherMobile", "");
        for (int i = 0; i < s.users.size(); i++) {
            JSONObject user = s.users.getJSONObject(i);
            JSONArray children = user.getJSONArray("Children");
            for (int j = 0; children != null && j < children.size(); j++) {
                if (children.getJSONObject(j).getIntValue("StudentId") == student.getIntValue("StudentId")) {
                    String who = children.getJSONObject(j).getIntValue("RelationId") == 1 ? "Father" : "Mother";
                    home.put(who + "Name", user.getString("RealName"));
                    home.put(who + "Mobile", user.getString("Mobile"));
                }
            }
        }
        if (student.containsKey("Home")) {
            home.putAll(student.getJSONObject("Home"));
        }
        return home;
    }

    /** The parent accounts of a student, each with the student's home info. */
    private JSONArray parents(JSONObject student) {
        int studentId = student.getIntValue("StudentId");
        JSONObject home = homeInfo(student);
        JSONArray parents = new JSONArray();
        for (int i = 0; i < s.users.size(); i++) {
            JSONObject user = s.users.getJSONObject(i);
            JSONArray children = user.getJSONArray("Children");
            for (int j = 0; children != null && j < children.size(); j++) {
                JSONObject child = children.getJSONObject(j);
                if (child.getIntValue("StudentId") == studentId) {
                    JSONObject contact = contact(user, 2);
                    contact.put("ExpandName1", student.getString("StudentName") + child.getString("RealtionName"));
                    parents.add(contact);
                }
            }
        }
        for (int i = 0; i < parents.size(); i++) {
            parents.getJSONObject(i).put("HomeInfo", home.clone());
        }
        return parents;
    }

    private JSONObject schoolClass(int classId) {
        JSONArray classes = s.school.getJSONArray("classes");
        for (int i = 0; i < classes.size(); i++) {
            if (classes.getJSONObject(i).getIntValue("SchoolClassId") == classId) {
                return classes.getJSONObject(i);
            }
        }
        return null;
    }
}
