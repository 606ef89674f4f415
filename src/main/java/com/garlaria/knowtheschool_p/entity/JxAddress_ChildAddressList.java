/*
 * Declares an empty class with no fields or methods, used as the element type of JXAddressList's
 * child list.
 */
package com.garlaria.knowtheschool_p.entity;

public class JxAddress_ChildAddressList{
}
