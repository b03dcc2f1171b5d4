package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.TimerTask;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitStopsTheTimerAndEndsTheMidlet() throws Exception {
        Phone.start();
        // The tick that ends the MIDlet then waits for a repaint that no longer comes, as the
        // timer's thread would: it runs on a thread of its own.
        Thread player = new Thread() {
            public void run() {
                Phone.choose(4);
            }
        };
        player.setDaemon(true);
        player.start();
        for (int i = 0; i < 100 && MIDletBridge.getMIDletContext(Phone.midlet) != null; i++) {
            Thread.sleep(50);
        }
        assertNull("the MIDlet has ended", MIDletBridge.getMIDletContext(Phone.midlet));
        try {
            GameScreen.timer.schedule(new TimerTask() { public void run() { } }, 10);
            fail("the timer still runs");
        } catch (IllegalStateException stopped) { }
    }
}
