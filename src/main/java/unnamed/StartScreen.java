/*
 * Starts the game: build() loads the tile data, layout() fixes the level code and adds one Board
 * as item 0, and stopping the timer also exits the MIDlet.
 */
package unnamed;

import CallaRix.CallaRix_2;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class StartScreen extends AppContext {
   private RecordStore recordStore = null;

   public StartScreen(MIDlet midlet, Display display) {
      super(midlet, display);
   }

   public void build() {
      GameData.loadTiles();
   }

   public void layout() {
      // The level is always "000001".
      String levelCode = "000001";
      GameData.levelCode = levelCode;
      this.addItem(0, new Board(this), levelCode);
   }

   public void stopTimer() {
      super.stopTimer();
      ((CallaRix_2)super.midlet).exitApp();
   }
}
