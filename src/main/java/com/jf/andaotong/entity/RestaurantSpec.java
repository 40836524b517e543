/*
 * Empty EntertainmentService subtype that RestaurantSpecsClient creates through
 * initialEntertainmentService.
 */
package com.jf.andaotong.entity;

public class RestaurantSpec extends EntertainmentService {

	
}
