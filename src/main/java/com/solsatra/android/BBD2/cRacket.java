/*
 * Models one player paddle: its position, size, power-up bits, malus timers and add-on animations,
 * and how it is drawn each frame. Input flows from MoveRacket into _racketDX. update() applies the
 * malus timers, moves the racket, runs the force-field, magnet and jet-pack state machines and
 * clears add-on bits when their time runs out. PaintRacket then places the racket vertically,
 * draws it and advances the attached animations. Positions are 8.8 fixed point (value >> 8 gives
 * pixels), and much state is shared with cGame statics such as m_addonTimeLeft, m_isLockedAddon
 * and the _rackets array.
 */
package com.solsatra.android.BBD2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class cRacket {
	/**
	 * Builds a racket in one of three forms. A phantom copies racket 0's X and size minus one and
	 * sits at the top. The boss pong racket is used for vector id 2 on new-boss level 7. Otherwise
	 * it is the normal racket with all its add-on animations. On new-boss level 3 the racing
	 * sprite replaces any of these.
	 */
	cRacket(boolean isPhantomRacket, int racketVectorId) {
		m_racketWidthVector = cGame.m_normalRacketWidth;
		// 40960 is 160 << 8, so the racket starts centred on pixel column 160. 100608 (393 << 8)
		// is the bottom row that PaintRacket uses again.
		_racketX = 40960;
		_racketY = 100608;
		_racketZ = 0;
		_offsetY = 0;
		_racketSize = 3;
		m_precisionLostTimer = 0;
		m_slowDownPadTimer = 0;
		m_mirrorInputTimer = 0;
		m_powerDownTimer = 0;
		m_isForceFieldActive = false;
		m_forceFieldLeft = 0;
		m_forceFieldRight = 0;
		m_blinkTimer = 0;
		m_gumballPlayerSlowDown = false;
		m_showBossPongAnimation = false;
		m_isMalusActive = false;
		if (isPhantomRacket) {
			m_isPhantomRacket = true;
			_racketX = cGame._rackets[0]._racketX;
			// 20480 is 80 << 8, the same top row PaintRacket uses for flipped rackets.
			_racketY = 20480;
			set(1);
			// This follows the rule MakeRacketBigger/MakeRacketSmaller keep: the phantom is always
			// one size step below racket 0.
			_racketSize = cGame._rackets[0]._racketSize - 1;
			_racketSpriteId = SPR.RACKET_MASK;
		} else {
			if (cGame.m_isNewBossLevel && racketVectorId == 2
					&& cGame._pong_level == 7) {
				m_racketWidthVector = cGame.m_bossPongRacketWidth;
				_racketSpriteId = SPR.BOSS_PONG;
				m_bossPongAnimation = new cObject(cObject.TYPE_ANIM, 0, 0, new int[] {
						0, 0, 1 }, (short) _racketSpriteId);
			} else {
				_racketSpriteId = SPR.RACKET;
				_reactor_instance = new cObject(cObject.TYPE_ANIM, 0, 0, new int[] { 0,
						0, 1 }, SPR.REACTOR);
				_turret_instance = new cObject(cObject.TYPE_ANIM, 0, 0, new int[] { 0,
						0, 1 }, SPR.TURRET);
				_missile_instance = new cObject(cObject.TYPE_ANIM, 0, 0, new int[] { 0,
						0, 1 }, SPR.MISSILE);
				_melter_instance = new cObject(cObject.TYPE_ANIM, 0, 0, new int[] { 0,
						0, 0 }, SPR.MELTER);
				_jetPackInstance = new cObject(cObject.TYPE_ANIM, 0, 0, new int[] { 0,
						0, 1 }, SPR.RACKET_JETPACK);
				_magnet_effect = new cObject(cObject.TYPE_ANIM, 0, 0, new int[] { 0, 0,
						1 }, SPR.RACKET_MAGNET_EFFECT);
				_magnet_effect.SetAnim((byte) 6);
				m_racketSpark = new cObject(cObject.TYPE_ANIM, 0, 0,
						new int[] { 0, 0, 1 }, SPR.RACKET_SPARK);
				m_racketSpark.SetAnim((byte) 1);
				_field_fx_instance = new cObject(cObject.TYPE_ANIM, 0, 0, new int[] { 0,
						0, 1 }, SPR.RACKET_FORCE_FIELD);
				_field_fx2_instance = new cObject(cObject.TYPE_ANIM, 0, 0, new int[] {
						1, 0, 1 }, SPR.RACKET_FORCE_FIELD);
			}
		}
		if (cGame.m_isNewBossLevel && cGame._pong_level == 3) {
			_racketSpriteId = SPR.RACKET_RACING;
			_racketRacingJets = new cObject(cObject.TYPE_ANIM, 0, 0, new int[] { 0, 0, 1 }, SPR.RACKET_RACING_EFFECT);
			_racketRacingJets.SetAnim((byte) 0);
		}
		_counter_blink = 0;
		// _width must be set before UpdateRacketPosition clamps against it; it is the table width
		// shifted into fixed point.
		_width = GetRacketWidthSHL();
		// The flash image is static, so it is created once and shared by every racket. It is sized
		// to the widest normal width by the 17-pixel racket height, so any smaller width fits
		// inside it.
		if (m_imageFlashEffect == null) {
			m_imageFlashEffect = Image
					.createImage(
							cGame.m_normalRacketWidth[cGame.m_normalRacketWidth.length - 1],
							17);
			m_imageGraphicsFlashEffect = m_imageFlashEffect.getGraphics();
		}
	}

	void reset() {
		_type = 0;
	}

	void set(int type) {
		// ORs the given bits into _type. The test only skips a no-op when every bit is already
		// present.
		if ((_type & type) == 0)
			_type |= type;
	}

	void unset(int type) {
		_type &= ~type;
	}

	/**
	 * In jet-pack state 9 the racket moves down, so the top is pulled up by this frame's step
	 * _racketZ. The hit box then also covers where the racket was at the start of the frame.
	 */
	public final int GetRacketTop() {
		int topResult = _racketY;
		if (_state == 9) {
			topResult -= _racketZ;
		}

		return topResult;
	}

	public final int GetRacketBottom() {
		// 17 << 8 is the 17-pixel racket height. In rising state 8 the bottom is extended by the
		// step just taken, for the same swept-box reason as GetRacketTop.
		int bottomResult = _racketY + (17 << 8);
		if (_state == 8) {
			bottomResult += _racketZ;
		}

		return bottomResult;
	}

	/**
	 * _width is full width in fixed point, so halving it gives the edge from the centre X. For
	 * example, width 40 px at X 160 px gives a left edge of 140 px.
	 */
	public final int GetRacketLeft() {
		return _racketX - (_width >> 1);
	}

	public final int GetRacketRight() {
		return _racketX + (_width >> 1);
	}

	public final int GetRacketWidth() {
		return m_racketWidthVector[_racketSize];
	}

	public final int GetRacketWidthSHL() {
		return m_racketWidthVector[_racketSize] << 8;
	}

	public final int meltingH() {
		return meltingH;
	}

	public final int meltingW() {
		return meltingW;
	}

	void MakeRacketBigger() {
		// Size stays within 1..5 as an index into m_racketWidthVector. Racket 0 pushes its size
		// minus one to the phantom in slot 1, so the two stay in step.
		if (_racketSize < 5) {
			++_racketSize;
			if (this == cGame._rackets[0] && cGame._rackets[1] != null)
				cGame._rackets[1]._racketSize = _racketSize - 1;
		}
	}

	void MakeRacketSmaller() {
		if (_racketSize > 1) {
			--_racketSize;
			if (this == cGame._rackets[0] && cGame._rackets[1] != null)
				cGame._rackets[1]._racketSize = _racketSize - 1;
		}
	}

	void RacketResetValues() {
		_state = 0;
		_offsetY = 0;
		m_precisionLostTimer = 0;
		m_slowDownPadTimer = 0;
		m_blinkTimer = 0;
		m_mirrorInputTimer = 0;
		m_powerDownTimer = 0;
	}

	void SetRacketPalette() {
		// The palette is set on the shared SPR.RACKET sprite, so it must be reapplied just before
		// each racket is painted. Bit 2 wins over recoil, and an active malus flash (palette 4)
		// overrides both.
		cGame._sprites[SPR.RACKET].SetCurrentPalette(0);
		if ((_type & 2) != 0)
			cGame._sprites[SPR.RACKET].SetCurrentPalette(2);
		else if (_racketRecul)
			cGame._sprites[SPR.RACKET].SetCurrentPalette(1);
		if (m_isMalusActive)
			cGame._sprites[SPR.RACKET].SetCurrentPalette(4);
	}

	boolean IsRacketPaletteMalusShowed(long time) {
		// Toggles the visible flag whenever more than `time` ms of frameTime have passed since the
		// last toggle. With 200 ms the malus palette shows and hides in alternate 200 ms spans.
		if (cGame.frameTime - m_lastTimeMalusPaletteShowed > time) {
			m_isMalusPaletteSeen = !m_isMalusPaletteSeen;
			m_lastTimeMalusPaletteShowed = cGame.frameTime;
		}
		return m_isMalusPaletteSeen;
	}

	void PaintRacket(Graphics g, boolean bFlipVertical) {
		boolean imInvisible = false;
		// A phantom is always drawn flipped at the top, whatever the caller passes.
		if (m_isPhantomRacket)
			bFlipVertical = true;
		// Blink pattern over a 104-tick cycle: ticks 0-11 flicker (hidden when tick % 6 < 3),
		// 12-51 hidden, 52-63 flicker, 64-103 fully shown. The counter only advances in
		// STATE_PLAY, so blinking freezes while paused.
		if ((_type & 0x40) != 0) {
			if (cGame._state == cGame.STATE_PLAY)
				_counter_blink++;
			if (_counter_blink % 104 < 12) {
				if (_counter_blink % 6 < 3)
					imInvisible = true;
			} else if (_counter_blink % 104 < 52) {
				imInvisible = true;
			} else if (_counter_blink % 104 < 64) {
				if (_counter_blink % 6 < 3)
					imInvisible = true;
			}
		}
		int reculDif = 0;
		SetRacketPalette();
		// A recoil request is consumed here. It moves the counter one _racketSign step, and later
		// frames keep stepping until the counter returns to zero. The counter in fixed point
		// offsets Y, so the racket is pushed back and then returns.
		if (_racketRecul) {
			_racketRecul = false;
			_racketReculCounter += _racketSign;
			reculDif = _racketReculCounter << 8;
		} else if (_racketReculCounter != 0) {
			_racketReculCounter += _racketSign;
			reculDif = _racketReculCounter << 8;
		}
		int dy = 0;
		int flagY = 0;
		// Y is recomputed every paint from _offsetY (jet-pack height) and the recoil. Flipped
		// rackets sit at 80 px, or 86 px for the boss sprite; normal ones at 393 px. During
		// STATE_RACKET_DEATH an unflipped racket keeps its current Y so the death sequence can
		// move it.
		if (bFlipVertical) {
			dy = 17;
			flagY = cSprite.FLAG_FLIP_Y;
			if (_racketSpriteId == SPR.BOSS_PONG) {
				_racketY = _offsetY + 22016 - reculDif;
			} else {
				_racketY = _offsetY + 20480 - reculDif;
			}
		} else if (cGame._state != cGame.STATE_RACKET_DEATH) {
			_racketY = 100608 + _offsetY - reculDif;
		}
		cSprite._gTarget = g;
		// Pixel left and right edges where the paired add-ons (jets, jet pack, turrets) are
		// mounted. The right copy is mirrored with FLAG_FLIP_X.
		int xx1 = (_racketX >> 8) - (GetRacketWidth() >> 1);
		int xx2 = (_racketX >> 8) + (GetRacketWidth() >> 1);
		int yy = _racketY >> 8;
		cSprite._gTarget = g;
		if ((_type & 0x800) != 0) {
			g.setClip(0, cGame.FIELD_Y, cGame.SCREEN_W, 600);
			// Draws the force-field walls as a column of tiles at both field edges. It starts 8 px
			// below the racket top and steps up 20 px (5120) until Y drops to zero or below.
			for (int forceFieldY = _racketY + 2048; forceFieldY > 0; forceFieldY -= 5120) {
				_field_fx2_instance.SetPosition(m_forceFieldLeft, forceFieldY);
				if (!imInvisible)
					_field_fx2_instance.PaintAnim(g);
				_field_fx_instance
						.SetPosition(m_forceFieldRight, forceFieldY);
				if (!imInvisible)
					_field_fx_instance.PaintAnim(g);
			}
		}
		cGame.SetLevelClip(g);
		if (m_isPhantomRacket && !imInvisible)
			cGame._sprites[_racketSpriteId].PaintFrame(g, _racketSize,
					_racketX >> 8, (_racketY >> 8) + dy, flagY);
		else if (_racketSpriteId == SPR.RACKET_RACING && !imInvisible) {
			// During the level intro the racket is drawn shifted by cGame._racketStartOffset so it
			// can slide in.
			if (cGame._state == cGame.STATE_LEVEL_INTRO)
				cGame._sprites[_racketSpriteId].PaintFrame(g, _racketSize,
						_racketX + cGame._racketStartOffset >> 8,
						(_racketY >> 8) + dy, flagY);
			else
				cGame._sprites[_racketSpriteId].PaintFrame(g, _racketSize,
						_racketX >> 8, (_racketY >> 8) + dy, flagY);
			// Racing jets show only while _pressed5 is held and no boss gumball countdown is
			// running. The FLAG_FLIP_X bit is set for the right jet and then cleared, so the
			// shared object stays unflipped for the next frame.
			if (cGame._pressed5 && !cGame.m_isBossGumballShowCountDown) {
				_racketRacingJets.SetPosition(xx1 << 8, yy << 8);
				_racketRacingJets.PaintAnim(g);
				_racketRacingJets.SetPosition(xx2 << 8, yy << 8);
				_racketRacingJets._flags |= cSprite.FLAG_FLIP_X;
				_racketRacingJets.PaintAnim(g);
				_racketRacingJets._flags &= ~cSprite.FLAG_FLIP_X;
			}
			if (m_gumballPlayerSlowDown) {
				m_racketSpark.SetPosition(_racketX, _racketY);
				m_racketSpark.PaintAnim(g);
			}
		} else if (_racketSpriteId == SPR.BOSS_PONG && !imInvisible) {
			if (m_showBossPongAnimation) {
				m_bossPongAnimation.SetPosition(_racketX, _racketY
						+ (dy << 8));
				m_bossPongAnimation.PaintAnim(g);
			} else {
				cGame._sprites[_racketSpriteId].PaintFrame(g, _racketSize,
						_racketX >> 8, (_racketY >> 8) + dy, 0);
			}
		} else {
			if ((_type & 0x2) != 0) {
				if (!_magnet_effect.IsAnimEnded() && !imInvisible) {
					_magnet_effect.SetPosition(_racketX, _racketY);
					_magnet_effect.PaintAnim(g);
				}
			}
			if (_racketDX > 0 && !imInvisible) {
				if (cGame._state == cGame.STATE_LEVEL_INTRO)
					cGame._sprites[_racketSpriteId].PaintFrame(g, _racketSize,
							_racketX + cGame._racketStartOffset >> 8,
							(_racketY >> 8) + dy, flagY);
				else
					cGame._sprites[_racketSpriteId].PaintFrame(g, _racketSize,
							_racketX >> 8, (_racketY >> 8) + dy, flagY);
			} else if (_racketDX < 0 && !imInvisible) {
				cGame._sprites[_racketSpriteId].PaintFrame(g, _racketSize,
						_racketX >> 8, (_racketY >> 8) + dy, flagY);
			}
			if (cGame._state == cGame.STATE_LEVEL_INTRO) {
				g.setClip(0, 0, cGame.SCREEN_W, cGame.SCREEN_H);
				cGame._sprites[_racketSpriteId].PaintFrame(g, _racketSize,
						_racketX + cGame._racketStartOffset >> 8,
						(_racketY >> 8) + dy, flagY);
				cGame._sprites[SPR.RACKET_REFLEX].PaintFrame(g, _racketSize,
						_racketX + cGame._racketStartOffset >> 8,
						(_racketY >> 8) + dy, flagY);
			} else if (!imInvisible) {
				cGame._sprites[_racketSpriteId].PaintFrame(g, _racketSize,
						_racketX >> 8, (_racketY >> 8) + dy, flagY);
				cGame._sprites[SPR.RACKET_REFLEX].PaintFrame(g, _racketSize,
						_racketX >> 8, (_racketY >> 8) + dy, flagY);
			}
			// Jet-pack animation flow for states 6-9. Once anim 2 ends it switches to anim 4. When
			// add-on time runs out while grounded (state 6) it switches to anim 3. When anim 3
			// ends, the racket returns to state 0, the add-on lock is released and the add-on bits
			// in mask 0x2B8E are cleared.
			if (_jetPackInstance != null && _state >= 6 && _state <= 9) {
				if (_jetPackInstance._nCrtAnim == 2
						&& _jetPackInstance.IsAnimEnded())
					_jetPackInstance.SetAnim((byte) 4);
				if (cGame.m_addonTimeLeft <= 0 && _state == 6)
					_jetPackInstance.SetAnim((byte) 3);
				if (_jetPackInstance._nCrtAnim == 3
						&& _jetPackInstance.IsAnimEnded()) {
					_state = 0;
					cGame.m_isLockedAddon = false;
					_type &= ~0x2B8E;
				} else {
					_jetPackInstance.UpdateAnim();
					_jetPackInstance.SetPosition(xx1 << 8, yy << 8);
					if (!imInvisible)
						_jetPackInstance.PaintAnim(g);
					_jetPackInstance.SetPosition(xx2 << 8, yy << 8);
					_jetPackInstance._flags |= cSprite.FLAG_FLIP_X;
					if (!imInvisible)
						_jetPackInstance.PaintAnim(g);
					_jetPackInstance._flags &= ~cSprite.FLAG_FLIP_X;
				}
			}
			if (m_powerDownTimer > 0) {
				m_racketSpark.SetPosition(_racketX, _racketY);
				if (!imInvisible)
					m_racketSpark.PaintAnim(g);
			}
		}
		if (cGame._state != cGame.STATE_MAP_REVEAL && cGame._state != cGame.STATE_PAUSE
				&& cGame._state != cGame.STATE_RACKET_DEATH && cGame._state != cGame.STATE_LEVEL_INTRO
				&& cGame._state != cGame.STATE_GAME_OVER && !cGame.bIsAlternateControlMethod) {
			g.setClip(0, 400, cGame.SCREEN_W, 80);
			// Touch glow is shown when the aim point is below row 389. Its X is clamped to 30..290
			// px and it is drawn at row 446 inside the bottom 80-pixel band.
			if (cGame._iAimY > 389) {
				if (cGame._iAimX > 290) {
					cGame._sprites[SPR.TOUCH_GLOW].PaintFrame(g, 0, 290,
							446, 0);
				} else if (cGame._iAimX < 30) {
					cGame._sprites[SPR.TOUCH_GLOW].PaintFrame(g, 0, 30, 446, 0);
				} else {
					cGame._sprites[SPR.TOUCH_GLOW].PaintFrame(g, 0,
							cGame._iAimX, 446, 0);
				}
			}
			g.setClip(0, 0, cGame.SCREEN_W, cGame.SCREEN_H);
			g.setClip(0, 0, cGame.SCREEN_W, 80);
		}
		g.setClip(0, 0, cGame.SCREEN_W, cGame.SCREEN_H);
		if (_racketDX != 0 && _reactor_instance != null) {
			// flagY is ORed in only for this paint and removed afterwards, so a flipped racket's
			// reactor does not stay flipped.
			_reactor_instance._flags |= flagY;
			_reactor_instance.UpdateAnim();
			if (!imInvisible)
				_reactor_instance.PaintAnim(g);
			_reactor_instance._flags &= ~flagY;
		}
		if ((_type & 0x4) != 0) {
			// Turret, missile and melter all wind down the same way. When add-on time is exhausted
			// they switch to non-looping anim 2, and once it ends the lock is released and mask
			// 0x2B8E is cleared.
			if (cGame.m_addonTimeLeft <= 0) {
				if (_turret_instance._nCrtAnim == SPR_TURRET.ANIM_IDLE) {
					_turret_instance.SetAnim((byte) 2);
					_turret_instance._flags &= ~cObject.FLAG_LOOP_FOREVER;
				}
				if (_turret_instance._nCrtAnim == 2
						&& _turret_instance.IsAnimEnded()) {
					cGame.m_isLockedAddon = false;
					_type &= ~0x2B8E;
				}
			}
			_turret_instance.UpdateAnim();
			_turret_instance.SetPosition(xx1 << 8, yy << 8);
			if (!imInvisible)
				_turret_instance.PaintAnim(g);
			_turret_instance.SetPosition(xx2 << 8, yy << 8);
			_turret_instance._flags |= cSprite.FLAG_FLIP_X;
			if (!imInvisible)
				_turret_instance.PaintAnim(g);
			_turret_instance._flags &= ~cSprite.FLAG_FLIP_X;
		}
		if ((_type & 0x2000) != 0) {
			if (cGame.m_addonTimeLeft <= 0) {
				if (_missile_instance._nCrtAnim == 0) {
					_missile_instance.SetAnim((byte) 2);
					_missile_instance._flags &= ~cObject.FLAG_LOOP_FOREVER;
				}
				if (_missile_instance._nCrtAnim == 2
						&& _missile_instance.IsAnimEnded()) {
					cGame.m_isLockedAddon = false;
					_type &= ~0x2B8E;
				}
			}
			_missile_instance.UpdateAnim();
			_missile_instance.SetPosition(_racketX, yy << 8);
			if (!imInvisible)
				_missile_instance.PaintAnim(g);
		}
		if ((_type & 0x80) != 0) {
			if (cGame.m_addonTimeLeft <= 0) {
				if (_melter_instance._nCrtAnim < 2) {
					_melter_instance.SetAnim((byte) 2);
					_melter_instance._flags &= ~cObject.FLAG_LOOP_FOREVER;
				}
				if (_melter_instance._nCrtAnim == 2
						&& _melter_instance.IsAnimEnded()) {
					cGame.m_isLockedAddon = false;
					_type &= ~0x2B8E;
				}
			}
			_melter_instance.UpdateAnim();
			_melter_instance.SetPosition(_racketX, yy << 8);
			if (!imInvisible)
				_melter_instance.PaintAnim(g);
			// When the melter object has gone back to TYPE_UNUSED on anim 0, a fresh object is
			// built so the next paint has a live animation.
			if (_melter_instance._nCrtAnim == 0
					&& _melter_instance._type == cObject.TYPE_UNUSED)
				_melter_instance = new cObject(cObject.TYPE_ANIM, 0, 0, new int[] {
						1, 0, 1 }, SPR.MELTER);
		}
	}

	void PaintWhiteRacket(Graphics g, int alpha, boolean bFlipVertical) {
		int w = GetRacketWidth();
		int h = 17;
		// Fills the racket-sized area at the top-left of the shared flash image. Width comes from
		// the current size and height is the fixed 17 px.
		m_imageGraphicsFlashEffect.setColor(0x00FF00FF);
		m_imageGraphicsFlashEffect.fillRect(0, 0, w, h);
	}

	void fire() {
		cGame._melting_time = 0;
		if ((_type & 8) != 0) {
			// Resets yoyo status only for the first min(_nb_ball, _nb_yoyos) balls. With 3 balls
			// and 2 yoyos, indices 0 and 1 are reset.
			int ballCount = cGame._nb_ball < cGame._nb_yoyos ? cGame._nb_ball
					: cGame._nb_yoyos;
			for (int ballIndex = 0; ballIndex < ballCount; ballIndex++)
				cGame._ball[ballIndex].ResetYoyoStatus();
		}
		// No weapon fires while the power-down malus runs.
		if (m_powerDownTimer <= 0) {
			// Laser fire is rate-limited to one volley per 300 ms of wall-clock time against
			// cGame._lastFire. A volley is two bullets, or four once _laser_update reaches 2.
			if ((_type & 4) != 0 && cGame._laser_update < 3
					&& System.currentTimeMillis() - cGame._lastFire > 300L) {
				cGame.AddBullet(0);
				cGame.AddBullet(0, 3840);
				if (cGame._laser_update >= 2) {
					cGame.AddBullet(0, 1);
					cGame.AddBullet(0, 3840);
				}
			}
			if ((_type & 0x2000) != 0)
				cGame.AddBullet(2);
			// Starts a jet-pack jump from the grounded state 6. The end offset is 15 px (3840)
			// above the current offset, _racketZ gets a nonzero first step, and state 8 makes
			// UpdateRacketJetPackJump raise the racket.
			if ((_type & 0x200) != 0 && _state == 6
					&& cGame.m_addonTimeLeft > 0) {
				_racketJetPackInitialOffset = _offsetY;
				_racketJetPackChargingTime = 0;
				_racketZ = 2048;
				_racketJetPackEndOffset = _racketJetPackInitialOffset - 3840;
				_state = 8;
				_jetPackInstance.SetAnim((byte) 0);
			}
			if ((_type & 0x80) != 0 && cGame._melter_power < 3
					&& System.currentTimeMillis() - cGame._lastFire > 300L) {
				cGame.AddBullet(1, 0);
				// Melter shots are spaced 20 px apart (20 << 8). With _melter_power 2, bullets go
				// at offsets 0, 5120 and 10240.
				for (int a = 0; a < cGame._melter_power; a++) {
					cGame.AddBullet(1, (a + 1) * 20 << 8);
				}
			}
		}
		// Triggers the next queued add-on when the first stack slot is empty and the second holds
		// a count.
		if (cGame.m_addonStack[0] == 0 && cGame.m_addonStack[1] > 0)
			cGame.CheckUseAddon();

	}

	void fireKeyHolded() {
		// The held-key laser also needs more than 500 units of add-on time used (limit minus time
		// left), so a fresh laser does not auto-fire the instant it is picked up.
		if ((_type & 4) != 0 && cGame._laser_update < 3
				&& cGame.m_addonTimeLimit - cGame.m_addonTimeLeft > 500L
				&& System.currentTimeMillis() - cGame._lastFire > 300L) {
			cGame.AddBullet(0);
			cGame.AddBullet(0, 3840);
			if (cGame._laser_update >= 2) {
				cGame.AddBullet(0, 1);
				cGame.AddBullet(0, 3840);
			}
		}
		if ((_type & 0x80) != 0 && cGame._melter_power < 3
				&& System.currentTimeMillis() - cGame._lastFire > 300L) {
			cGame.AddBullet(1, 0);
			for (int a = 0; a < cGame._melter_power; a++) {
				cGame.AddBullet(1, (a + 1) * 20 << 8);
			}
		}
	}

	void fireKeyReleased() {
		// State 4 advances to 5 on release, counting one more melted frame.
		if (_state == 4) {
			_meltedFrames++;
			_state = 5;
		}
	}

	void MoveRacket(boolean bIsTouched, boolean right) {
		if (cGame._useAccelerometer) {
			int x;
			if (m_mirrorInputTimer > 0)
				x = cGame.SCREEN_W - (int) (cGame.m_fAngleX * 15.0) << 8;
			else {
				x = (int) (cGame.m_fAngleX * 15.0) << 8;
			}
			// Clearing the low 10 bits snaps the target to 4-pixel steps. The racket then closes
			// one sixth of the gap per call. For example, target 200 px and racket at 160 px give
			// 10240 / 6 = 1706.
			x = x >> 10 << 10;
			_racketDX = (x - _racketX) / 6;
		}
		// A touch in the bottom band (aim Y above 389) overrides any tilt value and sets DX to the
		// full distance to the finger. This can exceed the 7680 clamp below.
		if (!cGame.bIsAlternateControlMethod && cGame._iAimY > 389) {
			_racketDX = 0;
			int x;
			if (m_mirrorInputTimer > 0)
				x = cGame.SCREEN_W - cGame._iAimX;
			else
				x = cGame._iAimX;
			x <<= 8;
			_racketDX = x - _racketX;
		}
		_racketDX += cGame.getTrackBallDX() * 2 << 8; // 512
		// The move flags flip only for large steps: beyond ±13000, or beyond ±1000 while the
		// slow-down malus is on. Smaller moves clear both flags, and a zero DX leaves them
		// unchanged.
		if (_racketDX > 0) {
		    if (m_slowDownPadTimer > 0 && _racketDX > 1000) {
				_moveToRight = true;
				_moveToLeft = false;
			} else {
			    if (_racketDX > 13000) {
					_moveToRight = true;
					_moveToLeft = false;
				} else {
					_moveToRight = false;
					_moveToLeft = false;
				}
			}
		} else if (_racketDX < 0) {
		    if (m_slowDownPadTimer > 0 && _racketDX < -1000) {
				_moveToLeft = true;
				_moveToRight = false;
			} else {
			    if (_racketDX < -13000) {
					_moveToLeft = true;
					_moveToRight = false;
				} else {
					_moveToLeft = false;
					_moveToRight = false;
				}
			}
		}
		// Caps speed at 30 px (7680) either way.
		if (_racketDX > 7680)
			_racketDX = 7680;
		else if (_racketDX <= -7680)
			_racketDX = -7680;
		if (!cGame.m_isInSwitchTransition && !bIsTouched) {
			// Mirror malus inverts the requested key direction.
			if (m_mirrorInputTimer > 0) {
				if (!right)
					right = true;
				else
					right = false;
			}
			if (right) {
				long time = System.currentTimeMillis();
				// Key-driven acceleration steps once per 100 ms. From rest: 1536, 2560, 3584,
				// 5888, then 8192, which is capped to 7680. Pressing against the current motion
				// restarts at 1536 in the new direction.
				if (time - timeLastUpdate >= 100L) {
					timeLastUpdate = time;
					if (_racketDX <= 0)
						_racketDX = 1536;
					else if (_racketDX < 3584)
						_racketDX += 1024;
					else
						_racketDX += 2304;
					if (_racketDX >= 7680)
						_racketDX = 7680;
				}
			} else {
				long time = System.currentTimeMillis();
				if (time - timeLastUpdate >= 100L) {
					timeLastUpdate = time;
					if (_racketDX >= 0)
						_racketDX = -1536;
					else if (_racketDX > -3584)
						_racketDX -= 1024;
					else
						_racketDX -= 2304;
					if (_racketDX <= -7680)
						_racketDX = -7680;
				}
			}
		}
	}

	void update() {
		// _width is refreshed first so size changes take effect before position clamping this
		// frame.
		_width = GetRacketWidthSHL();
		m_isMalusActive = false;
		// Each malus timer counts down by cGame._timeElapsed and marks the malus active while
		// positive. Slow-down halves the top speed to 3840, and power-down zeroes DX before the
		// move.
		if (m_slowDownPadTimer > 0) {
			m_slowDownPadTimer -= cGame._timeElapsed;
			if (_racketDX > 3840)
				_racketDX = 3840;
			if (_racketDX < -3840)
				_racketDX = -3840;
			m_isMalusActive = true;
		}
		if (m_precisionLostTimer > 0) {
			m_precisionLostTimer -= cGame._timeElapsed;
			m_isMalusActive = true;
		}
		if (m_mirrorInputTimer > 0) {
			m_isMalusActive = true;
			m_mirrorInputTimer -= cGame._timeElapsed;
		}
		if (m_powerDownTimer > 0) {
			m_isMalusActive = true;
			_racketDX = 0;
			m_racketSpark.UpdateAnim();
			m_powerDownTimer -= cGame._timeElapsed;
		}
		if (_racketSpriteId == SPR.RACKET_RACING) {
			_racketRacingJets.UpdateAnim();
			if (m_gumballPlayerSlowDown) {
				m_racketSpark.UpdateAnim();
				if (m_racketSpark.IsAnimEnded())
					m_gumballPlayerSlowDown = false;
			}
		}
		// Melter runs before the move so a melting racket has DX zeroed in time. The key masks
		// below zero DX only after the move, so this frame's step is applied and motion stops next
		// frame unless keys stay held.
		UpdateRacketMelter();
		UpdateRacketPosition();
		if (cGame._game_mode == cGame.MODE_MULTIPLAYER) {
			// In multiplayer racket 2 and racket 0 are each tied to their own key mask. In single
			// play mask 0x140c keeps DX alive.
			if (this == cGame._rackets[2]
					&& (cGame._keyCurrent & 0x600280) == 0)
				_racketDX = 0;
			if (this == cGame._rackets[0]
					&& (cGame._keyCurrent & 0x60000) == 0)
				_racketDX = 0;
		} else if ((cGame._keyCurrent & 0x140c) == 0)
			_racketDX = 0;
		if (m_blinkTimer > 0) {
			m_isMalusActive = true;
			m_blinkTimer -= cGame._timeElapsed;
		} else
			_type &= ~0x40;
		// The malus flag is replaced by the 200 ms toggle, so palette 4 flashes rather than
		// staying on.
		if (m_isMalusActive)
			m_isMalusActive = IsRacketPaletteMalusShowed(200L);
		UpdateRacketForceField();
		UpdateRacketMagnet();
		UpdateRacketJetPackJump();
		// Bit 8 forces all balls back to normal size every frame while add-on time lasts, and is
		// cleared with mask 0x2B8E when it runs out.
		if ((_type & 0x8) != 0) {
			if (cGame.m_addonTimeLeft <= 0) {
				cGame.m_isLockedAddon = false;
				_type &= ~0x2B8E;
			} else
				cGame.ResetBallsSizeToNormal();
		}
		if (m_showBossPongAnimation) {
			m_bossPongAnimation.UpdateAnim();
			if (m_bossPongAnimation.IsAnimEnded())
				m_showBossPongAnimation = false;
		}
	}

	/**
	 * Force-field sub-states: 0 growing, 1 shrinking, 2 fully open, 3 closed. maxSize is half the
	 * racket width in fixed point, and the field grows or shrinks at maxSize per second. For
	 * example, a 40 px width gives maxSize 5120, which grows 81 per 16 ms frame and fills in about
	 * one second.
	 */
	void UpdateRacketForceField() {
		if ((_type & 0x800) == 0)
			m_isForceFieldActive = false;
		else {
			int maxSize = GetRacketWidth() << 7;
			if (m_powerDownTimer > 0 || cGame.m_addonTimeLeft <= 0) {
				m_isForceFieldActive = false;
				_field_fx_instance.SetAnimPalette(1);
				_field_fx2_instance.SetAnimPalette(1);
				// Once fully closed (3), a power-down or time-out keeps it closed instead of
				// restarting a shrink.
				if (_stateForceField != 3)
					_stateForceField = 1;
			} else {
				m_isForceFieldActive = true;
				// A full field stays in state 2 until the width grows and its size falls below the
				// new maximum.
				if (_stateForceField == 2) {
					if (_sizeForceField < maxSize)
						_stateForceField = 0;
				} else
					_stateForceField = 0;
				_field_fx_instance.SetAnimPalette(0);
				_field_fx2_instance.SetAnimPalette(0);
			}
			if (_stateForceField == 0)
				_sizeForceField += maxSize * cGame._timeElapsed / 1000L;
			if (_sizeForceField > maxSize) {
				_sizeForceField = maxSize;
				_stateForceField = 2;
			}
			if (_stateForceField == 1)
				_sizeForceField -= maxSize * cGame._timeElapsed / 1000L;
			if (_sizeForceField < 0) {
				_sizeForceField = 0;
				_stateForceField = 3;
			}
			m_forceFieldLeft = _racketX - _sizeForceField;
			m_forceFieldRight = _racketX + _sizeForceField;
			_field_fx_instance.UpdateAnim();
			_field_fx2_instance.UpdateAnim();
			// Add-on bits are dropped only after time is out and the field has shrunk to zero, so
			// the closing animation can finish.
			if (cGame.m_addonTimeLeft <= 0
					&& _stateForceField == 3) {
				cGame.m_isLockedAddon = false;
				_type &= ~0x2B8E;
			}
		}
	}

	void UpdateRacketJetPackJump() {
		// State 8 rises and state 9 falls. Each step is the 15 px span × elapsed / 150, so a full
		// leg takes about 150 ms (3840 × 16 / 150 = 409 per 16 ms frame). At each end the
		// overshoot is trimmed from _racketZ so it matches the distance actually moved, which
		// GetRacketTop/Bottom rely on.
		if (_state == 8) {
			_racketZ = (int) ((_racketJetPackInitialOffset - _racketJetPackEndOffset) * cGame._timeElapsed / 150L);
			_offsetY -= _racketZ;
			if (_offsetY <= _racketJetPackEndOffset) {
				_racketZ -= _racketJetPackEndOffset - _offsetY;
				_offsetY = _racketJetPackEndOffset;
				_state = 9;
			}
		} else if (_state == 9) {
			_racketZ = (int) ((_racketJetPackInitialOffset - _racketJetPackEndOffset) * cGame._timeElapsed / 150L);
			_offsetY += _racketZ;
			if (_offsetY >= _racketJetPackInitialOffset) {
				_racketZ -= _offsetY - _racketJetPackInitialOffset;
				_offsetY = _racketJetPackInitialOffset;
				_state = 6;
				_jetPackInstance.SetAnim((byte) 4);
			}
		}
	}

	void UpdateRacketMagnet() {
		if ((_type & 2) != 0) {
			// On time-out every ball held by the racket is released, so none stays stuck after the
			// magnet bits are cleared.
			if (cGame.m_addonTimeLeft <= 0) {
				cGame.m_isLockedAddon = false;
				_type &= ~0x2B8E;
				for (int j = 0; j < cGame._nb_ball; j++) {
					if (cGame._ball[j]._bRacketBall)
						cGame._ball[j].releaseBall();
				}
			} else if (!_magnet_effect.IsAnimEnded())
				_magnet_effect.UpdateAnim();
		}
	}

	void UpdateRacketMelter() {
		// Once something sets _melting_x positive, the racket is frozen. X grows by 2 until it
		// reaches 20 or more, and Y grows by 30 until it reaches 250. From Y = 0 that takes 9
		// frames (270), after which both reset and movement resumes.
		if (_melting_x > 0) {
			if (_melting_x < 20)
				_melting_x += 2;
			if (_melting_y < 250)
				_melting_y += 30;
			_racketDX = 0;
		}
		if (_melting_y >= 250) {
			_melting_x = 0;
			_melting_y = 0;
		}
	}

	void UpdateRacketPosition() {
		// The phantom eases toward racket 0, closing a quarter of the gap per update (shift binds
		// after subtraction). With a 40 px gap (10240) it moves 10 px.
		if (m_isPhantomRacket)
			_racketX += cGame._rackets[0]._racketX - _racketX >> 2;
		else
			_racketX += cGame.getTimeBasedSpeed(_racketDX);
		if (cGame._state != cGame.STATE_RACKET_DEATH) {
			// Keeps both edges inside 11..312 px (2816..79872) and stops the racket at a wall.
			// This is skipped in STATE_RACKET_DEATH so the death sequence can move it freely.
			if (_racketX - (_width >> 1) < 2816) {
				_racketX = (_width >> 1) + 2816;
				_racketDX = 0;
			}
			if (_racketX + (_width >> 1) > 79872) {
				_racketX = 79872 - (_width >> 1);
				_racketDX = 0;
			}
		}
	}

	/**
	 * Bit set of active power-ups and effects, tested by hex mask throughout. Mask 0x2B8E is what
	 * expiring add-ons clear.
	 */
	int _type;

	int _stateForceField;

	int[] m_racketWidthVector;

	int _width;

	/**
	 * Horizontal centre in 8.8 fixed point.
	 */
	int _racketX;

	/**
	 * Top edge in 8.8 fixed point, rewritten by PaintRacket from _offsetY and recoil.
	 */
	int _racketY;

	/**
	 * Vertical offset added to the base row, moved by the jet-pack jump (negative is up).
	 */
	int _offsetY;

	int _melting_y;

	int _meltedFrames;

	int _melting_x;

	/**
	 * Index into m_racketWidthVector, kept in 1..5 for a normal racket.
	 */
	int _racketSize;

	int _racketSpriteId;

	/**
	 * Racket state. 4 and 5 are used on fire release. 6 is grounded with the jet pack, 8 is rising
	 * and 9 is falling; 0 is reset.
	 */
	int _state;

	int _counter_blink;

	int meltingW = 2;

	int meltingH = 3;

	int _racketDX;

	/**
	 * Distance moved in the current jet-pack step, used to extend the hit box.
	 */
	int _racketZ;

	long m_precisionLostTimer;

	long m_slowDownPadTimer;

	long m_mirrorInputTimer;

	long m_powerDownTimer;

	long m_blinkTimer;

	long m_lastTimeMalusPaletteShowed;

	long _racketJetPackChargingTime;

	/**
	 * Wall-clock time of the last key acceleration step, spacing the steps 100 ms apart.
	 */
	long timeLastUpdate;

	boolean _moveToLeft;

	boolean _moveToRight;

	boolean _racketRecul;

	boolean bDon_t_process_keys;

	static boolean _yoyo_fire_pressed;

	boolean m_isMalusActive;

	boolean m_isMalusPaletteSeen;

	boolean m_isForceFieldActive;

	boolean m_gumballPlayerSlowDown;

	boolean m_showBossPongAnimation;

	int m_forceFieldLeft;

	int m_forceFieldRight;

	/**
	 * Recoil displacement in pixels, stepped by _racketSign each paint until it returns to zero.
	 */
	int _racketReculCounter;

	int _racketSign;

	int _racketJetPackInitialOffset;

	int _racketJetPackEndOffset;

	/**
	 * Current half-width of the force field in fixed point, from 0 to maxSize.
	 */
	int _sizeForceField;

	cObject _turret_instance;

	cObject _missile_instance;

	cObject _jetPackInstance;

	cObject _racketRacingJets;

	cObject _reactor_instance;

	cObject _melter_instance;

	cObject _magnet_effect;

	cObject m_racketSpark;

	cObject m_bossPongAnimation;

	cObject _field_fx_instance;

	cObject _field_fx2_instance;

	cObject _plasma_body_instance;

	/**
	 * Shared offscreen buffer for the flash effect, created by the first constructed racket.
	 */
	static Image m_imageFlashEffect;

	static Graphics m_imageGraphicsFlashEffect;

	boolean m_isPhantomRacket;
}
