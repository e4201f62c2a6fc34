/*
 * Models one brick group on the play field. It holds the group's position and size, its material
 * and property codes from cGame's stat tables, and its per-frame update, painting, collision tests
 * and destruction effects. UpdateBrick is called each frame: it advances animations and any
 * freeze, counts _brick_counter down, and calls Destroy when the counter reaches 0. After that,
 * PaintBrick vanishes the brick and, for static bricks, clears its cells from the group map.
 * Movable-structure bricks (_movable_structure >= 0) keep coordinates in scaled units shifted by
 * _dispX/_dispY, while static bricks keep grid cells plus an optional layer offset.
 * _timerFrozenBricks counts down in elapsed time, and its thresholds of 2250 and 1250 are shared
 * by the paint and update code.
 */
package com.solsatra.android.BBD2;

import javax.microedition.lcdui.Graphics;

class cBrick
{
  /**
   * Builds a brick covering w by h grid cells from its top-left cell (x, y); brickId indexes
   * cGame._bricks_stats. Fields are zeroed first and then the stats are loaded. The optional
   * animation is created next, and the triangle slope is computed last because it reads
   * _brick_props[0], which ResetBrickInformationData fills.
   */
  cBrick(int x, int y, int w, int h, int brickId)
  {
    // Property code 0 and the frost flag at index 3 start at -1, a non-matching value, until
    // ResetBrickInformationData overwrites them.
    this._brick_props[0] = -1;
    this._brick_props[3] = -1;
    this._brickX = x;
    this._brickY = y;
    this._brickW = w;
    this._brickH = h;
    // These are exclusive end cells: a brick at x = 3 with w = 4 covers cells 3 to 6 and gets
    // _brickX2 = 7. CheckBrickCollisionWithOtherBricks scales them by CELL.
    this._brickX2 = (x + w);
    this._brickY2 = (y + h);
    this._brickRadius = 0;
    this._brickAngle = 0;
    this._myLayer = 0;
    this._brickId = brickId;
    this.m_isTryDestroyHeavyLoad = false;
    this._repaintBrick = true;
    this._movable_structure = -1;
    this.m_isBrickMelted = false;
    this._ballBricksDestroyed = 0;
    this._binaryBrickDestroyable = false;
    this._timerFrozenBricks = 0;
    this._centerAnimInstanceOnBricks = false;
    this._isPixelBasedBrick = false;
    this._brickTemplateX = -1;
    this._brickTemplateY = -1;
    this._puckNrHits = 0;
    this.m_isBrickItemGoingDown = true;
    if (this._brickId >= 0) {
      ResetBrickInformationData();
      this._brickItems = new int[4];
      this._destroy_needed = true;
      // Materials 8, 9 and 12 and property 22 are exempt from _destroy_needed. The property-19
      // check comes after and turns it back on, so a property-19 brick of one of those materials
      // still needs destroying.
      if ((this._brick_material == 8) || (this._brick_material == 9) || (this._brick_material == 12) || (this._brick_props[0] == 22)) {
        this._destroy_needed = false;
      }
      if (this._brick_props[0] == 19) {
        this._destroy_needed = true;
      }
      // Material 13 bricks are pixel based: PaintBrick draws nothing for them, and UpdateBrick
      // returns right after the popup check.
      if (this._brick_material == 13) {
        this._isPixelBasedBrick = true;
      }
      InitFrostCornerData();
    }
    this.m_giftBoxNrItems = 4;
    // -1 means no countdown is running. UpdateBrick counts positive values down and calls Destroy
    // when the counter reaches exactly 0, and CheckBrickCollisionWithOtherBricks tests only bricks
    // still at -1.
    this._brick_counter = -1;
    this._brick_group = -1;
    // When column 8 of the brick stats is non-negative, it selects sprite 91 plus that value.
    // Properties 20, 12, 13 and 14 use animation 0 centred on the brick; the others use the
    // animation in column 9, anchored at the top-left corner.
    if (cGame._bricks_stats[this._brickId][8] >= 0) {
      if ((this._brick_props[0] == 20) || (this._brick_props[0] == 12) || (this._brick_props[0] == 13) || (this._brick_props[0] == 14))
      {
        this._centerAnimInstanceOnBricks = true;
        this._anim_instance = new cObject(cObject.TYPE_ANIM, 0, 0, new int[] { 0, 0, 1 }, (short)(91 + cGame._bricks_stats[this._brickId][8]));
      }
      else
      {
        this._anim_instance = new cObject(cObject.TYPE_ANIM, 0, 0, new int[] { cGame._bricks_stats[this._brickId][9], 0, 1 }, (short)(91 + cGame._bricks_stats[this._brickId][8]));
      }
      // _myLayer was zeroed above, so this test holds for every new brick. Layered bricks get
      // their offsets added when PaintBrick repositions the animation.
      if (this._myLayer == 0) {
        if (this._centerAnimInstanceOnBricks)
        {
          // The shift applies to the whole sum, since + binds tighter than <<. For _brickX = 2 and
          // _brickW = 3 the x is 26 + 19 + FIELD_X, which is then scaled by 256 for SetPosition.
          this._anim_instance.SetPosition(this._brickX * 13 + this._brickW * 13 / 2 + cGame.FIELD_X << 8, this._brickY * 13 + this._brickH * 13 / 2 + cGame.FIELD_Y << 8);
        }
        else
        {
          this._anim_instance.SetPosition(this._brickX * 13 + cGame.FIELD_X << 8, this._brickY * 13 + cGame.FIELD_Y << 8);
        }
      }
    }
    InitializeTriangleSlope();
  }
  
  /**
   * Reloads the material, HP and property codes for the current _brickId. checkColorChange calls
   * this again after swapping the id, which also resets _brickHP to the new material's value.
   * Index 3 comes from the material table and, when 0, enables the frost-corner arrays and
   * effects.
   */
  void ResetBrickInformationData()
  {
    this._brick_material = cGame._bricks_stats[this._brickId][3];
    this._brickHP = cGame._materials_stats[this._brick_material][1];
    this._brick_props[0] = cGame._bricks_stats[this._brickId][5];
    this._brick_props[1] = cGame._bricks_stats[this._brickId][14];
    this._brick_props[2] = cGame._bricks_stats[this._brickId][15];
    this._brick_props[3] = cGame._materials_stats[this._brick_material][3];
  }
  
  /**
   * Finds the template cell whose group mask equals this brick's mask and stores its column and
   * row, or leaves -1, -1 when nothing matches. The scan runs over columns, then rows, so the last
   * matching cell in that order wins.
   */
  void ResetBrickTemplateData()
  {
    this._brickTemplateX = -1;
    this._brickTemplateY = -1;
    short[][] bricksTemplate = cGame._template;
    byte[] groupMasks = cGame._group_masks;
    byte maskL = (byte)cGame._bricks_stats[this._brickId][1];
    byte maskH = (byte)cGame._bricks_stats[this._brickId][2];
    // Column 2 forms the high nibble and column 1 the low one: maskL = 5 with maskH = 2 gives
    // 0x25. XOR gives the same result as OR here whenever maskL fits in four bits.
    byte myMask = (byte)((maskH << 4) ^ maskL);
    for (int tx = 0; tx < bricksTemplate.length; tx++) {
      for (int ty = 0; ty < bricksTemplate[0].length; ty++) {
        // Each template entry's low byte is a 1-based index into _group_masks, so 0 marks an empty
        // cell and is skipped.
        if (((bricksTemplate[tx][ty] & 0xFF) > 0) && ((groupMasks[((bricksTemplate[tx][ty] & 0xFF) - 1)] & 0xFF) == (myMask & 0xFF)))
        {
          this._brickTemplateX = tx;
          this._brickTemplateY = ty;
        }
      }
    }
  }
  
