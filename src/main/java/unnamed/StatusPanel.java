/*
 * Centres a 96x64 menu in the board view holding two Buttons from GameData.texts[3]. On its first
 * paint it adds a level line at the top and, at the bottom, a texts[4][5] label followed by
 * DigitEntryMenu.digits. Each line is centred on the panel width.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class StatusPanel extends Menu {
    public StatusPanel(ActionHandler p) {
        this.columns = 1;
        this.rows = 5;
        this.width = 96;
        this.height = 64;
        // With viewWidth 128, left is 16 + viewX; top is centred the same way.
        this.left = (Board.viewWidth - width) / 2 + Board.viewX;
        this.top = (Board.viewHeight - height) / 2 + Board.viewY;
        this.cellWidth = 80;
        this.cellHeight = 16;
        this.paddingLeft = 8;
        this.paddingTop = 16;
        this.gapX = 0;
        this.gapY = 1;
        this.selected = 0;
        int i = 0;
        for (i = 0; i < 2; ++i) {
            Button temp = new Button(this);
            temp.activeTextColor = 0xCCD8E8;
            temp.inactiveTextColor = 0x8C98A0;
            temp.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
            temp.text = GameData.texts[3][Board.languageIndex][i];
            this.addItem(temp);
        }
        refresh();
    }
    
    public void paint(Graphics g) {
        // Captured before super.paint sets painted, so the text is drawn only with the full
        // repaint.
        boolean wasPainted = painted;
        super.paint(g);
        if (!wasPainted) {
            Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
            g.setColor(0xC8CC94);
            g.drawString(GameData.texts[4][Board.languageIndex][4] + GameData.levelNumber, left + (width - f.stringWidth(GameData.texts[4][Board.languageIndex][4] + GameData.levelNumber)) / 2, top + 2, Graphics.TOP | Graphics.LEFT);
            // f measures the strings for centring; the bottom line is placed one font height above
            // the panel's lower edge.
            g.drawString(GameData.texts[4][Board.languageIndex][5] + DigitEntryMenu.digits.toString(), left + (width - f.stringWidth(GameData.texts[4][Board.languageIndex][5] + DigitEntryMenu.digits.toString())) / 2, top + height - f.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }
}
