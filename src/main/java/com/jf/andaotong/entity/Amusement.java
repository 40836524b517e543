package com.jf.andaotong.entity;

/**
 * Adds nothing. It exists so AmusementsClient can return its own type.
 */
public class Amusement extends EntertainmentService {


}
