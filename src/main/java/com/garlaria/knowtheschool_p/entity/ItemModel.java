/*
 * Holds a title, a long id and an int imgRes as public fields that are read and written directly,
 * with no accessors.
 */
package com.garlaria.knowtheschool_p.entity;

public class ItemModel extends Entity {

    public String title;

    public long id;

    public int imgRes;
}
