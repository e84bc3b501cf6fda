/**
 * A character walking the world; the party's avatars are monsters whose data[1] and data[16] name
 * the hero (stats[9]) they stand for.
 */
public class Monster extends Entity {
	public Monster(int hero) {
		sprite = new Sprite();
		// Both set to the hero index, cast to short.
		data[1] = (short) hero;
		data[16] = (short) hero;
	}
}
