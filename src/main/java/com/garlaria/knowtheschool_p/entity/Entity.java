/*
 * An abstract serializable base that gives subclasses public int id and type fields.
 */
package com.garlaria.knowtheschool_p.entity;

import java.io.Serializable;

/**
 * 实体类基类
 *
 */
public abstract class Entity implements Serializable {

    public int id;

	public int type;
	
}
