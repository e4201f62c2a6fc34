/*
 * Maps readable names to integer positions in one table of game texts, so other code can ask for a
 * string by constant instead of a raw index. Each group starts from an anchor, either a literal or
 * an offset on ABOUT_NUM_STRINGS, and each later name in the group adds one to the previous, so
 * declaration order decides the numbering. Traced through, the groups interleave and together
 * cover nearly every index from 0 to 566, with one group ending where the next begins. Changing a
 * group's size or anchor therefore usually forces the neighbouring literal to move too. There is
 * no state and no method.
 */
package com.solsatra.android.BBD2;

/**
 * Package-private holder whose members are all static final ints with constant initializers. Java
 * inlines such values into the classes that read them at compile time, so any renumbering needs a
 * rebuild of every caller.
 */
class STRINGS{

	/**
	 * ID is the anchor of the first chain only. TEXT_ARE_YOU_SURE is ID + 0, so changing ID would
	 * shift just the four entries 0 to 3. Every later group uses its own literal or
	 * ABOUT_NUM_STRINGS.
	 */
	final static int		ID 										= 0;
	/**
	 * Every index named in this class lies between 0 and 566, all below NUM_STRINGS.
	 */
	final static int		NUM_STRINGS								= 713;
	/**
	 * BIN_SIZE and OFF_SIZE are plain literals, not derived from NUM_STRINGS or any other constant
	 * here. Nothing in this class keeps them in step when entries change.
	 */
	final static int		BIN_SIZE								= 20872;
	final static int		OFF_SIZE								= 1428;
	// menu related strings
	final static int		TEXT_ARE_YOU_SURE						= ID + 0;
	final static int		TEXT_YES								= TEXT_ARE_YOU_SURE + 1;
	final static int		TEXT_NO									= TEXT_YES + 1;
	final static int		TEXT_VOID								= TEXT_NO + 1;
	/**
	 * ABOUT_NUM_STRINGS is 147, the same number as TEXT_NEXT_PAGE. It is used below as a base
	 * offset for the HIGH_, LEGEND_, POPUP_ and item-option groups, not as a count. Changing it
	 * moves all of those groups at once while the literal-based groups stay put.
	 */
	final static int		ABOUT_NUM_STRINGS						= 147;
	/**
	 * These four resolve to 523 for HIGH_BOSSES_DEFEATED, 524 for HIGH_TOTAL_MONEY_WON, 525 for
	 * HIGH_TOTAL_LEVELS and 526 for HIGH_TOTAL_ROWS, so declaration order differs from index
	 * order. The same offset number means different entries depending on the base: HOST3_LEVEL1 is
	 * the literal 376, while ABOUT_NUM_STRINGS + 376 is 523.
	 */
	final static int		HIGH_BOSSES_DEFEATED                    = ABOUT_NUM_STRINGS + 376;
	final static int		HIGH_TOTAL_LEVELS						= ABOUT_NUM_STRINGS + 378;
	final static int		HIGH_TOTAL_ROWS                         = ABOUT_NUM_STRINGS + 379;
	final static int		HIGH_TOTAL_MONEY_WON                    = ABOUT_NUM_STRINGS + 377;
	// level host strings
	final static int		HOST1_LEVEL1							= 370;
	final static int		HOST1_LEVEL4							= 371;
	final static int		HOST1_LEVEL_BOSS						= 372;
	final static int		HOST2_LEVEL1							= 373;
	final static int		HOST2_LEVEL4							= 374;
	final static int		HOST2_LEVEL_BOSS						= 375;
	final static int		HOST3_LEVEL1							= 376;
	final static int		HOST3_LEVEL4							= 377;
	final static int		HOST3_LEVEL_BOSS						= 378;
	final static int		HOST6_LEVEL1							= 379;
	final static int		HOST6_LEVEL4							= 380;
	final static int		HOST6_LEVEL_BOSS						= 381;
	final static int		HOST5_LEVEL1							= 382;
	final static int		HOST5_LEVEL4							= 383;
	final static int		HOST5_LEVEL_BOSS						= 384;
	final static int		HOST4_LEVEL1							= 385;
	final static int		HOST4_LEVEL4							= 386;
	final static int		HOST4_LEVEL_BOSS						= 387;
	final static int		HOST7_LEVEL1							= 388;
	final static int		HOST7_LEVEL4							= 389;
	final static int		HOST7_LEVEL_BOSS						= 390;
	final static int		HOST8_LEVEL1							= 391;
	final static int		HOST8_LEVEL4							= 392;
	final static int		HOST8_LEVEL_BOSS						= 393;
	/**
	 *  ---------- IN_GAME STRINGS -------------------------------------------------------------
	 */
	final static int		LEGEND_TITLE_0							= ABOUT_NUM_STRINGS + 247;
	/**
	 * The HIGH_ statistics share one block. HIGH_TIME_SPENT is 513, then wasted lives 514, pad
	 * hits 515, boss time 516, last 517, best 518, played levels 519, bricks destroyed 520, balls
	 * in screen 521 and money spent 522, with the four names near the top continuing at 523 to
	 * 526. LOCATION_COMPLETE at 512 comes right before the block and STR_ENDING_LINE_1 at 527
	 * right after it.
	 */
	final static int		HIGH_WASTED_LIVES						= ABOUT_NUM_STRINGS + 367;
	final static int		HIGH_PAD_HITS							= ABOUT_NUM_STRINGS + 368;
	final static int		HIGH_BOSS_TIME							= ABOUT_NUM_STRINGS + 369;
	final static int		HIGH_LAST								= ABOUT_NUM_STRINGS + 370;
	final static int		HIGH_BEST								= ABOUT_NUM_STRINGS + 371;
	final static int		HIGH_PLAYED_LEVELS						= ABOUT_NUM_STRINGS + 372;
	final static int		HIGH_BRICKS_DESTROYED                   = ABOUT_NUM_STRINGS + 373;
	final static int		HIGH_BALLS_IN_SCREEN                    = ABOUT_NUM_STRINGS + 374;
	/**
	 * POPUP_MESSAGES_START is 147 + 65 = 212, one past STR_UNLOCK_ALL at 211. The numbered popups
	 * chain from it further down.
	 */
	final static int		POPUP_MESSAGES_START                    = ABOUT_NUM_STRINGS + 65;
	// game mode entrances and descriptions
	final static int		MULTIPLAYER_ENTRANCE					= 458;
	/**
	 * Each description is its entrance + 1, so moving one entrance literal carries its description
	 * along but leaves the other pairs in place.
	 */
	final static int		MULTIPLAYER_DESCRIPTION					= MULTIPLAYER_ENTRANCE + 1;
	final static int		TIME_ATTACK_ENTRANCE					= 464;
	final static int		TIME_ATTACK_DESCRIPTION					= TIME_ATTACK_ENTRANCE + 1;
	final static int		ENDLESS_MODE_ENTRANCE					= 460;
	final static int		ENDLESS_MODE_DESCRIPTION				= ENDLESS_MODE_ENTRANCE + 1;
	final static int		ENDLESS_PONG_ENTRANCE					= 468;
	final static int		ENDLESS_PONG_DESCRIPTION				= ENDLESS_PONG_ENTRANCE + 1;
	final static int		BLOCK_MASTER_ENTRANCE					= 462;
	final static int		BLOCK_MASTER_DESCRIPTION				= BLOCK_MASTER_ENTRANCE + 1;
	
