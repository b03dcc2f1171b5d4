/*
 * Draws a rectangle around a menu cell whose colour cycles through palette, advancing one entry
 * every third paint. The counters are static, so every instance shares one cycle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/* Division: pulsujaca ramka */

public class BorderBlink extends Panel {

    private static byte paintsPerStep = 3;
    private static byte paletteIndex = 0;
    private static byte paintCount = 0;
    private static byte paletteLength = 8;
    private static int[] palette = {0x00ffffff,0x00cccccc,0x00888888,0x00444444,0x00111111,
		   0x00444444,0x00888888,0x00cccccc};
    
    public BorderBlink(Menu menu) {
        super(menu);
    }
    
    public void paint(Graphics brush, int baseX, int baseY) {
        brush.setColor(palette[paletteIndex]);
        paintCount++;
        paintCount %= paintsPerStep;
        if (paintCount==0) {
            paletteIndex++;
            paletteIndex %= paletteLength;
        }
        
        // Set again after the advance, so on the advancing paint the rectangle already uses the
        // new entry.
        brush.setColor(palette[paletteIndex]);
        // Width and height minus one keep the rectangle inside the selected cell.
        brush.drawRect(baseX,baseY,menu.cellWidth-1,menu.cellHeight - 1);
    }
}
