package unnamed;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import CallaRix.CallaRix_2;

/**
 * Starts the MIDlet in MicroEmulator without a screen, stops the refresh timer and drives the
 * board by key presses and ticks, as the timer and the phone's keys would.
 */
public class Phone {
    public static final int MENU = 0, GAME = 1, LOADING = 2, CODE_ENTRY = 3, INTRO = 4, LOGO = 5,
            LEVEL_DONE = 6, LEVEL_BOX = 7, HELP = 8, ABOUT = 9, END_GAME = 10;

    public static CallaRix_2 midlet;
    public static Board board;
    /** The states passed through from the start to the main menu. */
    public static Vector startStates = new Vector();

    public static void start() throws Exception {
        new Thread() {
            public void run() {
                Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                        "CallaRix.CallaRix_2"});
            }
        }.start();
        long end = System.currentTimeMillis() + 30000;
        while (board == null || board.refreshTask == null) {
            if (System.currentTimeMillis() > end) throw new IllegalStateException("no board");
            Thread.sleep(10);
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            if (m instanceof CallaRix_2 && Display.getDisplay(m).getCurrent() instanceof Board) {
                midlet = (CallaRix_2) m;
                board = (Board) Display.getDisplay(m).getCurrent();
            }
        }
        // Only the test ticks from here on; a new timer stands in, so stopping it can be seen.
        GameScreen.timer.cancel();
        GameScreen.timer = new Timer(true);
        Thread.sleep(100);
        startStates.addElement(new Integer(Board.state));
        until(MENU);
    }

    public static void tick() {
        board.tick();
        Integer now = new Integer(Board.state);
        if (!now.equals(startStates.lastElement()) && !startStates.contains(new Integer(MENU))) {
            startStates.addElement(now);
        }
    }

    public static void ticks(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    public static void until(int state) {
        for (int i = 0; i < 3000 && Board.state != state; i++) tick();
        if (Board.state != state) throw new AssertionError("state " + Board.state + ", not " + state);
    }

    /** Presses and releases the key of a game action, one tick each way. */
    public static void press(int action) {
        board.keyPressed(board.getKeyCode(action));
        tick();
        board.keyReleased(board.getKeyCode(action));
        tick();
    }

    public static void press(int action, int times) {
        for (int i = 0; i < times; i++) press(action);
    }

    /** Picks entry i of the main menu: up to the top, down i times, then FIRE. */
    public static void choose(int entry) {
        press(Canvas.UP, 4);
        press(Canvas.DOWN, entry);
        press(Canvas.FIRE);
    }

    /** Holds an arrow down while the cursor moves one cell: four steps of four pixels. */
    public static void hold(int action) {
        board.keyPressed(board.getKeyCode(action));
        ticks(4);
        board.keyReleased(board.getKeyCode(action));
        tick();
    }

    public static void cursorTo(int col, int row) {
        for (int i = 0; i < 20 && Board.hero.col != col; i++) {
            hold(Board.hero.col < col ? Canvas.RIGHT : Canvas.LEFT);
        }
        for (int i = 0; i < 20 && Board.hero.row != row; i++) {
            hold(Board.hero.row < row ? Canvas.DOWN : Canvas.UP);
        }
    }

    private static int keypadAt = 0;

    /** Types a code on the keypad (cells 0-9, C 10, OK 11), from the main menu back to it. */
    public static void enterCode(String code) {
        choose(1);
        keypad(10, 6);
        for (int i = 0; i < code.length(); i++) keypad(code.charAt(i) - '0', 1);
        keypad(11, 1);
    }

    private static void keypad(int cell, int presses) {
        press(Canvas.RIGHT, (cell - keypadAt + 12) % 12);
        keypadAt = cell;
        press(Canvas.FIRE, presses);
    }

    /** START from the main menu, then OK on the level box. */
    public static void startLevel() {
        choose(0);
        until(LEVEL_BOX);
        press(Canvas.FIRE);
        until(GAME);
    }
}
