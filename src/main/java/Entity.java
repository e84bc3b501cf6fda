/**
 * An object of the world: its sprite, its data (4 the height it is raised by, 15 how it faces,
 * 1 and 16 which hero a party avatar stands for) and its frame offsets.
 */
public class Entity {
	public Sprite sprite;
	/**
	 * Seventeen entries, so index 16 exists.
	 */
	public short[] data = new short[17];
	public short[] offsets = new short[1];

	public Sprite getSprite() {
		return sprite;
	}
}
