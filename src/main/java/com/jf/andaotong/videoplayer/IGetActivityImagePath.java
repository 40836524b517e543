/*
 * Lets a page ask its host for the photo path at a position.
 */
package com.jf.andaotong.videoplayer;

public interface IGetActivityImagePath {
	public String getScenicpictureString(int position);
}
