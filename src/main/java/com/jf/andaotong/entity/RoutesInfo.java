/*
 * Empty Base subtype; all of its state and behaviour come from Base.
 */
package com.jf.andaotong.entity;

public class RoutesInfo extends Base {
}
