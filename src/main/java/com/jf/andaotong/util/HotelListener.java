/*
 * Merchant callbacks for hotels, adding nothing to MerchantListener.
 */
package com.jf.andaotong.util;

public interface HotelListener extends MerchantListener
{
}
