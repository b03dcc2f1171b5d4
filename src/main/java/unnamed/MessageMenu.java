/*
 * Shows a one-button dialog: three static text lines drawn centred, one below the other, above a
 * single OK button. The lines are static, so whoever sets them before painting decides the
 * message. They are drawn only on a full repaint, when painted was false before super.paint.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MessageMenu extends Menu {

 public static String thirdLine;
 public static String firstLine;
 public static String secondLine;

 public MessageMenu(ActionHandler owner) {

  thirdLine = "";
  firstLine = "";
  columns = 1;
  rows = 1;
  height = 64;
  cellWidth = 64;
  cellHeight = 16;
  // Puts the button row 24 pixels above the bottom, below the text lines.
  paddingTop = height - 24;
  selected = 0;
  for (int i = 0; i < 1; i++) {
   Button item = new Button(this);
   item.text = "OK";
   addItem(item);
  }
  refresh();
 }

 public void paint(Graphics graphics) {

  boolean wasPainted = painted;
  super.paint(graphics);
  if (!wasPainted) {
   Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
   graphics.setFont(font);
   graphics.setColor(0xC8CC94);
   graphics.drawString(firstLine, left + (width - font.stringWidth(firstLine)) / 2, top + 8,
     Graphics.TOP | Graphics.LEFT);
   // Each line is offset by one font height from the one above, starting 8 pixels below top.
   graphics.drawString(secondLine, left + (width - font.stringWidth(secondLine)) / 2,
     top + 8 + font.getHeight(), Graphics.TOP | Graphics.LEFT);
   graphics.drawString(thirdLine, left + (width - font.stringWidth(thirdLine)) / 2, top + 8 +
     font.getHeight() * 2, Graphics.TOP | Graphics.LEFT);
  }
 }
}