	/**
	 *  ---------- ISLAND strings -------------------------------------------------------------
	 */
	final static int		STR_ISLAND1                             = 93;
	final static int		STR_ISLAND2                             = STR_ISLAND1 + 1;
	final static int		STR_ISLAND3                             = STR_ISLAND1 + 2;
	final static int		STR_ISLAND4                             = STR_ISLAND1 + 3;
	final static int		STR_ISLAND5                             = STR_ISLAND1 + 4;
	final static int		STR_ISLAND6                             = STR_ISLAND1 + 5;
	final static int		STR_ISLAND7                             = STR_ISLAND1 + 6;
	final static int		STR_ISLAND8                             = STR_ISLAND1 + 7;
	final static int		STR_ISLAND9                             = STR_ISLAND1 + 8;
	
	
	/**
	 * STR_ABOUT is 566, the same value as STR_VERSION, so both names fetch one entry.
	 */
	final static int		STR_ABOUT								= 566;
	/**
	 * NEXT_ADDON at 476 follows SURVIVAL_DESCRIPTION at 475, and GENERAL_LOCATION_NAME and
	 * STR_NEW_GAME take 477 and 478. Slots 479 to 484 belong to the hint and speed chain declared
	 * further down, and SKIP_ADDON resumes at 485.
	 */
	final static int		NEXT_ADDON                              = 476;
	/**
	 * LOCATION_COMPLETE is 512, the slot after LOADING_TITLE_CONTROL at 511.
	 */
	final static int		LOCATION_COMPLETE                       = 512;
	final static int		GENERAL_LOCATION_NAME                   = 477;
	final static int		STR_NEW_GAME                            = GENERAL_LOCATION_NAME + 1;
	/**
	 * From SKIP_ADDON at 485 the chain runs one step at a time to STR_MONEY_RETRY at 497, and
	 * STR_BOSS_NAME_1 picks up at 498.
	 */
	final static int		SKIP_ADDON                              = 485;
	final static int		STR_GALLERY                             = SKIP_ADDON + 1;
	final static int		STR_ROWS                                = STR_GALLERY + 1;
	final static int		STR_GO_WAP                              = STR_ROWS + 1;
	final static int		STR_LOCKED                              = STR_GO_WAP + 1;
	final static int		STR_SURVIVAL                            = STR_LOCKED + 1;
	final static int		STR_REQUIREMENTS                        = STR_SURVIVAL + 1;
	final static int		STR_UNLOCK_GAME_MODE                    = STR_REQUIREMENTS + 1;
	final static int		STR_GM_UNLOCKED                         = STR_UNLOCK_GAME_MODE + 1;
	final static int		STR_STARS_SHOP                          = STR_GM_UNLOCKED + 1;
	final static int		STR_OWNED                               = STR_STARS_SHOP + 1;
	final static int		TEXT_PAY                                = STR_OWNED + 1;
	final static int		STR_MONEY_RETRY                         = TEXT_PAY + 1;
	// loading screen titles
	final static int		LOADING_TITLE_PUCK                      = 506;
	final static int		LOADING_TITLE_BINARY                    = LOADING_TITLE_PUCK + 1;
	final static int		LOADING_TITLE_HEAVY                     = LOADING_TITLE_PUCK + 2;
	final static int		LOADING_TITLE_GATE                      = LOADING_TITLE_PUCK + 3;
	final static int		LOADING_TITLE_EXPLOSIVE                 = LOADING_TITLE_PUCK + 4;
	final static int		LOADING_TITLE_CONTROL                   = LOADING_TITLE_PUCK + 5;
	// ending and result strings
	final static int		STR_ENDING_LINE_1                       = 527;
	final static int		STR_ENDING_LINE_2                       = STR_ENDING_LINE_1 + 1;
	final static int		STR_ENDING_LINE_3                       = STR_ENDING_LINE_2 + 1;
	final static int		STR_COMPLETE                            = STR_ENDING_LINE_3 + 1;
	final static int		STR_YOU_LOST                            = STR_COMPLETE + 1;
	final static int		STR_BONUS                               = STR_YOU_LOST + 1;
	final static int		STR_DANGER                              = STR_BONUS + 1;
	final static int		HIGH_BOSS                               = STR_DANGER + 1;
	/**
	 * SHOP_GENERAL at 274 follows STR_BOSS_TEXT_8 at 273. The four category names take 275 to 278
	 * and their descriptions take 279 to 282; categories 02 and 03 are declared further down.
	 */
	final static int		SHOP_GENERAL                            = 274;
	final static int		SHOP_CATEGORY_01                        = 275;
	final static int		SHOP_CATEGORY_04                        = 278;
	final static int		SHOP_CATEGORY_01_DESC                   = 279;
	final static int		SHOP_CATEGORY_04_DESC                   = 282;
	/**
	 * SHOP_ELEMENTS_01 to 16 are the literals 341 to 356, one name per element, sitting just after
	 * the last element description.
	 */
	final static int		SHOP_ELEMENTS_01                        = 341;
	/**
	 * Element descriptions start at 283, right after SHOP_CATEGORY_04_DESC. Each later block
	 * starts where the previous one ends, by adding that block's NUM_ count.
	 */
	final static int		SHOP_ELEMENTS_01_DESC                   = SHOP_CATEGORY_04_DESC + 1;;
	/**
	 * The per-element description counts decide the layout. With counts 4, 4, 4, 2, then ten
	 * blocks of 4, then 2 and 2, the blocks start at 283, 287, 291, 295, 297 and so on, and block
	 * 16 starts at 339 and ends at 340, just before SHOP_ELEMENTS_01 at 341. Raising any count
	 * shifts every later _DESC start and pushes the last block into 341.
	 */
	final static int		NUM_SHOP_ELEMENTS_01_DESC               = 4;
	
