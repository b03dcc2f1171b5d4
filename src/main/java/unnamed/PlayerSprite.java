/*
 * Moves a board piece one cell per arrow press and turns it on key release. update checks pieces
 * whose kind exceeds 10, ORs the eight cells bytes and compares them with kind - 10: a mismatch
 * clears Board.levelWon and resets facing, a match cycles facing. update then advances any move
 * through step and sets moving, which draw reads. onEvent acts on ActionHandler.state: 2 rotates,
 * 1 starts a move into an empty cell. draw paints coloured lines from cells, then the tile through
 * super.draw.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class PlayerSprite extends Sprite {
    /**
     * Written by update, read by draw to decide whether the lines are drawn.
     */
    public boolean moving;
    /**
     * Cell where onEvent last refreshed MazeSolver.hasPending; load sets it to the start cell so
     * that cell is not treated as newly reached.
     */
    public int checkedCol;
    public int checkedRow;
    public PlayerSprite(GameHandler handler) {
        super(handler);
    }
    public int update() {
        int mask = 0;
        int i = 0;
        // Example: kind 13 gives target 3, matched when the cells bytes together hold bits 1 and
        // 2. An inactive piece ORs nothing, so mask 0 never equals a target of at least 1.
        if (kind > 10) {
            int target = kind - 10;
            if (active) {
                for (; i < 8; ++i) {
                    mask |= cells[i];
                }
            }
            // the flag stays set only while every such sprite matches its target
            Board.levelWon = Board.levelWon && mask == target;
            // With frameLimit 2, facing advances on every second matching update, wrapping at
            // frameCount.
            if (mask == target) {
                frame++;
                // frame counts up to frameLimit; facing moves only on the tick where frame
                // wraps to 0.
                frame %= frameLimit;
                if (frame == 0) {
                    facing++;
                    facing %= frameCount;
                }
            }
            else {
                facing = 0;
            }
        }
        // An active piece is flagged for redraw on every update.
        if (active) {
            redraw = true;
        }
        moving = isMoving();
        step();
        // False on the step that finishes a move, when cells still hold the beams of the cell
        // just left; otherwise it follows active, so a lit piece draws its beams at rest.
        moving = (!moving || isMoving()) && active;
        return -1;
    }
    /**
     * Returns 0 only when a move starts, otherwise -1.
     */
    public int onEvent(Sprite sprite) {
        switch (ActionHandler.state) {
            case 2:
                // An arrow key just released turns the piece: UP and LEFT backwards, RIGHT and
                // DOWN forwards. Otherwise the facing stays.
                if (Board.previousAction != Canvas.RIGHT || board.action == Canvas.RIGHT) {
                    if (Board.previousAction != Canvas.DOWN || board.action == Canvas.DOWN) {
                        if ((Board.previousAction != Canvas.LEFT || board.action == Canvas.LEFT) &&
                                (Board.previousAction != Canvas.UP || board.action == Canvas.UP)) {
                            break;
                        }
                        // Reached for a released LEFT or UP; facing 0 wraps to frameCount - 1,
                        // e.g. 3 with frameCount 4.
                        if (facing > 0) {
                            facing--;
                        }
                        else {
                            facing = frameCount - 1;
                        }
                        facing %= frameCount;
                        // hasPending follows active after each turn.
                        MazeSolver.hasPending = active;
                        break;
                    }
                }
                // Reached for a released RIGHT or DOWN; with frameCount 4, facing 3 wraps to 0.
                // frameCount must be non-zero.
                facing++;
                facing %= frameCount;
                MazeSolver.hasPending = active;
            break;
            case 1:
                // Input is ignored while a move is still in progress.
                if (!this.isMoving()) {
                    if (col != checkedCol || row != checkedRow) {
                        // On reaching a new cell, hasPending is set when that cell has a non-zero
                        // visitedMask entry or the piece is active.
                        MazeSolver.hasPending = MazeSolver.visitedMask[row][col] != 0 || active;
                        checkedCol = col; checkedRow = row;
                    }
                    // The action is passed as the direction command, and the move starts only
                    // into an empty cell (0).
                    byte cell = move(board.action);
                    // move gives -1 at the map edge, otherwise board.tileAt of the neighbouring
                    // cell.
                    if (cell == 0) {
                        this.startMove(board.action);
                        // The destination held 0, and step's commitCell writes savedTile into the
                        // cell being left once the move ends, so that cell becomes 0.
                        savedTile = cell;
                        return 0;
                    }
                }
            break;
            default:
                break;
        }
        return -1;
    }
    /**
     * If super.load stashed the piece, these copy the 127 coordinate.
     */
    public void load(byte pieceID, byte[] data) {
        super.load(pieceID, data);
        checkedCol = col;
        checkedRow = row;
    }
    public int draw(Object g) {
        // Entry i gives the y multiple of half a tile and entry i + 2 the x multiple, so i = 0..7
        // reach top middle, top right, right middle, bottom right, bottom middle, bottom left,
        // left middle and top left.
        int[] colOffsets = {0, 0, 1, 2, 2, 2, 1, 0, 0, 0};
        int colOffset = 0;
        int rowOffset = 0;
        // Calls board.drawTileRegion for just the current col and row, at the sprite's screen
        // position.
        if (kind > 10 && !Board.paused && !Board.levelFlagged) {
            board.drawTileRegion((Graphics)g, col, col, row, row, pixelX - Board.scrollX  + Board.viewX, pixelY - Board.scrollY  + Board.viewY);
        }
        if (moving) {
            for (int i = 0; i < 8; ++i) {
                int cell = cells[i];
                if (cell > 0) {
                    int bonusColor = 0;
                    // Bits 1, 2 and 4 pick the blue, green and red bytes of the 0xRRGGBB colour.
                    // tick / paletteStep must stay below palette's 12 entries, so tick stays under
                    // 60 with paletteStep 5.
                    if ((cell & 1) == 1) {
                        bonusColor = palette[tick / paletteStep];
                    }
                    if ((cell & 2) == 2) {
                        bonusColor |= palette[tick / paletteStep] << 8;
                    }
                    if ((cell & 4) == 4) {
                        bonusColor |= palette[tick / paletteStep] << 16;
                    }
                    int offsetX = Board.tileWidth / 2;
                    int offsetY = Board.tileHeight / 2;
                    // Example with a 16-pixel tile: i = 2 gives (16, 8), and the line runs from
                    // there to the centre (8, 8).
                    int x1 = offsetX * colOffsets[i + 2];
                    int y1 = offsetY * colOffsets[i];
                    boolean cellSolid = true;
                    switch (kind) {
                        case 7:
                            // For kind 7, only the direction at facing and the one 4 away are
                            // drawn.
                            if ((facing != i) & (facing != i - 4) & (facing != i + 4)) {
                                cellSolid = false;
                            }
                            break;
                        default:
                            break;
                    }
                    if (cellSolid) {
                        ((Graphics)g).setColor(bonusColor);
                        ((Graphics)g).drawLine(x1 + lastCol * Board.tileWidth - Board.scrollX   + Board.viewX, y1 + lastRow * Board.tileHeight - Board.scrollY  + Board.viewY, lastCol * Board.tileWidth - Board.scrollX + Board.viewX + offsetX, lastRow * Board.tileHeight - Board.scrollY + Board.viewY + offsetY);
                        // The second line is shifted one pixel up for the horizontal directions 2
                        // and 6 and one pixel left otherwise, making each line two pixels thick.
                        // Lines anchor to lastCol and lastRow, which step updates only when a move
                        // ends.
                        if (i == 2 | i == 6) {
                            ((Graphics)g).drawLine(x1 + lastCol * Board.tileWidth - Board.scrollX + Board.viewX, y1 + lastRow * Board.tileHeight - Board.scrollY + Board.viewY - 1, lastCol * Board.tileWidth - Board.scrollX + Board.viewX + offsetX, lastRow * Board.tileHeight - Board.scrollY + Board.viewY + offsetY - 1);
                        }
                        else {
                            ((Graphics)g).drawLine(x1 + lastCol * Board.tileWidth - Board.scrollX + Board.viewX - 1, y1 + lastRow * Board.tileHeight - Board.scrollY + Board.viewY, lastCol * Board.tileWidth - Board.scrollX + Board.viewX + offsetX - 1, lastRow * Board.tileHeight - Board.scrollY + Board.viewY + offsetY);
                        }
                    }
                }
            }
        }
        // The tile is drawn over the lines.
        return super.draw(g);
    }
}
