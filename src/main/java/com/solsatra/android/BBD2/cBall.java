/*
 * Models one moving round object in the game, which may be a ball, a puck, a boss cell or the boss
 * spark, with a type byte choosing which update, collision and draw path applies. Positions, sizes
 * and velocities are fixed point with 8 fractional bits, and angles run from 0 to 4096 per turn.
 * The game loop moves the object with UpdateBall, updatePuck, UpdateBallCell or UpdateBallSpark.
 * It then calls checkBorderCollision and IsNewHitBorderEffect, collide or collideRacket to reflect
 * it, and computeSpeed to rescale the direction to the current speed. Several static fields, and
 * cGame globals such as m_platformData and _boss_state, are shared across all instances.
 */
package com.solsatra.android.BBD2;

import javax.microedition.lcdui.Graphics;

class cBall
{
	 /**
	  * Type codes stored in _type; the constructor's default branch and draw's default case handle
	  * any value that is not puck, cell or boss spark.
	  */
	 static final byte TYPE_BALL = 0;
	 static final byte TYPE_PUCK = 2;
	 static final byte TYPE_CELL = 3;
	 static final byte TYPE_BOSS_SPARK = 4;
	
	int m_val_sensor = 0;
	int m_frames_sensor = 0;
	
	int     _speed = 0;
	boolean m_isBallUnderPad	= false;
	/**
	 * Hits set this to 4; UpdateBallAnim then plays animation 4 while counting it down to 0.
	 */
	int     counterFrames		= 0; //counting frames for the bouncing back effect of the ball
	/**
	 * Sensor bits use the same corner codes as getDirection: 1 bottom-right, 2 bottom-left, 4
	 * top-right, 8 top-left, so 3 is the bottom side, 5 right, 0xa left and 0xc top.
	 */
	int     m_collisionSensor	= -1;
	int     m_prevCollisionSensor = -1;
	 //boss spark variables
	 static int     m_bossSparkSlope = 0;
	 /**
	  * Together with m_bossSparkSlope this holds the line y = slope * x >> 8 + N along the boss
	  * platform that the spark and cell positions follow; they are static, so every instance reads
	  * the same line.
	  */
	 static int     m_bossSparkSlopeN = 0;
	 static boolean m_bossSparkMovesLeft = false;
	/**
	 * ResetYoyoStatus sets this to 10; UpdateBall decrements it only while yoyo steering is
	 * skipped.
	 */
	int     _nYoyoSpeedStatus	= 0;	// if this > 0 then it slows down to its normal speed
	int     _nYoyoHitRacket		= 0;	// if this > 0 then it shouldn't go over pad but hover
	 /**
	  * Static marker shared by all balls: 0 normally, -1 after the spark throws the ball (which
	  * picks palette 3). Every constructor and every racket hit resets it to 0.
	  */
	 static int     m_bossSparkHasBall = 0;
	 static int     m_bossJumpX = 0;
	 static int     m_bossSubHit = 0;
	/**
	 * Next frame time at which crazyBallChangeDirection may turn the ball again.
	 */
	long    _lastTimeBallWentCrazy = 0;
	int		m_crazySpeed = 0;
	int     _testprevBallX = 1;
	int     _testprevBallY = 1;

	int     _testprevBallDX = 1;
	int     _testprevBallDY = 1;
	int     _lastPuckImpacted = -1;
	/**
	 * Velocity increments queued by other code for one frame; UpdateBall adds them to _dx/_dy,
	 * renormalises, then clears them.
	 */
	int     m_ballAddedDx;
	int     m_ballAddedDy;
	int     extraSpeedPercentage;
	int     hotBallExtraSpeedPercentage;
	int     _lastGroupImpacted;
	boolean _parkourBossThrow;
	int     _nrDestroyedBricks;
	boolean m_isHitByBottomPlayer;

	int     _dx;   // fixed point
	int     _dy;   // fixed point
	/**
	 * Ball diameter; 2048 (8 px) is normal, 4096 big, 1280 small, and several methods test these
	 * exact values.
	 */
	int     _size; // fixed point
	int     _size_div2; // fixed point
	int     _ballX, _ballY;
	int     prev_x, prev_y;

	byte    _type;
	/**
	 * Bits as this class uses them: 1 fireball trail, 4 crazy turns, 8 jet pack, 0x10 frost trail,
	 * 0x20 satellites, 0x40 hot ball; 0x77 covers all except 8.
	 */
	int     _ballPowerUps; // bit flags of the active power-ups
	 //puck
	int     _puckBallId;
	int     _puckBrickId;
	boolean m_isJustCollided;

	 //loop
	int     _previousRankedInVectBrickCollided;

	 //cell
	int     m_cellSize;

	 //Ball Satellites
	 static int     _ballSatellitesNumber = 3;
	boolean m_isTrySplitCellInTwo;
	boolean m_isCellDestroy;
	 //border hit
	 static boolean m_ballHitPlatform = false;
	/**
	 * Allocated only for balls (length 4); pucks, cells and sparks keep it null.
	 */
	boolean []m_isCollisionWithRacket;
	boolean m_isBallInForceField;
	
	long    m_lastTimeChangedCellDirection;
	
	boolean _bYoyoBall; // ball is spawned by a yoyo bullet or ball is yoyo bullet
	boolean _bRacketBall; // Ball will stick to a racket when hit
	boolean _bRacketBallMoveLeft;
	boolean _drawBall;
	
	cObject _instance;
	cObject m_cellInstance;
	cObject m_bossSparkInstance;
	cObject[] _ballSatellites;
	cObject[] _ballSatellitesPath;
	long[] _ballSatellitesNextSpawnTime;
	/**
	 * Remaining brick hits allowed under the jet-pack bit; UpdateBallAnim drops bit 8 once it
	 * reaches 0, and a top border hit zeroes it.
	 */
	int     m_superJumpCollisionMax;
	int    _instancePalette;

	 //variables used for drawing the module animations
	 static int[]  animRect = new int[4];

	/**
	 * Racket the ball sits on while _bRacketBall is set; UpdateBall dereferences it in that state,
	 * and releaseBall clears it.
	 */
	cRacket m_racketThatHasBall;


	/**
	 * Builds a new object of the given type; the default branch also fixes the initial speed
	 * before computeSpeed rescales dx/dy to it, so the order of those steps matters.
	 */
	cBall(int x, int y, int dx, int dy, byte type) {
	m_collisionSensor = -1;
	m_prevCollisionSensor = -1;
	m_crazySpeed = 0;

		_type = type;
		
		_ballX = x;
		prev_x = x;
		
		_ballY = y;
		prev_y = y;
		m_ballAddedDx = 0;
		m_ballAddedDy = 0;
		extraSpeedPercentage = 0;
		hotBallExtraSpeedPercentage = 0;
		_lastGroupImpacted = 1000;
		_parkourBossThrow = false;
		_nrDestroyedBricks = 0;
		m_isHitByBottomPlayer = true;
		// Static, so creating any ball clears the spark's hold marker for all of them.
		m_bossSparkHasBall = 0;
		_dx = dx;
		_dy = dy;
		
		_size = 2048; // normal size
		_size_div2 = _size / 2;
		
		_puckBallId = -1;
		m_isJustCollided = false;
	
		_previousRankedInVectBrickCollided = -1;
		m_cellInstance = null;
	
		// Static flag; every construction resets it for all instances.
		m_ballHitPlatform = false;
		m_isCollisionWithRacket = null;
		switch (type) {
		case TYPE_PUCK:
			_puckBrickId = -1;
			// A zero speed marks a resting puck; the first collide call kicks it to 1280.
			_speed = 0; // 0, because it starts from a brick hit
	
			// Puck diameter is 6656, that is 26 px.
			_size = 6656;
			_size_div2 = _size / 2;
			break;
	
		case TYPE_CELL:
			m_cellInstance = new cObject(cObject.TYPE_ANIM, 0, 0, new int[]{0,0, 1}, SPR.BOSS_CELL);
	
			break;
		case TYPE_BOSS_SPARK:
			m_bossSparkInstance = new cObject(cObject.TYPE_ANIM, 0, 0, new int[]{0,0, 1}, SPR.BOSS_SPARK);
			break;
		default:
			// The default branch runs to the end of the switch and covers balls and any other
			// unlisted type.
			m_isCollisionWithRacket = new boolean[4];
	
		// Speed priority: boss levels get a fixed 2304; otherwise the first ball of a non-frenzy
		// level takes the level's start speed and clears firstBall, so only one ball gets it;
		// every later ball asks cGame.returnSpeed.
		if (cGame.m_isNewBossLevel)
			{
				_speed = 2304;
		}
		else if (cGame.firstBall && cGame._game_mode != cGame.MODE_FRENZY)
		{
				_speed = cGame.m_levelInitBallSpeed;
				cGame.firstBall = false;
		}
			else
				_speed = cGame.returnSpeed();
	
	
	
		_bYoyoBall		= false;
		_bRacketBall	= false;
		_bRacketBallMoveLeft = true;
	
		_drawBall		= true;
	
		// A zero vector is left alone because computeSpeed divides by its length.
		if (_dx != 0 || _dy != 0)
			computeSpeed();
		
		if(_type == TYPE_BALL)
			{
			_instance = new cObject(cObject.TYPE_ANIM, 0,0, new int[]{ 0,0, 1 }, SPR.BALLS);
			
			_ballSatellites = new cObject[_ballSatellitesNumber];
			_ballSatellitesPath = new cObject[_ballSatellitesNumber];
			_ballSatellitesNextSpawnTime = new long[_ballSatellitesNumber];
			}
	
		m_superJumpCollisionMax = 0;
		_ballPowerUps = 0;
	
		}
	
		//cBall is born, update the number of created balls in the current level
		if (_type == TYPE_BALL) {
			// Counts balls created in this level; the copy constructor counts too.
			cGame._nLevelBornBalls++;
			setBallInstancePalette();
		}
	
		m_racketThatHasBall = null;
	}