	/**
	 * These pairs belong to the same 458 to 475 mode layout: frenzy takes 470 and 471, boss rush
	 * 472 and 473, crazy 466 and 467, and survival 474 and 475.
	 */
	final static int		BOSS_RUSH_ENTRANCE						= 472;
	final static int		BOSS_RUSH_DESCRIPTION					= BOSS_RUSH_ENTRANCE + 1;
	final static int		FRENZY_ENTRANCE							= 470;
	final static int		FRENZY_DESCRIPTION						= FRENZY_ENTRANCE + 1;
	final static int		CRAZY_MODE_ENTRANCE					    = 466;
	final static int		CRAZY_MODE_DESCRIPTION					= CRAZY_MODE_ENTRANCE + 1;
	final static int		SURVIVAL_ENTRANCE						= 474;
	final static int		SURVIVAL_DESCRIPTION					= SURVIVAL_ENTRANCE + 1;
	//
	final static int		LEGEND_TITLE_1							= LEGEND_TITLE_0 + 1;
	final static int		LEGEND_TITLE_2							= LEGEND_TITLE_1 + 1;
	final static int		LEGEND_TITLE_3							= LEGEND_TITLE_2 + 1;
	final static int		LEGEND_TITLE_4							= LEGEND_TITLE_3 + 1;
	final static int		LEGEND_TITLE_5							= LEGEND_TITLE_4 + 1;
	final static int		LEGEND_TITLE_6							= LEGEND_TITLE_5 + 1;
	final static int		LEGEND_TITLE_7							= LEGEND_TITLE_6 + 1;
	final static int		LEGEND_TITLE_8							= LEGEND_TITLE_7 + 1;
	final static int		LEGEND_TITLE_9							= LEGEND_TITLE_8 + 1;
	final static int		LEGEND_TITLE_10							= LEGEND_TITLE_9 + 1;
	final static int		LEGEND_TITLE_11							= LEGEND_TITLE_10 + 1;
	final static int		LEGEND_TITLE_12							= LEGEND_TITLE_11 + 1;
	final static int		LEGEND_TITLE_13							= LEGEND_TITLE_12 + 1;
	final static int		LEGEND_TITLE_14							= LEGEND_TITLE_13 + 1;
	final static int		LEGEND_TITLE_15							= LEGEND_TITLE_14 + 1;
	final static int		LEGEND_TITLE_16							= LEGEND_TITLE_15 + 1;
	final static int		LEGEND_TITLE_17							= LEGEND_TITLE_16 + 1;
	final static int		LEGEND_TITLE_18							= LEGEND_TITLE_17 + 1;
	final static int		LEGEND_TITLE_19							= LEGEND_TITLE_18 + 1;
	final static int		LEGEND_TITLE_20							= LEGEND_TITLE_19 + 1;
	final static int		LEGEND_TITLE_21							= LEGEND_TITLE_20 + 1;
	final static int		LEGEND_TITLE_22							= LEGEND_TITLE_21 + 1;
	final static int		LEGEND_TITLE_23							= LEGEND_TITLE_22 + 1;
	final static int		LEGEND_TITLE_24							= LEGEND_TITLE_23 + 1;
	final static int		LEGEND_TITLE_25							= LEGEND_TITLE_24 + 1;
	final static int		LEGEND_TITLE_26							= LEGEND_TITLE_25 + 1;
	final static int		LEGEND_TITLE_27							= LEGEND_TITLE_26 + 1;
	final static int		LEGEND_TITLE_28							= LEGEND_TITLE_27 + 1;
	final static int		LEGEND_TITLE_29							= LEGEND_TITLE_28 + 1;
	final static int		LEGEND_TITLE_30							= LEGEND_TITLE_29 + 1;
	final static int		LEGEND_TITLE_31							= LEGEND_TITLE_30 + 1;
	/**legend messages**/
	final static int		LEGEND_MESSAGE_0						= ABOUT_NUM_STRINGS + 279;
	final static int		LEGEND_MESSAGE_1						= LEGEND_MESSAGE_0 + 1;
	final static int		LEGEND_MESSAGE_2						= LEGEND_MESSAGE_1 + 1;
	final static int		LEGEND_MESSAGE_3						= LEGEND_MESSAGE_2 + 1;
	final static int		LEGEND_MESSAGE_4						= LEGEND_MESSAGE_3 + 1;
	final static int		LEGEND_MESSAGE_5						= LEGEND_MESSAGE_4 + 1;
	final static int		LEGEND_MESSAGE_6						= LEGEND_MESSAGE_5 + 1;
	final static int		LEGEND_MESSAGE_7						= LEGEND_MESSAGE_6 + 1;
	final static int		LEGEND_MESSAGE_8						= LEGEND_MESSAGE_7 + 1;
	final static int		LEGEND_MESSAGE_9						= LEGEND_MESSAGE_8 + 1;
	final static int		LEGEND_MESSAGE_10						= LEGEND_MESSAGE_9 + 1;
	final static int		LEGEND_MESSAGE_11						= LEGEND_MESSAGE_10 + 1;
	final static int		LEGEND_MESSAGE_12						= LEGEND_MESSAGE_11 + 1;
	final static int		LEGEND_MESSAGE_13						= LEGEND_MESSAGE_12 + 1;
	final static int		LEGEND_MESSAGE_14						= LEGEND_MESSAGE_13 + 1;
	final static int		LEGEND_MESSAGE_15						= LEGEND_MESSAGE_14 + 1;
	final static int		LEGEND_MESSAGE_16						= LEGEND_MESSAGE_15 + 1;
	final static int		LEGEND_MESSAGE_17						= LEGEND_MESSAGE_16 + 1;
	final static int		LEGEND_MESSAGE_18						= LEGEND_MESSAGE_17 + 1;
	final static int		LEGEND_MESSAGE_19						= LEGEND_MESSAGE_18 + 1;
	final static int		LEGEND_MESSAGE_20						= LEGEND_MESSAGE_19 + 1;
	final static int		LEGEND_MESSAGE_21						= LEGEND_MESSAGE_20 + 1;
	final static int		LEGEND_MESSAGE_22						= LEGEND_MESSAGE_21 + 1;
	final static int		LEGEND_MESSAGE_23						= LEGEND_MESSAGE_22 + 1;
	final static int		LEGEND_MESSAGE_24						= LEGEND_MESSAGE_23 + 1;
	final static int		LEGEND_MESSAGE_25						= LEGEND_MESSAGE_24 + 1;
	final static int		LEGEND_MESSAGE_26						= LEGEND_MESSAGE_25 + 1;
	final static int		LEGEND_MESSAGE_27						= LEGEND_MESSAGE_26 + 1;
	final static int		LEGEND_MESSAGE_28						= LEGEND_MESSAGE_27 + 1;
	final static int		LEGEND_MESSAGE_29						= LEGEND_MESSAGE_28 + 1;
	final static int		LEGEND_MESSAGE_30						= LEGEND_MESSAGE_29 + 1;
	final static int		LEGEND_MESSAGE_31						= LEGEND_MESSAGE_30 + 1;
	// confirmation dialogs
	final static int		ASK_FOR_MAIN_MENU						= 4;
	final static int		MAIN_MENU_YES							= ASK_FOR_MAIN_MENU + 1;
	final static int		MAIN_MENU_NO							= MAIN_MENU_YES + 1;
	final static int		STR_ACTIVATE_STORY						= MAIN_MENU_NO + 1;
	final static int		ASK_FOR_ISLAND							= STR_ACTIVATE_STORY + 3;
	final static int		ISLAND_YES								= ASK_FOR_ISLAND + 1;
	final static int		ISLAND_NO								= ISLAND_YES + 1;
	final static int		ASK_FOR_QUIT							= STR_ACTIVATE_STORY + 6;
	final static int		QUIT_YES								= ASK_FOR_QUIT + 1;
	final static int		QUIT_NO									= QUIT_YES + 1;
	/**
	 * RESTART_GAME_CONFIRM, RESTART_GAME_YES and RESTART_GAME_NO resolve to 16, 17 and 18. The two
	 * chains after them both hang off RESTART_GAME_NO.
	 */
	final static int		RESTART_GAME_CONFIRM					= QUIT_NO + 1;
	final static int		RESTART_GAME_YES						= RESTART_GAME_CONFIRM + 1;
	final static int		RESTART_GAME_NO							= RESTART_GAME_YES + 1;
	/**
	 * RESET_GAME_CONFIRM is RESTART_GAME_NO + 4 = 22, which leaves 19 to 21 for the MFC_ triple.
	 * START_SND_ON and START_SND_OFF then take 25 and 26, just before STR_ISLANDS at 27.
	 */
	final static int		RESET_GAME_CONFIRM						= RESTART_GAME_NO + 4;
	final static int		RESET_GAME_YES							= RESET_GAME_CONFIRM + 1;
	final static int		RESET_GAME_NO							= RESET_GAME_YES + 1;
	final static int		START_SND_ON							= RESET_GAME_NO + 1;
	final static int		START_SND_OFF							= START_SND_ON + 1;
	/**
	 * MFC_MESSAGE is RESTART_GAME_NO + 1, giving 19, 20 and 21 for the triple. Moving
	 * RESTART_GAME_NO shifts both this triple and the reset triple, keeping them adjacent.
	 */
	final static int		MFC_MESSAGE								= RESTART_GAME_NO + 1;
	final static int		MFC_YES									= MFC_MESSAGE + 1;
	final static int		MFC_NO									= MFC_YES + 1;
	/**
	 * With STR_HELP at 122, a run of HELP_NUM_STRINGS (22) entries counted from it covers 122 to
	 * 143 and stops just before TEXT_SHOP_DESCRIPTION at 144. STR_HELP_TITLE is the entry before
	 * the run, 121.
	 */
	final static int		HELP_NUM_STRINGS						= 22;
	final static int		STR_HELP								= 122;
	final static int		STR_HELP_TITLE							= STR_HELP - 1;
	/**
	 * STR_QUICK_PLAY at 34 starts a chain through HELP 35, ABOUT 36, STR_EXIT 37 and
	 * STR_MORE_GAMES 38. That chain meets TEXT_HIGHSCORES at 39.
	 */
	final static int		STR_QUICK_PLAY							= 34;
	final static int		HELP									= STR_QUICK_PLAY + 1;
	final static int		ABOUT									= HELP + 1;
	// misc strings
	final static int		STR_EXIT								= ABOUT + 1;
	final static int		STR_MORE_GAMES							= STR_EXIT + 1;
	/**
	 * STR_LEVEL at 102 chains to STR_RETRY_NO at 107. STR_GAME_PAUSED continues that chain at 108,
	 * even though it is declared after STR_LANGUAGE, which is the literal 109.
	 */
	final static int		STR_LEVEL								= 102;
	final static int		STR_PRESS5 								= STR_LEVEL + 1;
	final static int		STR_GAMEOVER							= STR_PRESS5 + 1;
	final static int		STR_RETRY								= STR_GAMEOVER + 1;
	final static int		STR_RETRY_YES							= STR_RETRY + 1;
    final static int		STR_RETRY_NO							= STR_RETRY_YES + 1;
    /**
     * The language names chain from STR_LANGUAGE: LANGUAGE_US is 110 and LANGUAGE_JP is 117.
     * TEXT_LOADING 118, TEXT_TIME 119 and TEXT_CURRENT_SCORE 120 follow, leaving 121 for
     * STR_HELP_TITLE.
     */
    final static int		STR_LANGUAGE							= 109;
    final static int		STR_GAME_PAUSED							= STR_RETRY_NO + 1;
    // language names
    final static int		LANGUAGE_US								= STR_LANGUAGE + 1;
    final static int		LANGUAGE_FR								= LANGUAGE_US + 1;
    final static int		LANGUAGE_SP								= LANGUAGE_FR + 1;
    final static int		LANGUAGE_DE								= LANGUAGE_SP + 1;
    final static int		LANGUAGE_IT								= LANGUAGE_DE + 1;
    final static int		LANGUAGE_PT								= LANGUAGE_IT + 1;
    final static int		LANGUAGE_BR								= LANGUAGE_PT + 1;
    final static int		LANGUAGE_JP								= LANGUAGE_BR + 1;
    final static int		TEXT_LOADING							= LANGUAGE_JP + 1;
    final static int		TEXT_TIME								= TEXT_LOADING + 1;
    final static int		TEXT_CURRENT_SCORE						= TEXT_TIME + 1;
    /**
     * From STR_ISLANDS at 27 the values are STR_START 28, STR_CONTINUE 29, STR_OPTIONS 30 and
     * STR_SOUND 31. STR_ON is STR_CONTINUE + 3 = 32 and STR_OFF is 33, just before STR_QUICK_PLAY
     * at 34. The offsets mix +1, +2 and +3, so declaration order does not match index order.
     */
    final static int		STR_ISLANDS								= 27;
    final static int		STR_START								= STR_ISLANDS + 1;
    final static int		STR_OPTIONS								= STR_START + 2;
    final static int		STR_CONTINUE							= STR_START + 1;
    final static int		STR_SOUND								= STR_OPTIONS + 1;
    final static int		STR_ON									= STR_CONTINUE + 3;
    final static int		STR_OFF									= STR_ON + 1;
    /**
     * HIGH_TIME_SPENT is 147 + 366 = 513 and HIGH_MONEY_SPENT is 147 + 375 = 522, the first and
     * tenth slots of the HIGH_ block.
     */
    final static int		HIGH_TIME_SPENT							= ABOUT_NUM_STRINGS + 366;	
    final static int		HIGH_MONEY_SPENT						= ABOUT_NUM_STRINGS + 375;
	// global text
	final static int		TEXT_ALREADY_OWNED						= ABOUT_NUM_STRINGS - 1;
	/**
	 * The literals here and in the level group below fill 46 to 55 out of declaration order. They
	 * run from 46 TEXT_MAIN_MENU and 47 TEXT_LEVEL_COMPLETE through 48 TEXT_FLAWLESS_BONUS, 49 and
	 * 50 for the gift results, and 53 to 55. Slots 51 and 52 are TEXT_BACK and TEXT_SELECT from
	 * the profile group.
	 */
	final static int		TEXT_SHOP_DESCRIPTION					= 144;
	final static int		TEXT_GIFT_NOT_FOUND						= 50;
	final static int		TEXT_GIFT_UNLOCKED						= 49;
	final static int		TEXT_FLAWLESS_BONUS						= 48;
	// level
	final static int		TEXT_LEVEL_COMPLETE						= 47;
	final static int		TEXT_MAIN_MENU							= 46;
	final static int		TEXT_CONTINUE							= 53;
	final static int		TEXT_CASH_WON_LVL						= 54;
	final static int		TEXT_MENU								= 55;
	
