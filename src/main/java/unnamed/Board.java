/*
 * Runs a tile-based maze game screen as a state machine. tick() reads the filtered key action,
 * advances the current state (intro, menus, code entry, level loading, play, pause and message
 * screens) and then forces a repaint, while paint() draws only the view for that state. Level data
 * arrives in GameData's static arrays and loadLevel copies it into static fields, sizes the
 * viewport, builds the sprite list and prepares the off-screen scroll buffers. During play,
 * updateScrollPosition turns the hero's position into a scroll offset and a visible tile window,
 * and paint combines the cached buffer with freshly drawn edge strips and redraws only the tiles
 * and sprites that are marked. Nearly all state is static and shared with the sprite and panel
 * classes, and tick() checks the painting flag so it never runs while a paint is in progress.
 */
package unnamed;

import java.io.IOException;
import java.util.Stack;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Level, scroll and state data live in static fields so that sprites and panels can read them
 * directly; every Board instance shares them.
 */
public class Board extends GameScreen
{
    /** Language indices. */
    private final static int PL = 0;
    private final static int RU = 1;
    /**
     * Starts as RU, but the constructor always sets PL; the value selects the second index of
     * GameData.texts.
     */
    public static int languageIndex = RU;
    
    /** Level status. */
    public static boolean paused = false;
    
    /**
     * Eleven per-level counters, cleared in loadLevel by a loop with the fixed bound 11, so the
     * array length and that bound must change together.
     */
    public static byte[] inventory = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Created in the constructor and emptied in each loadLevel, so loadLevel depends on the
     * constructor having run first.
     */
    public static Stack stash;  

    /** Dimension of the grid. */
    private static int[] mapSize;
    /** Map data. */
    public static byte[][] mapTiles;
    /** Tiles images. */
    private static Image[] tileSheets;
    /** Blocker sprites IDs. */
    public static byte[] blockerIds;
    /** Type of objects in grid. */
    public static byte[][] spriteLayer;
    /** Dimension of the grid. */
    public static int mapCols, mapRows;
    /** Tile dimension. */
    public static int tileWidth, tileHeight;
    /** Number of loaded images. */
    private static int tileCount;
    /** Number of sprite blockers. */
    private static int blockerCount;
    /** Number of Sprites. */
    public static int layerCount;
    /** Sprites list. */
    public static Sprite[] sprites;
    /** Set while a paint is in progress. */
    private static boolean painting;
    /** Left, Right, Up and Down scrolling tile coordinates */
    public static int firstTileCol, lastTileCol, firstTileRow, lastTileRow;
    /** Scroll offset within a tile, in pixels */
    public static int offsetX, offsetY;
    /** Direction of the last buffer scroll */
    private static byte scrollDirection;
    /** Offset flag */
    private static boolean hasOffset;
    /** Viewport dimension*/
    public static int viewWidth, viewHeight;
    /** Viewport offset */
    public static int viewX, viewY;
    /** Scrolling variables. */
    public static int scrollX, scrollY;
    /**
     * prevScrollX and prevScrollY hold the scroll from before the latest updateScrollPosition;
     * paint compares them with the current values to decide whether the next frame needs a full
     * redraw. heroX and heroY copy the hero's pixelX and pixelY for the scroll test.
     */
    private static int prevScrollX, prevScrollY, heroX, heroY;
    /**
     * The tile window last drawn into a scroll buffer; drawScrollEdges compares the current window
     * against it to find which edge has come into view.
     */
    private static int savedFirstCol, savedLastCol, savedFirstRow, savedLastRow;
    /** Scroll and background buffer. */
    private static Image[] scrollBuffers;
    /**
     * One tile wide and as tall as the view; it receives a freshly drawn column for a left or
     * right scroll.
     */
    private static Image horizontalScrollBuffer;
    /**
     * As wide as the view and one tile high; it receives a freshly drawn row for an up or down
     * scroll.
     */
    private static Image verticalScrollBuffer;
    
    /** Full redraw flags. */
    public static boolean redrawNeeded;
    private static boolean lastRedrawFlag;
    /** Background fill. */
    public static boolean backgroundDirty;
    /**
     * True from the end of loadLevel until the switch to GAME, so the LEVEL_LOAD state runs one
     * delay before the load and one after it without loading twice.
     */
    private static boolean levelReady = false;
    
    /** Double buffer to use if the canvas is not a back buffer. */
    public Image doubleBuffer;
    /** Horizontal and vertical scroll margin, in number of tiles. */
    public static int leftMarginTiles = 1, rightMarginTiles = 1,
                      topMarginTiles  = 1, bottomMarginTiles = 1;
    /** Character's current tile coordinates and last tile coordinates. */
    public static int heroCol, heroRow, heroColEnd, heroRowEnd;
    /** Set until the loading screen is first painted. */
    public static boolean firstRun = true;
    /** Main actors. */
    public static ActionHandler hero;
    /**
     * The hero render state seen in the previous drawHeroArea call, so the neighbouring tiles are
     * still restored on the frame after the hero leaves state 1 or 2.
     */
    private static int prevRenderState;
    
    /** The action of the previous tick. */
    public static int previousAction;
    /** Logo draw coordinates. */
    private static int slidePos = 0;
    /**
     * One offset per line of the sliding band in drawOutro; entry iy shifts which image row
     * appears on that line.
     */
    private static byte[] slideCurve = { 0, 9, 8, 7, 7, 6, 6, 5, 5, 5, 4, 4, 3, 3, 2, 1 };
    /**
     * 16 band lines, one for each entry of slideCurve.
     */
    private static int slideBandCount = slideCurve.length;
    private static int slideY;
    private static boolean useCustomBackground;

    /** Loading screen delays, in frames. */
    private static int introDelay, outroDelay;
    /**
     * While set, drawIntro skips drawing, so the intro image is drawn on the first frame and then
     * left in place.
     */
    private static boolean flashOn;
    /**
     * Counts frames toward flashLimit in both drawIntro and drawOutro, and is reset to zero when
     * either finishes.
     */
    private static int flashTicks;
    
    /**
     * 64 frames of hold time for the intro and for the outro.
     */
    private static int flashLimit = 32 + 32;
    
    /**
     * Loaded once in the constructor and set to null when the outro ends or LOGO is left;
     * drawIntro and drawOutro draw nothing while it is null.
     */
    private static Image backgroundImage;
    