  /**
   * Awards money by material, adds smoke, destruction and combo effects at the brick centre, drops
   * melt or stored items, and releases the idle animation. Later calls return at the _imDestroyed
   * guard, so the level counter and the money are added only once per brick.
   */
  void Destroy()
  {
    if (this._imDestroyed) {
      return;
    }
    this._imDestroyed = true;
    cGame._nLevelBricksDestroyed += 1;
    // Material 2 pays 600, 6 pays 300, 10 and 11 pay 900, and 13 pays 3000. The cases grouped with
    // default pay nothing, and case 13, placed after default, is still reached through its own
    // label.
    switch (this._brick_material)
    {
    case 2: 
      cGame.AddMoney(600L);
      break;
    case 6: 
      cGame.AddMoney(300L);
      break;
    case 10: 
    case 11: 
      cGame.AddMoney(900L);
      break;
    case 3: 
    case 4: 
    case 5: 
    case 7: 
    case 8: 
    case 9: 
    default: 
      break;
    case 13: 
      cGame.AddMoney(3000L);
    }
    // Centre of the brick in grid-scaled units, plus the same fixed offsets that are subtracted
    // from ball coordinates before collision tests. This puts the point in the space that AddFX
    // and AddItem receive.
    int xPos = 2816 + (this._brickX + (this._brickW >> 1)) * cGame.CELL;
    int yPos = 19968 + (this._brickY + (this._brickH >> 1)) * cGame.CELL;
    // Movable bricks already store _brickX and _brickY in scaled units, so those are not
    // multiplied by CELL. Layered static bricks add their layer's offset columns 13 and 14.
    if (this._movable_structure >= 0)
    {
      xPos = 2816 + this._brickX + (this._brickW >> 1) * cGame.CELL;
      yPos = 19968 + this._brickY + (this._brickH >> 1) * cGame.CELL;
    }
    else if (this._myLayer > 0)
    {
      xPos += cGame._layer_stats[(this._myLayer - 1)][13];
      yPos += cGame._layer_stats[(this._myLayer - 1)][14];
    }
    // The >>1 above drops the remainder for an odd width or height; in that case a fixed 1664 is
    // added.
    if ((this._brickW & 0x1) != 0) {
      xPos += 1664;
    }
    if ((this._brickH & 0x1) != 0) {
      yPos += 1664;
    }
    if (cGame.CheckEffect(this._brick_group, cGame._map_groups) == 1) {}
    // A brick destroyed while its freeze timer lies in (0, 2250] passes its centre, with the
    // offsets removed again, to CheckImpactOfMissileOnBricks.
    if ((this._timerFrozenBricks > 0) && (this._timerFrozenBricks <= 2250)) {
      cGame.CheckImpactOfMissileOnBricks(xPos - 2816, yPos - 19968);
    }
    // The smoke animation depends on the combo count and the size. A 2x1 brick with combo 0 gets
    // animation 1, and a 1x1 brick or a narrow material-6 brick gets none. Any brick with a combo
    // above 3, or with both sides above 2, gets animation 0.
    int explosionAnim = -1;
    if ((this._ballBricksDestroyed <= 3) && ((this._brickW <= 2) || (this._brickH <= 2)))
    {
      if ((this._brick_material != 6) && ((this._brickW > 1) || (this._brickH > 1))) {
        explosionAnim = 1;
      }
    }
    else {
      explosionAnim = 0;
    }
    if (explosionAnim >= 0)
    {
      int fxPalette = cGame._location_stats[cGame._currentPlace][6];
      cGame.AddFX(SPR.EXPLOSION_SMOKE, explosionAnim, fxPalette, xPos, yPos);
    }
    // For combos above 6 and for properties 19 and 20, the large destruction effect is added on
    // top of the smoke.
    if ((this._ballBricksDestroyed > 6) || (this._brick_props[0] == 20) || (this._brick_props[0] == 19)) {
      cGame.AddFX(SPR.EXPLOSION_BIGBRICKS_DESTROY, 0, 0, xPos, yPos);
    }
    // Combo text appears from a count of 3 upward: counts above 10 pass style argument 2, the
    // others pass 6. Any exception from decoding the string is caught, and the text is then not
    // added.
    if (this._ballBricksDestroyed > 2) {
      try
      {
        if (this._ballBricksDestroyed > 10) {
          cGame.AddFadeText(new String(cGame.GetString(STRINGS.STR_COMBO), "UTF-8") + this._ballBricksDestroyed, cGame._location_stats[cGame._currentPlace][3], 2, false, cGame._rackets[0]);
        } else {
          cGame.AddFadeText(new String(cGame.GetString(STRINGS.STR_COMBO), "UTF-8") + this._ballBricksDestroyed, cGame._location_stats[cGame._currentPlace][3], 6, false, cGame._rackets[0]);
        }
      }
      catch (Exception e) {}
    }
    // Melted bricks drop an item chosen by cell count: 14 or more gives item 1, 12 to 13 gives 4,
    // 10 to 11 gives 3, and 8 to 9 gives 8. Smaller bricks drop nothing.
    if (this.m_isBrickMelted)
    {
      int brickSize = GetBrickSize();
      if (brickSize >= 14) {
        cGame.AddItem(1, xPos, yPos, 0, 0, this.m_isBrickItemGoingDown);
      } else if (brickSize >= 12) {
        cGame.AddItem(4, xPos, yPos, 0, 0, this.m_isBrickItemGoingDown);
      } else if (brickSize >= 10) {
        cGame.AddItem(3, xPos, yPos, 0, 0, this.m_isBrickItemGoingDown);
      } else if (brickSize >= 8) {
        cGame.AddItem(8, xPos, yPos, 0, 0, this.m_isBrickItemGoingDown);
      }
    }
    if (this._anim_instance != null) {
      this._anim_instance = null;
    }
    // Only slot 0 is spawned here. Movable bricks drop it at their displaced centre, static ones
    // one CELL below the effect point. The slot is cleared afterwards.
    if (this._brickItems[0] > 0) {
      if (this._movable_structure >= 0) {
        cGame.AddItem(this._brickItems[0], this._brickX + 2816 + this._dispX + this._brickW * cGame.CELL / 2, this._brickY + 19968 + this._dispY + this._brickH * cGame.CELL / 2, 0, 0, this.m_isBrickItemGoingDown);
      } else {
        cGame.AddItem(this._brickItems[0], xPos, yPos + cGame.CELL, 0, 0, this.m_isBrickItemGoingDown);
      }
    }
    this._brickItems[0] = 0;
  }
  
  /**
   * Scans the whole grid and replaces every cell holding this brick's group id with -1. It uses
   * the layer's moving map when _myLayer > 0.
   */
  void DeleteGroupFromMap()
  {
    short[][] groupMap = cGame._map_groups;
    int i = 0;
    if (this._myLayer > 0) {
      groupMap = cGame._map_groups_moving[(this._myLayer - 1)];
    }
    while (i < groupMap.length)
    {
      int j = 0;
      while (j < groupMap[0].length)
      {
        if (groupMap[i][j] == this._brick_group) {
          groupMap[i][j] = -1;
        }
        j++;
      }
      i++;
    }
  }
  
