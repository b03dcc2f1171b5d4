/*
 * A tile-picking menu centred in the board view, with five columns and two rows. The first seven
 * buttons show inventory tiles and the last two show fixed images, with an empty cell between
 * them. slotMap links each of the first seven buttons to an inventory slot. navigate rejects tiles
 * whose count is zero or less, and paint hides them. A bevelled bar under the grid shows the
 * highlighted item's name and count, or an empty notice.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TileRowMenu extends Menu {

 /**
  * Button index to inventory slot and codeTable row; the loops here read indices 0 to 6.
  */
 public static int[] slotMap = {2, 3, 4, 5, 6, 8, 10, 8, 8};
 private boolean selectedEmpty;
 public ActionHandler owner;

 public TileRowMenu(ActionHandler owner) {

  this.owner = owner;
  columns = 5;
  rows = 2;
  width = 118;
  height = 84;
  left = (owner.board.viewWidth - width) / 2 + owner.board.viewX;
  top = (owner.board.viewHeight - height) / 2 + owner.board.viewY;
  cellWidth = 20;
  cellHeight = 20;
  paddingLeft = 5;
  paddingTop = 16;
  gapX = 2;
  gapY = 2;
  selected = 0;
  cursor = new BorderBlink(this);
  for (int i = 0; i < 7; i++) {
   short code = GameData.codeTable[slotMap[i]][3];
   Button item = new Button(this);
   item.useActiveStyle = false;
   item.showImage = true;
   // code indexes a sheet eight tiles wide, e.g. code 11 is column 3, row 1, giving offsets -3 *
   // tileWidth and -1 * tileHeight.
   item.imageOffsetX = -(code % 8 * GameData.tileWidth);
   item.imageOffsetY = -(code / 8 * GameData.tileHeight);
   item.image = GameData.tileset[GameData.tilesetSize + GameData.customTileCount];
   addItem(item);
  }
  for (int i = 0; i < 2; i++) {
   Button item = new Button(this);
   item.useActiveStyle = false;
   item.showImage = true;
   item.image = GameData.tileset[GameData.tilesetSize + i + 4];
   addItem(item);
  }
  // empty cell at position 7
  insertItem(null, 7);
  refresh();
 }

 public int navigate(int dx, int dy) {

  int result = super.navigate(dx, dy);
  if (selected >= 0 && selected < 7) {
   // Tracks whether the highlighted tile has run out, so paint forces the bar to show the empty
   // text.
   selectedEmpty = owner.board.inventory[slotMap[selected]] == 0;
  }
  if (result >= 0 && result < 7) {
   // A pick of a tile with a count of zero or below is turned into -1 and never reaches the
   // caller.
   if (owner.board.inventory[slotMap[result]] <= 0) result = -1;
  }
  return result;
 }

 public void paint(Graphics graphics) {

  boolean wasPainted = painted;
  for (int i = 0; i < 7; i++) {
   Button item = (Button) items.elementAt(i);
   // Tiles with no stock lose their image, matching the rejection in navigate.
   item.showImage = (owner.board.inventory[slotMap[i]] > 0);
  }
  super.paint(graphics);
  if (!wasPainted) {
   Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
   graphics.setFont(font);
   graphics.setColor(0xC0C06C);
   graphics.drawString(GameData.texts[4][Board.languageIndex][6], left +
     (width - font.stringWidth(GameData.texts[4][Board.languageIndex][6])) / 2, top + 2,
     Graphics.TOP | Graphics.LEFT);
  }
  // selectedEmpty also forces a redraw, even when the highlight has not moved.
  if ((selected != previousSelected) || !wasPainted || selectedEmpty) {
   Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
   // Spans five cells: (20 + 2) * 5 - 2 - 1 = 107 pixels.
   int barWidth = (cellWidth + gapX) * 5 - gapX - 1;
   int barX = left + paddingLeft;
   // Sits below both rows: top + 16 + 22 * 2 = top + 60.
   int barY = top + paddingTop + (cellHeight + gapY) * 2;
   graphics.setColor(0x985C60);
   graphics.fillRect(barX, barY, barWidth, cellHeight - 1);
   graphics.setColor(0xDC948C);
   graphics.drawLine(barX, barY, barX + barWidth, barY);
   graphics.drawLine(barX, barY, barX, barY + cellHeight - 1);
   graphics.setColor(0x542828);
   graphics.drawLine(barX + barWidth, barY, barX + barWidth, barY + cellHeight - 1);
   graphics.drawLine(barX, barY + cellHeight - 1, barX + barWidth, barY + cellHeight - 1);
   graphics.setFont(font);
   graphics.setColor(0xC0C06C);
   String label;
   if (selectedEmpty) {
    label = GameData.texts[2][Board.languageIndex][10];
   } else if (selected < 7) {
    // Tile slots show their name and stock, e.g. "name: 3".
    label = GameData.texts[2][Board.languageIndex][selected] + ": " +
      Integer.toString(owner.board.inventory[slotMap[selected]]);
   } else {
    label = GameData.texts[2][Board.languageIndex][selected];
   }
   graphics.drawString(label,
     barX + (barWidth - font.stringWidth(label)) / 2,
     barY + (cellHeight - font.getHeight()) / 2,
     Graphics.TOP | Graphics.LEFT);
   // Cleared after drawing, so the empty notice does not force every later frame.
   selectedEmpty = false;
  }
 }
}
