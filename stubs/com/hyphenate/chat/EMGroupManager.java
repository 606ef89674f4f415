package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Hyphenate chat SDK's EMGroupManager: creates, finds and renames groups held in memory.
 */
public class EMGroupManager {

    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private long nextId = 100000000001L;

    EMGroupManager() {
    }

    /**
     * Does nothing in this stub, unlike the Hyphenate SDK, which loads the saved groups into
     * memory.
     */
    public void loadAllGroups() {
    }

    /**
     * Ignores desc, reason and options, which the Hyphenate SDK sends to its server.
     */
    public synchronized EMGroup createGroup(String groupName, String desc, String[] members, String reason,
                                            EMGroupOptions options) throws HyphenateException {
        List<String> list = new ArrayList<String>();
        String owner = EMClient.getInstance().getCurrentUser();
        if (owner != null) {
            list.add(owner);
        }
        if (members != null) {
            list.addAll(Arrays.asList(members));
        }
        EMGroup group = new EMGroup(String.valueOf(nextId++), groupName, list);
        groups.put(group.getGroupId(), group);
        return group;
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public synchronized void changeGroupName(String groupId, String newName) throws HyphenateException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new HyphenateException(600, "group not found: " + groupId);
        }
        group.setGroupName(newName);
    }

    public static class EMGroupOptions {
        public int maxUsers;
        public EMGroupStyle style;
    }

    public enum EMGroupStyle {
        EMGroupStylePrivateOnlyOwnerInvite,
        EMGroupStylePrivateMemberCanInvite,
        EMGroupStylePublicJoinNeedApproval,
        EMGroupStylePublicOpenJoin
    }
}
