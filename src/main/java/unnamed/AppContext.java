/*
 * Holds the MIDlet and Display for screens to share, with empty layout and build; stopTimer
 * cancels the shared GameScreen timer when one exists.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/* Division: context */

public class AppContext extends MenuScreen {
    
    public MIDlet midlet;
    public Display display;
    
    public AppContext(MIDlet owner, Display screen) {
        midlet = owner;
        display = screen;
    }
    
    public void layout() {}
    
    public void build() {}
    
	public void stopTimer() {
		if (GameScreen.timer != null) GameScreen.timer.cancel();
	}
	
}
