package com.solsatra.android.BBD2;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game: state, tables and shared helpers used by cBall, cBrick, cRacket, cObject, cSprite and
 * GameSounds. Positions and speeds are 8.8 fixed point; angles run 0..4095 for a full turn.
 */
class cGame extends Canvas implements Runnable
{
	// ---- Lifecycle, loop, time

	static long		frameTime;			// ms clock of the current frame
	static long		_timeElapsed;		// ms of the last frame
	static int		_state;
	static int		_stateTimer;

	// Speeds given to getTimeBasedSpeed are per frame (racket 7680 = "30 px per step", laser
	// 0x0D00, ball 1024..4096) of a nominal J2ME frame of this many ms.
	static final int	FRAME_TIME_REF	= 60;

	static java.util.Random	_rand	= new java.util.Random();

	static final int	SCREEN_W		= 320;
	static final int	SCREEN_H		= 480;
	static final int	FRAME_MS		= 30;		// the loop's frame period
	static final int	STATE_MENU		= 1;		// the first screen
	static final int	STATE_LEVEL_INTRO	= 16;

	static volatile int	_frameCounter;			// frames run since the start
	static int			_lives;

	// The data pack "s": entries 0..148 are the sprite slots, then the strings and the char map.
	static final int	PACK_STRINGS	= 149;
	static final int	PACK_CHARMAP	= 150;

	// The menu: one line per place of the campaign (one per level host, HOST1..HOST8).
	static final int	NUM_PLACES		= 8;
	static final int	MENU_TITLE_Y	= 40;
	static final int	MENU_TOP		= 100;
	static final int	MENU_LINE_H		= 40;

	static boolean		_pointerReleased;		// a touch ended at _iAimX, _iAimY

	private volatile boolean	_running;
	private Thread		_thread;

	cGame()
	{
		byte[][] pack = LoadPack("/s");
		for (int i = 0; i < SPR.NUM_SPRITES; i++)
		{
			if (pack[i].length == 0)
				continue;
			_sprites[i] = new cSprite();
			_sprites[i].thisSpriteId = i;
			_sprites[i].Load(pack[i], 0);
			for (int pal = 0; pal < _sprites[i]._palettes; pal++)
				_sprites[i].BuildCacheImages(pal);
		}
		byte[] d = pack[PACK_STRINGS];
		_strings = new byte[ReadU16(d, 0)][];
		for (int i = 0, off = 2; i < _strings.length; i++)
		{
			int n = ReadU16(d, off);
			_strings[i] = new byte[n];
			System.arraycopy(d, off + 2, _strings[i], 0, n);
			off += 2 + n;
		}
		cSprite._map_char = pack[PACK_CHARMAP];
		_state = STATE_MENU;
	}

	static int ReadU16(byte[] d, int off)
	{
		return (d[off] & 0xff) | ((d[off + 1] & 0xff) << 8);
	}

	// The pack: u16 count, a u32 size per entry, then the entries (little-endian).
	static byte[][] LoadPack(String name)
	{
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try
		{
			java.io.InputStream in = com.solsatra.android.wrapper.Utils.getResourceAsStream(name);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
		}
		catch (java.io.IOException e)
		{
			throw new RuntimeException("cannot read the pack " + name, e);
		}
		byte[] d = out.toByteArray();
		byte[][] pack = new byte[ReadU16(d, 0)][];
		int off = 2 + 4 * pack.length;
		for (int i = 0; i < pack.length; i++)
		{
			int n = ReadU16(d, 2 + 4 * i) | (ReadU16(d, 4 + 4 * i) << 16);
			pack[i] = new byte[n];
			System.arraycopy(d, off, pack[i], 0, n);
			off += n;
		}
		return pack;
	}

	public void start()
	{
		Display.getDisplay(GloftBBD2._theMIDlet).setCurrent(this);
		if (_thread == null)
		{
			_running = true;
			frameTime = System.currentTimeMillis();
			_thread = new Thread(this);
			_thread.start();
		}
	}