	/**
	 * STORY_YES and STORY_NO are 8 and 9, the two slots the dialog chain skips between
	 * STR_ACTIVATE_STORY at 7 and ASK_FOR_ISLAND at 10.
	 */
	final static int		STORY_YES								= 8;
	final static int		STORY_NO								= STORY_YES + 1;
	/**
	 * STR_ISLAND_MAP at 546 sits between STR_SOUND_OPTION at 545 and STR_ACCELEROMETER_BRICKS at
	 * 547.
	 */
	final static int		STR_ISLAND_MAP							= 546;
	
	/**
	 * Nine location descriptions chain from 535 to 543, the same count as the STR_ISLAND names,
	 * and TEXT_ACCELEROMETER takes 544 next.
	 */
	final static int		STR_LOC_DESCRIPTION_1                   = 535;
	final static int		STR_LOC_DESCRIPTION_2                   = STR_LOC_DESCRIPTION_1 + 1;
	final static int		STR_LOC_DESCRIPTION_3                   = STR_LOC_DESCRIPTION_2 + 1;
	final static int		STR_LOC_DESCRIPTION_4                   = STR_LOC_DESCRIPTION_3 + 1;
	final static int		STR_LOC_DESCRIPTION_5                   = STR_LOC_DESCRIPTION_4 + 1;
	final static int		STR_LOC_DESCRIPTION_6                   = STR_LOC_DESCRIPTION_5 + 1;
	final static int		STR_LOC_DESCRIPTION_7                   = STR_LOC_DESCRIPTION_6 + 1;
	final static int		STR_LOC_DESCRIPTION_8                   = STR_LOC_DESCRIPTION_7 + 1;
	final static int		STR_LOC_DESCRIPTION_9                   = STR_LOC_DESCRIPTION_8 + 1;
	
