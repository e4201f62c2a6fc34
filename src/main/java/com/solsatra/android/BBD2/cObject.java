/*
 * Holds one game object whose meaning depends on _type: an animation, particle, border-line flash,
 * bullet, item, fade text, boss shot, gumball or lemming item, physical falling load, movable
 * brick structure or space invader. The constructor lays out the int array _data for that type,
 * using the DATA_* indices, and each type then has its own Update and Paint methods. Setting _type
 * to TYPE_UNUSED marks the object as finished. Positions are fixed point with 8 fractional bits,
 * so painting uses _x >> 8 and a pixel width W becomes a half width through W << 7. UpdateAnim,
 * IsAnimEnded and PaintAnim share the animation counters and work with the cGame maps, groups,
 * rackets and balls.
 */
package com.solsatra.android.BBD2;

import javax.microedition.lcdui.Graphics;

class cObject {

	/**
	 * Indices into _data for TYPE_BORDER_LINE: a countdown, a vertical switch and a border switch.
	 * Each *_SIZE constant in these groups is the array length the constructor allocates for that
	 * type.
	 */
	static final int	DATA_BORDER_LINE_COUNTER					= 0;
	static final int	DATA_BORDER_LINE_VERTICAL					= 1;
	static final int	DATA_BORDER_LINE_BORDER						= 2;
	static final int	DATA_BORDER_LINE_SIZE						= 3;

	/**
	 * TIME_ON_SCREEN counts down in milliseconds of _timeElapsed. DX and DY are velocities that
	 * UpdateParticle scales by SPEED and damps on every update.
	 */
	static final int	DATA_PARTICLE_TIME_ON_SCREEN				= 0;
	static final int	DATA_PARTICLE_DX							= 1;
	static final int	DATA_PARTICLE_DY							= 2;
	static final int	DATA_PARTICLE_COLOR							= 3;
	static final int	DATA_PARTICLE_DIMENSION						= 4;
	static final int	DATA_PARTICLE_SIZE							= 5;

	/**
	 * TYPE_ANIM stores only its palette. ResetAnimPalette reads index 0 back, so it assumes index
	 * 0 holds a palette.
	 */
	static final int	DATA_ANIM_PALETTE							= 0;
	static final int	DATA_ANIM_SIZE								= 1;

	/**
	 * FRAME_W and FRAME_H are the pixel size of the chosen frame. DY is the vertical speed and
	 * GOING_DOWN picks its sign. DX is only decayed, in UpdateItem.
	 */
	static final int	DATA_ITEM_TYPE								= 0;
	static final int	DATA_ITEM_FRAME								= 1;
	static final int	DATA_ITEM_SPRITE							= 2;
	static final int	DATA_ITEM_FRAME_X_OFFSET					= 3;
	static final int	DATA_ITEM_FRAME_Y_OFFSET					= 4;
	static final int	DATA_ITEM_FRAME_W							= 5;
	static final int	DATA_ITEM_FRAME_H							= 6;
	static final int	DATA_ITEM_DX								= 7;
	static final int	DATA_ITEM_DY								= 8;
	static final int	DATA_ITEM_GOING_DOWN						= 9;
	static final int	DATA_ITEM_SIZE								= 10;

	/**
	 * X, Y, W and H are field-relative fixed-point values; painting adds 2816 and 19968 to reach
	 * screen units. GROUP is the brick group the item stands for, and STRENGTH is the force it
	 * gathers while falling.
	 */
	static final int	DATA_PHISICAL_GROUP							= 0;
	static final int	DATA_PHISICAL_X								= 1;
	static final int	DATA_PHISICAL_Y								= 2;
	static final int	DATA_PHISICAL_W								= 3;
	static final int	DATA_PHISICAL_H								= 4;
	static final int	DATA_PHISICAL_TYPE							= 5;
	static final int	DATA_PHISICAL_DESTROY						= 6;
	static final int	DATA_PHISICAL_STRENGTH						= 7;
	static final int	DATA_PHISICAL_SIZE							= 8;

	/**
	 * W and H are in pixels. The ring type never sets them, so they stay 0 for it.
	 */
	static final int	DATA_BOSSPONGBULLET_TYPE					= 0;
	static final int	DATA_BOSSPONGBULLET_W						= 1;
	static final int	DATA_BOSSPONGBULLET_H						= 2;
	static final int	DATA_BOSSPONGBULLET_SIZE					= 3;

	/**
	 * COLLISION_* is a box in field-relative fixed-point units. MELTED1 and MELTED2 hold the two
	 * groups a melter bullet fused, and MELTED_RESULT holds the group MeltBricks returned.
	 * MELTED_TIMER runs from 10 down to 0 through the melt effect.
	 */
	static final int	DATA_BULLET_TYPE							= 0;
	static final int	DATA_BULLET_INCLINATION						= 1;
	static final int	DATA_BULLET_COLLISION_X						= 2;
	static final int	DATA_BULLET_COLLISION_Y						= 3;
	static final int	DATA_BULLET_COLLISION_W						= 4;
	static final int	DATA_BULLET_COLLISION_H						= 5;
	static final int	DATA_BULLET_MELTED1							= 6;
	static final int	DATA_BULLET_MELTED2							= 7;
	static final int	DATA_BULLET_MELTED_RESULT					= 8;
	static final int	DATA_BULLET_MELTED_TIMER					= 9;
	static final int	DATA_BULLET_SIZE							= 10;

	/**
	 * X and Y are the rotation centre. MOVING is the spin speed, cut by FRICTION percent on each
	 * update. MOVING_RADIUS is -1, 0 or 1 and gives the direction the radius changes. UPDATE,
	 * IS_SPECIAL_CHAIN and UNDO_MOVEMENT are flags that this class writes.
	 */
	static final int	DATA_MOVABLESTRUCTURE_TYPE					= 0;
	static final int	DATA_MOVABLESTRUCTURE_X						= 1;
	static final int	DATA_MOVABLESTRUCTURE_Y						= 2;
	static final int	DATA_MOVABLESTRUCTURE_INI_SPEED				= 3;
	static final int	DATA_MOVABLESTRUCTURE_MAX_SPEED				= 4;
	static final int	DATA_MOVABLESTRUCTURE_MAX_DISTANCE			= 5;
	static final int	DATA_MOVABLESTRUCTURE_MOVING				= 6;
	static final int	DATA_MOVABLESTRUCTURE_UPDATE				= 7;
	static final int	DATA_MOVABLESTRUCTURE_TEMPLATE				= 8;
	static final int	DATA_MOVABLESTRUCTURE_NUMBRICKS				= 9;
	static final int	DATA_MOVABLESTRUCTURE_FRICTION				= 10;
	static final int	DATA_MOVABLESTRUCTURE_MOVING_RADIUS			= 11;
	static final int	DATA_MOVABLESTRUCTURE_RADIUS				= 12;
	static final int	DATA_MOVABLESTRUCTURE_RADIUSMIN				= 13;
	static final int	DATA_MOVABLESTRUCTURE_RADIUSMAX				= 14;
	static final int	DATA_MOVABLESTRUCTURE_UNDO_MOVEMENT			= 15;
	static final int	DATA_MOVABLESTRUCTURE_IS_SPECIAL_CHAIN		= 16;
	static final int	DATA_MOVABLESTRUCTURE_SIZE					= 17;

	/**
	 * STRING indexes the static _strFadeText table, and COUNTER counts updates down from 28.
	 * CHAR_SPACE is the spacing copied into the shared font while painting. DIRECTION times
	 * COUNTER sets the vertical offset of moving text.
	 */
	static final int	DATA_FADE_TEXT_STRING						= 0;
	static final int	DATA_FADE_TEXT_PALETTE						= 1;
	static final int	DATA_FADE_TEXT_COUNTER						= 2;
	static final int	DATA_FADE_TEXT_CHAR_SPACE					= 3;
	static final int	DATA_FADE_TEXT_FONT							= 4;
	static final int	DATA_FADE_TEXT_MOVING						= 5;
	static final int	DATA_FADE_TEXT_DIRECTION					= 6;
	static final int	DATA_FADE_TEXT_SIZE							= 7;

	/**
	 * STATE is 0 for normal, 1 while the hit animation plays and 2 for falling once LIFE reaches
	 * zero. LIFE above 1 also picks the palette.
	 */
	static final int	DATA_SPACE_INVADER_DY						= 0;
	static final int	DATA_SPACE_INVADER_LIFE						= 1;
	static final int	DATA_SPACE_INVADER_STATE					= 2;
	static final int	DATA_SPACE_INVADER_SIZE						= 3;

	/**
	 * X and Y are offsets that UpdateGumballItem divides by the depth Z. SCALE_ID picks one of the
	 * scaled sprites in m_bossGumballItemsSprites, and a non-zero HIT_PAD is used as a palette.
	 */
	static final int	DATA_GUMBALLITEM_FRAME						= 0;
	static final int	DATA_GUMBALLITEM_X							= 1;
	static final int	DATA_GUMBALLITEM_Y							= 2;
	static final int	DATA_GUMBALLITEM_Z							= 3;
	static final int	DATA_GUMBALLITEM_FRAME_W					= 4;
	static final int	DATA_GUMBALLITEM_FRAME_H					= 5;
	static final int	DATA_GUMBALLITEM_SCALE_ID					= 6;
	static final int	DATA_GUMBALLITEM_HIT_PAD					= 7;
	static final int	DATA_GUMBALLITEM_SIZE						= 8;

	/**
	 * STATE is 0 while walking left, 1 while walking right, 2 while falling and 3 while held by
	 * the racket. ANIM plus STATE is the animation played. A MOVE_LEFT of 0 makes the lemming walk
	 * left.
	 */
	static final int	DATA_LEMMINGS_ITEM_TYPE						= 0;
	static final int	DATA_LEMMINGS_ITEM_ANIM						= 1;
	static final int	DATA_LEMMINGS_ITEM_FRAME_W					= 2;
	static final int	DATA_LEMMINGS_ITEM_FRAME_H					= 3;
	static final int	DATA_LEMMINGS_ITEM_MOVE_LEFT				= 4;
	static final int	DATA_LEMMINGS_ITEM_STATE					= 5;
	static final int	DATA_LEMMINGS_ITEM_SIZE						= 6;

	/**
	 * Values for _type. The constructor has no case for PARTICLE_LOGO, BRICK or DJ_ITEM, so
	 * objects of those types keep a null _data.
	 */
	static final byte	TYPE_UNUSED									= 0;
	static final byte	TYPE_ANIM									= 1;
	static final byte	TYPE_ITEM									= 2;
	static final byte	TYPE_FADE_TEXT								= 3;
	static final byte	TYPE_BULLET									= 4;
	static final byte	TYPE_PARTICLE								= 6;
	static final byte	TYPE_PARTICLE_LOGO							= 7;
	static final byte	TYPE_BORDER_LINE							= 5;
	static final byte	TYPE_BRICK									= 8;
	static final byte	TYPE_GUMBALL_ITEM							= 9;
	static final byte	TYPE_DJ_ITEM								= 10;
	static final byte	TYPE_PHISICAL								= 11;
	static final byte	TYPE_MOVABLESTRUCTURE						= 12;
	static final byte	TYPE_BOSS_SPACE_INVADER						= 13;
	static final byte	TYPE_LEMMINGS_ITEM							= 14;
	static final byte	TYPE_BOSS_PONG_BULLETS						= 15;

	/**
	 * The bit sits above the low four bits that PaintAnim passes as draw flags, so it never
	 * reaches the painter. While it is set, UpdateAnim keeps the object alive after its animation
	 * ends.
	 */
	static final int	FLAG_LOOP_FOREVER							= 0x00010000;

	byte				_type;
	/**
	 * Fixed-point position where 0x100 is one pixel.
	 */
	int					_x;
	int					_y;
	/**
	 * Index into cGame._sprites. A negative value makes UpdateAnim, PaintAnim and SetAnim return
	 * at once.
	 */
	short				_spriteID;
	int[]				_data;
	int					_flags;

	/**
	 * _nCrtAFrame is the frame within animation _nCrtAnim, and _nCrtTime counts the 71 ms ticks
	 * spent on that frame. A negative _nCrtTime makes PaintAnim draw a plain frame or module
	 * instead of an animation.
	 */
	byte				_nCrtAFrame;
	byte				_nCrtAnim;
	byte				_nCrtTime;

	/**
	 * Milliseconds not yet turned into a whole tick.
	 */
	int					_animPalette;
	int					_animationTimeBased;

	/**
	 * Frame step added by UpdateAnim. A value of 1 plays forward; SetAnim, ResetAnim and
	 * IsAnimEnded treat any other value as backward.
	 */
	int					animDirection;
	/**
	 * Group ids of a movable structure, one slot per brick, where -1 marks an empty or cleared
	 * slot.
	 */
	int[]				_bricks;

	/**
	 * Scratch shared by all bullets. UpdateBullet resets both to -1 before calling cGame.Melt and
	 * keeps them only if both end up non-negative.
	 */
	static int			m_meltedGroupIdOne;
	static int			m_meltedGroupIdTwo;
	static String[]		_strFadeText;
	/**
	 * Particle velocity scale, applied before the time-based conversion in UpdateParticle.
	 */
	static final int	SPEED			= 0x180;

	/**
	 * Shared output buffer of GetAnimFrameRect. Any call on any object overwrites it, so callers
	 * must copy the values before the next call.
	 */
	static int[]		animRect		= new int[4];

	static final int[][]	iconsSquareColor	= {
			{ -8795861, -1082537685, 2138687787, 1064945963, 2138687787, -1082537685 },
			{ -13373697, -1087115521, 2134109951, 1060368127, 2134109951, -1087115521 },
			{ -52429, -1073794253, 2147431219, 1073689395, 2147431219, -1073794253 },
			{ -491272, -1074233096, 2146992376, 1073250552, 2146992376, -1074233096 } };

