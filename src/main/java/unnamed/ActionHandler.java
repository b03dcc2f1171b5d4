/*
 * Drives the player's cursor as a Sprite that, while not moving, reads the piece under it with
 * move(0) and acts according to the static byte state. It moves over the board, passes keys to the
 * chosen piece to move or rotate it, or runs one of three menus for piece options, the stash and
 * pause. Pieces are stashed into Board.stash with Board.inventory raised, and restored from it
 * onto the empty cell under the cursor. Keys act when Board.previousAction holds a key and
 * board.action no longer does, so each switch fires once as the key changes. draw paints the
 * active menu, or else a cursor frame whose shape follows state and whose colour cycles through
 * palette2.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/* Division: kursor gracza
 wybor kafelka, ruch, obrot, schowek i menu pauzy */


public class ActionHandler extends Sprite {
    
    /**
     * Set by stashPiece and cleared by load and restorePiece; the GAME_D quick restore works only
     * while it is true, so after one restore another stash is needed first.
     */
    private static boolean stashedSinceRestore;
    
    private static Menu stashMenu;
    private static Menu pieceMenu;
    private static Menu pauseMenu;
    /**
     * Set by stash menu choice 8 and turned into pause state 6 at the start of the next
     * free-cursor update.
     */
    private static boolean gotoPauseMenu = false;
    
    private static int battleMode = 1;
    
    /**
     * Copied into renderState on load; draw also uses it to choose between a menu and a cursor
     * shape.
     */
    public static byte state = 0;
    /* Stany akcji:
	 0 - pusto
	 1 - movable, ruszanie
	 2 - rotatable, obracanie
	 3 - kafelki owner, wybor ruchu
	 4 - kafelki stan, wybor schowka
	 5 - NIE UZYWANY
	 6 - other pauza */
    
    private static byte borderGridTime = 0, borderGridDistance = 0;
    /**
     * One entry per corner, matching the four triangles each row of cursorTriangles holds.
     */
    private static byte cornerCount = 4;
    /**
     * The palette advances once every 3 draws, so the 8 entries of palette2 take 24 draws per full
     * cycle.
     */
    private static byte paintsPerStep = 3;
    private static byte paletteIndex = 0;
    private static byte paintCount = 0;
    private static byte paletteLength = 8;
    /**
     * Set when FIRE selects a piece numbered above 1, before the piece or pause menu opens.
     */
    public static Sprite selectedTile;
    
    /**
     * Set in move mode from move(direction) == 0; draw shows the arrow for a direction only when
     * its flag is true.
     */
    private static boolean leftFree;
    private static boolean rightFree;
    private static boolean upFree;
    private static boolean downFree;
    
    private static int[] palette2 = {0x00ffffff,0x00dddddd,0x00bbbbbb,0x00999999,0x00888888,
		   0x00999999,0x00bbbbbb,0x00dddddd};
    
    
    // trojkaty ramki kursora: [tryb][rog][x1,y1,x2,y2,x3,y3]
    private static byte[][][] cursorTriangles =
    {{{0,0,6,0,0,6},{9,0,15,0,15,6},{0,9,6,15,0,15},{9,15,15,9,15,15}},
     {{16,5,21,8,16,10},{5,16,8,21,10,16},{-1,5,-6,8,-1,10},{5,-1,8,-6,10,-1}},
     {{5,-6,10,-3,5,-1},{16,5,19,10,21,5},{10,16,5,19,10,21},{-6,10,-3,5,-1,10}}};
    
    /**
     * Puts the shared state back to 0, so a new handler starts in free cursor mode.
     */
    public ActionHandler(GameHandler engine) {
        super(engine);
        state = 0;
    }
    
    public void load(byte number, byte[] data) {
        stashedSinceRestore = false;
        leavesTrail = false;
        super.load(number, data);
        
        Board.spriteLayer[row][col] = savedTile;
        
        // The three menus are rebuilt on every load, each bound to this handler.
        stashMenu = new TileRowMenu(this);
        pieceMenu = new OptionMenu(this);
        pauseMenu = new StatusPanel(this);
        
        borderGridTime = 0;
        
        // renderState starts from the current state, as draw later sets it to the shape it
        // painted.
        super.renderState = state;
    }
    