	/**
	 * Splits a ball: copies position, velocity, size and power-ups from another ball but gives the
	 * copy its own animation objects, satellites and collision bookkeeping.
	 */
	cBall(cBall ball)
	{
		m_bossSparkHasBall = 0;
	
		m_collisionSensor = -1;
		m_prevCollisionSensor = -1;
		// Frenzy mode drops the extra crazy speed for split balls; other modes inherit it.
		if (cGame._game_mode == cGame.MODE_FRENZY)
			m_crazySpeed = 0;
		else
			m_crazySpeed = ball.m_crazySpeed;
		_type = ball._type;
	
		_ballX = ball._ballX;
		_ballY = ball._ballY;
		prev_x = _ballX;
		prev_y = _ballY;
		m_ballAddedDx = 0;
		m_ballAddedDy = 0;
	
		_dx = ball._dx;
		_dy = ball._dy;
		_size = ball._size;
		_size_div2 = ball._size_div2;
		_speed = ball._speed;
	
		_drawBall		= true;
		_parkourBossThrow = false;
		_bRacketBallMoveLeft = true;
	
	
		_nrDestroyedBricks = 0;
		extraSpeedPercentage = 0;
		hotBallExtraSpeedPercentage = 0;
	
		// Unlike the first constructor (1000), a split ball starts with -1, so it counts as not
		// having impacted anything.
		_lastGroupImpacted = -1;
		_lastPuckImpacted = -1;
		m_isJustCollided = false;
		m_superJumpCollisionMax = 0;
	
		_instance = new cObject(cObject.TYPE_ANIM, 0,0, new int[]{ 0,0, 1 }, SPR.BALLS);
		_ballSatellites = new cObject[_ballSatellitesNumber];
		_ballSatellitesPath = new cObject[_ballSatellitesNumber];
		_ballSatellitesNextSpawnTime = new long[_ballSatellitesNumber];
	
		_puckBallId = -1;
		_previousRankedInVectBrickCollided = -1;
		

		// setPowerUp rewrites the shared power-up timer, so it is saved first and restored
		// afterwards so a split does not extend the effect.
		long oldPowerUpTimer = cGame.m_ballDifferentThanNormalTimer;
		_ballPowerUps = ball._ballPowerUps;
		// The jet-pack bit 8 is not inherited.
		_ballPowerUps &= ~8;
		setPowerUp(_ballPowerUps);
		cGame.m_ballDifferentThanNormalTimer = oldPowerUpTimer;
	
	
		// setPowerUp calls ResetBallToNormal, which forces size 2048, so the source size is copied
		// again afterwards.
		_size = ball._size;
		_size_div2 = ball._size_div2;
	
		m_isCollisionWithRacket = null;
	
		m_isHitByBottomPlayer = ball.m_isHitByBottomPlayer;
		m_racketThatHasBall = null;
	
		if (_type == TYPE_BALL) {
			cGame._nLevelBornBalls++;
			m_isCollisionWithRacket = new boolean[4];
	
			setBallInstancePalette();
		}
	}


	/**
	 * Places the spark centred on the platform, lifted by half of m_platformData[2] plus half its
	 * own size, and starts it moving left.
	 */
	public final void ResetBossSparkData(int size)
	{
		_size = size;
		_size_div2 = _size >> 1;
	
		_ballX = cGame.m_bossSparkX;
		_ballY = cGame.m_bossSparkY - (cGame.m_platformData[2] >> 1) - _size_div2;
	
		m_bossSparkInstance.SetAnim((byte) 0);
	
		m_bossSparkMovesLeft = true;
	}

	/**
	 * Changes the spark size and recomputes the slope it rides, since the endpoints depend on the
	 * size through SetBossSparkSlopeData.
	 */
	public final void SetBossSparkNewSize(int size)
	{
		_size = size;
		_size_div2 = _size >> 1;
	
		int angleRightPoint, angleLeftPoint, angleCenterPoint;
	
		// Left point is half a turn (2048) from the transition angle and the centre a quarter turn
		// (1024); negative results are wrapped into 0..4095.
		angleLeftPoint = cGame.addAngle(cGame.m_platformTransitionAngle, 2048);
		if (angleLeftPoint < 0) angleLeftPoint += 4096;
	
		angleCenterPoint = cGame.addAngle(cGame.m_platformTransitionAngle, 1024);
		if (angleCenterPoint < 0) angleCenterPoint += 4096;
		angleRightPoint = cGame.m_platformTransitionAngle;
	
		SetBossSparkSlopeData(angleLeftPoint, angleCenterPoint, angleRightPoint);
	}
	
	/**
	 * Computes the spark's centre line above the tilted platform and its two endpoints in
	 * m_platformData[6..9], then the line slope and intercept that UpdateBallMovementDefaultState
	 * and UpdateBossHasBall use for _ballY.
	 */
	void SetBossSparkSlopeData(int leftPointAngle, int centerAngle, int rightPointAngle)
	{
		// Negative offset along the platform normal: half of m_platformData[2] plus the spark
		// radius, so the spark rests on the surface.
		int distanceFromPlatform = -(cGame.m_platformData[2] >> 1) - _size_div2;
	
		// set the center position of the rectangle platform
		int bossCenterX = cGame.m_platformData[0] + (cGame.getCos(centerAngle) * distanceFromPlatform >> 12);
		// getCos/getSin results are scaled by 4096, hence the >>12 after multiplying by the
		// distance.
		int bossCenterY = cGame.m_platformData[1] + (cGame.getSin(centerAngle) * distanceFromPlatform >> 12);
	
		// set the end points of the slope where the ball can go
		cGame.m_platformData[6] = bossCenterX + (cGame.getCos(leftPointAngle) * cGame.m_platformData[3] >> 12);
		cGame.m_platformData[7] = bossCenterY + (cGame.getSin(leftPointAngle) * cGame.m_platformData[3] >> 12);
		cGame.m_platformData[8] = bossCenterX + (cGame.getCos(rightPointAngle) * cGame.m_platformData[3] >> 12);
		cGame.m_platformData[9] = bossCenterY + (cGame.getSin(rightPointAngle) * cGame.m_platformData[3] >> 12);
	
		// The slope keeps 8 fractional bits.
		m_bossSparkSlope = ((cGame.m_platformData[7] - cGame.m_platformData[9]) << 8) / (cGame.m_platformData[6] - cGame.m_platformData[8]);
		// Intercept N = y9 - slope * x9 >> 8, so y = slope * x >> 8 + N passes through the right
		// endpoint; for example a slope of 128 means the line drops half a unit per unit of x.
		m_bossSparkSlopeN = cGame.m_platformData[9] - (m_bossSparkSlope * cGame.m_platformData[8] >> 8);
	
		// In boss state 1 the spark is clamped back onto the new segment and its direction
		// reversed at the end it overshot.
		if (cGame._boss_state == 1)
		{
			if (m_bossSparkMovesLeft)
			{
				if (_ballX > cGame.m_platformData[8])
				{
					_ballX = cGame.m_platformData[8];
					m_bossSparkMovesLeft = false;
				}
			}
			else if (_ballX < cGame.m_platformData[6])
			{
				_ballX = cGame.m_platformData[6];
				m_bossSparkMovesLeft = true;
			}
		}
	}

	
	/**
	 * Dispatches spark updates by boss state: 3 falls, 0 and 4 stand still, 2 holds and throws the
	 * passed ball, and any other state patrols the platform.
	 */
	void UpdateBallSpark(cBall ball)
	{
		m_bossSparkInstance.UpdateAnim();
		switch (cGame._boss_state)
		{
		case 3:
			m_bossSparkInstance.SetAnim((byte) 7);
	
			// Falls 20480 units per second (80 px/s) using elapsed milliseconds; for example 50 ms
			// adds 1024, or 4 px.
			_ballY += (cGame._timeElapsed * 20480L) / 1000L;
	
			// Once its pixel y passes 409 plus its pixel size, the fall ends with state 4.
			if (_ballY >> 8 > (409 + (_size >> 8)))
				cGame._boss_state = 4;
	
			break;
	
		case 0:
		case 4:
			break;
	
		case 2:
			UpdateBossHasBall(ball);
	
			break;
	
		default:
			UpdateBallMovementDefaultState();
	
			break;
		}
	}

	/**
	 * Moves the spark along the platform line, with its base speed 25600 per second lowered when
	 * moving left and raised when moving right by m_platformData[5] * 5120. It bounces at the near
	 * endpoint; running past the far endpoint switches the boss to falling state 3.
	 */
	void UpdateBallMovementDefaultState()
	{
		_speed = 25600;
		if (m_bossSparkMovesLeft)
		{
			// Only the SetAnim call depends on this test; the following lines run in every state.
			if (cGame._boss_state != 2)
				m_bossSparkInstance.SetAnim((byte) 2);
				_speed -= cGame.m_platformData[5] * 5120;
				if (cGame._boss_state == 2 && _speed <= 0)
					_speed = 5120;
				// Distance is elapsed ms * speed / 1000; for example 20 ms at 25600 moves 512,
				// which is 2 px.
				_ballX -=  (int)(cGame._timeElapsed * _speed / 1000L);
		if (_ballX <= cGame.m_platformData[6])
			{
			_ballX = cGame.m_platformData[6];
			m_bossSparkMovesLeft = false;
			}
		if (_ballX > cGame.m_platformData[8])
			cGame._boss_state = 3;
		}
	else
		{
		if (cGame._boss_state != 2)
			m_bossSparkInstance.SetAnim((byte) 1);
		_speed += cGame.m_platformData[5] * 5120;
		if (cGame._boss_state == 2 && _speed <= 0)
			_speed = 5120;
		_ballX +=  (int)(  cGame._timeElapsed * _speed / 1000L );
	
		if (_ballX >= cGame.m_platformData[8])
			{
			_ballX = cGame.m_platformData[8];
			m_bossSparkMovesLeft = true;
			}
	
		if (_ballX < cGame.m_platformData[6])
			cGame._boss_state = 3;
	}
	
	// Y is always derived from X on the platform line, so the spark never leaves the slope.
	_ballY = (m_bossSparkSlope * _ballX >> 8) + m_bossSparkSlopeN;
	}

