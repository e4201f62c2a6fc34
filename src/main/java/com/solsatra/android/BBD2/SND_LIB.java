/*
 * Slot numbers for loaded sounds, matching the SND values at the same offsets since FIRST_WAV is
 * 0, so WAV_GUN is 0 and MID_MUSIC_GAME_OVER is 26. Counts per format and a table grouping these
 * slots sit alongside.
 */
package com.solsatra.android.BBD2;

interface SND_LIB {

    // sounds
    final static int FIRST_WAV = 0;
    final static int WAV_GUN = FIRST_WAV + (0);
    final static int WAV_HIT_METAL = FIRST_WAV + (2);
    final static int WAV_HIT_NORMAL = FIRST_WAV + (3);
    final static int WAV_HIT_STRONG = FIRST_WAV + (4);
    final static int WAV_CONFIRM = FIRST_WAV + (5);
    final static int WAV_MELTER = FIRST_WAV + (6);
    final static int WAV_ENLARGE = FIRST_WAV + (7);
    final static int WAV_SHRINK = FIRST_WAV + (8);
    final static int WAV_POWER_UP = FIRST_WAV + (9);
    final static int WAV_MALUS = FIRST_WAV + (10);
    final static int WAV_PLAYER_DIE = FIRST_WAV + (11);
    final static int WAV_REWARD = FIRST_WAV + (12);
    final static int MID_MUSIC_TITLE = FIRST_WAV + 14;
    final static int MID_MUSIC_MAP = FIRST_WAV + 15;
    final static int MID_MUSIC_SHOP = FIRST_WAV + 16;
    final static int MID_MUSIC_LOC1 = FIRST_WAV + 17;
    final static int MID_MUSIC_LOC2 = FIRST_WAV + 18;
    final static int MID_MUSIC_LOC3 = FIRST_WAV + 19;
    final static int MID_MUSIC_LOC5 = FIRST_WAV + 20;
    final static int MID_MUSIC_LOC6 = FIRST_WAV + 21;
    final static int MID_MUSIC_LOC7 = FIRST_WAV + 22;
    final static int MID_MUSIC_WIN = FIRST_WAV + 23;
    final static int MID_MUSIC_BOSS_LEVEL = FIRST_WAV + 24;
    final static int MID_MUSIC_LAST_BOSS_LEVEL = FIRST_WAV + 25;
    final static int MID_MUSIC_GAME_OVER = FIRST_WAV + 26;

    final static int NUM_WAV_SOUNDS = 13;

    /**
     * Works out to 0 + 13 = 13, one past the last WAV slot, WAV_REWARD at 12.
     */
    final static int FIRST_MID = FIRST_WAV + NUM_WAV_SOUNDS;
    final static int NUM_MID_SOUNDS = 13;


    final static int FIRST_OTT = 0;
    final static int NUM_OTT_SOUNDS = 0;

    final static int NUM_SOUNDS = 28;

    /**
     * Three groups of slot numbers: every effect plus the win, boss, last boss and game over
     * music; then title, map and shop music; then the first location music alone.
     */
    int[][] SND_GROUPS = {
        {
            WAV_GUN, WAV_HIT_METAL, WAV_HIT_NORMAL, WAV_HIT_STRONG,
            WAV_CONFIRM, WAV_MELTER, WAV_ENLARGE, WAV_SHRINK, WAV_POWER_UP,
            WAV_MALUS, WAV_PLAYER_DIE, WAV_REWARD,
            MID_MUSIC_WIN, MID_MUSIC_BOSS_LEVEL, MID_MUSIC_LAST_BOSS_LEVEL,
            MID_MUSIC_GAME_OVER
        },
        {
            MID_MUSIC_TITLE, MID_MUSIC_MAP, MID_MUSIC_SHOP
        },
        {
            MID_MUSIC_LOC1
        },
    };        
    final int UNUSED = -2;
}
