/*
 * Runs the application's lifecycle around one StartScreen built in the constructor from this
 * MIDlet's Display. The first startApp resets that engine, later startApp calls re-show it,
 * pauseApp hides it, and exitApp ends the MIDlet through destroyApp and notifyDestroyed.
 */
package CallaRix;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.StartScreen;

/* Division: glowna klasa aplikacji
 odpowiada za wyswietlenie ekranow gry i wywolanie silnika */

public class CallaRix_2 extends MIDlet implements CommandListener {

private Command exitCommand;
private Display display;
private StartScreen engine;
/**
 * Separates the first start, when the engine is reset, from resumes after a pause, when onShow is
 * called instead.
 */
public boolean firstRun = true;



    public CallaRix_2() {
		display = Display.getDisplay(this);
		engine = new StartScreen(this, display);
    }

    public void startApp() {
		if (firstRun) {
			firstRun = false;
			engine.reset();
		} else engine.onShow();
    }

    public void pauseApp() {engine.onHide();}

    public void destroyApp(boolean unconditional) {
		
	}

    public void commandAction(Command com, Displayable disp) {
		if(com == exitCommand)
		{destroyApp(false); notifyDestroyed();}
	}
	
	public void exitApp() {
		destroyApp(false); notifyDestroyed();
	}
}