    private static boolean slidingNow = false;
    /**
     * Pixels added to slidePos per frame; with maxSlide at 126 the reveal takes 126 frames.
     */
    private static int slideSpeed = 1;
    
    /** The menu instance. */
    private static StartMenu menuScreen;
    private static DigitEntryMenu  codeScreen;
    /**
     * One message box serves the failed, paused, about, info and end-game states; each transition
     * rewrites its size and text lines before it changes the state.
     */
    private static MessageMenu messageBox;    
    /** Screen states. */
    private static final int MENU          = 0;
    private static final int GAME          = 1;
    private static final int LEVEL_LOAD    = 2;
    private static final int CODE_ENTRY    = 3;
    private static final int PRESENTATION  = 4;
    private static final int LOGO          = 5;
    private static final int LEVEL_DONE    = 6;
    private static final int LEVEL_PAUSED  = 7;
    private static final int HELP          = 8;
    private static final int ABOUT         = 9;
    private static final int END_GAME      = 10;
    /** Current screen state. */
    public static int state = PRESENTATION;
    
    /** Avoid multiple run! */
    private static boolean transitionLocked;
    public static boolean levelFlagged;
    /**
     * Set true on every GAME tick before the sprite updates and set false in loadLevel; while it
     * stays true, winTimer counts toward winThreshold.
     */
    public static boolean levelWon;
    /**
     * Frames to wait after a win before leaving GAME, nine times Sprite.frameLimit.
     */
    private static int winThreshold = 9 * Sprite.frameLimit;
    private static int winTimer;
    
    /** Loading progress bar */
    private static ProgressBar progressBar;
    /**
     * Ticks spent on each side of the level load in LEVEL_LOAD: 50 before the load and 50 after
     * it.
     */
    private static int delayFrames = 50;
    
    /**
     * Builds the menus and panels centred on the canvas, makes this screen current and tries to
     * load the intro image. tick() and paint() use these panels without null checks, so they must
     * exist before the first frame.
     */
    public Board (AppContext context)
    {
        super(context);
        
        // Overrides the RU default that the field starts with.
        languageIndex = PL;

        /** Initialize menu screen. */            
        menuScreen = new StartMenu(null);
        codeScreen = new DigitEntryMenu(null);
        // Each panel is centred by halving the free space; for example, a 96-wide panel on a
        // 176-wide canvas gets left 40.
        menuScreen.left = ((getWidth() - menuScreen.width) / 2);
        menuScreen.top  = ((getHeight() - menuScreen.height) / 2);
        codeScreen.left = ((getWidth() - codeScreen.width) / 2);
        codeScreen.top  = ((getHeight() - codeScreen.height) / 2);
        // Seeds the code buffer with the current level code, so code entry starts from that text.
        DigitEntryMenu.digits.append(GameData.levelCode);
        menuScreen.painted = false;
        codeScreen.painted = false;
        
        /** Initialize progress bar. */
        progressBar = new ProgressBar(null);
        // A fixed 96 by 80 panel whose 80 by 15 bar is centred across it: barX works out to left +
        // 8 and barY to top + 40 - 10 = top + 30.
        progressBar.width    = 96;
        progressBar.height   = 80;
        progressBar.left     = ((getWidth() - progressBar.width) / 2);
        progressBar.top      = ((getHeight() - progressBar.height) / 2);
        progressBar.barWidth = 80;
        progressBar.barHeight= 15;
        progressBar.barX     = progressBar.left +
                              ((progressBar.width - progressBar.barWidth) / 2);
        progressBar.barY     = progressBar.top +
                              (progressBar.height / 2) - 10;
        
        messageBox = new MessageMenu(null);
        
        /** Initialize first run. */
        backgroundDirty = true;
        super.display.setCurrent(this);
        
        stash = new Stack();
        
        try
        {
            // If the image is missing or unreadable the exception is swallowed and backgroundImage
            // stays null, so the intro and outro draw nothing.
            backgroundImage = Image.createImage("/bg.png");
        }
        catch (IOException e) {  }
    }
    
    /**
     * Fills the whole canvas with a flat colour, or, once useCustomBackground has been set at the
     * end of the intro sequence, with GameData.tileset[0] tiled by fillTiledImage. It clears
     * backgroundDirty, so paint fills the background only once per request.
     */
    private void drawBackground(Graphics graphics)
    {
        if (!useCustomBackground)
        {
            graphics.setColor(0x98, 0x98, 0x7C);
            graphics.fillRect(0, 0, getWidth(), getHeight());
        }
        else
            fillTiledImage(graphics, GameData.tileset[0],
                             0, 0, getWidth(), getHeight());
        
        backgroundDirty = false;
        
    } // end drawBackground()
    

