package com.jf.andaotong.entity;

/**
 * Adds nothing. It exists so AccommodationsClient can return its own type.
 */
public class Accommodation extends EntertainmentService {


}