	/**
	 * Copies the fields each type needs from data, whose meaning and required length depend on
	 * type; a movable structure, for example, reads 12 entries. TYPE_UNUSED and types without a
	 * case leave _data null. SetPlayMode(1) runs first, so every SetAnim call below starts at
	 * frame 0.
	 */
	cObject( byte type, int x, int y, int[] data, short spriteID ) {
		_animPalette = 0;
		_animationTimeBased = 0;
		animDirection = 1;

		SetPlayMode( 1 );
		_type = type;
		_x = x;
		_y = y;
		_spriteID = spriteID;

		switch ( _type ) {
			case TYPE_UNUSED:
				break;
			case TYPE_PHISICAL:
				_data = new int[DATA_PHISICAL_SIZE];
				_data[DATA_PHISICAL_GROUP] = data[DATA_PHISICAL_GROUP];
				_data[DATA_PHISICAL_X] = data[DATA_PHISICAL_X];
				_data[DATA_PHISICAL_Y] = data[DATA_PHISICAL_Y];
				_data[DATA_PHISICAL_W] = data[DATA_PHISICAL_W];
				_data[DATA_PHISICAL_H] = data[DATA_PHISICAL_H];
				_data[DATA_PHISICAL_TYPE] = data[DATA_PHISICAL_TYPE];
				_data[DATA_PHISICAL_DESTROY] = 0;
				_data[DATA_PHISICAL_STRENGTH] = 0;

				// Animation 1 is the idle loop that UpdatePhisicalItem returns to after impact
				// animation 0.
				SetAnim( (byte) 1 );

				_flags |= FLAG_LOOP_FOREVER;
				break;
			case TYPE_ANIM:
				// data[0] is the animation, data[1] the palette, and a non-zero data[2] makes it
				// loop. Without looping, UpdateAnim frees the object after its final tick.
				SetAnim( (byte) data[0] );
				_data = new int[DATA_ANIM_SIZE];
				_data[DATA_ANIM_PALETTE] = data[1];
				_animPalette = _data[DATA_ANIM_PALETTE];

				if ( data[2] != 0 )
					_flags |= FLAG_LOOP_FOREVER;
				break;
			case TYPE_PARTICLE:
				_data = new int[DATA_PARTICLE_SIZE];
				// Lifetime in milliseconds, which UpdateParticle counts down using _timeElapsed.
				// The random part comes in steps of 71, the length of one animation tick.
				_data[DATA_PARTICLE_TIME_ON_SCREEN] = cGame.Random( 8 ) * 71 + 750;
				_data[DATA_PARTICLE_DX] = data[0];
				_data[DATA_PARTICLE_DY] = data[1];
				_data[DATA_PARTICLE_COLOR] = data[2];
				_data[DATA_PARTICLE_DIMENSION] = cGame.Random( data[3] ) + 1;

				_animPalette = _data[DATA_PARTICLE_COLOR];
				break;
			case TYPE_BORDER_LINE:
				_data = new int[DATA_BORDER_LINE_SIZE];
				// UpdateBorderLine takes one off per update, so a flash lasts ten updates.
				_data[DATA_BORDER_LINE_COUNTER] = 10;
				_data[DATA_BORDER_LINE_VERTICAL] = data[0];
				_data[DATA_BORDER_LINE_BORDER] = data[1];
				// A line touching a wall snaps to it. A vertical flash below y 61440 (240 px)
				// moves to 18944 (74 px); otherwise it moves to 104448 (408 px), unless data[2] is
				// the puck ball type. A horizontal flash below x 40960 (160 px) moves to 0x200 (2
				// px), otherwise to 80128 (313 px).
				if ( _data[DATA_BORDER_LINE_BORDER] == 1 ) {
					if ( _data[DATA_BORDER_LINE_VERTICAL] == 1 ) {
						if ( _y < 61440 ) {
							_y = 18944;
						} else {
							if ( data[2] != cBall.TYPE_PUCK ) {
								_y = 104448;
							}
						}
					} else {
						if ( _x < 40960 ) {
							_x = 0x200;
						} else {
							_x = 80128;
						}
					}
				}
				break;
			case TYPE_BULLET:
				_data = new int[DATA_BULLET_SIZE];
				_data[DATA_BULLET_TYPE] = data[0];
				// The -1 entries mean no inclination and no melted groups yet. A timer of 10 is
				// what UpdateBullet and PaintMelterBulletOrEffect read as not yet melted.
				_data[DATA_BULLET_INCLINATION] = -1;
				_data[DATA_BULLET_MELTED1] = -1;
				_data[DATA_BULLET_MELTED2] = -1;
				_data[DATA_BULLET_MELTED_RESULT] = -1;
				_data[DATA_BULLET_MELTED_TIMER] = 10;

				// Type 2 uses the missile sprite and starts on animation 3, the straight-up
				// inclination that UpdateMissilePositionAndAnim also uses.
				if ( _data[DATA_BULLET_TYPE] == 2 ) {
					_spriteID = SPR.MISSILE;
					SetAnim( (byte) 3 );
				}

				_flags |= FLAG_LOOP_FOREVER;
				break;
			case TYPE_BOSS_PONG_BULLETS:
				_data = new int[DATA_BOSSPONGBULLET_SIZE];
				_data[DATA_BOSSPONGBULLET_TYPE] = data[0];

				switch ( _data[DATA_BOSSPONGBULLET_TYPE] ) {
					case 0: // bullet
						_spriteID = SPR.BOSS_PONG_SHOT;
						_data[DATA_BOSSPONGBULLET_W] = cGame._sprites[_spriteID].GetFrameWidth( 0 );
						_data[DATA_BOSSPONGBULLET_H] = cGame._sprites[_spriteID].GetFrameHeight( 0 );

						// Moves _x left by half the frame width, since W << 7 equals (W << 8) / 2.
						// Example: a 10 px frame shifts 1280 units, which is 5 px.
						_x -= _data[DATA_BOSSPONGBULLET_W] << 7;
						SetAnim( (byte) 0 );
						break;

					case 1: // speed up ring
						_spriteID = SPR.BOSS_PONG_RADAR;

						// The ring ignores the spawn x and takes a fixed 0xA180, just over 161 px.
						// Its W and H stay 0.
						_x = 0x0000A180;
						SetAnim( (byte) 0 );
						break;

					case 2: // missile
						_spriteID = SPR.MISSILE;
						_data[DATA_BOSSPONGBULLET_W] = cGame._sprites[_spriteID].GetFrameWidth( 29 );
						_data[DATA_BOSSPONGBULLET_H] = cGame._sprites[_spriteID].GetFrameHeight( 29 );

						_x -= _data[DATA_BOSSPONGBULLET_W] << 7;
						if ( _data[DATA_BOSSPONGBULLET_TYPE] != 1 )
							_y -= _data[DATA_BOSSPONGBULLET_H] << 7;

						SetAnim( (byte) 8 );
						break;
				}

				_flags |= FLAG_LOOP_FOREVER;
				break;
			case TYPE_MOVABLESTRUCTURE:
				_data = new int[DATA_MOVABLESTRUCTURE_SIZE];
				_data[DATA_MOVABLESTRUCTURE_TYPE] = data[0];
				// The centre is given in whole units and shifted into fixed point.
				_data[DATA_MOVABLESTRUCTURE_X] = data[1] << 8;
				_data[DATA_MOVABLESTRUCTURE_Y] = data[2] << 8;
				_data[DATA_MOVABLESTRUCTURE_INI_SPEED] = data[3];
				_data[DATA_MOVABLESTRUCTURE_MAX_SPEED] = data[4];

				// For rotating types 2 and 4 the distance is an angle scaled by 4096/360, so 90
				// becomes 1024. Other types store it as a fixed-point length.
				if ( _data[DATA_MOVABLESTRUCTURE_TYPE] == 2 || _data[DATA_MOVABLESTRUCTURE_TYPE] == 4 )
					_data[DATA_MOVABLESTRUCTURE_MAX_DISTANCE] = ( ( data[5] << 12 ) / 360 );
				else
					_data[DATA_MOVABLESTRUCTURE_MAX_DISTANCE] = data[5] << 8;

				_data[DATA_MOVABLESTRUCTURE_TEMPLATE] = data[6];
				_data[DATA_MOVABLESTRUCTURE_NUMBRICKS] = data[7];
				_data[DATA_MOVABLESTRUCTURE_FRICTION] = data[8];
				_data[DATA_MOVABLESTRUCTURE_RADIUS] = data[9];
				_data[DATA_MOVABLESTRUCTURE_RADIUSMIN] = data[10];
				_data[DATA_MOVABLESTRUCTURE_RADIUSMAX] = data[11];

				_data[DATA_MOVABLESTRUCTURE_UPDATE] = 1;

				// One slot per brick, all empty until group ids are stored elsewhere. A NUMBRICKS
				// of 0 gives an empty array, which the loops in this class step over.
				_bricks = new int[_data[DATA_MOVABLESTRUCTURE_NUMBRICKS]];
				for ( int i = 0; i < _bricks.length; i++ )
					_bricks[i] = -1;

				_data[DATA_MOVABLESTRUCTURE_MOVING_RADIUS] = 0;
				// The radius oscillates only when all three radii are positive and min is below
				// max. It then starts growing if it is below the maximum and shrinking otherwise.
				// In every other case MOVING_RADIUS stays 0 and the radius never changes.
				if ( _data[DATA_MOVABLESTRUCTURE_TYPE] == 2 || _data[DATA_MOVABLESTRUCTURE_TYPE] == 4 ) {
					if ( _data[DATA_MOVABLESTRUCTURE_RADIUS] > 0 && _data[DATA_MOVABLESTRUCTURE_RADIUSMIN] > 0 && _data[DATA_MOVABLESTRUCTURE_RADIUSMAX] > 0
							&& _data[DATA_MOVABLESTRUCTURE_RADIUSMIN] < _data[DATA_MOVABLESTRUCTURE_RADIUSMAX] ) {
						if ( _data[DATA_MOVABLESTRUCTURE_RADIUS] < _data[DATA_MOVABLESTRUCTURE_RADIUSMAX] )
							_data[DATA_MOVABLESTRUCTURE_MOVING_RADIUS] = 1;
						else
							_data[DATA_MOVABLESTRUCTURE_MOVING_RADIUS] = -1;
					}
				}

				_data[DATA_MOVABLESTRUCTURE_IS_SPECIAL_CHAIN] = 0;
				_data[DATA_MOVABLESTRUCTURE_UNDO_MOVEMENT] = 0;
				break;
			case TYPE_GUMBALL_ITEM:
			{
				_data = new int[DATA_GUMBALLITEM_SIZE];
				_data[DATA_GUMBALLITEM_FRAME] = data[0];
				_data[DATA_GUMBALLITEM_X] = _x;
				_data[DATA_GUMBALLITEM_Y] = _y;
				// Depth starts at 1000, so the stored offsets are divided by 1000 on the first
				// update and grow as Z drops.
				_data[DATA_GUMBALLITEM_Z] = 1000;
				_data[DATA_GUMBALLITEM_SCALE_ID] = 0;
				_data[DATA_GUMBALLITEM_HIT_PAD] = 0;
				// Starting size from the unscaled sprite. UpdateGumballItem replaces it with the
				// scaled sprite's size once SCALE_ID changes.
				_data[DATA_GUMBALLITEM_FRAME_W] = cGame._sprites[_spriteID].GetFrameWidth( _data[DATA_GUMBALLITEM_FRAME] );
				_data[DATA_GUMBALLITEM_FRAME_H] = cGame._sprites[_spriteID].GetFrameHeight( _data[DATA_GUMBALLITEM_FRAME] );
			}
				break;
			case TYPE_LEMMINGS_ITEM:
				_data = new int[DATA_LEMMINGS_ITEM_SIZE];
				_data[DATA_LEMMINGS_ITEM_TYPE] = data[DATA_LEMMINGS_ITEM_TYPE];
				// type 0 is the good lemming, the others use the second set of animations
				if ( _data[DATA_LEMMINGS_ITEM_TYPE] == 0 )
					_data[DATA_LEMMINGS_ITEM_ANIM] = 0;
				else
					_data[DATA_LEMMINGS_ITEM_ANIM] = 4;
				// Frame 10 gives the box size for every lemming, whatever its type.
				_data[DATA_LEMMINGS_ITEM_FRAME_W] = cGame._sprites[_spriteID].GetFrameWidth( 10 );
				_data[DATA_LEMMINGS_ITEM_FRAME_H] = cGame._sprites[_spriteID].GetFrameHeight( 10 );

				_data[DATA_LEMMINGS_ITEM_MOVE_LEFT] = cGame.Random( 2 );
				// Starts falling (state 2), so the first animation is ANIM + 2.
				_data[DATA_LEMMINGS_ITEM_STATE] = 2;

				// Moves _x from the spawn point to the left edge, because the lemming collision
				// code spans _x to _x + W.
				_x -= ( _data[DATA_LEMMINGS_ITEM_FRAME_W] << 7 );
				SetPosition( _x, _y );
				SetAnim( (byte) ( _data[DATA_LEMMINGS_ITEM_ANIM] + _data[DATA_LEMMINGS_ITEM_STATE] ) );

				_flags |= FLAG_LOOP_FOREVER;
				break;
			case TYPE_ITEM:
				_data = new int[DATA_ITEM_SIZE];
				_data[DATA_ITEM_TYPE] = data[0];
				// Bonuses (types 1 to 50) sit on frame 35 of the items sprite. Type 51 uses the
				// star sprite, and higher types use a shop-gift sprite where type 52 maps to
				// SHOP_GIFT_00.
				_data[DATA_ITEM_FRAME] = 35;
				_data[DATA_ITEM_SPRITE] = SPR.ITEMS;
				_data[DATA_ITEM_DY] = 512;
				_data[DATA_ITEM_GOING_DOWN] = data[1];
				_data[DATA_ITEM_FRAME_X_OFFSET] = 0;
				_data[DATA_ITEM_FRAME_Y_OFFSET] = 0;
				if ( _data[DATA_ITEM_TYPE] == 51 ) {
					_data[DATA_ITEM_SPRITE] = SPR.GIFT_STAR;
					_data[DATA_ITEM_FRAME] = 0;
				} else if ( _data[DATA_ITEM_TYPE] > 51 ) {
					_data[DATA_ITEM_SPRITE] = data[0] + SPR.SHOP_GIFT_00 - 51 - 1;
					_data[DATA_ITEM_FRAME] = 0;
				} else {
					// The stats rows are indexed by type - 1, so bonus type 1 uses row 0, and
					// column 0 gives the palette.
					_animPalette = cGame._items_stats[_data[DATA_ITEM_TYPE] - 1][0];
				}

				SetAnim( (byte) 0 );

				_flags |= FLAG_LOOP_FOREVER;
				_data[DATA_ITEM_FRAME_W] = cGame._sprites[_data[DATA_ITEM_SPRITE]].GetFrameWidth( _data[DATA_ITEM_FRAME] );
				_data[DATA_ITEM_FRAME_H] = cGame._sprites[_data[DATA_ITEM_SPRITE]].GetFrameHeight( _data[DATA_ITEM_FRAME] );

				// Clamps the item between 2816 and 79872 using its half width. Example: a 20 px
				// frame has a half width of 2560; at _x 4000 the left edge is 1440, below 2816, so
				// _x becomes 5376 (21 px).
				if ( _x - ( _data[DATA_ITEM_FRAME_W] << 7 ) < 2816 )
					_x = 2816 + ( _data[DATA_ITEM_FRAME_W] << 7 );
				if ( _x + ( _data[DATA_ITEM_FRAME_W] << 7 ) > 79872 )
					_x = 79872 - ( _data[DATA_ITEM_FRAME_W] << 7 );

				if ( _data[DATA_ITEM_TYPE] < 51 ) {
					// Popup boxes are registered in pixels, with the left edge at the centre minus
					// half the width. The fifth argument selects the popup: 2 for every bonus, 3
					// and 4 as well when the palette is 1, and type + 20 when column 1 of the
					// stats row is non-zero.
					cGame.addPopupBoxData( ( _x >> 8 ) - ( _data[DATA_ITEM_FRAME_W] >> 1 ), _y >> 8, _data[DATA_ITEM_FRAME_W], _data[DATA_ITEM_FRAME_H], 2, this );

					if ( _animPalette == 1 ) {
						cGame.addPopupBoxData( ( _x >> 8 ) - ( _data[DATA_ITEM_FRAME_W] >> 1 ), _y >> 8, _data[DATA_ITEM_FRAME_W], _data[DATA_ITEM_FRAME_H], 3, this );
						cGame.addPopupBoxData( ( _x >> 8 ) - ( _data[DATA_ITEM_FRAME_W] >> 1 ), _y >> 8, _data[DATA_ITEM_FRAME_W], _data[DATA_ITEM_FRAME_H], 4, this );
					}

					if ( cGame._items_stats[_data[DATA_ITEM_TYPE] - 1][1] != 0 )
						cGame.addPopupBoxData( ( _x >> 8 ) - ( _data[DATA_ITEM_FRAME_W] >> 1 ), _y >> 8, _data[DATA_ITEM_FRAME_W], _data[DATA_ITEM_FRAME_H],
								_data[DATA_ITEM_TYPE] + 20, this );
				} else {
					// Gifts register popup 19 for the star and 53 for the shop gifts.
					if ( _data[DATA_ITEM_TYPE] == 51 )
						cGame.addPopupBoxData( ( _x >> 8 ) - ( _data[DATA_ITEM_FRAME_W] >> 1 ), _y >> 8, _data[DATA_ITEM_FRAME_W], _data[DATA_ITEM_FRAME_H], 19, this );
					else
						cGame.addPopupBoxData( ( _x >> 8 ) - ( _data[DATA_ITEM_FRAME_W] >> 1 ), _y >> 8, _data[DATA_ITEM_FRAME_W], _data[DATA_ITEM_FRAME_H], 53, this );
				}

				break;
			case TYPE_FADE_TEXT:
				_data = new int[DATA_FADE_TEXT_SIZE];
				_data[DATA_FADE_TEXT_STRING] = data[0];
				_data[DATA_FADE_TEXT_PALETTE] = data[1];
				// Lasts 28 updates. PaintFadeText skips drawing at 18, 16, 14 and 12.
				_data[DATA_FADE_TEXT_COUNTER] = 28;
				_data[DATA_FADE_TEXT_FONT] = SPR.FONT_MEDIUM;
				_data[DATA_FADE_TEXT_MOVING] = data[2];
				_data[DATA_FADE_TEXT_DIRECTION] = data[3];

				try {
					// Measures the text in the medium font. If getBytes throws, UpdateStringSize
					// is not reached and the width checked below is the one left by an earlier
					// measure.
					cGame._sprites[_data[DATA_FADE_TEXT_FONT]].UpdateStringSize( _strFadeText[_data[DATA_FADE_TEXT_STRING]].getBytes( "UTF-8" ) );
				} catch ( Exception e ) {
				}
				_data[DATA_FADE_TEXT_CHAR_SPACE] = 0;

				// Text wider than 301 px is measured again with one pixel less spacing. The shared
				// _char_spacing goes back to 0 at once, and CHAR_SPACE keeps -1 for painting. If
				// even that is too wide, the spacing returns to 0 and palette 10 is swapped for 2.
				if ( cGame._sprites[_data[DATA_FADE_TEXT_FONT]]._text_w > 241 + 60 ) {
					_data[DATA_FADE_TEXT_CHAR_SPACE] = -1;
					cGame._sprites[_data[DATA_FADE_TEXT_FONT]]._char_spacing = -1;
					try {
						cGame._sprites[_data[DATA_FADE_TEXT_FONT]].UpdateStringSize( _strFadeText[_data[DATA_FADE_TEXT_STRING]].getBytes( "UTF-8" ) );
					} catch ( Exception e ) {
					}
					cGame._sprites[_data[DATA_FADE_TEXT_FONT]]._char_spacing = 0;
					if ( cGame._sprites[_data[DATA_FADE_TEXT_FONT]]._text_w > 241 + 60 ) {
						_data[DATA_FADE_TEXT_CHAR_SPACE] = 0;
						_data[DATA_FADE_TEXT_FONT] = SPR.FONT_MEDIUM;
						try {
							cGame._sprites[_data[DATA_FADE_TEXT_FONT]].UpdateStringSize( _strFadeText[_data[DATA_FADE_TEXT_STRING]].getBytes( "UTF-8" ) );
						} catch ( Exception e ) {
						}
						if ( _data[DATA_FADE_TEXT_PALETTE] == 10 ) {
							_data[DATA_FADE_TEXT_PALETTE] = 2;
						}
					}
				}

				// Text that still does not fit is centred at 160 px; other text is clamped so it
				// spans 11 to 312 px. Example: width 100 at x 30 px gives a left edge of -20, so x
				// becomes 61 px.
				if ( cGame._sprites[_data[DATA_FADE_TEXT_FONT]]._text_w > 241 + 60 ) {
					_x = 160 << 8;
				} else {
					if ( ( _x >> 8 ) - cGame._sprites[_data[DATA_FADE_TEXT_FONT]]._text_w / 2 < 11 ) {
						_x = ( cGame._sprites[_data[DATA_FADE_TEXT_FONT]]._text_w / 2 + 11 ) << 8;
					} else if ( ( _x >> 8 ) + cGame._sprites[_data[DATA_FADE_TEXT_FONT]]._text_w / 2 > 312 ) {
						_x = ( 312 - cGame._sprites[_data[DATA_FADE_TEXT_FONT]]._text_w / 2 ) << 8;
					}
				}
				break;
			case TYPE_BOSS_SPACE_INVADER:
				_data = new int[DATA_SPACE_INVADER_SIZE];
				// Falling speed used once STATE becomes 2: 1024 units (4 px) per time-based step.
				_data[DATA_SPACE_INVADER_DY] = 1024;
				_data[DATA_SPACE_INVADER_LIFE] = data[0];
				_data[DATA_SPACE_INVADER_STATE] = 0;
				break;
		}
	}