    /**
     * Always returns -1; input is handled only when the cursor is not moving, but step runs every
     * tick.
     */
    public int update() {
        
        byte piece = 0;
        int choice;
        
        // Cleared on each update; stashPiece and restorePiece may set it again during this tick,
        // so it only reports this tick's change.
        MazeSolver.hasPending = false;
        
        if (!isMoving()) {
            
            // Holds the piece number under the cursor; 0 means empty, and pieces are read from
            // sprites[piece-1].
            piece = move(0);
            
            switch (state) {
                    
                case 0: /* ruch po planszy - odczyt flagi ustawic stan */
                    
                    // No break follows, so the key checks below still run in this tick and may set
                    // state again.
                    if (gotoPauseMenu) {
                        state = 6;
                        gotoPauseMenu = false;
                    }
                    
                    // Each mode fires only when previousAction differs from the current action, so
                    // a held key does not trigger it twice.
                    if (piece > 0 && Board.previousAction == Canvas.GAME_A && board.action != Canvas.GAME_A) {
                        // A piece that cannot rotate leaves state at 0, but the break still stops
                        // the cursor from moving this tick.
                        if (Board.sprites[piece-1].rotatable) state = 2;
                        break;
                    }
                    
                    if (piece > 0 && Board.previousAction == Canvas.GAME_B && board.action != Canvas.GAME_B) {
                        if (Board.sprites[piece-1].movable) state = 1;
                        break;
                    }
                    
                    if (piece > 0 && Board.previousAction == Canvas.GAME_C && board.action != Canvas.GAME_C) {
                        // piece must exceed 1, so piece 1 can never be stashed; as in the piece
                        // menu, targets (kind 11 and up) are not hidden.
                        if (piece > 1 && Board.sprites[piece-1].movable && Board.sprites[piece-1].kind < 11)
                            stashPiece(Board.sprites[piece-1]);
                        break;
                    }
                    
                    // Needs an empty cell under the cursor, which restorePiece checks again
                    // through move(0) before placing the piece.
                    if (piece == 0 && Board.previousAction == Canvas.GAME_D && board.action != Canvas.GAME_D) {
                        if (stashedSinceRestore && Board.stash.size() > 0
                            && restorePiece((Sprite)Board.stash.elementAt(0)))
                            Board.stash.removeElementAt(0);
                        break;
                    }
                    
                    // FIRE on a piece above 1 opens the piece menu if it can rotate or move,
                    // otherwise pause; on an empty cell with a non-empty stash it opens the stash
                    // menu; anything else, such as piece 1, opens pause.
                    if (Board.previousAction == Canvas.FIRE && board.action != Canvas.FIRE) {
                        if (piece > 1) {
                            selectedTile = Board.sprites[piece-1];
                            if (!selectedTile.rotatable && !selectedTile.movable) {
                                state = 6;
                                break;
                            }
                            state = 3;
                            break;
                        }
                        if (piece == 0 && Board.stash.size() > 0) {
                            state = 4;
                            break;
                        }
                        state = 6;
                        break;
                    }
                    
                    // Otherwise the cursor moves in the direction of the action, unless move
                    // returns -2 for that direction.
                    if (move(board.action) != -2) startMove(board.action);
                    
                    break;
                    
                case 1: /* tryb ruch */
                    
                    // These flags are read only by draw, to choose which move arrows to show.
                    leftFree = move(Canvas.LEFT) == 0;
                    rightFree = move(Canvas.RIGHT) == 0;
                    upFree = move(Canvas.UP) == 0;
                    downFree = move(Canvas.DOWN) == 0;
                    
                    // A result of 0 from the piece lets the cursor follow it in the direction of
                    // the action.
                    if (Board.sprites[piece-1].onEvent(this) == 0) {
                        startMove(board.action);
                        break;
                    }
                    
                    // FIRE or GAME_B ends move mode; GAME_A switches straight to rotation.
                    if (Board.previousAction == Canvas.FIRE && board.action!=Canvas.FIRE)
                        state = 0;
                    else if (Board.previousAction == Canvas.GAME_B && board.action!=Canvas.GAME_B)
                        state = 0;
                    else if (Board.previousAction == Canvas.GAME_A && board.action!=Canvas.GAME_A) state =2;
                    
                    break;
                    
                case 2: /* tryb obrot */
                    
                    // The piece's result is not used here, so the cursor stays in place while
                    // rotating.
                    Board.sprites[piece-1].onEvent(this);
                    
                    if (Board.previousAction == Canvas.FIRE && board.action!=Canvas.FIRE)
                        state = 0;
                    else if (Board.previousAction == Canvas.GAME_A && board.action!=Canvas.GAME_A) state = 0;
                    else if (Board.previousAction == Canvas.GAME_B && board.action!=Canvas.GAME_B) state =1;
                    
                    break;
                    
                case 3: /* tryb menu owner wybor co zrobic z kafelkiem */
                    
                    // A negative choice means the menu is still open; 0 rotates, 1 moves, 2
                    // stashes, and any other choice returns to the free cursor.
                    choice = pieceMenu.navigate(Board.previousAction, board.action);
                    if (choice>=0) {
                        if (choice == 0) state = 2;
                        else if (choice == 1) state = 1;
                        else if (choice == 2) {
                            // Here only the piece > 1 rule applies before stashing.
                            if (piece>1) stashPiece(Board.sprites[piece-1]);
                            state = 0;
                        } else state = 0;
                        // Marking the background dirty and the menu unpainted makes the board
                        // redraw over the closed menu.
                        Board.backgroundDirty = true;
                        Board.redrawNeeded = true;
                        pieceMenu.painted = false;
                    }
                    
                    break;
                    
                case 4: /* tryb menu stan wybor schowka */
                    
                    choice = stashMenu.navigate(Board.previousAction, board.action);
                    
                    // Choice 8 leaves through pause, 9 closes the menu, and others index
                    // slotMap to pick a piece type.
                    if (choice == 8) {
                        state = 0;
                        gotoPauseMenu = true;
                        Board.backgroundDirty = true;
                        stashMenu.painted = false;
                        Board.redrawNeeded = true;
                        break;
                    }
                    
                    if (choice == 9) {
                        state = 0;
                        Board.backgroundDirty = true;
                        stashMenu.painted = false;
                        Board.redrawNeeded = true;
                        break;
                    }
                    
                    if (choice>=0) {
                        // Each stashed piece whose kind equals slotMap[choice] is tried; when
                        // restorePiece succeeds it is removed from the stash and the menu closes.
                        for (int i=0;i<Board.stash.size();i++) {
                            if (((Sprite)Board.stash.elementAt(i)).kind
							== TileRowMenu.slotMap[choice]) {
                                if (restorePiece((Sprite)Board.stash.elementAt(i))) {
                                    Board.stash.removeElementAt(i);
                                    state = 0;
                                    Board.backgroundDirty = true;
                                    stashMenu.painted = false;
                                    Board.redrawNeeded = true;
                                }
                            }
                        }
                    }
                    
                    break;
                    
                case 6: /* menu pauzy */
                    
                    choice = pauseMenu.navigate(Board.previousAction, board.action);
                    // Any choice closes the pause menu and marks the board for a full redraw.
                    if (choice>=0) {
                        state = 0;
                        Board.backgroundDirty = true;
                        pauseMenu.painted = false;
                        Board.redrawNeeded = true;
                        
                        // Choice 1 leaves to the main menu, screen state 0.
                        if (choice == 1) Board.state = 0;
                        
                    }
                    break;
                    
                // Any other value, including the unused 5, falls back to the free cursor.
                default: /*zeruj stany*/
                    state = 0;
            }
        }
        
        // Runs even while moving, so a move started in an earlier tick keeps advancing.
        step();
        return -1;
    }
    
