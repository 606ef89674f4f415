/*
 * Sorts by three tiers: "@" ranks 0, "#" ranks 2, and any other letter ranks 1. Tiers are compared
 * first, then plain String order inside a tier. UserBeanPinyinComparator reuses compareLetters so
 * both lists sort alike.
 */
package com.garlaria.knowtheschool_p.view.sortlistview;

import java.util.Comparator;

/**
 * Orders contacts by their sort letter: "@" first, then A-Z, "#" last.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        return compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }

    static int compareLetters(String l1, String l2) {
        int rank1 = rank(l1);
        int rank2 = rank(l2);
        if (rank1 != rank2) {
            // Example: "B" against "#" has ranks 1 and 2, so the result is -1 and "B" comes first.
            return rank1 < rank2 ? -1 : 1;
        }
        // Equal ranks fall through to string order. Two "#" letters, or two "@" letters, therefore
        // compare as 0.
        return l1.compareTo(l2);
    }

    private static int rank(String letters) {
        if ("@".equals(letters)) {
            return 0;
        }
        if ("#".equals(letters)) {
            return 2;
        }
        return 1;
    }
}