    /**
     * Draws the current state into doubleBuffer when there is one, or straight into the given
     * graphics otherwise, and at the end copies the buffer across. The background is refilled only
     * when backgroundDirty is set, so the states that draw overlays rely on what earlier frames
     * left in place.
     */
    public void paint (Graphics graphics)
    {
        Graphics G = graphics;

        // While this is set, tick() returns at once, so no game state changes partway through a
        // frame.
        painting = true;

        boolean scrollNeeded = true;

        // loadLevel creates doubleBuffer only when the platform does not double-buffer; before the
        // first level it is null and drawing goes straight to the screen.
        if (doubleBuffer != null)
        {
            G = doubleBuffer.getGraphics();
        }

        if (backgroundDirty)
        {
            drawBackground(G);
        }
        
        switch (state)
        {
            case PRESENTATION:
            {
                drawIntro(G);
                
                break;
            } // end of case PRESENTATION
            
            case LOGO:
            {
                drawOutro(G);
                
                break;
            } // end of case LOGO
            
            case LEVEL_LOAD:
            {
                // Cleared on the first painted loading frame; loadLevel sets it again once the
                // load finishes.
                if (firstRun)
                {
                    firstRun = false;
                }

                /** Update level status. */
                progressBar.paint(G);
                
                break;
            } // end of case LEVEL_LOAD
                
            case LEVEL_DONE:
            {
                messageBox.paint(G);

                break;
            }
            
            case LEVEL_PAUSED:
            {
                messageBox.paint(G);

                break;
            }
            
            case HELP:
            {
                messageBox.paint(G);

                break;
            }
            
            case ABOUT:
            {
                messageBox.paint(G);

                break;
            }
            
            case END_GAME:
            {
                messageBox.paint(G);

                break;
            }
            
            case CODE_ENTRY:
            {
                codeScreen.paint(G);
                
                break;
            }
            
            case MENU:
            {
                menuScreen.paint(G);
                
                break;
            }
            
            case GAME:
            {
                // In hero states 3, 4 and 6 the map and sprites are left as already drawn, and
                // only the hero is drawn over them.
                if ((hero.state == 4) ||
                    (hero.state == 3) ||
                    (hero.state == 6) )
                {
                    scrollNeeded = false;
                }

                if (scrollNeeded)
                {
                    // Limits drawing to the viewport so that shifted buffer content and edge
                    // strips do not spill into the border around it.
                    G.setClip(viewX, viewY, viewWidth, viewHeight);
                  
                        // A full rebuild is needed after a scroll or a maze change; otherwise only
                        // the tiles under and around the hero are restored.
                        if (redrawNeeded)
                        {
                            drawScrollEdges(G);
                            lastRedrawFlag = !redrawNeeded;
                        }
                        else // We can only draw the top tiles and the Hero tiles
                        {
                            drawHeroArea(G);
                        }
                
                    // The maze is drawn after the tiles and before the sprites, so sprites appear
                    // on top of it.
                    MazeSolver.drawMaze(G);
                  
                    // Walks the visible tile window and draws each sprite whose id is in
                    // spriteLayer. Ids are 1-based to match the iSprite + 1 given in
                    // createSprites, so id 3 is sprites[2]. A sprite is drawn on a full redraw or
                    // when drawTileRegion has flagged it by painting over its tile.
                    for (int iTileRow = firstTileRow; iTileRow <= lastTileRow; iTileRow++)
                    {
                        for (int iTileColumn = firstTileCol; iTileColumn <= lastTileCol; iTileColumn++)
                        {
                            byte spriteId = spriteLayer[iTileRow][iTileColumn];

                            if (spriteId > 0)
                            {
                                Sprite sprite = sprites[spriteId - 1];

                                if (redrawNeeded || sprite.redraw)
                                {
                                    sprite.draw(G);
                                }
                            }
                        }
                    }
                } // end if scroll needed
              
                hero.draw(G);
                
                // Computed after drawing, from the scroll change made by the last
                // updateScrollPosition and from the maze flags, so the next paint knows whether it
                // must rebuild the view.
                redrawNeeded = (scrollX != prevScrollX) || (scrollY != prevScrollY) ||
                               MazeSolver.hasDirty ||
                               MazeSolver.hasPending;
                break;
            } // end of case GAME
        } // end switch (state)

        // Transfer the double buffer
        
        if (G != graphics) graphics.drawImage(doubleBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);

        painting = false;
    }
    

    /**
     * Repaints the map tiles under the hero so its previous image is erased before hero.draw.
     * drawX and drawY, left by the last hero.draw, are view-relative: the map index adds
     * firstTileCol or firstTileRow, and the screen position multiplies by the tile size. The end
     * index rounds up, so with 16-pixel tiles and drawX 20, heroCol is 1 and heroColEnd is
     * (20 + 15) / 16 = 2, and both covered columns are redrawn.
     */
    private void drawHeroArea (Graphics graphics)
    {                
        heroCol    = (hero.drawX )               / tileWidth;
        heroRow    = (hero.drawY )               / tileHeight;
        heroColEnd = (hero.drawX + tileWidth - 1)                / tileWidth;
        heroRowEnd = (hero.drawY + tileHeight - 1)                / tileHeight;
        
        // For render states 1 and 2 (move and rotate), and on the first frame after leaving them,
        // the tiles on all four sides are restored as well; the hero's own tiles are drawn last.
        if ((hero.renderState == 1) || (hero.renderState == 2) ||
            (prevRenderState == 1) || (prevRenderState == 2))
        {
            drawTileRegion(graphics, heroCol+firstTileCol+1, heroColEnd+firstTileCol+1,
                              heroRow+firstTileRow, heroRowEnd+firstTileRow,
                              viewX + ((heroCol+1) * tileWidth),
                              viewY + (heroRow * tileHeight));

            drawTileRegion(graphics, heroCol+firstTileCol-1, heroColEnd+firstTileCol-1,
                              heroRow+firstTileRow, heroRowEnd+firstTileRow,
                              viewX + ((heroCol-1) * tileWidth),
                              viewY + (heroRow * tileHeight));

            drawTileRegion(graphics, heroCol+firstTileCol, heroColEnd+firstTileCol,
                              heroRow+firstTileRow+1, heroRowEnd+firstTileRow+1,
                              viewX + (heroCol * tileWidth),
                              viewY + ((heroRow+1) * tileHeight));

            drawTileRegion(graphics, heroCol+firstTileCol, heroColEnd+firstTileCol,
                              heroRow+firstTileRow-1, heroRowEnd+firstTileRow-1,
                              viewX + (heroCol * tileWidth),
                              viewY + ((heroRow-1) * tileHeight));

            drawTileRegion(graphics, heroCol+firstTileCol, heroColEnd+firstTileCol,
                              heroRow+firstTileRow, heroRowEnd+firstTileRow,
                              viewX + (heroCol * tileWidth),
                              viewY + (heroRow * tileHeight));
        }
        else
          drawTileRegion(graphics, heroCol+firstTileCol, heroColEnd+firstTileCol,
                            heroRow+firstTileRow, heroRowEnd+firstTileRow,
                            viewX + (heroCol * tileWidth),
                            viewY + (heroRow * tileHeight));
        
        // Kept for the neighbour test in the next call.
        prevRenderState = hero.renderState;
    }

    /**
     * Records the window that was just drawn into a buffer, for drawScrollEdges to compare later
     * windows against.
     */
    private void saveTileBounds ()
    {
        savedLastCol   = lastTileCol;
        savedFirstCol  = firstTileCol;
        savedLastRow   = lastTileRow;
        savedFirstRow  = firstTileRow;
    }