  /**
   * Clips both g and the back buffer _gBB before drawing. During a switch transition the clip is a
   * band from the top whose height grows with m_inSwitchTransitionRow, made 120 taller once it
   * equals SCREEN_H; otherwise it is the play field.
   */
  void PaintBrick(Graphics g)
  {
    if (cGame.m_isInSwitchTransition)
    {
      if (91 + cGame.m_inSwitchTransitionRow * 13 != cGame.SCREEN_H) {
        cGame._gBB.setClip(0, 0, cGame.SCREEN_W, 91 + cGame.m_inSwitchTransitionRow * 13);
      } else {
        cGame._gBB.setClip(0, 0, cGame.SCREEN_W, 91 + cGame.m_inSwitchTransitionRow * 13 + 120);
      }
      if (91 + cGame.m_inSwitchTransitionRow * 13 != cGame.SCREEN_H) {
        g.setClip(0, 0, cGame.SCREEN_W, 91 + cGame.m_inSwitchTransitionRow * 13);
      } else {
        g.setClip(0, 0, cGame.SCREEN_W, 91 + cGame.m_inSwitchTransitionRow * 13 + 120);
      }
    }
    else
    {
      cGame._gBB.setClip(cGame.FIELD_X, cGame.FIELD_Y, cGame.FIELD_W, cGame.FIELD_H);
      g.setClip(cGame.FIELD_X, cGame.FIELD_Y, cGame.FIELD_W, cGame.FIELD_H);
    }
    // Movable bricks paint at their displaced, scaled position. Their transition clip starts from
    // 91 in STATE_MAP_REVEAL and from FIELD_Y otherwise. When _brick_counter is 0 they vanish but
    // are not removed from any group map.
    if (this._movable_structure >= 0)
    {
      if (cGame.m_isInSwitchTransition)
      {
        if (cGame._state == cGame.STATE_MAP_REVEAL)
        {
          if (91 + cGame.m_inSwitchTransitionRow * 13 != cGame.SCREEN_H) {
            cGame._gBB.setClip(0, 0, cGame.SCREEN_W, 91 + cGame.m_inSwitchTransitionRow * 13);
          } else {
            cGame._gBB.setClip(0, 0, cGame.SCREEN_W, 91 + cGame.m_inSwitchTransitionRow * 13 + 120);
          }
          if (91 + cGame.m_inSwitchTransitionRow * 13 != cGame.SCREEN_H) {
            g.setClip(0, 0, cGame.SCREEN_W, 91 + cGame.m_inSwitchTransitionRow * 13);
          } else {
            g.setClip(0, 0, cGame.SCREEN_W, 91 + cGame.m_inSwitchTransitionRow * 13 + 120);
          }
        }
        else
        {
          if (cGame.FIELD_Y + cGame.m_inSwitchTransitionRow * 13 != cGame.SCREEN_H) {
            cGame._gBB.setClip(0, 0, cGame.SCREEN_W, cGame.FIELD_Y + cGame.m_inSwitchTransitionRow * 13);
          } else {
            cGame._gBB.setClip(0, 0, cGame.SCREEN_W, cGame.FIELD_Y + cGame.m_inSwitchTransitionRow * 13 + 120);
          }
          if (cGame.FIELD_Y + cGame.m_inSwitchTransitionRow * 13 != cGame.SCREEN_H) {
            g.setClip(0, 0, cGame.SCREEN_W, cGame.FIELD_Y + cGame.m_inSwitchTransitionRow * 13);
          } else {
            g.setClip(0, 0, cGame.SCREEN_W, cGame.FIELD_Y + cGame.m_inSwitchTransitionRow * 13 + 120);
          }
        }
      }
      if (this._brick_counter != 0)
      {
        if (this._brick_props[0] == 19)
        {
          PaintBinaryBrick(g, cGame.FIELD_X + (this._brickX >> 8), cGame.FIELD_Y + (this._brickY >> 8));
        }
        else
        {
          // The animation is repositioned on every paint because _dispX and _dispY change each
          // update; a centred animation also adds half the scaled size.
          repaintBrickAndCracks(g, cGame.FIELD_X + (this._brickX + this._dispX >> 8), cGame.FIELD_Y + (this._brickY + this._dispY >> 8));
          if (this._anim_instance != null)
          {
            if (this._centerAnimInstanceOnBricks) {
              this._anim_instance.SetPosition(this._brickX + this._dispX + (this._brickW * cGame.CELL >> 1) + 2816, this._brickY + (this._brickH * cGame.CELL >> 1) + this._dispY + 19968);
            } else {
              this._anim_instance.SetPosition(this._brickX + this._dispX + 2816, this._brickY + this._dispY + 19968);
            }
            this._anim_instance.PaintAnim(g);
          }
        }
      }
      else {
        VanishBrick(g);
      }
    }
    else if ((!this._isPixelBasedBrick) && (this._brick_counter == 0))
    {
      // A finished static brick is vanished and its cells are cleared from the group map; on a
      // layer, _repaintBrick is also turned off.
      VanishBrick(g);
      if (this._myLayer > 0) {
        this._repaintBrick = false;
      }
      DeleteGroupFromMap();
    }
    else if (!this._isPixelBasedBrick)
    {
      // The body is redrawn only while _repaintBrick is set, but the overlays below are painted on
      // every call.
      if (this._repaintBrick)
      {
        if (this._brick_material == 12) {
          repaintBrickAndCracks(g, cGame.FIELD_X + this._brickX * 13, cGame.FIELD_Y + this._brickY * 13);
        } else {
          repaintBrickAndCracks(g, cGame.FIELD_X + this._brickX * 13, cGame.FIELD_Y + this._brickY * 13);
        }
      }
      // The transition clip is applied again after the body, so the overlays that follow are cut
      // at the same band.
      cSprite.SetGraphics(g);
      if (cGame.m_isInSwitchTransition)
      {
        if (cGame._state == cGame.STATE_MAP_REVEAL)
        {
          if (91 + cGame.m_inSwitchTransitionRow * 13 != cGame.SCREEN_H) {
            cGame._gBB.setClip(0, 0, cGame.SCREEN_W, 91 + cGame.m_inSwitchTransitionRow * 13);
          } else {
            cGame._gBB.setClip(0, 0, cGame.SCREEN_W, 91 + cGame.m_inSwitchTransitionRow * 13 + 120);
          }
          if (91 + cGame.m_inSwitchTransitionRow * 13 != cGame.SCREEN_H) {
            g.setClip(0, 0, cGame.SCREEN_W, 91 + cGame.m_inSwitchTransitionRow * 13);
          } else {
            g.setClip(0, 0, cGame.SCREEN_W, 91 + cGame.m_inSwitchTransitionRow * 13 + 120);
          }
        }
        else
        {
          if (cGame.FIELD_Y + cGame.m_inSwitchTransitionRow * 13 != cGame.SCREEN_H) {
            cGame._gBB.setClip(0, 0, cGame.SCREEN_W, cGame.FIELD_Y + cGame.m_inSwitchTransitionRow * 13);
          } else {
            cGame._gBB.setClip(0, 0, cGame.SCREEN_W, cGame.FIELD_Y + cGame.m_inSwitchTransitionRow * 13 + 120);
          }
          if (cGame.FIELD_Y + cGame.m_inSwitchTransitionRow * 13 != cGame.SCREEN_H) {
            g.setClip(0, 0, cGame.SCREEN_W, cGame.FIELD_Y + cGame.m_inSwitchTransitionRow * 13);
          } else {
            g.setClip(0, 0, cGame.SCREEN_W, cGame.FIELD_Y + cGame.m_inSwitchTransitionRow * 13 + 120);
          }
        }
      }
      // Overlays are painted in this order: binary segments, freeze particles, frost corners, then
      // the hit animation, and finally the heat animation. While the hit animation exists it takes
      // the place of the idle animation.
      if (this._brick_props[0] == 19) {
        PaintBinaryBrick(g, cGame.FIELD_X + this._brickX * 13, cGame.FIELD_Y + this._brickY * 13);
      }
      if (this._timerFrozenBricks > 0) {
        PaintFrozenParticles(g, cGame.FIELD_X + this._brickX * 13, cGame.FIELD_Y + this._brickY * 13);
      }
      PaintFrozenCorners(g, cGame.FIELD_X + this._brickX * 13, cGame.FIELD_Y + this._brickY * 13);
      if (this._hit_instance != null)
      {
        this._hit_instance.PaintAnim(g);
      }
      else if (this._anim_instance != null)
      {
        // Layer offsets are already scaled, so they are added after the pixel position has been
        // shifted left by 8.
        if (this._myLayer > 0) {
          if (this._centerAnimInstanceOnBricks) {
            this._anim_instance.SetPosition((this._brickX * 13 + this._brickW * 13 / 2 + cGame.FIELD_X << 8) + cGame._layer_stats[(this._myLayer - 1)][13], (this._brickY * 13 + this._brickH * 13 / 2 + cGame.FIELD_Y << 8) + cGame._layer_stats[(this._myLayer - 1)][14]);
          } else {
            this._anim_instance.SetPosition((cGame.FIELD_X + this._brickX * 13 << 8) + cGame._layer_stats[(this._myLayer - 1)][13], (cGame.FIELD_Y + this._brickY * 13 << 8) + cGame._layer_stats[(this._myLayer - 1)][14]);
          }
        }
        this._anim_instance.PaintAnim(g);
      }
      if (this._heat_instance != null) {
        this._heat_instance.PaintAnim(g);
      }
    }
  }
  
  /**
   * Draws the brick body at pixel position (brickX, brickY), choosing the sprite, the palette and
   * an optional fill colour. A zero counter selects palette 9 and fill 255; the freeze timer can
   * then override the fill or switch to the frost sprite.
   */
  void repaintBrickAndCracks(Graphics g, int brickX, int brickY)
  {
    cGame._bricksPaint = cGame._sprites[SPR.BRICKS];
    int fillRectColor = 0;
    if (this._brick_counter == 0)
    {
      cGame._sprites[SPR.BRICKS].SetCurrentPalette(9);
      fillRectColor = 255;
    }
    else
    {
      cGame._sprites[SPR.BRICKS].SetCurrentPalette(cGame._location_stats[cGame._currentPlace][5]);
    }
    if (this._timerFrozenBricks > 0) {
      // Above 2250 the fill rises as the timer falls: 2375 gives 255 - 127 = 128. Below 1250 it
      // falls along with the timer: 625 gives 127. Between the two, the frost sprite is used and
      // the fill keeps its earlier value. A timer above 2500 gives a negative fill, which draws
      // normally.
      if (this._timerFrozenBricks > 2250)
      {
        fillRectColor = (this._timerFrozenBricks - 2250) * 255 / 250;
        fillRectColor = 255 - fillRectColor;
      }
      else if (this._timerFrozenBricks < 1250)
      {
        fillRectColor = this._timerFrozenBricks * 255 / 1250;
      }
      else
      {
        cGame._bricksPaint = cGame._sprites[SPR.FROST_BRICKS];
      }
    }
    if (this._myLayer != 0)
    {
      brickX += (cGame._layer_stats[(this._myLayer - 1)][13] >> 8);
      brickY += (cGame._layer_stats[(this._myLayer - 1)][14] >> 8);
    }
    // Triangle properties 6 to 9 are drawn with palette 9 through the template path rather than
    // filled, and palette 0 is restored afterwards. Other shapes are filled with fillRectColor.
    if (fillRectColor > 0) {
      if ((this._brick_props[0] == 6) || (this._brick_props[0] == 7) || (this._brick_props[0] == 8) || (this._brick_props[0] == 9))
      {
        cGame._bricksPaint = cGame._sprites[SPR.BRICKS];
        cGame._bricksPaint.SetCurrentPalette(9);
        cGame.PaintBrick(g, cGame._bricks_stats[this._brickId][1], cGame._bricks_stats[this._brickId][2], brickX, brickY, this._brickW, this._brickH, this._brickTemplateX, this._brickTemplateY);
        cGame._bricksPaint.SetCurrentPalette(0);
      }
      else
      {
        cGame.FillRectBrick(g, cGame._bricks_stats[this._brickId][1], cGame._bricks_stats[this._brickId][2], brickX, brickY, this._brickW, this._brickH, fillRectColor);
      }
    } else {
      cGame.PaintBrick(g, cGame._bricks_stats[this._brickId][1], cGame._bricks_stats[this._brickId][2], brickX, brickY, this._brickW, this._brickH, this._brickTemplateX, this._brickTemplateY);
    }
  }
  
  /**
   * The displacement is added before the sum is shifted right by 8 into pixels.
   */
  void PaintMovableBrick(Graphics g)
  {
    repaintBrickAndCracks(g, cGame.FIELD_X + (this._brickX + this._dispX >> 8), cGame.FIELD_Y + (this._brickY + this._dispY >> 8));
  }
  
  /**
   * Paints the brick as gone using palette 9, then restores palette 0. Nothing is drawn during a
   * switch transition or when g is null, but properties 12 and 13 still set m_mixMapId to 0 or 1
   * in those cases.
   */
  void VanishBrick(Graphics g)
  {
    if (!cGame.m_isInSwitchTransition) {
      if (this._movable_structure == -1)
      {
        if (g != null)
        {
          g.setClip(cGame.FIELD_X, cGame.FIELD_Y, cGame.FIELD_W, cGame.FIELD_H);
          cGame._sprites[SPR.BRICKS].SetCurrentPalette(9);
          repaintBrickAndCracks(g, cGame.FIELD_X + this._brickX * 13, cGame.FIELD_Y + this._brickY * 13);
          cGame._sprites[SPR.BRICKS].SetCurrentPalette(0);
        }
      }
      else if (g != null)
      {
        cGame._sprites[SPR.BRICKS].SetCurrentPalette(9);
        PaintMovableBrick(g);
        cGame._sprites[SPR.BRICKS].SetCurrentPalette(0);
      }
    }
    if (this._brick_props[0] == 12) {
      cGame.m_mixMapId = 0;
    } else if (this._brick_props[0] == 13) {
      cGame.m_mixMapId = 1;
    }
  }
  
