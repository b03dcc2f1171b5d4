/*
 * Builds a 128x128 start menu of five Buttons, one column by five rows, with texts from
 * GameData.texts[0] in the current language. Selection starts at 0, and resetOnPaint is off so a
 * full repaint keeps it.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public class StartMenu extends Menu {
    public StartMenu(ActionHandler p) {
        this.columns = 1;
        this.rows = 5;
        this.width = 128;
        this.height = 128;
        this.left = 0;
        this.top = 0;
        this.cellWidth = 100;
        this.cellHeight = 20;
        this.gapX = 0;
        this.gapY = 3;
        // Centres the cells: paddingLeft is (128 - 100) / 2 = 14 and paddingTop is (128 - 115 + 3)
        // / 2 = 8.
        this.paddingLeft = (width - cellWidth) / 2;
        this.paddingTop = (height - (cellHeight + gapY) * this.rows + gapY) / 2;
        this.selected = 0;
        this.resetOnPaint = false;
        
        int i = 0;
        for (i = 0; i < 5; ++i) {
            Button temp = new Button(this);
            temp.useActiveStyle = true;
            temp.activeTextColor = 0xCCD8E8;
            temp.inactiveTextColor = 0x8C98A0;
            temp.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
            temp.text = GameData.texts[0][Board.languageIndex][i];
            this.addItem(temp);
        }
        refresh();
    }
}
