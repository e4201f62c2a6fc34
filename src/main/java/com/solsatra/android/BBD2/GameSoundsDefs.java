/*
 * Constants for the sound code: the channel count, named sound indexes, sound type codes with a
 * pause flag bit, loop and volume settings, and vibration timings in milliseconds.
 */
package com.solsatra.android.BBD2;

interface GameSoundsDefs {

    /**
     * Sizes every per-channel array in GameSounds; SND_GetChannel only ever returns 0 or 1, so
     * both fit.
     */
    final static int k_NUM_CHANNELS             = 2;

    final static int k_MENUS_TITLE              = 0;

    //sound indexes
    final static int k_INGAME_M_BGM1            = 1;
    final static int k_INGAME_M_BGM2            = 2;
    final static int k_INGAME_M_BGM3            = 3;
    final static int k_INGAME_M_BGM4            = 4;
    final static int k_INGAME_M_QUIZ            = 5;
    final static int k_INGAME_M_BAR             = 6;
    final static int k_INGAME_M_APPARTMENT      = 7;
    final static int k_INGAME_M_TIME            = 8;
    final static int k_INGAME_SFX_SLIDE         = 9;
    final static int k_INGAME_SFX_DOOR_CLOSE    = 10;
    final static int k_INGAME_SFX_DOOR_OPEN     = 11;
    final static int k_INGAME_SFX_HURT          = 12;
    final static int k_INGAME_SFX_ELEVATOR      = 13;
    final static int k_INGAME_SFX_PAGER         = 14;
    final static int k_INGAME_SFX_ENERGY_UP     = 15;
    final static int k_INGAME_SFX_ENERGY_DW     = 16;
    final static int k_INGAME_SFX_COFFEE        = 17;
    final static int k_INGAME_SFX_REWARD        = 18;
    final static int k_INGAME_SFX_ITEMS_COLLECT = 19;
    final static int k_INGAME_SFX_STRETCHER     = 20;
    final static int k_INGAME_SFX_ADDITION      = 21;

    final static int k_INGAME_M_END_CHAPTER     = 22;

    final static int k_SURGERY_SFX_CURSOR       = 23;
    final static int k_SURGERY_SFX_MINI_PERFECT = 24;
    final static int k_SURGERY_SFX_MINI_GOOD    = 25;
    final static int k_SURGERY_SFX_MINI_BAD     = 26;
    final static int k_SURGERY_SFX_MINI_MISTAKE = 27;
    final static int k_SURGERY_SFX_DRAIN        = 28;
    final static int k_SURGERY_SFX_STITCH       = 29;
    final static int k_SURGERY_SFX_SCALPEL      = 30;
    final static int k_SURGERY_SFX_LASER        = 31;
    final static int k_SURGERY_SFX_TONGES       = 32;

    final static int k_SURGERY_M_OPERATION      = 33;
    final static int k_SURGERY_M_OPERATION_FAIL = 34;
    final static int k_SURGERY_M_OPERATION_SUCCEED = 35;
    
    //sound types.
    static final int k_TYPE_TONESEQUENCE    = 0x00;//0
    static final int k_TYPE_WAV             = 0x01;//1
    static final int k_TYPE_MIDI            = 0x02;//2
    static final int k_TYPE_MMF             = 0x03;//3
    static final int k_TYPE_AMR             = 0x04;//4
    /**
     * Both channel lookup and player creation mask this bit off with ~0x80 & 0xFF, so 0x82 is
     * still treated as MIDI, type 2, on channel 1.
     */
    static final int k_OPTION_PAUSE         = 0x80;//high bit, masked out of the type
        
    static final int k_SOUND_MAXLOOPS                   = 3;
    static final int k_SOUND_LOOPCOUNT_INFINITE         = -1;
    static final int k_SOUND_VOID                       = -1;
    static final int k_SOUND_VOLUME                     = 100; //%
    /**
     * PlayVibration buzzes for k_VIBRATION_TIME and skips any call made within
     * k_VIBRATION_TIMETOWAIT of the previous buzz.
     */
    static final int k_VIBRATION_TIME                   = 300; //ms
    static final int k_VIBRATION_TIMETOWAIT             = 1000; //ms
    static final int k_SOUNDS_CONTAINER_LEN             = 36;
    static final boolean k_AUTORESTORE 			                  = false;
}