	void SetPlayMode( int playMode ) {
		animDirection = playMode;
	}

	/**
	 * A non-looping object on its final tick is freed here instead of advanced. Otherwise elapsed
	 * time is turned into 71 ms ticks, and once the frame's stored time is reached the frame steps
	 * by animDirection and wraps at either end.
	 */
	void UpdateAnim() {
		if ( IsAnimEnded() && ( _flags & FLAG_LOOP_FOREVER ) == 0 ) {
			_type = TYPE_UNUSED;
		} else {
			if ( _spriteID < 0 )
				return;

			if ( _nCrtTime < 0 )
				return;

			int time = cGame._sprites[_spriteID].GetAFrameTime( _nCrtAnim, _nCrtAFrame );
			// A frame time of 0 freezes the animation on that frame, since the tick counter is
			// never advanced.
			if ( time != 0 ) {
				// Leftover time is kept past each tick by the modulo: 80 ms gives one tick plus 9 ms
				// carried over. A call counts one tick at most, as IsAnimEnded looks for each one.
				_animationTimeBased += cGame._timeElapsed;
				if ( _animationTimeBased >= 71 ) {
					_animationTimeBased %= 71;
					_nCrtTime++;
				}

				// Example: a frame time of 3 moves on when the tick count reaches 3, about 213 ms
				// after the frame began.
				if ( time <= _nCrtTime ) {
					_nCrtTime = 0;
					_nCrtAFrame += animDirection;
					// Wrapping in both directions lets a backward animation loop back to its last
					// frame.
					if ( _nCrtAFrame < 0 ) {
						_nCrtAFrame = (byte) ( cGame._sprites[_spriteID].GetAFrames( _nCrtAnim ) - 1 );
					}
					if ( _nCrtAFrame >= cGame._sprites[_spriteID].GetAFrames( _nCrtAnim ) ) {
						_nCrtAFrame = 0;
					}
				}
			}
		}
	}

	/**
	 * The low four bits of _flags are the draw flags. The palette is set on every call because a
	 * sprite is shared by every object that uses it.
	 */
	void PaintAnim( Graphics g ) {
		if ( _spriteID < 0 )
			return;

		int flags = _flags & 0x0F;
		cGame._sprites[_spriteID].SetCurrentPalette( _animPalette );
		// With _nCrtTime negative, a non-negative _nCrtAnim is drawn as a module id. Otherwise a
		// non-negative _nCrtAFrame is drawn as a frame id, and when both are negative nothing is
		// drawn.
		if ( _nCrtTime < 0 )
			if ( _nCrtAnim < 0 )
				if ( _nCrtAFrame < 0 )
					;
				else {
					cGame._sprites[_spriteID].PaintFrame( g, _nCrtAFrame, _x >> 8, _y >> 8, flags );
				}
			else {
				cGame._sprites[_spriteID].PaintModule( g, _nCrtAnim, _x >> 8, _y >> 8, flags );
			}
		else
			cGame._sprites[_spriteID].PaintAFrame( g, _nCrtAnim, _nCrtAFrame, _x >> 8, _y >> 8, flags, 0, 0 );
	}

	/**
	 * Ignores invalid ids and the animation already playing, so it can be called on every update
	 * without restarting. A new animation starts at frame 0 when playing forward or at its last
	 * frame when playing backward, with the tick count and spare milliseconds cleared.
	 */
	void SetAnim( byte animID ) {
		if ( animID < 0 ) {
			return;
		}
		if ( _spriteID < 0 ) {
			return;
		}
		if ( cGame._sprites[_spriteID]._anims_naf == null ) {
			return;
		}

		if ( animID >= cGame._sprites[_spriteID]._anims_naf.length ) {
			return;
		}

		if ( animID == _nCrtAnim ) {
			return;
		}

		_nCrtAnim = animID;
		if ( animDirection == 1 )
			_nCrtAFrame = 0;
		else
			_nCrtAFrame = (byte) ( cGame._sprites[_spriteID].GetAFrames( _nCrtAnim ) - 1 );
		_nCrtTime = 0;
		_animationTimeBased = 0;
	}

	/**
	 * Unlike SetAnim, this restarts even the current animation, always at frame 0 whatever the
	 * direction, and keeps _animationTimeBased. SpaceInvaderHitted relies on it to replay the hit
	 * animation on every hit.
	 */
	void SetRepetitiveAnim( byte animID ) {
		if ( animID < 0 ) {
			return;
		}
		if ( _spriteID < 0 ) {
			return;
		}
		if ( cGame._sprites[_spriteID]._anims_naf == null ) {
			return;
		}

		if ( animID >= cGame._sprites[_spriteID]._anims_naf.length )
			return;
		_nCrtAnim = animID;
		_nCrtAFrame = 0;
		_nCrtTime = 0;
	}

	void SetAnimPalette( int palette ) {
		_animPalette = palette;
	}

	/**
	 * Reads index 0 of _data, which is the palette only for TYPE_ANIM objects.
	 */
	void ResetAnimPalette() {
		_animPalette = _data[DATA_ANIM_PALETTE];
	}

	/**
	 * Puts the frame where play ends: the last frame going forward, the first going backward.
	 * _nCrtTime is left as it was.
	 */
	void ResetAnim() {
		if ( animDirection == 1 )
			_nCrtAFrame = (byte) ( cGame._sprites[_spriteID].GetAFrames( _nCrtAnim ) - 1 );
		else
			_nCrtAFrame = 0;
	}

	/**
	 * True only on the final frame for the current direction, and then only on its last tick.
	 * Example: a last frame with time 4 counts as ended when _nCrtTime is 3.
	 */
	boolean IsAnimEnded() {
		if ( animDirection == 1 ) {
			if ( _nCrtAFrame != cGame._sprites[_spriteID].GetAFrames( _nCrtAnim ) - 1 )
				return false;
		} else if ( _nCrtAFrame != 0 )
			return false;

		int time = cGame._sprites[_spriteID].GetAFrameTime( _nCrtAnim, _nCrtAFrame );

		// a last frame without a time counts as ended
		return time == 0 || _nCrtTime == time - 1;
	}

	void SetPosition( int x, int y ) {
		_x = x;
		_y = y;
	}

	void AlterAnimPosition( int x, int y ) {
		_x += x;
		_y += y;
	}

	/**
	 * Returns the shared static animRect, so the result holds only until the next call on any
	 * object.
	 */
	int[] GetAnimFrameRect() {
		cGame._sprites[_spriteID].GetAFrameRect( animRect, _nCrtAnim, _nCrtAFrame, 0, 0, 0 );
		return animRect;
	}

	// --------------------boss pong 3-------------------------- //

	void UpdateBossPongBullet() {
		// The ring moves down 0x0D00 per time step and is freed at y 62208 (243 px). A ball counts
		// as passed once its top edge is at or above the ring. Power-up bit 8 is set at the same
		// moment, so a ball that already has it is skipped.
		if ( _data[DATA_BOSSPONGBULLET_TYPE] == 1 ) // speed up ring: boosts every ball it passes
		{
			if ( _y >= 62208 ) {
				_type = TYPE_UNUSED;
			} else {
				_y += cGame.getTimeBasedSpeed( 0x0D00 );

				cBall ball;
				for ( int i = 0; i < cGame._nb_ball; i++ ) {
					ball = cGame._ball[i];

					if ( ball._ballY - ball._size_div2 <= _y && ( ball._ballPowerUps & 8 ) == 0 ) {
						ball._ballPowerUps |= 8;

						ball.extraSpeedPercentage = 100;
						ball.m_superJumpCollisionMax = 100;
						// Both percentages are set before computeSpeed so the boost takes effect
						// at once.
						ball.computeSpeed();
					}
				}
			}
		} else // falling bullet or missile
		{
			// Shots fall at half the ring speed and are freed at 122880 (480 px). The brick check
			// runs first and only changes _type, so the racket test still runs in the same update.
			if ( _y >= 122880 ) {
				_type = TYPE_UNUSED;
			} else {
				_y += cGame.getTimeBasedSpeed( 0x0680 );

				CheckBossPongMissileAgainstBricks();

				if ( IsBossPongBulletCollidingRacket( cGame._rackets[0] ) ) {
					cGame.m_bossPongPlayerCollidedBullet = true;
					_type = TYPE_UNUSED;
				}
			}
		}
	}

	void CheckBossPongMissileAgainstBricks() {
		int x = 0, y = 0, brick = -1;
		// Converts to map cells. 0x0B00 (11 px) and 0x4E00 (78 px) are the field origin, and CELL (0xD00)
		// is one 13 px cell. Both lower corners are tried, using the bottom edge y + h.
		x = ( _x - 0x0B00 - ( _data[DATA_BOSSPONGBULLET_W] << 7 ) ) / cGame.CELL;
		int x1 = ( _x - 0x0B00 + ( _data[DATA_BOSSPONGBULLET_W] << 7 ) ) / cGame.CELL;
		y = ( ( _y + ( _data[DATA_BOSSPONGBULLET_H] << 8 ) ) - 0x4E00 ) / cGame.CELL;

		// The left corner wins; the right corner is tried only when the left cell holds no brick.
		brick = cGame.getBrick( x, y, cGame._map_groups );

		if ( brick < 0 )
			brick = cGame.getBrick( x1, y, cGame._map_groups );

		// puck ball collisions
		for ( int i = 0; i < cGame._nbPuckBalls; i++ ) {
			cBall ball = cGame._puckBalls[i];
			cBrick b = cGame._groups[ball._puckBrickId];
			if ( cGame.areTwoLayersColliding( _x - ( _data[DATA_BOSSPONGBULLET_W] << 7 ), _y, _data[DATA_BOSSPONGBULLET_W] << 8, _data[DATA_BOSSPONGBULLET_H] << 8,
					ball._ballX - ball._size_div2, ball._ballY - ball._size_div2, b._brickW * cGame.CELL, b._brickH * cGame.CELL ) ) {
				brick = ball._puckBrickId;
				break;
			}
		}

		if ( brick >= 0 ) {
			// For a missile, _y is moved to the bottom edge only for the impact call, where the
			// same offsets convert it to field units. It is then restored, so the object position
			// is unchanged.
			if ( _data[DATA_BOSSPONGBULLET_TYPE] == 2 ) {
				_y += _data[DATA_BOSSPONGBULLET_H] << 8;
				cGame.CheckImpactOfMissileOnBricks( _x - 2816, _y - 19968 );
				_y -= _data[DATA_BOSSPONGBULLET_H] << 8;
			}

			// Any pong shot type that hits a brick or a puck ball is freed.
			_type = TYPE_UNUSED;
		}
	}

