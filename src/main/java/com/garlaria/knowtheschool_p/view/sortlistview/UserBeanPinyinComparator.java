package com.garlaria.knowtheschool_p.view.sortlistview;

import com.garlaria.knowtheschool_p.ui.group.entity.UsersBeanSort;

import java.util.Comparator;

/**
 * Orders group members by their sort letter: "@" first, then A-Z, "#" last.
 */
public class UserBeanPinyinComparator implements Comparator<UsersBeanSort> {

    @Override
    public int compare(UsersBeanSort o1, UsersBeanSort o2) {
        return PinyinComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }
}
