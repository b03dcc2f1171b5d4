/*
 * Draws one menu cell. paint() picks the active or inactive colours and image by comparing this
 * panel's slot with the menu's selected slot. It then fills the cell and draws the image, the text
 * and the borders in that order, so each later layer covers the earlier ones. alignContent()
 * places each content box from its anchor bits and leaves the result in contentX and contentY,
 * which paint() reads straight after each call. Those two fields are scratch state shared by the
 * two methods.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A selectable menu entry drawn as a filled box with optional image, text and one-pixel outer and
 * inner borders; every size comes from the owning menu's cell width and height.
 */
public class Button extends Panel {
   /**
    * Shifts the image inside its clipped imageWidth by imageHeight box, so a negative offset
    * brings a region further right or down in a larger image into view.
    */
   public int imageOffsetX;
   public int imageOffsetY;
   public int imageWidth = 16;
   public int imageHeight = 16;
   /**
    * Output of alignContent(), overwritten by each call; an axis with none of its anchor bits set
    * keeps the previous value.
    */
   public int contentX;
   public int contentY;
   /**
    * Added for LEFT, TOP and centred alignment and to every border line, but not to the background
    * fill or to RIGHT and BOTTOM alignment.
    */
   public int marginX;
   public int marginY;
   public int paddingRight;
   public int paddingBottom;
   public int borderLeftOuter;
   public int borderLeftInner;
   public int borderRightOuter;
   public int borderRightInner;
   public int borderTopOuter;
   public int borderTopInner;
   public int borderBottomOuter;
   public int borderBottomInner;
   public int inactiveBackground;
   public int inactiveTextColor;
   public int activeBackground;
   public int activeTextColor;
   /**
    * The constructor enables neither the inner border nor the image, so both stay off until set;
    * the inner border colours default to 0.
    */
   public boolean hasInnerBorder;
   public boolean hasOuterBorder;
   public boolean hasBackground;
   public boolean showImage;
   public String text;
   public Font font;
   public Image image;
   public Image activeImage;
   public int imageAlign = Graphics.HCENTER | Graphics.VCENTER;
   public int textAlign = Graphics.HCENTER | Graphics.VCENTER;
   /**
    * When false, a selected button is drawn with the inactive colours and image.
    */
   public boolean useActiveStyle;

   public Button(Menu menu) {
      super(menu);
      this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      this.hasBackground = true;
      this.useActiveStyle = true;
      this.activeBackground = 0xC4807C;
      this.activeTextColor = 0xCCD8E8;
      this.hasOuterBorder = true;
      this.inactiveBackground = 0x985C60;
      this.borderLeftOuter = 0xDC948C;
      this.borderTopOuter = 0xDC948C;
      this.borderBottomOuter = 0x542828;
      this.borderRightOuter = 0x542828;
   }

   // The Graphics anchor bits pick the side or the centre on each axis.
   private void alignContent(int align, int x, int y, int width, int height) {
      // LEFT wins over RIGHT, and RIGHT over HCENTER, if several bits are set. Example: with
      // cellWidth 60, width 20 and marginX 2, HCENTER gives x+22; RIGHT with paddingRight 3 gives
      // x+37.
      if((align & Graphics.LEFT) != 0) {
         this.contentX = x + this.marginX;
      } else if((align & Graphics.RIGHT) != 0) {
         this.contentX = x + (super.menu.cellWidth - this.paddingRight - width);
      } else if((align & Graphics.HCENTER) != 0) {
         this.contentX = x + (super.menu.cellWidth - width) / 2 + this.marginX;
      }

      if((align & Graphics.TOP) != 0) {
         this.contentY = y + this.marginY;
      } else if((align & Graphics.BOTTOM) != 0) {
         this.contentY = y + (super.menu.cellHeight - this.paddingBottom - height);
      } else if((align & Graphics.VCENTER) != 0) {
         this.contentY = y + (super.menu.cellHeight - height) / 2 + this.marginY;
      }

   }

