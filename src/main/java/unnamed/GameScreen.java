/*
 * Serves as an abstract full-screen canvas base for game screens, taking its Display from the
 * AppContext and creating one static Timer shared by all screens. load stores the code and
 * schedules a RefreshTask that calls tick every 20 ms after a 20 ms delay. Key presses store the
 * game action in currentAction and lastAction; release clears only currentAction, so lastAction
 * keeps the last key.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;

import javax.microedition.lcdui.Display;

/* Division: wyswietlacz gry */

public abstract class GameScreen extends FullCanvas implements GameHandler {

	public String code;
    public int action;
    public int currentAction;
    public int lastAction;
    
    public AppContext owner;
    
    // wspolny zegar odswiezania wszystkich ekranow
    public static Timer timer;
    public Display display;
    
    public RefreshTask refreshTask;
    

    public GameScreen(AppContext context) {
		owner  = context;
		display = owner.display;
        if (timer == null) timer = new Timer();
        action = 0;
    }

	public int getInitialDelay() {return 20;}
	public int getPeriod() {return 20;}

    public void load(String playerCode) {
    	code = playerCode;
    	refreshTask = new RefreshTask(this);
    	timer.schedule(refreshTask, getInitialDelay(), getPeriod());
    }
    
    public abstract void show();
    public abstract void hide();
    public abstract void tick();

    public void keyPressed(int keyCode) {
            currentAction = getGameAction(keyCode);
            lastAction = currentAction;
    }
    
    public void keyReleased(int keyCode) {
        currentAction = 0;
    }
}
