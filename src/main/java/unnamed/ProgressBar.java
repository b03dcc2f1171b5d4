/*
 * Paints a bordered progress bar under the Menu frame. advance raises value one step at a time up
 * to maximum. The first paint also draws the empty bar and two centred texts. Every paint redraws
 * the filled part at value * (barWidth - 2) / maximum pixels wide. The caller sets barX, barY,
 * barWidth and barHeight.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ProgressBar extends Menu {
    public int barX;
    public int barY;
    public int barWidth;
    public int barHeight;
    /**
     * Divisor of the fill width, so it must stay non-zero; with barWidth 50, maximum 10 and value
     * 4 the fill is 4 * 48 / 10 = 19 pixels.
     */
    public int maximum = 1;
    public int value = 0;
    /**
     * Stops at maximum, so the fill never grows past barWidth - 2.
     */
    public void advance() {
        if (value < maximum) value++;
    }
    public ProgressBar(ActionHandler p) {
        
    }
    public void paint(Graphics g) {
        // Captured before super.paint sets painted to true.
        boolean wasPainted = painted;
        super.paint(g);
        if (!wasPainted) {
            // draw empty background for bar
            g.setColor(0x848464);
            g.fillRect(barX + 1, barY + 1, barWidth - 1, barHeight - 1);
            g.setColor(0x585838);
            g.drawLine(barX, barY, barX + barWidth, barY);
            g.drawLine(barX, barY, barX, barY + barHeight);
            g.setColor(0xC4BCA0);
            g.drawLine(barX, barY + barHeight, barX + barWidth, barY + barHeight);
            g.drawLine(barX + barWidth, barY, barX + barWidth, barY + barHeight);
            // draw text
            Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
            g.setFont(f);
            g.setColor(0xC0C06C);
            g.drawString(GameData.texts[4][Board.languageIndex][7], left + ((width - f.stringWidth(GameData.texts[4][Board.languageIndex][7])) / 2), barY - f.getHeight() - 3, Graphics.TOP | Graphics.LEFT);
            g.drawString(GameData.texts[4][Board.languageIndex][4] + GameData.levelNumber, left + ((width - f.stringWidth(GameData.texts[4][Board.languageIndex][4] + GameData.levelNumber)) / 2), barY + barHeight + 5, Graphics.TOP | Graphics.LEFT);
        }
        // draw progressed part value * width / maximum
        g.setColor(0x985C60);
        g.fillRect(barX + 2, barY + 2, (value * (barWidth - 2)) / maximum, barHeight - 2);
        g.setColor(0xDC948C);
        g.drawLine(barX + 1, barY + 1, barX + 1 + (value * (barWidth - 2)) / maximum, barY + 1);
        g.drawLine(barX + 1, barY + 1, barX + 1, barY + barHeight - 1);
        g.setColor(0x542828);
        g.drawLine(barX + 1, barY + barHeight - 1, barX + 1 + (value * (barWidth - 2)) / maximum, barY + barHeight - 1);
        g.drawLine(barX + 1 + (value * (barWidth - 2)) / maximum, barY + 1, barX + 1 + (value * (barWidth - 2)) / maximum, barY + barHeight - 1);
    }
}