	/**
	 * These counts feed only the _DESC chain below, each reserving that many description entries
	 * for one shop element. The layout that ends exactly at 340 depends on them summing to 58.
	 */
	final static int		NUM_SHOP_ELEMENTS_02_DESC               = 4;
	final static int		NUM_SHOP_ELEMENTS_03_DESC               = 4;
	final static int		NUM_SHOP_ELEMENTS_04_DESC               = 2;
	final static int		NUM_SHOP_ELEMENTS_05_DESC               = 4;
	final static int		NUM_SHOP_ELEMENTS_06_DESC               = 4;
	final static int		NUM_SHOP_ELEMENTS_07_DESC               = 4;
	final static int		NUM_SHOP_ELEMENTS_08_DESC               = 4;
	final static int		NUM_SHOP_ELEMENTS_09_DESC               = 4;
	final static int		NUM_SHOP_ELEMENTS_10_DESC               = 4;
	final static int		NUM_SHOP_ELEMENTS_11_DESC               = 4;
	final static int		NUM_SHOP_ELEMENTS_12_DESC               = 4;
	final static int		NUM_SHOP_ELEMENTS_13_DESC               = 4;
	final static int		NUM_SHOP_ELEMENTS_14_DESC               = 4;	
	final static int		NUM_SHOP_ELEMENTS_15_DESC               = 2;
	final static int		NUM_SHOP_ELEMENTS_16_DESC               = 2;
	
	/**
	 * Categories 02 and 03 are the literals 276 and 277, with descriptions at 280 and 281. They
	 * fill the slots between the 01 and 04 entries.
	 */
	final static int		SHOP_CATEGORY_02                        = 276;
	final static int		SHOP_CATEGORY_02_DESC                   = 280;
	final static int		SHOP_CATEGORY_03                        = 277;
	final static int		SHOP_CATEGORY_03_DESC                   = 281;
	final static int		SHOP_ELEMENTS_02                        = 342;
	/**
	 * Each _DESC start is the previous start plus the previous block's count. For example,
	 * SHOP_ELEMENTS_05_DESC is 295 + 2 = 297 because element 04 reserves only two descriptions.
	 */
	final static int		SHOP_ELEMENTS_02_DESC                   = SHOP_ELEMENTS_01_DESC + NUM_SHOP_ELEMENTS_01_DESC;

	final static int		SHOP_ELEMENTS_03                        = 343;
	final static int		SHOP_ELEMENTS_03_DESC                   = SHOP_ELEMENTS_02_DESC + NUM_SHOP_ELEMENTS_02_DESC;

	final static int		SHOP_ELEMENTS_04                        = 344;
	final static int		SHOP_ELEMENTS_04_DESC                   = SHOP_ELEMENTS_03_DESC + NUM_SHOP_ELEMENTS_03_DESC;;

	final static int		SHOP_ELEMENTS_05                        = 345;
	final static int		SHOP_ELEMENTS_05_DESC                   = SHOP_ELEMENTS_04_DESC + NUM_SHOP_ELEMENTS_04_DESC;;

	final static int		SHOP_ELEMENTS_06                        = 346;
	final static int		SHOP_ELEMENTS_06_DESC                   = SHOP_ELEMENTS_05_DESC + NUM_SHOP_ELEMENTS_05_DESC;;

	final static int		SHOP_ELEMENTS_07                        = 347;
	final static int		SHOP_ELEMENTS_07_DESC                   = SHOP_ELEMENTS_06_DESC + NUM_SHOP_ELEMENTS_06_DESC;;

	final static int		SHOP_ELEMENTS_08                        = 348;
	final static int		SHOP_ELEMENTS_08_DESC                   = SHOP_ELEMENTS_07_DESC + NUM_SHOP_ELEMENTS_07_DESC;;

	final static int		SHOP_ELEMENTS_09                        = 349;
	final static int		SHOP_ELEMENTS_09_DESC                   = SHOP_ELEMENTS_08_DESC + NUM_SHOP_ELEMENTS_08_DESC;;

	final static int		SHOP_ELEMENTS_10                        = 350;
	final static int		SHOP_ELEMENTS_10_DESC                   = SHOP_ELEMENTS_09_DESC + NUM_SHOP_ELEMENTS_09_DESC;;

	final static int		SHOP_ELEMENTS_11                        = 351;
	final static int		SHOP_ELEMENTS_11_DESC                   = SHOP_ELEMENTS_10_DESC + NUM_SHOP_ELEMENTS_10_DESC;;

