/*
 * A keypad menu of twelve buttons in a 4 by 3 grid collects up to maxDigits decimal digits into
 * the shared buffer digits. navigate lets Menu resolve the pick. It turns picks 0 to 9 into
 * appended digits and pick 10 into a backspace, and returns -1 for all of these, so only other
 * results reach the caller. Each change clears painted so that paint redraws the title, the two
 * double rules and the current digit string.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class DigitEntryMenu extends Menu {

 public static int maxDigits = 6;
 /**
  * Static, so the typed digits are shared by every instance and stay after the menu is rebuilt.
  */
 public static StringBuffer digits = new StringBuffer(maxDigits);

 public DigitEntryMenu(ActionHandler owner) {

  columns = 4;
  rows = 3;
  width = 100;
  height = 90;
  gapX = 1;
  gapY = 1;
  cellWidth = 20;
  cellHeight = 16;
  // Centres the grid horizontally: (100 - 21 * 4 + 1) / 2 = 8.
  paddingLeft = (width - (gapX + cellWidth) * columns + gapX) / 2;
  // Uses the value of top at construction; with top 0 this gives 90 - 51 + 1 - 5 = 35, just above
  // the bottom edge.
  paddingTop = top + (height - (gapY + cellHeight) * rows + gapY) - 5;
  selected = 0;
  resetOnPaint = false;
  for (int i = 0; i < 12; i++) {
   Button item = new Button(this);
   item.activeTextColor = 0xCCD8E8;
   item.inactiveTextColor = 0x642800;
   item.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
   item.text = GameData.keypadLabels[i];
   addItem(item);
  }
  refresh();
 }

 public void paint(Graphics graphics) {

  // Read before super.paint so the static decorations follow the same first-paint decision as the
  // base menu.
  boolean wasPainted = painted;
  super.paint(graphics);
  if (!wasPainted) {
   Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
   graphics.setColor(0x747454);
   graphics.drawLine(left + paddingLeft, top + 14,
     left + paddingLeft + columns * (cellWidth + gapX) - 2 * gapX, top + 14);
   graphics.setColor(0xDCD0B4);
   graphics.drawLine(left + paddingLeft, top + 15,
     left + paddingLeft + columns * (cellWidth + gapX) - 2 * gapX, top + 15);
   graphics.setColor(0x747454);
   graphics.drawLine(left + paddingLeft, top + paddingTop - 4,
     left + paddingLeft + columns * (cellWidth + gapX) - 2 * gapX, top + paddingTop - 4);
   graphics.setColor(0xDCD0B4);
   graphics.drawLine(left + paddingLeft, top + paddingTop - 3,
     left + paddingLeft + columns * (cellWidth + gapX) - 2 * gapX, top + paddingTop - 3);
   graphics.setFont(font);
   graphics.setColor(0xC8CC94);
   graphics.drawString(GameData.texts[4][Board.languageIndex][8],
     left + (width - font.stringWidth(GameData.texts[4][Board.languageIndex][8])) / 2,
     top + 3,
     Graphics.TOP | Graphics.LEFT);
   graphics.setFont(font);
   graphics.setColor(0xC8CC94);
   graphics.drawString(digits.toString(), left + (width - font.stringWidth(digits.toString())) / 2,
     top + 20, Graphics.TOP | Graphics.LEFT);
  }
 }

 public int navigate(int dx, int dy) {

  int result = super.navigate(dx, dy);
  // Picks 0 to 9 are digit keys; they are consumed here and never returned.
  if (result < 10 && result > -1) {
   if (digits.length() < maxDigits) {
    // append(int) adds the decimal text of the key; once maxDigits are stored, further digits are
    // ignored.
    digits.append(result);
    painted = false;
   }
   result = -1;
  } else {
   // Pick 10 deletes the last digit; on an empty buffer it is a no-op but is still consumed.
   if (result == 10) {
    if (digits.length() > 0) {
     digits.deleteCharAt(digits.length() - 1);
     painted = false;
    }
    result = -1;
   }
  }
  return result;
 }
}