	public void pause()
	{
		StopThread();
		GameSounds.SND_StopSound();
	}

	public void destroy()
	{
		StopThread();
	}

	private void StopThread()
	{
		_running = false;
		if (_thread != null && _thread != Thread.currentThread())
		{
			try
			{
				_thread.join();
			}
			catch (InterruptedException e)
			{
			}
		}
		_thread = null;
	}

	public void run()
	{
		while (_running)
		{
			long now = System.currentTimeMillis();
			_timeElapsed = now - frameTime;
			frameTime = now;
			Update();
			repaint();
			GameSounds.SND_Update();
			_frameCounter++;
			long rest = FRAME_MS - (System.currentTimeMillis() - now);
			try
			{
				Thread.sleep(rest > 1 ? rest : 1);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	static void Update()
	{
		_stateTimer += _timeElapsed;
		boolean released = _pointerReleased;
		_pointerReleased = false;
		if (_state == STATE_MENU && released && _iAimY >= MENU_TOP - MENU_LINE_H / 2)
		{
			int line = (_iAimY - MENU_TOP + MENU_LINE_H / 2) / MENU_LINE_H;
			if (line < NUM_PLACES)
				StartPlace(line);
		}
	}

	// Starts the first level of a place; the level itself is built by level play.
	static void StartPlace(int place)
	{
		_currentPlace = place;
		_current_level = 0;
		SetState(STATE_LEVEL_INTRO);
	}

	static void SetState(int state)
	{
		_state = state;
		_stateTimer = 0;
	}

	public void paint(Graphics g)
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);
		if (_state == STATE_MENU)
		{
			_sprites[SPR.FONT_BIG].DrawString(g, GetString(STRINGS.TEXT_MAIN_MENU), SCREEN_W / 2, MENU_TITLE_Y, Graphics.HCENTER | Graphics.VCENTER);
			for (int i = 0; i < NUM_PLACES; i++)
				_sprites[SPR.FONT_MEDIUM].DrawString(g, GetString(STRINGS.STR_ISLAND1 + i), SCREEN_W / 2, MENU_TOP + i * MENU_LINE_H, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	// ---- Input: touches and keys come from the host's thread.

	protected void pointerPressed(int x, int y)
	{
		_iAimX = x;
		_iAimY = y;
	}

	protected void pointerDragged(int x, int y)
	{
		_iAimX = x;
		_iAimY = y;
	}

	protected void pointerReleased(int x, int y)
	{
		_iAimX = x;
		_iAimY = y;
		_pointerReleased = true;
	}

	// _keyCurrent bits: 0x1 up, 0x2 down, 0x4 left, 0x8 right, 0x10 fire, 0x40 << n the digit n.
	static int KeyBit(int keyCode)
	{
		switch (keyCode)
		{
		case android.view.KeyEvent.KEYCODE_DPAD_UP:		return 0x1;
		case android.view.KeyEvent.KEYCODE_DPAD_DOWN:	return 0x2;
		case android.view.KeyEvent.KEYCODE_DPAD_LEFT:	return 0x4;
		case android.view.KeyEvent.KEYCODE_DPAD_RIGHT:	return 0x8;
		case android.view.KeyEvent.KEYCODE_DPAD_CENTER:
		case android.view.KeyEvent.KEYCODE_ENTER:		return 0x10;
		}
		if (keyCode >= android.view.KeyEvent.KEYCODE_0 && keyCode <= android.view.KeyEvent.KEYCODE_9)
			return 0x40 << (keyCode - android.view.KeyEvent.KEYCODE_0);
		return 0;
	}

	protected void keyPressed(int keyCode)
	{
		_keyCurrent |= KeyBit(keyCode);
	}

	protected void keyReleased(int keyCode)
	{
		_keyCurrent &= ~KeyBit(keyCode);
	}

	// Scales a per-frame velocity to this frame's displacement.
	static int getTimeBasedSpeed(int v)
	{
		return (int) (v * _timeElapsed / FRAME_TIME_REF);
	}

	// 0..n-1; 0 when n is not positive.
	static int Random(int n)
	{
		if (n <= 0)
			return 0;
		return _rand.nextInt(n);
	}

	// ---- Math: 4096 a turn, sin/cos scaled by 4096

	static final int[]	SIN_TABLE	= new int[1025];	// quarter turn, 0..1024 inclusive

	static
	{
		for (int i = 0; i <= 1024; i++)
			SIN_TABLE[i] = (int) Math.round(Math.sin(i * Math.PI / 2048.0) * 4096.0);
	}

	static int getSin(int a)
	{
		a &= 4095;
		if (a <= 1024)
			return SIN_TABLE[a];
		if (a <= 2048)
			return SIN_TABLE[2048 - a];
		if (a <= 3072)
			return -SIN_TABLE[a - 2048];
		return -SIN_TABLE[4096 - a];
	}

	static int getCos(int a)
	{
		return getSin(a + 1024);
	}

	// Angle of the vector (dx, dy) with y pointing up: getCos gives back dx, getSin dy. Callers
	// pass (_dx, -_dy) as the screen y grows downward.
	static int atan2(int dx, int dy)
	{
		return (int) Math.round(Math.atan2(dy, dx) * 2048.0 / Math.PI) & 4095;
	}

	static int addAngle(int a, int b)
	{
		return (a + b) & 4095;
	}

	static int subAngle(int a, int b)
	{
		return (a - b) & 4095;
	}

	// a - b wrapped to -2048..2047.
	static int subAngleDistance(int a, int b)
	{
		return ((a - b + 2048) & 4095) - 2048;
	}

	// Integer square root, 0 for n <= 0.
	static int sqrt(int n)
	{
		if (n <= 0)
			return 0;
		int r = 0;
		int bit = 1 << 30;
		while (bit > n)
			bit >>= 2;
		while (bit != 0)
		{
			if (n >= r + bit)
			{
				n -= r + bit;
				r = (r >> 1) + bit;
			}
			else
				r >>= 1;
			bit >>= 2;
		}
		return r;
	}

	// ---- Drawing

	static cSprite[]	_sprites		= new cSprite[149];
	static Graphics		_gBB;				// the bricks' back buffer
	static cSprite		_bricksPaint;		// sprite 81 or 82
	static int[]		m_animModuleXY	= new int[2];
	static byte[][]		_strings;			// UTF-8 strings, filled by the loader

	// Nearest-neighbour resize of a srcW x srcH ARGB array (rows of srcW).
	static int[] ResizeImageData(int[] src, int srcW, int srcH, int dstW, int dstH)
	{
		if (dstW <= 0 || dstH <= 0 || srcW <= 0 || srcH <= 0)
			return src;
		int[] dst = new int[dstW * dstH];
		for (int y = 0; y < dstH; y++)
		{
			int row = (y * srcH / dstH) * srcW;
			for (int x = 0; x < dstW; x++)
				dst[y * dstW + x] = src[row + x * srcW / dstW];
		}
		return dst;
	}

	static Image ResizeImage(Image img, int w, int h)
	{
		int sw = img.getWidth();
		int sh = img.getHeight();
		if (w <= 0 || h <= 0 || (w == sw && h == sh))
			return img;
		int[] px = new int[sw * sh];
		img.getBitmap().getPixels(px, 0, sw, 0, 0, sw, sh);
		return Image.createRGBImage(ResizeImageData(px, sw, sh, w, h), w, h, true);
	}

	// UTF-8 bytes of string id; empty when missing.
	static byte[] GetString(int id)
	{
		if (_strings == null || id < 0 || id >= _strings.length || _strings[id] == null)
			return new byte[0];
		return _strings[id];
	}

	// Brick and effect painting: finished by later work.
	static void PaintBrick(Graphics g, int maskL, int maskH, int x, int y, int w, int h, int tplX, int tplY)
	{
	}

	static void FillRectBrick(Graphics g, int maskL, int maskH, int x, int y, int w, int h, int level)
	{
	}

	static void PaintGradientLine(Graphics g, int x, int y, int w, int h, boolean vertical, int alpha, int colour)
	{
	}

	static void SetLevelClip(Graphics g)
	{
	}

	// ---- Level and bricks

	static cBrick[]		_groups;
	static int			m_groupsNumber;
	static short[][]	_map_groups;			// [col][row], -1 empty
	static short[][][]	_map_groups_moving;		// [layer][col][row]
	static short[][]	_template;
	static byte[]		_group_masks;
	static int[][]		_bricks_stats;
	static int[][]		_materials_stats;
	static int[][]		_layer_stats;
	static int[][]		_location_stats;
	static int			_currentPlace;
	static int			_current_level;
	static int			_nLevelHeight;
	static int			_nLevelBricksDestroyed;
	static int			_nLevelBornBalls;
	static int			_nLevelPadHits;
	static int			m_mixMapId;
	static boolean		m_isInSwitchTransition;
	static int			m_inSwitchTransitionRow;
	static int			_money;

	// map[col][row], -1 outside the map.
	static int getBrick(int col, int row, short[][] map)
	{
		if (map == null || col < 0 || col >= map.length || row < 0 || row >= map[col].length)
			return -1;
		return map[col][row];
	}

	static boolean areTwoLayersColliding(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
	{
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	static void AddMoney(long n)
	{
		_money += n;
	}

	// Brick hits and effects: finished by later work.
	static void HitBrick(int group, cBall ball, int damage, int kind)
	{
	}

	static int CheckEffect(int group, short[][] map)
	{
		return 0;
	}

	static int SearchType(int material, int colour)
	{
		return -1;
	}

	// ---- Balls and rackets

	static cBall[]		_ball;
	static int			_nb_ball;
	static boolean		firstBall;
	static int			m_levelInitBallSpeed;
	static int			m_maximumBallSpeed;
	static int			_nBallHitBorder;
	static int			_nMagnetBalls;
	static int			_nb_yoyos;
	static long			m_ballDifferentThanNormalTimer;
	static cRacket[]	_rackets		= new cRacket[3];	// 0 player, 1 phantom, 2 second/boss
	static int[]		m_normalRacketWidth;
	static int[]		m_bossPongRacketWidth;
	static int			_racketStartOffset;
	static int			_nRacketDeadCounter;
	static int			m_temporaryForcefieldNrBalls;
	static int			m_forcefieldDamageUpgrade;
	static int			m_maxJetPackDamage;

	// Speed of a new ball that is not the level's first one.
	static int returnSpeed()
	{
		return m_levelInitBallSpeed;
	}

	// Ball and racket events: finished by later work.
	static void ResetBallsSizeToNormal()
	{
	}

	static void KillRacket()
	{
	}

	static void PlayerLosesOneLife()
	{
	}

	// ---- Objects and effects

	static int			_nFadeLastPriority;
	static cObject[]	_movables_instance;
	static cObject[]	_phisical_instances;
	static int			_nrPhisical;
	static boolean		m_isAddDangerText;
	static cBall[]		_puckBalls;
	static int			_nbPuckBalls;

	// Objects and effects: finished by later work.
	static void AddFX(short sprite, int anim, int palette, int x, int y)
	{
	}

	static void AddItem(int type, int x, int y, int dx, int dy, boolean goingDown)
	{
	}

	static void AddItem(int type, int x, int y, boolean goingDown)
	{
	}

	static void AddBullet(int type)
	{
	}

	static void AddBullet(int type, int xOffset)
	{
	}

	static void AddFadeText(String text, int palette, int priority, boolean moving, cRacket racket)
	{
	}

	static void AddBorderLine(int x, int y, boolean vertical, boolean onBorder, byte type)
	{
	}

	static void AddBallParticles(cBall ball, int sprite, int anim, int palette, int seed)
	{
	}

	static void AddBallTrailFX(short sprite, int anim, int palette, int x, int y)
	{
	}

	static void AddStarParticles(cObject owner, int x, int y, int kind)
	{
	}

	static void AddMissileParticles(int x, int y, int inclination, int sprite, int anim, int palette, int seed)
	{
	}

	static void addPopupBoxData(int x, int y, int w, int h, int popupId, cObject owner)
	{
	}

	static void CheckImpactOfMissileOnBricks(int fieldX, int fieldY)
	{
	}

	static void Melt(int x, int row)
	{
	}

	static int MeltBricks(int group1, int group2)
	{
		return -1;
	}

	// ---- Items and add-ons

	static int[][]		_items_stats;
	static int[]		m_addonStack;
	static long			m_addonTimeLeft;
	static long			m_addonTimeLimit;
	static boolean		m_isLockedAddon;
	static int			_laser_update;
	static int			_melter_power;
	static int			_melting_time;
	static long			_lastFire;

	// Add-on use: finished by later work.
	static void CheckUseAddon()
	{
	}

	// ---- Input

	static int			_keyCurrent;
	static boolean		_pressed5;
	static int			_iAimX;
	static int			_iAimY;
	static boolean		bIsAlternateControlMethod;
	static boolean		_useAccelerometer;
	static float		m_fAngleX;
	static boolean		_useAccelerometerBricks;
	static float[]		m_accelVector;
	static float[]		m_lastAccelVector;
	static int[]		_accelerometer_Bricks;
	static int[]		_acelerometer_Bricks_Distance;

	// Trackball input: finished by later work.
	static int getTrackBallDX()
	{
		return 0;
	}

	// ---- Modes and bosses

	static int			_game_mode;
	static int			_boss_state;
	static boolean		m_isNewBossLevel;
	static boolean		m_bossCanChangeMap;
	static int[]		m_bossStartInformations;
	// spark
	static int			m_bossSparkX;
	static int			m_bossSparkY;
	static int[]		m_platformData	= new int[10];
	static int			m_platformTransitionAngle;
	static boolean		m_bossSparkHitPlatformLeft;
	static boolean		m_bossSparkHitPlatformRight;
	// cells
	static cBall[]		m_bossCellBalls;
	static int			m_bossCellNr;
	static int[]		m_bossCellsSize;
	static int[]		m_randomItemsCellSplits;
	// pong
	static int			_pong_level;
	static int			_pong_arena;
	static int			_pong_counter;
	static int[]		_pong_param_time;
	static boolean		m_bossPongPlayerCollidedBullet;
	// gumball
	static int			_highWayPlayerX;
	static int			_highWayPlayerY;
	static int			m_highWayPlayerH;
	static cSprite[]	m_bossGumballItemsSprites	= new cSprite[10];
	static boolean		m_isBossGumballShowCountDown;
	// lemmings
	static cObject[]	m_bossLemmingsItems;
	static int			m_bossLemmingsNrItems;
	static boolean		m_isCurrentItemCaught;
	static boolean		m_isLemmingBombDestroingRacket;
	static int			m_playerNrLemmingsCaught;
	// invaders
	static cObject[]	m_spaceInvadersCollisionVector;
	static cObject		m_spaceInvadersNormalState;
	static boolean		m_isJustChangedDirection;
	static boolean		m_isSpaceInvaderGoingRight;

	// Boss events: finished by later work.
	static boolean AreSpaceInvadersCollidingBullet(int x, int y, int w, int h)
	{
		return false;
	}

	static void EndlessBlockMasterModeLost()
	{
	}

	// ---- Sound

	static boolean		m_levelMusic;
}