	final static int		SHOP_ELEMENTS_12                        = 352;
	final static int		SHOP_ELEMENTS_12_DESC                   = SHOP_ELEMENTS_11_DESC + NUM_SHOP_ELEMENTS_11_DESC;;

	final static int		SHOP_ELEMENTS_13                        = 353;
	final static int		SHOP_ELEMENTS_13_DESC                   = SHOP_ELEMENTS_12_DESC + NUM_SHOP_ELEMENTS_12_DESC;;

	final static int		SHOP_ELEMENTS_14                        = 354;
	final static int		SHOP_ELEMENTS_14_DESC                   = SHOP_ELEMENTS_13_DESC + NUM_SHOP_ELEMENTS_13_DESC;;

	final static int		SHOP_ELEMENTS_15                        = 355;
	final static int		SHOP_ELEMENTS_15_DESC                   = SHOP_ELEMENTS_14_DESC + NUM_SHOP_ELEMENTS_14_DESC;;

	final static int		SHOP_ELEMENTS_16                        = 356;
	final static int		SHOP_ELEMENTS_16_DESC                   = SHOP_ELEMENTS_15_DESC + NUM_SHOP_ELEMENTS_15_DESC;;

	
	/**
	 * Popups 1 to 53 chain from 213 to 265, and STR_BOSS_TEXT_1 at 266 follows immediately. Adding
	 * a popup would take 266 unless that literal moves too.
	 */
	final static int		POPUP_MESSAGES_1                        = POPUP_MESSAGES_START + 1;
	final static int		POPUP_MESSAGES_2                        = POPUP_MESSAGES_1 + 1;
	final static int		POPUP_MESSAGES_3                        = POPUP_MESSAGES_2 + 1;
	final static int		POPUP_MESSAGES_4                        = POPUP_MESSAGES_3 + 1;
	final static int		POPUP_MESSAGES_5                        = POPUP_MESSAGES_4 + 1;
	final static int		POPUP_MESSAGES_6                        = POPUP_MESSAGES_5 + 1;
	final static int		POPUP_MESSAGES_7                        = POPUP_MESSAGES_6 + 1;
	final static int		POPUP_MESSAGES_8                        = POPUP_MESSAGES_7 + 1;
	final static int		POPUP_MESSAGES_9                        = POPUP_MESSAGES_8 + 1;
	final static int		POPUP_MESSAGES_10                        = POPUP_MESSAGES_9 + 1;
	final static int		POPUP_MESSAGES_11                        = POPUP_MESSAGES_10 + 1;
	final static int		POPUP_MESSAGES_12                        = POPUP_MESSAGES_11 + 1;
	final static int		POPUP_MESSAGES_13                        = POPUP_MESSAGES_12 + 1;
	final static int		POPUP_MESSAGES_14                        = POPUP_MESSAGES_13 + 1;
	final static int		POPUP_MESSAGES_15                        = POPUP_MESSAGES_14 + 1;
	final static int		POPUP_MESSAGES_16                        = POPUP_MESSAGES_15 + 1;
	final static int		POPUP_MESSAGES_17                        = POPUP_MESSAGES_16 + 1;
	final static int		POPUP_MESSAGES_18                        = POPUP_MESSAGES_17 + 1;
	final static int		POPUP_MESSAGES_19                        = POPUP_MESSAGES_18 + 1;
	final static int		POPUP_MESSAGES_20                        = POPUP_MESSAGES_19 + 1;
	final static int		POPUP_MESSAGES_21                        = POPUP_MESSAGES_20 + 1;
	final static int		POPUP_MESSAGES_22                        = POPUP_MESSAGES_21 + 1;
	final static int		POPUP_MESSAGES_23                        = POPUP_MESSAGES_22 + 1;
	final static int		POPUP_MESSAGES_24                        = POPUP_MESSAGES_23 + 1;
	final static int		POPUP_MESSAGES_25                        = POPUP_MESSAGES_24 + 1;
	final static int		POPUP_MESSAGES_26                        = POPUP_MESSAGES_25 + 1;
	final static int		POPUP_MESSAGES_27                        = POPUP_MESSAGES_26 + 1;
	final static int		POPUP_MESSAGES_28                        = POPUP_MESSAGES_27 + 1;
	final static int		POPUP_MESSAGES_29                        = POPUP_MESSAGES_28 + 1;
	final static int		POPUP_MESSAGES_30                        = POPUP_MESSAGES_29 + 1;
	final static int		POPUP_MESSAGES_31                        = POPUP_MESSAGES_30 + 1;
	final static int		POPUP_MESSAGES_32                        = POPUP_MESSAGES_31 + 1;
	final static int		POPUP_MESSAGES_33                        = POPUP_MESSAGES_32 + 1;
	final static int		POPUP_MESSAGES_34                        = POPUP_MESSAGES_33 + 1;
	final static int		POPUP_MESSAGES_35                        = POPUP_MESSAGES_34 + 1;
	final static int		POPUP_MESSAGES_36                        = POPUP_MESSAGES_35 + 1;
	final static int		POPUP_MESSAGES_37                        = POPUP_MESSAGES_36 + 1;
	final static int		POPUP_MESSAGES_38                        = POPUP_MESSAGES_37 + 1;
	final static int		POPUP_MESSAGES_39                        = POPUP_MESSAGES_38 + 1;
	final static int		POPUP_MESSAGES_40                        = POPUP_MESSAGES_39 + 1;
	final static int		POPUP_MESSAGES_41                        = POPUP_MESSAGES_40 + 1;
	final static int		POPUP_MESSAGES_42                        = POPUP_MESSAGES_41 + 1;
	final static int		POPUP_MESSAGES_43                        = POPUP_MESSAGES_42 + 1;
	final static int		POPUP_MESSAGES_44                        = POPUP_MESSAGES_43 + 1;
	final static int		POPUP_MESSAGES_45                        = POPUP_MESSAGES_44 + 1;
	final static int		POPUP_MESSAGES_46                        = POPUP_MESSAGES_45 + 1;
	final static int		POPUP_MESSAGES_47                        = POPUP_MESSAGES_46 + 1;
	final static int		POPUP_MESSAGES_48                        = POPUP_MESSAGES_47 + 1;
	final static int		POPUP_MESSAGES_49                        = POPUP_MESSAGES_48 + 1;
	final static int		POPUP_MESSAGES_50                        = POPUP_MESSAGES_49 + 1;	
	final static int		POPUP_MESSAGES_51                        = POPUP_MESSAGES_50 + 1;
	final static int 		POPUP_MESSAGES_52                        = POPUP_MESSAGES_51 + 1;
	final static int 		POPUP_MESSAGES_53                        = POPUP_MESSAGES_52 + 1;
	
