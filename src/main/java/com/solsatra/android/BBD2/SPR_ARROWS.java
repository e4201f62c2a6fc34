/*
 * Animation indexes and frame indexes for the arrows sprite.
 */
package com.solsatra.android.BBD2;

interface SPR_ARROWS
{
    public static final int ANIM_LEFT = 0;
    public static final int ANIM_RIGHT = 1;
    
     /**
      * Frame indexes are counted apart from the animation indexes above, so 0 and 1 appear in
      * both.
      */
     public static final int FRAME_ARROW_UP    = 0;
     public static final int FRAME_ARROW_DOWN  = 1;
     public static final int FRAME_ARROW_LEFT  = 2;
     public static final int FRAME_ARROW_RIGHT = 3;
     public static final int FRAME_COPYRIGHT   = 4;    
    
    public static final int ANIM_FRAMES = 6;
}