	/**
	 * Sub-state machine for the spark holding the ball: 0 idle, 1 walk to a jump point, 2 jump, 3
	 * hit the platform and throw. With m_platformData[5] at 0 it goes straight from 0 to 3, and at
	 * the end of 3 it sets boss state 1. Every case keeps the ball glued to the spark.
	 */
	void UpdateBossHasBall(cBall ball)
	{
		switch (m_bossSubHit)
		{
		case 0: // waltz is idle
			if (m_bossSparkInstance.IsAnimEnded())
			{
				if (cGame.m_platformData[5] == 0)
				{
					m_bossSubHit = 3;
					m_bossSparkInstance.SetAnim((byte) 6);
					SetBossSparkNewSize(cGame._sprites[SPR.BOSS_SPARK].GetFrameWidth(0) << 8);
				}
				else
				{
					int bossMovementWidth;
					SetBossSparkNewSize(cGame._sprites[SPR.BOSS_SPARK].GetFrameWidth(64) << 8);
	
					// waltz prepares to move to a position for jumping
					// he chooses which side he will from
					bossMovementWidth = cGame.m_platformData[8] - cGame.m_platformData[6];
					if (cGame.m_platformData[5] > 0)
					{	// walz jump from left side to right side
						// The jump point lies a quarter of the movement width in from the starting
						// side; for example a width of 40000 puts it 10000 from the left end.
						m_bossJumpX = cGame.m_platformData[6] + (bossMovementWidth >> 2);
					}
					else
					{	// walz jump from right side to left side
						m_bossJumpX = cGame.m_platformData[8] - (bossMovementWidth >> 2);
					}
	
					// walz is already moving towards that point
					if (m_bossSparkMovesLeft)
					{
						m_bossSparkInstance.SetAnim((byte) 4);
						if (m_bossJumpX > _ballX)
							m_bossSparkMovesLeft = false;
					}
					else
					{
						m_bossSparkInstance.SetAnim((byte) 3);
						if (m_bossJumpX < _ballX)
							m_bossSparkMovesLeft = true;
					}
					m_bossSubHit = 1;
				}
			}
			BossSparkSetsBallPosition(ball);
	
			break;
		case 1: // waltz is moving towards the jump point
			UpdateBallMovementDefaultState();
	
			// ball is near jump point, start jump animation
			if (m_bossSparkMovesLeft)
			{
				// Reaching or passing the jump point in the current direction starts the jump.
				if (m_bossJumpX >= _ballX)
					m_bossSubHit = 2;
			}
			else if (m_bossJumpX <= _ballX)
				m_bossSubHit = 2;
			BossSparkSetsBallPosition(ball);
	
			break;
		case 2: // waltz is jumping to an edge tower
			m_bossSparkInstance.SetAnim((byte) 5);
			if (m_bossSparkInstance.IsAnimEnded())
			{
				// The sign of m_platformData[5] picks which edge flag to raise for the game code.
				if (cGame.m_platformData[5] > 0)
					cGame.m_bossSparkHitPlatformRight = true;
				else
					cGame.m_bossSparkHitPlatformLeft = true;
	
				m_bossSubHit = 3;
				m_bossSparkInstance.SetAnim((byte) 6);
				SetBossSparkNewSize(cGame._sprites[SPR.BOSS_SPARK].GetFrameWidth(0) << 8);
			}
			BossSparkSetsBallPosition(ball);
			break;
		case 3: // waltz hits platform

			// In sub-state 3 UpdateBallMovementDefaultState is not called, so Y is re-derived here
			// from the freshly resized slope.
			_ballY = (m_bossSparkSlope * _ballX >> 8) + m_bossSparkSlopeN;
			BossSparkSetsBallPosition(ball);
	
			if (m_bossSparkInstance.IsAnimEnded())
			{
				BossSparkThrowsBall(ball);
				cGame._boss_state = 1;
			}
			break;
		}
	}

		/**
		 * Pins the held ball to the centre of the spark's current animation-frame rectangle and
		 * zeroes its velocity so it cannot drift while held.
		 */
		void BossSparkSetsBallPosition(cBall ball)
		{
			ball._dx = 0;
			ball._dy = 0;
	
			if (cGame._sprites[SPR.BOSS_SPARK].GetAFrameFirstModuleRect(cGame.m_animModuleXY, m_bossSparkInstance._nCrtAnim, m_bossSparkInstance._nCrtAFrame,
				0, // fmodule
				0, // posX
				0, // posY
				0, // flags
				-1, -1))
			{
				// animRect is a static buffer shared by all instances; indices 0 and 2 are
				// averaged for x and 1 and 3 for y.
				cGame._sprites[SPR.BOSS_SPARK].GetAFrameRect(animRect, m_bossSparkInstance._nCrtAnim, m_bossSparkInstance._nCrtAFrame, 0, 0, 0);
	
				ball._ballX = _ballX + ((animRect[2] + animRect[0]) / 2 << 8);
				ball._ballY = _ballY + ((animRect[3] + animRect[1]) / 2 << 8);
			}
		}
	
		/**
		 * Aims the held ball either at the first group whose brick property is 19, not destroyable
		 * and with a negative counter, or at a random x on row 19968. Only the direction of the
		 * target vector matters, because computeSpeed rescales it to the ball's speed.
		 */
		void BossSparkThrowsBall(cBall ball)
		{
		
			// 2816 plus 77056 equals 79872, the right wall value in checkBorderCollision, so the
			// random x spans the two wall values used there.
			int targetX = cGame.Random(77056) + 2816;
		
			int targetY = 19968;
			int groupId = -1; // the location of the closest place to throw the ball
		
			for (int i = 0; i < cGame.m_groupsNumber; ++i)
			{
				cBrick brick = cGame._groups[i];
				if (brick != null)
				{
					if (brick._brick_props[0] == 19 &&
						!brick._binaryBrickDestroyable && brick._brick_counter < 0)
					{
						groupId = i;
						break;
					}
				}
			}
		
			if (groupId != -1)
			{
				targetX = (cGame._groups[groupId]._brickX * 13 + 11 + (cGame._groups[groupId]._brickW * 13 / 2)) << 8;
			
				// set the target position to the ball
				targetY = (cGame._groups[groupId]._brickY * 13 + 91) << 8;
			}
		
			// The target is offset by the ball radius so the ball's centre aims at the surface.
			targetY += ball._size_div2;
		
			// get the target direction
			ball._dx = targetX - ball._ballX >> 4;
			ball._dy = targetY - ball._ballY >> 4;
			ball.computeSpeed();
		
			// Marks the ball as thrown by the spark, which setBallInstancePalette shows with
			// palette 3.
			m_bossSparkHasBall = -1;
		}


/**
 * Resets a boss cell to size index `size`, looked up in cGame.m_bossCellsSize, and schedules its
 * next direction change at least 1000 ms ahead, plus Random(500).
 */
public final void ResetCellData(int size)
{
	// reset the cell
	m_cellSize = size;
	_size = cGame.m_bossCellsSize[m_cellSize] << 8;
	_size_div2 = _size >> 1;
	m_lastTimeChangedCellDirection = cGame.frameTime + 1000L;
	m_lastTimeChangedCellDirection += cGame.Random(500);
	m_cellInstance.SetAnim((byte) 0);
	// Advancing the animation a random number of steps keeps cells from animating in lockstep.
	int randomAnim = cGame.Random(10);
	for (int i = 0; i < randomAnim; ++i)
		m_cellInstance.UpdateAnim();
	m_isCellDestroy = false;
	m_isTrySplitCellInTwo = false;
}

public final void GrowCell()
{
	// grow the cell to normal size
	m_cellSize = 5;
	_size = cGame.m_bossCellsSize[m_cellSize] << 8;
	_size_div2 = _size >> 1;
}

	/**
	 * Steps the size index down; at 0 the cell is flagged destroyed instead of splitting,
	 * otherwise a metal sound plays and a split is requested. Only an upward-moving, surviving
	 * cell above y 45000 drops a random item from m_randomItemsCellSplits.
	 */
	public void ShrinkCell() {
		// shrink the cell and maybe drop an item
		m_cellSize--;
		m_isTrySplitCellInTwo = true;
		if (m_cellSize <= 0) {
			m_cellSize = 0;
			m_isCellDestroy = true;
			m_isTrySplitCellInTwo = false;
		} else {
			GameSounds.SND_PlaySound(SND.HIT_METAL, 1);
		}
		_size = cGame.m_bossCellsSize[m_cellSize] << 8;
		_size_div2 = _size >> 1;
	
		if (!m_isCellDestroy && _dy < 0 && _ballY < 45000) {
			cGame
					.AddItem(cGame.m_randomItemsCellSplits[cGame.Random(cGame.m_randomItemsCellSplits.length)], _ballX, _ballY, true);
		}
	}

/**
 * Turns the cell by Random(568) - 284 angle units, up to about a fifteenth of a turn either way,
 * keeps its speed, and schedules the next change.
 */
void ChangeCellDirection()
{
	m_lastTimeChangedCellDirection = cGame.frameTime + 1000L;
	m_lastTimeChangedCellDirection += cGame.Random(500);
	
	int cellAngleChange = cGame.Random(568) - 284;
	int cellAngle = cGame.atan2(_dx, -_dy); // CCW
	cellAngle = cGame.addAngle(cellAngle, cellAngleChange);
	// Length of the vector: sqrt((dx²>>8)+(dy²>>8))<<4 equals sqrt(dx²+dy²). For example dx 3000
	// and dy 4000 give sqrt(35156+62500) = 312, and 312<<4 = 4992, close to 5000.
	int delta = cGame.sqrt((_dx * _dx >> 8) + (_dy * _dy >> 8)) << 4;
	_dx = cGame.getCos(cellAngle) * delta >> 12;
	// The y component is negated because angles come from atan2(_dx, -_dy), which treats upward as
	// positive.
	_dy = -(cGame.getSin(cellAngle) * delta >> 12);
}

	/**
	 * Pushes the ball away from the bullet along the line between their centres by bulletSpeed,
	 * then sets _speed to the new vector length without renormalising it.
	 */
	void collideWithBullet(int bulletX, int bulletY, int bulletSpeed)
	{
		int collisionDx = _ballX - bulletX;
		int collisionDY = _ballY - bulletY;
		int collisionDelta = cGame.sqrt(collisionDx * collisionDx + collisionDY * collisionDY);
	
		// avoid dividing by zero when the centers match
		if (collisionDelta == 0)
			collisionDelta = 1;
	
		// influence ball with bullet
		_dx += ((collisionDx << 8) / collisionDelta * bulletSpeed >> 8);
		// The unit direction is scaled by 256; for example a ball 10 px right of the bullet gives
		// collisionDx = delta = 2560, so (2560<<8)/2560 = 256, and _dx gains exactly bulletSpeed.
		_dy += ((collisionDY << 8) / collisionDelta * bulletSpeed >> 8);
	
		// compute speed of the ball
		_speed = cGame.sqrt(_dx * _dx + _dy * _dy);
	}

