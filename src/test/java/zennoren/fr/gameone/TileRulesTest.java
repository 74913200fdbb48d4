/*
 * Unit tests of the tile rules, run on small Levels built in memory from character grids rather
 * than loaded from level files. step() and land() apply one move the way the in-game screen would:
 * an entry check on the neighbour, then the left cell's onInteract, then the new cell's onEnter.
 * Each test then reads cell types and player fields. No frames run, so states set by a tile, such
 * as DRIFTING or TELEPORTING, are checked directly or advanced by hand with drift(). The last test
 * checks TileFactory's code mapping for every TileType.
 */
package zennoren.fr.gameone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zennoren.fr.gameone.audio.SfxPlayer;
import zennoren.fr.gameone.game.AnimatedSprite;
import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameone.game.SpriteState;
import zennoren.fr.gameone.render.EffectLayer;
import zennoren.fr.gameone.render.TexturedQuadBatch;
import zennoren.fr.gameone.tile.Direction;
import zennoren.fr.gameone.tile.Tile;
import zennoren.fr.gameone.tile.TileFactory;
import zennoren.fr.gameone.tile.TileType;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static zennoren.fr.gameone.tile.Direction.EAST;
import static zennoren.fr.gameone.tile.Direction.NORTH;
import static zennoren.fr.gameone.tile.Direction.SOUTH;
import static zennoren.fr.gameone.tile.Direction.WEST;
import static zennoren.fr.gameone.tile.TileType.*;

/**
 * The tiles' rules on small levels built directly: what each kind does when entered, when left,
 * and from which side it lets the player in; and TileFactory's codes.
 */
@RunWith(RobolectricTestRunner.class)
public class TileRulesTest {

	/** One character a tile in the grids below. */
	private static final String KEYS = ".#INSEWTrgboOkLGRU142536DBMmYs%?jf^";
	/**
	 * TYPES[i] is the type of the character at KEYS position i, e.g. '.' Basic, '#' Empty, '1'/'4'
	 * green high/low bloc. A character missing from KEYS gives index -1 and an exception.
	 */
	private static final TileType[] TYPES = {Basic, Empty, Ice, ArrowNorth, ArrowSouth, ArrowEast, ArrowWest,
			Teleporter, RedWarp, GreenWarp, BlueWarp, InactiveBinaryTeleporter, ActiveBinaryTeleporter, Key, ClosedLock,
			GreenButton, RedButton, BlueButton, GreenHighBloc, GreenLowBloc, RedHighBloc, RedLowBloc, BlueHighBloc,
			BlueLowBloc, Detonator, Bomb, MegaDeto, MegaBomb, YingYang, Shoe, Broken, Interro,
			Jaws, Flame, Spike};
	/**
	 * DX/DY are indexed by Direction ordinal (NORTH, SOUTH, EAST, WEST). Moving north adds 48 to
	 * y, one cell up.
	 */
	private static final int[] DX = {0, 0, 48, -48};
	private static final int[] DY = {48, -48, 0, 0};

	@After
	public void releaseSounds() {
		SfxPlayer.getInstance().release();
	}

	/** A level from rows of KEYS, the top row first; the player on (column, row), row 0 at the bottom. */
	private static Level level(int column, int row, String... grid) {
		Level l = new Level(RuntimeEnvironment.getApplication());
		l.columns = grid[0].length();
		l.rows = grid.length;
		l.mesh = new TexturedQuadBatch(l.columns, l.rows, 0);
		for (int y = 0; y < l.rows; y++) {
			for (int x = 0; x < l.columns; x++) {
				// grid[rows-1-y] turns the top-first strings into row 0 at the bottom. Cells are
				// added row by row, so a cell's index is row * columns + column.
				Tile tile = TileFactory.create(x, y, 0, TYPES[KEYS.indexOf(grid[l.rows - 1 - y].charAt(x))]);
				l.cells.add(tile);
				// Quads are appended in cell order, so quad i of the mesh draws cell i.
				l.mesh.appendQuad(tile.getVertices(), tile.getTexCoords());
			}
		}
		l.effects = EffectLayer.create(0);
		// The player is centred on its cell: column 3 gives x 3*48+24 = 168.
		l.player = new AnimatedSprite(column * 48 + 24, row * 48 + 24, 48, 48, 0, 0);
		l.updateGridPosition();
		return l;
	}

