package unnamed;

import javax.microedition.lcdui.Graphics;

/* Division: panel
 wszelkie "podmenu" do wyswietlania na ekranie gry */

public abstract class Panel {
    public int slot;
    public Menu menu;
    
    /**
     * The owning Menu is kept as menu, and paint gets the drawing origin from the caller.
     */
    public Panel(Menu menu) {
        this.menu = menu;
    }
    
    public abstract void paint(Graphics brush, int a, int b);
}