    /**
     * Builds the scrolled view from the cached full buffer and one freshly drawn edge strip,
     * instead of redrawing every tile. Each call handles only the first edge that changed, in the
     * order left, right, up, down. scrollDirection keeps the last direction, so later frames keep
     * shifting the same way by offsetX or offsetY.
     */
    private void drawScrollEdges (Graphics graphics)
    {
        if (firstTileCol < savedFirstCol) // We need the new column to the left
        {
            drawTileRegion(horizontalScrollBuffer.getGraphics(), firstTileCol, firstTileCol, firstTileRow, lastTileRow, 0, 0);
            saveTileBounds();
            scrollDirection = 1;
        }
        else if (lastTileCol > savedLastCol)  // We need the new column to the right
        {
            drawTileRegion(horizontalScrollBuffer.getGraphics(), lastTileCol, lastTileCol, firstTileRow, lastTileRow, 0, 0);
            saveTileBounds();
            scrollDirection = 2;
        }
        else if (firstTileRow < savedFirstRow)  // Up
        {
            drawTileRegion(verticalScrollBuffer.getGraphics(), firstTileCol, lastTileCol, firstTileRow, firstTileRow, 0, 0);
            saveTileBounds();
            scrollDirection = 4;
        }
        else if (lastTileRow  > savedLastRow) // Down
        {
            drawTileRegion(verticalScrollBuffer.getGraphics(), firstTileCol, lastTileCol, lastTileRow, lastTileRow, 0, 0);
            saveTileBounds();
            scrollDirection = 8;
        }

        // When both scroll values are zero and a direction is set, the full buffer is redrawn from
        // the current window and the direction is cleared, so the plain copy in the default case
        // is used.
        if ((scrollX==0) && (scrollY==0) && (scrollDirection != 0))  // We need the whole new buffer
        {
            drawTileRegion(scrollBuffers[0].getGraphics(), firstTileCol, lastTileCol, firstTileRow, lastTileRow, 0, 0);
            saveTileBounds();
            scrollDirection = 0;
        }

        // Each case draws the cached buffer shifted by the in-tile offset and then the edge strip
        // in the gap this leaves. For example, in case 2 with offsetX 6 and viewX 0, the buffer
        // lands at x = -6 and the new column at viewWidth - 6.
        switch (scrollDirection)
        {
          case 1:  // We need the new column to the left
          {
              graphics.drawImage(scrollBuffers[0], tileWidth-offsetX+viewX, 0+viewY, Graphics.TOP | Graphics.LEFT);  // We draw the previous buffer first
              graphics.drawImage(horizontalScrollBuffer, -offsetX+viewX, 0+viewY,  Graphics.TOP | Graphics.LEFT);

              break;
          }
          case 2:  // We need the new column to the right
          {
              graphics.drawImage(scrollBuffers[0], 0-offsetX+viewX, 0+viewY, Graphics.TOP | Graphics.LEFT);  // We draw the previous buffer first
              graphics.drawImage(horizontalScrollBuffer, viewWidth-offsetX+viewX, 0+viewY, Graphics.TOP | Graphics.LEFT);

              break;
          }
          case 4:  // We need the new line up
          {
              graphics.drawImage(scrollBuffers[0], 0+viewX, tileHeight-offsetY+viewY, Graphics.TOP | Graphics.LEFT);  // We draw the previous buffer first
              graphics.drawImage(verticalScrollBuffer, 0+viewX, 0-offsetY+viewY, Graphics.TOP | Graphics.LEFT);

              break;
          }
          case 8:  // We need the new line down
          {
              graphics.drawImage(scrollBuffers[0], 0+viewX, 0-offsetY+viewY, Graphics.TOP | Graphics.LEFT);  // We draw the previous buffer first
              graphics.drawImage(verticalScrollBuffer, 0+viewX, viewHeight-offsetY+viewY, Graphics.TOP | Graphics.LEFT);

              break;
          }
          // Direction 0 means no partial scroll, so the buffer is copied unshifted.
          default:
          {
              graphics.drawImage(scrollBuffers[0], 0+viewX, 0+viewY, Graphics.TOP | Graphics.LEFT);
          }
        }    // end switch (scrollDirection)
    }
    