	/** One step as GameLevelScreen.updatePlayer makes it; false when the neighbour refuses. */
	private static boolean step(Level l, Direction move) {
		// The level's canEnterFrom checks the neighbour in the move's direction. A refusal leaves
		// the player and state untouched.
		if (!l.canEnterFrom(move, l)) return false;
		l.previousCellIndex = l.cellIndex;
		l.playerState = SpriteState.valueOf("GOING_" + move);
		// ordinal ^ 1 swaps NORTH with SOUTH and EAST with WEST, giving the side the player enters
		// from. A move EAST arrives from the WEST.
		l.arrivalDirection = Direction.values()[move.ordinal() ^ 1];
		land(l, move);
		return true;
	}

	/** The end of a walk or drift one cell that way: the left cell's onInteract, the new cell's onEnter. */
	private static void land(Level l, Direction move) {
		// moveRemaining is cleared before the tiles react, so a value seen afterwards was set by
		// onInteract or onEnter, e.g. an ice drift or a death spin.
		l.player.translate(DX[move.ordinal()], DY[move.ordinal()]);
		l.moveRemaining = 0;
		l.updateGridPosition();
		// The left cell reacts first, so a tile that changes when left (shoe, broken, interro) has
		// changed before the new cell's onEnter runs.
		l.cells.get(l.previousCellIndex).onInteract(l);
		l.cells.get(l.cellIndex).onEnter(l);
	}

	/** The drift an ice tile started, one cell on. */
	private static void drift(Level l) {
		// Takes the direction from the state name, e.g. DRIFTING_EAST gives EAST.
		land(l, Direction.valueOf(l.playerState.name().substring("DRIFTING_".length())));
	}

	private static TileType type(Level l, int column, int row) {
		// Same row * columns + column indexing as the grid builder.
		return l.cells.get(row * l.columns + column).getType();
	}

	/** Ice: the drift goes on while the next cell lets the player in, and stops at a gate, the edge, an empty cell. */
	@Test
	public void iceDriftsWhileTheNextCellLetsItIn() {
		Level l = level(0, 0, ".IIW");
		assertTrue(step(l, EAST));
		assertEquals(SpriteState.DRIFTING_EAST, l.playerState);
		assertEquals(166.67f, l.moveRemaining, 0.01f);
		drift(l);
		assertEquals(2, l.column);
		// The drift from column 1 stops on column 2 because column 3, an ArrowWest, refuses entry
		// from the west.
		assertEquals("the arrow west refuses entry from the west", 0f, l.moveRemaining, 0f);

		// From column 3 westward: ice at 2 starts the drift, ice at 1 continues it, and the Empty
		// cell at 0 stops it.
		l = level(3, 0, "#II.");
		step(l, WEST);
		drift(l);
		assertEquals(1, l.column);
		assertEquals("an empty cell stops the drift", 0f, l.moveRemaining, 0f);

		// Top-first rows make this a column of Basic at row 0 and ice at rows 1 and 2. Moving
		// north drifts to row 2, the top edge.
		l = level(0, 0, "I", "I", ".");
		step(l, NORTH);
		assertEquals(SpriteState.DRIFTING_NORTH, l.playerState);
		drift(l);
		assertEquals(2, l.row);
		assertEquals("the edge stops the drift", 0f, l.moveRemaining, 0f);

		l = level(0, 2, ".", "I", ".");
		step(l, SOUTH);
		assertEquals(SpriteState.DRIFTING_SOUTH, l.playerState);
		drift(l);
		assertEquals(0, l.row);

		l = level(0, 0, "I.");
		l.arrivalDirection = Direction.NONE;
		// With arrivalDirection NONE, entering ice has no heading to drift along.
		l.cells.get(0).onEnter(l);
		assertEquals("no move, no drift", 0f, l.moveRemaining, 0f);
	}

	/** One-way gates refuse entry from their own side only; ying-yang flips every arrow; interro becomes the heading's arrow. */
	@Test
	public void arrowsGateFlipAndFollowTheHeading() {
		Level l = level(0, 0, "NSEW");
		for (int arrow = 0; arrow < 4; arrow++) {
			for (Direction side : new Direction[] {NORTH, SOUTH, EAST, WEST}) {
				// An arrow refuses entry only from the side its own ordinal names, e.g. ArrowNorth
				// (ordinal 0) refuses a player arriving from the NORTH.
				assertEquals(l.cells.get(arrow).getType() + " from " + side, arrow != side.ordinal(),
						l.cells.get(arrow).canEnterFrom(side, l));
			}
		}
		l = level(0, 2, ".", "N", ".");
		// The arrow is at row 1 and the player at row 2, so moving south arrives from the north
		// and is refused.
		assertFalse("moving south enters ArrowNorth from the north", l.canEnterFrom(SOUTH, l));
		l = level(0, 0, ".", "N", ".");
		assertTrue(step(l, NORTH));
		assertTrue(step(l, NORTH));

		l = level(0, 0, "YNSEW.");
		l.cells.get(0).onEnter(l);
		assertEquals(YingYang, type(l, 0, 0));
		assertEquals(ArrowSouth, type(l, 1, 0));
		assertEquals(ArrowNorth, type(l, 2, 0));
		assertEquals(ArrowWest, type(l, 3, 0));
		assertEquals(ArrowEast, type(l, 4, 0));
		assertEquals(Basic, type(l, 5, 0));

		TileType[] arrows = {ArrowNorth, ArrowSouth, ArrowEast, ArrowWest};
		for (Direction move : new Direction[] {NORTH, SOUTH, EAST, WEST}) {
			// The player starts on the interro at the centre. Leaving it in any direction turns it
			// into the arrow of that move.
			l = level(1, 1, "#.#", ".?.", "#.#");
			assertTrue(step(l, move));
			assertEquals("interro left " + move, arrows[move.ordinal()], type(l, 1, 1));
		}
	}

