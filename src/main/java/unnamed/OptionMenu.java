/*
 * A tile-action menu centred in the board view with four image buttons in the first row. Each
 * button is enabled or disabled according to the owner's selectedTile. paint hides the images of
 * unavailable actions, and navigate turns picks of those actions into -1. Under the buttons, a
 * bevelled bar shows the name of the highlighted action, or a fallback text when that action is
 * unavailable.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class OptionMenu extends Menu {

 private ActionHandler owner;

 public OptionMenu(ActionHandler owner) {

  this.owner = owner;
  columns = 4;
  rows = 2;
  width = 96;
  height = 64;
  // Centres the menu within the board's view rectangle, offset by the view origin.
  left = (owner.board.viewWidth - width) / 2 + owner.board.viewX;
  top = (owner.board.viewHeight - height) / 2 + owner.board.viewY;
  cellWidth = 22;
  cellHeight = 22;
  paddingLeft = 3;
  paddingTop = 16;
  gapX = 1;
  gapY = 1;
  selected = 0;
  cursor = new BorderBlink(this);
  // Buttons 0 to 2 use the three tileset images just past tilesetSize; button 3 skips ahead to the
  // sixth one.
  for (int i = 0; i < 4; i++) {
   Button item = new Button(this);
   item.useActiveStyle = false;
   item.showImage = true;
   if (i < 3) {
    item.image = GameData.tileset[GameData.tilesetSize + i];
   } else {
    item.image = GameData.tileset[GameData.tilesetSize + 5];
   }
   addItem(item);
  }
  refresh();
 }

 /**
  * Maps a picked cell to -1 when its action is unavailable: 0 needs rotatable, 1 and 2 need
  * movable, and 2 also needs kind below 11, as paint shows it.
  */
 public int navigate(int dx, int dy) {

  int result = super.navigate(dx, dy);
  if (result == 0 && !owner.selectedTile.rotatable) result = -1;
  if (result == 1 && !owner.selectedTile.movable) result = -1;
  if (result == 2 && !owner.selectedTile.movable) result = -1;
  if ((result == 2) && owner.selectedTile.movable && owner.selectedTile.kind > 10) result = -1;
  return result;
 }

 public void paint(Graphics graphics) {

  boolean wasPainted = painted;
  ((Button) items.elementAt(0)).showImage = owner.selectedTile.rotatable;
  ((Button) items.elementAt(1)).showImage = owner.selectedTile.movable;
  ((Button) items.elementAt(2)).showImage = owner.selectedTile.movable &&
    owner.selectedTile.kind < 11;
  // Runs after the showImage flags are refreshed from selectedTile, so the drawn buttons match the
  // tile as it is now.
  super.paint(graphics);
  if (!wasPainted) {
   Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
   graphics.setFont(font);
   graphics.setColor(0xC0C06C);
   graphics.drawString(GameData.texts[4][Board.languageIndex][6], left +
     (width - font.stringWidth(GameData.texts[4][Board.languageIndex][6])) / 2, top + 2,
     Graphics.TOP | Graphics.LEFT);
  }
  // The bar is redrawn only when the highlight moved or on a full repaint, avoiding redraws on
  // every frame.
  if ((selected != previousSelected) || !wasPainted) {
   Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
   // Spans all four cells: (22 + 1) * 4 - 1 - 1 = 90 pixels.
   int barWidth = (cellWidth + gapX) * 4 - gapX - 1;
   int barX = left + paddingLeft;
   // Bar sits one cell height plus one gap below paddingTop, i.e. under the first row.
   int barY = top + paddingTop + cellHeight + gapY;
   graphics.setColor(0x985C60);
   // Filled first, then bevelled: a light top and left edge and a dark right and bottom edge.
   graphics.fillRect(barX, barY, barWidth, cellHeight - 1);
   graphics.setColor(0xDC948C);
   graphics.drawLine(barX, barY, barX + barWidth, barY);
   graphics.drawLine(barX, barY, barX, barY + cellHeight - 1);
   graphics.setColor(0x542828);
   graphics.drawLine(barX + barWidth, barY, barX + barWidth, barY + cellHeight - 1);
   graphics.drawLine(barX, barY + cellHeight - 1, barX + barWidth, barY + cellHeight - 1);
   graphics.setFont(font);
   graphics.setColor(0xC0C06C);
   // A hidden image marks an unavailable action, so the bar shows text 8 instead of the action's
   // own name.
   if (((Button) items.elementAt(selected)).showImage) {
    graphics.drawString(GameData.texts[1][Board.languageIndex][selected],
      barX + (barWidth - font.stringWidth(GameData.texts[1][Board.languageIndex][selected])) / 2,
      barY + (cellHeight - font.getHeight()) / 2,
      Graphics.TOP | Graphics.LEFT);
   } else {
    graphics.drawString(GameData.texts[1][Board.languageIndex][8],
      barX + (barWidth - font.stringWidth(GameData.texts[1][Board.languageIndex][8])) / 2,
      barY + (cellHeight - font.getHeight()) / 2,
      Graphics.TOP | Graphics.LEFT);
   }
  }
 }
}
