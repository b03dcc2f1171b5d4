/*
 * Bundles an integer id, a GameHandler target and a text label, all set by the constructor.
 */
package unnamed;

public class LabeledEntry {
    public int id;
    public GameHandler target;
    public String label;
    public LabeledEntry(int id, GameHandler target, String label) {
        this.id = id;
        this.target = target;
        this.label = label;
    }
}