	void PaintBossPongBullet( Graphics g ) {
		PaintAnim( g );
	}

	// collision with a racket
	public boolean IsBossPongBulletCollidingRacket( cRacket racket ) {
		boolean isColliding = false;

		int rTop, rBottom;

		// Start vertical clipping section:
		if ( _y < racket.GetRacketTop() ) {
			rTop = racket.GetRacketTop();
		} else {
			rTop = _y;
		}

		if ( _y + ( _data[DATA_BOSSPONGBULLET_H] << 8 ) < racket.GetRacketBottom() ) {
			rBottom = _y + ( _data[DATA_BOSSPONGBULLET_H] << 8 );
		} else {
			rBottom = racket.GetRacketBottom();
		}

		// Clipped bounds
		if ( rTop > rBottom ) {
			isColliding = false;
		} else {
			int rLeft = Math.max( _x - ( ( _data[DATA_BOSSPONGBULLET_W] << 8 ) >> 1 ), racket.GetRacketLeft() );
			int rRight = Math.min( _x + ( ( _data[DATA_BOSSPONGBULLET_W] << 8 ) >> 1 ), racket.GetRacketRight() );
			isColliding = rLeft <= rRight;
		}

		return isColliding;
	}

	// --------------------boss pong 3-------------------------- //

	void UpdateFadeText() {
		if ( _type == TYPE_UNUSED ) {
			return;
		}

		// Counts updates, not time. At zero, a text that was not moving sets _nFadeLastPriority to
		// 7 before it is freed.
		_data[DATA_FADE_TEXT_COUNTER]--;
		if ( _data[DATA_FADE_TEXT_COUNTER] <= 0 ) {
			if ( _data[DATA_FADE_TEXT_MOVING] == 0 )
				cGame._nFadeLastPriority = 7;

			_type = TYPE_UNUSED;
		}
	}

	void PaintFadeText( Graphics g ) {
		// the text blinks while the counter is between 11 and 18
		if ( _data[DATA_FADE_TEXT_COUNTER] < 11 || _data[DATA_FADE_TEXT_COUNTER] > 18 || _data[DATA_FADE_TEXT_COUNTER] % 2 != 0 ) {
			cSprite text = cGame._sprites[_data[DATA_FADE_TEXT_FONT]];
			// The previous palette is saved because the font sprite is shared. _char_spacing is
			// static, shared by every cSprite, so it is set only for this draw and reset to 0
			// afterwards.
			int oldPal = text.GetCurrentPalette();

			// set the text char spacing
			cSprite._char_spacing = (byte) _data[DATA_FADE_TEXT_CHAR_SPACE];

			text.SetCurrentPalette( _data[DATA_FADE_TEXT_PALETTE] );

			text.SetLineSpacingToDefault();
			try {
				// Wraps to 301 px. Still text is drawn bottom-centred at (160, 375); moving text
				// at its own x and at y plus DIRECTION * COUNTER * 2 px. Anchor 33 is HCENTER |
				// BOTTOM in lcdui, the same as the first branch. Example: DIRECTION -1 draws 56 px
				// above _y at COUNTER 28 and only 2 px above at COUNTER 1, so the text drifts
				// towards _y.
				short[] indexes = text.WraptextB( _strFadeText[_data[DATA_FADE_TEXT_STRING]].getBytes( "UTF-8" ), 301, 480 );
				if ( _data[DATA_FADE_TEXT_MOVING] == 0 )
					text.DrawPageB( g, _strFadeText[_data[DATA_FADE_TEXT_STRING]].getBytes( "UTF-8" ), indexes, 160, 375, 0, -1, Graphics.HCENTER | Graphics.BOTTOM );
				else
					text.DrawPageB( g, _strFadeText[_data[DATA_FADE_TEXT_STRING]].getBytes( "UTF-8" ), indexes, _x >> 8, ( _y >> 8 ) + ( _data[DATA_FADE_TEXT_DIRECTION] * _data[DATA_FADE_TEXT_COUNTER] * 2 ), 0, -1, 33 );
			} catch ( Exception e ) {

			}

			text.SetCurrentPalette( oldPal );

			// restore the default char spacing
			cSprite._char_spacing = 0;
		}
	}

	// --------------------boss gumball machine-------------------------- //

	void UpdateGumballItem() {
		// we store the position so we can check for collisions at the end of the map
		_x = cGame._highWayPlayerX + ( _data[DATA_GUMBALLITEM_X] / _data[DATA_GUMBALLITEM_Z] );
		// The offsets are divided by the depth Z, so the item spreads out as Z drops. Example: an
		// X offset of 50000 gives 50 units at Z 1000 and 100 units at Z 500.
		_y = cGame._highWayPlayerY + ( _data[DATA_GUMBALLITEM_Y] / _data[DATA_GUMBALLITEM_Z] );

		// move the item towards the screen.
		_data[DATA_GUMBALLITEM_Z] -= 10;
		// Z stops at 1, so the divisions above never divide by zero.
		if ( _data[DATA_GUMBALLITEM_Z] < 1 )
			_data[DATA_GUMBALLITEM_Z] = 1;

		// check if the zoom factor has changed.
		int previousId = _data[DATA_GUMBALLITEM_SCALE_ID];
		// Scale 9 is the default. Otherwise the scale is the first i from 0 to 8 for which the
		// item lies less than H * i / 10 below the player point. Example: with H 200 and a
		// distance of 45, i is 3, because 45 < 60 but not < 40. A negative distance gives 0.
		_data[DATA_GUMBALLITEM_SCALE_ID] = 9;

		// pick the scale from the vertical position
		for ( int i = 0; i < 9; i++ ) {
			if ( _y - cGame._highWayPlayerY < cGame.m_highWayPlayerH * i / 10 ) {
				_data[DATA_GUMBALLITEM_SCALE_ID] = i;
				break;
			}
		}

		// update the item values based on the position
		if ( previousId != _data[DATA_GUMBALLITEM_SCALE_ID] ) {
			_data[DATA_GUMBALLITEM_FRAME_W] = cGame.m_bossGumballItemsSprites[_data[DATA_GUMBALLITEM_SCALE_ID]].GetFrameWidth( _data[DATA_GUMBALLITEM_FRAME] );
			_data[DATA_GUMBALLITEM_FRAME_H] = cGame.m_bossGumballItemsSprites[_data[DATA_GUMBALLITEM_SCALE_ID]].GetFrameHeight( _data[DATA_GUMBALLITEM_FRAME] );
		}
	}

	void PaintGumballItem( Graphics g ) {
		// The scaled sprites are shared, so the palette goes back to 0 after the frame is drawn.
		if ( _data[DATA_GUMBALLITEM_HIT_PAD] != 0 )
			cGame.m_bossGumballItemsSprites[_data[DATA_GUMBALLITEM_SCALE_ID]].SetCurrentPalette( _data[DATA_GUMBALLITEM_HIT_PAD] );

		cGame.m_bossGumballItemsSprites[_data[DATA_GUMBALLITEM_SCALE_ID]].PaintFrame( g, _data[DATA_GUMBALLITEM_FRAME], _x >> 8, _y >> 8, 0 );

		cGame.m_bossGumballItemsSprites[_data[DATA_GUMBALLITEM_SCALE_ID]].SetCurrentPalette( 0 );
	}

	/**
	 * The box is centred on _x and _y with half sizes W << 7 and H << 7. The horizontal overlap
	 * must have a positive width, while the vertical overlap may be a single line.
	 */
	public boolean isGumballItemColliding( cRacket racket ) {
		boolean isColliding = false;
		int rLeft, rRight, rTop, rBottom;

		// gumball item collisions
		// Start horizontal clipping section:
		rLeft = Math.max( _x - ( _data[DATA_GUMBALLITEM_FRAME_W] << 7 ), racket.GetRacketLeft() );
		rRight = Math.min( _x + ( _data[DATA_GUMBALLITEM_FRAME_W] << 7 ), racket.GetRacketRight() );

		// Clipped bounds
		if ( rLeft >= rRight ) {
			isColliding = false;
		} else {
			// Start vertical clipping section:
			if ( _y - ( _data[DATA_GUMBALLITEM_FRAME_H] << 7 ) < racket.GetRacketTop() )
				rTop = racket.GetRacketTop();
			else
				rTop = _y - ( _data[DATA_GUMBALLITEM_FRAME_H] << 7 );

			if ( _y + ( _data[DATA_GUMBALLITEM_FRAME_H] << 7 ) < racket.GetRacketBottom() )
				rBottom = _y + ( _data[DATA_GUMBALLITEM_FRAME_H] << 7 );
			else
				rBottom = racket.GetRacketBottom();

			// clipped bounds
			if ( rTop > rBottom )
				isColliding = false;
			else
				isColliding = true;
		}
		return isColliding;
	}

	/**
	 * Frames 1 and above are slow-down items and frame 0 is a speed-up item, so each item is
	 * exactly one of the two.
	 */
	boolean IsGumballItemSlowDown() {
		if ( _data[DATA_GUMBALLITEM_FRAME] >= 1 ) {
			return true;
		}

		return false;
	}

	boolean IsGumballItemSpeedUp() {
		if ( _data[DATA_GUMBALLITEM_FRAME] < 1 ) {
			return true;
		}

		return false;
	}

	// --------------------boss lemming-------------------------- //

	void UpdateLemmingsItem() {
		// state 3: the lemming sits in the racket
		if ( _data[DATA_LEMMINGS_ITEM_STATE] == 3 ) {
			// In state 3 the lemming rides the racket until its animation ends, then reports
			// itself caught. It is not moved on that final update.
			if ( IsAnimEnded() ) {
				cGame.m_isCurrentItemCaught = true;
				return;
			}

			_x = cGame._rackets[0]._racketX;
			_y = cGame._rackets[0]._racketY;
		} else {
			// Finds the columns under the lemming and the row one pixel (256) below its feet, in
			// cells from the field origin. Rows outside the map count as empty; columns outside it
			// are skipped.
			int mapX1 = ( _x - 2816 ) / cGame.CELL;
			int mapX2 = ( _x + ( _data[DATA_LEMMINGS_ITEM_FRAME_W] << 8 ) - 2816 ) / cGame.CELL;
			int mapY = ( _y + ( _data[DATA_LEMMINGS_ITEM_FRAME_H] << 8 ) - 19968 + 256 ) / cGame.CELL;

			int emptyCellsBelow = 0;
			for ( int x = mapX1; x <= mapX2; x++ )
				if ( x >= 0 && x < cGame._map_groups.length )
					if ( mapY >= 0 && mapY < cGame._map_groups[0].length ) {
						if ( cGame._map_groups[x][mapY] == -1 ) {
							emptyCellsBelow++;
						}
					} else {
						emptyCellsBelow++;
					}

			// Three or more empty cells start a fall, so a lemming spanning only two columns keeps
			// walking even when both are empty. Fall speed is m_bossStartInformations[6] per
			// second, scaled by the elapsed milliseconds.
			if ( emptyCellsBelow >= 3 ) {
				// move down
				_data[DATA_LEMMINGS_ITEM_STATE] = 2;
				_y += cGame._timeElapsed * cGame.m_bossStartInformations[6] / 1000;

				// re-compute the position
				mapY = ( _y + ( _data[DATA_LEMMINGS_ITEM_FRAME_H] << 8 ) - 19968 ) / cGame.CELL;

				// test x for a valid tile
				for ( int x = mapX1; x <= mapX2; x++ ) {
					if ( x >= 0 && x < cGame._map_groups.length && mapY >= 0 && mapY < cGame._map_groups[0].length )
						if ( cGame._map_groups[x][mapY] != -1 ) {
							// On landing, the feet snap to one pixel above the top of the row that
							// now holds a brick.
							_y = 19968 + ( mapY * cGame.CELL ) - 256 - ( _data[DATA_LEMMINGS_ITEM_FRAME_H] << 8 );
							break;
						}
				}

			} else {
				// check the side we should move
				if ( _data[DATA_LEMMINGS_ITEM_MOVE_LEFT] == 0 ) {
					// Walking speed is m_bossStartInformations[7] per second, scaled the same way.
					_data[DATA_LEMMINGS_ITEM_STATE] = 0;
					_x -= cGame._timeElapsed * cGame.m_bossStartInformations[7] / 1000;
				} else {
					_data[DATA_LEMMINGS_ITEM_STATE] = 1;
					_x += cGame._timeElapsed * cGame.m_bossStartInformations[7] / 1000;
				}
			}

			// check the side colisions
			if ( _data[DATA_LEMMINGS_ITEM_STATE] != 2 ) {
				boolean checkCollision = false;

				// The side probes reach one pixel past each edge and test the two rows just above
				// the ground row in the leading column. A brick there, or the field wall (2816 on
				// the left, 79872 on the right), flips MOVE_LEFT, and the next update sets the
				// matching state.
				mapX1 = ( _x - 2816 - 256 ) / cGame.CELL;
				mapX2 = ( _x + ( _data[DATA_LEMMINGS_ITEM_FRAME_W] << 8 ) - 2816 + 256 ) / cGame.CELL;
				mapY = ( _y + ( _data[DATA_LEMMINGS_ITEM_FRAME_H] << 8 ) - 19968 + 256 ) / cGame.CELL;

				if ( _data[DATA_LEMMINGS_ITEM_MOVE_LEFT] == 0 ) {
					// check for left collisions
					if ( mapX1 >= 0 && ( cGame._map_groups[mapX1][mapY - 1] != -1 || cGame._map_groups[mapX1][mapY - 2] != -1 ) )
						checkCollision = true;
					if ( _x <= 2816 ) {
						_x = 2816;
						checkCollision = true;
					}

					if ( checkCollision ) {
						_data[DATA_LEMMINGS_ITEM_MOVE_LEFT] = 1;
						_data[DATA_LEMMINGS_ITEM_STATE] = 0;
					}
				} else {
					// check for right collisions
					if ( mapX2 < cGame._map_groups.length && ( cGame._map_groups[mapX2][mapY - 1] != -1 || cGame._map_groups[mapX2][mapY - 2] != -1 ) )
						checkCollision = true;
					if ( _x + ( _data[DATA_LEMMINGS_ITEM_FRAME_W] << 8 ) >= 79872 ) {
						_x = 79872 - ( _data[DATA_LEMMINGS_ITEM_FRAME_W] << 8 );
						checkCollision = true;
					}
					if ( checkCollision ) {
						_data[DATA_LEMMINGS_ITEM_MOVE_LEFT] = 0;
						_data[DATA_LEMMINGS_ITEM_STATE] = 1;
					}
				}
			}

			// a bad lemming explodes when a ball touches it
			if ( _data[DATA_LEMMINGS_ITEM_TYPE] == 1 ) {
				// The ball loop does not stop at the first hit, so several balls can each add an
				// explosion.
				for ( int i = 0; i < cGame._nb_ball; i++ ) {
					if ( cGame._ball[i] != null ) {
						if ( IsLemmingItemCollidingBall( cGame._ball[i] ) ) {
							cGame.m_isCurrentItemCaught = true;

							cGame.AddFX( SPR.EXPLOSION_SMOKE, 0, cGame._location_stats[cGame._currentPlace][6], _x, _y );
						}
					}
				}
			}

			// check collision with the racket.
			if ( ( cGame._rackets[0]._type & 0x20 ) == 0 && IsLemmingItemColliding( cGame._rackets[0] ) ) {
				// Only a racket without bit 0x20 counts, the same bit UpdatePhisicalItem sets when
				// it kills the racket. A good lemming snaps to the racket, raises the catch count
				// and enters state 3; a bad one marks the racket for destruction.
				if ( _data[DATA_LEMMINGS_ITEM_TYPE] == 0 ) {
					_x = cGame._rackets[0]._racketX;
					_y = cGame._rackets[0]._racketY;

					cGame.m_playerNrLemmingsCaught++;
					_data[DATA_LEMMINGS_ITEM_STATE] = 3;
				} else {
					cGame.m_isCurrentItemCaught = true;
					cGame.m_isLemmingBombDestroingRacket = true;

					cGame.AddFX( SPR.EXPLOSION_SMOKE, 0, cGame._location_stats[cGame._currentPlace][6], _x, _y );
				}
			}

			// update the lemming animation
			SetAnim( (byte) ( _data[DATA_LEMMINGS_ITEM_ANIM]
					+ _data[DATA_LEMMINGS_ITEM_STATE] ) );
		}

		// Runs in every state. Lemmings loop forever, so UpdateAnim never frees them.
		UpdateAnim();
	}

