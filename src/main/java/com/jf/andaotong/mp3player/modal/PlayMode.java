/*
 * Lists four playback modes, each with a fixed integer code, so a mode can travel as an int in an
 * intent extra and be turned back into an enum with getByValue.
 */
package com.jf.andaotong.mp3player.modal;

public enum PlayMode {
   /**
    * 单曲循环
    */
   REPEAT_SINGLE(0),
   /**
    * 列表循环
    */
   CYCLE(1),
   /**
    * 顺序播放
    */
   ORDER(2),
   /**
    * 随机播放
    */
   RANDOM(3);
   
   private int value;
   
   private PlayMode(int value) {
	   this.value = value;
   }
   
   /**
    * Returns null for any code outside 0–3.
    */
   public static PlayMode getByValue(int value) {
	   PlayMode playMode = null;
	   if (value == 0) 
		   playMode = REPEAT_SINGLE;
	   else if (value == 1)
		   playMode = CYCLE;
	   else if (value == 2)
		   playMode = ORDER;
	   else if (value == 3)
		   playMode = RANDOM;
	   return playMode;
	   }
   
   public int getValue() {
	   return value;
   }
}