	/**
	 * Elastic collision with another ball or puck: both velocities are split into a component
	 * along the centre line (va) and one across it (vb), and the along-line components are
	 * swapped. Pucks and cells are then set to fixed speeds of 1280 and 1024.
	 */
	void collidePuck(cBall ball)
	{
    int ballDx = cGame.getTimeBasedSpeed(_dx);
    int ballDy = cGame.getTimeBasedSpeed(_dy);
    int puckDx = cGame.getTimeBasedSpeed(ball._dx);
    int puckDy = cGame.getTimeBasedSpeed(ball._dy);
    int centersXDist = ball._ballX - _ballX;
    int centersYDist = ball._ballY - _ballY;
    int centersDistance = cGame.sqrt((centersXDist) * (centersXDist) + (centersYDist) * (centersYDist));
    // ax/ay form the unit centre-line vector scaled by 256; the va/vb products carry 16 fractional
    // bits, which is why the results are shifted right by 16.
    int ax = (centersXDist << 8) / centersDistance;
    int ay = (centersYDist << 8) / centersDistance;
	int va1 = ((ballDx) * ax + (ballDy) * ay);
	int vb1 = ((-ballDx) * ay + (ballDy) * ax);
	int va2 = ((puckDx) * ax + (puckDy) * ay);
	int vb2 = ((-puckDx) * ay + (puckDy) * ax);

    // This object keeps its own tangential part vb1 but takes the other's normal part va2.
    _dx = va2 * ax - vb1 * ay >> 16;
    _dy = va2 * ay + vb1 * ax >> 16;

    if(_type != TYPE_PUCK)
	{}
	
	ball._dx = va1 * ax - vb2 * ay >> 16;
	ball._dy = va1 * ay + vb2 * ax >> 16;
	
	ball._speed = _speed;
	
	switch(_type)
	{
	case TYPE_PUCK:
		_speed = 1280;
		ball._speed = 1280;
		break;

	case TYPE_CELL:
		_speed = 1024;
		ball._speed = 1024;
		break;

	default:break;
	}

    computeSpeed();
	}	

	/**
	 * Reflects the ball off the boss-spark platform: the base normal is the negated transition
	 * angle, turned by a quarter, three quarters or half a turn for collision types 1, 4 and 8.
	 * The outgoing angle is the normal plus the incoming offset, clamped to a quarter turn (1024),
	 * so the ball never leaves parallel to the surface.
	 */
	void collisionWithBossSparkPlatform(int collisionType)
	{
		int ballAngle = cGame.atan2(_dx, -_dy);
		ballAngle = cGame.addAngle(ballAngle, 2048);
		if (ballAngle < 0) ballAngle += 4096;
	
		int perpendicular = -cGame.m_platformTransitionAngle;
		switch (collisionType)
		{
			case 1: perpendicular = cGame.addAngle(perpendicular, 1024); break;
			case 4: perpendicular = cGame.addAngle(perpendicular, 3072); break;
			case 8: perpendicular = cGame.addAngle(perpendicular, 2048); break;
			default: break;
		}
		if (perpendicular < 0) perpendicular += 4096;	
	
		int delta = cGame.sqrt((_dx * _dx >> 8) + (_dy * _dy >> 8)) << 4;
		int alpha = cGame.subAngleDistance(perpendicular, ballAngle);
		if (((alpha < 0) ? -alpha : alpha) > 1024)
			alpha = ((alpha < 0) ? -1 : 1) * 1024;
		int reflection = cGame.addAngle(perpendicular, alpha);
		if (reflection < 0) reflection += 4096;		
		_dx = cGame.getCos(reflection) * delta >> 12;
		_dy = -(cGame.getSin(reflection) * delta >> 12);	
		computeSpeed();	
	}

	/**
	 * Bounces the ball off a brick cell of width w and height h. Triangle groups reflect by angle
	 * from GetTrianglePerpendicular; otherwise the sensor mask of touching corners selects which
	 * velocity components flip. It also speeds the ball up per level and starts the bounce
	 * animation.
	 */
	void collide(int sensor, int w, int h, int group) // fixed point
	{
		// A resting puck is launched directly away from the centre of the brick group that hit it.
		if ( _type == TYPE_PUCK && _speed == 0 ) {
			_speed = 1280;
	
			if (group >= 0) { // hit with brick from group
				_dx = _ballX - 2816 - cGame._groups[group].GetBrickCenterX();
				_dy = _ballY - 19968 - cGame._groups[group].GetBrickCenterY();
			}
	
			// A zero vector would stop computeSpeed from rescaling, so an arbitrary diagonal is
			// used instead.
			if (_dx == 0 && _dy == 0) { // hit in group center
				_dx = 1; _dy = 1;
			}
	
			computeSpeed();
		}
	
		int ballDirection = getDirection();
	
		// CCW rotation
		int perpendicular = -1;
	
		int ballAngle = cGame.addAngle(cGame.atan2(_dx, -_dy), 2048); // center of the wall
		if (ballAngle < 0)
			ballAngle += 4096; // make sure the angle is positive
	
		// move to playfield coordinates
		_ballX -= 2816;
		// The modulo tests below need positions relative to the grid origin, so these offsets are
		// added back after computeSpeed.
		_ballY -= 19968;
	
		counterFrames = 4;
		// Each brick hit adds level/3 + 12; for example at level 9 that is 15.
		_speed += (cGame._current_level / 3 ) + 12;
	
		// if in hot ball effect
		if ((_ballPowerUps & 0x40) != 0 )
		{
		
				hotBallExtraSpeedPercentage += 5;
				// Angles near a quarter or three-quarter turn mean a side hit, which picks the
				// vertical hot-ball animation.
				if((512<= ballAngle && ballAngle <= 1536) || (2560<=ballAngle && ballAngle<=3584)){ // with vertical bricks
					_instance.SetRepetitiveAnim((byte) 16);
				}else{ // with horizontal bricks
					_instance.SetRepetitiveAnim((byte) 15);	
				}
		}
	
		if ( group >= 0 && cGame._groups[group] != null) {
			perpendicular = GetTrianglePerpendicular(group, ballAngle, ballDirection);
		}
	
		if (perpendicular > -1)
		{
			// if perpendicular != -1 this means the group is of type triangle
			int delta = cGame.sqrt((_dx * _dx >> 8) + (_dy * _dy >> 8)) << 4;
			int alpha = cGame.subAngleDistance(perpendicular, ballAngle);
		// Clamped to 819 units, about a fifth of a turn, to keep the reflection from grazing the
		// edge.
		if (((alpha < 0) ? -alpha : alpha) > 819)
	
			alpha = ((alpha < 0) ? -1 : 1) * 819;
	
	
			int reflection = cGame.addAngle(perpendicular, alpha);
			if (reflection < 0) reflection += 4096;
	
			_dx = cGame.getCos(reflection) * delta >> 12;
			_dy = -(cGame.getSin(reflection) * delta >> 12);
		}
		else
		{
			switch (sensor) {
			case 1:
				// With only one corner touching, the ball flips the component it moves along
				// toward that corner; moving away (here up-left from the bottom-right corner)
				// leaves it unchanged.
				switch (ballDirection) {
				case 1 : // down-right
				{
					// Moving into the corner diagonally, the ball's offset inside the cell
					// decides: if x is at least y it hit the vertical side and dx flips, otherwise
					// dy flips.
					int x = (GetBallRight()) % w;
					int y = (GetBallBottom()) % h;
					if (x >= y) _dx = -_dx;
					else _dy = -_dy;
					break;
				}
				case 2 : // down-left
					_dy = -_dy;
					break;
				case 4 : // up-right
					_dx = -_dx;
					break;
				case 8 : // up-left
					break;
				}
				break;
			case 2:
				switch (ballDirection) {
				case 1: // down-right
					_dy = -_dy;
					break;
				case 2: // down-left
				{
					int x = (GetBallLeft()) % w;
					int y = (GetBallBottom()) % h;
					if (x >= y) _dx = -_dx;
					else _dy = -_dy;
					break;
				}
				case 4: // up-right
					break;
				case 8: // up-left
					_dx = -_dx;
					break;
				}
				break;
			case 3:
				switch (ballDirection) {
				case 1: // down-right
				case 2: // down-left
					_dy = -_dy;
					// With the whole bottom side touching, the ball is forced upward whatever its
					// sign was.
					if (_dy > 0) _dy = -_dy;
					break;
				case 4: // up-right
				case 8: // up-left
					_dx = -_dx;
					break;
				}
				break;
			case 4:
				switch (ballDirection) {
				case 1: // down-right
					_dx = -_dx;
					break;
				case 2: // down-left
					break;
				case 4: // up-right
				{
					int x = (GetBallRight()) % w;
					int y = (GetBallTop()) % h;
					if (x >= y) _dx = -_dx;
					else _dy = -_dy;
					break;
				}
				case 8: // up-left
					_dy = -_dy;
					break;
				}
				break;
			case 5:
				switch (ballDirection) {
				case 1: // down-right
				case 4: // up-right
					_dx = -_dx;
					// Right side touching forces dx negative.
					if (_dx > 0) _dx = -_dx;
					break;
				case 2: // down-left
				case 8: // up-left
					_dy = -_dy;
					break;
				}
				break;
			case 6:
				_dx = -_dx;
				_dy = -_dy;
				break;
			case 7:
				_dx = -_dx;
				_dy = -_dy;
				if (_dx > 0) _dx = -_dx; //to go with it more horizontal
				if (_dy > 0) _dy = -_dy; //because goes up
				break;
			case 8:
				switch (ballDirection) {
				case 2: // down-left
					_dx = -_dx;
					break;
				case 4: // up-right
					_dy = -_dy;
					break;
				case 8: // up-left
				{
					int x = (GetBallLeft()) % w;
					int y = (GetBallTop()) % h;
					if (x >= y) _dx = -_dx;
					else _dy = -_dy;
					break;
				}
				}
				break;
			case 9:
				_dx = -_dx;
				_dy = -_dy;
				break;
			case 10:
				switch (ballDirection) {
				case 1: // down-right
				case 4: // up-right
					_dy = -_dy;
					break;
				case 2: // down-left
					_dx = -_dx;
				// Down-left falls through here: the two negations cancel and the sign fix below
				// makes dx positive, as it does for up-left.
				case 8: // up-left
					_dx = -_dx;
					if (_dx < 0) _dx = -_dx; //to go in right dir
					break;
				}
				break;
			case 11:
				_dx = -_dx;
				_dy = -_dy;
				if (_dx < 0) _dx = -_dx;
				if (_dy > 0) _dy = -_dy;
				break;
			case 12:
				switch (ballDirection) {
				case 1: // down-right
				case 2: // down-left
					_dx = -_dx;
					break;
				case 4: // up-right
				case 8: // up-left
					_dy = -_dy;
					if (_dy < 0) _dy = -_dy;
					break;
				}
				break;
			case 13:
				_dx = -_dx;
				_dy = -_dy;
				if (_dx > 0) _dx = -_dx;
				if (_dy < 0) _dy = -_dy;
				break;
			case 14:
				_dx = -_dx;
				_dy = -_dy;
				if (_dx < 0) _dx = -_dx; // to be in right dir
				if (_dy < 0) _dy = -_dy;
				break;
			case 15:
				// Sensor 15 means all corners touch; with no previous sensor the ball reverses,
				// otherwise its components are swapped to slide it out along a diagonal.
				if( m_prevCollisionSensor == -1 )
				{
					_dx = -_dx;
					_dy = -_dy;
				}
				else
				{
					// swap the direction components
					int t = _dx;
					_dx = _dy;
					_dy = t;
				}
				break;
			} // end of switch
		}
	
		computeSpeed();
		// back to screen coordinates
		_ballX += 2816;
		_ballY += 19968;
	}