    /** Draw specified region of map information  into the selected graphics */
    public void drawTileRegion (Graphics graphics, int firstCol, int lastCol,
            int firstRow, int lastRow,
            int targetX, int targetY)
    {
        // Draws map rows firstRow to lastRow and columns firstCol to lastCol, both inclusive,
        // placing the first tile at targetX, targetY and each following tile one tile further on.
        // Each loop ends at the first index below zero or past the map edge, so a range that
        // starts at -1 draws nothing at all; the hero's neighbour calls at the top or left edge
        // therefore draw nothing.
        int tileCol, tileRow;
        byte tileId, spriteId;

        for (int iRow = firstRow, iTileRow = 0; ((iRow >= 0) && (iRow <= lastRow) && (iRow < mapRows)); iRow++, iTileRow++)
        {
            for (int iCol = firstCol, iTileCol = 0; ((iCol >= 0) && (iCol <= lastCol) && (iCol < mapCols)); iCol++, iTileCol++)
            {
                tileId = mapTiles[iRow][iCol];

                tileCol = targetX + (iTileCol*tileWidth);
                tileRow = targetY + (iTileRow*tileHeight);
                
                // Clips to one cell so that only the chosen tile of the sheet shows. For example,
                // tile id 11 lies in sheet column 11 % 8 = 3 and row 11 / 8 = 1, so the sheet is
                // drawn 48 pixels left of and 16 pixels above the cell.
                graphics.setClip(tileCol, tileRow, GameData.tileWidth, GameData.tileHeight);

                // The tile sheet holds 8 tiles of 16 pixels per row
                graphics.drawImage(GameData.tileset[1],
                        tileCol - (tileId%8)*GameData.tileWidth,
                        tileRow - (tileId/8)*GameData.tileHeight,
                        Graphics.TOP | Graphics.LEFT);

                spriteId = spriteLayer[iRow][iCol];

                // Painting a tile covers any sprite standing on it, so that sprite is flagged for
                // drawing in paint's sprite loop.
                if (spriteId > 0)
                {
                    sprites[spriteId-1].redraw = true;
                }
            }
        }

        // Restores the viewport clip that paint expects, since the last per-tile clip would
        // otherwise cut off later drawing.
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
    }    

    
    /**
     * Advances one frame: it picks the key action, runs the logic of the current state, then
     * repaints and waits with serviceRepaints, so paint finishes before the next tick changes
     * anything. The whole frame is skipped if a paint is still running.
     */
    public void tick()
    {
        if (painting) return;
        
        /** Get the most recent action */
        if (super.currentAction == 0)
        {
            // A currentAction of zero means no key is held now, so the last filtered action is
            // used instead; super.action carries the chosen action through this tick.
            super.action = super.lastAction;
        }
        else
        {
            super.action = super.currentAction;
        }
        
        switch(state)
        {
          case PRESENTATION:
          {
              break;
          }

          case LOGO:
          {
              // previousAction FIRE with a current action other than FIRE means FIRE was held last
              // frame and has just been released; the screen is left on release, not on press.
              if (previousAction == Canvas.FIRE)
              {
                  if (super.action != Canvas.FIRE)
                  {
                      // Leaving the intro frees its image and switches paint to the tiled
                      // object-image background.
                      useCustomBackground = true;
                      backgroundDirty = true;
                      backgroundImage = null;
                      System.gc();
                      
                      GameData.loadObjectsImage();
                      
                      state = MENU;
                  }
              }

              break;
          } // end of case LOGO

          case LEVEL_LOAD:
          {
              // Waits delayFrames ticks before the load and again after it. These early returns
              // also skip the repaint and the key bookkeeping at the end of tick, so lastAction
              // and previousAction stay as they were.
              if ((introDelay < delayFrames) && (!levelReady))
              {
                  introDelay++;

                  return;
              }

              // loadLevel sets levelReady, so the load runs only once and later ticks go on to the
              // second delay.
              if (!levelReady) loadLevel(super.code);
              
              if (outroDelay < delayFrames)
              {
                  outroDelay++;

                  return;
              }
              
              // Fills in the level-start message. Setting paused below makes the first GAME tick
              // switch to LEVEL_PAUSED, which displays this message.
              messageBox.width = 96;
              messageBox.paddingLeft = 16;
              messageBox.left = ((getWidth() - messageBox.width) / 2);
              messageBox.top  = ((getHeight() - messageBox.height) / 2);

              messageBox.firstLine = GameData.texts[4][languageIndex][4] +
                                         GameData.levelNumber;
              
              messageBox.secondLine = GameData.texts[4][languageIndex][5] +
                                          DigitEntryMenu.digits.toString();
              
              messageBox.thirdLine = GameData.getHint();

              paused = true;
              
              state = GAME;

              // If this is the start of a new level then we need a new background.
              backgroundDirty = true;
              // Cleared so that the next LEVEL_LOAD runs its delays and loads again.
              levelReady = false;
              
              break;
          } // end case LEVEL_LOAD

          case GAME:
          {                           
              // Called every frame before any actor update.
              MazeSolver.reset();
              
              /** Move main actors */
              if (!levelWon && !paused)
              {
                  // The hero stays still while paused or once the level is won; the other sprites
                  // keep updating.
                  hero.update();
              }

              levelWon = true;
              
              // Starts at index 1, so sprites[0] is never updated in this loop.
              for (int i = 1; i < layerCount; i++)
              {
                  sprites[i].update();
              }
              
              // The scroll follows the hero only after all movement in this frame is done.
              updateScrollPosition();
              
              MazeSolver.hasDirty = false;
              
              if (levelWon)
              {
                  // After winThreshold frames in the won state, the end-level code leads to
                  // END_GAME and resets the code to the first level. Any other level goes to
                  // LEVEL_DONE, whose handler reloads from GameData.levelCode.
                  if (winTimer >= winThreshold)
                  {
                      if (GameData.levelCode == GameData.endMarker)
                      {
                          messageBox.width = 118;
                          messageBox.paddingLeft = (messageBox.width - messageBox.cellWidth)/2;
                          messageBox.left = ((getWidth() - messageBox.width) / 2);
                          messageBox.top  = ((getHeight() - messageBox.height) / 2);
                          
                          GameData.levelCode = "000001";
                          DigitEntryMenu.digits.delete(0, GameData.codeLength);
                          DigitEntryMenu.digits.append(GameData.levelCode);
                          super.code = GameData.levelCode;
                          
                          messageBox.firstLine = GameData.texts[4][languageIndex][9];
                          messageBox.secondLine = GameData.texts[4][languageIndex][10];
                          messageBox.thirdLine = GameData.texts[4][languageIndex][11];

                          state = END_GAME;
                      }
                      else
                      {
                          state = LEVEL_DONE;
                      }
                  }
                  else
                  winTimer++;
              }

              // A pause takes priority over the win handling for this frame's state.
              if (paused)
              {
                  state = LEVEL_PAUSED;
              }
              
              break;
          } // end of case GAME

          case MENU:
          {
              // Cleared on the menu so that a following LEVEL_LOAD always loads afresh.
              levelReady = false;
              
              // 0 starts the level named by super.code, 1 opens code entry, 2 and 3 show text
              // screens, and 4 stops the timer; any other result leaves the menu as it is.
              switch (menuScreen.navigate(previousAction, super.action))
              {
                  case 0:
                  {
                      GameData.loadLevel(this, super.code);
                      state = LEVEL_LOAD;
                      
                      backgroundDirty = true;
                      menuScreen.painted = false;
                      break;
                  }
                  
                  case 1:
                  {
                      state = CODE_ENTRY;
                      backgroundDirty = true;
                      menuScreen.painted = false;
                      break;
                  }
                  
                  case 2:
                  {
                      state = HELP;
                      backgroundDirty = true;

                      messageBox.width = 118;
                      messageBox.paddingLeft = (messageBox.width - messageBox.cellWidth)/2;
                      messageBox.left = ((getWidth() - messageBox.width) / 2);
                      messageBox.top  = ((getHeight() - messageBox.height) / 2);

                      messageBox.firstLine = GameData.texts[4][languageIndex][0];
                      messageBox.secondLine = GameData.texts[4][languageIndex][1];
                      messageBox.thirdLine = "www.studio.example";

                      menuScreen.painted = false;

                      break;
                  }

                  case 3:
                  {
                      state = ABOUT;
                      backgroundDirty = true;

                      messageBox.width = 118;
                      messageBox.paddingLeft = (messageBox.width - messageBox.cellWidth)/2;
                      messageBox.left = ((getWidth() - messageBox.width) / 2);
                      messageBox.top  = ((getHeight() - messageBox.height) / 2);

                      messageBox.firstLine = GameData.texts[4][languageIndex][2];
                      messageBox.secondLine = GameData.texts[4][languageIndex][3];
                      messageBox.thirdLine = "www.studio.example";

                      menuScreen.painted = false;

                      break;
                  }

                  case 4:
                  {
                      // Stops the owner's timer, which ends the tick() calls; control then falls
                      // through to the empty default.
                      super.owner.stopTimer();
                  }

                  default:
              }   

              break;
          }
          
          case LEVEL_DONE:
          {
              // The first accepted choice sets the lock, so the reload below runs on the same
              // tick. The lock stays set until loadLevel clears it, so no second choice is taken
              // during the load delays.
              if (!transitionLocked)
              {
                  if (messageBox.navigate(previousAction, super.action) != -1)
                  {
                      messageBox.painted = false;
                      transitionLocked = true;
                  }      
              }
              
              if (transitionLocked)
              {
                  // Replaces the code buffer with the current level code; delete stops at the
                  // buffer's length if the buffer is shorter than codeLength.
                  DigitEntryMenu.digits.delete(0, GameData.codeLength);
                  DigitEntryMenu.digits.append(GameData.levelCode);

                  super.code = DigitEntryMenu.digits.toString();

                  GameData.loadLevel(this, super.code);

                  state = LEVEL_LOAD;

                  // If this is the start of a new level then we need a new background.
                  backgroundDirty = true;
              }

              break;
          } // end of case LEVEL_DONE

          case LEVEL_PAUSED:
          {
              if (!transitionLocked)
              {
                  if (messageBox.navigate(previousAction, super.action) != -1)
                  {
                      messageBox.painted = false;
                      transitionLocked = false;
                      
                      // Resumes play and fills the box with the pause text, so the next pause
                      // shows that text rather than the level-start message.
                      state = GAME;

                      backgroundDirty = true;
                      
                      paused = false;
                      messageBox.width = 96;
                      messageBox.paddingLeft = 16;
                      messageBox.left = ((getWidth() - messageBox.width) / 2);
                      messageBox.top  = ((getHeight() - messageBox.height) / 2);

                      messageBox.firstLine = GameData.texts[4][languageIndex][4] +
                                         GameData.levelNumber;

                      messageBox.secondLine = GameData.texts[5][languageIndex][0];

                      messageBox.thirdLine = GameData.getPrompt();
                  }
              }

              break;
          }
          
          case HELP:
          {
              if (!transitionLocked)
              {
                  if (messageBox.navigate(previousAction, super.action) != -1)
                  {
                      messageBox.painted = false;
                      transitionLocked = false;

                      state = MENU;

                      backgroundDirty = true;
                      paused = false;
                  }
              }

              break;
          }
          
          case ABOUT:
          {
              if (!transitionLocked)
              {
                  if (messageBox.navigate(previousAction, super.action) != -1)
                  {
                      messageBox.painted = false;
                      transitionLocked = false;

                      state = MENU;

                      backgroundDirty = true;
                      paused = false;
                  }
              }

              break;
          }
          
          case END_GAME:
          {
              if (!transitionLocked)
              {
                  if (messageBox.navigate(previousAction, super.action) != -1)
                  {
                      messageBox.painted = false;
                      // The lock is cleared again on the way to MENU, as the boxes opened from
                      // the menu take input only while it is clear.
                      transitionLocked = true;
                  }
              }

              if (transitionLocked)
              {
                  state = MENU;
                  backgroundDirty = true;
                  transitionLocked = false;
              }

              break;
          } // end of case END_GAME

          case CODE_ENTRY:
          {
              // The typed text becomes super.code, which the next level start from the menu uses.
              if (codeScreen.navigate(previousAction, super.action) != -1)
              {
                  state = MENU;                          
                  super.code = DigitEntryMenu.digits.toString();

                  codeScreen.painted = false;
                  
                  backgroundDirty = true;
              }
              
              break;
          }
        } // end of switch (state)
          
        
        // serviceRepaints blocks until paint has run, so the frame is drawn before the key
        // bookkeeping below.
        repaint();
        serviceRepaints();
      
      /** Release filtered action value. */
      super.lastAction = 0;
        
      // Kept for edge detection on the next tick.
      previousAction = super.action;
        
    } // end tick()

