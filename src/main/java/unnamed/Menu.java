/*
 * Lays out Panel items on a grid of columns, moves a selection index over them with arrow keys and
 * paints the grid inside its own clipped rectangle. Subclasses set the geometry fields and add
 * items, then call refresh. navigate updates selected and keeps the old index in previousSelected.
 * paint draws background, border and every panel while painted is false; later calls redraw only
 * the previously selected panel plus the cursor at the selected cell. Null items leave empty cells
 * that navigation steps over.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Menu {
    public int paddingLeft;
    public int paddingTop;
    public int cellWidth;
    public int cellHeight;
    public int gapX;
    public int gapY;
    public boolean showBackground = true;
    public int left;
    public int top;
    public int width;
    public int height;
    public int backgroundColor = 0x909074;
    public boolean showBorder = true;
    public int leftColor = 0xDCD0B4;
    public int topColor = 0xDCD0B4;
    public int rightColor = 0x747454;
    public int bottomColor = 0x747454;
    // Row and column of the selected item
    private int row = 0;
    private int column = 0;
    public Panel cursor;
    public Vector items = new Vector();
    /**
     * Set by navigate to the index before the move; on later paints only this cell's panel is
     * drawn again.
     */
    public int previousSelected;
    /**
     * Stays -1 until a subclass, paint or navigate sets it; navigate and paint use it as an index
     * into items.
     */
    public int selected = -1;
    public int itemCount;
    private int fitColumns;
    private int fitRows;
    /**
     * False means the next paint draws everything; paint sets it true, and subclasses read it
     * before calling super.paint.
     */
    public boolean painted;
    // resetOnPaint determines whether a full repaint resets the selection to the first item
    public boolean resetOnPaint = true;
    public int rows;
    public int columns;
    public Menu() { }
    /**
     * Needs cellWidth + gapX and cellHeight + gapY non-zero. For StartMenu: (128 - 28) / 100 = 1
     * fitting column and (128 - 16) / 23 = 4 fitting rows.
     */
    public void refresh() {
        itemCount = items.size();
        fitColumns = (width - (paddingLeft * 2)) / (cellWidth + gapX);
        fitRows = (height - (paddingTop * 2)) / (cellHeight + gapY);
    }
    /**
     * The new element is last, so lastIndexOf finds it and the result is size - 1 whether p is
     * null or not; a non-null panel also gets that index as its slot.
     */
    public int addItem(Panel p) {
        items.addElement(p);
        if (p != null) {
            p.slot = items.lastIndexOf(p);
            return p.slot;
        }
        return items.lastIndexOf(p); // lastIndexOf(null)
    }
    /**
     * Only the inserted panel gets its slot; panels shifted to later indices keep the slot they
     * had. Vector throws if i is greater than the size.
     */
    public void insertItem(Panel p, int i) {
        items.insertElementAt(p, i);
        if (p != null) {
            p.slot = i;
        }
    }
    /**
     * Each key acts only when lastAction differs, so a held key moves once. FIRE returns selected;
     * every other path returns -1. An empty item list makes elementAt throw.
     */
    public int navigate(int action, int lastAction) {
        int back = 0;
        previousSelected = selected;
        // RIGHT wraps past the last item to 0, e.g. 5 items with selected 4 gives 0; LEFT wraps
        // from 0 to the last item.
        if (action == Canvas.RIGHT && lastAction != Canvas.RIGHT) {
            selected++;
            if (selected > (this.items.size() - 1)) {
                selected = 0;
            }
        }
        else if (action == Canvas.LEFT && lastAction != Canvas.LEFT) {
            selected--;
            if (selected < 0) {
                selected = this.items.size() - 1;
            }
            back = 1;
        }
        else if (action == Canvas.DOWN && lastAction != Canvas.DOWN && row < rows - 1) {
            selected += this.columns;
            if (selected > (this.items.size() - 1)) {
                selected = this.items.size() - 1;
            }
        }
        else if (action == Canvas.UP && lastAction != Canvas.UP && row > 0) {
            selected -= this.columns;
            back = 1;
        }
        else if (action == Canvas.FIRE && lastAction != Canvas.FIRE) {
            return selected;
        }
        // After a backward move the search for a non-null item goes toward 0; otherwise it goes
        // toward the end.
        if (back != 0) {
            while (this.items.elementAt(selected) == null && selected > 0) {
                selected--;
            }
        }
        else {
            while (this.items.elementAt(selected) == null && selected < this.items.size() - 1) {
                selected++;
            }
        }
        // If the search hit an end still on null, it restarts from 0. With items A, null, null,
        // RIGHT from 0 lands on 1, scans to 2 and restarts at 0.
        if (this.items.elementAt(selected) == null) {
            selected = 0;
            while (this.items.elementAt(selected) == null && selected < this.items.size() - 1) {
                selected++;
            }
        }
        // row and column are derived from selected only here, so columns must be non-zero.
        column = selected % columns;
        row = selected / columns;
        return -1;
    }
    
    /**
     * Restores the caller's clip before returning. For StartMenu, item 2 sits at x = 0 + 14 + 0 =
     * 14 and y = 0 + 8 + 2 * 23 = 54.
     */
    public void paint(Graphics g) {
        int x1 = g.getClipX();
        int y1 = g.getClipY();
        int w1 = g.getClipWidth();
        int h1 = g.getClipHeight();
        // With resetOnPaint, the first full paint moves the selection to the first item.
        if (painted == false && resetOnPaint) selected = 0;
        g.setClip(left, top, width, height);
        if (showBackground && painted == false) drawBackground(g);
        if (showBorder && painted == false) drawBorder(g);
        for (int i = 0; i < this.items.size(); ++i) {
            int x = left + paddingLeft + (i % columns) * (cellWidth + gapX);
            int y = top + paddingTop + (i / columns) * (cellHeight + gapY);
            Panel p = (Panel) items.elementAt(i);
            if (p != null && (painted == false || i == previousSelected)) {
                p.paint(g, x, y);
            }
            if (i == selected && cursor != null) {
                cursor.paint(g, x, y);
            }
        }
        g.setClip(x1, y1, w1, h1);
        painted = true;
    }
    public void drawBackground(Graphics g) {
        g.setColor(backgroundColor);
        g.fillRect(left, top, width, height);
        // Tiles an image from the tileset over the solid fill.
        Board.fillTiledImage(g, GameData.tileset[GameData.tilesetSize + 6], left, top, width, height);
    }
    /**
     * Later lines overwrite shared corners: the top line draws last, so both top corners take
     * topColor.
     */
    public void drawBorder(Graphics g) {
        g.setColor(leftColor);
        g.drawLine(left, top, left, top + height - 1);
        g.setColor(bottomColor);
        g.drawLine(left, top + height - 1, left + width - 1, top + height - 1);
        g.setColor(rightColor);
        g.drawLine(left + width - 1, top, left + width - 1, top + height - 1);
        g.setColor(topColor);
        g.drawLine(left, top, left + width - 1, top);
    }
}
