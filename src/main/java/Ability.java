/**
 * What every listed game object has: ids, texts, a count in the stock, a price and a row of
 * attributes whose meaning each subclass gives.
 */
public class Ability {
	public int id;
	public int typeId;
	public String name;
	public String description;
	public int count;
	protected int price;
	protected short[] attributes;

	protected Ability(int id, String name, String description, int price, short[] attributes) {
		this.id = id;
		// typeId starts equal to id; Hero.equip builds the new slot piece from typeId.
		this.typeId = id;
		this.name = name;
		this.description = description;
		this.price = price;
		this.attributes = attributes;
		// Every new entry stands for one unit; stock code overwrites count after creating it when
		// it needs more.
		this.count = 1;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getPrice() {
		return price;
	}

	/**
	 * Attribute index, or the default when this object has no such attribute.
	 */
	public short getAttribute(int index, int defaultValue) {
		// Rows differ in length between subclasses, so an index past the end gives the default
		// instead of throwing.
		if (index < 0 || index >= attributes.length) {
			return (short) defaultValue;
		}
		return attributes[index];
	}
}
