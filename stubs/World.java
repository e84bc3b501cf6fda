import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the game's world and its stages, which are not part of this code: a plain screen
 * with a backdrop, a row of tiles and the party's avatars, where one key opens each screen the
 * world opens (the list is drawn on the screen). A region chosen on the world map (var 81) shows
 * the loading screen and then that area's banner.
 */
public final class World {
	private static final String[] KEYS = { "右软键 游戏菜单", "左软键 系统菜单", "5 环形菜单", "上 大地图", "下 战斗(多敌分功法)", "左 商店购买", "9 材料商店", "右 商店出售",
			"# 功法卡", "1 面板", "3 技能设置", "7 保存" };
	// The area each of the nine map regions leads to, by index into the intro texts
	private static final int[] AREAS = { 2, 6, 8, 9, 10, 11, 14, 16, 18 };
	/** False while a screen the world opened has just taken over; the world then skips its keys. */
	public boolean active = true;
	private TileDrawer[] tiles = new TileDrawer[6];
	private int battles;
	private int manualCard;

	public World() {
		for (int i = 0; i < tiles.length; i++) {
			tiles[i] = new TileDrawer();
			tiles[i].sprite = new Sprite();
			tiles[i].data[4] = (short) (i % 3 * 4);
			tiles[i].data[15] = (short) i;
			tiles[i].offsets[0] = (short) i;
		}
		Config.textures = new Sprite();
	}

	/**
	 * The party's avatars walk the world as monsters.
	 */
	public void enter() {
		Hero[] party = EntryLoader.getParty();
		Config.entities = new Entity[party.length];
		for (int i = 0; i < party.length; i++) {
			Config.entities[i] = new Monster(party[i].stats[9]);
		}
		Config.changeScreen((byte) 4);
		Config.stage = this;
	}

	public void update() {
		if (SkillMenu.getState() == 3) {
			Config.loadProgress += 10;
			if (Config.loadProgress >= 100) {
				SkillMenu.clearStates();
				Config.introIndex = AREAS[Config.getVar(81) - 1];
				Config.introActive = true;
				SkillMenu.introFrames = 0;
				SkillMenu.hasSaveData = 0;
				// The map opens at, and marks, the region the party is in.
				Config.setVar(64, Config.getVar(81));
				Config.setVar(81, 0);
			}
			return;
		}
		if (SkillMenu.getState() > 0) {
			return;
		}
		if (!active) {
			active = true;
			return;
		}
		if (Config.getVar(74) > 0) {
			learnManual(EntryLoader.getParty()[0], (short) (Config.getVar(74) - 1));
		}
		if (Inventory.phase != 0) {
			Inventory.update();
		} else if (Config.getVar(81) > 0) {
			Config.loadProgress = 0;
			SkillMenu.enterState(3);
		} else {
			openScreen();
		}
	}

	// A manual card read (var 74) teaches the first hero that manual; it follows it if it had none.
	private void learnManual(Hero hero, short manual) {
		if (!hero.knowsManual(manual)) {
			hero.manualLevels[manual] = 0;
		}
		if (hero.getClassId() < 0) {
			hero.setClassId(manual);
			hero.updateStats();
		}
		Config.setVar(74, 0);
	}

	private void openScreen() {
		int state = 0;
		if (InputState.isPressed(8192)) {
			state = 2;
		} else if (InputState.isPressed(4096)) {
			state = 16;
		} else if (InputState.isPressed(16512)) {
			state = 6;
		} else if (InputState.isPressed(1)) {
			state = 20;
		} else if (InputState.isPressed(2)) {
			Inventory.start(battles++ % 3 + 1);
		} else if (InputState.isPressed(4 | 512 | 8)) {
			SkillMenu.enabled = !InputState.isPressed(8);
			Config.shopType = InputState.isPressed(512) ? 1 : 0;
			state = 18;
		} else if (InputState.isPressed(16)) {
			Config.setVar(73, manualCard++ % 5 + 1);
			state = 19;
		} else if (InputState.isPressed(32)) {
			state = 23;
		} else if (InputState.isPressed(64)) {
			state = 25;
		} else if (InputState.isPressed(256)) {
			state = 9;
		}
		if (state != 0) {
			InputState.consume();
			SkillMenu.enterState(state);
		}
	}

	public void paint(Graphics g) {
		if (Inventory.phase != 0) {
			Inventory.paint(g);
			return;
		}
		Config.fillScreen(g, 0x4A7A3A);
		for (int i = 0; i < tiles.length; i++) {
			tiles[i].drawTile(g, 20 + i * 40, 300, i);
		}
		for (int i = 0; i < Config.entities.length; i++) {
			Config.entities[i].getSprite().draw(g, 0, 0, 100 + i * 40, 250, i == 1);
		}
		g.setColor(0xFFFFFF);
		for (int i = 0; SkillMenu.getState() < 0 && i < KEYS.length; i++) {
			g.drawString(KEYS[i], 8 + i % 2 * 116, 4 + i / 2 * 18, Graphics.TOP | Graphics.LEFT);
		}
		if (Config.introActive) {
			SkillMenu.drawIntro(g);
		}
	}
}