    /**
     * Moves the scroll just far enough to keep the hero out of the margin bands, then works out
     * the visible tile window. For example, with 16-pixel tiles, one-tile margins and scrollX 40,
     * a hero at x 50 is 10 pixels into the view, inside the 16-pixel left band. scrollX then drops
     * by 16 - 10 = 6 to 34, and offsetX becomes 34 % 16 = 2.
     */
    public void updateScrollPosition ()
    {
        heroX = hero.pixelX;
        heroY = hero.pixelY;

        prevScrollX = scrollX;
        prevScrollY = scrollY;

        int heroRelativeX = heroX - scrollX;
        
        // Don't scroll if the entire map fits on screen.
        if ((mapCols * tileWidth) > viewWidth)
        {
            if ((scrollX > 0) && (heroRelativeX < (tileWidth*leftMarginTiles)))
            {
                int move = tileWidth * leftMarginTiles;

                move = Math.abs(move - heroRelativeX);

                scrollX -= move;

                offsetX = scrollX % tileWidth;
            }
            else    // Are we close to the right edge?
            {
                // The right band starts rightMarginTiles + 1 tiles from the right edge: with
                // viewWidth 128 that is at 96, so a hero at 100 moves scrollX on by 4. No right
                // scroll happens once scrollX has reached the map width minus the view width.
                if ((heroRelativeX > (viewWidth - (tileWidth * (rightMarginTiles+1)))) &&
                    (scrollX < (mapCols * tileWidth) - viewWidth))
                {
                    int move = viewWidth - (tileWidth * (rightMarginTiles+1));

                    move = Math.abs(move - heroRelativeX);
                    
                    scrollX += move;

                    offsetX = scrollX % tileWidth;
                }
            }
        }

        // The window includes partly visible tiles: scrollX 34 and viewWidth 128 give firstTileCol
        // 2 and lastTileCol 162 / 16 - 1 = 9, which is raised to 10 because 162 is not a tile
        // multiple, then capped at the last map column.
        firstTileCol = scrollX / tileWidth;
        lastTileCol = ((scrollX + viewWidth) / tileWidth) - 1;

        if ((scrollX + viewWidth) % tileWidth != 0)
        {
            lastTileCol++;
        }

        if (lastTileCol >= mapCols-1)
        {
            lastTileCol = mapCols-1;
        }

        // The vertical pass mirrors the horizontal one, using the top and bottom margins.
        int heroRelativeY = heroY - scrollY;

        // Don't scroll if the entire map fits on screen.
        if ((mapRows * tileHeight) > viewHeight)
        {
            if ((scrollY > 0) && (heroRelativeY < (tileHeight*topMarginTiles)))
            {
                int move = tileHeight * topMarginTiles;

                move = Math.abs(move - heroRelativeY);

                scrollY -= move;

                offsetY = scrollY % tileHeight;
            }
            else    // Are we close to the bottom edge?
            {
                if ((heroRelativeY > (viewHeight - (tileHeight * (bottomMarginTiles+1)))) &&
                      (scrollY < (mapRows * tileHeight) - viewHeight))
                {
                    int move = viewHeight - (tileHeight * (bottomMarginTiles+1));

                    move = Math.abs(move - heroRelativeY);

                    scrollY += move;

                    offsetY = scrollY % tileHeight;
                }
            }
        }

        firstTileRow = (scrollY / tileHeight);
        lastTileRow = ((scrollY + viewHeight) / tileHeight) - 1;

        if ((scrollY + viewHeight) % tileHeight != 0)
        {
            lastTileRow++;
        }
        if (lastTileRow > mapRows - 1)
        {
            lastTileRow = mapRows - 1;
        }
    } // end updateScrollPosition()
       
