import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the carrier's exit page shown before the game quits: a plain page, no network.
 */
public final class ExitPage {
	public static void draw(Graphics g, int width, int height) {
		g.setColor(0x203040);
		g.fillRect(0, 0, width, height);
		g.setColor(0xFFFFFF);
		g.drawString("感谢您的游戏", width / 2, height / 2 - 30, Graphics.TOP | Graphics.HCENTER);
		g.drawString("更多精彩游戏尽在游戏频道", width / 2, height / 2, Graphics.TOP | Graphics.HCENTER);
		g.drawString("访问", 0, height, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("退出", width, height, Graphics.BOTTOM | Graphics.RIGHT);
	}
}