	/**
	 * For triangle brick types 6 to 9 that have taken a special hit, returns the slanted face's
	 * normal angle (682, 1365, 2730 or 3413) when the ball comes from within half a turn of it,
	 * and -1 otherwise, which makes collide use the plain corner rules.
	 */
	int GetTrianglePerpendicular(int group, int ballAngle, int ballDirection)
	{
		// returns -1 if the group is no longer of type triangle
		cBrick brick = cGame._groups[group];
	
		switch (brick._brick_props[0])
		{
		case 6:
			if (brick._previousSpecialHit)
			{
				if (ballAngle <= 1706 || ballAngle >= 3754)
				{
					return 682;
				}
			}
			break;
		case 7:
			if (brick._previousSpecialHit)
			{
				if (ballAngle >= 341 && ballAngle <= 2389)
				{
					return 1365;
				}
			}
			break;
		case 8:
			if (brick._previousSpecialHit)
			{
				if (ballAngle >= 1706 && ballAngle <= 3754)
				{
					return 2730;
				}
			}
			break;
		case 9:
			if (brick._previousSpecialHit)
			{
				if (ballAngle >= 2389 || ballAngle <= 341)
				{
					return 3413;
				}
			}
			break;
		default:
			break;
		}
	
		return -1;
	}

	/**
	 * Bounces the ball off a racket and returns true, or returns false if it is moving away from
	 * that racket's side. delta sets the new horizontal velocity from where it struck, and player
	 * racket 0 gets extra handling: parkour throws are cleared, jet-pack states arm the jet pack,
	 * and the boss may change the map.
	 */
	boolean collideRacket(cRacket racket, int delta, boolean bGoingDown) // fixed point
	{
		// The first racket contact of a yoyo ball arms a 5-frame hover counter that UpdateBall
		// counts down.
		if (_nYoyoHitRacket == 0 && _bYoyoBall)
			_nYoyoHitRacket = 5;
	
		// avoid collision if the ball is going down and it was the top player or vice versa
		if ((_dy < 0 && bGoingDown) || (_dy > 0 && !bGoingDown))
			return false;
	
		m_isHitByBottomPlayer = true;
		if (_dy < 0)
			m_isHitByBottomPlayer = false;
	
		_dy = -_dy;
	
		// Crazy mode resets the ball to normal size and applies one random power-up from the list
		// on every racket hit.
		if (cGame._game_mode == cGame.MODE_CRAZY)
		{
			int[] _ball_crazy_effects =
			{
				1, 2, 4, 16, 32, 64, 256, 128
			};
	
			_size = 2048;
			_size_div2 = 2048 / 2;
			undoPowerUp();
			setPowerUp(_ball_crazy_effects[cGame.Random(_ball_crazy_effects.length)]);
		}
	
		if (racket.m_precisionLostTimer <= 0)
			_dx = (5 * delta) / 4;
		_nrDestroyedBricks = 0;
		m_bossSparkHasBall = 0; // the spark was catapulted
		if (racket == cGame._rackets[0]) // check if we hit with our racket
		{
			cGame.m_bossCanChangeMap = true;
			_ballPowerUps &= ~8;
			extraSpeedPercentage = 0;
	
			if (_parkourBossThrow)
			{
				ResetBallBossParkourThrow();
			}
			else
			{
				// code for Racket Jet Pack
				if (racket._state == 8 || racket._state == 9)
				{
					racketJetPackState(racket);
				}
			}
		}
	
		if (cGame._game_mode == cGame.MODE_CRAZY)
			m_crazySpeed = cGame.Random(2048);
	
		_speed += (cGame._current_level / 3) + 8;
	
		// 1000 is the value the force-field logic treats as not having hit a group, so a racket
		// hit does not free the ball from a force field.
		_lastGroupImpacted = 1000;
	
		computeSpeed();
	
		cGame._nLevelPadHits++; // count pad hits
	
		return true;
	}
	


/**
 * Axis-aligned rectangle overlap test between ball and racket bounds; edges that only touch count
 * as colliding.
 */
public boolean IsBallCollidingRacket(cRacket aRacket) {
int x1,y1,x2,y2;
if(GetBallLeft() < aRacket.GetRacketLeft()) //max
		x1 = aRacket.GetRacketLeft();
	else 
		x1 = GetBallLeft();

	if(GetBallTop() < aRacket.GetRacketTop()) //max
		y1 = aRacket.GetRacketTop();
	else 
		y1 = GetBallTop();
	
	if(GetBallRight() < aRacket.GetRacketRight()) //min
		x2 = GetBallRight();
	else 
		x2 = aRacket.GetRacketRight();

	if(GetBallBottom() < aRacket.GetRacketBottom()) //min
		y2 = GetBallBottom();
	else 
		y2 = aRacket.GetRacketBottom();
		
	if( x1>x2 || y1>y2 )
		return false;
	else
		return true;
	}


	/**
	 * Arms the jet-pack power-up: +100% speed, via computeSpeed, and a brick-hit budget from
	 * cGame, raised by one when the racket charged for more than 200.
	 */
	public void	racketJetPackState(cRacket racket){	
			_ballPowerUps |= 8;
			extraSpeedPercentage= 100;
			
			m_superJumpCollisionMax = cGame.m_maxJetPackDamage;

			if( racket._racketJetPackChargingTime > 200 )
				m_superJumpCollisionMax ++;

	}



/**
 * Circle overlap between two balls; the cheap rectangle test runs first, and since overlapping
 * boxes mean each centre gap is at most the sum of the radii, the squared distances stay within
 * int range.
 */
boolean IsCollidingCircleBall(cBall ball)
{
	// check if the rectangles overlaps
	int xMaxLeft;
	if (GetBallLeft() < ball.GetBallLeft())
		xMaxLeft = ball.GetBallLeft();
	else
		xMaxLeft = GetBallLeft();
	
	int yMaxTop;
	if (GetBallTop() < ball.GetBallTop())
		yMaxTop = ball.GetBallTop();
	else
		yMaxTop = GetBallTop();
	
	int xMinRight;
	if (GetBallRight() < ball.GetBallRight())
		xMinRight = GetBallRight();
	else
		xMinRight = ball.GetBallRight();
	
	int yMinBottom;
	if (GetBallBottom() < ball.GetBallBottom())
		yMinBottom = GetBallBottom();
	else
		yMinBottom = ball.GetBallBottom();

	if (xMaxLeft > xMinRight)
		return false;
	if (yMaxTop > yMinBottom)
		return false;	

	// get the distances to see if they overlap
	int distanceCentersX = (ball._ballX - _ballX);
	int distanceCentersY = (ball._ballY - _ballY);

	int distanceCentersSquared = (distanceCentersX * distanceCentersX + distanceCentersY * distanceCentersY);
	int radiusSumSquared =  (ball._size_div2 + _size_div2) * (ball._size_div2 + _size_div2);

	return (distanceCentersSquared <= radiusSumSquared);
}

