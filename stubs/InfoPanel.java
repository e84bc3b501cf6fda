/**
 * Stand-in for the carrier's game-channel portal ("more games"). It records the visit and opens no
 * network connection.
 */
public final class InfoPanel {
	public static int visits;

	public static void open(boolean fromGame) {
		visits++;
		System.out.println("game-channel portal visit " + visits);
	}
}
