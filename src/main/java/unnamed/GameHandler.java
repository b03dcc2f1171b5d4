package unnamed;

/* Division: bazowy ekran
 powoduje pewne uogolnienie dzialania ekranow */

public interface GameHandler {
    /**
     * Shared lifecycle: load with a player code, then show and hide.
     */
    void show();
    void hide();
    void load(String code);
}
