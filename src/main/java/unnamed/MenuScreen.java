/*
 * Holds a list of labelled entries, each tied to an id and a handler. Subclasses fill the list in
 * build and position it in layout. fireItem makes the matching entry's handler the current
 * callback, and onShow and onHide forward to that callback.
 */
package unnamed;

import java.util.Vector;

public abstract class MenuScreen {
 public GameHandler callback;
 public Vector items;

 public MenuScreen() {
  items = new Vector();
 }

 public void addItem(int id, GameHandler target, String label) {
  items.addElement(new LabeledEntry(id, target, label));
 }

 public abstract void build();

 /**
  * Order matters: entries must exist and be laid out before entry 0 is fired.
  */
 public void reset() {
  build();
  layout();
  fireItem(0, false, null);
 }

 public abstract void layout();

 /**
  * The first entry with a matching id and a non-null target wins; with no match, callback keeps
  * its old value.
  */
 public void fireItem(int id, boolean useGiven, String text) {
  for (int i = 0; i < items.size(); i++) {
   LabeledEntry entry = (LabeledEntry) items.elementAt(i);
   if (entry.id == id && entry.target != null) {
    callback = entry.target;
    if (useGiven) {
     entry.target.load(text);
    } else {
     entry.target.load(entry.label);
    }
    return;
   }
  }
 }

 public void onShow() {
  if (callback != null) callback.show();
 }

 public void onHide() {
  if (callback != null) callback.hide();
 }
}