	void PaintLemmingItem( Graphics g ) {
		PaintAnim( g );
	}

	/**
	 * Draws the collision box in pixels from its top-left corner at _x, _y.
	 */
	void PaintLemmingDebugRect( Graphics g ) {
		g.setColor( 0xFF0000 );
		g.drawRect( _x >> 8, _y >> 8, _data[DATA_LEMMINGS_ITEM_FRAME_W], _data[DATA_LEMMINGS_ITEM_FRAME_H] );
	}

	/**
	 * The box spans _x to _x + W and _y to _y + H. Touching vertically counts, but the horizontal
	 * overlap must be wider than zero.
	 */
	public boolean IsLemmingItemColliding( cRacket racket ) {
		boolean isColliding = false;
		int rLeft, rRight, rTop, rBottom;

		// Start vertical clipping section:
		if ( _y < racket.GetRacketTop() )
			rTop = racket.GetRacketTop();
		else
			rTop = _y;

		if ( _y + ( _data[DATA_LEMMINGS_ITEM_FRAME_H] << 8 ) < racket.GetRacketBottom() )
			rBottom = _y + ( _data[DATA_LEMMINGS_ITEM_FRAME_H] << 8 );
		else
			rBottom = racket.GetRacketBottom();

		// Clipped bounds
		if ( rTop > rBottom ) {
			isColliding = false;
		} else {
			// Start horizontal clipping section:
			rLeft = Math.max( _x, racket.GetRacketLeft() );
			rRight = Math.min( _x + ( _data[DATA_LEMMINGS_ITEM_FRAME_W] << 8 ), racket.GetRacketRight() );

			// clipped bounds
			if ( rLeft < rRight )
				isColliding = true;
			else
				isColliding = false;
		}

		return isColliding;
	}

	/**
	 * Same test as IsLemmingItemColliding, against the ball's box.
	 */
	public boolean IsLemmingItemCollidingBall( cBall ball ) {
		boolean isColliding = false;
		int rLeft, rRight, rTop, rBottom;

		// Start vertical clipping section:
		if ( _y < ball.GetBallTop() )
			rTop = ball.GetBallTop();
		else
			rTop = _y;

		if ( _y + ( _data[DATA_LEMMINGS_ITEM_FRAME_H] << 8 ) < ball.GetBallBottom() )
			rBottom = _y + ( _data[DATA_LEMMINGS_ITEM_FRAME_H] << 8 );
		else
			rBottom = ball.GetBallBottom();

		// Clipped bounds
		if ( rTop > rBottom ) {
			isColliding = false;
		} else {
			// Start horizontal clipping section:
			rLeft = Math.max( _x, ball.GetBallLeft() );
			rRight = Math.min( _x + ( _data[DATA_LEMMINGS_ITEM_FRAME_W] << 8 ), ball.GetBallRight() );

			// clipped bounds
			if ( rLeft < rRight )
				isColliding = true;
			else
				isColliding = false;
		}

		return isColliding;
	}

	/**
	 * Only bad lemmings (type 1) react. A hit also adds the explosion effect itself, so callers
	 * need not add one.
	 */
	public boolean IsBadLemmingCollidingBullet( int x, int y, int w, int h ) {
		if ( _data[DATA_LEMMINGS_ITEM_TYPE] != 1 )
			return false;

		boolean isColliding = false;
		int rLeft, rRight, rTop, rBottom;

		// Start vertical clipping section:
		if ( _y < y )
			rTop = y;
		else
			rTop = _y;

		if ( _y + ( _data[DATA_LEMMINGS_ITEM_FRAME_H] << 8 ) < y + h )
			rBottom = _y + ( _data[DATA_LEMMINGS_ITEM_FRAME_H] << 8 );
		else
			rBottom = y + h;

		// Clipped bounds
		if ( rTop > rBottom ) {
			isColliding = false;
		} else {
			// Start horizontal clipping section:
			rLeft = Math.max( _x, x );
			rRight = Math.min( _x + ( _data[DATA_LEMMINGS_ITEM_FRAME_W] << 8 ), x + w );

			// clipped bounds
			if ( rLeft < rRight )
				isColliding = true;
			else
				isColliding = false;
		}

		if ( isColliding ) {
			cGame.AddFX( SPR.EXPLOSION_SMOKE, 0, cGame._location_stats[cGame._currentPlace][6], _x, _y );
		}

		return isColliding;
	}

	// --------------------phase item-------------------------- //

	void UpdateItem() {
		// in state 18 the item slows down
		if ( cGame._state == cGame.STATE_LEVEL_END ) {
			// At level end both speeds shrink to three quarters on each update and snap to 0 below
			// a threshold. Example: DY 512 becomes 384, 288, 216, 162 and then 0, since 162 * 3 /
			// 4 = 121 is below 128.
			_data[DATA_ITEM_DY] = ( _data[DATA_ITEM_DY] * 3 ) / 4;
			if ( _data[DATA_ITEM_DY] < 128 )
				_data[DATA_ITEM_DY] = 0;

			_data[DATA_ITEM_DX] = ( _data[DATA_ITEM_DX] * 3 ) / 4;
			if ( Math.abs( _data[DATA_ITEM_DX] ) < 128 / 2 )
				_data[DATA_ITEM_DX] = 0;
		}

		UpdateAnim();

		// The item moves only while _pressed5 is set and the racket lacks bit 0x20. A GOING_DOWN
		// of 0 moves it up.
		if ( cGame._rackets[0] != null ) {
			if ( ( cGame._rackets[0]._type & 0x20 ) == 0 ) {
				if ( cGame._pressed5 ) {
					if ( _data[DATA_ITEM_GOING_DOWN] == 0 )
						_y -= cGame.getTimeBasedSpeed( _data[DATA_ITEM_DY] );
					else
						_y += cGame.getTimeBasedSpeed( _data[DATA_ITEM_DY] );
				}
			}
		}

		// Gifts (types 51 and above) emit star particles on every update.
		if ( _data[DATA_ITEM_TYPE] >= 51 ) {
			cGame.AddStarParticles( this, _x, _y, cGame.Random( 2 ) );
		}
	}

	void PaintItem( Graphics g ) {
		if ( _data[DATA_ITEM_TYPE] == 51 )
			PaintAnim( g );
		else if ( _data[DATA_ITEM_TYPE] > 51 ) {
			cGame._sprites[_data[DATA_ITEM_SPRITE]].PaintFrame( g, 0, _x >> 8, _y >> 8, 0 );
		}
		// paint the bonuses
		else {
			try {
				// The bonus background is frame 35 plus the palette mod 3, so it is one of frames
				// 35 to 37, and the try absorbs a failing frame. The icon frame drawn over it is
				// the bonus type minus 1.
				cGame._sprites[SPR.ITEMS].PaintFrame( g, _animPalette % 3 + 35, _x >> 8, ( _y >> 8 ) - _data[DATA_ITEM_FRAME_Y_OFFSET], 0 );
			} catch ( Exception e ) {
			}
			cGame._sprites[SPR.ITEMS].PaintFrame( g, _data[DATA_ITEM_TYPE] - 1, _x >> 8, ( _y >> 8 ) - _data[DATA_ITEM_FRAME_Y_OFFSET], 0 );
		}
	}

	/**
	 * Centred on _x horizontally but spanning _y to _y + H vertically. Both tests allow equality,
	 * so touching boxes collide.
	 */
	public boolean isColliding( cRacket racket ) {
		boolean isColliding = false;
		int rLeft, rRight, rTop, rBottom;

		// Start horizontal clipping section:
		rLeft = Math.max( _x - ( ( _data[DATA_ITEM_FRAME_W] << 8 ) >> 1 ), racket.GetRacketLeft() );
		rRight = Math.min( _x + ( ( _data[DATA_ITEM_FRAME_W] << 8 ) >> 1 ), racket.GetRacketRight() );

		// Clipped bounds
		if ( rLeft > rRight ) {
			isColliding = false;
		} else {

			// Start vertical clipping section:
			if ( _y < racket.GetRacketTop() )
				rTop = racket.GetRacketTop();
			else
				rTop = _y;

			if ( _y + ( _data[DATA_ITEM_FRAME_H] << 8 ) < racket.GetRacketBottom() )
				rBottom = _y + ( _data[DATA_ITEM_FRAME_H] << 8 );
			else
				rBottom = racket.GetRacketBottom();

			// clipped bounds
			if ( rTop > rBottom )
				isColliding = false;
			else
				isColliding = true;
		}
		return isColliding;
	}

	public boolean IsItemGift() {
		if ( _data[DATA_ITEM_TYPE] >= 51 ) {
			return true;
		}

		return false;
	}

	// --------------------phase bullet-------------------------- //

	void UpdateBullet() {
		int y;

		// moving the bullet out of the phase
		if ( _y >= 23296 ) {
			_data[DATA_BULLET_COLLISION_W] = 0x400;
			_data[DATA_BULLET_COLLISION_H] = 0x400;

			if ( _data[DATA_BULLET_TYPE] == 2 ) {
				// if the bullet is a missile update the animation and the collison position
				UpdateMissilePositionAndAnim();
				UpdateMissileCollisionData();
			} else if ( _data[DATA_BULLET_TYPE] == 0 || _data[DATA_BULLET_MELTED1] == -1 ) {
				// just move the bullet up
				_y -= cGame.getTimeBasedSpeed( 0x0D00 );

				// A melter bullet stops moving once MELTED1 is set, because this branch needs type
				// 0 or no melted group. The collision point is the position minus the field
				// origin.
				_data[DATA_BULLET_COLLISION_X] = _x - 0x0B00;
				_data[DATA_BULLET_COLLISION_Y] = _y - 0x4E00;
			}

			// check colision with the boss
			CheckIfBulletImpactedBossSpecific( _data[DATA_BULLET_COLLISION_X], _data[DATA_BULLET_COLLISION_Y] );

			// A zero-size box tests a single map cell. Melter bullets stop after this test;
			// missiles retry with their full box, and missiles and lasers then go on to the
			// pixel-based checks.
			int brick = CheckIfBulletImpactedLayerBricks( _data[DATA_BULLET_COLLISION_X], _data[DATA_BULLET_COLLISION_Y], 0, 0 );
			y = _data[DATA_BULLET_COLLISION_Y] / cGame.CELL;

			if ( brick < 0 ) {
				if ( _data[DATA_BULLET_TYPE] != 1 ) {
					if ( _data[DATA_BULLET_TYPE] == 2 )
						brick = CheckIfBulletImpactedLayerBricks( _data[DATA_BULLET_COLLISION_X], _data[DATA_BULLET_COLLISION_Y], _data[DATA_BULLET_COLLISION_W],
								_data[DATA_BULLET_COLLISION_H] );

					if ( brick < 0 ) {
						brick = CheckIfBulletImpactedPixelBasedBricks( _data[DATA_BULLET_COLLISION_X], _data[DATA_BULLET_COLLISION_Y] );
					}
				}
			}

			// A laser hits the brick once and is freed. A missile explodes at the centre of its
			// box. A melter bullet that found a brick is not freed here.
			if ( brick >= 0 ) {
				if ( _data[DATA_BULLET_TYPE] == 0 ) {
					cGame.HitBrick( brick, null, -1, 1 );

					_type = TYPE_UNUSED;
				} else if ( _data[DATA_BULLET_TYPE] == 2 ) {
					cGame.CheckImpactOfMissileOnBricks( _data[DATA_BULLET_COLLISION_X] + _data[DATA_BULLET_COLLISION_W] / 2, _data[DATA_BULLET_COLLISION_Y] + _data[DATA_BULLET_COLLISION_H] / 2 );

					_type = TYPE_UNUSED;
				}
			}

			// Melting starts only while the bullet's cell row lies inside the map and nothing has
			// melted yet.
			if ( _data[DATA_BULLET_TYPE] == 1 && y < cGame._map_groups[0].length ) {
				if ( _data[DATA_BULLET_MELTED1] == -1 ) {
					m_meltedGroupIdOne = -1;
					m_meltedGroupIdTwo = -1;

					cGame.Melt( _x, y );

					if ( m_meltedGroupIdOne >= 0 && m_meltedGroupIdTwo >= 0 ) {
						_data[DATA_BULLET_MELTED1] = m_meltedGroupIdOne;
						_data[DATA_BULLET_MELTED2] = m_meltedGroupIdTwo;
					}
				}
			}
		} else {
			// explode the bullet into a border line
			if ( _data[DATA_BULLET_MELTED_TIMER] == 10 ) {
				// A bullet reaching the top explodes into a border line only if it never melted,
				// which means its timer is still 10.
				cGame.AddBorderLine( _x, _y, true, true, _type );

				if ( _data[DATA_BULLET_TYPE] == 2 )
					cGame.CheckImpactOfMissileOnBricks( _x - 2816, _y - 19968 );

				_type = TYPE_UNUSED;
			}
		}

		// if melt bullet we must update the melt data
		if ( _data[DATA_BULLET_TYPE] == 1 && _data[DATA_BULLET_MELTED1] >= 0 )
			_data[DATA_BULLET_MELTED_TIMER]--;

		// check if the brick must be transformed or destroyed
		if ( _data[DATA_BULLET_MELTED_TIMER] == 5 && _type != TYPE_UNUSED ) {
			if ( cGame._groups[_data[DATA_BULLET_MELTED1]] == null || cGame._groups[_data[DATA_BULLET_MELTED2]] == null ) {
				_type = TYPE_UNUSED;
			} else {
				// transform the bricks
				_data[DATA_BULLET_MELTED_RESULT] = cGame.MeltBricks( _data[DATA_BULLET_MELTED1], _data[DATA_BULLET_MELTED2] );
			}
		} else if ( _data[DATA_BULLET_MELTED_TIMER] == 0 && _type != TYPE_UNUSED ) {
			_type = TYPE_UNUSED;
		}
	}