  /**
   * Draws one frame per cell column: 0 for the left cap, 1 for the middle, 2 for the right cap,
   * plus 3 when the brick is destroyable. A width of 4 gives frames 0, 1, 1, 2; a width of 1 gives
   * only frame 0, because the first-column test comes first.
   */
  void PaintBinaryBrick(Graphics g, int brickX, int brickY)
  {
    if (this._myLayer != 0)
    {
      brickX += (cGame._layer_stats[(this._myLayer - 1)][13] >> 8);
      brickY += (cGame._layer_stats[(this._myLayer - 1)][14] >> 8);
    }
    int frameStart = 0;
    if (this._binaryBrickDestroyable) {
      frameStart = 3;
    }
    for (int i = 0; i < this._brickW; i++)
    {
      int frameId;
      if (i == 0) {
        frameId = 0;
      } else if (i == this._brickW - 1) {
        frameId = 2;
      } else {
        frameId = 1;
      }
      cGame._sprites[SPR.BINARY_BRICK].PaintFrame(g, frameStart + frameId, brickX + i * 13, brickY, 0);
    }
  }
  
  /**
   * Places one freeze particle per cell column along the brick's bottom edge; properties 8 and 9
   * draw none.
   */
  void PaintFrozenParticles(Graphics g, int brickX, int brickY)
  {
    if ((this._brick_props[0] == 8) || (this._brick_props[0] == 9)) {
      return;
    }
    if (this._myLayer != 0)
    {
      brickX += (cGame._layer_stats[(this._myLayer - 1)][13] >> 8);
      brickY += (cGame._layer_stats[(this._myLayer - 1)][14] >> 8);
    }
    for (int i = 0; i < this._brickW; i++) {
      if (this._frozenParticles[i] != null)
      {
        this._frozenParticles[i].SetPosition(i * 13 + brickX << 8, this._brickH * 13 + brickY << 8);
        this._frozenParticles[i].PaintAnim(g);
      }
    }
  }
  
  /**
   * Widens the clip to the full screen width and a fixed height so corner frost can extend past
   * the field. The clip is not restored, so the overlays PaintBrick draws afterwards use it too.
   */
  void PaintFrozenCorners(Graphics g, int brickX, int brickY)
  {
    if (this._frozenAdjacentBrick == null) {
      return;
    }
    g.setClip(0, 0, cGame.SCREEN_W, 600);
    if (this._myLayer != 0)
    {
      brickX += (cGame._layer_stats[(this._myLayer - 1)][13] >> 8);
      brickY += (cGame._layer_stats[(this._myLayer - 1)][14] >> 8);
    }
    for (int i = 0; i < 4; i++) {
      if (this._frozenAdjacentBrick[i] != null)
      {
        this._frozenAdjacentBrick[i].SetPosition(this._frozenAdjacentBrickXOffest[i] + brickX << 8, this._frozenAdjacentBrickYOffest[i] + brickY << 8);
        this._frozenAdjacentBrick[i].PaintAnim(g);
      }
    }
  }
  
  /**
   * Runs the brick's per-frame step. The popup check runs before the material 12/13 exit, and the
   * freeze update runs before the movable branch so frozen movable bricks still advance their
   * timer. A counter of 3 reaches 0 on the third call, and Destroy runs in that same call.
   */
  void UpdateBrick()
  {
    checkBrickPopupDescription();
    if ((this._brick_material == 12) || (this._brick_material == 13)) {
      return;
    }
    if (this._timerFrozenBricks > 0) {
      UpdateFrozen();
    }
    if (this._movable_structure >= 0)
    {
      UpdateMovableStructureBricks();
      return;
    }
    UpdateFrozenCorners();
    if (this._brick_counter > 0) {
      this._brick_counter -= 1;
    }
    if (this._hit_instance != null)
    {
      this._hit_instance.UpdateAnim();
      if (this._hit_instance._type == cObject.TYPE_UNUSED) {
        this._hit_instance = null;
      }
    }
    else if (this._anim_instance != null)
    {
      this._anim_instance.UpdateAnim();
    }
    if (this._heat_instance != null)
    {
      this._heat_instance.UpdateAnim();
      if (this._heat_instance._type == cObject.TYPE_UNUSED) {
        this._heat_instance = null;
      }
    }
    if (this._brick_counter == 0) {
      Destroy();
    }
  }
  
