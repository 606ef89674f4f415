/*
 * Wraps a list of ClassNoticeList entries in one private field with no accessors.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.ClassNoticeList;

import java.util.List;

public class ClassNoticeListBase {
    private List<ClassNoticeList> Items;
}