	void UpdateMissilePositionAndAnim() {
		int diff = cGame._rackets[0]._racketX - _x;
		// missile pointing to the left if diff < 0
		// missile pointing to the right if diff > 0

		// aim ahead of the racket in the direction the player is moving
		if ( ( cGame._keyCurrent & 0x404 ) != 0 )
			diff -= cGame._rackets[0].GetRacketWidth() << 7;
		else if ( ( cGame._keyCurrent & 0x1008 ) != 0 )
			diff += cGame._rackets[0].GetRacketWidth() << 7;

		// Only a racket with bit 0x2000 steers missiles. Bands at ±2304 (9 px) and ±9216 (36 px)
		// pick the direction, and INCLINATION also serves as the animation id. Example: diff 5000
		// lies between 2304 and 9216, so the missile moves up and right by 0x0340 on each axis
		// with inclination 4.
		if ( ( cGame._rackets[0]._type & 0x2000 ) != 0 ) {
			if ( diff > 9216 ) {
				_x += cGame.getTimeBasedSpeed( 0x0680 );
				_data[DATA_BULLET_INCLINATION] = 6;
			} else if ( diff > 2304 ) {
				_x += cGame.getTimeBasedSpeed( 0x0340 );
				_y -= cGame.getTimeBasedSpeed( 0x0340 );
				_data[DATA_BULLET_INCLINATION] = 4;
			} else if ( diff > -2304 ) {
				_y -= cGame.getTimeBasedSpeed( 0x0680 );
				_data[DATA_BULLET_INCLINATION] = 3;
			} else if ( diff > -9216 ) {
				_x -= cGame.getTimeBasedSpeed( 0x0340 );
				_y -= cGame.getTimeBasedSpeed( 0x0340 );
				_data[DATA_BULLET_INCLINATION] = 5;
			} else {
				_x -= cGame.getTimeBasedSpeed( 0x0680 );
				_data[DATA_BULLET_INCLINATION] = 7;
			}
		} else {
			_y -= cGame.getTimeBasedSpeed( 0x0680 );
			_data[DATA_BULLET_INCLINATION] = 3;
		}
		// update the animation matching the missile direction
		UpdateAnim();
		// UpdateAnim runs before SetAnim. With an unchanged inclination SetAnim returns early and
		// the animation keeps playing; a change restarts it at frame 0.
		SetAnim( (byte) _data[DATA_BULLET_INCLINATION] );
	}

	void UpdateMissileCollisionData() {
		_data[DATA_BULLET_COLLISION_X] = _x - 0x0B00;
		_data[DATA_BULLET_COLLISION_Y] = _y - 0x4E00;

		// first module rect are the normal collisions
		cGame._sprites[_spriteID].GetAFrameFirstModuleRect( cGame.m_animModuleXY, _nCrtAnim, _nCrtAFrame, 0, 0, 0, 0, -1, -1 );
		// Module 0 of the current frame gives the box offset in pixels, which is added to the
		// field-relative position.
		int x = cGame.m_animModuleXY[0];
		int y = cGame.m_animModuleXY[1];

		_data[DATA_BULLET_COLLISION_X] += x << 8;
		_data[DATA_BULLET_COLLISION_Y] += y << 8;

		// second module rect are the width and height data
		cGame._sprites[_spriteID].GetAFrameFirstModuleRect( cGame.m_animModuleXY, _nCrtAnim, _nCrtAFrame, 1, 0, 0, 0, -1, -1 );
		// Subtraction binds tighter than <<, so this computes (module 1 - module 0) << 8. Example:
		// modules at (3, 5) and (11, 17) give a box of 2048 by 3072.
		_data[DATA_BULLET_COLLISION_W] = cGame.m_animModuleXY[0] - x << 8;
		_data[DATA_BULLET_COLLISION_H] = cGame.m_animModuleXY[1] - y << 8;
	}

	void CheckIfBulletImpactedBossSpecific( int x, int y ) {
		// Converts the field-relative box back to screen units, the space used by boss cells,
		// invaders and lemmings.
		x = x + 2816;
		y = y + 19968;

		// cells colisions
		cBall cell;
		for ( int i = 0; i < cGame.m_bossCellNr; i++ ) {
			cell = cGame.m_bossCellBalls[i];
			// The first overlapping cell is shrunk and the bullet is freed. Only lasers also push
			// the cell away.
			if ( cGame.areTwoLayersColliding( x, y, _data[DATA_BULLET_COLLISION_W], _data[DATA_BULLET_COLLISION_H],
					cell._ballX - cell._size_div2, cell._ballY - cell._size_div2, cell._size, cell._size ) ) {
				// shrink the cell
				cell.ShrinkCell();

				// push the cell away from the bullet
				if ( _data[DATA_BULLET_TYPE] == 0 ) {
					cell.collideWithBullet( x, y, cGame.getTimeBasedSpeed( 0x0680 ) );
				}

				_type = TYPE_UNUSED;
				break;
			}
		}

		// check the current wave of attack with the bullet
		if ( cGame.m_spaceInvadersCollisionVector != null ) {
			if ( cGame.AreSpaceInvadersCollidingBullet( x, y, _data[DATA_BULLET_COLLISION_W], _data[DATA_BULLET_COLLISION_H] ) ) {
				// destroy the bullet
				_type = TYPE_UNUSED;
			}
		}

		// check the current lemmings that fall down
		for ( int i = 0; i < cGame.m_bossLemmingsNrItems; i++ )
			if ( cGame.m_bossLemmingsItems[i].IsBadLemmingCollidingBullet( x, y, _data[DATA_BULLET_COLLISION_W], _data[DATA_BULLET_COLLISION_H] ) ) {
				// destroy the item and the bullet
				cGame.m_bossLemmingsNrItems--;
				// Swap removal: the last lemming moves into slot i, the count drops, and i--
				// checks that slot again. One bullet can remove several lemmings in this loop.
				cGame.m_bossLemmingsItems[i] = cGame.m_bossLemmingsItems[cGame.m_bossLemmingsNrItems];
				cGame.m_bossLemmingsItems[cGame.m_bossLemmingsNrItems] = null;

				i--;
				_type = TYPE_UNUSED;
			}
	}

	/**
	 * Returns the first brick found, scanning columns then rows, over every cell the box touches:
	 * first in the main map, then in each moving layer shifted by entries 13 and 14 of its stats
	 * row. Returns -1 if there is none. On a hit, the collision point is written back unchanged.
	 */
	int CheckIfBulletImpactedLayerBricks( int x, int y, int w, int h ) {
		int xA, xB, yA, yB;
		xA = x / cGame.CELL;
		xB = ( x + w ) / cGame.CELL;
		yA = y / cGame.CELL;
		yB = ( y + h ) / cGame.CELL;

		int x1, y1, brick;

		// check the main layer
		for ( int i = xA; i <= xB; i++ ) {
			for ( int j = yA; j <= yB; j++ ) {
				brick = cGame.getBrick( i, j, cGame._map_groups );

				if ( brick >= 0 ) {
					_data[DATA_BULLET_COLLISION_X] = x;
					_data[DATA_BULLET_COLLISION_Y] = y;

					return brick;
				}
			}
		}

		// check the other layers
		if ( cGame._map_groups_moving != null ) {
			for ( int layerId = 0; layerId < cGame._map_groups_moving.length; layerId++ ) {
				x1 = x - cGame._layer_stats[layerId][13];
				y1 = y - cGame._layer_stats[layerId][14];

				xA = x1 / cGame.CELL;
				xB = ( x1 + w ) / cGame.CELL;
				yA = y1 / cGame.CELL;
				yB = ( y1 + h ) / cGame.CELL;

				for ( int i = xA; i <= xB; i++ ) {
					for ( int j = yA; j <= yB; j++ ) {
						brick = cGame.getBrick( i, j, cGame._map_groups_moving[layerId] );

						if ( brick >= 0 ) {
							_data[DATA_BULLET_COLLISION_X] = x;
							_data[DATA_BULLET_COLLISION_Y] = y;

							return brick;
						}
					}
				}
			}
		}

		return -1;
	}

	// checks movable structures, puck balls and physical items
	int CheckIfBulletImpactedPixelBasedBricks( int x, int y ) {
		int brick;

		// check the bricks in the movable structures
		if ( cGame._movables_instance != null ) {
			for ( int i = 0; i < cGame._movables_instance.length; i++ ) {
				if ( cGame._movables_instance[i] == null || cGame._movables_instance[i]._bricks == null )
					continue;

				for ( int id = 0; id < cGame._movables_instance[i]._bricks.length; id++ ) {
					if ( cGame._movables_instance[i]._bricks[id] < 0 ) {
						continue;
					}

					if ( cGame._groups[cGame._movables_instance[i]._bricks[id]] == null ) {
						continue;
					}

					brick = cGame._movables_instance[i]._bricks[id];
					if ( cGame.areTwoLayersColliding( x, y, _data[DATA_BULLET_COLLISION_W], _data[DATA_BULLET_COLLISION_H],
							cGame._groups[brick]._brickX + cGame._groups[brick]._dispX, cGame._groups[brick]._brickY + cGame._groups[brick]._dispY, cGame._groups[brick]._brickW * cGame.CELL,
							cGame._groups[brick]._brickH * cGame.CELL ) ) {
						cGame._groups[brick].GetCollision( x, y, 1024 );
						return brick;
					}
				}
			}
		}

		// check the puck balls.
		cBall ball;
		cBrick b;
		for ( int ballId = 0; ballId < cGame._nbPuckBalls; ballId++ ) {
			ball = cGame._puckBalls[ballId];
			b = cGame._groups[ball._puckBrickId];

			// Puck balls are in screen units, so the field origin is added back here. Only lasers
			// push the ball.
			if ( cGame.areTwoLayersColliding( x + 2816, y + 19968, _data[DATA_BULLET_COLLISION_W], _data[DATA_BULLET_COLLISION_H],
					ball._ballX - ball._size_div2, ball._ballY - ball._size_div2, b._brickW * cGame.CELL, b._brickH * cGame.CELL ) ) {
				if ( _data[DATA_BULLET_TYPE] == 0 ) {
					ball.collideWithBullet( x + 2816, y + 19968, cGame.getTimeBasedSpeed( 0x0680 ) );
				}

				return ball._puckBrickId;
			}
		}

		// in game physical items
		for ( int i = 0; i < cGame._nrPhisical; i++ ) {
			// A physical item returns the id of its brick group, which the caller treats like any
			// other brick hit.
			if ( cGame._phisical_instances[i].IsRectCollidingPhisical( x, y, _data[DATA_BULLET_COLLISION_W], _data[DATA_BULLET_COLLISION_H] ) ) {
				return cGame._phisical_instances[i]._data[DATA_PHISICAL_GROUP];
			}
		}

		return -1;
	}

	void PaintBullet( Graphics g ) {
		if ( _data[DATA_BULLET_TYPE] == 0 ) {
			// The blur frame cycles through 0, 1 and 2 with the state timer.
			cGame._sprites[SPR.LASER_BLUR].PaintFrame( g, ( cGame._stateTimer + 1 ) % 3, _x >> 8, _y >> 8, 0 );
			cGame._sprites[SPR.LASER].PaintFrame( g, 0, _x >> 8, _y >> 8, 0 );
		} else if ( _data[DATA_BULLET_TYPE] == 2 ) {
			// Missile smoke is spawned on every paint, not in UpdateBullet.
			cGame.AddMissileParticles( _x, _y, _data[DATA_BULLET_INCLINATION], SPR.HUDICONS, 24, 4, cGame.Random( 8 ) );
			SetPosition( _x, _y );
			PaintAnim( g );
		} else
			PaintMelterBulletOrEffect( g );
	}

	void PaintMelterBulletOrEffect( Graphics g ) {
		// A timer of 10 means still flying. Below it, the top byte of the colour rises from 0x33
		// at 9 to 0xFF at 5 and falls to 0x11 at 1. The two melted groups are drawn above 5 and
		// the fused group from 4 down to 1.
		if ( _data[DATA_BULLET_MELTED_TIMER] == 10 ) {
			cGame._sprites[SPR.MELTER_WAVE].PaintFrame( g, cGame._rackets[0]._racketSize + 4, _x >> 8, _y >> 8, 0 );
		} else {
			// white, with the alpha following the melt timer
			int colorBaseFX = 0x00FFFFFF;
			switch ( _data[DATA_BULLET_MELTED_TIMER] ) {
				case 1:
					colorBaseFX = 0x11FFFFFF;
					break;
				case 2:
					colorBaseFX = 0x44FFFFFF;
					break;
				case 3:
					colorBaseFX = 0x88FFFFFF;
					break;
				case 4:
					colorBaseFX = 0xBBFFFFFF;
					break;
				case 5:
					colorBaseFX = 0xFFFFFFFF;
					break;
				case 6:
					colorBaseFX = 0xDDFFFFFF;
					break;
				case 7:
					colorBaseFX = 0x99FFFFFF;
					break;
				case 8:
					colorBaseFX = 0x66FFFFFF;
					break;
				case 9:
					colorBaseFX = 0x33FFFFFF;
					break;
			}

			g.setColor( colorBaseFX );
			if ( _data[DATA_BULLET_MELTED_TIMER] > 5 ) {
				// Groups are drawn in pixels as cell position times 13 plus the field offset;
				// groups that have gone are skipped.
				if ( _data[DATA_BULLET_MELTED1] >= 0 && cGame._groups[_data[DATA_BULLET_MELTED1]] != null )
					g.fillRect( cGame._groups[_data[DATA_BULLET_MELTED1]]._brickX * 13 + cGame.FIELD_X, cGame._groups[_data[DATA_BULLET_MELTED1]]._brickY * 13 + cGame.FIELD_Y,
							cGame._groups[_data[DATA_BULLET_MELTED1]]._brickW * 13, cGame._groups[_data[DATA_BULLET_MELTED1]]._brickH * 13 );
				if ( _data[DATA_BULLET_MELTED2] >= 0 && cGame._groups[_data[DATA_BULLET_MELTED2]] != null )
					g.fillRect( cGame._groups[_data[DATA_BULLET_MELTED2]]._brickX * 13 + cGame.FIELD_X, cGame._groups[_data[DATA_BULLET_MELTED2]]._brickY * 13 + cGame.FIELD_Y,
							cGame._groups[_data[DATA_BULLET_MELTED2]]._brickW * 13, cGame._groups[_data[DATA_BULLET_MELTED2]]._brickH * 13 );
			} else if ( _data[DATA_BULLET_MELTED_TIMER] > 0 ) {
				if ( _data[DATA_BULLET_MELTED_RESULT] >= 0 && cGame._groups[_data[DATA_BULLET_MELTED_RESULT]] != null ) {
					// The fused brick is repainted into the back buffer _gBB before the overlay is
					// filled.
					cGame._groups[_data[DATA_BULLET_MELTED_RESULT]].repaintBrickAndCracks( cGame._gBB,
							cGame._groups[_data[DATA_BULLET_MELTED_RESULT]]._brickX * 13 + cGame.FIELD_X, cGame._groups[_data[DATA_BULLET_MELTED_RESULT]]._brickY * 13 + cGame.FIELD_Y );
					g.fillRect( cGame._groups[_data[DATA_BULLET_MELTED_RESULT]]._brickX * 13 + cGame.FIELD_X, cGame._groups[_data[DATA_BULLET_MELTED_RESULT]]._brickY * 13 + cGame.FIELD_Y,
							cGame._groups[_data[DATA_BULLET_MELTED_RESULT]]._brickW * 13, cGame._groups[_data[DATA_BULLET_MELTED_RESULT]]._brickH * 13 );
				}
			}
		}
	}

	// --------------------phase physical-------------------------- //

