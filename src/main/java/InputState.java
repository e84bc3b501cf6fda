/**
 * Key bits latched by the canvas: 1 up, 2 down, 4 left, 8 right, 16 '#', 128 FIRE, 4096 left soft
 * key, 8192 right soft key, 16384 key 5. A press stays latched until it is consumed; the canvas
 * consumes what is left at the end of every frame.
 */
public final class InputState {
	private static int pressedKeys;
	private static int heldKeys;

	public static void press(int bits) {
		// A press stays in pressedKeys even after release, so a tap between frames is still seen.
		pressedKeys |= bits;
		heldKeys |= bits;
	}

	public static void release(int bits) {
		// Clears only the held bits.
		heldKeys &= ~bits;
	}

	/**
	 * True when any bit of the mask was pressed and not yet consumed.
	 */
	public static boolean isPressed(int mask) {
		return (pressedKeys & mask) != 0;
	}

	/**
	 * True while any key of the mask is held down.
	 */
	public static boolean isKeyDown(int mask) {
		return (heldKeys & mask) != 0;
	}

	public static void consume() {
		// Held bits survive.
		pressedKeys = 0;
	}
}
