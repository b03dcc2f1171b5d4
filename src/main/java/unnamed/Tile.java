package unnamed;

/**
 * Plain holder of position, type byte and a direction, with no logic of its own.
 */
public class Tile {
    public byte type;
    public int x, y, direction;
	
	public Tile(int loX, int loY, byte loType, int loDirection) {
		x = loX;
		y = loY;
		type = loType;
		direction = loDirection;
	}
}