  void UpdateMovableStructureBricks()
  {
    // Sine results are scaled down by 2^12 using this shift.
    int angleShift = 12;
    if (cGame._useAccelerometerBricks)
    {
      // Types 2 and 4 tilt with the accelerometer. The x reading is scaled by 100 and truncated,
      // then MOVING = MAX_DISTANCE * getSin(subAngle(10, accelX)) >> 12. For example, a distance
      // of 150 with a sine of 2048 gives 75.
      if ((cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_TYPE] == 2) || (cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_TYPE] == 4))
      {
        int accelX = (int)(cGame.m_accelVector[0] * 100.0D);
        boolean ballsInRacket = false;
        for (int ballIndex = 0; ballIndex < cGame._nb_ball; ballIndex++) {
          if (cGame._ball[ballIndex]._bRacketBall) {
            ballsInRacket = true;
          }
        }
        // When racket type bits 8 and 2 are both clear and a ball is held on the racket, levels
        // 49, 30, 45, 20 and 28 ignore the tilt.
        if (((cGame._rackets[0]._type & 8) == 0) && ((cGame._rackets[0]._type & 0x2) == 0)) {
          if ((cGame._current_level == 49) && ballsInRacket) {
            accelX = 0;
          } else if (((cGame._current_level == 30) || (cGame._current_level == 45) || (cGame._current_level == 20) || (cGame._current_level == 28)) && ballsInRacket) {
            accelX = 0;
          }
        }
        // ignore small tilts
        if ((cGame.m_accelVector[0] < 1.0F) && (cGame.m_accelVector[0] > -1.0F)) {
          accelX = 0;
        }
        if (cGame._current_level == 14) {
          cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_MAX_DISTANCE] = 200;
        }
        // A zero maximum distance defaults to 150, except on level 49, where it stays 0 and so
        // gives no movement.
        if ((cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_MAX_DISTANCE] == 0) && (cGame._current_level != 49)) {
          cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_MAX_DISTANCE] = 150;
        }
        int finalSin = cGame.getSin(cGame.subAngle(10, accelX));
        if (((cGame._rackets[0]._type & 8) == 0) && ((cGame._rackets[0]._type & 0x2) == 0) && ((cGame._current_level == 30) || (cGame._current_level == 49) || (cGame._current_level == 20) || (cGame._current_level == 45) || (cGame._current_level == 28)) && ballsInRacket) {
          finalSin = 0;
        }
        cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_MOVING] = (cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_MAX_DISTANCE] * finalSin >> angleShift);
        // Every type-4 structure receives the same sine, so they all move together.
        if (cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_TYPE] == 4) {
          for (int mov = 0; mov < cGame._movables_instance.length; mov++) {
            if ((cGame._movables_instance[mov] != null) && (cGame._movables_instance[mov]._data[cObject.DATA_MOVABLESTRUCTURE_TYPE] == 4)) {
              cGame._movables_instance[mov]._data[cObject.DATA_MOVABLESTRUCTURE_MOVING] = (cGame._movables_instance[mov]._data[cObject.DATA_MOVABLESTRUCTURE_MAX_DISTANCE] * finalSin >> angleShift);
            }
          }
        }
      }
    }
    else if ((cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_TYPE] == 2) || (cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_TYPE] == 4)) {
      // Without the accelerometer, a non-zero value in _accelerometer_Bricks for this structure
      // sets MOVING directly.
      if (cGame._accelerometer_Bricks[this._movable_structure] != 0)
      {
        cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_MOVING] = cGame._accelerometer_Bricks[this._movable_structure];
        if (cGame._current_level == 14) {
          cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_MAX_DISTANCE] = cGame._acelerometer_Bricks_Distance[this._movable_structure];
        }
      }
    }
    // The start-of-frame displacement is saved so CheckBricksCollisionWithBall can re-walk the
    // move from it.
    this.m_previousDispX = this._dispX;
    this.m_previousDispY = this._dispY;
    cObject movableStructureInstance = cGame._movables_instance[this._movable_structure];
    // Displacement and collision updates run only while cGame._pressed5 is set; the counter and
    // animation steps at the end run either way.
    if (cGame._pressed5) {
      if (movableStructureInstance._data[cObject.DATA_MOVABLESTRUCTURE_TYPE] == 3)
      {
        // Type-3 structures do not move here. They only check whether the brick's Y, in ball
        // space, has passed a fixed line, which ends a MODE_BLOCK_MASTER run or otherwise sets
        // _boss_state to 3.
        if (this._brickY + 19968 > 93952) {
          if (cGame._game_mode == cGame.MODE_BLOCK_MASTER) {
            cGame.EndlessBlockMasterModeLost();
          } else {
            cGame._boss_state = 3;
          }
        }
      }
      else
      {
        UpdateWaveBrick();
        if (movableStructureInstance._data[cObject.DATA_MOVABLESTRUCTURE_UPDATE] == 1)
        {
          // Type 0 ties the vertical offset to the horizontal one: dispX = -1000 gives dispY = 200
          // with a negative radius, or -200 otherwise.
          if (movableStructureInstance._data[cObject.DATA_MOVABLESTRUCTURE_TYPE] == 0) {
            if (movableStructureInstance._data[cObject.DATA_MOVABLESTRUCTURE_RADIUS] < 0) {
              this._dispY = Math.abs(this._dispX / 5);
            } else {
              this._dispY = -Math.abs(this._dispX / 5);
            }
          }
          // _dispX eases toward _dispMaxX by a quarter of the gap, capped at INI_SPEED << 8: a gap
          // of 8000 with speed 4 steps 1024 instead of 2000. A positive gap below 4 shifts to a
          // step of 0, so the brick can stop just short of the target.
          if (this._dispMaxX > this._dispX)
          {
            int step = this._dispMaxX - this._dispX >> 2;
            if (Math.abs(step) > movableStructureInstance._data[cObject.DATA_MOVABLESTRUCTURE_INI_SPEED] << 8)
            {
              if (step < 0) {
                step = -movableStructureInstance._data[cObject.DATA_MOVABLESTRUCTURE_INI_SPEED] << 8;
              } else {
                step = movableStructureInstance._data[cObject.DATA_MOVABLESTRUCTURE_INI_SPEED] << 8;
              }
              this._dispX += step;
            }
            else
            {
              this._dispX += this._dispMaxX - this._dispX >> 2;
            }
          }
          else if (this._dispMaxX < this._dispX)
          {
            int step = this._dispMaxX - this._dispX >> 2;
            if (Math.abs(step) > movableStructureInstance._data[cObject.DATA_MOVABLESTRUCTURE_INI_SPEED] << 8)
            {
              if (step < 0) {
                step = -movableStructureInstance._data[cObject.DATA_MOVABLESTRUCTURE_INI_SPEED] << 8;
              } else {
                step = movableStructureInstance._data[cObject.DATA_MOVABLESTRUCTURE_INI_SPEED] << 8;
              }
              this._dispX += step;
            }
            else
            {
              this._dispX += this._dispMaxX - this._dispX >> 2;
            }
          }
          // Type 0 snaps back to rest once its target is within 512 of zero.
          if ((movableStructureInstance._data[cObject.DATA_MOVABLESTRUCTURE_TYPE] == 0) && (Math.abs(this._dispMaxX) < 512))
          {
            this._dispMaxX = 0;
            this._dispX = 0;
          }
          // Special chains flip the target on each update and shrink it by FRICTION percent: 1000
          // with friction 20 becomes -800.
          if (movableStructureInstance._data[cObject.DATA_MOVABLESTRUCTURE_IS_SPECIAL_CHAIN] == 1) {
            this._dispMaxX = (-(this._dispMaxX * (100 - movableStructureInstance._data[cObject.DATA_MOVABLESTRUCTURE_FRICTION]) / 100));
          }
        }
        if ((this.m_previousDispX == this._dispX) && (this.m_previousDispY != this._dispY)) {}
        // The ball check runs on every update, even when nothing moved. The brick-against-brick
        // test runs only when the structure is moving or the displacement is non-zero.
        CheckBricksCollisionWithBall(this.m_previousDispX, this.m_previousDispY);
        if ((movableStructureInstance._data[cObject.DATA_MOVABLESTRUCTURE_MOVING] != 0) || (this._dispX != 0) || (this._dispY != 0)) {
          CheckBrickCollisionWithOtherBricks();
        }
      }
    }
    if (this._brick_counter > 0) {
      this._brick_counter -= 1;
    }
    if (this._brick_counter == 0) {
      Destroy();
    }
    if (this._anim_instance != null) {
      this._anim_instance.UpdateAnim();
    }
  }
  
  /**
   * For type 0 and 1 structures, re-applies this frame's displacement in sub-steps and stops at
   * the first position that overlaps a ball. There it sets UNDO_MOVEMENT and leaves the
   * displacement where it stopped. With no balls, or for other types, the displacement is left
   * untouched.
   */
  void CheckBricksCollisionWithBall(int previousDispX, int previousDispY)
  {
    if (cGame._nb_ball <= 0) {
      return;
    }
    int movableStructureType = cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_TYPE];
    if ((movableStructureType != 0) && (movableStructureType != 1)) {
      return;
    }
    int deltaX = this._dispX - previousDispX;
    int deltaY = this._dispY - previousDispY;
    int oldDeltaX = deltaX;
    int oldDeltaY = deltaY;
    int newDeltaX = 0;
    int newDeltaY = 0;
    // The move restarts from the previous position, so a ball already overlapping there stops the
    // brick with no movement at all.
    this._dispX = previousDispX;
    this._dispY = previousDispY;
    cBall ball;
    for (int ballIndex = 0; ballIndex < cGame._nb_ball; ballIndex++)
    {
      ball = cGame._ball[ballIndex];
      // Removing half the ball's size and the fixed offsets turns the ball coordinates into its
      // top-left corner in brick space.
      if (IsBallCollidingBrick(ball._ballX - ball._size_div2 - 2816, ball._ballY - ball._size_div2 - 19968, ball._size))
      {
        cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_UNDO_MOVEMENT] = 1;
        return;
      }
    }
    // move in steps of at most one brick so a ball is not skipped
    int deltaDivider = 1 + Math.abs(deltaX / cGame.CELL);
    // A move of 2.5 cells on the longer axis gives 1 + 2 = 3 sub-steps, and both axes use that
    // larger count.
    int deltaDividerY = 1 + Math.abs(deltaY / cGame.CELL);
    if (deltaDivider < deltaDividerY) {
      deltaDivider = deltaDividerY;
    }
    deltaX /= deltaDivider;
    deltaY /= deltaDivider;
    for (int i = 0; i < deltaDivider; i++)
    {
      this._dispX += deltaX;
      this._dispY += deltaY;
      newDeltaX += deltaX;
      newDeltaY += deltaY;
      for (int ballIndex = 0; ballIndex < cGame._nb_ball; ballIndex++)
      {
        ball = cGame._ball[ballIndex];
        if (IsBallCollidingBrick(ball._ballX - ball._size_div2 - 2816, ball._ballY - ball._size_div2 - 19968, ball._size))
        {
          cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_UNDO_MOVEMENT] = 1;
          return;
        }
      }
    }
    // Integer division can drop a remainder: 1000 over 3 steps moves 333 each time, and the
    // leftover 1 is applied here and checked once more.
    if ((oldDeltaX == newDeltaX) && (oldDeltaY == newDeltaY)) {
      return;
    }
    this._dispX += oldDeltaX - newDeltaX;
    this._dispY += oldDeltaY - newDeltaY;
    for (int ballIndex = 0; ballIndex < cGame._nb_ball; ballIndex++)
    {
      ball = cGame._ball[ballIndex];
      if (IsBallCollidingBrick(ball._ballX - ball._size_div2 - 2816, ball._ballY - ball._size_div2 - 19968, ball._size))
      {
        cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_UNDO_MOVEMENT] = 1;
        return;
      }
    }
  }
  
  /**
   * Tests this movable brick's displaced box against every static brick whose counter is -1;
   * touching edges count as overlap. On overlap both groups take HitBrick(..., 50, 5), and the
   * other brick is destroyed at once if that brings its counter to 0. The index i is passed as
   * that brick's group id.
   */
  void CheckBrickCollisionWithOtherBricks()
  {
    int left = this._brickX + this._dispX;
    int top = this._brickY + this._dispY;
    int right = this._brickX + this._dispX + this._brickW * cGame.CELL;
    int bottom = this._brickY + this._dispY + this._brickH * cGame.CELL;
    for (int i = 0; i < cGame.m_groupsNumber; i++)
    {
      cBrick testCollideBrick = cGame._groups[i];
      if ((testCollideBrick != null) && (testCollideBrick._brick_counter == -1) && (testCollideBrick._movable_structure == -1) && (testCollideBrick._brickX2 * cGame.CELL >= left) && (right >= testCollideBrick._brickX * cGame.CELL) && (testCollideBrick._brickY2 * cGame.CELL >= top) && (bottom >= testCollideBrick._brickY * cGame.CELL))
      {
        cGame.HitBrick(this._brick_group, null, 50, 5);
        cGame.HitBrick(i, null, 50, 5);
        if (cGame._groups[i]._brick_counter == 0) {
          cGame._groups[i].Destroy();
        }
      }
    }
  }
  
  /**
   * Applies only to type 1: _dispY moves toward _dispMaxY by _timeElapsed * _dispMaxY / 284 per
   * update. Speed therefore follows the target's size rather than the remaining gap: with a target
   * of 2840 and 50 elapsed it moves 500.
   */
  void UpdateWaveBrick()
  {
    cObject movableStructureInstance = cGame._movables_instance[this._movable_structure];
    if (movableStructureInstance._data[cObject.DATA_MOVABLESTRUCTURE_TYPE] == 1)
    {
      int oldDispY = this._dispY;
      if (this._dispMaxY > this._dispY)
      {
        this._dispY = (int)(this._dispY + cGame._timeElapsed * this._dispMaxY / 284L);
        if (this._dispMaxY <= this._dispY) {
          this._dispY = this._dispMaxY;
        }
      }
      else if (this._dispMaxY < this._dispY)
      {
        this._dispY = (int)(this._dispY + cGame._timeElapsed * this._dispMaxY / 284L);
        if (this._dispMaxY >= this._dispY) {
          this._dispY = this._dispMaxY;
        }
      }
      // This also catches a displacement already past the target on the far side, which the steps
      // above would push further away.
      if (((this._dispMaxY >= 0) && (this._dispY > this._dispMaxY)) || ((this._dispMaxY <= 0) && (this._dispY < this._dispMaxY))) {
        this._dispY = this._dispMaxY;
      }
      // Once the brick stalls within 768 of its target, the target flips sign and loses FRICTION
      // percent, so the wave swings back with a smaller amplitude.
      if ((Math.abs(this._dispMaxY - this._dispY) < 768) && (oldDispY == this._dispY)) {
        this._dispMaxY = (-(this._dispMaxY * (100 - movableStructureInstance._data[cObject.DATA_MOVABLESTRUCTURE_FRICTION]) / 100));
      }
      // Once both the target and the displacement are small, they settle to rest at 0.
      if ((Math.abs(this._dispMaxY) < 768) && (Math.abs(this._dispY) < 256))
      {
        this._dispMaxY = 0;
        this._dispY = 0;
      }
      // The target is clamped to twice MAX_DISTANCE in either direction.
      if (this._dispMaxY > 0)
      {
        if (this._dispMaxY > movableStructureInstance._data[cObject.DATA_MOVABLESTRUCTURE_MAX_DISTANCE] << 1) {
          this._dispMaxY = (movableStructureInstance._data[cObject.DATA_MOVABLESTRUCTURE_MAX_DISTANCE] << 1);
        }
      }
      else if ((this._dispMaxY < 0) && (this._dispMaxY < -(movableStructureInstance._data[cObject.DATA_MOVABLESTRUCTURE_MAX_DISTANCE] << 1))) {
        this._dispMaxY = (-(movableStructureInstance._data[cObject.DATA_MOVABLESTRUCTURE_MAX_DISTANCE] << 1));
      }
    }
  }
  
  /**
   * Turns a hit at the given angle into structure movement. Type 0 gets an impact of MAX_DISTANCE
   * * cos >> 12 through GiveImpact. Type 1 lowers _dispMaxY by MAX_DISTANCE * sin >> 12 and
   * spreads it with MakeWave. Types 2 and 4 set MOVING from the angle relative to _brickAngle, but
   * only when INI_SPEED is 0 or FRICTION is non-zero.
   */
  void GetCollision(int my_x, int my_y, int angle)
  {
    if (cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_TYPE] == 0)
    {
      cGame._movables_instance[this._movable_structure].GiveImpact(cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_MAX_DISTANCE] * cGame.getCos(angle) >> 12, this._brick_group);
    }
    else if (cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_TYPE] == 1)
    {
      this._dispMaxY -= (cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_MAX_DISTANCE] * cGame.getSin(angle) >> 12);
      cGame._movables_instance[this._movable_structure].MakeWave(this._dispMaxY, this._brick_group);
    }
    else if (((cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_TYPE] == 2) || (cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_TYPE] == 4)) && ((cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_INI_SPEED] == 0) || (cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_FRICTION] != 0)))
    {
      int finalSin = cGame.getSin(cGame.subAngle(angle, this._brickAngle));
      cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_MOVING] = (cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_MAX_DISTANCE] * finalSin >> 12);
      if (cGame._movables_instance[this._movable_structure]._data[cObject.DATA_MOVABLESTRUCTURE_TYPE] == 4)
      {
        int mov = 0;
        while (mov < cGame._movables_instance.length)
        {
          if ((cGame._movables_instance[mov] != null) && (cGame._movables_instance[mov]._data[cObject.DATA_MOVABLESTRUCTURE_TYPE] == 4)) {
            cGame._movables_instance[mov]._data[cObject.DATA_MOVABLESTRUCTURE_MOVING] = (cGame._movables_instance[mov]._data[cObject.DATA_MOVABLESTRUCTURE_MAX_DISTANCE] * finalSin >> 12);
          }
          mov += 1;
        }
      }
    }
  }
  
  /**
   * Counts the freeze timer down by elapsed time. Between 1250 and 2250 it creates a particle per
   * column, each with an animation from cGame.Random(5) and a call that frosts neighbour corners.
   * Below 1250 it sets the counter to 0, so the brick is destroyed in this same update. It also
   * switches each particle to its animation plus 5, undoes neighbour frost, and frees particles
   * whose animation has ended.
   */
  void UpdateFrozen()
  {
    this._timerFrozenBricks = ((int)(this._timerFrozenBricks - cGame._timeElapsed));
    int i;
    if ((1250 <= this._timerFrozenBricks) && (this._timerFrozenBricks <= 2250))
    {
      for (i = 0; i < this._brickW; i++) {
        if (this._frozenParticles[i] == null)
        {
          this._frozenParticles[i] = new cObject(cObject.TYPE_ANIM, 0, 0, new int[] { 0, 0, 1 }, SPR.FROST_PARTICLES);
          this._frozenParticles[i].SetAnim((byte)cGame.Random(5));
          adjacentCornerFrostEffect(true);
        }
        else if (!this._frozenParticles[i].IsAnimEnded())
        {
          this._frozenParticles[i].UpdateAnim();
        }
      }
      this._repaintBrick = true;
    }
    else if (this._timerFrozenBricks < 1250)
    {
      this._brick_counter = 0;
      for (i = 0; i < this._brickW; i++) {
        if (this._frozenParticles[i] != null)
        {
          if (this._frozenParticles[i]._nCrtAnim < 5)
          {
            this._frozenParticles[i].SetAnim((byte)(this._frozenParticles[i]._nCrtAnim + 5));
            adjacentCornerFrostEffect(false);
          }
          if (this._frozenParticles[i].IsAnimEnded()) {
            this._frozenParticles[i] = null;
          } else {
            this._frozenParticles[i].UpdateAnim();
          }
        }
      }
      this._repaintBrick = true;
    }
  }
  
  /**
   * Corner frost is dropped while this brick is frozen itself. Ended animations are freed only if
   * they are undo animations (index 8 and above), so ended frost animations 4 to 7 stay on screen.
   */
  void UpdateFrozenCorners()
  {
    if (this._frozenAdjacentBrick == null) {
      return;
    }
    for (int i = 0; i < 4; i++) {
      if (this._frozenAdjacentBrick[i] != null) {
        if (this._timerFrozenBricks > 0) {
          this._frozenAdjacentBrick[i] = null;
        } else if (this._frozenAdjacentBrick[i].IsAnimEnded()) {
          if (this._frozenAdjacentBrick[i]._nCrtAnim >= 8) {
            this._frozenAdjacentBrick[i] = null;
          }
        } else {
          this._frozenAdjacentBrick[i].UpdateAnim();
        }
      }
    }
  }
  
  /**
   * A brick counts as metal for materials 8, 9 and 12, or for property 3 and properties 15 to 18.
   */
  boolean isMetalBrick()
  {
    if ((this._brick_material == 8) || (this._brick_material == 9) || (this._brick_props[0] == 3) || (this._brick_material == 12)) {
      return true;
    }
    switch (this._brick_props[0])
    {
    case 15: 
    case 16: 
    case 17: 
    case 18: 
      return true;
    default: 
      return false;
    }
  }
  
  /**
   * The popup rectangle is in pixels: the scaled left and top are shifted right by 8 and added to
   * the field origin, and the size is cells times 13.
   */
  void addBrickPopUpDescription(int stringId)
  {
    cGame.addPopupBoxData((GetBrickLeft() >> 8) + cGame.FIELD_X, (GetBrickTop() >> 8) + cGame.FIELD_Y, this._brickW * 13, this._brickH * 13, stringId, null);
  }
  
  /**
   * Submits popups on every update from level 1 onward. The material and property switches are
   * independent, so one brick can add several: a material-2 brick of 15 cells adds both 8 and 20.
   */
  void checkBrickPopupDescription()
  {
    if (cGame._current_level < 1) {
      return;
    }
    switch (this._brick_material)
    {
    case 0: 
    case 1: 
    case 4: 
    case 5: 
    case 6: 
    case 7: 
      if (GetBrickSize() > 12) {
        addBrickPopUpDescription(20);
      }
      break;
    case 2: 
    case 3: 
      addBrickPopUpDescription(8);
      if (GetBrickSize() > 12) {
        addBrickPopUpDescription(20);
      }
      break;
    case 8: 
      addBrickPopUpDescription(11);
    }
    switch (this._brick_props[0])
    {
    case 2: 
      addBrickPopUpDescription(10);
      break;
    case 3: 
      addBrickPopUpDescription(14);
      break;
    case 4: 
    case 5: 
      addBrickPopUpDescription(13);
      break;
    case 6: 
    case 7: 
    case 8: 
    case 9: 
    case 10: 
    case 11: 
    default: 
      break;
    case 12: 
    case 13: 
    case 14: 
      addBrickPopUpDescription(17);
      break;
    case 15: 
    case 16: 
    case 17: 
    case 18: 
      addBrickPopUpDescription(12);
      break;
    case 19: 
      addBrickPopUpDescription(16);
      break;
    case 21: 
      addBrickPopUpDescription(15);
    }
  }
  
  /**
   * The frost arrays exist only when property index 3 is 0, which the corner methods check before
   * touching them. The particle array is sized to the brick's width at construction.
   */
  void InitFrostCornerData()
  {
    if (this._brick_props[3] == 0)
    {
      this._frozenParticles = new cObject[this._brickW];
      this._frozenAdjacentBrick = new cObject[4];
      this._frozenAdjacentBrickXOffest = new int[4];
      this._frozenAdjacentBrickYOffest = new int[4];
    }
  }
  
  /**
   * Marks the corner of this brick nearest a freezing neighbour whose centre is (freezedBrickX,
   * freezedBrickY) in grid cells. Bit 0 is set when the neighbour lies right of this brick's
   * midpoint and bit 1 when it lies below. For x = 4, w = 4 the midpoint is 6, so a neighbour at x
   * 9 lying above gives corner 1 with offset (w*13, 0).
   */
  void addBrickCornerFrostEffect(int freezedBrickX, int freezedBrickY)
  {
    if ((this._timerFrozenBricks > 0) || (this._brick_props[3] != 0)) {
      return;
    }
    int corner = 0;
    if (freezedBrickX > this._brickX + (this._brickW >> 1)) {
      corner = 1;
    }
    if (freezedBrickY > this._brickY + (this._brickH >> 1)) {
      corner += 2;
    }
    int newAnimationOffsetX = this._brickW * 13;
    int newAnimationOffsetY = this._brickH * 13;
    switch (corner)
    {
    case 0: 
      newAnimationOffsetX = 0;
      newAnimationOffsetY = 0;
      break;
    case 1: 
      newAnimationOffsetX = this._brickW * 13;
      newAnimationOffsetY = 0;
      break;
    case 2: 
      newAnimationOffsetX = 0;
      newAnimationOffsetY = this._brickH * 13;
      break;
    default: 
      break;
    }
    // An existing corner animation is kept, so repeated calls for the same corner add nothing.
    if (this._frozenAdjacentBrick[corner] == null)
    {
      this._frozenAdjacentBrick[corner] = new cObject(cObject.TYPE_ANIM, 0, 0, new int[] { 0, 0, 1 }, SPR.FROST_BRICKS_ADJACENT);
      this._frozenAdjacentBrick[corner].SetAnim((byte)(corner + 4));
      this._frozenAdjacentBrickXOffest[corner] = newAnimationOffsetX;
      this._frozenAdjacentBrickYOffest[corner] = newAnimationOffsetY;
    }
  }
  
  /**
   * Switches the same corner to its undo animation (corner + 8), which UpdateFrozenCorners frees
   * once it ends.
   */
  void undoBrickCornerFrostEffect(int freezedBrickX, int freezedBrickY)
  {
    if ((this._timerFrozenBricks > 0) || (this._brick_props[3] != 0)) {
      return;
    }
    int corner = 0;
    if (freezedBrickX > this._brickX + (this._brickW >> 1)) {
      corner = 1;
    }
    if (freezedBrickY > this._brickY + (this._brickH >> 1)) {
      corner += 2;
    }
    if (this._frozenAdjacentBrick[corner] != null) {
      this._frozenAdjacentBrick[corner].SetAnim((byte)(corner + 8));
    }
  }
  
  /**
   * Passes this brick's centre, in grid cells, to each brick found in the ring of cells around it,
   * adding or undoing corner frost. The map is indexed [column][row], and a neighbour covering
   * several ring cells is called once per cell. Movable bricks are skipped.
   */
  void adjacentCornerFrostEffect(boolean addEffect)
  {
    cBrick[] groups = cGame._groups;
    short[][] mymap = cGame._map_groups;
    if (this._movable_structure >= 0) {
      return;
    }
    if (this._myLayer > 0) {
      mymap = cGame._map_groups_moving[(this._myLayer - 1)];
    }
    int x = this._brickX;
    int y = this._brickY;
    int w = this._brickW;
    int h = this._brickH;
    int testX = this._brickX + this._brickW / 2;
    int testY = this._brickY + this._brickH / 2;
    int groupId;
    // rows directly above and below, corners included
    for (int i = x - 1; i <= x + w; i++) {
      if ((i >= 0) && (i < mymap.length))
      {
        int j = y - 1;
        if (j >= 0)
        {
          groupId = mymap[i][j];
          if (groupId >= 0) {
            if (addEffect) {
              groups[groupId].addBrickCornerFrostEffect(testX, testY);
            } else {
              groups[groupId].undoBrickCornerFrostEffect(testX, testY);
            }
          }
        }
        j = y + h;
        if (j < mymap[i].length)
        {
          groupId = mymap[i][j];
          if (groupId >= 0) {
            if (addEffect) {
              groups[groupId].addBrickCornerFrostEffect(testX, testY);
            } else {
              groups[groupId].undoBrickCornerFrostEffect(testX, testY);
            }
          }
        }
      }
    }
    // columns directly left and right
    for (int j = y; j < y + h; j++) {
      if ((j >= 0) && (j < mymap[0].length))
      {
        int i = x - 1;
        if (i >= 0)
        {
          groupId = mymap[i][j];
          if (groupId >= 0) {
            if (addEffect) {
              groups[groupId].addBrickCornerFrostEffect(testX, testY);
            } else {
              groups[groupId].undoBrickCornerFrostEffect(testX, testY);
            }
          }
        }
        i = x + w;
        if (i < mymap.length)
        {
          groupId = mymap[i][j];
          if (groupId >= 0) {
            if (addEffect) {
              groups[groupId].addBrickCornerFrostEffect(testX, testY);
            } else {
              groups[groupId].undoBrickCornerFrostEffect(testX, testY);
            }
          }
        }
      }
    }
  }
  
  /**
   * Applies to materials 2 and 3: plays the strong-hit sound and, at 15 HP or less, caps HP at 10
   * and looks for a new brick id via SearchType(3, mask column 2). On success the data and
   * template reload, and ResetBrickInformationData replaces the capped HP with the new material's
   * value. When no id is found, the old id stays and the HP remains capped.
   */
  void checkColorChange()
  {
    if ((this._brick_material == 2) || (this._brick_material == 3))
    {
      GameSounds.SND_PlaySound(SND.HIT_STRONG, 1);
      if (this._brickHP <= 15)
      {
        if (this._brickHP > 10) {
          this._brickHP = 10;
        }
        int oldBrickId = this._brickId;
        this._brickId = cGame.SearchType(3, cGame._bricks_stats[this._brickId][2]);
        if (this._brickId < 0)
        {
          this._brickId = oldBrickId;
        }
        else
        {
          ResetBrickInformationData();
          ResetBrickTemplateData();
        }
        this._repaintBrick = true;
      }
    }
  }
  
  /**
   * For properties 6 to 9, stores the brick's diagonal as y = slope * x / 256 + N in grid-scaled
   * units. Properties 6 and 8 use the top-left to bottom-right diagonal, 7 and 9 the other one.
   * For a brick at the origin two cells wide and one high, slope = (CELL << 8) / (2 * CELL) = 128
   * and N = 0.
   */
  void InitializeTriangleSlope()
  {
    this._previousSpecialHit = false;
    this._currentSpecialHit = false;
    this._triangleSlope = 0;
    this._triangleN = 0;
    int groupX = this._brickX * cGame.CELL;
    int groupY = this._brickY * cGame.CELL;
    int groupW = this._brickW * cGame.CELL;
    int groupH = this._brickH * cGame.CELL;
    int xPos0;
    int yPos0;
    int xPos2;
    int yPos2;
    switch (this._brick_props[0])
    {
    case 6: 
      xPos0 = groupX;
      yPos0 = groupY;
      xPos2 = groupX + groupW;
      yPos2 = groupY + groupH;
      break;
    case 7: 
      xPos0 = groupX + groupW;
      yPos0 = groupY;
      xPos2 = groupX;
      yPos2 = groupY + groupH;
      break;
    case 8: 
      xPos0 = groupX + groupW;
      yPos0 = groupY + groupH;
      xPos2 = groupX;
      yPos2 = groupY;
      break;
    case 9: 
      xPos0 = groupX;
      yPos0 = groupY + groupH;
      xPos2 = groupX + groupW;
      yPos2 = groupY;
      break;
    default: 
      return;
    }
    this._triangleSlope = ((yPos2 - yPos0 << 8) / (xPos2 - xPos0));
    this._triangleN = (yPos0 - (this._triangleSlope * xPos0 >> 8));
  }
  
  /**
   * Returns whether a point lies on the solid side of the diagonal. That side has y below the line
   * for properties 6 and 7 and above it for 8 and 9; other properties return false. The point must
   * be in the same space as _brickX * CELL.
   */
  boolean checkIfTriangularHit(int group, int ball_x, int ball_y)
  {
    int testY = (this._triangleSlope * ball_x >> 8) + this._triangleN;
    switch (this._brick_props[0])
    {
    case 6: 
      if (testY > ball_y) {
        return true;
      }
      break;
    case 7: 
      if (testY > ball_y) {
        return true;
      }
      break;
    case 8: 
      if (testY < ball_y) {
        return true;
      }
      break;
    case 9: 
      if (testY < ball_y) {
        return true;
      }
      break;
    }
    return false;
  }
  
  /**
   * Only movable bricks respond; the angle passed on is atan2(dx, -dy) of the ball's velocity.
   */
  void CheckMovingBrick(cBall ball)
  {
    if (this._movable_structure >= 0) {
      GetCollision(ball._ballX, ball._ballY, cGame.atan2(ball._dx, -ball._dy));
    }
  }
  
  /**
   * Uses inclusive bounds against _brickX + _dispX as stored, which for movable bricks is already
   * in scaled units.
   */
  public boolean IsPointCollideBrick(int pointX, int pointY)
  {
    int offsetX = pointX - (this._brickX + this._dispX);
    int offsetY = pointY - (this._brickY + this._dispY);
    return (offsetX >= 0) && (offsetX <= this._brickW * cGame.CELL) && (offsetY >= 0) && (offsetY <= this._brickH * cGame.CELL);
  }
  
  /**
   * Intersects the brick's box with the square ball box that starts at (ballX, ballY). Equal edges
   * count, so a ball at x 1000 touching a brick that ends at 1000 collides.
   */
  public boolean IsBallCollidingBrick(int ballX, int ballY, int ballSize)
  {
    int x1;
    if (this._brickX + this._dispX < ballX) {
      x1 = ballX;
    } else {
      x1 = this._brickX + this._dispX;
    }
    int x2;
    if (this._brickX + this._dispX + this._brickW * cGame.CELL < ballX + ballSize) {
      x2 = this._brickX + this._dispX + this._brickW * cGame.CELL;
    } else {
      x2 = ballX + ballSize;
    }
    if (x1 > x2) {
      return false;
    }
    int y1;
    if (this._brickY + this._dispY < ballY) {
      y1 = ballY;
    } else {
      y1 = this._brickY + this._dispY;
    }
    int y2;
    if (this._brickY + this._dispY + this._brickH * cGame.CELL < ballY + ballSize) {
      y2 = this._brickY + this._dispY + this._brickH * cGame.CELL;
    } else {
      y2 = ballY + ballSize;
    }
    return y1 <= y2;
  }
  
  /**
   * Writes the group id into each covered cell that lies inside the map, skipping cells beyond its
   * width or height. For property 11 only the border is written, so a 3x3 brick fills 8 cells and
   * leaves the centre alone.
   */
  void FillMapArray(short[][] groupMap)
  {
    if (groupMap == null) {
      return;
    }
    for (int i = 0; i < this._brickW; i++) {
      for (int j = 0; j < this._brickH; j++) {
        if ((this._brickX + i < groupMap.length) && (this._brickY + j < groupMap[0].length) && ((this._brick_props[0] != 11) || (i == 0) || (i == this._brickW - 1) || (j == 0) || (j == this._brickH - 1))) {
          groupMap[(this._brickX + i)][(this._brickY + j)] = ((short)this._brick_group);
        }
      }
    }
  }
  
  /**
   * Under property 11, a 4x4 brick counts 16 - 4 = 12 cells.
   */
  int GetBrickSize()
  {
    int brickSize = 0;
    int i = 0;
    while (i < this._brickW)
    {
      int j = 0;
      while (j < this._brickH)
      {
        // hollow bricks only count their border cells
        if ((this._brick_props[0] != 11) || (j <= 0) || (j >= this._brickH - 1) || (i <= 0) || (i >= this._brickW - 1)) {
          brickSize += 1;
        }
        j += 1;
      }
      i += 1;
    }
    return brickSize;
  }
  
  /**
   * The edge getters return scaled units in field space. Movable bricks already store scaled
   * coordinates, static bricks multiply cells by CELL, and layered bricks add offset column 14 for
   * Y or 13 for X.
   */
  int GetBrickTop()
  {
    if (this._movable_structure >= 0) {
      return this._brickY;
    }
    if (this._myLayer == 0) {
      return this._brickY * cGame.CELL;
    }
    return this._brickY * cGame.CELL + cGame._layer_stats[(this._myLayer - 1)][14];
  }
  
  int GetBrickRight()
  {
    if (this._movable_structure >= 0) {
      return this._brickX + this._brickW * cGame.CELL;
    }
    if (this._myLayer == 0) {
      return (this._brickX + this._brickW) * cGame.CELL;
    }
    return (this._brickX + this._brickW) * cGame.CELL + cGame._layer_stats[(this._myLayer - 1)][13];
  }
  
  int GetBrickBottom()
  {
    if (this._movable_structure >= 0) {
      return this._brickY + this._brickH * cGame.CELL;
    }
    if (this._myLayer == 0) {
      return (this._brickY + this._brickH) * cGame.CELL;
    }
    return (this._brickY + this._brickH) * cGame.CELL + cGame._layer_stats[(this._myLayer - 1)][14];
  }
  
  int GetBrickLeft()
  {
    if (this._movable_structure >= 0) {
      return this._brickX;
    }
    if (this._myLayer == 0) {
      return this._brickX * cGame.CELL;
    }
    return this._brickX * cGame.CELL + cGame._layer_stats[(this._myLayer - 1)][13];
  }
  
  int GetBrickWidth()
  {
    return this._brickW * cGame.CELL;
  }
  
  int GetBrickHeight()
  {
    return this._brickH * cGame.CELL;
  }
  
  int GetBrickCenterX()
  {
    return GetBrickLeft() + (this._brickW * cGame.CELL >> 1);
  }
  
  int GetBrickCenterY()
  {
    return GetBrickTop() + (this._brickH * cGame.CELL >> 1);
  }
  
  /**
   * For iron properties 15 to 18, the ball, with the fixed offsets removed, must lie on one side
   * of the brick. For 17 it must be at or right of the right edge within the vertical span, and
   * for 18 at or left of the left edge. For 15 it must be at or below the bottom within the
   * horizontal span, and for 16 at or above the top. Any other property returns true.
   */
  boolean IsBallDestroyingIronBrick(int ballX, int ballY)
  {
    int testY = ballY - 19968;
    int testX = ballX - 2816;
    switch (this._brick_props[0])
    {
    case 17: 
      if (testX < GetBrickRight()) {
        return false;
      }
      if (testY > GetBrickBottom()) {
        return false;
      }
      return GetBrickTop() <= testY;
    case 18: 
      if (testX > GetBrickLeft()) {
        return false;
      }
      if (testY > GetBrickBottom()) {
        return false;
      }
      return GetBrickTop() <= testY;
    case 15: 
      if (testY < GetBrickBottom()) {
        return false;
      }
      if (testX > GetBrickRight()) {
        return false;
      }
      return GetBrickLeft() <= testX;
    case 16: 
      if (testY > GetBrickTop()) {
        return false;
      }
      if (testX > GetBrickRight()) {
        return false;
      }
      return GetBrickLeft() <= testX;
    }
    return true;
  }
  
  /**
   * Takes the first non-zero slot, clears it and recounts the remaining items. Slots {0, 5, 7, 0}
   * return 5 and leave m_giftBoxNrItems at 1; all-empty slots return 0.
   */
  int GetGiftBoxItem()
  {
    int itemId = 0;
    int i;
    for (i = 0; i < 4; i++) {
      if (this._brickItems[i] != 0)
      {
        itemId = this._brickItems[i];
        this._brickItems[i] = 0;
        break;
      }
    }
    this.m_giftBoxNrItems = 0;
    for (i = 0; i < 4; i++) {
      if (this._brickItems[i] != 0) {
        this.m_giftBoxNrItems += 1;
      }
    }
    return itemId;
  }
  
  static final int FLAG_LOOP_FOREVER = 65536;
  int _brickAngle;
  boolean _binaryBrickDestroyable;
  boolean _centerAnimInstanceOnBricks;
  /**
   * Combo count that Destroy reads to choose its effects and combo text.
   */
  int _ballBricksDestroyed;
  cObject _anim_instance;
  /**
   * Index 0 is the property code (stats column 5); indexes 1 and 2 come from columns 14 and 15.
   * Index 3 comes from material column 3 and gates the frost effects.
   */
  int _brick_props[] = new int[4];
  int _triangleN;
  /**
   * -1 for static bricks; otherwise an index into cGame._movables_instance, which also switches
   * _brickX/_brickY to scaled units.
   */
  int _movable_structure;
  int _brickId;
  int _brickRadius;
  /**
   * A grid cell for static bricks, a scaled coordinate for movable ones.
   */
  int _brickX;
  int _brickY;
  boolean _imDestroyed;
  cObject _destruction_instance;
  boolean _isPixelBasedBrick;
  int m_previousDispX;
  int _brickHP;
  int m_previousDispY;
  cObject[] _frozenParticles;
  /**
   * Freeze timer, counted down in elapsed time; its thresholds of 2250 and 1250 drive both
   * painting and update.
   */
  int _timerFrozenBricks;
  int _brickW;
  int _brickTemplateX;
  int _brickTemplateY;
  int _hit_counter;
  int _brickH;
  /**
   * The movable brick's current displacement in scaled units. _dispMaxX and _dispMaxY hold the
   * target it eases or waves toward.
   */
  int _dispX;
  int _dispY;
  cObject _hit_instance;
  int _dispMaxX;
  int _dispMaxY;
  int _myLayer;
  cObject[] _frozenAdjacentBrick;
  int _puckNrHits;
  int _brickX2;
  int _brickY2;
  int[] _frozenAdjacentBrickXOffest;
  int[] _frozenAdjacentBrickYOffest;
  int _brick_group;
  int _brick_material;
  /**
   * Four item slots: Destroy drops slot 0, and GetGiftBoxItem hands the slots out in order.
   */
  int[] _brickItems;
  int _triangleSlope;
  int _brick_counter;
  boolean m_isBrickItemGoingDown;
  /**
   * Set whenever PaintBrick should redraw the brick body.
   */
  boolean _repaintBrick;
  int m_giftBoxNrItems;
  cObject _heat_instance;
  boolean m_isBrickMelted;
  boolean _previousSpecialHit;
  boolean _currentSpecialHit;
  boolean _destroy_needed;
  boolean m_isTryDestroyHeavyLoad;
}
