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
	static final int	STATE_PAUSE		= 6;		// after a pause of the host: a touch resumes
	static final int	STATE_PLAY		= 14;
	static final int	STATE_LEVEL_INTRO	= 16;		// the racket slides in
	static final int	STATE_RACKET_DEATH	= 17;
	static final int	STATE_LEVEL_END	= 18;		// the slow-down after the last brick
	static final int	STATE_MAP_REVEAL	= 24;		// a new map is shown row by row
	static final int	STATE_GAME_OVER	= 27;		// a message; a touch returns to the menu
	static final int	STATE_OPTIONS	= 2;
	static final int	STATE_SHOP		= 3;
	// _game_mode: 0 multiplayer, 2 Block Master, 4 Crazy, 6 Frenzy (the modes' strings number them
	// 0..8); the campaign takes a value of its own.
	static final int	MODE_MULTIPLAYER	= 0;
	static final int	MODE_BLOCK_MASTER	= 2;
	static final int	MODE_CRAZY		= 4;
	static final int	MODE_FRENZY		= 6;
	static final int	MODE_CAMPAIGN	= 9;
	static final int	PLACE_MODES		= 8;		// levels.txt place of the modes' levels, by mode / 2
	static final int	MP_POINTS		= 5;		// multiplayer: points that win

	// Playfield (px): origin, size, 13 px cells, 23 columns; a ball whose top passes 410 px is lost.
	static final int	FIELD_X			= 11;
	static final int	FIELD_Y			= 78;
	static final int	FIELD_W			= 301;
	static final int	FIELD_H			= 331;
	static final int	CELL			= 3328;
	static final int	MAP_COLS		= 23;
	static final int	BALL_LOST_Y		= 410 << 8;
	static final int	FIELD_COLOUR	= 0xFF182030;
	static final int	START_LIVES		= 3;
	static final int	MAX_BALLS		= 16;
	static final int	MAX_OBJECTS		= 64;
	static final int	INTRO_MS		= 600;
	static final int	LEVEL_END_MS	= 1500;
	static final int	DEATH_MS		= 1200;
	static final int	POPUP_MS		= 2500;
	static final int	LASER_DAMAGE	= 15;
	static final int	FROZEN_MS		= 2500;		// a frozen brick's time, as cBrick counts it
	static final int	MISSILE_DAMAGE	= 30;
	static final int	EFFECT_SLOTS	= 16;		// object slots kept free of particles and trails

	static volatile int	_frameCounter;			// frames run since the start
	static int			_lives;

	// The data pack "s": entries 0..148 are the sprite slots, then the strings and the char map.
	static final int	PACK_STRINGS	= 149;
	static final int	PACK_CHARMAP	= 150;
	static final int	PACK_TABLES		= 151;
	static final int	PACK_LEVELS		= 152;
	static final int	PACK_SOUNDS		= 153;	// then one entry per SND index

	// The menu: one line per place of the campaign (one per level host, HOST1..HOST8).
	static final int	NUM_PLACES		= 8;
	static final int	MENU_TITLE_Y	= 40;
	static final int	MENU_TOP		= 80;
	static final int	MENU_LINE_H		= 26;
	// After the places: the four modes, options and shop.
	static final int[]	MENU_MODES		= { MODE_MULTIPLAYER, MODE_BLOCK_MASTER, MODE_CRAZY, MODE_FRENZY };
	static final int[]	MENU_STRINGS	= { STRINGS.STR_MULTIPLAYER, STRINGS.STR_BLOCK_MASTER, STRINGS.CRAZY_MODE_ENTRANCE, STRINGS.STR_FRENZY, STRINGS.STR_OPTIONS, STRINGS.SHOP_GENERAL };
	static final int	MENU_LINES		= NUM_PLACES + 6;

	static boolean		_pointerReleased;		// a touch ended at _iAimX, _iAimY
	static boolean		_pointerPressed;		// a touch began
	static boolean		_pointerDown;
	static int			_keyPressed;			// _keyCurrent bits pressed since the last frame
	static int			_stateBeforePause;

	private volatile boolean	_running;
	private Thread		_thread;

	cGame()
	{
		byte[][] pack = LoadPack("/s");
		for (int i = 0; i < SPR.NUM_SPRITES; i++)
		{
			// An empty entry leaves its sprite slot null.
			if (pack[i].length == 0)
				continue;
			_sprites[i] = new cSprite();
			_sprites[i].thisSpriteId = i;
			_sprites[i].Load(pack[i], 0);
			for (int pal = 0; pal < _sprites[i]._palettes; pal++)
				_sprites[i].BuildCacheImages(pal);
		}
		byte[] d = pack[PACK_STRINGS];
		// The strings entry is a u16 count, then each string as a u16 length and its bytes; a
		// 3-byte string moves off on by 5.
		_strings = new byte[ReadU16(d, 0)][];
		for (int i = 0, off = 2; i < _strings.length; i++)
		{
			int n = ReadU16(d, off);
			_strings[i] = new byte[n];
			System.arraycopy(d, off + 2, _strings[i], 0, n);
			off += 2 + n;
		}
		cSprite._map_char = pack[PACK_CHARMAP];
		LoadTables(Text(pack[PACK_TABLES]));
		LoadLevels(Text(pack[PACK_LEVELS]));
		// Sounds by SND index: effects are WAV, music MIDI; all on to begin with.
		GameSounds.SND_InitSounds(SND_LIB.NUM_SOUNDS);
		for (int i = 0; i < SND_LIB.NUM_SOUNDS; i++)
			if (pack[PACK_SOUNDS + i].length > 0)
				GameSounds.SND_LoadSound(pack[PACK_SOUNDS + i], i, i < SND.MUSIC_TITLE ? GameSoundsDefs.k_TYPE_WAV : GameSoundsDefs.k_TYPE_MIDI, 0, false);
		GameSounds.m_SND_fxEnabled = GameSounds.m_SND_musicEnabled = true;
		m_levelMusic = true;
		ShowScreen(STATE_MENU, SND.MUSIC_TITLE);
	}

	static String[] Text(byte[] d)
	{
		// A \r before each \n stays at the line's end; both parsers trim it off.
		return new String(d, java.nio.charset.StandardCharsets.UTF_8).split("\n");
	}

	static int[] Numbers(String[] t, int from)
	{
		// Every word from index from on must be an integer, or parseInt throws
		// NumberFormatException.
		int[] v = new int[t.length - from];
		for (int i = 0; i < v.length; i++)
			v[i] = Integer.parseInt(t[from + i]);
		return v;
	}

	// tables.txt: "NAME v0 v1 ...", one row per line, rows of a table in order.
	static void LoadTables(String[] lines)
	{
		java.util.Map<String, java.util.List<int[]>> t = new java.util.HashMap<String, java.util.List<int[]>>();
		for (String l : lines)
		{
			// Text after # is dropped; a blank line splits to one empty word and is skipped.
			String[] w = l.replaceAll("#.*", "").trim().split("\\s+");
			if (w[0].length() == 0)
				continue;
			if (!t.containsKey(w[0]))
				t.put(w[0], new java.util.ArrayList<int[]>());
			t.get(w[0]).add(Numbers(w, 1));
		}
		// A table name missing from the file leaves null here, and the load stops with a
		// NullPointerException: every name read below must be present.
		_bricks_stats = t.get("bricks").toArray(new int[0][]);
		_materials_stats = t.get("materials").toArray(new int[0][]);
		_location_stats = t.get("locations").toArray(new int[0][]);
		_layer_stats = t.get("layers").toArray(new int[0][]);
		_items_stats = t.get("items").toArray(new int[0][]);
		// Single-row tables: only their first row is kept.
		m_normalRacketWidth = t.get("racket").get(0);
		m_bossCellsSize = t.get("cells").get(0);
		m_bossPongRacketWidth = t.get("pongracket").get(0);
		m_bossStartInformations = t.get("bossstart").get(0);
		m_randomItemsCellSplits = t.get("cellitems").get(0);
		m_levelInitBallSpeed = t.get("ballspeed").get(0)[0];
		m_maximumBallSpeed = t.get("ballspeed").get(0)[1];
	}

	// A level of the pack: its rows, bricks {x, y, w, h, id, target}, moving layers {dx, dy, rx, ry},
	// movable structures (cObject's 12 values, then the preset spin) and drops {col, row, item,
	// target}. Targets: TARGET_MAP + map id, TARGET_LAYER + layer (from 1), TARGET_STRUCTURE + index.
	static final class Level
	{
		int								rows;
		java.util.List<int[]>			bricks		= new java.util.ArrayList<int[]>();
		java.util.List<int[]>			layers		= new java.util.ArrayList<int[]>();
		java.util.List<int[]>			structures	= new java.util.ArrayList<int[]>();
		java.util.List<int[]>			drops		= new java.util.ArrayList<int[]>();
		int								boss;		// BOSS_*, 0 none
		int[]							bossData;
	}

	// Boss levels ("boss KIND VALUES..." in levels.txt), the last of a place.
	static final String[]	BOSS_NAMES		= { "", "spark", "cells", "binary", "parkour", "pong", "gumball", "lemmings", "invaders" };
	static final int	BOSS_SPARK		= 1;		// boss spark CX CY HALF THICK: a platform (px)
	static final int	BOSS_CELLS		= 2;		// boss cells N SIZE: N cells of size 0..5
	static final int	BOSS_BINARY		= 3;		// boss binary: its navigator rows follow
	static final int	BOSS_PARKOUR	= 4;		// boss parkour HP Y: runs at height Y (px)
	static final int	BOSS_PONG		= 5;		// boss pong POINTS: the player's points that win
	static final int	BOSS_GUMBALL	= 6;		// boss gumball DISTANCE (m) of the race
	static final int	BOSS_LEMMINGS	= 7;		// boss lemmings NEED SPAWN_MS BAD%
	static final int	BOSS_INVADERS	= 8;		// boss invaders COLS ROWS LIFE
	static int			_boss;					// the level's boss, 0 none

	static final int	TARGET_MAP			= 0;
	static final int	TARGET_LAYER		= 100;
	static final int	TARGET_STRUCTURE	= 200;

	// levels.txt, a line each: "level PLACE LEVEL ROWS" starts a level; "bricks X Y W H ID [N]" adds
	// N bricks (default 1) of W x H cells side by side from cell X, Y to the current target;
	// "drop COL ROW ITEM" gives the brick on that cell of the current map an item; "map ID" makes
	// the map ID (0 or 1, switch bricks go between them) the target; "layer DX DY RX RY" starts a
	// moving layer; "structure TYPE CX CY SPEED DIST FRICTION RADIUS RMIN RMAX SPIN" a movable
	// structure of the bricks that follow.
	static void LoadLevels(String[] lines)
	{
		java.util.List<java.util.List<Level>> places = new java.util.ArrayList<java.util.List<Level>>();
		Level level = null;
		int target = TARGET_MAP;
		for (String l : lines)
		{
			String[] w = l.replaceAll("#.*", "").trim().split("\\s+");
			// A boss line starts with a name, not numbers, so it is parsed in its own branch; a
			// blank or comment-only line gets null and matches no keyword.
			int[] v = w[0].length() == 0 || w[0].equals("boss") ? null : Numbers(w, 1);
			if (w[0].equals("level"))
			{
				// Places grow to the index named; a place that no level line names gets an empty
				// list of levels.
				while (places.size() <= v[0])
					places.add(new java.util.ArrayList<Level>());
				level = new Level();
				level.rows = v[2];
				// A place's levels are kept in the order of their level lines.
				places.get(v[0]).add(level);
				target = TARGET_MAP;
			}
			else if (w[0].equals("bricks"))
			{
				// Worked: "bricks 2 5 3 1 4 3" gives three 3 x 1 bricks of type 4 at cells (2, 5),
				// (5, 5) and (8, 5).
				for (int i = 0; i < (v.length > 5 ? v[5] : 1); i++)
					level.bricks.add(new int[] { v[0] + i * v[2], v[1], v[2], v[3], v[4], target });
			}
			else if (w[0].equals("drop"))
				level.drops.add(new int[] { v[0], v[1], v[2], target });
			else if (w[0].equals("map"))
				target = TARGET_MAP + v[0];
			else if (w[0].equals("boss"))
			{
				// The kind is its index in BOSS_NAMES, which matches the BOSS_ numbers; a name not
				// listed gives -1.
				level.boss = java.util.Arrays.asList(BOSS_NAMES).indexOf(w[1]);
				level.bossData = Numbers(w, 2);
			}
			else if (w[0].equals("layer"))
			{
				level.layers.add(v);
				// Layer targets start at TARGET_LAYER + 1 (the size after the add); StartLevel
				// takes 1 off to index the layer maps.
				target = TARGET_LAYER + level.layers.size();
			}
			else if (w[0].equals("structure"))
			{
				// The 13 values: TYPE, CX, CY, SPEED, 0, DIST, 0, 0, FRICTION, RADIUS, RMIN, RMAX,
				// SPIN. Index 7 stays 0 for BuildStructures to count bricks in; SPIN sits at 12.
				level.structures.add(new int[] { v[0], v[1], v[2], v[3], 0, v[4], 0, 0, v[5], v[6], v[7], v[8], v[9] });
				// Structure targets start at TARGET_STRUCTURE + 0, unlike layer targets.
				target = TARGET_STRUCTURE + level.structures.size() - 1;
			}
		}
		_levels = new Level[places.size()][];
		for (int i = 0; i < _levels.length; i++)
			_levels[i] = places.get(i).toArray(new Level[0]);
	}

	static int ReadU16(byte[] d, int off)
	{
		// Little-endian: the bytes 0x34, 0x12 read as 0x1234.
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
			// A pack that cannot be read stops the construction of the game.
			throw new RuntimeException("cannot read the pack " + name, e);
		}
		byte[] d = out.toByteArray();
		byte[][] pack = new byte[ReadU16(d, 0)][];
		int off = 2 + 4 * pack.length;
		for (int i = 0; i < pack.length; i++)
		{
			// The size is a u32 in two u16 halves, low half first; with 3 entries the header takes
			// 2 + 12 bytes and the first entry starts at 14.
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
			// The clock restarts with the thread, so the first frame after a pause does not count
			// the paused time as elapsed.
			frameTime = System.currentTimeMillis();
			_thread = new Thread(this);
			_thread.start();
		}
	}

	// Stops the loop and the sound; a level in play waits for a touch when started again.
	public void pause()
	{
		StopThread();
		GameSounds.SND_StopSound();
		// Only a screen in play is wrapped, so a second pause cannot store STATE_PAUSE as the
		// state to return to.
		if (_state != STATE_MENU && _state != STATE_GAME_OVER && _state != STATE_PAUSE)
		{
			_stateBeforePause = _state;
			_state = STATE_PAUSE;
		}
	}

	public void destroy()
	{
		StopThread();
		GameSounds.SND_StopSound();
	}

	private void StopThread()
	{
		_running = false;
		// A stop asked from the loop's own thread cannot join itself; that thread ends after its
		// current frame, as _running is now false.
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
		// Cleared so that start() makes a new thread.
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
			// The rest of the 30 ms frame, at least 1 ms: a 12 ms frame sleeps 18; a 40 ms one
			// sleeps 1, and the next frame's larger _timeElapsed is absorbed by the time-based
			// speeds.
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
		// The one-shot inputs are read once and cleared, so each touch or key press acts on one
		// frame only.
		boolean released = _pointerReleased, pressed = _pointerPressed;
		_pointerReleased = _pointerPressed = false;
		int keys = _keyPressed;
		_keyPressed = 0;
		if ((keys & 0x10000) != 0)	// Back: the menu ends the program, any other screen goes back to it
		{
			if (_state == STATE_MENU)
				GloftBBD2._theMIDlet.destroyApp(true);
			else
				ShowScreen(STATE_MENU, SND.MUSIC_TITLE);
			return;
		}
		switch (_state)
		{
		case STATE_MENU:
		case STATE_OPTIONS:
		case STATE_SHOP:
			int line = released && _iAimY >= MENU_TOP - MENU_LINE_H / 2 ? (_iAimY - MENU_TOP + MENU_LINE_H / 2) / MENU_LINE_H : -1;
			if (line >= 0)
				GameSounds.SND_PlaySound(SND.CONFIRM);
			if (_state == STATE_OPTIONS)
				ChooseOption(line);
			else if (_state == STATE_SHOP)
				Buy(line);
			else if (line >= 0 && line < NUM_PLACES)
				StartPlace(line);
			else if (line >= NUM_PLACES && line < NUM_PLACES + MENU_MODES.length)
				StartMode(MENU_MODES[line - NUM_PLACES]);
			else if (line == MENU_LINES - 2)
				ShowScreen(STATE_OPTIONS, SND.MUSIC_MAP);
			else if (line == MENU_LINES - 1)
				ShowScreen(STATE_SHOP, SND.MUSIC_SHOP);
			break;
		case STATE_PAUSE:
			// Any key or a touch release resumes; the music stopped by the pause starts again.
			if (released || keys != 0)
			{
				_state = _stateBeforePause;
				PlayMusic(LevelMusic());
			}
			break;
		case STATE_GAME_OVER:
			// The 500 ms keep the touch that ended the game from skipping its message.
			if (released && _stateTimer > 500)
				ShowScreen(STATE_MENU, SND.MUSIC_TITLE);
			break;
		case STATE_MAP_REVEAL:
			// One row every 40 ms: a 25-row map is whole once the row passes 25, at 1040 ms.
			m_inSwitchTransitionRow = _stateTimer / 40;
			if (m_inSwitchTransitionRow > _nLevelHeight)
			{
				m_isInSwitchTransition = false;
				_racketStartOffset = 160 << 8;
				SetState(_stateAfterReveal);
			}
			break;
		case STATE_LEVEL_INTRO:
			// Worked: at 300 ms of 600 the racket is 80 px (20480) off; at 600 ms it is in place
			// and play begins.
			_racketStartOffset = _stateTimer >= INTRO_MS ? 0 : (int) ((160 << 8) * (long) (INTRO_MS - _stateTimer) / INTRO_MS);
			if (_racketStartOffset == 0)
				SetState(STATE_PLAY);
			break;
		case STATE_RACKET_DEATH:
			UpdateObjects();
			if (_stateTimer >= DEATH_MS)
			{
				_nRacketDeadCounter = 3;	// heavy loads low over the racket go before the serve
				// Backwards, as RemoveHeavyLoad shifts the later loads down.
				for (int i = _nrPhisical - 1; i >= 0; i--)
					if (_phisical_instances[i].ForceDeletionOfPhisical())
						RemoveHeavyLoad(i);
				_nRacketDeadCounter = 0;
				if (_lives > 0)
					NewServe();
				else
					GameOver(STRINGS.STR_GAMEOVER);
			}
			break;
		case STATE_PLAY:
		case STATE_LEVEL_END:
			// A map switch takes the whole frame: the reveal runs before play goes on.
			if (m_mixMapId != _shownMap)
			{
				SwitchMap();
				break;
			}
			UpdateInput(pressed || (keys & 0x10) != 0);
			UpdatePlay();
			if (_state == STATE_PLAY && _boss == BOSS_BINARY && _boss_state == 3)
				LoseBossLevel();
			else if (_state == STATE_PLAY && _game_mode != MODE_BLOCK_MASTER && !BricksLeft() && BossBeaten())
			{
				SetState(STATE_LEVEL_END);
				PlayMusic(SND.MUSIC_LEVEL_CLEARED);
			}
			else if (_state == STATE_LEVEL_END && _stateTimer >= LEVEL_END_MS)
				NextLevel();
			break;
		}
		// With the finger up, the old touch point moves to y 0, above both the menu lines and the
		// field, so no later frame reads it again.
		if (!_pointerDown && released)
			_iAimY = 0;
		// One popup at a time, each for POPUP_MS; the next is taken from the queue on the frame
		// after the timer runs out.
		if (_popupTimer > 0)
			_popupTimer -= _timeElapsed;
		else if (!_popupQueue.isEmpty())
		{
			_popupId = _popupQueue.poll();
			_popupTimer = POPUP_MS;
		}
	}

	// Touches below y 389 and the left/right keys steer; a touch or the fire key launches the held
	// balls, then fires.
	static void UpdateInput(boolean fire)
	{
		cRacket r = _rackets[0];
		// A held touch at y FIELD_Y (78 px) or further down steers by its point.
		if (_pointerDown && _iAimY >= FIELD_Y)
			r.MoveRacket(true, false);
		else if ((_keyCurrent & 0x404) != 0)
			r.MoveRacket(false, false);
		else if ((_keyCurrent & 0x1008) != 0)
			r.MoveRacket(false, true);
		else if (_useAccelerometer || _trackBallSteps != 0)
			r.MoveRacket(true, false);		// no key repeat: the tilt or the steps move it
		cRacket top = _rackets[2];
		if (top != null && _game_mode == MODE_MULTIPLAYER)
		{
			// The top player: keys 1 and 3, or a touch above the field.
			if ((_keyCurrent & 0x200080) != 0)
				top.MoveRacket(false, false);
			else if ((_keyCurrent & 0x400200) != 0)
				top.MoveRacket(false, true);
			else if (_pointerDown && _iAimY < FIELD_Y)
				top._racketDX = (_iAimX << 8) - top._racketX;
		}
		boolean holding = _pointerDown || (_keyCurrent & 0x10) != 0;
		if (fire)
		{
			// The first fire of a serve only launches the balls (_pressed5 becomes true); later
			// ones shoot. During the gumball count-down the balls stay on the racket.
			if (_pressed5)
				r.fire();
			_pressed5 = true;
			for (int i = 0; i < _nb_ball && !m_isBossGumballShowCountDown; i++)
				if (_ball[i]._bRacketBall)
					_ball[i].releaseBall();
		}
		else if (holding)
			r.fireKeyHolded();
		else if (_fireHeld)
			r.fireKeyReleased();
		// Remembered so that fireKeyReleased runs only on the frame the hold ends.
		_fireHeld = holding;
	}

	static boolean		_fireHeld;

	static void UpdatePlay()
	{
		for (int i = 0; i < _rackets.length; i++)
			if (_rackets[i] != null)
				_rackets[i].update();
		MoveLayers();
		for (int i = 0; i < _nb_ball; i++)
		{
			cBall b = _ball[i];
			if (b == _sparkBall)
				continue;		// the spark boss carries it
			// The positions before the move are kept for HitBrick's iron-brick test, which judges
			// the side a ball came from.
			b.prev_x = b._ballX;
			b.prev_y = b._ballY;
			b.UpdateBall(i);
			if (!b._bRacketBall)
			{
				BounceOffWalls(b);
				cRacket r = _rackets[0];
				// The bottom racket counts only while the ball is above its y + 8 px, the top ones
				// only while below it. The value passed grows with the distance from the centre:
				// at an end, (width / 2) * 2 * speed / width is the full speed.
				if (b._ballY < r._racketY + (8 << 8) && b.IsBallCollidingRacket(r)
						&& b.collideRacket(r, ((b._ballX - r._racketX) * 2 * b._speed) / r._width, true) && (r._type & 0x2) != 0)
					HoldBall(b, r, b._ballX - r._racketX);
				for (int k = 1; k <= 2; k++)
				{
					r = _rackets[k];
					if (r != null && b._ballY > r._racketY + (8 << 8) && b.IsBallCollidingRacket(r)
							&& b.collideRacket(r, ((b._ballX - r._racketX) * 2 * b._speed) / r._width, false) && (r._type & 0x2) != 0)
						HoldBall(b, r, b._ballX - r._racketX);
				}
				CollideBricks(b);
				CollidePixelBased(b);
				CollideBoss(b);
				b.addBallTrail();
			}
			b.UpdateBallAnim(i);
		}
		// Backwards, as each removal shifts the later balls down.
		for (int i = _nb_ball - 1; i >= 0; i--)
		{
			// A ball over the top leaves only when there is a top racket to pass.
			boolean top = _rackets[2] != null && _ball[i].GetBallBottom() < FIELD_Y << 8;
			if (top || _ball[i].GetBallTop() > BALL_LOST_Y)
			{
				if (_game_mode == MODE_MULTIPLAYER || (_boss == BOSS_PONG && top))
					_mpScore[top ? 0 : 1]++;		// past a racket: a point for the other player
				_lastBallPastTop = top;
				System.arraycopy(_ball, i + 1, _ball, i, _nb_ball - 1 - i);
				_ball[--_nb_ball] = null;
			}
		}
		UpdatePucks();
		UpdateBoss();
		for (int i = 0; i < m_groupsNumber; i++)
			if (_groups[i] != null && IsShown(i))
				_groups[i].UpdateBrick();
		for (int s = 0; s < _movables_instance.length; s++)
		{
			cObject o = _movables_instance[s];
			if (o == null)
				continue;
			if (o._data[cObject.DATA_MOVABLESTRUCTURE_UNDO_MOVEMENT] != 0)
				o.UndoMovableStructureMovement();
			o.UpdateMovableStructureItem();
			// A structure slot whose bricks are all gone is freed, and AddBlockMasterRows can
			// reuse it.
			if (o.IsMovableInstanceEmpty())
				_movables_instance[s] = null;
		}
		// Loads stop falling once the level is cleared.
		if (_state == STATE_PLAY)
			UpdateHeavyLoads();
		UpdateObjects();
		SplitCells();
		UpdateTimedEffects();
		if (_game_mode == MODE_BLOCK_MASTER && _state == STATE_PLAY)
			AddBlockMasterRows();
		// What follows is only for a frame in play with no ball left.
		if (_nb_ball > 0 || _state != STATE_PLAY)
			return;
		// _lastBallPastTop tells whether the last ball to leave went over the top; then the player
		// loses no life.
		if (_game_mode != MODE_MULTIPLAYER && !_lastBallPastTop)
			PlayerLosesOneLife();
		else if (_game_mode != MODE_MULTIPLAYER)
			NewServe();				// the pong boss missed it
		else if (Math.max(_mpScore[0], _mpScore[1]) >= MP_POINTS)
			GameOver(STRINGS.STR_COMPLETE);
		else
			NewServe();
	}

	// Block Master: a new row of bricks comes in at the top, as a navigator (type 3) structure,
	// each time the last one has come down one cell.
	static void AddBlockMasterRows()
	{
		// Counted per frame, not per ms: at 24 a frame, the 3328 of a cell is reached on the 139th
		// frame. With no groups at all a row comes at once.
		if ((_blockMasterScroll += BLOCK_MASTER_SPEED) < CELL && m_groupsNumber > 0)
			return;
		_blockMasterScroll = 0;
		int s = 0;
		while (s < _movables_instance.length && _movables_instance[s] != null)
			s++;
		if (s == _movables_instance.length)
		{
			// The structure list grows by 16; the two per-structure arrays are made anew at that
			// size, all zero.
			_movables_instance = java.util.Arrays.copyOf(_movables_instance, s + 16);
			_accelerometer_Bricks = new int[s + 16];
			_acelerometer_Bricks_Distance = new int[s + 16];
		}
		// Seven 3-cell bricks from column 1 cover columns 1..21 of the 23.
		int n = 7, first = m_groupsNumber;
		m_groupsNumber += n;
		_groups = java.util.Arrays.copyOf(_groups, m_groupsNumber);
		_groupTarget = java.util.Arrays.copyOf(_groupTarget, m_groupsNumber);
		// Type 3 (navigator), [3] its speed, [7] its n bricks; the other values zero.
		cObject o = new cObject(cObject.TYPE_MOVABLESTRUCTURE, 0, 0, new int[] { 3, 0, 0, BLOCK_MASTER_SPEED, 0, 0, 0, n, 0, 0, 0, 0 }, (short) -1);
		for (int k = 0; k < n; k++)
		{
			cBrick b = new cBrick(1 + 3 * k, 0, 3, 1, Random(8));
			b._brick_group = first + k;
			b._movable_structure = s;
			b._brickX = (1 + 3 * k) * CELL;
			// It starts one cell above the field and comes down with its structure.
			b._brickY = -CELL;
			b.ResetBrickTemplateData();
			_groups[first + k] = b;
			_groupTarget[first + k] = TARGET_STRUCTURE + s;
			o._bricks[k] = first + k;
		}
		_movables_instance[s] = o;
	}

	static final int	BLOCK_MASTER_SPEED	= 24;	// 8.8 px a frame, as type-3 structures go
	static int			_blockMasterScroll;

	// A Block Master row came down to the racket: the game is lost.
	static void EndlessBlockMasterModeLost()
	{
		if (_state == STATE_PLAY)
			GameOver(STRINGS.STR_YOU_LOST);
	}

	// Layers go back and forth: [0], [1] speed (8.8 per 60 ms), [2], [3] range, [13], [14] offset.
	static void MoveLayers()
	{
		for (int[] l : _layer_stats)
			for (int k = 0; k < 2; k++)
			{
				// Worked: speed 256 with a range of 2560 (10 px) on 60 ms frames reaches an end in
				// 10 frames and turns back; the offset is clamped exactly to the range.
				l[13 + k] += getTimeBasedSpeed(l[k]);
				if (Math.abs(l[13 + k]) >= l[2 + k])
				{
					l[13 + k] = Integer.signum(l[13 + k]) * l[2 + k];
					l[k] = -l[k];
				}
			}
	}

	// Heavy loads fall, crush and burst by their own code; cGame retires those gone out of the
	// field and shows the danger text while one falls.
	static void UpdateHeavyLoads()
	{
		m_isAddDangerText = false;
		for (int i = 0; i < _nrPhisical; i++)
		{
			cObject p = _phisical_instances[i];
			p.UpdatePhisicalItem();
			// i-- so the load shifted into this slot is not skipped.
			if (p._data[cObject.DATA_PHISICAL_Y] >= FIELD_H << 8)
				RemoveHeavyLoad(i--);
		}
		if (m_isAddDangerText)
			AddFadeText(Text(STRINGS.STR_DANGER), 1, 1, false, _rackets[0]);
	}

	static void RemoveHeavyLoad(int i)
	{
		int g = _phisical_instances[i]._data[cObject.DATA_PHISICAL_GROUP];
		System.arraycopy(_phisical_instances, i + 1, _phisical_instances, i, _nrPhisical - 1 - i);
		_phisical_instances[--_nrPhisical] = null;
		// Its brick's group goes with it.
		_groups[g] = null;
	}

	static void BounceOffWalls(cBall b)
	{
		int border = b.checkBorderCollision();
		if (border != 0)
			b.IsNewHitBorderEffect(border);
	}

	// Pucks slide and slow down, bounce off the walls, break bricks and are pushed by balls.
	static void UpdatePucks()
	{
		for (int i = 0; i < _nbPuckBalls; i++)
		{
			cBall p = _puckBalls[i];
			p.updatePuck();
			BounceOffWalls(p);
			CollideBricks(p);
			for (int j = 0; j < _nb_ball; j++)
			{
				cBall b = _ball[j];
				boolean touching = !b._bRacketBall && b._type == cBall.TYPE_BALL && b.IsCollidingCircleBall(p)
						&& (b._ballX != p._ballX || b._ballY != p._ballY);
				// A ball pushes a puck once per contact, as _lastPuckImpacted holds until they
				// part. Balls held on the racket, other ball types and coinciding centres are left
				// out.
				if (touching && b._lastPuckImpacted != i)
				{
					b.collidePuck(p);
					p.computeSpeed();
					b.computeSpeed();
					p.m_isJustCollided = true;
					b._lastPuckImpacted = i;
				}
				else if (!touching && b._lastPuckImpacted == i)
					b._lastPuckImpacted = -1;
			}
		}
	}

	// Balls against heavy loads (a hit asks the load to burst) and the bricks of movable
	// structures (pushed the way the ball goes).
	static void CollidePixelBased(cBall b)
	{
		// 2816 is FIELD_X << 8 (11 px) and 19968 is FIELD_Y << 8 (78 px): the ball's screen 8.8
		// box becomes field coordinates, as the bricks keep them.
		int l = b.GetBallLeft() - 2816, t = b.GetBallTop() - 19968, r = b.GetBallRight() - 2816, d = b.GetBallBottom() - 19968;
		for (int i = 0; i < _nrPhisical; i++)
		{
			cObject p = _phisical_instances[i];
			if (!p.IsBallCollidingPhisical(l, t, b._size))
				continue;
			// Corner bits as cBall takes them: 1 bottom-right, 2 bottom-left, 4 top-right, 8
			// top-left.
			int sensor = (p.IsPointCollidePhisical(r, d) ? 1 : 0) | (p.IsPointCollidePhisical(l, d) ? 2 : 0)
					| (p.IsPointCollidePhisical(r, t) ? 4 : 0) | (p.IsPointCollidePhisical(l, t) ? 8 : 0);
			if (sensor != 0)
			{
				b.collide(sensor, CELL, CELL, -1);
				HitBrick(p._data[cObject.DATA_PHISICAL_GROUP], b, 0, 0);
			}
		}
		for (int g = 0; g < m_groupsNumber; g++)
		{
			cBrick m = _groups[g];
			if (m == null || m._movable_structure < 0 || m._brick_counter >= 0 || !m.IsBallCollidingBrick(l, t, b._size))
				continue;
			int sensor = (m.IsPointCollideBrick(r, d) ? 1 : 0) | (m.IsPointCollideBrick(l, d) ? 2 : 0)
					| (m.IsPointCollideBrick(r, t) ? 4 : 0) | (m.IsPointCollideBrick(l, t) ? 8 : 0);
			if (sensor == 0)
				continue;
			m.CheckMovingBrick(b);
			CollideAligned(b, sensor, g, m._brickX + m._dispX, m._brickY + m._dispY);
			HitBrick(g, b, b.getBallDamage(), 0);
			// One structure brick per ball per frame.
			return;
		}
	}

	// cBall.collide takes corners modulo the cell from the field origin: a grid moved by (offX,
	// offY) is met by moving the ball the other way for the call.
	static void CollideAligned(cBall b, int sensor, int group, int offX, int offY)
	{
		// floorMod keeps the shift in 0..CELL-1 for negative offsets too: -100 gives 3228, one
		// whole cell from -100, which the modulo in collide does not tell apart.
		int dx = Math.floorMod(offX, CELL), dy = Math.floorMod(offY, CELL);
		b._ballX -= dx;
		b._ballY -= dy;
		b.collide(sensor, CELL, CELL, group);
		// The shift is undone, whatever collide did to the position in between.
		b._ballX += dx;
		b._ballY += dy;
		b.m_prevCollisionSensor = sensor;
	}

	// The shown map, then each moving layer at its offset.
	static void CollideBricks(cBall b)
	{
		if (!CollideMap(b, _map_groups, 0, 0))
			for (int l = 0; l < _layer_stats.length; l++)
				if (CollideMap(b, _map_groups_moving[l], _layer_stats[l][13], _layer_stats[l][14]))
					return;
	}

	// The cells under the ball's corners give the sensor mask, in cBall.getDirection's bits; a
	// triangle's corner counts only on its solid side, and a triangle leads the bounce.
	static boolean CollideMap(cBall b, short[][] map, int offX, int offY)
	{
		// Screen 8.8 to field 8.8 (less the field origin, 2816 and 19968), then less the layer's
		// offset, so a moving layer is looked up as if it stood still.
		int l = b.GetBallLeft() - 2816 - offX, r = b.GetBallRight() - 2816 - offX;
		int t = b.GetBallTop() - 19968 - offY, d = b.GetBallBottom() - 19968 - offY;
		int[] x = { r, l, r, l }, y = { d, d, t, t };
		int[] hit = new int[4];
		int sensor = 0, group = -1;
		for (int k = 0; k < 4; k++)
		{
			hit[k] = BrickAt(map, x[k], y[k]);
			cBrick g = hit[k] >= 0 ? _groups[hit[k]] : null;
			// Props 6..9 are triangles: a corner on the open side is cleared and gives no hit.
			if (g != null && g._brick_props[0] >= 6 && g._brick_props[0] <= 9)
			{
				boolean open = g.checkIfTriangularHit(hit[k], x[k], y[k]);
				g._currentSpecialHit = !open;
				if (open)
				{
					g._previousSpecialHit = true;
					hit[k] = -1;
					continue;
				}
				// A solid triangle corner names the group the bounce goes by, ahead of any square
				// brick.
				group = hit[k];
			}
		}
		for (int k = 0; k < 4; k++)
			if (hit[k] >= 0)
			{
				sensor |= 1 << k;
				if (group < 0)
					group = hit[k];
			}
		if (sensor == 0)
			return false;
		CollideAligned(b, sensor, group, offX, offY);
		b._lastGroupImpacted = (_rackets[0]._type & 0x8) != 0 ? -1 : group;	// a yoyo ball comes back
		// Every pair of corners is compared (k - 1, k - 2, and 3 against 0), so a brick under two,
		// three or four corners takes one hit.
		for (int k = 0; k < 4; k++)
			if (hit[k] >= 0 && (k == 0 || hit[k] != hit[k - 1]) && (k < 2 || hit[k] != hit[k - 2]) && (k != 3 || hit[3] != hit[0]))
				HitBrick(hit[k], b, b.getBallDamage(), 0);
		for (int k = 0; k < 4; k++)
			if (hit[k] >= 0 && _groups[hit[k]] != null)
				_groups[hit[k]]._previousSpecialHit = _groups[hit[k]]._currentSpecialHit = false;
		return true;
	}

	// The live brick at field point (fx, fy), 8.8; -1 for none.
	static int BrickAt(int fx, int fy)
	{
		return BrickAt(_map_groups, fx, fy);
	}

	static int BrickAt(short[][] map, int fx, int fy)
	{
		// Integer division rounds toward zero: without this guard, a point up to one cell left of
		// or above the field would land in column or row 0.
		if (fx < 0 || fy < 0)
			return -1;
		int g = getBrick(fx / CELL, fy / CELL, map);
		// A live brick has _brick_counter below 0; from 1 on it is dying and is not found here.
		return g >= 0 && _groups[g] != null && _groups[g]._brick_counter < 0 ? g : -1;
	}

	// The ball sticks on the racket dx from its centre (serve, magnet) until releaseBall.
	static void HoldBall(cBall b, cRacket r, int dx)
	{
		b._bRacketBall = true;
		b.m_racketThatHasBall = r;
		b._dx = dx;
		_nMagnetBalls++;
	}

	// Timers cGame counts: the add-on, the phantom racket, the balls' power-ups.
	static void UpdateTimedEffects()
	{
		if (m_isLockedAddon)
			m_addonTimeLeft -= _timeElapsed;
		// 0x2B8E holds bits 0x2, 0x4, 0x8, 0x80, 0x100, 0x200, 0x800 and 0x2000 of the racket's
		// type. Once the lock is over and the racket carries none of them, the slot frees for
		// CheckUseAddon.
		if (m_addonStack[0] != 0 && !m_isLockedAddon && (_rackets[0]._type & 0x2B8E) == 0)
			m_addonStack[0] = 0;
		// The phantom's time runs only while it exists.
		if (_rackets[1] != null && (_phantomTimeLeft -= _timeElapsed) <= 0)
			_rackets[1] = null;
		if (m_ballDifferentThanNormalTimer > 0 && (m_ballDifferentThanNormalTimer -= _timeElapsed) <= 0)
			ResetBallsSizeToNormal();
	}

	static long			_phantomTimeLeft;

	static boolean BricksLeft()
	{
		// Only bricks that must go and are on the shown map, a layer or a structure count.
		for (int i = 0; i < m_groupsNumber; i++)
			if (_groups[i] != null && _groups[i]._destroy_needed && IsShown(i))
				return true;
		return false;
	}

	// Starts the first level of a place with new lives.
	static void StartPlace(int place)
	{
		_game_mode = MODE_CAMPAIGN;
		_currentPlace = place;
		_current_level = 0;
		_lives = START_LIVES;
		StartLevel();
	}

	// A mode plays its level of place PLACE_MODES with new lives (multiplayer: new scores).
	static void StartMode(int mode)
	{
		_game_mode = mode;
		_currentPlace = PLACE_MODES;
		// Levels of place 8 by mode: multiplayer 0, Block Master 1, Crazy 2, Frenzy 3.
		_current_level = mode / 2;
		_lives = START_LIVES;
		_mpScore[0] = _mpScore[1] = 0;
		StartLevel();
	}

	static int[]		_mpScore		= new int[2];	// multiplayer (and pong) points: bottom, top player
	static boolean		_lastBallPastTop;
	static int			_endMessage;

	// The end of a game: its message, then a touch goes back to the menu.
	static void GameOver(int message)
	{
		_endMessage = message;
		SetState(STATE_GAME_OVER);
		PlayMusic(SND.MUSIC_GAME_OVER);
	}

	// Options, a line each: effects, music, vibration, steering (touch or arrows), tilt steering,
	// tilting bricks; the last line goes back.
	static final int[]	OPTION_STRINGS	= { STRINGS.TEXT_FX_IS, STRINGS.TEXT_MUSIC_IS, STRINGS.STR_FEATURES_OPTION, STRINGS.STR_CONTROL_OPTION,
			STRINGS.STR_ACCELEROMETER_PAD, STRINGS.STR_ACCELEROMETER_BRICKS, STRINGS.TEXT_BACK };

	static boolean OptionOn(int line)
	{
		switch (line)
		{
		case 0:	return GameSounds.m_SND_fxEnabled;
		case 1:	return GameSounds.m_SND_musicEnabled;
		case 2:	return GameSounds.m_SND_vibrationEnabled;
		case 3:	return bIsAlternateControlMethod;
		case 4:	return _useAccelerometer;
		default:	return _useAccelerometerBricks;
		}
	}

	static void ChooseOption(int line)
	{
		switch (line)
		{
		case 0:	GameSounds.m_SND_fxEnabled ^= true;	break;
		case 1:
			GameSounds.m_SND_musicEnabled ^= true;
			PlayMusic(SND.MUSIC_MAP);
			break;
		case 2:
			GameSounds.m_SND_vibrationEnabled ^= true;
			GameSounds.StopVibration();
			break;
		case 3:	bIsAlternateControlMethod ^= true;	break;
		case 4:	_useAccelerometer ^= true;			break;
		case 5:	_useAccelerometerBricks ^= true;	break;
		case 6:	ShowScreen(STATE_MENU, SND.MUSIC_TITLE);	break;
		}
	}

	// The shop: upgrades of the laser, the melter and the force field, levels 0..2, the money
	// earned pays; the last line goes back.
	static final int[]	SHOP_ITEMS		= { 6, 7, 10 };		// their items' names
	static final int[]	UPGRADE_PRICES	= { 1500, 4000 };

	static int UpgradeLevel(int line)
	{
		return line == 0 ? _laser_update : line == 1 ? _melter_power : m_forcefieldDamageUpgrade;
	}

	static void Buy(int line)
	{
		if (line == SHOP_ITEMS.length)
			ShowScreen(STATE_MENU, SND.MUSIC_TITLE);
		// Bounds first, as UpgradeLevel takes any line past 1 as the force field. Level 0 buys for
		// 1500 and level 1 for 4000; level 2 is the top.
		if (line < 0 || line >= SHOP_ITEMS.length || UpgradeLevel(line) >= UPGRADE_PRICES.length || _money < UPGRADE_PRICES[UpgradeLevel(line)])
			return;
		_money -= UPGRADE_PRICES[UpgradeLevel(line)];
		if (line == 0)
			_laser_update++;
		else if (line == 1)
			_melter_power++;
		else
			m_forcefieldDamageUpgrade++;
		GameSounds.SND_PlaySound(SND.REWARD);
	}

	// Music: one channel, changed by stopping what plays; it loops.
	static void PlayMusic(int index)
	{
		// Channel 1 is stopped first, so a tune never plays over another.
		GameSounds.SND_StopSound(1);
		GameSounds.SND_PlaySound(index, GameSoundsDefs.k_SOUND_LOOPCOUNT_INFINITE);
	}

	// Each place has a tune of the six; the modes have the boss tune.
	static final int[]	PLACE_MUSIC		= { SND.MUSIC_LOC1, SND.MUSIC_LOC2, SND.MUSIC_LOC3, SND.MUSIC_LOC5, SND.MUSIC_LOC6, SND.MUSIC_LOC7, SND.MUSIC_LOC1, SND.MUSIC_LOC2 };

	static int LevelMusic()
	{
		// The modes' place (8) and boss levels take the boss tune.
		return _currentPlace < NUM_PLACES && _boss == 0 ? PLACE_MUSIC[_currentPlace] : SND.MUSIC_BOSS_LEVEL;
	}

	static void ShowScreen(int state, int music)
	{
		SetState(state);
		PlayMusic(music);
	}

	// After a place's last level comes the next place; a mode's level cleared wins it, but in
	// multiplayer, where the points decide, the bricks come back.
	static void NextLevel()
	{
		if (_game_mode == MODE_CRAZY || _game_mode == MODE_FRENZY)
		{
			GameOver(STRINGS.STR_COMPLETE);
			return;
		}
		// The other modes play the same level again.
		if (_game_mode != MODE_CAMPAIGN)
			;
		else if (++_current_level >= _levels[_currentPlace].length)
		{
			// After the last place the campaign goes round to place 0.
			_currentPlace = (_currentPlace + 1) % NUM_PLACES;
			_current_level = 0;
		}
		StartLevel();
	}

	static short[][] EmptyMap()
	{
		short[][] map = new short[MAP_COLS][_nLevelHeight];
		for (int i = 0; i < MAP_COLS; i++)
			java.util.Arrays.fill(map[i], (short) -1);
		return map;
	}

	// Builds the level's bricks, maps, layers, structures, heavy loads and pucks, then serves; the
	// map is revealed row by row.
	static void StartLevel()
	{
		Level lv = _levels[_currentPlace][_current_level];
		int n = lv.bricks.size();
		_nLevelHeight = lv.rows;
		_maps = new short[][][] { EmptyMap(), EmptyMap() };
		_map_groups = _maps[0];
		_shownMap = m_mixMapId = 0;
		int nLayers = lv.layers.size();
		// At least one layer map, so index 0 exists even with no layers; its stats stay 0 and it
		// never moves.
		_map_groups_moving = new short[Math.max(1, nLayers)][][];
		_layer_stats = new int[_map_groups_moving.length][15];
		for (int l = 0; l < _map_groups_moving.length; l++)
			_map_groups_moving[l] = EmptyMap();
		for (int l = 0; l < nLayers; l++)
			for (int k = 0; k < 4; k++)
				_layer_stats[l][k] = lv.layers.get(l)[k] << (k < 2 ? 0 : 8);
		// The template holds one cell per brick look (mask), pointing into _group_masks.
		byte[] masks = new byte[n];
		int nMasks = 0;
		for (int i = 0; i < n; i++)
		{
			int[] st = _bricks_stats[lv.bricks.get(i)[4]];
			// Bricks whose key matches share one template cell. The key is cut to a byte, so only
			// its low 8 bits tell looks apart; there are at most n keys, so masks cannot overflow.
			byte mask = (byte) ((st[2] << 4) ^ st[1]);
			int m = 0;
			while (m < nMasks && masks[m] != mask)
				m++;
			if (m == nMasks)
				masks[nMasks++] = mask;
		}
		_group_masks = java.util.Arrays.copyOf(masks, nMasks);
		_template = new short[nMasks][1];
		for (int m = 0; m < nMasks; m++)
			_template[m][0] = (short) (m + 1);
		m_groupsNumber = n;
		_groups = new cBrick[n];
		_groupTarget = new int[n];
		for (int i = 0; i < n; i++)
		{
			int[] r = lv.bricks.get(i);
			cBrick b = new cBrick(r[0], r[1], r[2], r[3], r[4]);
			b._brick_group = i;
			_groups[i] = b;
			_groupTarget[i] = r[5];
			// Structure bricks go on no map: their position is field 8.8, cell times CELL.
			if (r[5] >= TARGET_STRUCTURE)
			{
				b._movable_structure = r[5] - TARGET_STRUCTURE;
				b._brickX = r[0] * CELL;
				b._brickY = r[1] * CELL;
			}
			else if (r[5] >= TARGET_LAYER)
			{
				b._myLayer = r[5] - TARGET_LAYER;
				b.FillMapArray(_map_groups_moving[b._myLayer - 1]);
			}
			else
				b.FillMapArray(_maps[r[5]]);
			b.ResetBrickTemplateData();
			// Props 19 bricks at even group indexes start destroyable, those at odd ones not.
			if ((b._brick_props[0] == 19) && (i % 2 == 0))
				b._binaryBrickDestroyable = true;	// binary bricks start mixed
		}
		BuildStructures(lv);
		for (int[] d : lv.drops)
		{
			// The cell the drop names must hold a brick (-1 would index out of _groups), and that
			// brick a free (0) item slot; the first free slot takes the item.
			int[] items = _groups[_maps[d[3]][d[0]][d[1]]]._brickItems;
			int k = 0;
			while (items[k] != 0)
				k++;
			items[k] = d[2];
		}
		// After the drops: drops look their bricks up on the map, and this call takes material 13
		// bricks off it.
		BuildPixelBasedBricks();
		_boss = lv.boss;
		_bossData = lv.bossData;
		m_isNewBossLevel = _boss != 0;
		_pong_level = _boss == BOSS_PONG ? 7 : _boss == BOSS_GUMBALL ? 3 : 0;
		_boss_state = 0;
		m_bossCellNr = 0;
		m_bossLemmingsNrItems = m_playerNrLemmingsCaught = 0;
		m_isLemmingBombDestroingRacket = false;
		m_spaceInvadersCollisionVector = null;
		_mpScore[0] = _mpScore[1] = 0;
		if (_boss == BOSS_SPARK)
			BuildSpark(lv.bossData);
		else if (_boss == BOSS_CELLS)
			BuildCells(lv.bossData);
		else if (_boss == BOSS_PARKOUR)
			BuildParkour(lv.bossData);
		else if (_boss == BOSS_GUMBALL)
		{
			_raceGoal = lv.bossData[0];
			_raceDistance[0] = _raceDistance[1] = 0;
			_raceSpeed = 100;
			_highWayPlayerX = 160 << 8;
			_highWayPlayerY = 100 << 8;
			// 293 px, from y 100 down to the racket's line at 393.
			m_highWayPlayerH = (393 - 100) << 8;
			java.util.Arrays.fill(m_bossGumballItemsSprites, _sprites[SPR.BOSS_GUMBALL_ITEMS]);
		}
		else if (_boss == BOSS_LEMMINGS)
		{
			m_bossLemmingsItems = new cObject[32];
		}
		else if (_boss == BOSS_INVADERS)
			BuildInvaders(lv.bossData);
		_nLevelBricksDestroyed = _nLevelBornBalls = _nLevelPadHits = 0;
		// _strFadeText is indexed by object slot, so both start empty together.
		_objects = new cObject[MAX_OBJECTS];
		cObject._strFadeText = new String[MAX_OBJECTS];
		_nFadeLastPriority = 7;
		// The back buffer is made once and kept for later levels.
		if (_imgBB == null)
		{
			_imgBB = Image.createImage(SCREEN_W, SCREEN_H);
			_gBB = _imgBB.getGraphics();
		}
		// NewServe sets STATE_LEVEL_INTRO; the reveal set below replaces it, and _stateAfterReveal
		// hands it back once the last row shows.
		NewServe();
		ClearField();
		_stateAfterReveal = STATE_LEVEL_INTRO;
		SetState(STATE_MAP_REVEAL);
		PlayMusic(LevelMusic());
	}

	static int			_stateAfterReveal;

	// The level's movable structures with their bricks (field 8.8 positions, off the maps); a
	// wheel's bricks start spread round its circle.
	static void BuildStructures(Level lv)
	{
		int nS = lv.structures.size();
		_movables_instance = new cObject[nS];
		_accelerometer_Bricks = new int[nS];
		_acelerometer_Bricks_Distance = new int[nS];
		for (int s = 0; s < nS; s++)
		{
			// A copy, as d[7] counts the bricks found below: the level's own row keeps its 0
			// there, so a restart of the level counts from 0 again.
			int[] d = lv.structures.get(s).clone();
			int[] bricks = new int[m_groupsNumber];
			for (int g = 0; g < m_groupsNumber; g++)
				if (_groupTarget[g] == TARGET_STRUCTURE + s)
					bricks[d[7]++] = g;
			cObject o = new cObject(cObject.TYPE_MOVABLESTRUCTURE, 0, 0, d, (short) -1);
			for (int k = 0; k < d[7]; k++)
			{
				o._bricks[k] = bricks[k];
				cBrick b = _groups[bricks[k]];
				if (d[0] == 2 || d[0] == 4)
				{
					b._brickRadius = o._data[cObject.DATA_MOVABLESTRUCTURE_RADIUS];
					b._brickAngle = k * 4096 / d[7];
					// cos and sin are scaled by 4096, hence >> 12; y takes away sin because screen
					// y grows downward. Worked: 4 bricks sit at angles 0, 1024, 2048, 3072: right,
					// top, left and bottom of the centre.
					b._brickX = o._data[cObject.DATA_MOVABLESTRUCTURE_X] + ((getCos(b._brickAngle) * b._brickRadius) >> 12) - ((b._brickW * CELL) >> 1);
					b._brickY = o._data[cObject.DATA_MOVABLESTRUCTURE_Y] - ((getSin(b._brickAngle) * b._brickRadius) >> 12) - ((b._brickH * CELL) >> 1);
				}
			}
			_accelerometer_Bricks[s] = d[12];
			_movables_instance[s] = o;
		}
	}

	// Material 13 bricks leave the map: a heavy load (props 21) becomes a TYPE_PHISICAL object,
	// any other a puck. Their groups stay for the objects that refer to them.
	static void BuildPixelBasedBricks()
	{
		_phisical_instances = new cObject[m_groupsNumber];
		_nrPhisical = 0;
		_puckBalls = new cBall[m_groupsNumber];
		_nbPuckBalls = 0;
		for (int g = 0; g < m_groupsNumber; g++)
		{
			cBrick b = _groups[g];
			// Only map bricks of material 13 change; those on layers or structures stay bricks.
			if (b._brick_material != 13 || _groupTarget[g] != TARGET_MAP)
				continue;
			b.DeleteGroupFromMap();
			if (b._brick_props[0] == 21)
			{
				// A load is never needed to end the level.
				b._destroy_needed = false;
				// Here _brickX and the rest are cells, made 8.8 field units.
				_phisical_instances[_nrPhisical++] = new cObject(cObject.TYPE_PHISICAL, 0, 0,
						new int[] { g, b._brickX * CELL, b._brickY * CELL, b._brickW * CELL, b._brickH * CELL, 21 }, SPR.HEAVY_LOAD);
			}
			else
			{
				// The puck starts at the brick's centre, in screen 8.8.
				cBall p = new cBall(2816 + b.GetBrickCenterX(), 19968 + b.GetBrickCenterY(), 0, 0, cBall.TYPE_PUCK);
				p._puckBrickId = g;
				p._puckBallId = _nbPuckBalls;
				_puckBalls[_nbPuckBalls++] = p;
			}
		}
	}

	static boolean IsPixelBased(int group)
	{
		return _groups[group]._brick_material == 13 && _groupTarget[group] == TARGET_MAP;
	}

	// Clears the bricks' back buffer and starts the row-by-row reveal of the shown map.
	static void ClearField()
	{
		_gBB.setClip(0, 0, SCREEN_W, SCREEN_H);
		_gBB.setColor(FIELD_COLOUR);
		_gBB.fillRect(FIELD_X, FIELD_Y, FIELD_W, FIELD_H);
		RepaintBricks();
		m_isInSwitchTransition = true;
		m_inSwitchTransitionRow = 0;
	}

	static void RepaintBricks()
	{
		for (int i = 0; i < m_groupsNumber; i++)
			if (_groups[i] != null)
				_groups[i]._repaintBrick = true;
	}

	// A switch brick vanished (cBrick set m_mixMapId): the other map is shown, revealed row by row,
	// then play goes on.
	static void SwitchMap()
	{
		_shownMap = m_mixMapId;
		_map_groups = _maps[_shownMap];
		ClearField();
		_stateAfterReveal = STATE_PLAY;
		SetState(STATE_MAP_REVEAL);
	}

	// Groups of the map not shown wait: they are not updated, painted or needed.
	static boolean IsShown(int group)
	{
		// Layers and structures (targets 100 and up) always show; a map group only when its map is
		// the one shown.
		return _groupTarget[group] >= TARGET_LAYER || _groupTarget[group] == _shownMap;
	}

	// A new racket with a ball held on it; the racket slides in (state 16).
	static void NewServe()
	{
		_rackets[0] = new cRacket(false, 0);
		// A serve throws away every ball in play.
		_ball = new cBall[MAX_BALLS];
		firstBall = true;
		_rackets[1] = null;
		_nMagnetBalls = 0;
		_pressed5 = false;
		m_addonStack[0] = m_addonStack[1] = 0;
		m_addonTimeLeft = 0;
		m_isLockedAddon = false;
		_nb_yoyos = 0;
		m_ballDifferentThanNormalTimer = 0;
		// The ball starts 4 px (1024) above the racket's y.
		cBall b = new cBall(_rackets[0]._racketX, _rackets[0]._racketY - 1024, 0, 0, cBall.TYPE_BALL);
		HoldBall(b, _rackets[0], 0);
		_ball[0] = b;
		_rackets[2] = null;
		m_isBossGumballShowCountDown = _boss == BOSS_GUMBALL;
		_countDown = COUNT_DOWN_MS;
		m_bossPongPlayerCollidedBullet = false;
		if (_boss == BOSS_PONG)
		{
			_rackets[2] = new cRacket(false, 2);	// the boss's racket at the top
			// 22016 is 86 << 8: the boss racket runs at 86 px.
			_rackets[2]._racketY = 22016;
			_pong_counter = _pong_param_time[_pong_arena];
			_pongFireTimer = PONG_FIRE_MS;
		}
		if (_game_mode == MODE_MULTIPLAYER)
		{
			_rackets[2] = new cRacket(false, 2);
			_rackets[2]._racketY = 80 << 8;		// the top player's racket, drawn flipped
			b.StickBallRandomRacketInMultiplayer();
		}
		_nb_ball = 1;
		_racketStartOffset = 160 << 8;
		SetState(STATE_LEVEL_INTRO);
	}

	static void SetState(int state)
	{
		_state = state;
		_stateTimer = 0;
	}

	public void paint(Graphics g)
	{
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		g.setColor(0x000000);
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);
		if (_state == STATE_MENU || _state == STATE_OPTIONS || _state == STATE_SHOP)
		{
			int title = _state == STATE_MENU ? STRINGS.TEXT_MAIN_MENU : _state == STATE_OPTIONS ? STRINGS.STR_OPTIONS : STRINGS.SHOP_GENERAL;
			_sprites[SPR.FONT_BIG].DrawString(g, GetString(title), SCREEN_W / 2, MENU_TITLE_Y, Graphics.HCENTER | Graphics.VCENTER);
			int lines = _state == STATE_MENU ? MENU_LINES : _state == STATE_OPTIONS ? OPTION_STRINGS.length : SHOP_ITEMS.length + 1;
			for (int i = 0; i < lines; i++)
				_sprites[SPR.FONT_MEDIUM].DrawString(g, MenuLine(i), SCREEN_W / 2, MENU_TOP + i * MENU_LINE_H, Graphics.HCENTER | Graphics.VCENTER);
			if (_state == STATE_SHOP)
				_sprites[SPR.FONT_SMALL].DrawString(g, _money + " " + Text(STRINGS.STR_UNIT_MONEY), SCREEN_W / 2, 440, Graphics.HCENTER | Graphics.VCENTER);
			return;
		}
		PaintLevel(g);
		int message = _state == STATE_PAUSE ? STRINGS.STR_GAME_PAUSED : _state == STATE_GAME_OVER ? _endMessage
				: _state == STATE_LEVEL_END ? STRINGS.TEXT_LEVEL_COMPLETE : _state == STATE_PLAY && !_pressed5 ? STRINGS.STR_PRESS5 : -1;
		if (message >= 0)
			_sprites[SPR.FONT_BIG].DrawString(g, GetString(message), SCREEN_W / 2, 300, Graphics.HCENTER | Graphics.VCENTER);
	}

	static String Text(int id)
	{
		return new String(GetString(id), java.nio.charset.StandardCharsets.UTF_8);
	}

	// Line i of the menu, options or shop screen.
	static String MenuLine(int i)
	{
		if (_state == STATE_MENU)
			return Text(i < NUM_PLACES ? STRINGS.STR_ISLAND1 + i : MENU_STRINGS[i - NUM_PLACES]);
		if (_state == STATE_OPTIONS)
		{
			if (i == OPTION_STRINGS.length - 1)
				return Text(STRINGS.TEXT_BACK);
			String value = i == 3 ? Text(OptionOn(i) ? STRINGS.STR_CONTROL_OPTION_ARROWS : STRINGS.STR_CONTROL_OPTION_TOUCH)
					: Text(OptionOn(i) ? STRINGS.STR_ON : STRINGS.STR_OFF);
			return Text(OPTION_STRINGS[i]) + " " + value;
		}
		if (i == SHOP_ITEMS.length)
			return Text(STRINGS.TEXT_BACK);
		int level = UpgradeLevel(i);
		return Text(STRINGS.STR_ITEMS_START + SHOP_ITEMS[i] - 1) + " " + level + "/" + UPGRADE_PRICES.length + " "
				+ (level < UPGRADE_PRICES.length ? Text(STRINGS.TEXT_UPGRADE) + " " + UPGRADE_PRICES[level] : Text(STRINGS.STR_OWNED));
	}

	// The bricks' back buffer, objects, balls, racket and the HUD.
	static void PaintLevel(Graphics g)
	{
		boolean reveal = _state == STATE_MAP_REVEAL;
		for (int i = 0; i < m_groupsNumber; i++)
		{
			cBrick b = _groups[i];
			// Layer and structure bricks move, so they stay out of the back buffer and are drawn
			// each frame below.
			if (b == null || _groupTarget[i] >= TARGET_LAYER || !IsShown(i) || IsPixelBased(i))
				continue;
			// A brick at counter 0 is painted once more, its erase, and then its group goes.
			if (b._repaintBrick || b._brick_counter == 0 || reveal)
			{
				if (b._brick_counter == 0)
					b._timerFrozenBricks = 0;	// erased whole, whatever its frost
				b.PaintBrick(_gBB);
				b._repaintBrick = reveal;	// the reveal's clip grows: paint again until it ends
				if (b._brick_counter == 0)
				{
					_groups[i] = null;
					if (b._brick_props[0] == 11)
						RepaintBricks();	// a hollow brick's erase takes what it held
				}
			}
		}
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		// Only the field part of the back buffer is copied.
		g.drawRegion(_imgBB, FIELD_X, FIELD_Y, FIELD_W, FIELD_H, 0, FIELD_X, FIELD_Y, 0);
		// During the reveal nothing else is drawn.
		if (reveal)
			return;
		// On the screen each frame: bricks that move (layers, structures) or show anims or frost.
		for (int i = 0; i < m_groupsNumber; i++)
		{
			cBrick b = _groups[i];
			// Moving bricks always; map bricks only while they show an anim, frost or a frozen
			// neighbour, as the back buffer holds the rest.
			if (b == null || IsPixelBased(i) || !IsShown(i)
					|| (_groupTarget[i] < TARGET_LAYER && (b._brick_counter == 0
							|| (b._anim_instance == null && b._timerFrozenBricks == 0 && b._frozenAdjacentBrick == null))))
				continue;
			b._repaintBrick = true;
			b.PaintBrick(g);
			if (b._brick_counter == 0)
				_groups[i] = null;
		}
		SetLevelClip(g);
		for (int i = 0; i < _nrPhisical; i++)
			_phisical_instances[i].PaintPhisicalItem(g);
		cSprite.SetGraphics(g);
		for (int i = 0; i < _nbPuckBalls; i++)
		{
			SetLevelClip(g);
			_puckBalls[i].DrawPuck(g);
		}
		for (int i = 0; i < MAX_OBJECTS; i++)
		{
			cObject o = _objects[i];
			if (o == null || o._type == cObject.TYPE_UNUSED)
				continue;
			SetLevelClip(g);
			switch (o._type)
			{
			case cObject.TYPE_ANIM:			o.PaintAnim(g);			break;
			case cObject.TYPE_FADE_TEXT:	o.PaintFadeText(g);		break;
			case cObject.TYPE_BORDER_LINE:	o.PaintBorderLine(g);	break;
			case cObject.TYPE_PARTICLE:		o.PaintParticle(g);		break;
			case cObject.TYPE_BULLET:		o.PaintBullet(g);		break;
			case cObject.TYPE_BOSS_PONG_BULLETS:	o.PaintBossPongBullet(g);	break;
			case cObject.TYPE_GUMBALL_ITEM:	o.PaintGumballItem(g);	break;
			case cObject.TYPE_ITEM:			o.PaintItem(g);			break;
			}
		}
		PaintBoss(g);
		for (int i = 0; i < _nb_ball; i++)
			_ball[i].draw(g, i);
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		// Bit 0x20: the racket exploded and is not drawn.
		if ((_rackets[0]._type & 0x20) == 0)
			_rackets[0].PaintRacket(g, false);
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		for (int k = 1; k <= 2; k++)
			if (_rackets[k] != null && (_rackets[k]._type & 0x20) == 0)
			{
				g.setClip(0, 0, SCREEN_W, SCREEN_H);
				_rackets[k].PaintRacket(g, true);
			}
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		if (_popupTimer > 0)
		{
			g.setColor(0xC0000000);
			g.fillRect(10, 418, 300, 52);
			g.setColor(0xFFFFFF);
			g.drawRect(10, 418, 299, 51);
			_sprites[SPR.FONT_MEDIUM].DrawString(g, GetString(STRINGS.POPUP_MESSAGES_START + _popupId), SCREEN_W / 2, 444, Graphics.HCENTER | Graphics.VCENTER);
		}
		cSprite font = _sprites[SPR.FONT_SMALL];
		font.DrawString(g, _game_mode == MODE_MULTIPLAYER ? _mpScore[0] + " - " + _mpScore[1]
				: Text(STRINGS.STR_LIVES) + " " + _lives, 8, 30, Graphics.VCENTER);
		font.DrawString(g, _money + " " + Text(STRINGS.STR_UNIT_MONEY), SCREEN_W / 2, 30, Graphics.HCENTER | Graphics.VCENTER);
		font.DrawString(g, _game_mode != MODE_CAMPAIGN ? Text(MENU_STRINGS[_game_mode / 2])
				: Text(STRINGS.STR_LEVEL) + " " + (_currentPlace + 1) + "-" + (_current_level + 1), SCREEN_W - 8, 30, Graphics.RIGHT | Graphics.VCENTER);
	}

	static void UpdateObjects()
	{
		for (int i = 0; i < MAX_OBJECTS; i++)
		{
			cObject o = _objects[i];
			if (o == null)
				continue;
			switch (o._type)
			{
			case cObject.TYPE_ANIM:			o.UpdateAnim();			break;
			case cObject.TYPE_FADE_TEXT:	o.UpdateFadeText();		break;
			case cObject.TYPE_BORDER_LINE:	o.UpdateBorderLine();	break;
			case cObject.TYPE_PARTICLE:		o.UpdateParticle();		break;
			case cObject.TYPE_BULLET:		o.UpdateBullet();		break;
			case cObject.TYPE_BOSS_PONG_BULLETS:	o.UpdateBossPongBullet();	break;
			case cObject.TYPE_GUMBALL_ITEM:
				o.UpdateGumballItem();
				if (o.isGumballItemColliding(_rackets[0]))
					CatchGumballItem(o);
				else if (o._y > BALL_LOST_Y)
					o._type = cObject.TYPE_UNUSED;
				break;
			case cObject.TYPE_ITEM:
				o.UpdateItem();
				// Items going down are caught by racket 0 unless it exploded, items going up by
				// racket 2; an item is dropped below the screen or above the field.
				if (o._data[cObject.DATA_ITEM_GOING_DOWN] != 0 && (_rackets[0]._type & 0x20) == 0 && o.isColliding(_rackets[0]))
					CatchItem(o, _rackets[0]);
				else if (o._data[cObject.DATA_ITEM_GOING_DOWN] == 0 && _rackets[2] != null && o.isColliding(_rackets[2]))
					CatchItem(o, _rackets[2]);
				else if (o._y > SCREEN_H << 8 || o._y < FIELD_Y << 8)
					o._type = cObject.TYPE_UNUSED;
				break;
			}
			// The slot frees on the frame the object ends.
			if (o._type == cObject.TYPE_UNUSED)
				_objects[i] = null;
		}
	}

	// A free slot of the object list; -1 when the list is full.
	static int FreeSlot()
	{
		for (int i = 0; i < MAX_OBJECTS; i++)
			if (_objects[i] == null)
				return i;
		return -1;
	}

	static void AddObject(cObject o)
	{
		int i = FreeSlot();
		// With the list full, the object is dropped.
		if (i >= 0)
			_objects[i] = o;
	}

	// ---- Input: touches and keys come from the host's thread.

	protected void pointerPressed(int x, int y)
	{
		_iAimX = x;
		_iAimY = y;
		_pointerDown = true;
		_pointerPressed = true;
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
		_pointerDown = false;
		_pointerReleased = true;
	}

	// _keyCurrent bits: 0x1 up, 0x2 down, 0x4 left, 0x8 right, 0x10 fire, 0x40 << n the digit n, 0x10000 back
	// (the top player in multiplayer steers with 1 and 3).
	static int KeyBit(int keyCode)
	{
		switch (keyCode)
		{
		case android.view.KeyEvent.KEYCODE_DPAD_UP:		return 0x1;
		case android.view.KeyEvent.KEYCODE_DPAD_DOWN:	return 0x2;
		case android.view.KeyEvent.KEYCODE_DPAD_LEFT:	return 0x4 | 0x20000;	// 0x20000, 0x40000: player one
		case android.view.KeyEvent.KEYCODE_DPAD_RIGHT:	return 0x8 | 0x40000;	// in multiplayer
		case android.view.KeyEvent.KEYCODE_DPAD_CENTER:
		case android.view.KeyEvent.KEYCODE_ENTER:		return 0x10;
		case android.view.KeyEvent.KEYCODE_BACK:		return 0x10000;
		}
		if (keyCode >= android.view.KeyEvent.KEYCODE_0 && keyCode <= android.view.KeyEvent.KEYCODE_9)
			return 0x40 << (keyCode - android.view.KeyEvent.KEYCODE_0);
		return 0;
	}

	protected void keyPressed(int keyCode)
	{
		_keyCurrent |= KeyBit(keyCode);
		_keyPressed |= KeyBit(keyCode);
		// Only the D-pad's left and right (0xC) make steps, one per press; keys 4 and 6 do not.
		if (bIsAlternateControlMethod && (KeyBit(keyCode) & 0xC) != 0)
			_trackBallSteps += (KeyBit(keyCode) & 0x8) != 0 ? 1 : -1;
	}

	protected void keyReleased(int keyCode)
	{
		// A release clears only the held bit; the press stays in _keyPressed until the next frame
		// reads it.
		_keyCurrent &= ~KeyBit(keyCode);
	}

	// Scales a per-frame velocity to this frame's displacement.
	static int getTimeBasedSpeed(int v)
	{
		// Worked: 7680 (30 px) on a 30 ms frame gives 3840 (15 px); on a 60 ms frame, all 7680.
		// _timeElapsed is a long, so the product cannot overflow.
		return (int) (v * _timeElapsed / FRAME_TIME_REF);
	}

	// 0..n-1; 0 when n is not positive.
	static int Random(int n)
	{
		if (n <= 0)
			return 0;
		// nextInt throws for n <= 0, hence the guard.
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
		// The mask maps any int, negatives too, onto 0..4095.
		a &= 4095;
		if (a <= 1024)
			return SIN_TABLE[a];
		if (a <= 2048)
			return SIN_TABLE[2048 - a];
		// Worked: 3000 lies in the third quarter and gives -SIN_TABLE[952].
		if (a <= 3072)
			return -SIN_TABLE[a - 2048];
		return -SIN_TABLE[4096 - a];
	}

	static int getCos(int a)
	{
		// A quarter turn (1024) ahead: cos a equals sin (a + 1024).
		return getSin(a + 1024);
	}

	// Angle of the vector (dx, dy) with y pointing up: getCos gives back dx, getSin dy. Callers
	// pass (_dx, -_dy) as the screen y grows downward.
	static int atan2(int dx, int dy)
	{
		// Radians times 2048 / PI: PI / 2 gives 1024, and -PI / 2 gives -1024, masked to 3072.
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
		// Worked: a 100, b 4000 gives 196, the short way round past 0 rather than -3900.
		return ((a - b + 2048) & 4095) - 2048;
	}

	// Integer square root, 0 for n <= 0.
	static int sqrt(int n)
	{
		if (n <= 0)
			return 0;
		int r = 0;
		int bit = 1 << 30;
		// bit starts at the highest power of 4 not above n. Worked: sqrt(10) gives 3, the floor.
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

	static cSprite[]	_sprites		= new cSprite[SPR.NUM_SPRITES];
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
			// Worked: 2 x 2 to 4 x 4 repeats each source pixel in a 2 x 2 block.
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
		// The stored array itself, not a copy: changing it changes the string.
		return _strings[id];
	}

	// A brick of w x h cells at (x, y) px: module maskH of _bricksPaint (one colour each) in its
	// current palette, 1 px short so that bricks side by side stay apart. The shape is maskL: 11 a
	// hollow ring, 6..9 a triangle solid at the bottom-left, bottom-right, top-right, top-left
	// corner, otherwise the whole rectangle in the module maskL further on (a shade).
	static void PaintBrick(Graphics g, int maskL, int maskH, int x, int y, int w, int h, int tplX, int tplY)
	{
		cSprite.SetGraphics(g);
		// Worked: a 3 x 1 brick is 38 x 12 px, leaving a 1 px gap to its neighbours.
		int m = maskH % _bricksPaint._nModules, pw = w * 13 - 1, ph = h * 13 - 1;
		if (maskL == 11)
		{
			// The ring is 12 px thick on each side.
			_bricksPaint.PaintModule(m, x, y, 0, pw, 12);
			_bricksPaint.PaintModule(m, x, y + ph - 12, 0, pw, 12);
			_bricksPaint.PaintModule(m, x, y, 0, 12, ph);
			_bricksPaint.PaintModule(m, x + pw - 12, y, 0, 12, ph);
		}
		else if (maskL >= 6 && maskL <= 9)
			for (int i = 0; i < ph; i += 2)		// rows two px high (PaintModule keeps height 1 unscaled)
			{
				// Worked for a 38 x 12 brick: rows of 6 and 7 run from 6 px at the top to 38 at
				// the bottom, 8 and 9 the other way; 6 and 9 keep the left edge, 7 and 8 the
				// right.
				int len = maskL <= 7 ? pw * (i + 2) / ph : pw * (ph - i) / ph;
				if (len > 0)
					_bricksPaint.PaintModule(m, maskL == 6 || maskL == 9 ? x : x + pw - len, y + i, 0, len, 2);
			}
		else
			_bricksPaint.PaintModule((maskH + maskL) % _bricksPaint._nModules, x, y, 0, pw, ph);
	}

	// The brick's cells in the field colour at strength level (255 erases the brick).
	static void FillRectBrick(Graphics g, int maskL, int maskH, int x, int y, int w, int h, int level)
	{
		// Full cells of 13 px, so the 1 px gaps are covered too. level is the alpha: 255 paints
		// the field colour opaque.
		g.setColor((level << 24) | (FIELD_COLOUR & 0xFFFFFF));
		g.fillRect(x, y, w * 13, h * 13);
	}

	// A line of light in grey level colour, fading from alpha at its middle to nothing at its ends.
	static void PaintGradientLine(Graphics g, int x, int y, int w, int h, boolean vertical, int alpha, int grey)
	{
		int len = vertical ? h : w;
		for (int i = 0; i < len; i++)
		{
			// Worked: len 10 and alpha 200 give 0 at i = 0, 200 at i = 5 and 40 at i = 9.
			int a = alpha * (len - Math.abs(2 * i - len)) / Math.max(1, len);
			// grey * 0x010101 puts the same level in red, green and blue.
			g.setColor((Math.min(255, Math.max(0, a)) << 24) | (grey * 0x010101));
			if (vertical)
				g.fillRect(x, y + i, w, 1);
			else
				g.fillRect(x + i, y, 1, h);
		}
	}

	static void SetLevelClip(Graphics g)
	{
		g.setClip(FIELD_X, FIELD_Y, FIELD_W, FIELD_H);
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
	static Level[][]	_levels;				// [place][level]
	static short[][][]	_maps;					// the level's two maps; _map_groups is the one shown
	static int[]		_groupTarget;			// by group: its map, layer or structure (TARGET_*)
	static int			_shownMap;
	static Image		_imgBB;					// the bricks' back buffer, drawn through _gBB

	// map[col][row], -1 outside the map.
	static int getBrick(int col, int row, short[][] map)
	{
		// A point out of range, or past a shorter column, reads as empty.
		if (map == null || col < 0 || col >= map.length || row < 0 || row >= map[col].length)
			return -1;
		return map[col][row];
	}

	static boolean areTwoLayersColliding(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
	{
		// Strict: boxes that only share an edge do not collide.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	static void AddMoney(long n)
	{
		_money += n;
	}

	// A hit on a brick by a ball (or null: bullets, explosions, loads). Heavy loads and pucks take
	// the hit their own way; iron bricks only from their open side; a frostball freezes what can
	// freeze; binary bricks switch (on first, or on and off in a navigator); others lose damage HP
	// (the laser passes -1), change colour while they last, and at 0 start dying (UpdateBrick
	// destroys them at 0, the next paint vanishes them and the group leaves _groups).
	static void HitBrick(int group, cBall ball, int damage, int kind)
	{
		cBrick b = group >= 0 && group < m_groupsNumber ? _groups[group] : null;
		// A dying or gone brick takes no more hits.
		if (b == null || b._brick_counter >= 0)
			return;
		if (b._brick_props[0] == 21)
		{
			b.m_isTryDestroyHeavyLoad = true;
			return;
		}
		if (IsPixelBased(group))
		{
			HitPuck(group);
			return;
		}
		GameSounds.SND_PlaySound(b.isMetalBrick() ? SND.HIT_METAL : SND.HIT_NORMAL);
		// Props 15..18 are iron: a hit with no ball (bullet, explosion) never harms them, and a
		// ball only from the open side, judged by its position before this frame's move.
		if (b._brick_props[0] >= 15 && b._brick_props[0] <= 18 && (ball == null || !b.IsBallDestroyingIronBrick(ball.prev_x, ball.prev_y)))
			return;
		b._repaintBrick = true;
		// A frostball (power-up bit 0x10) freezes a freezable (props [3] 0), unfrozen brick
		// instead of hurting it.
		if (ball != null && (ball._ballPowerUps & 0x10) != 0 && b._brick_props[3] == 0 && b._timerFrozenBricks == 0)
		{
			b._timerFrozenBricks = FROZEN_MS;
			return;
		}
		if (b._brick_props[0] == 19 && (!b._binaryBrickDestroyable || b._movable_structure >= 0))
		{
			b._binaryBrickDestroyable ^= true;	// a navigator's row goes when its bricks agree
			return;
		}
		if (ball != null && _game_mode == MODE_MULTIPLAYER)
			b.m_isBrickItemGoingDown = ball.m_isHitByBottomPlayer;	// items go to who hit it
		// The laser's -1 stands for LASER_DAMAGE, 15.
		b._brickHP -= damage < 0 ? LASER_DAMAGE : damage;
		// A frozen timer from 1 to 2250 shatters the brick whatever its HP; at 0 or above 2250 the
		// hit is plain damage.
		if (b._timerFrozenBricks > 0 && b._timerFrozenBricks <= 2250)
			b._brickHP = 0;		// a frozen brick shatters
		if (b._brickHP <= 0)
		{
			if (ball != null)
				b._ballBricksDestroyed = ++ball._nrDestroyedBricks;
			// Counter 1 starts its death; UpdateBrick carries it on.
			b._brick_counter = 1;
			return;
		}
		b.checkColorChange();
		// A gift box gives an item at each hit it survives.
		if (b._anim_instance != null && b._anim_instance._spriteID == SPR.GIFT_BOX)
		{
			int item = b.GetGiftBoxItem();
			if (item > 0)
				AddItem(item, 2816 + b.GetBrickCenterX(), 19968 + b.GetBrickCenterY(), b.m_isBrickItemGoingDown);
		}
	}

	// A puck (material 13 off the map) cracks at each hit and breaks at the last crack of its
	// sprite, where it lies.
	static void HitPuck(int group)
	{
		cBrick b = _groups[group];
		// It breaks on the hit that reaches the number of frames of the crack sprite.
		if (++b._puckNrHits < _sprites[SPR.BALL_PUCK_ANIM]._frames_nfm.length)
			return;
		for (int i = 0; i < _nbPuckBalls; i++)
			if (_puckBalls[i]._puckBrickId == group)
			{
				cBall p = _puckBalls[i];
				// Its cell from the puck's top-left: screen 8.8, less the field origin and half
				// its size, over CELL.
				b._brickX = (p._ballX - 2816 - p._size_div2) / CELL;
				b._brickY = (p._ballY - 19968 - p._size_div2) / CELL;
				System.arraycopy(_puckBalls, i + 1, _puckBalls, i, _nbPuckBalls - 1 - i);
				_puckBalls[--_nbPuckBalls] = null;
				// After the shift, each id is its index again.
				for (int j = i; j < _nbPuckBalls; j++)
					_puckBalls[j]._puckBallId = j;
			}
		b.Destroy();
		_groups[group] = null;
	}

	// A brick whose props [1] is 1 explodes when destroyed: the bricks around it take props [2].
	static int CheckEffect(int group, short[][] map)
	{
		cBrick b = _groups[group];
		if (b == null || b._brick_props[1] != 1)
			return 0;
		if (b._myLayer > 0)
			map = _map_groups_moving[b._myLayer - 1];
		// The BitSet gives each group one hit, and the exploding brick none.
		java.util.BitSet hit = new java.util.BitSet();
		hit.set(group);
		// The brick's cells and a ring of one cell round them; a layer brick looks in its own
		// layer's map.
		for (int c = b._brickX - 1; c <= b._brickX + b._brickW; c++)
			for (int r = b._brickY - 1; r <= b._brickY + b._brickH; r++)
			{
				int g = getBrick(c, r, map);
				if (g >= 0 && !hit.get(g))
				{
					hit.set(g);
					HitBrick(g, null, b._brick_props[2], 3);
				}
			}
		return 1;
	}

	// The first brick type of this material and colour; -1 if none.
	static int SearchType(int material, int colour)
	{
		for (int i = 0; i < _bricks_stats.length; i++)
			if (_bricks_stats[i][3] == material && _bricks_stats[i][2] == colour)
				return i;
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

	// Speed of a new ball that is not the level's first one; in Frenzy every ball is as fast as
	// balls go.
	static int returnSpeed()
	{
		return _game_mode == MODE_FRENZY ? m_maximumBallSpeed : m_levelInitBallSpeed;
	}

	// Ends the balls' power-ups and size changes.
	static void ResetBallsSizeToNormal()
	{
		for (int i = 0; i < _nb_ball; i++)
			if (_ball[i]._type == cBall.TYPE_BALL)
			{
				_ball[i].ResetBallToNormal();
				_ball[i].computeSpeed();
			}
		m_ballDifferentThanNormalTimer = 0;
	}

	// The racket explodes and leaves play (state 17); then a new serve or the game over.
	static void KillRacket()
	{
		if (_state == STATE_RACKET_DEATH)
			return;		// a heavy load kills the racket, then takes the life
		cRacket r = _rackets[0];
		r._type |= 0x20;
		AddFX(SPR.RACKET_EXPLOSION_W, 0, 0, r._racketX, r._racketY);
		SetState(STATE_RACKET_DEATH);
	}

	static void PlayerLosesOneLife()
	{
		_lives--;
		GameSounds.PlayVibration();
		GameSounds.SND_PlaySound(SND.PLAYER_DIE);
		KillRacket();
	}

	// ---- Objects and effects

	static int			_nFadeLastPriority;
	static cObject[]	_movables_instance;
	static cObject[]	_phisical_instances;
	static int			_nrPhisical;
	static boolean		m_isAddDangerText;
	static cBall[]		_puckBalls;
	static int			_nbPuckBalls;

	static cObject[]	_objects		= new cObject[MAX_OBJECTS];

	static void AddFX(short sprite, int anim, int palette, int x, int y)
	{
		AddObject(new cObject(cObject.TYPE_ANIM, x, y, new int[] { anim, palette, 0 }, sprite));
	}

	// A falling item: bonuses 1..50 on sprite 23, the gift star 51, gift boxes 52.. (sprites 29..).
	// The item falls at its own speed: dx, dy are not used.
	static void AddItem(int type, int x, int y, int dx, int dy, boolean goingDown)
	{
		int sprite = type == 51 ? SPR.GIFT_STAR : type > 51 ? type - 23 : SPR.ITEMS;
		AddObject(new cObject(cObject.TYPE_ITEM, x, y, new int[] { type, goingDown ? 1 : 0 }, (short) sprite));
	}

	static void AddItem(int type, int x, int y, boolean goingDown)
	{
		AddItem(type, x, y, 0, 0, goingDown);
	}

	// Item effects (_items_stats [2]); [3] is the effect's value, [4] its time in ms.
	static final int	EFFECT_LIFE		= 1;
	static final int	EFFECT_BIGGER	= 2;
	static final int	EFFECT_SMALLER	= 3;
	static final int	EFFECT_PHANTOM	= 4;
	static final int	EFFECT_ADDON	= 5;		// value: the racket's _type bit
	static final int	EFFECT_BALLS	= 6;		// value: balls added per ball in play
	static final int	EFFECT_POWERUP	= 7;		// value: cBall.setPowerUp's argument
	static final int	EFFECT_MALUS	= 8;		// value: 0 slow-down, 1 precision, 2 mirror, 3 power-down, 4 blink
	static final int	EFFECT_MONEY	= 9;		// value: money

	// Racket 0 caught the item: its name rises from the racket and its effect starts.
	// (The top player in multiplayer catches items going up: those that act on a racket act on
	// theirs.)
	static void CatchItem(cObject item, cRacket racket)
	{
		item._type = cObject.TYPE_UNUSED;
		int type = item._data[cObject.DATA_ITEM_TYPE];
		if (item.IsItemGift())
		{
			AddMoney(type == 51 ? 1000 : 3000);
			AddStarParticles(item, item._x, item._y, 1);
			GameSounds.SND_PlaySound(SND.REWARD);
			return;
		}
		AddFadeText(Text(STRINGS.STR_ITEMS_START + type - 1), _items_stats[type - 1][0], 6, true, racket);
		GameSounds.SND_PlaySound(_items_stats[type - 1][0] == 1 ? SND.MALUS : SND.POWER_UP);
		int[] st = _items_stats[type - 1];
		if (racket == _rackets[0] || st[2] == EFFECT_BIGGER || st[2] == EFFECT_SMALLER || st[2] == EFFECT_MALUS || st[2] == EFFECT_MONEY)
			ApplyItem(type, racket);
	}

	static void ApplyItem(int type)
	{
		ApplyItem(type, _rackets[0]);
	}

	// The item's effect; r is the racket that a racket's effect (size, malus) acts on.
	static void ApplyItem(int type, cRacket r)
	{
		int[] st = _items_stats[type - 1];
		switch (st[2])
		{
		case EFFECT_LIFE:
			_lives += st[3];
			break;
		case EFFECT_BIGGER:
			r.MakeRacketBigger();
			break;
		case EFFECT_SMALLER:
			r.MakeRacketSmaller();
			break;
		case EFFECT_PHANTOM:
			if (_rackets[1] == null)
				_rackets[1] = new cRacket(true, 1);
			_phantomTimeLeft = st[4];
			break;
		case EFFECT_ADDON:
			// One add-on at a time: another waits in the stack until a fire press (CheckUseAddon).
			if (m_addonStack[0] == 0 && !m_isLockedAddon)
			{
				m_addonStack[0] = type;
				StartAddon(type);
			}
			else
				m_addonStack[1] = type;
			break;
		case EFFECT_BALLS:
			for (int i = _nb_ball - 1; i >= 0; i--)
				for (int n = 0; n < st[3] && _nb_ball < MAX_BALLS; n++)
					if (!_ball[i]._bRacketBall && _ball[i]._type == cBall.TYPE_BALL)
					{
						cBall b = new cBall(_ball[i]);
						b._dx = n % 2 == 0 ? -_ball[i]._dx : _ball[i]._dx / 2;
						b.computeSpeed();
						_ball[_nb_ball++] = b;
					}
			break;
		case EFFECT_POWERUP:
			for (int i = 0; i < _nb_ball; i++)
				if (_ball[i]._type == cBall.TYPE_BALL)
					_ball[i].setPowerUp(st[3]);
			break;
		case EFFECT_MALUS:
			switch (st[3])
			{
			case 0:	r.m_slowDownPadTimer = st[4];		break;
			case 1:	r.m_precisionLostTimer = st[4];		break;
			case 2:	r.m_mirrorInputTimer = st[4];		break;
			case 3:	r.m_powerDownTimer = st[4];			break;
			case 4:
				r.m_blinkTimer = st[4];
				r._type |= 0x40;
				break;
			}
			break;
		case EFFECT_MONEY:
			AddMoney(st[3]);
			break;
		}
	}

	// Starts the add-on of item type: its racket bit for [4] ms (cRacket ends it when the time
	// runs out); the racket's launchers are rebuilt as it builds them, ready to deploy.
	static void StartAddon(int type)
	{
		int[] st = _items_stats[type - 1];
		cRacket r = _rackets[0];
		m_addonTimeLimit = m_addonTimeLeft = st[4];
		m_isLockedAddon = true;
		switch (st[3])
		{
		case 0x4:
			r._turret_instance = new cObject(cObject.TYPE_ANIM, 0, 0, new int[] { 0, 0, 1 }, SPR.TURRET);
			break;
		case 0x2000:
			r._missile_instance = new cObject(cObject.TYPE_ANIM, 0, 0, new int[] { 0, 0, 1 }, SPR.MISSILE);
			break;
		case 0x80:
			r._melter_instance = new cObject(cObject.TYPE_ANIM, 0, 0, new int[] { 0, 0, 0 }, SPR.MELTER);
			break;
		case 0x8:
			_nb_yoyos = _nb_ball;
			break;
		case 0x800:
			m_temporaryForcefieldNrBalls = MAX_BALLS;
			break;
		case 0x200:
			m_maxJetPackDamage = 3;
			r._state = 6;
			r._jetPackInstance.SetAnim((byte) 2);
			break;
		}
		r._type |= st[3];
	}

	// Bullets leave the racket's top: AddBullet(type) from its centre, AddBullet(type, xOffset) a
	// pair from its turrets at both ends, each xOffset further in.
	static void AddBullet(int type)
	{
		ShootBullet(type, 0);
	}

	static void AddBullet(int type, int xOffset)
	{
		int end = _rackets[0]._width / 2;
		ShootBullet(type, xOffset - end);
		ShootBullet(type, end - xOffset);
	}

	static void ShootBullet(int type, int xOffset)
	{
		cRacket r = _rackets[0];
		AddObject(new cObject(cObject.TYPE_BULLET, r._racketX + xOffset, r._racketY, new int[] { type }, SPR.LASER));
		_lastFire = System.currentTimeMillis();
		GameSounds.SND_PlaySound(type == 1 ? SND.MELTER : SND.GUN);
	}

	// A text over the racket: moving ones rise from it, others show one at a time at the bottom,
	// a lower priority number replacing the one shown.
	static void AddFadeText(String text, int palette, int priority, boolean moving, cRacket racket)
	{
		if (!moving)
		{
			if (priority > _nFadeLastPriority)
				return;
			_nFadeLastPriority = priority;
			for (int i = 0; i < MAX_OBJECTS; i++)
				if (_objects[i] != null && _objects[i]._type == cObject.TYPE_FADE_TEXT && _objects[i]._data[cObject.DATA_FADE_TEXT_MOVING] == 0)
					_objects[i] = null;
		}
		int slot = FreeSlot();
		if (slot < 0)
			return;
		cObject._strFadeText[slot] = text;
		_objects[slot] = new cObject(cObject.TYPE_FADE_TEXT, racket._racketX, racket._racketY, new int[] { slot, palette, moving ? 1 : 0, -1 }, (short) 0);
	}

	static void AddBorderLine(int x, int y, boolean vertical, boolean onBorder, byte type)
	{
		AddObject(new cObject(cObject.TYPE_BORDER_LINE, x, y, new int[] { vertical ? 1 : 0, onBorder ? 1 : 0, type }, (short) -1));
	}

	// Particles and trails take an object slot only while EFFECT_SLOTS slots stay free for items,
	// bullets and texts.
	static boolean RoomForEffects()
	{
		int free = 0;
		for (int i = 0; i < MAX_OBJECTS; i++)
			if (_objects[i] == null)
				free++;
		return free > EFFECT_SLOTS;
	}

	// A particle from (x, y) moving (dx, dy) (px per frame), in sprite's anim and palette.
	static void AddParticle(int x, int y, int dx, int dy, int sprite, int anim, int palette)
	{
		if (!RoomForEffects())
			return;
		cObject o = new cObject(cObject.TYPE_PARTICLE, x, y, new int[] { dx, dy, palette, 0 }, (short) sprite);
		o.SetAnim((byte) anim);
		AddObject(o);
	}

	// Sparks left behind the ball, one frame in four (seed 0..7).
	static void AddBallParticles(cBall ball, int sprite, int anim, int palette, int seed)
	{
		if (seed < 2)
			AddParticle(ball._ballX, ball._ballY, -ball._dx / 256 + seed - 1, -ball._dy / 256, sprite, anim, palette);
	}

	static void AddBallTrailFX(short sprite, int anim, int palette, int x, int y)
	{
		if (RoomForEffects())
			AddFX(sprite, anim, palette, x, y);
	}

	// Sparkles around a gift, now and then.
	static void AddStarParticles(cObject owner, int x, int y, int kind)
	{
		if (Random(4) == 0)
			AddParticle(x + (Random(17) - 8 << 8), y + (Random(17) - 8 << 8), Random(5) - 2, Random(5) - 2, SPR.HUDICONS, 24, 4 - kind);
	}

	// Smoke behind a missile going the way of its inclination (3 up, 4 up-right, 5 up-left,
	// 6 right, 7 left).
	static void AddMissileParticles(int x, int y, int inclination, int sprite, int anim, int palette, int seed)
	{
		if (seed >= 2)
			return;
		int dx = inclination == 4 || inclination == 6 ? -2 : inclination == 5 || inclination == 7 ? 2 : 0;
		int dy = inclination >= 6 ? 0 : 2;
		AddParticle(x, y, dx + seed, dy, sprite, anim, palette);
	}

	// Asked for by what the popup tells of, often each frame: each popup is shown once, in turn.
	static void addPopupBoxData(int x, int y, int w, int h, int popupId, cObject owner)
	{
		if (_popupsShown.get(popupId))
			return;
		_popupsShown.set(popupId);
		_popupQueue.add(popupId);
	}

	static java.util.BitSet	_popupsShown	= new java.util.BitSet();
	static java.util.ArrayDeque<Integer>	_popupQueue	= new java.util.ArrayDeque<Integer>();
	static int				_popupId;
	static long				_popupTimer;

	// An explosion at field point (fieldX, fieldY) hits every brick of the 3 x 3 cells around it.
	static void CheckImpactOfMissileOnBricks(int fieldX, int fieldY)
	{
		AddFX(SPR.EXPLOSION_SMOKE, 0, _location_stats[_currentPlace][6], fieldX + 2816, fieldY + 19968);
		// floorDiv: a point just left of or above the field falls in column or row -1, not 0.
		int col = Math.floorDiv(fieldX, CELL), row = Math.floorDiv(fieldY, CELL);
		java.util.BitSet hit = new java.util.BitSet();
		// The 3 x 3 cells round the point on the shown map, each group hit once.
		for (int c = col - 1; c <= col + 1; c++)
			for (int r = row - 1; r <= row + 1; r++)
			{
				int g = getBrick(c, r, _map_groups);
				if (g >= 0 && !hit.get(g))
				{
					hit.set(g);
					HitBrick(g, null, MISSILE_DAMAGE, 2);
				}
			}
	}

	// The melter at screen x over field row: the live brick there and a neighbour (above, left or
	// right) that makes one rectangle with it, in cObject.m_meltedGroupIdOne / Two; -1 if none.
	static void Melt(int x, int row)
	{
		// x is screen 8.8, so 2816, the field origin, comes off first.
		int col = (x - 2816) / CELL;
		int g = BrickAt(x - 2816, row * CELL);
		if (g < 0)
			return;
		cBrick b = _groups[g];
		int[][] near = { { col, b._brickY - 1 }, { b._brickX - 1, row }, { b._brickX + b._brickW, row } };
		for (int[] c : near)
		{
			int n = c[0] >= 0 && c[1] >= 0 ? BrickAt(c[0] * CELL, c[1] * CELL) : -1;
			// Only map bricks melt together; layer and structure bricks are passed over.
			if (n < 0 || n == g || _groups[n]._myLayer != 0 || _groups[n]._movable_structure >= 0)
				continue;
			cBrick o = _groups[n];
			// A neighbour fits when the two make one rectangle edge to edge: the same column span
			// above, or the same row span beside.
			if ((o._brickX == b._brickX && o._brickW == b._brickW && o._brickY + o._brickH == b._brickY)
					|| (o._brickY == b._brickY && o._brickH == b._brickH && (o._brickX + o._brickW == b._brickX || b._brickX + b._brickW == o._brickX)))
			{
				cObject.m_meltedGroupIdOne = g;
				cObject.m_meltedGroupIdTwo = n;
				return;
			}
		}
	}

	// Joins two bricks into one of group1's type covering both; group2 goes without a destroy.
	static int MeltBricks(int group1, int group2)
	{
		cBrick a = _groups[group1], b = _groups[group2];
		int x = Math.min(a._brickX, b._brickX), y = Math.min(a._brickY, b._brickY);
		// One brick of group1's type covering both boxes; group2's cells leave the map before the
		// new brick fills it.
		cBrick m = new cBrick(x, y, Math.max(a._brickX2, b._brickX2) - x, Math.max(a._brickY2, b._brickY2) - y, a._brickId);
		m._brick_group = group1;
		m.m_isBrickMelted = true;
		m._destroy_needed = a._destroy_needed || b._destroy_needed;
		// It keeps group1's item, or group2's when group1 has none.
		m._brickItems[0] = a._brickItems[0] > 0 ? a._brickItems[0] : b._brickItems[0];
		b.DeleteGroupFromMap();
		_groups[group2] = null;
		_groups[group1] = m;
		m.FillMapArray(_map_groups);
		m.ResetBrickTemplateData();
		return group1;
	}

	// ---- Items and add-ons

	static int[][]		_items_stats;
	static int[]		m_addonStack	= new int[2];	// cRacket.fire reads [0] and [1]
	static long			m_addonTimeLeft;
	static long			m_addonTimeLimit;
	static boolean		m_isLockedAddon;
	static int			_laser_update;
	static int			_melter_power;
	static int			_melting_time;
	static long			_lastFire;

	// A fire press starts the add-on waiting in the stack once the last one is over.
	static void CheckUseAddon()
	{
		// Only when the first slot is free; the waiting add-on moves up into it.
		if (m_addonStack[0] == 0 && m_addonStack[1] > 0)
		{
			m_addonStack[0] = m_addonStack[1];
			m_addonStack[1] = 0;
			StartAddon(m_addonStack[0]);
		}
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
	static float[]		m_accelVector		= new float[3];	// m/s2, x y z
	static float[]		m_lastAccelVector	= new float[3];
	static int[]		_accelerometer_Bricks;
	static int[]		_acelerometer_Bricks_Distance;

	// The D-pad's steps, with arrow steering, since last asked.
	static int getTrackBallDX()
	{
		int steps = _trackBallSteps;
		_trackBallSteps = 0;
		return steps;
	}

	static int			_trackBallSteps;

	// ---- Bosses

	static cBall		_spark;					// the spark boss, on its platform
	static cBall		_sparkBall;				// the ball it carries (state 2)
	static cObject		_parkourBoss;
	static int			_parkourHP;
	static int			_parkourSpeed;
	static cBall[]		_cellTouching	= new cBall[MAX_BALLS];	// by ball: the cell it touches

	static boolean BossBeaten()
	{
		switch (_boss)
		{
		case BOSS_SPARK:	return _boss_state == 4;
		case BOSS_CELLS:	return m_bossCellNr == 0;
		case BOSS_PARKOUR:	return _parkourHP <= 0;
		// Pong: the bottom player's points against the level's POINTS.
		case BOSS_PONG:		return _mpScore[0] >= _bossData[0];
		case BOSS_GUMBALL:	return _boss_state == 4;
		case BOSS_LEMMINGS:	return m_playerNrLemmingsCaught >= _bossData[0];
		case BOSS_INVADERS:	return InvadersLeft() == 0;
		default:			return true;
		}
	}

	// The binary boss's rows got past 367 px: a life goes and the level starts again.
	static void LoseBossLevel()
	{
		// A life goes and the level restarts; the last life ends the game.
		_lives--;
		GameSounds.PlayVibration();
		if (_lives > 0)
			StartLevel();
		else
			GameOver(STRINGS.STR_GAMEOVER);
	}

	// The spark on a level platform: [0], [1] centre, [2] thickness, [3] half length, [5] tilt.
	static void BuildSpark(int[] d)
	{
		java.util.Arrays.fill(m_platformData, 0);
		// Screen px from the field origin, made 8.8; [2] takes THICK and [3] HALF.
		m_platformData[0] = (d[0] + FIELD_X) << 8;
		m_platformData[1] = (d[1] + FIELD_Y) << 8;
		m_platformData[2] = d[3] << 8;
		m_platformData[3] = d[2] << 8;
		m_platformTransitionAngle = 0;
		m_bossSparkX = m_platformData[0];
		m_bossSparkY = m_platformData[1];
		m_bossSparkHitPlatformLeft = m_bossSparkHitPlatformRight = false;
		cBall.m_bossSubHit = 0;
		_spark = new cBall(m_bossSparkX, m_bossSparkY, 0, 0, cBall.TYPE_BOSS_SPARK);
		int w = _sprites[SPR.BOSS_SPARK].GetFrameWidth(0) << 8;
		_spark.ResetBossSparkData(w);
		_spark.SetBossSparkNewSize(w);
		_sparkBall = null;
	}

	// The platform tilts by [5] steps of 48 (4096 a turn), right end down for positive ones.
	static void TiltPlatform(int step)
	{
		// At most 7 steps either way: 7 * 48 = 336 units, about 29.5 degrees.
		m_platformData[5] = Math.max(-SPARK_MAX_TILT, Math.min(SPARK_MAX_TILT, m_platformData[5] + step));
		m_platformTransitionAngle = m_platformData[5] * 48;
		_spark.SetBossSparkNewSize(_spark._size);
	}

	static final int	SPARK_MAX_TILT	= 7;

	// N cells of one size spread over the top, going either way.
	static void BuildCells(int[] d)
	{
		m_bossCellBalls = new cBall[MAX_CELLS];
		for (int k = 0; k < d[0]; k++)
		{
			// Worked: 3 cells sit at 60, 160, 260 px (plus FIELD_X), 150 px down, with dx +1024,
			// -1024, +1024. max(1, ...) keeps a single cell from dividing by 0.
			cBall c = new cBall((60 + k * 200 / Math.max(1, d[0] - 1) + FIELD_X) << 8, 150 << 8, k % 2 == 0 ? 1024 : -1024, 512, cBall.TYPE_CELL);
			c.ResetCellData(d[1]);
			m_bossCellBalls[m_bossCellNr++] = c;
		}
		java.util.Arrays.fill(_cellTouching, null);
	}

	static final int	MAX_CELLS		= 64;

	static void BuildParkour(int[] d)
	{
		_parkourHP = d[0];
		_parkourSpeed = 768;
		_parkourBoss = new cObject(cObject.TYPE_ANIM, 160 << 8, (d[1] + FIELD_Y) << 8, new int[] { 0, 0, 1 }, SPR.BOSS_PARKOUR);
	}

	static void UpdateBoss()
	{
		if (_boss == BOSS_SPARK)
		{
			// The spark wakes on the first fire.
			if (_boss_state == 0 && _pressed5)
				_boss_state = 1;
			// Its jumps push the platform back up on the side it lands.
			if (m_bossSparkHitPlatformRight)
				TiltPlatform(-1);
			if (m_bossSparkHitPlatformLeft)
				TiltPlatform(1);
			m_bossSparkHitPlatformRight = m_bossSparkHitPlatformLeft = false;
			_spark.UpdateBallSpark(_sparkBall != null ? _sparkBall : _ball[0]);
			if (_sparkBall != null && _boss_state != 2)
			{
				if (_boss_state == 3)		// it fell holding the ball: the ball falls too
				{
					_sparkBall._dy = _sparkBall._speed;
					_sparkBall.computeSpeed();
				}
				_sparkBall = null;
			}
		}
		else if (_boss == BOSS_CELLS)
		{
			for (int i = 0; i < m_bossCellNr; i++)
			{
				cBall c = m_bossCellBalls[i];
				c.UpdateBallCell();
				BounceOffWalls(c);
				for (int j = i + 1; j < m_bossCellNr; j++)
				{
					cBall o = m_bossCellBalls[j];
					// Each pair is met once (j > i), and only while closing in: the dot product of
					// relative speed and relative position is below 0. long keeps the 8.8 products
					// from overflowing.
					if (c.IsCollidingCircleBall(o) && (c._ballX != o._ballX || c._ballY != o._ballY)
							&& (long) (o._dx - c._dx) * (o._ballX - c._ballX) + (long) (o._dy - c._dy) * (o._ballY - c._ballY) < 0)
						c.collidePuck(o);
				}
			}
		}
		else if (_boss == BOSS_PONG)
			UpdatePong();
		else if (_boss == BOSS_GUMBALL)
			UpdateGumball();
		else if (_boss == BOSS_LEMMINGS)
			UpdateLemmings();
		else if (_boss == BOSS_INVADERS)
			UpdateInvaders();
		else if (_boss == BOSS_PARKOUR && _parkourHP > 0)
		{
			// It runs along its ledge from wall to wall.
			_parkourBoss._x += getTimeBasedSpeed(_parkourSpeed);
			// It turns 24 px short of either wall.
			if ((_parkourBoss._x >> 8) < FIELD_X + 24 || (_parkourBoss._x >> 8) > FIELD_X + FIELD_W - 24)
				_parkourSpeed = -_parkourSpeed;
			_parkourBoss.UpdateAnim();
		}
	}

	// A ball against the boss: the spark catches it, the platform turns it and tilts, a cell
	// shrinks, the parkour boss is worn down and throws it back.
	static void CollideBoss(cBall b)
	{
		if (_boss == BOSS_SPARK)
		{
			if (_boss_state == 1 && m_bossCanChangeMap && b.IsCollidingCircleBall(_spark))
			{
				_boss_state = 2;
				cBall.m_bossSubHit = 0;
				m_bossCanChangeMap = false;
				_sparkBall = b;
				return;
			}
			CollidePlatform(b);
		}
		else if (_boss == BOSS_CELLS)
		{
			// _cellTouching is indexed by the ball's place in _ball: one bounce per cell until
			// they part.
			int k = java.util.Arrays.asList(_ball).indexOf(b);
			cBall touching = null;
			for (int i = 0; i < m_bossCellNr; i++)
			{
				cBall c = m_bossCellBalls[i];
				if (!b.IsCollidingCircleBall(c) || (c._ballX == b._ballX && c._ballY == b._ballY))
					continue;
				touching = c;
				if (_cellTouching[k] != c)
				{
					b.collidePuck(c);
					b.computeSpeed();
					c.ShrinkCell();
				}
			}
			_cellTouching[k] = touching;
		}
		else if (_boss == BOSS_INVADERS)
			CollideInvaders(b);
		else if (_boss == BOSS_PARKOUR && _parkourHP > 0 && !b._parkourBossThrow
				&& areTwoLayersColliding(b.GetBallLeft(), b.GetBallTop(), b._size, b._size, _parkourBoss._x - (PARKOUR_W << 7), _parkourBoss._y - (PARKOUR_W << 7), PARKOUR_W << 8, PARKOUR_W << 8))
		{
			// Anim 3 on the hit that takes its last HP, 1 otherwise. The box tested is centred on
			// its point (PARKOUR_W << 7 is half of 32 px in 8.8), and a thrown ball does not hit
			// it again while _parkourBossThrow holds.
			_parkourBoss.SetAnim((byte) (--_parkourHP > 0 ? 1 : 3));
			// Thrown back at the racket, faster and harder, until the racket returns it.
			b._dx = _rackets[0]._racketX - b._ballX;
			b._dy = _rackets[0]._racketY - b._ballY;
			b._parkourBossThrow = true;
			b.extraSpeedPercentage = 50;
			b.computeSpeed();
			b.setBallInstancePalette();
			GameSounds.SND_PlaySound(SND.HIT_STRONG);
		}
	}

	static final int	PARKOUR_W		= 32;		// the parkour boss's box (px)

	// A ball hits an invader and bounces off it.
	static void CollideInvaders(cBall b)
	{
		for (cObject o : m_spaceInvadersCollisionVector)
			if (o != null && o._type != cObject.TYPE_UNUSED && o._data[cObject.DATA_SPACE_INVADER_STATE] != 2
					&& areTwoLayersColliding(b.GetBallLeft(), b.GetBallTop(), b._size, b._size, o._x, o._y, INVADER_W << 8, INVADER_H << 8))
			{
				o.SpaceInvaderHitted();
				// It goes up off the upper half of the invader and down off the lower; only the
				// first invader met counts.
				b._dy = (b._ballY < o._y + (INVADER_H << 7)) ? -Math.abs(b._dy) : Math.abs(b._dy);
				b.computeSpeed();
				return;
			}
	}

	// A grid of invaders from the top-left, 28 by 16 px apart, all moving as the first.
	static void BuildInvaders(int[] d)
	{
		m_spaceInvadersCollisionVector = new cObject[d[0] * d[1]];
		for (int r = 0; r < d[1]; r++)
			for (int c = 0; c < d[0]; c++)
				m_spaceInvadersCollisionVector[r * d[0] + c] = new cObject(cObject.TYPE_BOSS_SPACE_INVADER,
						(60 + c * 28) << 8, (FIELD_Y + 20 + r * 16) << 8, new int[] { d[2] }, SPR.BOSS_SPACE_INVADERS);
		m_spaceInvadersNormalState = new cObject(cObject.TYPE_ANIM, 0, 0, new int[] { 0, 0, 1 }, SPR.BOSS_SPACE_INVADERS);
		m_isSpaceInvaderGoingRight = true;
	}

	// The ball against the tilted platform: which face it meets (1 top, 4 bottom, 8 left end, 0
	// right end) turns it; a hit on the top tilts the platform down on that side.
	static void CollidePlatform(cBall b)
	{
		int a = m_platformTransitionAngle, cos = getCos(a), sin = getSin(a);
		int px = b._ballX - m_platformData[0], py = b._ballY - m_platformData[1];
		// The ball in the platform's frame: u along it, v across it, both 8.8; long because 8.8
		// times 4096 can pass the int range.
		int u = (int) (((long) px * cos + (long) py * sin) >> 12), v = (int) (((long) py * cos - (long) px * sin) >> 12);
		int du = (int) (((long) b._dx * cos + (long) b._dy * sin) >> 12), dv = (int) (((long) b._dy * cos - (long) b._dx * sin) >> 12);
		int r = b._size_div2, half = m_platformData[3], thick = m_platformData[2] / 2;
		if (Math.abs(u) > half + r || Math.abs(v) > thick + r)
			return;
		// The face met is the side the ball sits further out on: beyond the half length means an
		// end, beyond the thickness the top or bottom.
		int face = Math.abs(u) - half > Math.abs(v) - thick ? (u < 0 ? 8 : 0) : (v < 0 ? 1 : 4);
		// A ball already leaving that face is left alone.
		boolean into = face == 1 ? dv > 0 : face == 4 ? dv < 0 : face == 8 ? du > 0 : du < 0;
		if (!into)
			return;
		b.collisionWithBossSparkPlatform(face);
		// A top hit right of the centre tilts the right end down.
		if (face == 1)
			TiltPlatform(u > 0 ? 1 : -1);
	}

	// Cells shrunk by balls or bullets split in two or go.
	static void SplitCells()
	{
		for (int i = m_bossCellNr - 1; i >= 0; i--)
		{
			cBall c = m_bossCellBalls[i];
			if (c.m_isCellDestroy)
			{
				AddFX(SPR.EXPLOSION_SMOKE, 0, 0, c._ballX, c._ballY);
				// The last cell moves into this slot: order changes, but going backwards skips
				// nothing.
				m_bossCellBalls[i] = m_bossCellBalls[--m_bossCellNr];
				m_bossCellBalls[m_bossCellNr] = null;
			}
			else if (c.m_isTrySplitCellInTwo)
			{
				c.m_isTrySplitCellInTwo = false;
				// With 64 cells, the split is dropped.
				if (m_bossCellNr == MAX_CELLS)
					continue;
				// The shift is at most half the cell's size, capped by the room left before 79872
				// (312 px, the field's right edge), and never below 0.
				int off = Math.min(c._size_div2, Math.max(0, 79872 - c._ballX - c._size_div2));
				// Mirrored dx; a cell with no vertical speed gets dy 512.
				cBall n = new cBall(c._ballX + off + 256, c._ballY, -c._dx, c._dy == 0 ? 512 : c._dy, cBall.TYPE_CELL);
				n.ResetCellData(c.m_cellSize);
				m_bossCellBalls[m_bossCellNr++] = n;
			}
		}
	}

	static void PaintBoss(Graphics g)
	{
		if (_boss == BOSS_SPARK)
		{
			SetLevelClip(g);
			g.setColor(0xFF8090A0);
			int a = m_platformTransitionAngle, half = m_platformData[3] >> 8, t = m_platformData[2] >> 8;
			int cx = m_platformData[0] >> 8, cy = m_platformData[1] >> 8;
			int ex = (getCos(a) * half) >> 12, ey = (getSin(a) * half) >> 12;
			for (int k = -t / 2; k <= t / 2; k++)
			{
				// Lines across the thickness, each shifted along (-sin, cos).
				int ox = -(getSin(a) * k) >> 12, oy = (getCos(a) * k) >> 12;
				g.drawLine(cx - ex + ox, cy - ey + oy, cx + ex + ox, cy + ey + oy);
			}
			_spark.draw(g);
		}
		else if (_boss == BOSS_CELLS)
			for (int i = 0; i < m_bossCellNr; i++)
				m_bossCellBalls[i].draw(g);
		else if (_boss == BOSS_PARKOUR)
		{
			SetLevelClip(g);
			_parkourBoss.PaintAnim(g);
		}
		else if (_boss == BOSS_LEMMINGS)
			for (int i = 0; i < m_bossLemmingsNrItems; i++)
			{
				SetLevelClip(g);
				m_bossLemmingsItems[i].PaintLemmingItem(g);
			}
		else if (_boss == BOSS_INVADERS)
		{
			for (cObject o : m_spaceInvadersCollisionVector)
				if (o != null && o._type != cObject.TYPE_UNUSED)
				{
					SetLevelClip(g);
					o.PaintSpaceInvader(g);
				}
		}
		else if (_boss == BOSS_GUMBALL)
		{
			// The race: the player's bar and the machine's against the distance, the count-down.
			g.setColor(0xFF40C060);
			g.fillRect(FIELD_X, FIELD_Y + 2, (int) (FIELD_W * Math.min(_raceDistance[0], _raceGoal) / _raceGoal), 4);
			g.setColor(0xFFE04040);
			g.fillRect(FIELD_X, FIELD_Y + 8, (int) (FIELD_W * Math.min(_raceDistance[1], _raceGoal) / _raceGoal), 4);
			if (m_isBossGumballShowCountDown && _pressed5)
				_sprites[SPR.BOSS_GUMBALL_321].PaintFrame(g, (int) Math.min(2, _countDown / 1000), SCREEN_W / 2, 240, 0);
		}
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
	}

	// The pong boss: racket 2 follows the ball and fires; balls past it are the player's points.
	static void UpdatePong()
	{
		cRacket boss = _rackets[2];
		if (boss == null)
			return;
		cBall b = _nb_ball > 0 ? _ball[0] : null;
		if (b != null)
			boss._racketDX = Math.max(-PONG_AI_SPEED, Math.min(PONG_AI_SPEED, b._ballX - boss._racketX));
		if (!_pressed5)
			return;
		// A rally with no wall bounce (the walls refill _pong_counter) brings the speed-up ring.
		if ((_pong_counter -= _timeElapsed) <= 0)
		{
			_pong_counter = _pong_param_time[_pong_arena];
			AddObject(new cObject(cObject.TYPE_BOSS_PONG_BULLETS, 0, boss._racketY + (17 << 8), new int[] { 1 }, SPR.BOSS_PONG_RADAR));
		}
		if ((_pongFireTimer -= _timeElapsed) <= 0)
		{
			_pongFireTimer = PONG_FIRE_MS;
			_pongShots++;
			// Every third shot is of kind 2.
			AddObject(new cObject(cObject.TYPE_BOSS_PONG_BULLETS, boss._racketX, boss._racketY + (17 << 8), new int[] { _pongShots % 3 == 0 ? 2 : 0 }, SPR.BOSS_PONG_SHOT));
		}
		if (m_bossPongPlayerCollidedBullet)
		{
			m_bossPongPlayerCollidedBullet = false;		// a shot on the racket stuns it a while
			_rackets[0].m_powerDownTimer = PONG_STUN_MS;
		}
	}

	static final int	PONG_AI_SPEED	= 1536;		// the boss racket's step (8.8 per 60 ms)
	static final int	PONG_FIRE_MS	= 2200;
	static final int	PONG_STUN_MS	= 1500;
	static long			_pongFireTimer;
	static int			_pongShots;

	// The gumball highway: after the count-down the player races the machine; items coming down
	// the highway speed the player up (frame 0) or slow it down. First to the distance wins.
	static void UpdateGumball()
	{
		if (m_isBossGumballShowCountDown)
		{
			if (_pressed5 && (_countDown -= _timeElapsed) <= 0)
			{
				m_isBossGumballShowCountDown = false;
				for (int i = 0; i < _nb_ball; i++)
					if (_ball[i]._bRacketBall)
						_ball[i].releaseBall();
			}
			return;
		}
		// Whole metres per frame, the fraction dropped: on a 30 ms frame, 100 m/s and 120 m/s both
		// add 3.
		_raceDistance[0] += _raceSpeed * _timeElapsed / 1000;
		_raceDistance[1] += GUMBALL_MACHINE_SPEED * _timeElapsed / 1000;
		if ((_gumballSpawn -= _timeElapsed) <= 0)
		{
			_gumballSpawn = GUMBALL_SPAWN_MS;
			// Offsets at Z = 1 that bring it to the racket's line at Z = 50.
			int lane = Random(5) - 2;		// 40 px apart at the racket
			// Worked: lane -2 ends up 80 px left of centre at the racket.
			cObject item = new cObject(cObject.TYPE_GUMBALL_ITEM, (lane * 40 << 8) * 50, m_highWayPlayerH * 50, new int[] { Random(3) == 0 ? 1 : 0 }, SPR.BOSS_GUMBALL_ITEMS);
			item.UpdateGumballItem();
			AddObject(item);
		}
		// The player is checked first, so both passing on the same frame is a win.
		if (_raceDistance[0] >= _raceGoal)
			_boss_state = 4;
		else if (_raceDistance[1] >= _raceGoal)
			LoseBossLevel();
	}

	static void CatchGumballItem(cObject item)
	{
		item._type = cObject.TYPE_UNUSED;
		if (item.IsGumballItemSpeedUp())
			_raceSpeed += GUMBALL_SPEED_STEP;
		else
		{
			// The speed never drops below 25.
			_raceSpeed = Math.max(GUMBALL_SPEED_STEP, _raceSpeed - GUMBALL_SPEED_STEP);
			_rackets[0].m_gumballPlayerSlowDown = true;
			_rackets[0].m_racketSpark.SetRepetitiveAnim((byte) 1);
		}
	}

	static final int	GUMBALL_MACHINE_SPEED	= 120;		// m/s, the player starting at 100
	static final int	GUMBALL_SPEED_STEP		= 25;
	static final int	GUMBALL_SPAWN_MS		= 900;
	static final int	COUNT_DOWN_MS			= 3000;
	static long			_countDown;
	static long			_gumballSpawn;
	static int			_raceSpeed;
	static int			_raceGoal;
	static long[]		_raceDistance	= new long[2];	// player, machine (m)

	// Lemmings walk the bricks and fall; good ones caught by the racket count, bad ones blow up
	// on a ball, a bullet or the racket (which costs a life).
	static void UpdateLemmings()
	{
		if (_pressed5 && (_lemmingSpawn -= _timeElapsed) <= 0 && m_bossLemmingsNrItems < m_bossLemmingsItems.length)
		{
			_lemmingSpawn = _bossData[1];
			// x from 24 to 296 px; a lemming is bad with a BAD% chance.
			m_bossLemmingsItems[m_bossLemmingsNrItems++] = new cObject(cObject.TYPE_LEMMINGS_ITEM, (24 + Random(273)) << 8, (FIELD_Y + 2) << 8,
					new int[] { Random(100) < _bossData[2] ? 1 : 0 }, SPR.BOSS_LEMMINGS);
		}
		for (int i = 0; i < m_bossLemmingsNrItems; i++)
		{
			m_isCurrentItemCaught = false;
			cObject l = m_bossLemmingsItems[i];
			l.UpdateLemmingsItem();
			if (m_isCurrentItemCaught || l._y > BALL_LOST_Y)
			{
				// The last lemming moves into this slot, and i-- looks at it next.
				m_bossLemmingsItems[i--] = m_bossLemmingsItems[--m_bossLemmingsNrItems];
				m_bossLemmingsItems[m_bossLemmingsNrItems] = null;
			}
		}
		if (m_isLemmingBombDestroingRacket)
		{
			m_isLemmingBombDestroingRacket = false;
			PlayerLosesOneLife();
		}
	}

	static long			_lemmingSpawn;
	static int[]		_bossData;

	// The invaders go from wall to wall as one, a little lower at each turn; one reaching the
	// racket loses the level.
	static void UpdateInvaders()
	{
		m_spaceInvadersNormalState.UpdateAnim();
		boolean right = m_isSpaceInvaderGoingRight;
		m_isJustChangedDirection = false;
		for (cObject o : m_spaceInvadersCollisionVector)
			if (o != null && o._type != cObject.TYPE_UNUSED)
				o.CheckIfInvaderHitLimit();
		// The first pass may flip the direction at a wall; turned tells the second pass that all
		// go down.
		boolean turned = m_isSpaceInvaderGoingRight != right;
		int dx = getTimeBasedSpeed(INVADER_SPEED);
		for (int i = 0; i < m_spaceInvadersCollisionVector.length; i++)
		{
			cObject o = m_spaceInvadersCollisionVector[i];
			if (o == null)
				continue;
			if (o._type != cObject.TYPE_UNUSED)
				o.UpdateSpaceInvader(m_isSpaceInvaderGoingRight ? dx : -dx, turned);
			if (o._type == cObject.TYPE_UNUSED || o._y > SCREEN_H << 8)
			{
				m_spaceInvadersCollisionVector[i] = null;
				continue;
			}
			if (o._data[cObject.DATA_SPACE_INVADER_STATE] != 2
					&& (o._y > INVADERS_LOSE_Y << 8 || ((_rackets[0]._type & 0x20) == 0 && o.isSpaceInvaderCollidingRacket(_rackets[0]))))
			{
				LoseBossLevel();
				return;
			}
		}
	}

	static final int	INVADER_SPEED		= 384;
	static final int	INVADERS_LOSE_Y		= 367;

	static int InvadersLeft()
	{
		int n = 0;
		for (cObject o : m_spaceInvadersCollisionVector)
			if (o != null && o._data[cObject.DATA_SPACE_INVADER_STATE] != 2)
				n++;
		return n;
	}

	// The invader a box (screen 8.8) meets is hit; true if there was one.
	static boolean AreSpaceInvadersCollidingBullet(int x, int y, int w, int h)
	{
		if (m_spaceInvadersCollisionVector == null)
			return false;
		for (cObject o : m_spaceInvadersCollisionVector)
			if (o != null && o._type != cObject.TYPE_UNUSED && o._data[cObject.DATA_SPACE_INVADER_STATE] != 2
					&& areTwoLayersColliding(x, y, w, h, o._x, o._y, INVADER_W << 8, INVADER_H << 8))
			{
				o.SpaceInvaderHitted();
				return true;
			}
		return false;
	}

	static final int	INVADER_W		= 20;		// the invaders' box, from the top-left (px)
	static final int	INVADER_H		= 10;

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
	static int[]		_pong_param_time	= { 8000 };	// by arena: the pong rally time (ms) a wall bounce refills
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



	// ---- Sound

	static boolean		m_levelMusic;
}