	/**
	 * STR_BOSS_VICTORY_0 at 206 follows TEXT_GIFT_49 at 205. The chain gives STR_UNIT_TIME 207,
	 * STR_UNIT_MONEY 208 and STR_SCORE_DOTS 209, and STR_IGP_REDIRECT resumes at the literal 210.
	 */
	final static int		STR_BOSS_VICTORY_0                      = 206;
	final static int		STR_UNIT_TIME                           = STR_BOSS_VICTORY_0 + 1;
	final static int		STR_UNIT_MONEY                          = STR_UNIT_TIME + 1;
	final static int		STR_SCORE_DOTS                          = STR_UNIT_MONEY + 1;
	final static int		STR_IGP_REDIRECT                        = 210;
	final static int		STR_UNLOCK_ALL                          = STR_IGP_REDIRECT + 1;
	/**
	 * From 479 this chain runs to STR_GUMBALL_SPEED_MPH at 484, filling the gap between
	 * STR_NEW_GAME at 478 and SKIP_ADDON at 485.
	 */
	final static int		STR_ACTIVATE_HINTS                      = 479;
	final static int		STR_YOU_CAN_DEACTIVATE_HINTS            = STR_ACTIVATE_HINTS + 1;
	final static int		STR_ACTIVATE_HINTS_YES                  = STR_YOU_CAN_DEACTIVATE_HINTS + 1;
	final static int		STR_ACTIVATE_HINTS_NO                   = STR_ACTIVATE_HINTS_YES + 1;
	final static int		STR_GUMBALL_SPEED_KM                    = STR_ACTIVATE_HINTS_NO + 1;
	final static int		STR_GUMBALL_SPEED_MPH                   = STR_GUMBALL_SPEED_KM + 1;
	/**
	 * The eight boss texts fill 266 to 273, right after POPUP_MESSAGES_53 at 265 and before
	 * SHOP_GENERAL at 274.
	 */
	final static int		STR_BOSS_TEXT_1               		    = 266;
	final static int		STR_BOSS_TEXT_2                			= STR_BOSS_TEXT_1 + 1;
	final static int		STR_BOSS_TEXT_3                			= STR_BOSS_TEXT_2 + 1;
	final static int		STR_BOSS_TEXT_4                			= STR_BOSS_TEXT_3 + 1;
	final static int		STR_BOSS_TEXT_5                			= STR_BOSS_TEXT_4 + 1;
	final static int		STR_BOSS_TEXT_6                			= STR_BOSS_TEXT_5 + 1;
	final static int		STR_BOSS_TEXT_7                			= STR_BOSS_TEXT_6 + 1;
	final static int		STR_BOSS_TEXT_8                			= STR_BOSS_TEXT_7 + 1;
	/**
	 * STR_LIVES at 357 follows SHOP_ELEMENTS_16 at 356. The chain gives STR_TIME 358, TEXT_UPGRADE
	 * 359 and TEXT_BUY 360.
	 */
	final static int		STR_LIVES                               = 357;
	final static int		STR_TIME                                = STR_LIVES + 1;
	final static int		TEXT_UPGRADE                            = STR_TIME + 1;
	final static int		TEXT_BUY                                = TEXT_UPGRADE + 1;
	/**
	 * The short mode names use two anchors, so their order by index is time mode 361, multiplayer
	 * 362, game modes 363, endless crazy 364, endless 365, block master 366, endless pong 367,
	 * boss rush 368 and frenzy 369. HOST1_LEVEL1 at 370 follows. These names are separate entries
	 * from the _ENTRANCE pairs at 458 onward.
	 */
	final static int		STR_GAME_MODES                          = 363;
	final static int		STR_ENDLESS_CRAZY                       = STR_GAME_MODES + 1;
	final static int		STR_ENDLESS                             = STR_GAME_MODES + 2;
	final static int		STR_TIME_MODE                           = 361;
	final static int		STR_MULTIPLAYER                         = STR_TIME_MODE + 1;
	final static int		STR_BLOCK_MASTER                        = STR_TIME_MODE + 5;
	final static int		STR_ENDLESS_PONG                        = STR_TIME_MODE + 6;
	final static int		STR_FRENZY                              = STR_TIME_MODE + 8;
	final static int		STR_BOSS_RUSH                           = STR_TIME_MODE + 7;
	
	// profile
	final static int		TEXT_HIGHSCORES							= 39;
	final static int		TEXT_RESTART							= 40;
	final static int		TEXT_RESUME								= 41;
	final static int		TEXT_TUTORIAL_IS						= 43;
	final static int		TEXT_MUSIC_IS							= 44;
	final static int		TEXT_FX_IS								= 45;
	final static int		TEXT_STORY_IS							= 42;
	final static int		TEXT_BACK								= 51;
	final static int		TEXT_SELECT								= 52;
	final static int		TEXT_NEW_LOCATION						= 56;
	final static int		STR_DEL_PROFILE							= 57;