    /**
     * Clears the piece's cell in Board.spriteLayer unless its col or row is 127, then sets its
     * position to -1 and pushes it on the stash. It also records whether it was active in
     * MazeSolver.hasPending and raises its inventory count.
     */
    public void stashPiece(Sprite t) { /* chowanie kafelka */
        if (t.col != 127 && t.row != 127) Board.spriteLayer[t.row][t.col] = 0;
        t.col = -1; t.row = -1;
        MazeSolver.hasPending = t.active;
        t.active = false; t.redraw = true;
        Board.stash.push(t);
        // inventory is indexed by kind, so the kind must be within its bounds.
        Board.inventory[t.kind]++;
        stashedSinceRestore = true;
    }
    
    /**
     * Succeeds only when move(0) is 0, that is the cell under the cursor is empty; the piece then
     * takes the cursor's col and row and its inventory count drops. On false nothing changes and
     * the caller keeps it in the stash.
     */
    private boolean restorePiece(Sprite t) {
        if (move(0) == 0) {
            t.col = col; t.row = row;
            Board.inventory[t.kind]--;
            t.place();
            t.redraw = true;
            // The flag tells whether the restored cell is marked in visitedMask.
            MazeSolver.hasPending = (MazeSolver.visitedMask[row][col]!=0);
            
            
            stashedSinceRestore = false;
            return true;
        }
        return false;
    }
    
