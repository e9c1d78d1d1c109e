/*
 * Five quality levels; name() and valueOf() use these lowercase spellings exactly as written.
 */
package com.ixraren.ottplayer.data.bean;

public enum Quality {
    high,
    standard,
    liquidity,
    bluelight,
    original
}
