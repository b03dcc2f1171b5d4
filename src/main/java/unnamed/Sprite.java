/*
 * Base for board pieces that move one grid cell at a time. startMove changes col and row at once
 * and sets remainX or remainY to a signed tile size. step then moves the pixel position by speed
 * until the remainder reaches zero. At rest, commitCell restores savedTile into the cell left and
 * writes marker into the cell held, in Board.spriteLayer. load reads a seven-byte record and
 * places the piece, or hands it to Board.hero.stashPiece when col or row is 127. drawCell draws
 * the piece tile clipped to the board view.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class Sprite {
    /**
     * Pixels per step; tile sizes must be multiples of it or the remainder skips past zero. With
     * 16 and 4, -16 reaches 0 in four steps.
     */
    public int speed = 4;
    public int stepX;
    public int stepY;
    /**
     * Signed pixels left in the current move, always of opposite sign to stepX or stepY.
     */
    public int remainX;
    public int remainY;
    public boolean active;
    public Board board;
    public int pixelX;
    public int pixelY;
    public int col;
    public int row;
    /**
     * Cell the current move started from; step copies col and row here when the move ends.
     */
    public int lastCol;
    public int lastRow;
    /**
     * The id written into spriteLayer for the cell the piece holds.
     */
    public byte marker;
    public int kind;
    public int facing;
    public int frame;
    public int frameCount;
    public static int frameLimit = 2;
    public byte extra;
    public boolean rotatable;
    public boolean movable;
    /**
     * Value written back into a cell when the piece leaves it.
     */
    public byte savedTile;
    /**
     * One byte per direction, newly allocated in each load.
     */
    public byte[] cells;
    public static int tick = 0;
    /**
     * Indexed by facing (0..7), giving the x and y of the 4x4 overlay drawn for kind 1.
     */
    public static final int offsets[][] = {{5, 8}, {4, 7}, {3, 6}, {4, 6}, {6, 4}, {6, 4}, {7, 6}, {7, 7}};
    public static int[] palette = {0xAA, 0xBB, 0xCC, 0xEE, 0xFF, 0xEE, 0xCC, 0xBB, 0xAA, 0xBB, 0xCC, 0xEE};
    public static int paletteFrames = 8;
    public static int paletteStep = 5;

    public int drawX;
    public int drawY;
    public int renderState;

    public boolean redraw;
    public boolean leavesTrail = true;
    /**
     * The handler must be a Board or the cast throws.
     */
    public Sprite(GameHandler g) {
        this.board = (Board) g;
        this.active = false;
    }
    public int update() {
        return 0;
    }
    public int onEvent(Sprite c) {
        return 0;
    }
    /**
     * data needs at least seven bytes: kind, facing, col, row, extra, then the rotatable and
     * movable flags; kind also indexes GameData.frameCounts.
     */
    public void load(byte id, byte data[]) {
        kind = data[0];
        facing = data[1];
        col = data[2];
        row = data[3];
        extra = data[4];
        rotatable = data[5] == 1;
        movable = data[6] == 1;
        frameCount = GameData.frameCounts[kind];
        marker = id;
        cells = new byte[8];
        if (col == 127 || row == 127) {
            Board.hero.stashPiece(this);
        }
        else {
            place();
        }
    }
    /**
     * lastCol equals col here, so commitCell writes savedTile and then marker into the same cell,
     * which ends up holding marker.
     */
    public void place() {
        pixelX = col * Board.tileWidth;
        pixelY = row * Board.tileHeight;
        lastCol = col;
        lastRow = row;
        drawX = pixelX;
        drawY = pixelY;
        savedTile = Board.spriteLayer[row][col];
        if (leavesTrail) commitCell();
    }

    /**
     * Screen position is pixel position minus scroll plus the view origin.
     */
    public int draw(Object g) {
        drawX = pixelX - Board.scrollX;
        drawY = pixelY - Board.scrollY;
        drawCell((Graphics)g, kind, facing, extra, drawX + Board.viewX, drawY + Board.viewY);
        redraw = false;
        return -1;
    }
    /**
     * Intersects the rectangle with the board view; with viewX 0 and viewWidth 128, x = 120 and
     * width 16 give width 8, and x = -4 gives x 0 and width 12.
     */
    public static void setClipRect(Graphics g, int x, int y, int width, int height) {
        int x1 = x;
        int y1 = y;
        int w1 = width;
        int h1 = height;

        // Right and bottom overflow cut the clip back to the width and height that are left.
        if (x1 + w1 > Board.viewX + Board.viewWidth) w1 = Board.viewWidth + Board.viewX - x1;
        if (x1 < Board.viewX) { w1 -= Board.viewX - x1; x1 = Board.viewX; }
        if (y1 + h1 > Board.viewHeight + Board.viewY) h1 = Board.viewHeight + Board.viewY - y1;
        if (y1 < Board.viewY) { h1 -= Board.viewY - y1; y1 = Board.viewY; }
        g.setClip(x1, y1, w1, h1);
    }
    
    /**
     * The sheet is offset so tile number cell lands at x, y: cell 11 is column 3, row 1, so the
     * sheet is drawn at x - 3 * tileWidth, y - tileHeight.
     */
    public static void drawCell(Graphics g, int pieceType, int facing, int extra, int x, int y) {
        int cell = GameData.codeTable[pieceType][facing];
        // save old clipping rectangle
        int x1 = g.getClipX();
        int y1 = g.getClipY();
        int w1 = g.getClipWidth();
        int h1 = g.getClipHeight();

        setClipRect(g, x, y, GameData.tileWidth, GameData.tileHeight);

        // the sheet holds 8 tiles of 16 pixels per row
        g.drawImage(GameData.tileset[GameData.tilesetSize + GameData.customTileCount], x - (cell % 8) * GameData.tileWidth, y - (cell / 8) * GameData.tileHeight, Graphics.TOP | Graphics.LEFT);
        if (pieceType == 1) {
            // a 4x4 overlay chosen by extra
            setClipRect(g, x + offsets[facing][0], y + offsets[facing][1], 4, 4);
            // Overlay images are 4x4, four per row, starting one tile height down the sheet; extra
            // counts from 1, so extra 6 takes column 1, row 1.
            g.drawImage(GameData.tileset[GameData.tilesetSize + GameData.customTileCount], x - ((extra - 1) % 4) * 4 + offsets[facing][0], y - GameData.tileHeight - ((extra - 1) / 4) * 4 + offsets[facing][1], Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(x1, y1, w1, h1);
    }
    /**
     * Only looks: returns -1 at the map edge, otherwise board.tileAt of the neighbour; any other
     * command returns the tile of the piece's own cell.
     */
    public byte move(int command) {
        int nextCol = col;
        int nextRow = row;

        switch (command) {
            case Canvas.UP:
                if (row > 0) {
                    nextRow--;
                }
                else return -1;
            break;
            case Canvas.LEFT:
                if (col > 0) {
                    nextCol--;
                }
                else return -1;
            break;
            case Canvas.RIGHT:
                if (col < board.mapCols - 1) {
                    nextCol++;
                }
                else return -1;
            break;
            case Canvas.DOWN:
                if (row < board.mapRows - 1) {
                    nextRow++;
                }
                else return -1;
            break;
        }
        return board.tileAt(nextCol, nextRow);
    }
    public boolean isMoving() {
        return remainX != 0 || remainY != 0;
    }
    /**
     * Adding stepX to a remainder of opposite sign counts it to zero. The commit also runs on
     * calls at rest, rewriting the piece's own cell each time.
     */
    public void step() {
        if (remainX != 0) {
            pixelX += stepX;
            remainX += stepX;
        }
        if (remainY != 0) {
            pixelY += stepY;
            remainY += stepY;
        }
        if (remainX == 0 && remainY == 0) {
            if (leavesTrail) commitCell();
            lastCol = col;
            lastRow = row;
        }
    }
    /**
     * col and row change at once while the pixel position catches up through step; at the map
     * border nothing changes.
     */
    public void startMove(int command) {
        switch (command) {
            case Canvas.UP:
                if (row > 0) {
                    row--;
                    stepY = -speed;
                    remainY = board.tileHeight;
                }
            break;
            case Canvas.LEFT:
                if (col > 0) {
                    col--;
                    stepX = -speed;
                    remainX = board.tileWidth;
                }
            break;
            case Canvas.RIGHT:
                if (col < board.mapCols - 1) {
                col++;
                stepX = speed;
                remainX = -board.tileWidth;
                }
            break;
            case Canvas.DOWN:
                if (row < board.mapRows - 1) {
                    row++;
                    stepY = speed;
                    remainY = -board.tileHeight;
                }
            break;
        }
    }
    /**
     * savedTile goes first, so when lastCol and col are the same cell, marker wins.
     */
    public void commitCell() {
        if (inBounds()) {
            board.spriteLayer[lastRow][lastCol] = savedTile;
            board.spriteLayer[row][col] = marker;
        }
    }
    /**
     * Only negative coordinates are rejected.
     */
    public boolean inBounds() {
        return col >= 0 && row >= 0;
    }
}
