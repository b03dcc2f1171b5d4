/*
 * Checks the beam's optics, menu navigation, sprite clipping and the level index by calling game
 * classes directly instead of by keys. The phone is started only so that Phone.board exists. trace
 * then overwrites Board's static map, sprites and counts with an empty 9 × 9 floor and runs the
 * emitter's update to fill MazeSolver.visitedMask, and the asserts read that mask. The tests leave
 * Board's statics changed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that play rests on: the beam's optics, menu navigation and the level index. */
public class RulesTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    /**
     * Lays pieces {kind, facing, col, row, colour} on an empty 9 x 9 floor, the emitter first,
     * and traces its beam.
     */
    private static void trace(int[][] pieces) {
        Board.mapCols = 9;
        Board.mapRows = 9;
        // Rows come first, and the new floor is all 0, empty cells.
        Board.spriteLayer = new byte[9][9];
        MazeSolver.init();
        Board.layerCount = pieces.length;
        Board.sprites = new Sprite[pieces.length];
        for (int i = 0; i < pieces.length; i++) {
            int[] p = pieces[i];
            // Sprite 0, the emitter, is a MazeSolver and the rest are PlayerSprites. load takes
            // the id i + 1, the one spriteLayer holds, and seven bytes: kind, facing, column, row,
            // colour and two zeros.
            Board.sprites[i] = i == 0 ? new MazeSolver(Phone.board) : new PlayerSprite(Phone.board);
            Board.sprites[i].load((byte) (i + 1), new byte[] {(byte) p[0], (byte) p[1],
                    (byte) p[2], (byte) p[3], (byte) p[4], 0, 0});
        }
        MazeSolver.reset();
        // reset clears the last trace, and hasDirty set to true lets the emitter's update trace
        // again.
        MazeSolver.hasDirty = true;
        Board.sprites[0].update();
    }

    /** A blue, or the given colour's, beam going right from (1, 4) into a piece at (4, 4). */
    private static void hit(int kind, int facing) {
        hit(kind, facing, 1);
    }

    private static void hit(int kind, int facing, int colour) {
        // Emitter kind 1 with facing 2 points right, so the beam enters the piece at (4, 4) from
        // the left.
        trace(new int[][] {{1, 2, 1, 4, colour}, {kind, facing, 4, 4, 0}});
    }

    /** Colours crossing a cell on an axis: 0 vertical, 1 rising, 2 horizontal, 3 falling. */
    private static int beam(int col, int row, int axis) {
        // Colours are 1 blue, 2 green and 4 red. For example, visitedMask 0x410 gives 1 on axis 1
        // and 4 on axis 2.
        return MazeSolver.visitedMask[row][col] >> axis * 4 & 7;
    }

    @Test
    public void mirrorsTurnOrStopTheBeam() {
        hit(2, 5);
        assertEquals("mirror 90 turns it down", 1, beam(4, 6, 0));
        assertEquals(0, beam(5, 4, 2));
        hit(2, 6);
        // The cell left of the mirror holds blue plus the fourth bit of its horizontal group, 8,
        // which beam() masks off.
        assertEquals("head on it goes back", 1 | 8, MazeSolver.visitedMask[4][3] >> 8 & 15);
        hit(2, 4);
        assertEquals("side on it stops", 0, beam(4, 5, 0) | beam(5, 4, 2));
        hit(3, 4);
        // A right-going beam turned by the mirror 45 runs down-right, so it crosses (6, 6) on the
        // falling axis.
        assertEquals("mirror 45 turns it 45 degrees", 1, beam(6, 6, 3));
        hit(3, 2);
        assertEquals(0, beam(5, 4, 2) | beam(5, 5, 3) | beam(5, 3, 1));
    }

    @Test
    public void splittersSendTheBeamTwoWays() {
        hit(4, 1);
        assertEquals("type 1 passes", 1, beam(6, 4, 2));
        assertEquals("and reflects", 1, beam(4, 6, 0));
        hit(5, 2);
        assertEquals("type 2 splits up", 1, beam(4, 2, 0));
        assertEquals("and down", 1, beam(4, 6, 0));
        assertEquals(0, beam(5, 4, 2));
        hit(5, 0);
        // With facing 0, the type 2 splitter only turns the beam down.
        assertEquals("from the side it turns 90 degrees", 1, beam(4, 6, 0));
        hit(6, 2);
        assertEquals("type 3 splits 45 degrees up", 1, beam(6, 2, 1));
        assertEquals("and down", 1, beam(6, 6, 3));
    }

    @Test
    public void changerFilterAndPrismWorkOnColours() {
        hit(8, 2);
        // The changer's facing picks the result: facing 2 turns blue to red, and facing 6, the
        // opposite way, turns it to green.
        assertEquals("with the changer blue becomes red", 4, beam(6, 4, 2));
        hit(8, 6);
        assertEquals("against it blue becomes green", 2, beam(6, 4, 2));
        hit(9, 2, 7);
        assertEquals("the filter keeps blue of white", 1, beam(6, 4, 2));
        // Facing 0 keeps red, so a blue-and-green beam (3) is stopped.
        hit(9, 0, 3);
        assertEquals("no red in blue and green: nothing passes", 0, beam(6, 4, 2));
        hit(10, 2, 7);
        assertEquals("the prism sends blue on", 1, beam(6, 4, 2));
        // The prism splits white, 7, into its three colours on three paths.
        assertEquals("green down-right", 2, beam(6, 6, 3));
        assertEquals("red down", 4, beam(4, 6, 0));
        trace(new int[][] {{1, 2, 1, 4, 7}, {9, 0, 3, 4, 0}, {14, 0, 6, 4, 0}});
        // levelWon is set to true first, so the target's update shows whether it keeps it (red) or
        // clears it (white).
        Board.levelWon = true;
        Board.sprites[2].update();
        assertEquals("a red target lit by red", true, Board.levelWon);
        trace(new int[][] {{1, 2, 1, 4, 7}, {14, 0, 6, 4, 0}});
        Board.sprites[1].update();
        assertEquals("but not by white", false, Board.levelWon);
    }

    @Test(timeout = 10000)
    public void wallsStopTheBeamAndLoopsEnd() {
        trace(new int[][] {{1, 2, 1, 4, 1}});
        assertEquals(1, beam(8, 4, 2));
        // A cell of −1 is a wall. init and a fresh trace are needed after changing the floor.
        Board.spriteLayer[4][5] = -1;
        MazeSolver.init();
        MazeSolver.hasDirty = true;
        Board.sprites[0].update();
        assertEquals(1, beam(4, 4, 2));
        assertEquals(0, beam(6, 4, 2));
        // A splitter lets the beam into a ring of mirrors, from which a mirror head on sends it
        // round again: the trace ends where the beam meets its own path.
        trace(new int[][] {{1, 2, 0, 2, 1}, {4, 1, 2, 2, 0}, {2, 5, 6, 2, 0}, {2, 7, 6, 6, 0},
                {2, 1, 2, 6, 0}, {2, 4, 2, 0, 0}});
        // The timeout fails the test, rather than hanging it, if the ring is traced forever.
        assertEquals(1, beam(4, 6, 2) & beam(6, 4, 0) & beam(4, 2, 2) & beam(2, 4, 0));
    }

    @Test
    public void piecesAreClippedToTheView() {
        Board.viewX = 24;
        Board.viewY = 40;
        Board.viewWidth = 128;
        Board.viewHeight = 112;
        Graphics g = Image.createImage(176, 208).getGraphics();
        // The view spans x 24–152 and y 40–152. A 16-pixel sprite at 146 keeps 152 − 146 = 6
        // pixels on each axis.
        Sprite.setClipRect(g, 146, 146, 16, 16);
        assertEquals("6 pixels left on the right", 6, g.getClipWidth());
        assertEquals("6 pixels left at the bottom", 6, g.getClipHeight());
        Sprite.setClipRect(g, 20, 36, 16, 16);
        assertEquals(24, g.getClipX());
        assertEquals(40, g.getClipY());
        // At (20, 36) the clip starts at the view's corner and loses 4 pixels each way: 16 − 4 =
        // 12.
        assertEquals(12, g.getClipWidth());
        assertEquals(12, g.getClipHeight());
    }

    @Test
    public void menuNavigationWrapsSkipsGapsAndFiresOnRelease() {
        Menu menu = new Menu();
        menu.columns = 3;
        menu.rows = 2;
        // A 3 × 2 grid with five items: item 1 is a gap, and the sixth slot is empty.
        for (int i = 0; i < 5; i++) menu.addItem(i == 1 ? null : new BorderBlink(menu));
        menu.selected = 0;
        // The second argument is the key held before. navigate returns −1 unless FIRE has just
        // been released.
        assertEquals(-1, menu.navigate(Canvas.LEFT, 0));
        assertEquals("left of the first is the last", 4, menu.selected);
        menu.navigate(Canvas.RIGHT, 0);
        assertEquals("right of the last is the first", 0, menu.selected);
        menu.navigate(Canvas.RIGHT, 0);
        assertEquals("the gap is skipped", 2, menu.selected);
        menu.navigate(Canvas.LEFT, 0);
        assertEquals(0, menu.selected);
        menu.navigate(Canvas.DOWN, 0);
        assertEquals(3, menu.selected);
        menu.navigate(Canvas.RIGHT, Canvas.RIGHT);
        // The same key as before counts as held and does not move the selection.
        assertEquals("a held key moves once", 3, menu.selected);
        assertEquals("FIRE still held", -1, menu.navigate(Canvas.FIRE, Canvas.FIRE));
        assertEquals("FIRE released", 3, menu.navigate(Canvas.FIRE, 0));
    }

    @Test
    public void levelIndexGivesTheNextCodeOrTheEnd() {
        GameData.loadLevel(Phone.board, "000001");
        assertEquals(1, GameData.levelNumber);
        assertEquals("482915", GameData.levelCode);
        assertEquals(8, GameData.levelSize[0]);
        assertEquals(5, GameData.pieces.length);
        GameData.loadLevel(Phone.board, "482915");
        assertEquals(2, GameData.levelNumber);
        // Level 2 has no next code: levelCode is the end marker object itself.
        assertSame(GameData.endMarker, GameData.levelCode);
        assertEquals(16, GameData.levelSize[0]);
        assertEquals(127, GameData.pieces[3][2]);
    }
}