    /**
     * States 3, 4 and 6 paint their menu; all others paint the cursor frame. Always returns -1.
     */
    public int draw(Object brush) {
        
        switch(state) {
                
            case 3:
                pieceMenu.paint((Graphics)brush);
                break;
                
            case 4:
                stashMenu.paint((Graphics)brush);
                break;
                
            case 6:
                pauseMenu.paint((Graphics)brush);
                break;
                
            default:
                
                ((Graphics)brush).setClip(Board.viewX, Board.viewY,
										  Board.viewWidth, Board.viewHeight);
                
                // Converts board pixels to screen pixels: with pixelX 48, scrollX 16 and viewX 4,
                // drawX is 36.
                drawX = pixelX - Board.scrollX + Board.viewX;
                drawY = pixelY - Board.scrollY + Board.viewY;
                
                ((Graphics)brush).setColor(palette2[paletteIndex]);
                
                // The colour is set before the index moves, so a change shows on the next draw;
                // paintCount runs 1, 2, 0 and the index advances on each 0.
                paintCount++;
                paintCount %= paintsPerStep;
                if (paintCount==0) {
                    paletteIndex++;
                    paletteIndex %= paletteLength;
                }
                
                byte shape = state;
                // States above 2 draw the plain corner frame, the first row of cursorTriangles.
                if (shape>2) shape = 0;
                
                // Each corner is a triangle drawn as three lines from its offsets plus drawX and
                // drawY. In move mode a corner is skipped unless its direction is free: 0 right, 1
                // down, 2 left, 3 up.
                for (int i=0; i<cornerCount; i++) {
                    if (shape==1) {
                        if( i != 0 || !rightFree )
                            if(! ( i==1 && downFree ))
                                if(! ( i==2 && leftFree  ))
                                    if(! (  i==3 && upFree ))
                                        continue;
                    }
                    
                    ((Graphics)brush).drawLine(
					 cursorTriangles[shape][i][0] + drawX, cursorTriangles[shape][i][1] + drawY, cursorTriangles[shape][i][2] + drawX, cursorTriangles[shape][i][3] + drawY);
                    ((Graphics)brush).drawLine(
					 cursorTriangles[shape][i][2] + drawX, cursorTriangles[shape][i][3] + drawY, cursorTriangles[shape][i][4] + drawX, cursorTriangles[shape][i][5] + drawY);
                    ((Graphics)brush).drawLine(
					 cursorTriangles[shape][i][4] + drawX, cursorTriangles[shape][i][5] + drawY, cursorTriangles[shape][i][0] + drawX, cursorTriangles[shape][i][1] + drawY);
                    
                    
                }
                
                // States above 2 report shape 0 here.
                super.renderState = shape;
                // After drawing, drawX and drawY are left relative to the view rather than the
                // screen.
                drawX -= Board.viewX;
                drawY -= Board.viewY;
        }
        return -1;
    }
}