	/**
	 * Rescales (_dx, _dy) to the current speed while keeping its direction. Balls also get a
	 * minimum speed of 1024 (except at level end), crazy and hot-ball boosts, a non-zero dy and a
	 * cap on flatness. Other types are only rescaled.
	 */
	void computeSpeed() // fixed point
	{
		int newSpeed = _speed;
	if (_type == TYPE_BALL) {
			if (_speed < 1024 && cGame._state != cGame.STATE_LEVEL_END) {
				_speed = 1024;
			}
			// The hot-ball branch below recomputes newSpeed from _speed, dropping m_crazySpeed
			// when both apply.
			newSpeed = _speed + m_crazySpeed;
	
		if ((_ballPowerUps & 0x40) != 0 ) // if in hot ball effect
		{
			newSpeed= _speed+ ((_speed*hotBallExtraSpeedPercentage)/100);
				// Hot ball percent boost is capped at 4096; for example speed 2000 with 15% gives
				// 2300.
				if (newSpeed > 4096) newSpeed = 4096;
		}
	
			if (_dy == 0)
				_dy = 1024 * 2;
	
	
	
			// limit the horizontal slope unless it is a yoyo ball
			if (((_dx << 8) / _dy < 0 ? -((_dx << 8) / _dy) : (_dx << 8) / _dy) > 1024 && !_bYoyoBall){
				_dy = ((_dy < 0) ? -1 : 1) * 256;
				_dx = ((_dx < 0) ? -1 : 1) * (((_dy < 0) ? -_dy : _dy) * 1024 >> 8);
	
		}
		}
	
		int ray = cGame.sqrt(_dx * _dx + _dy * _dy);
		if (ray != 0) {
			newSpeed += extraSpeedPercentage * newSpeed / 100;
			// A big ball (size 4096) moves 1024 faster outside level end.
			if (_size == 4096 && cGame._state != cGame.STATE_LEVEL_END) {
				_dx = (newSpeed + 1024) * _dx / ray;
				_dy = (newSpeed + 1024) * _dy / ray;
			} else {
				// For example dx 600, dy -800 (length 1000) at speed 1024 become 614 and -819.
				_dx = _dx * newSpeed / ray;
				_dy = _dy * newSpeed / ray;
			}
		}
	}

void draw(Graphics g)
{
	draw(g, 0);
}

/**
 * Draws by type; for pucks the frame number is the owning brick group's hit count, so _puckBrickId
 * must index a live group.
 */
void draw(Graphics g, int number)
{
	switch (_type) {
	case cBall.TYPE_BALL:
		_instance.SetAnimPalette(_instancePalette);
		DrawBall(g, number);
		break;
	case cBall.TYPE_CELL:
		DrawCell(g);
		break;
	case cBall.TYPE_BOSS_SPARK:
		DrawBallBossSpark(g);
		break;
	case cBall.TYPE_PUCK:
		if(cGame._groups[_puckBrickId]._puckNrHits > 0)
		{
			cGame._sprites[SPR.BALL_PUCK_ANIM].PaintFrame(cGame._groups[_puckBrickId]._puckNrHits,
										(_ballX - _size_div2) >> 8, (_ballY - _size_div2) >> 8, 0);
		}
		else
		{
		cGame._sprites[SPR.BALL_PUCK_ANIM].PaintFrame(0, (_ballX - _size_div2) >> 8, (_ballY - _size_div2) >> 8, 0);
		}
		break;
	default:
		DrawBall(g, number);
		break;
	}
	}
	
	
		/**
		 * Draws the ball clipped to the screen width and 600 pixels of height. For the first
		 * _nb_yoyos balls, when racket 0 has yoyo bit 8, a dotted rope runs from the racket;
		 * satellites are placed at the current module offset of their path animation.
		 */
		void DrawBall(Graphics g, int number)
		{
			g.setClip(0, 0, cGame.SCREEN_W, 600);
	
			// yoyo ball : draw rope
			if ((cGame._rackets[0]._type & 8)!=0 && number < cGame._nb_yoyos  && _type == cBall.TYPE_BALL  )
			{
				g.setColor(0xffffff);
				g.setStrokeStyle(Graphics.DOTTED);
				g.drawLine(cGame._rackets[0]._racketX >> 8, cGame._rackets[0]._racketY >> 8, _ballX >> 8, _ballY >> 8);
				g.setStrokeStyle(Graphics.SOLID);
	
			}
			g.setClip(0, 0, cGame.SCREEN_W, 600);
			if (_drawBall)
			{
				_instance.SetPosition(_ballX, _ballY);
				_instance.PaintAnim(g);
				if ((_ballPowerUps & 0x20)!=0)
				{
					for (int i = 0; i < _ballSatellitesNumber; i++)
					{
						if (_ballSatellites[i]!=null)
						{
							if (cGame._sprites[SPR.BALLS].GetAFrameFirstModuleRect(cGame.m_animModuleXY, _ballSatellitesPath[i]._nCrtAnim,
								_ballSatellitesPath[i]._nCrtAFrame, 0, // fmodule
								0, // posX
								0, // posY
								0, // flags
								79, -1))
							{
								_ballSatellites[i].SetPosition(_ballX + (cGame.m_animModuleXY[0] << 8), _ballY + (cGame.m_animModuleXY[1] << 8));
								_ballSatellites[i].PaintAnim(g);
							}
						}
					}
				}
		}
	}
	
	/**
	 * Draws a puck from its owning group's hit count; with no hits the brick art itself is
	 * repainted at the puck position.
	 */
	void DrawPuck(Graphics g)
	{
		g.setClip(0, 0, cGame.SCREEN_W, 600);
		if(cGame._groups[_puckBrickId]._puckNrHits > 0)
		{
		cGame._sprites[SPR.BALL_PUCK_ANIM].PaintFrame(cGame._groups[_puckBrickId]._puckNrHits,
													(_ballX - _size_div2) >> 8, (_ballY - _size_div2) >> 8, 0);
		
		}
		else
		{		// draw puck to be transparent
			cGame._groups[_puckBrickId].repaintBrickAndCracks(g, (_ballX - _size_div2) >> 8, (_ballY - _size_div2) >> 8);
		}
	}


void DrawCell(Graphics g)
{
	g.setClip(0, 0, cGame.SCREEN_W, 600);

	// Cell size index 5 maps to animation 0 and smaller cells to higher animation numbers.
	m_cellInstance.SetAnim((byte)(5 - m_cellSize));
	m_cellInstance.SetPosition(_ballX, _ballY);
	m_cellInstance.PaintAnim(g);

}


	void DrawBallBossSpark(Graphics g)
	{
		// clip to the play area
		g.setClip(cGame.FIELD_X, cGame.FIELD_Y, cGame.FIELD_W, cGame.FIELD_H);
	
		m_bossSparkInstance.SetPosition(_ballX, _ballY);
		m_bossSparkInstance.PaintAnim(g);
	}

