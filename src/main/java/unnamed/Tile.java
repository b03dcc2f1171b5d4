package unnamed;

/**
 * Plain holder of position, type byte and a timer count, with no logic of its own.
 */
public class Tile {
    public byte type;
    public int x, y, timer;
	
	public Tile(int loX, int loY, byte loType, int loTimer) {
		x = loX;
		y = loY;
		type = loType;
		timer = loTimer;
	}
}
