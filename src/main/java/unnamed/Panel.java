package unnamed;

import javax.microedition.lcdui.Graphics;

/* Division: panel
 wszelkie "podmenu" do wyswietlania na ekranie gry */

public abstract class Panel {
    public int slot;
    public Menu board;
    
    /**
     * The owning Menu is kept as board, and paint gets the drawing origin from the caller.
     */
    public Panel(Menu domyslanko) {
        board = domyslanko;
    }
    
    public abstract void paint(Graphics brush, int a, int b);
}