	/**
	 * Advances animations and expiring effects, then picks the ball animation by priority:
	 * hot-ball impact, yoyo, crazy, bit 2, big, small, then normal or the bounce frame while
	 * counterFrames runs down.
	 */
	void UpdateBallAnim(int number)
	{
		_instance.UpdateAnim();
	if ((_ballPowerUps & 8) != 0) {
					if( m_superJumpCollisionMax<=0){
							_ballPowerUps &= ~8;
							extraSpeedPercentage = 0;
							computeSpeed();
						}
			}else if ((_ballPowerUps & 4) != 0) {
				crazyBallChangeDirection();
			}
		if ((_ballPowerUps & 0x20)!=0)
		{
		for (int i = 0; i < _ballSatellitesNumber; i++)
			{
			 // update path
				_ballSatellitesPath[i].UpdateAnim();
				if (_ballSatellites[i] == null)
				{
					// Satellites removed by undoPowerUp reappear once their spawn time has passed.
					if (_ballSatellitesNextSpawnTime[i] < cGame.frameTime)
					{
						_ballSatellites[i] = new cObject(cObject.TYPE_ANIM, 0,0, new int[]{0,0, 1 }, SPR.BALLS);
						_ballSatellites[i].SetAnim((byte)(i + 6));
					}
				}
				else
				{
					_ballSatellites[i].UpdateAnim();
				}
			}
		}
	
		setBallInstancePalette();
	
		if ( (_ballPowerUps & 0x40) != 0 // with hot ball effect
						&& !_instance.IsAnimEnded()
						&& (_instance._nCrtAnim == 15 || _instance._nCrtAnim == 16 ) ){
							counterFrames = 0;
	
	} else if ( (cGame._rackets[0]._type & 8 )!=0 && number < cGame._nb_yoyos   ) {
	
				if ( _bYoyoBall )
				{
				SetBallAnim(5);
				}else{
				SetBallAnim(3);
				}
				counterFrames = 0;
	
	} else if ((_ballPowerUps & 4) != 0) {
			SetBallAnim(12);
					counterFrames = 0;
		
		} else if ((_ballPowerUps & 2) != 0) {
					int animId = 1;
					// Bit 2 uses animation 13 for normal size and 14 for any other size.
					if (_size == 2048) {
							animId = 0;
							}
				animId = 13 + animId;
					SetBallAnim(animId);
				counterFrames = 0;
	
		} else if (_size == 4096) {
				SetBallAnim(2);
				counterFrames = 0;
		} else if (_size == 1280) {
					SetBallAnim(0);
					counterFrames = 0;
		} else if (counterFrames == 0) {
		SetBallAnim(1);
	} else {
			_instance.SetAnim((byte) 4);
		counterFrames--;
	}
	}


/**
 * Per-frame movement. A ball stuck to a racket slides across it, with _dx reused as the offset
 * from the racket centre. A free ball is steered in yoyo mode, capped at the maximum speed, given
 * its queued impulses, moved by the time-based velocity and kept inside any force field.
 */
void UpdateBall(int number) {
	if (_bRacketBall)  // static ball over the racket
	{
		m_isBallUnderPad = false;
		ResetBallBossParkourThrow();
		/// move the ball left and right on the racket until it gets forced to release it
	
		if (!cGame.m_isBossGumballShowCountDown || !cGame._pressed5) {
			if (_bRacketBallMoveLeft) {
				// _dx swings between -(halfWidth - 2816) and +(halfWidth - 2816) around the racket
				// centre, reversing at each end.
				_dx -= (cGame.getTimeBasedSpeed(512));
	
				if (_dx < 2816
						- (m_racketThatHasBall.GetRacketWidthSHL() >> 1)) {
					_dx = 2816
							- (m_racketThatHasBall.GetRacketWidthSHL() >> 1);
					_bRacketBallMoveLeft = false;
				}
	
			} else {
				_dx += (cGame.getTimeBasedSpeed(512));
	
				if (_dx > (m_racketThatHasBall.GetRacketWidthSHL() >> 1)
						- 2816) {
					_dx = (m_racketThatHasBall.GetRacketWidthSHL() >> 1)
							- 2816;
					_bRacketBallMoveLeft = true;
				}
			}
		}
	
		_ballX = m_racketThatHasBall._racketX + _dx;
		_ballY = m_racketThatHasBall._racketY - _size_div2;
	
		if (cGame._game_mode == cGame.MODE_MULTIPLAYER
				&& m_racketThatHasBall == cGame._rackets[2]) {
			// The second multiplayer racket holds the ball below itself instead of above.
			_ballY += _size + 4352;
		}
	
		cGame.m_bossCanChangeMap = true;
	} else {
		if (cGame._state != cGame.STATE_LEVEL_END && !cGame.m_isNewBossLevel)
		{ // a ball must not move strictly horizontally or vertically
			// A zero component is nudged by 10 and the ball skips this frame's movement, so it
			// never travels exactly horizontally or vertically.
			if (_dy == 0)
			{
				_dy += 10;
				return;
			}
			if (_dx == 0)
			{
				_dx += 10;
				return;
			}
		}
	
	
		// handle the yoyo logic
		if ((cGame._rackets[0]._type & 8) != 0 && number < cGame._nb_yoyos )
		{
			// Reduces to: no hover frames left, a yoyo ball, and status not 10. After
			// ResetYoyoStatus the first frame takes the else branch and drops the status to 9, so
			// steering starts on the next frame.
			if (_nYoyoHitRacket == 0 && _bYoyoBall && (!_bYoyoBall || _nYoyoSpeedStatus != 10)) // normal ball yoyo behavior
			{
				// speed the ball toward the racket
				long newDX, newDY, oldMagnitude, magnitude;
				// Steering toward the racket only happens when _lastGroupImpacted is negative, and
				// it keeps the old velocity magnitude.
				if (_lastGroupImpacted < 0)
				{
					newDX = cGame._rackets[0]._racketX - _ballX;
					newDY = cGame._rackets[0]._racketY - _ballY;
					magnitude = (long) Math.sqrt(newDX * newDX + newDY * newDY);
					oldMagnitude = (long) Math.sqrt(_dx * _dx + _dy * _dy);
	
					// The ball sits exactly on the racket point, so there is no direction; the
					// frame ends without movement.
					if (magnitude == 0) return;
	
					newDX = newDX * oldMagnitude / magnitude;
					newDY = newDY * oldMagnitude / magnitude;
	
					_dx = (int) newDX;
					_dy = (int) newDY;
				}
			}
			else	// update the yoyo ball status to stop it from hovering around the racket
			{
				if (_nYoyoHitRacket > 0) _nYoyoHitRacket--;
				if (_nYoyoSpeedStatus > 0) _nYoyoSpeedStatus--;
			}
		}
	
		if (_speed > cGame.m_maximumBallSpeed || (_nYoyoSpeedStatus > 0 && _bYoyoBall))
			_speed = cGame.m_maximumBallSpeed;
	
		_dx += (m_ballAddedDx);
		_dy += (m_ballAddedDy);
	
		// Renormalising is only needed when something has changed the vector or the yoyo logic is
		// active.
		if (_nYoyoSpeedStatus > 0 || _bYoyoBall || m_ballAddedDx != 0 || m_ballAddedDy != 0) {
			computeSpeed();
		}
	
		_ballY += (cGame.getTimeBasedSpeed(_dy));
		_ballX += (cGame.getTimeBasedSpeed(_dx));
	
		m_ballAddedDx = 0;
		m_ballAddedDy = 0;
	
		UpdateBallWhenForceFieldActive();
		if (_dy < 0)
			m_isBallUnderPad = false;
	}
	}



/**
 * Captures balls into racket 0's force field while it is active and slots remain (a ball must lie
 * fully between the field's edges), and releases them when it turns off. A captured ball is kept
 * inside the edge on the side opposite the racket's motion unless it has hit a brick group since,
 * which frees it.
 */
void UpdateBallWhenForceFieldActive()
{
	if (cGame._rackets[0].m_isForceFieldActive)
	{
		if (!m_isBallInForceField && cGame.m_temporaryForcefieldNrBalls > 0)
		{
			// check when new balls should be under force field
			if ((_ballX - _size_div2) > cGame._rackets[0].m_forceFieldLeft &&
				(_ballX + _size_div2) < cGame._rackets[0].m_forceFieldRight)
			{
				m_isBallInForceField = true;
				cGame.m_temporaryForcefieldNrBalls--;
			}
		}
	}
	else
	{
		m_isBallInForceField = false;
	}

	
	if (m_isBallInForceField)
	{
		// keep the ball inside the force-field border
		if (cGame._rackets[0]._racketDX < 0)
		{
			if (cGame._rackets[0].m_forceFieldRight < (_ballX + _size_div2))
			{
				// Values from 0 to 999 are group indices; -1 and 1000 mean no group was hit.
				if (_lastGroupImpacted != -1 && _lastGroupImpacted < 1000) m_isBallInForceField = false; else
				{
					_ballX = cGame._rackets[0].m_forceFieldRight - _size_div2;
					if (_dx > 0) _dx = -_dx;
				}
			
			}
		}
		else if (cGame._rackets[0]._racketDX > 0)
		{
			// check if the racket is moving towards the ball
			if (cGame._rackets[0].m_forceFieldLeft > (_ballX - _size_div2))
			{
				if (_lastGroupImpacted != -1 && _lastGroupImpacted < 1000) m_isBallInForceField = false; else
				{
					_ballX = cGame._rackets[0].m_forceFieldLeft + _size_div2;
					if (_dx < 0) _dx = -_dx;
				}
			}
		}
	
	
	}
}

void ResetYoyoStatus(){
	if( _type == TYPE_BALL ){
	_bYoyoBall = true;
	}else{
		_bYoyoBall = false;
	}
	_nYoyoHitRacket		= 0;
	_nYoyoSpeedStatus	= 10;
}

	/**
	 * Handles a wall bounce: optional glow line and glow counter, a per-level speed gain of
	 * level/3 + 6, a reset of the pong timer for the arena, and hot-ball side animations.
	 */
	void HitBorder(boolean borderGlow, boolean bVertical) {
		if (borderGlow){
		cGame._nBallHitBorder = 2;
	}
	
		if (borderGlow)
		{
		int ballY = _ballY;
		// A puck that bounced off the bottom (group marker 1004) draws its glow at the level's
		// bottom edge instead of its own y.
		if(_type == TYPE_PUCK && _lastGroupImpacted == 1004)
		{
		ballY = cGame._nLevelHeight * cGame.CELL + 19968;
			
	}
		cGame.AddBorderLine(_ballX, ballY, bVertical, true, _type );
	}
	
		
		counterFrames = 4;
		_speed += (cGame._current_level / 3) + 6;
		cGame._pong_counter = cGame._pong_param_time[ cGame._pong_arena ];  //  add time for pong level based on arena
		computeSpeed();
	
	
		if ( (_ballPowerUps & 0x40) != 0 ) // if in hot ball effect
		{
	
			if(bVertical == true){
				_instance.SetRepetitiveAnim((byte) 16);
			}else{
				_instance.SetRepetitiveAnim((byte) 15);
			}
	
	
		}
	
	}

void SetBallAnim(int anim)
{
	_instance.SetAnim((byte) anim);
}
/**
 * Slows a moving puck by 10/11 per frame and stops it once below 384; a puck just hit keeps its
 * speed for one frame. From 1280 it takes 13 frames: 1163, 1057, 960 and so on down to 404, then
 * 367, which stops it.
 */
void updatePuck()
	{
		cGame.addPopupBoxData(
				(_ballX - _size_div2) >> 8,
				(_ballY - _size_div2) >> 8,
				_size >> 8, _size >> 8, 18, null);
	
		if (m_isJustCollided && _speed > 0)
		{
			m_isJustCollided = false;
		}
		else
		{
			_speed = _speed * 10 / 11;
			if (_speed > 384)
				computeSpeed();
			else
			{
				// Setting the flag here also means the next hit's first frame skips the slowdown.
				m_isJustCollided = true;
				_speed = 0;
				_dx = 0;
				_dy = 0;
			}
				_ballY += (cGame.getTimeBasedSpeed(_dy));
			_ballX += (cGame.getTimeBasedSpeed(_dx));
	
		}
	
	}

/**
 * Cells move at a fixed speed of 1024 and turn at random times set by ChangeCellDirection.
 */
void UpdateBallCell()
{
	_speed = 1024;
	computeSpeed();
	// set animation
	m_cellInstance.UpdateAnim();

	if (cGame.frameTime > m_lastTimeChangedCellDirection){
		ChangeCellDirection();
	}

	_ballY += (cGame.getTimeBasedSpeed(_dy));
	_ballX += (cGame.getTimeBasedSpeed(_dx));
}
	
	/**
	 * Returns the ball to normal size and clears the 0x77 power-ups; the jet-pack bit 8 is kept.
	 */
	public final void ResetBallToNormal()
	{
		_size = 2048;      //in fixed point, multiplied by 256
		_size_div2 = _size >> 1; //in fixed point, multiplied by 256

		undoPowerUp();
	}

/**
 * Steps size small to normal to big; only reaching big starts the 15-second timer, and a big ball
 * stays big.
 */
public final void growBall()
{
	if (_size == 1280)  _size = 2048;                           //in fixed point, multiplied by 256
	else if (_size == 2048)
	{
		cGame.m_ballDifferentThanNormalTimer = 15000L;
		_size = 4096;   //in fixed point, multiplied by 256
	}
	_size_div2 = (_size >> 1);//in fixed point, multiplied by 256	
}

/**
 * Steps size big to normal to small; reaching small also clears the other power-ups and starts the
 * timer.
 */
public final void shrinkBall()
{
	if (_size == 4096)  _size = 2048;
	else if (_size == 2048)  _size = 1280;
	_size_div2 = _size >> 1; //in fixed point, multiplied by 256
	if (_size == 1280)
	{
		undoPowerUp();
		cGame.m_ballDifferentThanNormalTimer = 15000L;
}
}

