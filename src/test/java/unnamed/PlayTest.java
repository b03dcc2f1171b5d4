/*
 * Plays the game through the shared Phone driver by key presses and ticks, checking the board's
 * static state, the message box lines and the beam mask after each step. The phone starts once for
 * the class. After each test, backToMenu leaves a running level through its pause menu and ticks
 * to the main menu, so each key sequence begins from the same menu. The tests share static board
 * state, including the last entered code.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.DeviceFactory;

/** Play as a player plays it, from the main menu, by keys; each test ends on the main menu. */
public class PlayTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        // Phone.start waits up to 30 seconds for the Board and its refresh task, swaps the refresh
        // timer so only the test ticks, then ticks on to the main menu.
        Phone.start();
    }

    @After
    public void backToMenu() {
        // The pause menu opens by FIRE on cell (0, 0), and its second entry exits to the menu, as
        // pauseMenuContinuesOrExits shows.
        if (Board.state == Phone.GAME) {
            Phone.cursorTo(0, 0);
            Phone.press(Canvas.FIRE);
            Phone.press(Canvas.RIGHT);
            Phone.press(Canvas.FIRE);
        }
        // until gives up after 3000 ticks with an AssertionError, which fails the test that left
        // the board elsewhere.
        Phone.until(Phone.MENU);
    }

    /**
     * The index is a position in Board.sprites, so the piece it picks depends on the loaded level.
     */
    private static Sprite piece(int i) {
        return Board.sprites[i];
    }

    /** The beam colours that cross a cell along one axis: 0 vertical, 2 horizontal. */
    private static int beam(int col, int row, int axis) {
        // Each axis has four bits and the low three hold colours: for a mask of 0x410, axis 2
        // shifts by 8 and gives 4.
        return MazeSolver.visitedMask[row][col] >> axis * 4 & 7;
    }

    @Test
    public void startShowsLoadingThenTheLevelBoxThenTheBeam() {
        Phone.choose(0);
        // One tick after FIRE on START, the board is already loading.
        assertEquals(Phone.LOADING, Board.state);
        Phone.until(Phone.LEVEL_BOX);
        assertEquals("Poziom 1", MessageMenu.firstLine);
        assertEquals("Kod: 000001", MessageMenu.secondLine);
        assertEquals("Luzik", MessageMenu.thirdLine);
        Phone.press(Canvas.FIRE);
        assertEquals(Phone.GAME, Board.state);
        // At the start, colour 1 crosses (3, 1) horizontally, and no beam runs down through (5,
        // 2).
        assertEquals(1, beam(3, 1, 2));
        assertEquals("the mirror does not send it down yet", 0, beam(5, 2, 0));
    }

    @Test
    public void cursorMovesAndTheLargeMapScrolls() {
        // 482915 is level 2's code, and level 2 is 16 cells wide, so its map scrolls.
        Phone.enterCode("482915");
        Phone.startLevel();
        assertEquals(0, Board.scrollX);
        Phone.hold(Canvas.RIGHT);
        // One held RIGHT moves one cell, so the cursor starts on column 7 in this level.
        assertEquals(8, Board.hero.col);
        Phone.cursorTo(10, 10);
        assertTrue(Board.scrollX > 0);
        Phone.hold(Canvas.DOWN);
        // The cell just left is read back from the display: screen position = view origin + cell ×
        // 16 − scroll, on both axes.
        int[] left = new int[16 * 16];
        ((Image) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage()).getRGB(left, 0, 16,
                Board.viewX + 10 * 16 - Board.scrollX, Board.viewY + 10 * 16 - Board.scrollY, 16, 16);
        for (int i = 0; i < left.length; i++) {
            String grey = Integer.toHexString(left[i] & 0xffffff);
            // None of the listed greys, taken as the cursor's pixels, may be left behind.
            assertTrue("the cursor left " + grey, "ffffff dddddd bbbbbb 999999 888888".indexOf(grey) < 0);
        }
        Phone.cursorTo(14, 13);
        assertTrue(Board.scrollX > 0 && Board.firstTileCol > 0);
        assertTrue(Board.scrollY > 0 && Board.firstTileRow > 0);
        // Near the bottom-right corner, the last drawn tile column is the map's last one.
        assertEquals(Board.mapCols - 1, Board.lastTileCol);
        Phone.cursorTo(3, 12);
        Phone.hold(Canvas.LEFT);
        // (2, 12) is a void cell, so LEFT leaves the cursor in place.
        assertEquals("void cells are out of reach", 3, Board.hero.col);
        Phone.cursorTo(3, 1);
        Phone.cursorTo(1, 1);
        // Back near the top-left, both scroll offsets return to 0.
        assertEquals(0, Board.scrollX);
        assertEquals(0, Board.scrollY);
    }

    @Test
    public void pieceMenuRotatesMovesAndHides() {
        Phone.startLevel();
        Sprite mirror = piece(3);
        Phone.cursorTo(2, 4);
        Phone.press(Canvas.FIRE);
        // FIRE on a movable piece opens the piece menu, state 3, and FIRE on its first entry
        // starts rotating.
        assertEquals(3, ActionHandler.state);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.RIGHT);
        assertEquals(1, mirror.facing);
        Phone.press(Canvas.LEFT, 2);
        // Facing wraps over eight steps: 1, then 0, then 7.
        assertEquals("rotates back past 0", 7, mirror.facing);
        Phone.press(Canvas.FIRE);
        assertEquals(0, ActionHandler.state);

        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.FIRE);
        // The piece menu's second entry starts moving, state 1.
        assertEquals(1, ActionHandler.state);
        Phone.hold(Canvas.UP);
        assertEquals(3, mirror.row);
        assertEquals(3, Board.hero.row);
        // spriteLayer is indexed [row][col] and holds a sprite's index plus one, with 0 for an
        // empty cell. The mirror, sprite 3, so shows as 4.
        assertEquals(4, Board.spriteLayer[3][2]);
        assertEquals(0, Board.spriteLayer[4][2]);
        Phone.hold(Canvas.LEFT);
        Phone.hold(Canvas.LEFT);
        // From column 2, the first LEFT reaches 1 and the second is refused by the wall at 0.
        assertEquals("no move into a wall", 1, mirror.col);
        Phone.press(Canvas.FIRE);

        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.RIGHT, 2);
        Phone.press(Canvas.FIRE);
        assertEquals(0, ActionHandler.state);
        // The third entry hides the piece: its column becomes −1, its cell is cleared, and it goes
        // into the stash.
        assertEquals(-1, mirror.col);
        assertEquals(0, Board.spriteLayer[3][1]);
        assertEquals(1, Board.inventory[3]);
        assertEquals(1, Board.stash.size());
    }

    @Test
    public void pieceMenuRefusesWhatThePieceCannotDo() {
        Phone.startLevel();
        Phone.cursorTo(5, 1);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.FIRE);
        // Move is refused on a fixed mirror, so the piece menu stays open.
        assertEquals("the fixed mirror does not move", 3, ActionHandler.state);
        Phone.press(Canvas.RIGHT, 2);
        Phone.press(Canvas.FIRE);
        assertEquals(0, ActionHandler.state);
        Phone.cursorTo(1, 1);
        Phone.press(Canvas.FIRE);
        // On a fixed emitter, FIRE opens the pause menu, state 6, rather than the piece menu.
        assertEquals("the fixed emitter opens the pause menu", 6, ActionHandler.state);
        Phone.press(Canvas.FIRE);
    }

    @Test
    public void shortcutKeysRotateMoveHideAndRestore() {
        Phone.startLevel();
        Sprite mirror = piece(3);
        Phone.cursorTo(2, 4);
        // GAME_A starts and ends a rotation, GAME_B a move, GAME_C hides and GAME_D restores, each
        // without the piece menu.
        Phone.press(Canvas.GAME_A);
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.GAME_A);
        assertEquals(1, mirror.facing);
        assertEquals(0, ActionHandler.state);
        Phone.press(Canvas.GAME_B);
        Phone.hold(Canvas.RIGHT);
        Phone.press(Canvas.GAME_B);
        assertEquals(3, mirror.col);
        assertEquals(0, ActionHandler.state);
        Phone.press(Canvas.GAME_C);
        assertEquals(-1, mirror.col);
        Phone.hold(Canvas.DOWN);
        Phone.press(Canvas.GAME_D);
        assertEquals(3, mirror.col);
        // The piece comes back where the cursor is: it moved with the mirror to (3, 4), then one
        // cell down.
        assertEquals(5, mirror.row);
        assertEquals(0, Board.stash.size());
        assertEquals(0, Board.inventory[3]);
    }

    @Test
    public void stashMenuRestoresTheChosenPiece() {
        Phone.enterCode("482915");
        Phone.startLevel();
        Sprite prism = piece(3);
        assertEquals("the prism starts hidden", -1, prism.col);
        Phone.cursorTo(14, 10);
        Phone.press(Canvas.FIRE);
        // FIRE on an empty cell opens the stash menu, state 4.
        assertEquals(4, ActionHandler.state);
        Phone.press(Canvas.FIRE);
        // An entry for a piece the stash lacks is refused, and the menu stays open.
        assertEquals("no mirror 90 in the stash", 4, ActionHandler.state);
        Phone.press(Canvas.RIGHT, 6);
        Phone.press(Canvas.FIRE);
        assertEquals(0, ActionHandler.state);
        assertEquals(14, prism.col);
        assertEquals(10, prism.row);
        assertEquals(0, Board.stash.size());
        // Colour 4, red, now crosses (10, 10) horizontally.
        assertEquals("red goes left towards the mirror 45", 4, beam(10, 10, 2));
    }

    @Test
    public void pauseMenuContinuesOrExits() {
        Phone.startLevel();
        Phone.cursorTo(0, 0);
        Phone.press(Canvas.FIRE);
        assertEquals(6, ActionHandler.state);
        Phone.press(Canvas.FIRE);
        assertEquals(0, ActionHandler.state);
        assertEquals(Phone.GAME, Board.state);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.FIRE);
        // Leaving by the pause menu needs one more tick before the state reads MENU.
        Phone.tick();
        assertEquals(Phone.MENU, Board.state);
    }

    @Test
    public void solvedLevelsLeadToTheNextAndThenTheEnd() {
        Phone.startLevel();
        Phone.cursorTo(5, 1);
        // One turn of the level 1 mirror at (5, 1) sends the beam down and solves the level.
        Phone.press(Canvas.GAME_A);
        Phone.press(Canvas.RIGHT);
        Phone.until(Phone.LEVEL_DONE);
        assertEquals(1, beam(5, 3, 0));
        assertEquals("Poziom 1", MessageMenu.firstLine);
        assertEquals("ukończony :-)", MessageMenu.secondLine);
        assertEquals("To było proste", MessageMenu.thirdLine);
        Phone.press(Canvas.FIRE);
        Phone.until(Phone.LEVEL_BOX);
        assertEquals("Poziom 2", MessageMenu.firstLine);
        assertEquals("Kod: 482915", MessageMenu.secondLine);
        Phone.press(Canvas.FIRE);

        // Hiding the piece at (8, 10) and restoring it at (14, 10) solves level 2, the last one.
        Phone.cursorTo(8, 10);
        Phone.press(Canvas.GAME_C);
        Phone.cursorTo(14, 10);
        Phone.press(Canvas.GAME_D);
        Phone.until(Phone.END_GAME);
        assertEquals("GRATULACJE!!!", MessageMenu.firstLine);
        Phone.press(Canvas.FIRE);
        assertEquals(Phone.MENU, Board.state);
        assertEquals("000001", DigitEntryMenu.digits.toString());
        // Finishing the game resets both the keypad digits and the board's code to level 1's.
        assertEquals("000001", Phone.board.code);
        Phone.choose(3);
        assertEquals(Phone.ABOUT, Board.state);
        Phone.press(Canvas.FIRE);
        assertEquals("OK leaves About after the end", Phone.MENU, Board.state);
    }

    @Test
    public void anUnknownCodeLoadsLevelOne() {
        Phone.enterCode("999999");
        // The board keeps an unknown code as typed, but START still loads level 1 and shows its
        // own code.
        assertEquals("999999", Phone.board.code);
        Phone.choose(0);
        Phone.until(Phone.LEVEL_BOX);
        assertEquals("Poziom 1", MessageMenu.firstLine);
        assertEquals("Kod: 000001", MessageMenu.secondLine);
        Phone.press(Canvas.FIRE);
    }
}
