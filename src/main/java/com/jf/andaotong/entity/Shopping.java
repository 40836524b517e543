/*
 * Empty EntertainmentService subtype that ShoppingsClient creates.
 */
package com.jf.andaotong.entity;

public class Shopping extends EntertainmentService {


}