	/**
	 * For example dx 5 and dy -3 give 4 (up-right); a zero component counts as left or up.
	 */
	public final int getDirection() {
		// 1 down-right, 4 up-right, 2 down-left, 8 up-left
		return (_dx > 0) ? ((_dy > 0) ? 1 : 4)
				: ((_dy > 0) ? 2 : 8);
	}

public final int GetBallLeft()
{
	return _ballX - _size_div2;
}


public final int GetBallRight()
{
	return _ballX + _size_div2;
}

public final int GetBallBottom()
{
	return _ballY + _size_div2;
}


public final int GetBallTop()
{
	return _ballY - _size_div2;
}

/**
 * Launches a ball held on a racket through collideRacket, with a horizontal delta of offset * 2 *
 * speed / width, which lies between -speed and +speed. For example offset 2048 on width 8192 at
 * speed 1024 gives 512.
 */
void releaseBall()
{
	cGame._rackets[0]._magnet_effect.SetRepetitiveAnim((byte)cGame._rackets[0]._racketSize);
	
	if (cGame._game_mode == cGame.MODE_MULTIPLAYER && _ballY < 62208)
	{
		// dy is preset against the wanted direction because collideRacket negates it: the upper
		// multiplayer racket (y below 62208) ends up sending the ball down, and any other racket
		// sends it up.
		_dy = -_speed;
		collideRacket(m_racketThatHasBall, ((_ballX - m_racketThatHasBall._racketX) * 2 * _speed) / m_racketThatHasBall._width, false);
		}
	else
	{
		_dy = _speed;
		collideRacket(m_racketThatHasBall, ((_ballX - m_racketThatHasBall._racketX) * 2 * _speed) / m_racketThatHasBall._width, true);
		}
	prev_x = _ballX;
	prev_y = _ballY;
	_bRacketBall = false;
	_bRacketBallMoveLeft = true;
	m_racketThatHasBall = null;
		cGame._nMagnetBalls--;
	}

	/**
	 * Chooses the draw palette by priority: parkour throw or power-up bits 1, 8 or 0x40 give 1,
	 * frost (0x10) gives 2, and a ball thrown by the spark gives 3.
	 */
	void setBallInstancePalette()
	{
		_instancePalette = 0;
	
		if (_parkourBossThrow || (_ballPowerUps & 0x49) != 0)
			// the boss was hit and throws the ball with more damage or has special power-ups
		{
			_instancePalette = 1;
		}
		else if ((_ballPowerUps & 0x10) != 0)
		{
			_instancePalette = 2;
		}
		else
		{
			if (m_bossSparkHasBall == -1)
			{
				_instancePalette = 3;
			}
		}
	}

	/**
	 * Applies one power-up on a freshly reset ball: 256 grows it, 128 shrinks it, and any other
	 * value is ORed into the bits. The reset means only one 0x77 effect is active at a time, and
	 * satellites are rebuilt with randomly offset paths.
	 */
	void setPowerUp(int power)
	{
		ResetBallToNormal();
		if (power == 256)
			growBall();
		else if (power == 128)
			shrinkBall();
		else
			_ballPowerUps |= power;
	
		if ((_ballPowerUps & 0x20) != 0)
		{
			// One shared random skip count, applied to paths with different animations (9, 10,
			// 11), desynchronises the satellites.
			int skipAnimFrame = cGame.Random(cGame._sprites[SPR.BALLS].GetAFrames(9));
			for (int i = 0; i < _ballSatellitesNumber; ++i)
			{
				_ballSatellites[i] = new cObject(cObject.TYPE_ANIM, 0,0, new int[]{0, 0,1 }, SPR.BALLS);
				_ballSatellites[i].SetAnim((byte)(i + 6));
				_ballSatellitesPath[i] = new cObject(cObject.TYPE_ANIM, 0, 0, new int[]{0, 0,1 }, SPR.BALLS);
				_ballSatellitesPath[i].SetAnim((byte) (i + 9));
	
	
				//set random animation frame so the particles are not all moving with the same path
				for (int j = 0; j < skipAnimFrame; j++) {
					_ballSatellitesPath[i].UpdateAnim();
	
				}
			}
		}
		if ((_ballPowerUps & 0x77) != 0)
			cGame.m_ballDifferentThanNormalTimer = 15000L;
	}

	void undoPowerUp()
	{
		for (int i = 0; i < _ballSatellitesNumber; ++i)
		{
	
		_ballSatellites[i] = null;
		_ballSatellitesPath[i] = null;
		}
	
		_ballPowerUps &= ~0x77;
		hotBallExtraSpeedPercentage = 0;
	}

	/**
	 * Emits the trail effect; fireball and frost add particles and force palette 0, and frost's
	 * sprite takes precedence when both bits are set.
	 */
	void addBallTrail() {
	
		int palette = 0;
		if (_parkourBossThrow || (_ballPowerUps & 0x40) != 0) {
			palette = 2;
		}
	
		short spriteId = SPR.BALL_TRAIL;
		if ((_ballPowerUps & 1) != 0) {
			spriteId = SPR.BALL_FIREBALL_TRAIL;
	
				cGame.AddBallParticles( this, SPR.HUDICONS, 24, 4, cGame.Random(8) );
	
				palette = 0;
		}
	
		if ((_ballPowerUps & 0x10) != 0) {
		spriteId =  SPR.BALL_FROSTBALL_TRAIL;
		cGame.AddBallParticles( this, SPR.HUDICONS_ALPHA, 31, 0, cGame.Random(8) );
	
				palette = 0;
		} cGame.AddBallTrailFX(spriteId, 0, palette, _ballX, _ballY);
	}

	/**
	 * Turns a crazy ball by a random angle each time frameTime advances; a near-zero velocity is
	 * replaced by _speed as the length.
	 */
	void crazyBallChangeDirection()
	{
		if (cGame.frameTime > _lastTimeBallWentCrazy)
		{
			_lastTimeBallWentCrazy = cGame.frameTime + 0L;
	
			int crazyAngle = cGame.Random(112) - 56; // random turn of up to 56 either way
			int ballAngle = cGame.atan2(_dx, -_dy);
			ballAngle = cGame.addAngle(ballAngle, crazyAngle);
			int delta = cGame.sqrt((_dx * _dx >> 8) + (_dy * _dy >> 8)) << 4;
			if (delta <= 512)
				delta = _speed;
			_dx = cGame.getCos(ballAngle) * delta >> 12;
			_dy = -(cGame.getSin(ballAngle) * delta >> 12);
		}
	}

	//ball Damage
	int getBallDamage()
	{
		
		int damage = 15;
	if (_size == 4096)
		{
			damage = 20;
		}
		else if (_size == 1280)
		{
			damage = 10;
		}

		// one hit powerups
		if (	(_ballPowerUps & 0xb) != 0
		|| _type == TYPE_PUCK 
				)
	{
		damage = 1000;
	}

	damage += (extraSpeedPercentage * damage) / 500;
	damage += (hotBallExtraSpeedPercentage * damage) / 500;

	if( m_isBallInForceField )
		damage *= ( 1 + cGame.m_forcefieldDamageUpgrade );

	return damage;
	}


	/**
	 * Ends a boss parkour throw: removes its extra speed and takes a fresh base speed.
	 */
	void ResetBallBossParkourThrow()
	{
		if (_parkourBossThrow)
		{
			extraSpeedPercentage = 0;
			_parkourBossThrow = false;
	
			_speed = cGame.returnSpeed();
		}
	}


	// collision with borders methods
	int checkBorderCollision() {
		int collisionSensor = 0;
	
		// left:0xa | right:5 | up:0xc | down:3
		if (m_isBallInForceField) {
			if ((_ballX - _size_div2) <= cGame._rackets[0].m_forceFieldLeft && _dx < 0) collisionSensor |= 0xa;
			else if ((_ballX + _size_div2) >= cGame._rackets[0].m_forceFieldRight && _dx > 0) collisionSensor |= 5;
	
		} else {
			if ((_ballX - _size_div2) <= 2816) collisionSensor |= 0xa; else
			if ((_ballX + _size_div2) >= 79872) collisionSensor |= 5;
		}
	
		
			int topBorder = 19968;
			if( cGame._rackets[2] != null )
			{
				if( _type == cBall.TYPE_PUCK )
				{
					topBorder = 29184;
				}
				else
				{
					// With a second racket present, balls use a top border far above the field, so
					// in practice only pucks bounce at the top.
					topBorder = -122880;
				}
			}
	
		if ( (_ballY - _size_div2) <= topBorder)
		{
			collisionSensor |= 0xc; //UP
		}
		else
		if (_type!= TYPE_BALL && (_ballY + _size_div2) >= cGame._nLevelHeight * cGame.CELL + 19968)
		{
			collisionSensor |= 3; //DOWN
		}
	
		return collisionSensor;
	}


	/**
	 * Reflects off each reported wall only when moving toward it, so a ball still overlapping a
	 * wall on the next frame does not flip back. Returns whether any bounce happened. A top
	 * contact always clears the jet-pack budget.
	 */
	boolean IsNewHitBorderEffect(int collisionSensor)
	{
		boolean isNewBorderHit = false;
		if ((collisionSensor & 0xa) == 0xa && _dx < 0) // left
		{
			isNewBorderHit = true;
			_dx = -_dx;
			if (m_isBallInForceField)
			{
				cGame.AddBorderLine(cGame._rackets[0].m_forceFieldLeft, _ballY, false, false, _type);
			}
			else
			{
				HitBorder(true, false);
			}
		
		}
	
		if ((collisionSensor & 5) == 5 && _dx > 0) // right
		{
			isNewBorderHit = true;
			_dx = -_dx;
			if (m_isBallInForceField)
			{
				cGame.AddBorderLine(cGame._rackets[0].m_forceFieldRight, _ballY, false, false, _type);
			}
			else
			{
				HitBorder(true, false);
			}
		
		}
	
		if ((collisionSensor & 0xc) == 0xc)
		{
			if (_dy < 0)
			{
				isNewBorderHit = true;
				_dy = -_dy;
				HitBorder(true, true);
			}
			m_superJumpCollisionMax = 0;
		
		}
	
		if ((collisionSensor & 3) == 3)
		{
			if (_dy > 0)
			{
				isNewBorderHit = true;
				_dy = -_dy;
				HitBorder(true, true);
			}
		
		
		}
		return isNewBorderHit;
	}


	/**
	 * In multiplayer, moves the held ball onto the second racket, on its far side, half of the
	 * time; otherwise the current holder is kept.
	 */
	void StickBallRandomRacketInMultiplayer()
	{
		if (cGame._game_mode == cGame.MODE_MULTIPLAYER && cGame._rackets[2] != null) 
		{	// multiplayer
			if (cGame.Random(2) == 1) 
			{	// give the ball to the second player on a 50% chance
				m_racketThatHasBall = cGame._rackets[2];
				_ballX = cGame._rackets[2]._racketX;
				_ballY = cGame._rackets[2]._racketY + 4352 + _size;
			}
		}
	}


}