	/** Teleporter: two cells on along the move, only onto a cell on the grid that lets the player in from that side. */
	@Test
	public void teleporterJumpsTwoCellsWhenTheLandingLetsIn() {
		Level l = level(0, 0, ".T.E");
		step(l, EAST);
		assertEquals(SpriteState.TELEPORTING, l.playerState);
		// From column 0 onto the teleporter at 1, the landing is two cells on at column 3. An
		// ArrowEast lets the player in from the west.
		assertEquals(3 * 48 + 24, l.player.getX(), 0.01f);
		assertTrue(l.moveRemaining > 0);

		l = level(3, 0, "..T.");
		step(l, WEST);
		assertEquals(SpriteState.TELEPORTING, l.playerState);
		assertEquals(24, l.player.getX(), 0.01f);

		l = level(0, 0, ".", ".", "T", ".");
		step(l, NORTH);
		assertEquals(3 * 48 + 24, l.player.getY(), 0.01f);

		l = level(0, 0, ".T.W");
		step(l, EAST);
		assertEquals("landing refuses entry from the west", SpriteState.GOING_EAST, l.playerState);
		// The landing refused, so the player stays on the teleporter at x 72 in the GOING state.
		assertEquals(48 + 24, l.player.getX(), 0.01f);

		l = level(0, 0, ".T.#");
		step(l, EAST);
		assertEquals(48 + 24, l.player.getX(), 0.01f);

		l = level(1, 0, "..T.");
		step(l, EAST);
		// From column 1 the landing would be column 4, past the 4-column grid, so the player stays
		// on column 2.
		assertEquals("landing off the grid", 2 * 48 + 24, l.player.getX(), 0.01f);

		// Top-first rows put the teleporter at row 2. Moving south from row 3 lands on row 0 (y
		// 24).
		l = level(0, 3, ".", "T", ".", ".");
		step(l, SOUTH);
		assertEquals(SpriteState.TELEPORTING, l.playerState);
		assertEquals(24, l.player.getY(), 0.01f);
		l = level(0, 0, "T", ".");
		step(l, NORTH);
		assertEquals("landing above the top row", 48 + 24, l.player.getY(), 0.01f);
	}

	/** Warps: the player goes to the other warp of the same colour, not to another colour's. */
	@Test
	public void warpsMoveThePlayerToTheOtherWarpOfTheirColour() {
		for (int colour = 0; colour < 3; colour++) {
			// Warps sit at odd columns: red 1 and 7, green 3 and 9, blue 5 and 11. Stepping east
			// from 2*colour lands on 2*colour+7.
			Level l = level(2 * colour, 0, ".r.g.b.r.g.b");
			step(l, EAST);
			assertEquals(2 * colour + 7, l.column);
			assertEquals(l.column * 48 + 24, l.player.getX(), 0.01f);
			assertEquals(l.column, l.cellIndex);
		}
		// Red warps at (0, 1) and (1, 2). Moving north from (0, 0) enters the first and ends on
		// the second.
		Level l = level(0, 0, ".r", "r.", "..");
		step(l, NORTH);
		assertEquals(1, l.column);
		assertEquals(2, l.row);
	}