	void UpdatePhisicalItem() {
		if ( _data[DATA_PHISICAL_TYPE] == 21 ) // falling heavy load
		{
			// When a destroy is requested while the load is falling (animation 2), it explodes and
			// is parked at y 123136, skipping the animation update. In any other animation the
			// request is simply dropped.
			if ( cGame._groups[_data[DATA_PHISICAL_GROUP]].m_isTryDestroyHeavyLoad ) {
				if ( _nCrtAnim == 2 ) {
					cGame.AddFX( SPR.EXPLOSION_BIGBRICKS_DESTROY, 0, 0, _data[DATA_PHISICAL_X] + 2816 + ( _data[DATA_PHISICAL_W] >> 1 ), _data[DATA_PHISICAL_Y] + 19968 + ( _data[DATA_PHISICAL_H] >> 1 ) );

					_data[DATA_PHISICAL_Y] = 123136;
					return;
				} else {
					cGame._groups[_data[DATA_PHISICAL_GROUP]].m_isTryDestroyHeavyLoad = false;
				}
			}

			// check collision with the racket.
			if ( ( cGame._rackets[0]._type & 0x20 ) == 0 && IsPhisicalColliding( cGame._rackets[0] ) ) {
				// Setting bit 0x20 makes every racket check in this class ignore the racket from
				// then on.
				cGame._rackets[0].set( 0x20 );

				cGame.KillRacket();
				cGame.PlayerLosesOneLife();
			}

			int x1, y1;
			// The load is two cells wide and probes columns X/CELL and X/CELL + 1 in the row under
			// its bottom edge. When X/CELL + 1 is inside the map, the x1 + 1 index used later is
			// too.
			x1 = _data[DATA_PHISICAL_X] / cGame.CELL + 1;

			y1 = ( _data[DATA_PHISICAL_Y] + _data[DATA_PHISICAL_H] ) / cGame.CELL;
			// Past the bottom or right of the map it keeps falling, gaining 3 strength per update.
			if ( x1 >= cGame._map_groups.length || y1 >= cGame._map_groups[0].length ) {
				SetAnim( (byte) 2 );
				_data[DATA_PHISICAL_Y] += cGame.getTimeBasedSpeed( 0x0500 );
				_data[DATA_PHISICAL_STRENGTH] += 3;
			} else {
				x1 = _data[DATA_PHISICAL_X] / cGame.CELL;
				y1 = ( _data[DATA_PHISICAL_Y] + _data[DATA_PHISICAL_H] ) / cGame.CELL;

				if ( x1 >= 0 && y1 >= 0 ) {
					if ( cGame._map_groups[x1][y1] == -1 && cGame._map_groups[x1 + 1][y1] == -1 ) {
						SetAnim( (byte) 2 );
						_data[DATA_PHISICAL_Y] += cGame.getTimeBasedSpeed( 0x0500 );
						_data[DATA_PHISICAL_STRENGTH] += 3;
					} else {
						// Landing with strength: y is floored to a cell multiple, each brick below
						// is hit with half the strength, and strength drops by their total HP as
						// read before the hits. Example: strength 30 over one brick of HP 12 hits
						// it for 15 and keeps 18 for the next update.
						if ( _data[DATA_PHISICAL_STRENGTH] > 0 ) {
							_data[DATA_PHISICAL_Y] = ( ( _data[DATA_PHISICAL_Y] / cGame.CELL ) * cGame.CELL );
							int hp = 0, hp1 = 0;

							if ( cGame._map_groups[x1][y1] >= 0 ) {
								hp = cGame._groups[cGame._map_groups[x1][y1]]._brickHP;
								cGame.HitBrick( cGame._map_groups[x1][y1], null, _data[DATA_PHISICAL_STRENGTH] >> 1, 4 );
							}

							if ( cGame._map_groups[x1 + 1][y1] >= 0 ) {
								hp1 += cGame._groups[cGame._map_groups[x1 + 1][y1]]._brickHP;
								cGame.HitBrick( cGame._map_groups[x1 + 1][y1], null, _data[DATA_PHISICAL_STRENGTH] >> 1, 4 );
							}

							// The impact animation plays only when there was HP to break.
							if ( hp + hp1 > 0 ) {
								SetAnim( (byte) 0 );
							}

							_data[DATA_PHISICAL_STRENGTH] -= hp + hp1;
							if ( _data[DATA_PHISICAL_STRENGTH] < 0 )
								_data[DATA_PHISICAL_STRENGTH] = 0;
						}
					}
				} else {
					SetAnim( (byte) 2 );
					_data[DATA_PHISICAL_Y] += cGame.getTimeBasedSpeed( 0x0500 );
					_data[DATA_PHISICAL_STRENGTH] += 3;
				}
			}
		}

		// Impact animation 0 hands over to idle 1 once it ends. Animation 2 (falling) raises the
		// danger-text flag on every update.
		if ( IsAnimEnded() && _nCrtAnim == 0 ) {
			SetAnim( (byte) 1 );
		} else {
			UpdateAnim();
		}

		if ( _nCrtAnim == 2 ) {
			cGame.m_isAddDangerText = true;
		}
	}

	boolean ForceDeletionOfPhisical() {
		// remove the item once the racket died 3 times and the item has fallen low enough
		if ( cGame._nRacketDeadCounter == 3 && _data[DATA_PHISICAL_Y] >= 69 * 1024 ) {
			return true;
		}

		return false;
	}

	void PaintPhisicalItem( Graphics g ) {
		if ( _data[DATA_PHISICAL_GROUP] < 0 )
			return;

		// Converts the field position to screen units by adding the origin, then draws.
		SetPosition( _data[DATA_PHISICAL_X] + 2816, _data[DATA_PHISICAL_Y] + 19968 );

		PaintAnim( g );
	}

	/**
	 * Works in field units by taking the origin off the racket edges. Every comparison is
	 * inclusive, so touching boxes collide.
	 */
	public boolean IsPhisicalColliding( cRacket racket ) {
		boolean isColliding = false;
		int rLeft, rRight, rTop, rBottom;

		// Start horizontal clipping section:
		if ( _data[DATA_PHISICAL_X] < racket.GetRacketLeft() - 2816 )
			rLeft = racket.GetRacketLeft() - 2816;
		else
			rLeft = _data[DATA_PHISICAL_X];

		// Start vertical clipping section:
		if ( _data[DATA_PHISICAL_Y] < racket.GetRacketTop() - 19968 )
			rTop = racket.GetRacketTop() - 19968;
		else
			rTop = _data[DATA_PHISICAL_Y];

		if ( _data[DATA_PHISICAL_X] + _data[DATA_PHISICAL_W] < ( racket.GetRacketRight() - 2816 ) )
			rRight = _data[DATA_PHISICAL_X] + _data[DATA_PHISICAL_W];
		else
			rRight = racket.GetRacketRight() - 2816;

		if ( _data[DATA_PHISICAL_Y] + _data[DATA_PHISICAL_H] < ( racket.GetRacketBottom() - 19968 ) )
			rBottom = _data[DATA_PHISICAL_Y] + _data[DATA_PHISICAL_H];
		else
			rBottom = racket.GetRacketBottom() - 19968;

		// Clipped bounds
		if ( rLeft > rRight || rTop > rBottom )
			isColliding = false;
		else
			isColliding = true;

		return isColliding;
	}

	/**
	 * Inclusive point-in-box test in field units.
	 */
	public boolean IsPointCollidePhisical( int x, int y ) {
		if ( _data[DATA_PHISICAL_X] <= x && x <= _data[DATA_PHISICAL_X] + _data[DATA_PHISICAL_W]
				&& _data[DATA_PHISICAL_Y] <= y && y <= _data[DATA_PHISICAL_Y] + _data[DATA_PHISICAL_H] ) {
			return true;
		}

		return false;
	}

	/**
	 * The ball is a square of side size with its top-left corner at x, y, in field units. Touching
	 * counts as a collision.
	 */
	public boolean IsBallCollidingPhisical( int x, int y, int size ) {
		boolean isColliding = false;
		int rLeft, rRight, rTop, rBottom;

		if ( _data[DATA_PHISICAL_X] < x )
			rLeft = x;
		else
			rLeft = _data[DATA_PHISICAL_X];

		if ( _data[DATA_PHISICAL_Y] < y )
			rTop = y;
		else
			rTop = _data[DATA_PHISICAL_Y];

		if ( _data[DATA_PHISICAL_X] + _data[DATA_PHISICAL_W] < x + size )
			rRight = _data[DATA_PHISICAL_X] + _data[DATA_PHISICAL_W];
		else
			rRight = x + size;

		if ( _data[DATA_PHISICAL_Y] + _data[DATA_PHISICAL_H] < y + size )
			rBottom = _data[DATA_PHISICAL_Y] + _data[DATA_PHISICAL_H];
		else
			rBottom = y + size;

		// Clipped bounds
		if ( rLeft > rRight || rTop > rBottom )
			isColliding = false;
		else
			isColliding = true;

		return isColliding;
	}

	/**
	 * Same inclusive test for any box. CheckIfBulletImpactedPixelBasedBricks calls it with the
	 * field-relative bullet box.
	 */
	public boolean IsRectCollidingPhisical( int x, int y, int w, int h ) {
		boolean isColliding = false;
		int rLeft, rRight, rTop, rBottom;

		// Start vertical clipping section:
		if ( _data[DATA_PHISICAL_Y] < y )
			rTop = y;
		else
			rTop = _data[DATA_PHISICAL_Y];

		if ( _data[DATA_PHISICAL_Y] + _data[DATA_PHISICAL_H] < y + h )
			rBottom = _data[DATA_PHISICAL_Y] + _data[DATA_PHISICAL_H];
		else
			rBottom = y + h;

		// Clipped bounds
		if ( rTop > rBottom)
			isColliding = false;
		else
		{
			if ( _data[DATA_PHISICAL_X] < x )
				rLeft = x;
			else
				rLeft = _data[DATA_PHISICAL_X];

			if ( _data[DATA_PHISICAL_X] + _data[DATA_PHISICAL_W] < x + w )
				rRight = _data[DATA_PHISICAL_X] + _data[DATA_PHISICAL_W];
			else
				rRight = x + w;

			if ( rLeft > rRight )
				isColliding = false;
			else
				isColliding = true;
		}

		return isColliding;
	}

	// --------------------phase movable structure-------------------------- //

	void UpdateMovableStructureItem() {
		// The undo flag is cleared at the start of every update; UndoMovableStructureMovement
		// clears it as well.
		_data[DATA_MOVABLESTRUCTURE_UNDO_MOVEMENT] = 0;

		// type 3 holds the navigator bricks
		if ( _data[DATA_MOVABLESTRUCTURE_TYPE] == 3 ) {
			// Type 3 objects only fall: in block-master mode they drop straight down; otherwise
			// they also run the boss binary destroy check.
			if ( cGame._game_mode == cGame.MODE_BLOCK_MASTER )
			{
				UpdateMovableStructBlockMasterMode();
			} else {
				UpdateMovableStructureBossBinary();
			}
		} else {
			// Rotating types spin only while MOVING is non-zero. The radius changes by (dir *
			// MOVING << 6) * ms / 1000 per update; example: MOVING 10 over 50 ms adds 32. Reaching
			// min or max clamps the radius, and the direction flips once after the loop for all
			// bricks.
			if ( _data[DATA_MOVABLESTRUCTURE_MOVING] != 0 && ( _data[DATA_MOVABLESTRUCTURE_TYPE] == 2 || _data[DATA_MOVABLESTRUCTURE_TYPE] == 4 ) ) {
				boolean wave = false;
				for ( int i = 0; i < _bricks.length; i++ ) {
					if ( _bricks[i] < 0 || cGame._groups[_bricks[i]] == null ) {
						continue;
					}
					if ( _data[DATA_MOVABLESTRUCTURE_MOVING_RADIUS] != 0 ) {
						cGame._groups[_bricks[i]]._brickRadius += ( _data[DATA_MOVABLESTRUCTURE_MOVING_RADIUS]
								* _data[DATA_MOVABLESTRUCTURE_MOVING] << 6 )
								* cGame._timeElapsed / 1000;
						if ( cGame._groups[_bricks[i]]._brickRadius < _data[DATA_MOVABLESTRUCTURE_RADIUSMIN] ) {
							cGame._groups[_bricks[i]]._brickRadius = _data[DATA_MOVABLESTRUCTURE_RADIUSMIN];
							wave = true;
						}
						if ( cGame._groups[_bricks[i]]._brickRadius > _data[DATA_MOVABLESTRUCTURE_RADIUSMAX] ) {
							cGame._groups[_bricks[i]]._brickRadius = _data[DATA_MOVABLESTRUCTURE_RADIUSMAX];
							wave = true;
						}
					}
					// The angle advances by MOVING << 4 per second. Each brick is placed so its
					// centre lies on the circle; the cos and sin products are shifted right by 12,
					// and y is measured upward.
					cGame._groups[_bricks[i]]._brickAngle += ( _data[DATA_MOVABLESTRUCTURE_MOVING] << 4 ) * cGame._timeElapsed / 1000;
					cGame._groups[_bricks[i]]._brickX = _data[DATA_MOVABLESTRUCTURE_X]
							+ ( ( cGame.getCos( cGame._groups[_bricks[i]]._brickAngle ) * cGame._groups[_bricks[i]]._brickRadius ) >> 12 )
							- ( ( cGame._groups[_bricks[i]]._brickW * cGame.CELL ) >> 1 );
					cGame._groups[_bricks[i]]._brickY = _data[DATA_MOVABLESTRUCTURE_Y]
							- ( ( cGame.getSin( cGame._groups[_bricks[i]]._brickAngle ) * cGame._groups[_bricks[i]]._brickRadius ) >> 12 )
							- ( ( cGame._groups[_bricks[i]]._brickH * cGame.CELL ) >> 1 );
				}
				if ( wave )
					_data[DATA_MOVABLESTRUCTURE_MOVING_RADIUS] = -_data[DATA_MOVABLESTRUCTURE_MOVING_RADIUS];
				// Friction is in percent. Example: MOVING 200 with friction 10 becomes 180, 162,
				// 145 and so on, and integer division finally brings it to 0.
				_data[DATA_MOVABLESTRUCTURE_MOVING] = ( _data[DATA_MOVABLESTRUCTURE_MOVING]
						* ( 100 - _data[DATA_MOVABLESTRUCTURE_FRICTION] ) )
						/ 100;
			}
			// Slots of destroyed groups are cleared for every type except 3, which clears its own.
			for ( int i = 0; i < _bricks.length; i++ ) {
				if ( _bricks[i] >= 0 && cGame._groups[_bricks[i]] == null ) {
					_bricks[i] = -1;
				}
			}
			_data[DATA_MOVABLESTRUCTURE_UPDATE] = 1;
			_data[DATA_MOVABLESTRUCTURE_IS_SPECIAL_CHAIN] = CheckChain();
		}
	}

