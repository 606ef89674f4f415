package com.garlaria.knowtheschool_p.entity;

/**
 * Reply listing the diary weather icons (the same shape as the background images' reply).
 */
public class Weather extends BackGround {
}
