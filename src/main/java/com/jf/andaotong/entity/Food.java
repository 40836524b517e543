package com.jf.andaotong.entity;

/**
 * Adds nothing. It exists so FoodsClient can return its own type.
 */
public class Food extends EntertainmentService {


}
