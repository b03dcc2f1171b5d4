package unnamed;

import java.util.TimerTask;

/* Division: zegar dla wyswietlacza gry
 generuje komendy dla wyswietlacza pozwalajace na rysowanie
 i przetwarzanie animacji */

// gameScreen - wyswietlacz gry, ktorego metode tick() bedzie wywolywac dany refreshTask

public class RefreshTask extends TimerTask {
    public GameScreen screen;
    
    /**
     * Runs on the shared GameScreen timer thread, not the UI thread, so tick executes outside
     * paint.
     */
    public RefreshTask(GameScreen gameScreen) {
        screen = gameScreen;
    }

    public void run() {screen.tick();}
}
