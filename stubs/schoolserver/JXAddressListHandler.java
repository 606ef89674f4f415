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
 * child's name and relation.
 */
class JXAddressListHandler implements SchoolServer.Controller {
    private final SchoolServer s;

    JXAddressListHandler(SchoolServer s) {
        this.s = s;
    }

    @Override
    public JSONObject handle(String action, Map<String, String> p) {
        if (!action.equals("getlist")) {
            return null;
        }
        JSONObject user = s.userById(p.get("uid"));
        if (user == null) {
            return SchoolServer.fail("用户不存在");
        }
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
        contact.put("ShortPhone", "");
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

    /** The parent accounts of a student, each with the student's home info. */
    private JSONArray parents(JSONObject student) {
        int studentId = student.getIntValue("StudentId");
        JSONObject home = new JSONObject();
        home.put("ChildHead", student.getString("Head"));
        home.put("ChildName", student.getString("StudentName"));
        home.put("FatherName", "");
        home.put("FatherMobile", "");
        home.put("MotherName", "");
        home.put("MotherMobile", "");
        JSONArray parents = new JSONArray();
        for (int i = 0; i < s.users.size(); i++) {
            JSONObject user = s.users.getJSONObject(i);
            JSONArray children = user.getJSONArray("Children");
            for (int j = 0; children != null && j < children.size(); j++) {
                JSONObject child = children.getJSONObject(j);
                if (child.getIntValue("StudentId") == studentId) {
                    String who = child.getIntValue("RelationId") == 1 ? "Father" : "Mother";
                    home.put(who + "Name", user.getString("RealName"));
                    home.put(who + "Mobile", user.getString("Mobile"));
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
