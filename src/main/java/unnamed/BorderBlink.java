package unnamed;

import javax.microedition.lcdui.Graphics;

/* Division: pulsujaca ramka */

public class BorderBlink extends Panel {

    /**
     * The colour steps once every 3 paints through 8 entries, so one full pulse takes 24 paints.
     */
    private static byte betaTimer = 3;
    /**
     * The counters are static, so all BorderBlink panels share one pulse phase.
     */
    private static byte btimerOffset = 0;
    private static byte tempo = 0;
    private static byte beats = 8;
    private static int[] palette = {0x00ffffff,0x00cccccc,0x00888888,0x00444444,0x00111111,
		   0x00444444,0x00888888,0x00cccccc};
    
    public BorderBlink(Menu domyslanko) {
        super(domyslanko);
    }
    
    public void paint(Graphics brush, int baseX, int baseY) {
        brush.setColor(palette[btimerOffset]);
        tempo++;
        tempo %= betaTimer;
        if (tempo==0) {
            btimerOffset++;
            btimerOffset %= beats;
        }
        
        brush.setColor(palette[btimerOffset]);
        // Width and height minus one keep the rectangle inside the selected cell.
        brush.drawRect(baseX,baseY,board.cellWidth-1,board.cellHeight - 1);
    }
}