	/**
	 * TEXT_STAR at 155 sits between STR_LIFE_AT_MAX at 154 and TEXT_GIFT_0 at 156.
	 */
	final static int		TEXT_STAR								= 155;
	final static int		STR_DATA_ERASED							= 58;
	final static int		STR_NEXT								= 59;
	final static int		STR_COMBO								= 60;
	/**
	 * STR_ITEMS_START is 61 and the items continue to STR_ITEMS_32 at 92, so item n, counting the
	 * start as 1, is 60 + n. Each is a separate literal, so that arithmetic holds only while every
	 * value stays consecutive.
	 */
	final static int		STR_ITEMS_START							= 61;
	final static int		STR_ITEMS_2						 	 	= 62;
	final static int		STR_ITEMS_3								= 63;
	final static int		STR_ITEMS_4								= 64;
	final static int		STR_ITEMS_5								= 65;
	final static int		STR_ITEMS_6								= 66;
	final static int		STR_ITEMS_7								= 67;
	final static int		STR_ITEMS_8								= 68;
	final static int		STR_ITEMS_9								= 69;
	final static int		STR_ITEMS_10							= 70;
	final static int		STR_ITEMS_11							= 71;
	final static int		STR_ITEMS_12							= 72;
	final static int		STR_ITEMS_13							= 73;
	final static int		STR_ITEMS_14							= 74;
	final static int		STR_ITEMS_15							= 75;
	final static int		STR_ITEMS_16							= 76;
	final static int		STR_ITEMS_17							= 77;
	final static int		STR_ITEMS_18							= 78;
	final static int		STR_ITEMS_19							= 79;
	final static int		STR_ITEMS_20							= 80;
	final static int		STR_ITEMS_21							= 81;
	final static int		STR_ITEMS_22							= 82;
	final static int		STR_ITEMS_23							= 83;
	final static int		STR_ITEMS_24							= 84;
	final static int		STR_ITEMS_25							= 85;
	final static int		STR_ITEMS_26							= 86;
	final static int		STR_ITEMS_27							= 87;
	final static int		STR_ITEMS_28							= 88;
	final static int		STR_ITEMS_29							= 89;
	final static int		STR_ITEMS_30							= 90;
	final static int		STR_ITEMS_31							= 91;
	final static int		STR_ITEMS_32							= 92;
	/**
	 * The literals from 145 to 155 are declared out of order. The sequence is TEXT_LOST_2500000
	 * 145, TEXT_ALREADY_OWNED 146, TEXT_NEXT_PAGE 147, TEXT_GIFT 148, TEXT_SKIP 149, then this
	 * entry at 150 and the ones below through STR_LIFE_AT_MAX 154 and TEXT_STAR 155.
	 */
	final static int		TEXT_PRESS_5_YOYO						= 150;
	final static int		TEXT_HIGHSCORE							= 151;
	final static int		STR_GENERATEDLEVEL						= 152;
	final static int		STR_CONGRATULATIONS						= 153;
	final static int		STR_LIFE_AT_MAX							= 154;
	final static int		TEXT_GIFT								= 148;
	final static int		TEXT_LOST_2500000						= 145;
	final static int		TEXT_NEXT_PAGE							= 147;
	final static int		TEXT_SKIP								= 149;
	/**
	 * Fifty gift texts fill 156 to 205 as literals, so TEXT_GIFT_0 + n equals TEXT_GIFT_n for n
	 * from 0 to 49.
	 */
	final static int		TEXT_GIFT_0								= 156;
	final static int		TEXT_GIFT_1								= 157;
	final static int		TEXT_GIFT_2								= 158;
	final static int		TEXT_GIFT_3								= 159;
	final static int		TEXT_GIFT_4								= 160;
	final static int		TEXT_GIFT_5								= 161;
	final static int		TEXT_GIFT_6								= 162;
	final static int		TEXT_GIFT_7								= 163;
	final static int		TEXT_GIFT_8								= 164;
	final static int		TEXT_GIFT_9								= 165;
	final static int		TEXT_GIFT_10							= 166;
	final static int		TEXT_GIFT_11							= 167;
	final static int		TEXT_GIFT_12							= 168;
	final static int		TEXT_GIFT_13							= 169;
	final static int		TEXT_GIFT_14							= 170;
	final static int		TEXT_GIFT_15							= 171;
	final static int		TEXT_GIFT_16							= 172;
	final static int		TEXT_GIFT_17							= 173;
	final static int		TEXT_GIFT_18							= 174;
	final static int		TEXT_GIFT_19							= 175;
	final static int		TEXT_GIFT_20							= 176;
	final static int		TEXT_GIFT_21							= 177;
	final static int		TEXT_GIFT_22							= 178;
	final static int		TEXT_GIFT_23							= 179;
	final static int		TEXT_GIFT_24							= 180;
	final static int		TEXT_GIFT_25							= 181;
	final static int		TEXT_GIFT_26							= 182;
	final static int		TEXT_GIFT_27							= 183;
	final static int		TEXT_GIFT_28							= 184;
	final static int		TEXT_GIFT_29							= 185;
	final static int		TEXT_GIFT_30							= 186;
	final static int		TEXT_GIFT_31							= 187;
	final static int		TEXT_GIFT_32							= 188;
	final static int		TEXT_GIFT_33							= 189;
	final static int		TEXT_GIFT_34							= 190;
	final static int		TEXT_GIFT_35							= 191;
	final static int		TEXT_GIFT_36							= 192;
	final static int		TEXT_GIFT_37							= 193;
	final static int		TEXT_GIFT_38							= 194;
	final static int		TEXT_GIFT_39							= 195;
	final static int		TEXT_GIFT_40							= 196;
	final static int		TEXT_GIFT_41							= 197;
	final static int		TEXT_GIFT_42							= 198;
	final static int		TEXT_GIFT_43							= 199;
	final static int		TEXT_GIFT_44							= 200;
	final static int		TEXT_GIFT_45							= 201;
	final static int		TEXT_GIFT_46							= 202;
	final static int		TEXT_GIFT_47							= 203;
	final static int		TEXT_GIFT_48							= 204;
	final static int		TEXT_GIFT_49							= 205;
	/**
	 * The boss names are the literals 498 to 505, after STR_MONEY_RETRY at 497 and before
	 * LOADING_TITLE_PUCK at 506.
	 */
	final static int		STR_BOSS_NAME_1								= 498;
	final static int		STR_BOSS_NAME_2								= 499;
	final static int		STR_BOSS_NAME_3								= 500;
	final static int		STR_BOSS_NAME_4								= 501;
	final static int		STR_BOSS_NAME_5								= 502;
	final static int		STR_BOSS_NAME_6								= 503;
	final static int		STR_BOSS_NAME_7								= 504;
	final static int		STR_BOSS_NAME_8								= 505;
	
	/**
	 * STR_ITEM_OPTIONS is 147 + 404 = 551, and the two names below count backwards from it.
	 * STR_LEVEL_ABREVIATION is 550 and STR_VOICES is 549, right after STR_ACCELEROMETER_PAD at
	 * 548.
	 */
	final static int		STR_ITEM_OPTIONS						= ABOUT_NUM_STRINGS + 404;
	final static int		STR_LEVEL_ABREVIATION					= STR_ITEM_OPTIONS - 1;
	final static int		STR_VOICES								= STR_ITEM_OPTIONS - 2;
	final static int		STR_ACCELEROMETER_BRICKS				= 547;
	final static int		STR_ACCELEROMETER_PAD					= 548;
	/**
	 * From 552 the literals run consecutively to 566, though declared out of order.
	 * TEXT_ACCELEROMETER 544 and STR_SOUND_OPTION 545 belong to the earlier run from 544 to 548.
	 */
	final static int		STR_FEATURES_OPTION						= 552;
	final static int		STR_CONTROL_OPTION						= 553;
	final static int		STR_CONTROL_OPTION_TOUCH				= 554;
	final static int		STR_CONTROL_OPTION_ARROWS				= 555;
	final static int		TEXT_ACCELEROMETER						= 544;
	final static int		STR_ISLAND_IGM							= 556;
	final static int		STR_SOUND_OPTION						= 545;
	final static int		STR_SOUND_OPTION_1                      = 557;
	final static int		STR_OPTIONS_IGM							= 558;
	final static int		STR_MASTER_SOUND_OPTION					= 559;
	final static int		STR_UNLOCKED_GAME_MODE					= 560;
	final static int		STR_TOUCH_SCREEN_CONTINUE				= 561;
	final static int		STR_GRAVITY_MODE						= 562;
	final static int		STR_MESSAGE_END1						= 563;
	final static int		STR_MESSGAE_END2						= 564;
	/**
	 * STR_VERSION and STR_ABOUT both resolve to 566, the highest index named in this class, while
	 * STR_ABOUT_TITLE takes 565.
	 */
	final static int		STR_VERSION								= 566;
	final static int		STR_ABOUT_TITLE                = 565;
}
