/*
 * Checks the path from start-up to the main menu and that menu's entries through the shared Phone
 * driver. The phone starts once for the class, and each test ends back on the main menu, so the
 * others can choose entries from it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start and the main menu's entries, each test leaving the game on the main menu. */
public class StartTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void startPassesIntroAndLogoToMenu() {
        // Phone records each state that changes during start-up, until the first MENU.
        assertEquals("[" + Phone.INTRO + ", " + Phone.LOGO + ", " + Phone.MENU + "]",
                Phone.startStates.toString());
    }

    /** Picks a main menu entry that opens a message box, reads it, and OK goes back. */
    private static void boxShowsAndOkReturns(int entry, int state, String first, String second) {
        Phone.choose(entry);
        assertEquals(state, Board.state);
        assertEquals(first, MessageMenu.firstLine);
        assertEquals(second, MessageMenu.secondLine);
        Phone.press(Canvas.FIRE);
        assertEquals(Phone.MENU, Board.state);
    }

    @Test
    public void helpShowsItsLinesAndOkReturns() {
        boxShowsAndOkReturns(2, Phone.HELP, "Pomoc i podpowiedzi", "dostępne na stronie:");
    }

    @Test
    public void aboutShowsItsLinesAndOkReturns() {
        boxShowsAndOkReturns(3, Phone.ABOUT, "CallaRix by", "Brightpath Games");
    }

    @Test
    public void keypadEditsTheCodeToStart() {
        Phone.choose(1);
        assertEquals(Phone.CODE_ENTRY, Board.state);
        assertEquals("000001", DigitEntryMenu.digits.toString());
        // The keypad is 0-3, 4-7, 8 9 C OK; its selection starts on 0.
        Phone.press(Canvas.RIGHT, 10);
        // From 0, ten RIGHT presses reach C, which deletes the last digit: 000001 becomes 00000.
        Phone.press(Canvas.FIRE);
        assertEquals("00000", DigitEntryMenu.digits.toString());
        // From C at 10, three LEFT presses reach 7.
        Phone.press(Canvas.LEFT, 3);
        Phone.press(Canvas.FIRE);
        assertEquals("000007", DigitEntryMenu.digits.toString());
        // UP moves one row, from 7 to 3. Pressing it would add a seventh digit, which is dropped.
        Phone.press(Canvas.UP);
        Phone.press(Canvas.FIRE);
        assertEquals("a seventh digit is ignored", "000007", DigitEntryMenu.digits.toString());
        Phone.press(Canvas.DOWN);
        // DOWN returns to 7, and four RIGHT presses reach OK at 11, which stores the code and
        // returns to the menu.
        Phone.press(Canvas.RIGHT, 4);
        Phone.press(Canvas.FIRE);
        assertEquals(Phone.MENU, Board.state);
        assertEquals("000007", Phone.board.code);
    }

    @Test
    public void pauseThenStartResumesWithoutRestarting() {
        RefreshTask task = Phone.board.refreshTask;
        Phone.midlet.pauseApp();
        Phone.midlet.startApp();
        Phone.ticks(3);
        assertSame(Phone.board, Display.getDisplay(Phone.midlet).getCurrent());
        // Pausing and restarting keep the same board and refresh task, and firstRun stays false.
        assertSame(task, Phone.board.refreshTask);
        assertEquals(Phone.MENU, Board.state);
        assertTrue(!Phone.midlet.firstRun);
    }
}