    /**
     * Steps the loading bar and paints at once. loadLevel calls this layerCount + 4 times in all,
     * which matches the maximum it sets.
     */
    private void refreshDisplay ()
    {
        progressBar.advance();
        repaint();
        serviceRepaints();
    }
    
    /** Load map data, Level Scene and Logic representation. */
    public void loadLevel (String levelCode)
    {
        /** Reset the per-level state. */
        for (int i = 0; i < 11; i++)
          inventory[i] = 0;
        // Resets per-level state, copies the level arrays from GameData, sizes the viewport,
        // builds the sprites and scroll buffers, and draws the first view. GameData must already
        // hold the level, so tick calls GameData.loadLevel before entering LEVEL_LOAD. The order
        // matters: the view size must be known before the buffers are created, and the hero must
        // exist before updateScrollPosition reads its position.
        stash.removeAllElements();
        
        levelWon = false;
        
        transitionLocked = false;
        
        levelFlagged = false;

        // Load map data
         mapSize     = GameData.levelSize;
         mapTiles    = GameData.mapTiles;
         tileSheets  = GameData.tileset;
         blockerIds  = GameData.blockerIds;
         tileWidth   = GameData.tileWidth;
         tileHeight  = GameData.tileHeight;
         tileCount   = GameData.tilesetImages;
         blockerCount= GameData.blockerCount;
        
        // Map dimension (number of tiles).
        mapCols     = mapSize[0];
        mapRows     = mapSize[1];
        
        // Number of Sprites.
        layerCount  = mapSize[2];
        
        // Reset loading delays.
        outroDelay   = 0;
        introDelay   = 0;
        // Four refreshDisplay calls in this method plus one per sprite in createSprites, so the
        // bar reaches exactly this maximum.
        progressBar.maximum =
                layerCount + 4;
        // Fill status
        refreshDisplay();
        
        // Translate map tiles into blocker list.
        spriteLayer = new byte[mapRows][mapCols];
        // Seeds each cell with checkBlocker's result, which is zero or negative, so no seeded
        // value ever selects a sprite in paint.
        for (int iRow = 0; iRow < mapRows; iRow++)
        {
            for (int iCol = 0; iCol < mapCols; iCol++)
            {
                spriteLayer[iRow][iCol] = checkBlocker(mapTiles[iRow][iCol]);
            }
        }
        
        lastRedrawFlag = false;
        redrawNeeded = true;
        scrollX = 0;
        scrollY = 0;
        painting = false;
        viewX = 0;
        viewY = 0;
        // The view is a whole number of tiles centred on the canvas, then shrunk and re-centred if
        // the map is smaller. For example, a 176 by 208 canvas with 16-pixel tiles gives a 176 by
        // 208 view; a map 8 columns wide then cuts viewWidth to 128 and adds 24 to viewX.
        viewWidth  = (getWidth() / tileWidth) * tileWidth;
        viewHeight = (getHeight() / tileHeight) * tileHeight;
        viewX = (getWidth() - viewWidth) / 2;
        viewY = (getHeight() - viewHeight) / 2;
        // Clip to the map
        if (viewWidth > (mapCols * tileWidth))
        {
            viewX += (viewWidth - (mapCols * tileWidth)) / 2;
            viewWidth = mapCols * tileWidth;
        }
        
        if (viewHeight > (mapRows * tileHeight))
        {
            viewY += (viewHeight - (mapRows * tileHeight)) / 2;
            viewHeight = mapRows * tileHeight;
        }
        hasOffset = ( (viewX != 0) || (viewY != 0) );
        
        heroX = 0;
        heroY = 0;
        
        /** Fill status */
        refreshDisplay();
        
        /** Maze. */
        MazeSolver.init();

        /** Players and other objects. */
        createSprites(GameData.pieces, layerCount);        
        

        /** Initialize our scroll buffers */
        if (scrollBuffers != null)
        {
            // Drops the old buffers before the new ones are allocated, so both sets are never held
            // at once.
            scrollBuffers[0] = null;
            scrollBuffers[1] = null;
            
            System.gc();
        }
       
        scrollBuffers = new Image[2];
        // A cache of the full view plus one-tile strips for edge scrolling; their sizes follow the
        // viewport, so they are rebuilt for every level.
        scrollBuffers[0] = Image.createImage(viewWidth, viewHeight);
        horizontalScrollBuffer  = Image.createImage(tileWidth, viewHeight);
        verticalScrollBuffer = Image.createImage(viewWidth, tileHeight);
        
        // Must come after createSprites, because it reads hero.pixelX and hero.pixelY.
        updateScrollPosition();
        
        drawTileRegion(scrollBuffers[0].getGraphics(), firstTileCol, lastTileCol, firstTileRow, lastTileRow, 0, 0);
        
        refreshDisplay();
        
        System.gc();
        
        // Marks the window just drawn and clears the direction, so drawScrollEdges starts from a
        // plain copy of the buffer.
        savedFirstCol  = firstTileCol;
        savedLastCol   = lastTileCol;
        savedFirstRow  = firstTileRow;
        savedLastRow   = lastTileRow;
        scrollDirection = 0;
        MazeSolver.hasDirty = true;
        
        // Equal previous and current values mean the first paint sees no scroll.
        prevScrollX = scrollX;
        prevScrollY = scrollY;

        if (!isDoubleBuffered()) 
        {
           // Sized to the canvas, as paint draws at canvas coordinates and copies it at 0,0.
           doubleBuffer = Image.createImage(getWidth(), getHeight());
        }
  
        painting = false;
        
        outroDelay = 0;
        winTimer = 0;
        
        System.gc();
        
        refreshDisplay();
        
        // Lets the LEVEL_LOAD branch of paint run its first-run step again.
        firstRun = true;
        progressBar.painted = false;
        progressBar.value = 0;
        levelReady = true;
    }
    
 
    /** Method that creates sprites. */
    private void createSprites (byte[][] objects, int layerCount)
    {
        // Builds one sprite per object row: type 0 becomes the hero, type 1 a MazeSolver and any
        // other type a PlayerSprite. Each gets the 1-based id iSprite + 1, the value paint looks
        // up in spriteLayer. If several rows have type 0, hero ends up as the last of them.
        Sprite item = null;
        sprites = new Sprite[layerCount];        
        
        for (int iSprite = 0; iSprite < layerCount; iSprite++)
        {
            item = null;
            
            switch (objects[iSprite][0])
            {
                case 0:
                    item = new ActionHandler(this);
                    hero = (ActionHandler)item;

                    break;

                case 1:
                    item = new MazeSolver(this);
                    
                    break;

                default:
                    item = new PlayerSprite(this);
            }
            
            item.load((byte)(iSprite + 1), objects[iSprite]);
            sprites[iSprite] = item;
            
            refreshDisplay();
        }                
    } // end createSprites
   
    
    public void show () {  }
    