	/** Binary teleporters: stepping on one activates it; on an active one with another active, the player lands on the other. */
	@Test
	public void binaryTeleportersActivateAndJumpInPairs() {
		Level l = level(0, 0, ".o.o");
		step(l, EAST);
		assertEquals(ActiveBinaryTeleporter, type(l, 1, 0));
		assertEquals(1, l.column);
		// teleporterIndex holds the index of the last activated pod.
		assertEquals(1, l.teleporterIndex);
		step(l, EAST);
		step(l, EAST);
		assertEquals(ActiveBinaryTeleporter, type(l, 3, 0));
		assertEquals(3, l.teleporterIndex);
		// Two steps west re-enter the active pod at 1 while pod 3 is also active, so the player
		// jumps to 3.
		step(l, WEST);
		step(l, WEST);
		assertEquals("jumped to the other pod", 3, l.column);
		assertEquals(3 * 48 + 24, l.player.getX(), 0.01f);
		assertEquals(InactiveBinaryTeleporter, type(l, 3, 0));

		// With two active, a third activation turns the last activated one back.
		l = level(1, 0, "O.o.O");
		// Pods 0 and 4 are active, and 4 is set as the last one activated.
		l.teleporterIndex = 4;
		step(l, EAST);
		assertEquals(ActiveBinaryTeleporter, type(l, 0, 0));
		assertEquals(ActiveBinaryTeleporter, type(l, 2, 0));
		assertEquals(InactiveBinaryTeleporter, type(l, 4, 0));
		assertEquals(2, l.teleporterIndex);

		// The only active one, entered, goes back to inactive and the player stays.
		l = level(0, 0, ".O");
		step(l, EAST);
		assertEquals(InactiveBinaryTeleporter, type(l, 1, 0));
		assertEquals(1, l.column);
		// With no active pod left, teleporterIndex goes back to -1.
		assertEquals(-1, l.teleporterIndex);
	}

	/** Keys count up; a lock refuses entry with no key, and opens, spending one, with a key. */
	@Test
	public void keysOpenLocksOneEach() {
		// The lock at 0 refuses the player at 1 while keyCount is 0.
		Level l = level(1, 0, "L.kL");
		assertFalse(l.canEnterFrom(WEST, l));
		assertTrue(step(l, EAST));
		assertEquals(1, l.keyCount);
		// Taking the key marks the HUD for redraw and leaves a Basic cell.
		assertTrue(l.hudDirty);
		assertEquals(Basic, type(l, 2, 0));
		assertTrue(step(l, EAST));
		assertEquals(0, l.keyCount);
		assertEquals(OpenedLock, type(l, 3, 0));
		assertFalse("no key left", l.cells.get(0).canEnterFrom(EAST, l));
		step(l, WEST);
		// Going back onto the OpenedLock needs no key, so keyCount stays 0.
		assertTrue("an opened lock stays open", step(l, EAST));
		assertEquals(0, l.keyCount);
	}

	/** Each colour's button swaps the high and low blocs of its colour only, and the mesh shows the new blocs. */
	@Test
	public void buttonsSwapTheBlocsOfTheirColourOnly() throws Exception {
		Level l = level(0, 0, "GRU142536");
		TileType[] high = {GreenHighBloc, RedHighBloc, BlueHighBloc};
		TileType[] low = {GreenLowBloc, RedLowBloc, BlueLowBloc};
		for (int button = 0; button < 3; button++) {
			l.cells.get(button).onEnter(l);
			for (int colour = 0; colour < 3; colour++) {
				// Button b is the b-th pressed so far, so colours 0..b have each been swapped once
				// and the others not yet.
				boolean swapped = colour <= button;
				assertEquals(swapped ? low[colour] : high[colour], type(l, 3 + 2 * colour, 0));
				assertEquals(swapped ? high[colour] : low[colour], type(l, 4 + 2 * colour, 0));
				assertEquals(swapped, l.cells.get(3 + 2 * colour).canEnterFrom(WEST, l));
				assertEquals(!swapped, l.cells.get(4 + 2 * colour).canEnterFrom(WEST, l));
			}
		}
		float[] mesh = (float[]) Host.field(l.mesh, "texCoords");
		float[] quad = new float[12];
		// Quad 3 of the mesh (12 floats each) must match cell 3's new texture coordinates after
		// the swap.
		System.arraycopy(mesh, 3 * 12, quad, 0, 12);
		assertArrayEquals(l.cells.get(3).getTexCoords(), quad, 0f);
		// A second press of the green button swaps green back.
		l.cells.get(0).onEnter(l);
		assertEquals(GreenHighBloc, type(l, 3, 0));
		assertEquals(GreenLowBloc, type(l, 4, 0));
	}

	/** A detonator clears every bomb and turns, with every other detonator, into a used one. */
	@Test
	public void detonatorClearsEveryBombAndIsUsed() {
		// Top-first rows put detonators at (0, 0) and (2, 1), and bombs at (0, 1), (1, 0) and (2,
		// 0). Cell 0 is the detonator at (0, 0).
		Level l = level(0, 0, "B.D", "DBB");
		l.cells.get(0).onEnter(l);
		assertEquals(Empty, type(l, 0, 1));
		assertEquals(Empty, type(l, 1, 0));
		assertEquals(Empty, type(l, 2, 0));
		assertEquals(UsedDetonator, type(l, 0, 0));
		assertEquals(UsedDetonator, type(l, 2, 1));
		assertEquals(Basic, type(l, 1, 1));
	}

