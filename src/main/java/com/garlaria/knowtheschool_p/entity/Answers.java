package com.garlaria.knowtheschool_p.entity;

import java.io.Serializable;

/**
 * One answer to a vote choice; only referenced as a type.
 */
public class Answers implements Serializable {
}
