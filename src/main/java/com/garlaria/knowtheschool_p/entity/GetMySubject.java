/*
 * Holds one entry: an int Id, a Name and a Selected flag, all through plain accessors.
 */
package com.garlaria.knowtheschool_p.entity;

/**
 * One subject the teacher teaches; Selected is the client's choice.
 */
public class GetMySubject {

    private int Id;
    private String Name;
    /**
     * Selected starts false and changes only through setSelected; nothing here clears other
     * entries when one is selected.
     */
    private boolean Selected;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean Selected) {
        this.Selected = Selected;
    }
}