	/** Mega bombs blast their four neighbours (not other mega bombs, not across the edges); a blasted player dies. */
	@Test
	public void megaBombsBlastTheirFourNeighbours() {
		// The 5x4 grid has mega bombs at (0, 3), (3, 0) and (4, 0). The player stands on the mega
		// detonator at (2, 1), index 7.
		Level l = level(2, 1, "m....", ".....", "..M..", "...mm");
		l.playerState = SpriteState.GOING_EAST;
		l.cells.get(l.cellIndex).onEnter(l);
		// (0,3) blasts (0,2) and (1,3); (3,0) blasts (3,1) and (2,0); (4,0) blasts (4,1).
		String blasted = ",15,10,16,3,8,2,4,9,";
		for (int i = 0; i < 20; i++) {
			TileType expected = blasted.contains("," + i + ",") ? Empty : i == 7 ? UsedMegaDeto : Basic;
			assertEquals("cell " + i, expected, l.cells.get(i).getType());
		}
		// The player's cell 7 is next to no mega bomb, so its state is unchanged.
		assertEquals(SpriteState.GOING_EAST, l.playerState);

		// The mega bomb at index 1 blasts cell 0 under the player. The player dies, with a 2500 ms
		// spin held in moveRemaining.
		l = level(0, 0, "Mm");
		l.cells.get(0).onEnter(l);
		assertEquals(Empty, type(l, 0, 0));
		assertEquals(Empty, type(l, 1, 0));
		assertEquals(SpriteState.DYING, l.playerState);
		assertEquals(2500f, l.moveRemaining, 0f);
	}

	/** Left behind: a shoe becomes the cell the player stands on, a broken tile breaks to Empty. */
	@Test
	public void shoeAndBrokenTileChangeWhenLeft() {
		Level l = level(1, 0, ".sk");
		step(l, EAST);
		// The shoe, once left, became the type of the cell the player moved onto, a Key, which the
		// player can take again.
		assertEquals(Key, type(l, 1, 0));
		assertEquals(1, l.keyCount);
		step(l, WEST);
		assertEquals("the shoe made a second key", 2, l.keyCount);

		l = level(0, 0, ".%.");
		step(l, EAST);
		assertEquals(Broken, type(l, 1, 0));
		step(l, EAST);
		assertEquals(Empty, type(l, 1, 0));
		// The Broken tile turned Empty once left and now refuses entry.
		assertFalse(l.canEnterFrom(WEST, l));
	}

	/** Spike, jaws and flame kill: DYING for the 2500 ms spin. */
	@Test
	public void deadlyTilesKill() {
		for (char deadly : "^jf".toCharArray()) {
			Level l = level(0, 0, "." + deadly);
			step(l, EAST);
			assertEquals(SpriteState.DYING, l.playerState);
			assertEquals(2500f, l.moveRemaining, 0f);
		}
	}

	/** TileFactory: codes as levels.txt writes them, read back; unknown codes are Empty; each type builds its tile. */
	@Test
	public void tileCodesReadBackAndBuild() {
		// codes[i] is the expected code for the type whose ordinal is i. The length check ties
		// this table to the enum, so a type added without a code fails here.
		int[] codes = {67, 1, 2, 3, 4, 5, 6, 8, 9, 7, 10, 11, 12, 34, 33, 35, 36, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22,
				23, 24, 25, 32, 26, 64, 65, 66, 96, 97, 98, 27, 28, 29, 30, 31};
		assertEquals(codes.length, TileType.values().length);
		for (TileType t : TileType.values()) {
			assertEquals(t.name(), codes[t.ordinal()], TileFactory.toCode(t));
			// Each code must read back to its own type, and create() must build a tile of that
			// type at the given grid cell.
			assertEquals(t.name(), t, TileFactory.fromCode(TileFactory.toCode(t)));
			Tile tile = TileFactory.create(2, 3, 0, t);
			assertNotNull(t.name(), tile);
			assertEquals(t, tile.getType());
			assertEquals(2, tile.getGridX());
			assertEquals(3, tile.getGridY());
		}
		// Codes outside the table, including 0 and negative values, read as Empty.
		for (int unknown : new int[] {0, -1, 99, 37, 63, 68})
			assertEquals(Empty, TileFactory.fromCode(unknown));
	}
}