    public void hide () { }
    
    /** @return the blocker ID of the specified tile. */ 
    public byte tileAt (int col, int row)
    {
        // Indexed by row first, while callers pass the column first.
        return spriteLayer[row][col];
    }
    
    /** Check tile against blocker information. */
    public byte checkBlocker (int tile)
    {
        // Returns -2 for tile 0, -1 for a tile listed in blockerIds, and 0 otherwise.
        for (int iBlocker = 0; iBlocker < blockerCount; iBlocker++)
        {
            if ( (tile == 0) )
            {
                return -2;
            }

            if ( tile == blockerIds[iBlocker] )
            {
                return -1;
            }
        }

        return 0;
    } // end checkBlocker
    
    // Fill specified rectangle with tiled image
    public static void fillTiledImage (Graphics graphics, Image image,
                                       int x, int y, int width, int height)
    {
        // Rounds the count up so that partial cells at the edges are covered: a width of 100 with
        // 16-pixel tiles draws 7 columns spanning 112 pixels. The image is placed at tile-sized
        // steps, so it is expected to be one tile in size.
        int numberColumns, numberRows;
        
        if ( width % GameData.tileWidth == 0)
          numberColumns = width / GameData.tileWidth;
        else
          numberColumns = (width / GameData.tileWidth) + 1;
        
        if ( height % GameData.tileHeight == 0)
          numberRows = height / GameData.tileHeight;
        else
          numberRows = (height / GameData.tileHeight) + 1;
    
        for (int iRow = 0; iRow < numberRows; iRow++)
        {
            for (int iCol = 0; iCol < numberColumns; iCol++)
            {
                graphics.drawImage(image, x+(iCol*GameData.tileWidth),
                                            y+(iRow*GameData.tileHeight),
                                            Graphics.TOP | Graphics.LEFT);
            }
        }
    } // end fill Rectangle with Image

    
    //
    // Private drawIntro() method
    //
    
        
    private void drawIntro( Graphics g )
    {   
        // Shows part of the intro image for flashLimit frames, then moves to LOGO. The
        // image is drawn only on the first frame; after that flashOn stays set and the buffer
        // keeps what was drawn.
        if (backgroundImage == null) return;
        
        int xScreen = ( getWidth() - 126 ) / 2;
        int yScreen = ( getHeight() - 125 + 32 ) / 2;
        
        if (!flashOn)
        {            
            if ((xScreen > 0) & (yScreen > 0))
            {   
                // The 126 by 93 clip shows the image from row 174 down, because the image top is
                // placed 48 + 126 pixels above the clip. The clip is set only when that area
                // starts inside the screen.
                g.setClip(xScreen,
                          yScreen, 126, 93);
            }

            g.drawImage(backgroundImage,
                        xScreen,
                        yScreen - (48) - 126,
                    Graphics.TOP + Graphics.LEFT);
        }

        // Count time
        
        if (flashTicks < flashLimit)
        {
            flashTicks++;
            flashOn = true;
        }
        else
        {
            flashTicks = 0;
            flashOn = false;
    
            backgroundDirty = true;
            // LOGO runs the outro, which counts flashTicks again from zero.
            state = LOGO;

            /** Reset flag(s) */
            slidePos = 0;
        }
    }
    
    //
    // Private drawOutro() method
    //
    private void drawOutro( Graphics g )
    {        
        // Reveals the image one line per frame through a 16-line wavy band, then holds for
        // flashLimit frames before loading the object image and going to the menu.
        if (backgroundImage == null) return;        
        int maxSlide = 126;
        
        int xScreen = ( getWidth() - 126 ) / 2;
        int yScreen = ( getHeight() - 126 ) / 2;
        
        if (slidePos < maxSlide)
        {
            slidePos += slideSpeed;
            slidingNow = true;
         
            for (int iy = 0; iy < slideBandCount; iy++)
            {
                slideY = slideCurve[iy] + slidePos;
              
                // Lines whose source row would reach 126 are skipped.
                if (slideY < maxSlide)
                {
                    g.setClip(xScreen,
                              yScreen + slidePos + iy, 126, 1);

                    g.drawImage(backgroundImage,
                            xScreen,
                            -slideY + slidePos + iy + yScreen - (48),
                        Graphics.TOP + Graphics.LEFT);
                }
            }
        }
        else
          slidingNow = false;


        // Count time
        if (!slidingNow)
        {
            if (flashTicks < flashLimit)
            {
                flashTicks++;
                flashOn = true;
            }
            else
            {
                flashTicks = 0;
                flashOn = false;

                // The same switch as releasing the key in LOGO, so the menu appears
                // whether or not a key is used.
                useCustomBackground = true;
                backgroundDirty = true;
                backgroundImage = null;
                System.gc();

                GameData.loadObjectsImage();
 
                state = MENU;
            }
        }
    } // end drawOutro

} // end Board
