package com.garlaria.knowtheschool_p.entity;

/**
 * 实体类基类
 *
 */
public class BaseEntry{

}