   public void paint(Graphics graphics, int x, int y) {
      int background;
      int textColor;
      Image currentImage;
      // Only the panel whose slot equals the menu's selected slot takes the active style.
      if(super.slot == super.menu.selected && this.useActiveStyle) {
         background = this.activeBackground;
         textColor = this.activeTextColor;
         currentImage = this.activeImage;
      } else {
         background = this.inactiveBackground;
         textColor = this.inactiveTextColor;
         currentImage = this.image;
      }

      if(this.hasBackground) {
         graphics.setColor(background);
         graphics.fillRect(x, y, super.menu.cellWidth, super.menu.cellHeight);
      }

      if(this.showImage && this.image != null) {
         // The caller's clip is saved so it can be restored after the image is cut to its box;
         // without that, the text and borders would be clipped to the image area.
         int clipX = graphics.getClipX();
         int clipY = graphics.getClipY();
         int clipWidth = graphics.getClipWidth();
         int clipHeight = graphics.getClipHeight();
         this.alignContent(this.imageAlign, x, y, this.imageWidth, this.imageHeight);
         graphics.setClip(this.contentX, this.contentY, this.imageWidth, this.imageHeight);
         graphics.drawImage(currentImage, this.contentX + this.imageOffsetX, this.contentY + this.imageOffsetY, Graphics.TOP | Graphics.LEFT);
         graphics.setClip(clipX, clipY, clipWidth, clipHeight);
      }

      if(this.text != null) {
         graphics.setColor(textColor);
         graphics.setFont(this.font);
         // The text box is the string's pixel width by the font's line height, so centring uses
         // the real rendered size.
         this.alignContent(this.textAlign, x, y, this.font.stringWidth(this.text), this.font.getHeight());
         // The +1 moves the text down one pixel from the aligned top.
         graphics.drawString(this.text, this.contentX, this.contentY + 1, Graphics.TOP | Graphics.LEFT);
      }

      // The top, left, bottom, right order decides the corners: the left line takes the top-left
      // pixel, the bottom line the bottom-left, and the right line both right-hand corners.
      if(this.hasOuterBorder) {
         graphics.setColor(this.borderTopOuter);
         graphics.drawLine(x + this.marginX, y + this.marginY, x + this.marginX + super.menu.cellWidth - 1, y + this.marginY);
         graphics.setColor(this.borderLeftOuter);
         graphics.drawLine(x + this.marginX, y + this.marginY, x + this.marginX, y + this.marginY + super.menu.cellHeight - 1);
         graphics.setColor(this.borderBottomOuter);
         graphics.drawLine(x + this.marginX, y + this.marginY + super.menu.cellHeight - 1, x + this.marginX + super.menu.cellWidth - 1, y + this.marginY + super.menu.cellHeight - 1);
         graphics.setColor(this.borderRightOuter);
         graphics.drawLine(x + this.marginX + super.menu.cellWidth - 1, y + this.marginY, x + this.marginX + super.menu.cellWidth - 1, y + this.marginY + super.menu.cellHeight - 1);
      }

      // The inner ring sits one pixel inside the outer one; left and right are drawn last here, so
      // they own all four inner corners.
      if(this.hasInnerBorder) {
         graphics.setColor(this.borderTopInner);
         graphics.drawLine(x + this.marginX + 1, y + this.marginY + 1, x + this.marginX + super.menu.cellWidth - 2, y + this.marginY + 1);
         graphics.setColor(this.borderBottomInner);
         graphics.drawLine(x + this.marginX + 1, y + this.marginY + super.menu.cellHeight - 2, x + this.marginX + super.menu.cellWidth - 2, y + this.marginY + super.menu.cellHeight - 2);
         graphics.setColor(this.borderLeftInner);
         graphics.drawLine(x + this.marginX + 1, y + this.marginY + 1, x + this.marginX + 1, y + this.marginY + super.menu.cellHeight - 2);
         graphics.setColor(this.borderRightInner);
         graphics.drawLine(x + this.marginX + super.menu.cellWidth - 2, y + this.marginY + 1, x + this.marginX + super.menu.cellWidth - 2, y + this.marginY + super.menu.cellHeight - 2);
      }

   }
}