	/**
	 * Spreads a vertical wave to four neighbours on each side of the hit brick, adding 3/4, 1/2,
	 * 1/4 and 1/8 of speed to their _dispMaxY. Example: speed 800 adds 600, 400, 200 and 100. The
	 * hit brick itself gets nothing, and if the id appears twice the last slot is used.
	 */
	void MakeWave( int speed, int brick ) {
		int index = -1;

		if ( _bricks == null ) {
			return;
		}
		for ( int i = 0; i < _bricks.length; i++ ) {
			if ( _bricks[i] == brick ) {
				index = i;
			}
		}
		if ( index != -1 ) {
			if ( index - 4 >= 0 && _bricks[index - 4] >= 0 && cGame._groups[_bricks[index - 4]] != null ) {
				cGame._groups[_bricks[index - 4]]._dispMaxY += speed >> 3;
			}
			if ( index - 3 >= 0 && _bricks[index - 3] >= 0 && cGame._groups[_bricks[index - 3]] != null ) {
				cGame._groups[_bricks[index - 3]]._dispMaxY += speed >> 2;
			}
			if ( index - 2 >= 0 && _bricks[index - 2] >= 0 && cGame._groups[_bricks[index - 2]] != null ) {
				cGame._groups[_bricks[index - 2]]._dispMaxY += speed >> 1;
			}
			if ( index - 1 >= 0 && _bricks[index - 1] >= 0 && cGame._groups[_bricks[index - 1]] != null ) {
				cGame._groups[_bricks[index - 1]]._dispMaxY += ( speed >> 2 ) * 3;
			}
			if ( index + 1 < _bricks.length && _bricks[index + 1] >= 0 && cGame._groups[_bricks[index + 1]] != null ) {
				cGame._groups[_bricks[index + 1]]._dispMaxY += ( speed >> 2 ) * 3;
			}
			if ( index + 2 < _bricks.length && _bricks[index + 2] >= 0 && cGame._groups[_bricks[index + 2]] != null ) {
				cGame._groups[_bricks[index + 2]]._dispMaxY += speed >> 1;
			}
			if ( index + 3 < _bricks.length && _bricks[index + 3] >= 0 && cGame._groups[_bricks[index + 3]] != null ) {
				cGame._groups[_bricks[index + 3]]._dispMaxY += speed >> 2;
			}
			if ( index + 4 < _bricks.length && _bricks[index + 4] >= 0 && cGame._groups[_bricks[index + 4]] != null ) {
				cGame._groups[_bricks[index + 4]]._dispMaxY += speed >> 3;
			}

			_data[DATA_MOVABLESTRUCTURE_UPDATE] = 0;
		}
	}

	/**
	 * Sets _dispMaxX along the chain, growing linearly from 0 at slot 0. Example: 5 bricks hit at
	 * slot 4 with speed 400 give val 400 and targets 0, 100, 200, 300, 400; a hit at slot 2 gives
	 * val 200 and targets 0, 50, 100, 150, 200.
	 */
	void GiveImpact( int speed, int brick ) {
		int index = -1;

		if ( _bricks == null ) {
			return;
		}

		for ( int i = 0; i < _bricks.length; i++ ) {
			if ( _bricks[i] == brick ) {
				index = i;
			}
		}
		if ( index != -1 ) {
			int val = ( speed * index ) / ( _data[DATA_MOVABLESTRUCTURE_NUMBRICKS] - 1 );
			for ( int i = 0; i < _data[DATA_MOVABLESTRUCTURE_NUMBRICKS]; i++ ) {
				if ( _bricks != null ) {
					if ( _bricks[i] >= 0 && cGame._groups[_bricks[i]] != null ) {
						cGame._groups[_bricks[i]]._dispMaxX = ( val * i ) / ( _data[DATA_MOVABLESTRUCTURE_NUMBRICKS] - 1 );
					}
				}
			}
			_data[DATA_MOVABLESTRUCTURE_UPDATE] = 0;
		}
	}

	void MoveWheel( int angle ) {
	}

	void CalculePosition( int rotAngle ) {

	}

	/**
	 * Only type 0 chains qualify. The last live brick is used, and the result is 1 when its
	 * _dispMaxX is within 256 (one pixel) of _dispX, else 0.
	 */
	int CheckChain() {
		if ( _data[DATA_MOVABLESTRUCTURE_TYPE] != 0 ) {
			return 0;
		}
		if ( _bricks == null ) {
			return 0;
		}

		int bricki = -1;
		for ( int i = 0; i < _bricks.length; i++ ) {
			if ( _bricks[i] >= 0 && cGame._groups[_bricks[i]] != null ) {
				bricki = _bricks[i];
			}
		}

		if ( bricki == -1 ) {
			return 0;
		}
		return ( ( cGame._groups[bricki]._dispMaxX - cGame._groups[bricki]._dispX < 0 ) ? -( cGame._groups[bricki]._dispMaxX - cGame._groups[bricki]._dispX )
				: cGame._groups[bricki]._dispMaxX - cGame._groups[bricki]._dispX ) < 256 ? 1 : 0;
	}

	void PaintMovableStructure( Graphics g ) {
	}

	public void MovableHitted( int speed, int brick ) {
	}

	/**
	 * True when every slot is -1. Ids of destroyed groups still count until an update clears them.
	 */
	public boolean IsMovableInstanceEmpty() {
		if ( _bricks == null ) {
			return true;
		}
		for ( int i = 0; i < _bricks.length; i++ ) {
			if ( _bricks[i] >= 0 ) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Drops each live brick by INI_SPEED per update and clears slots whose group has gone.
	 */
	public void UpdateMovableStructBlockMasterMode() {
		for ( int i = 0; i < _bricks.length; i++ ) {
			if ( _bricks[i] < 0 )
				continue;
			if ( cGame._groups[_bricks[i]] == null ) {
				_bricks[i] = -1;
			} else {
				cGame._groups[_bricks[i]]._brickY += _data[DATA_MOVABLESTRUCTURE_INI_SPEED];
			}
		}
	}

	/**
	 * The navigator is destroyed only when every slot still holds a live group and all of them
	 * share one _binaryBrickDestroyable value; an empty array also qualifies. Every slot is then
	 * valid, which the destroy loop relies on, and only bricks with a negative _brick_counter are
	 * set to 1.
	 */
	public void UpdateMovableStructureBossBinary() {
		boolean destroy = true;
		boolean allOn = true;
		boolean allOff = true;

		// update the group positions
		for ( int i = 0; i < _bricks.length; i++ ) {
			if ( _bricks[i] < 0 ) {
				destroy = false;
				continue;
			}

			if ( cGame._groups[_bricks[i]] == null ) {
				_bricks[i] = -1;
				destroy = false;
			} else {
				cGame._groups[_bricks[i]]._brickY += _data[DATA_MOVABLESTRUCTURE_INI_SPEED];

				if ( cGame._groups[_bricks[i]]._binaryBrickDestroyable )
					allOff = false;
				else
					allOn = false;
			}
		}

		if ( !allOff && !allOn ) {
			destroy = false;
		}

		if ( destroy ) {
			// destroy the navigator bricks
			for ( int i = 0; i < _bricks.length; i++ ) {
				if ( cGame._groups[_bricks[i]]._brick_counter < 0 )
					cGame._groups[_bricks[i]]._brick_counter = 1;
			}
		}
	}

	/**
	 * Puts each live brick back to the displacement it had before the last move.
	 */
	public void UndoMovableStructureMovement() {
		for ( int i = 0; i < _bricks.length; i++ ) {
			if ( _bricks[i] < 0 || cGame._groups[_bricks[i]] == null )
				continue;

			cGame._groups[_bricks[i]]._dispX = cGame._groups[_bricks[i]].m_previousDispX;
			cGame._groups[_bricks[i]]._dispY = cGame._groups[_bricks[i]].m_previousDispY;
		}

		_data[DATA_MOVABLESTRUCTURE_UNDO_MOVEMENT] = 0;
	}

	void UpdateBorderLine() {
		// A line that is not on a border follows the force-field side of racket 0. The left line
		// sits at racketX - sizeForceField - 768 (3 px) and the right one at racketX +
		// sizeForceField.
		if ( _data[DATA_BORDER_LINE_BORDER] == 0 ) {
			if ( _data[DATA_BORDER_LINE_VERTICAL] == 0 )
				_x = cGame._rackets[0]._racketX - cGame._rackets[0]._sizeForceField - 768;
			else
				_x = cGame._rackets[0]._racketX + cGame._rackets[0]._sizeForceField;
		}

		_data[DATA_BORDER_LINE_COUNTER]--;

		if ( _data[DATA_BORDER_LINE_COUNTER] <= 0 )
			_type = TYPE_UNUSED;
	}

	void PaintBorderLine( Graphics g ) {
		// Alpha falls with the counter, from 213 at 10 to 21 at 1, while the line grows 6 px per
		// update around its centre. Example: counter 7 gives an 18 px line starting 9 px before
		// the centre.
		int alpha = ( 256 * _data[DATA_BORDER_LINE_COUNTER] ) / 12;
		if ( _data[DATA_BORDER_LINE_VERTICAL] == 1 && _data[DATA_BORDER_LINE_BORDER] == 1 )
			cGame.PaintGradientLine( g, ( _x >> 8 ) - 3 * ( 10 - _data[DATA_BORDER_LINE_COUNTER] ), ( _y >> 8 ) - 3, 6 * ( 10 - _data[DATA_BORDER_LINE_COUNTER] ), 6, false,
					alpha, 238 );
		else
			cGame.PaintGradientLine( g, _x >> 8, ( _y >> 8 ) - 3 * ( 10 - _data[DATA_BORDER_LINE_COUNTER] ), 3, 6 * ( 10 - _data[DATA_BORDER_LINE_COUNTER] ), true,
					alpha, 238 );
	}

	void UpdateParticle() {
		// The position step is getTimeBasedSpeed(d * SPEED) >> 8, and the velocity loses the same
		// product >> 12, about a sixteenth of the step, so particles slow down.
		_x += ( cGame.getTimeBasedSpeed( _data[DATA_PARTICLE_DX] * SPEED ) >> 8 );
		_y += ( cGame.getTimeBasedSpeed( _data[DATA_PARTICLE_DY] * SPEED ) >> 8 );

		_data[DATA_PARTICLE_DX] -= cGame.getTimeBasedSpeed( _data[DATA_PARTICLE_DX] * SPEED ) >> 12;
		_data[DATA_PARTICLE_DY] -= cGame.getTimeBasedSpeed( _data[DATA_PARTICLE_DY] * SPEED ) >> 12;

		// Lifetime counts down in milliseconds and frees the particle at zero.
		_data[DATA_PARTICLE_TIME_ON_SCREEN] -= cGame._timeElapsed;
		if ( _data[DATA_PARTICLE_TIME_ON_SCREEN] <= 0 )
			_type = TYPE_UNUSED;
	}

	void PaintParticle( Graphics g ) {
		// The animation advances during paint. Particles do not loop, so UpdateAnim frees one when
		// its animation ends, even if lifetime remains.
		SetPosition( _x, _y );
		UpdateAnim();
		SetAnimPalette( _data[DATA_PARTICLE_COLOR] );

		PaintAnim( g );
	}

	// --------------------boss space invader-------------------------- //

	void UpdateSpaceInvader( int dx, boolean isJustChangedDirection ) {
		// A falling invader only drops, animates and tests the balls; it ignores the march step
		// dx.
		if ( _data[DATA_SPACE_INVADER_STATE] == 2 ) {
			// fall down
			_y += cGame.getTimeBasedSpeed( _data[DATA_SPACE_INVADER_DY] );

			// update the animation
			UpdateAnim();

			// check if the item hit any ball
			IsFallingInvaderHitAnyBall();
		} else {
			// Once the hit animation ends the invader returns to state 0 and is drawn through the
			// shared normal-state object again.
			if ( _data[DATA_SPACE_INVADER_STATE] == 1 ) {
				// back to the normal state when the hit animation ended
				if ( IsAnimEnded() )
					_data[DATA_SPACE_INVADER_STATE] = 0;
				else
					UpdateAnim();
			}

			// move the invader
			_x += dx;

			// On a direction change the row drops 512 units (2 px).
			if ( isJustChangedDirection )
				_y += 512;
		}
	}

	void PaintSpaceInvader( Graphics g ) {
		// Invaders in state 0 share cGame.m_spaceInvadersNormalState, which is moved to this
		// invader and tinted with palette LIFE - 1 for the draw. ResetAnimPalette then restores
		// its own palette, so that shared object must be a TYPE_ANIM.
		if ( _data[DATA_SPACE_INVADER_STATE] == 0 ) {
			cGame.m_spaceInvadersNormalState.SetPosition( _x, _y );

			if ( _data[DATA_SPACE_INVADER_LIFE] > 1 )
				cGame.m_spaceInvadersNormalState.SetAnimPalette( _data[DATA_SPACE_INVADER_LIFE] - 1 );

			cGame.m_spaceInvadersNormalState.PaintAnim( g );

			cGame.m_spaceInvadersNormalState.ResetAnimPalette();
		} else {
			if ( _data[DATA_SPACE_INVADER_LIFE] > 1 )
				SetAnimPalette( _data[DATA_SPACE_INVADER_LIFE] - 1 );

			PaintAnim( g );

			SetAnimPalette( 0 );
		}
	}

	/**
	 * The box spans _x to _x + INVADER_W and _y to _y + INVADER_H in fixed point. Every comparison
	 * is inclusive.
	 */
	public boolean isSpaceInvaderCollidingRacket( cRacket racket ) {
		boolean isColliding = false;
		int rTop, rBottom, rLeft, rRight;
		int invaderWidth = cGame.INVADER_W << 8;
		int invaderHeight = cGame.INVADER_H << 8;

		// Start horizontal clipping section:
		rLeft = Math.max( _x, racket.GetRacketLeft() );
		rRight = Math.min( _x + invaderWidth, racket.GetRacketRight() );

		// Clipped bounds
		if ( rLeft > rRight ) {
			isColliding = false;
		} else {

			// Start vertical clipping section:
			if ( _y < racket.GetRacketTop() )
				rTop = racket.GetRacketTop();
			else
				rTop = _y;

			if ( _y + invaderHeight < racket.GetRacketBottom() )
				rBottom = _y + invaderHeight;
			else
				rBottom = racket.GetRacketBottom();

			// clipped bounds
			if ( rTop > rBottom )
				isColliding = false;
			else
				isColliding = true;
		}
		return isColliding;
	}

	/**
	 * An invader that is not falling flips the shared march direction once it passes 6144 (24 px)
	 * or 71424 (279 px). Every invader past an edge sets the same flags.
	 */
	void CheckIfInvaderHitLimit() {
		if ( _data[DATA_SPACE_INVADER_STATE] != 2 ) {
			if ( _x < 6144 ) {
				cGame.m_isJustChangedDirection = true;
				cGame.m_isSpaceInvaderGoingRight = true;
			} else if ( _x > 71424 ) {
				cGame.m_isSpaceInvaderGoingRight = false;
				cGame.m_isJustChangedDirection = true;
			}
		}
	}

	/**
	 * A LIFE of -1 marks a falling invader that hit a ball, and only the first ball hit counts.
	 */
	boolean IsFallingInvaderHitAnyBall() {
		int invaderWidth = cGame.INVADER_W << 8;
		int invaderHeight = cGame.INVADER_H << 8;

		for ( int i = 0; i < cGame._nb_ball; i++ ) {
			cBall ball = cGame._ball[i];
			if ( cGame.areTwoLayersColliding( ball._ballX - ball._size_div2, ball._ballY - ball._size_div2, ball._size, ball._size, _x, _y, invaderWidth, invaderHeight ) ) {
				// item was hit kill it
				_data[DATA_SPACE_INVADER_LIFE] = -1;

				return true;
			}
		}

		return false;
	}

	/**
	 * Each hit restarts animation 9 through SetRepetitiveAnim. Reaching zero life switches to
	 * falling with animation 10.
	 */
	void SpaceInvaderHitted() {
		SetRepetitiveAnim( (byte) 9 );

		_data[DATA_SPACE_INVADER_STATE] = 1;

		// update the life of the invader
		_data[DATA_SPACE_INVADER_LIFE]--;
		if ( _data[DATA_SPACE_INVADER_LIFE] <= 0 ) {
			_data[DATA_SPACE_INVADER_STATE] = 2;

			SetAnim( (byte) 10 );
		}
	}
}
