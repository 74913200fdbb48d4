/*
 * Converts tile kinds to integer codes and back, and builds the Tile object for a kind at a grid
 * cell. toCode and fromCode are inverse over the 42 kinds they list. Any other kind is coded as
 * 67, which, like every unknown code, reads back as Empty. create turns grid positions into pixels
 * at 48 per cell and picks a Tile subclass and a texture cell for each kind. Every kind that
 * fromCode can return has a case there.
 */
package zennoren.fr.gameone.tile;

public class TileFactory {
    private static final TileFactory INSTANCE = new TileFactory();

    /**
     * Only static methods are offered, and the private constructor stops other classes from making
     * instances.
     */
    private TileFactory() {
    }

    /**
     * Returns a fixed code per kind. Codes do not follow the order of the cases: BasicBlue is 7
     * while Basic is 8, and ArrowSouth is 33 while ArrowNorth is 34. Any change here must be
     * mirrored in fromCode, or levels will decode to the wrong kind.
     */
    public static int toCode(TileType type) {
        switch (type) {
            case ClosedExit:
                return 1;
            case OpenedExit:
                return 2;
            case BlueLowBloc:
                return 3;
            case RedLowBloc:
                return 4;
            case GreenLowBloc:
                return 5;
            case Teleporter:
                return 6;
            case Basic:
                return 8;
            case BasicRed:
                return 9;
            case BasicBlue:
                return 7;
            case Ice:
                return 10;
            case Shoe:
                return 11;
            case Broken:
                return 12;
            case Interro:
                return 16;
            case Detonator:
                return 17;
            case UsedDetonator:
                return 18;
            case OpenedLock:
                return 19;
            case Key:
                return 20;
            case Seed:
                return 21;
            case Bomb:
                return 22;
            case MegaBomb:
                return 23;
            case MegaDeto:
                return 24;
            case UsedMegaDeto:
                return 25;
            case YingYang:
                return 26;
            case ClosedLock:
                return 32;
            case ArrowNorth:
                return 34;
            case ArrowSouth:
                return 33;
            case ArrowEast:
                return 35;
            case ArrowWest:
                return 36;
            // The button codes 13 to 15 sit between Broken (12) and Interro (16), although their
            // cases come later.
            case GreenButton:
                return 13;
            case RedButton:
                return 14;
            case BlueButton:
                return 15;
            // The high blocs take 64 to 66. ButtonTile swaps each with the low bloc of its color,
            // whose codes are 3 to 5.
            case GreenHighBloc:
                return 64;
            case RedHighBloc:
                return 65;
            case BlueHighBloc:
                return 66;
            case Spike:
                return 96;
            case Jaws:
                return 97;
            case Flame:
                return 98;
            case RedWarp:
                return 27;
            case GreenWarp:
                return 28;
            case BlueWarp:
                return 29;
            case InactiveBinaryTeleporter:
                return 30;
            case ActiveBinaryTeleporter:
                return 31;
            // Every kind without a case, Empty included, ends here. fromCode maps 67 back to
            // Empty, so Empty survives the round trip.
            default:
                return 67;
        }
    }

    /**
     *
     * @param gridX The grid column of the tile
     * @param gridY The grid row of the tile
     * @param variant The id passed on to the tile
     * @param kind The kind of tile that we want to build
     * @return The tile built for that kind, or null if the kind is unknown.
     */
    public static Tile create(int gridX, int gridY,
                              int variant, TileType kind) {
        // Cells are 48 pixels square: gridX 3 and gridY 2 give x = 144 and y = 96. No bounds check
        // is made, so negative grid values give negative pixels.
        int x = gridX * 48;
        int y = gridY * 48;
        // The texture is cut into 8 columns of 0.125 and 10 rows of 0.1. Every case below passes a
        // column c and row r as u0 = c * 0.125, v0 = (r + 1) * 0.1, u1 = (c + 1) * 0.125 and v1 =
        // r * 0.1. So v0 is always one row past v1.
        float columnWidth = 0.125f;
        float rowHeight = 0.1f;
        // Assigned in every case; it stays null only through default.
        Tile t;

        // Several kinds share a class and differ only in texture cell and in the kind passed in.
        // For example, Blank serves ClosedExit, the three low blocs, Basic, BasicRed, BasicBlue
        // and UsedDetonator.
        switch (kind) {
            case Empty:
                // Example: Empty uses column 7, row 9. That gives u0 = 0.875, v0 = 1.0, u1 = 1.0
                // and v1 = 0.9, the last cell of the texture.
                t = new EmptyTile(x, y, 7 * columnWidth, 10 * rowHeight,
                        8 * columnWidth, 9 * rowHeight, variant, kind);
                break;
            case ClosedExit:
                // Column 1, row 0 gives u0 = 0.125, v0 = 0.1, u1 = 0.25 and v1 = 0.0, the second
                // cell of row 0.
                t = new Blank(x, y, 1 * columnWidth, 1 * rowHeight,
                        2 * columnWidth, 0 * rowHeight, variant, kind);
                break;
            case OpenedExit:
                t = new ExitTile(x, y, 2 * columnWidth, 1 * rowHeight,
                        3 * columnWidth, 0 * rowHeight, variant, kind);
                break;
            case BlueLowBloc:
                t = new Blank(x, y, 3 * columnWidth, 1 * rowHeight,
                        4 * columnWidth, 0 * rowHeight, variant, kind);

                break;
            case RedLowBloc:
                t = new Blank(x, y, 4 * columnWidth, 1 * rowHeight,
                        5 * columnWidth, 0 * rowHeight, variant, kind);
                break;
            case GreenLowBloc:
                t = new Blank(x, y, 5 * columnWidth, 1 * rowHeight,
                        6 * columnWidth, 0 * rowHeight, variant, kind);
                break;
            // Column 0, row 4 gives u0 = 0, v0 = 0.5, u1 = 0.125 and v1 = 0.4.
            case Teleporter:
                t = new Teleporter(x, y, 0 * columnWidth, 5 * rowHeight,
                        1 * columnWidth, 4 * rowHeight, variant, kind);
                break;
            case Basic:
                t = new Blank(x, y, 0 * columnWidth, 2 * rowHeight,
                        1 * columnWidth, 1 * rowHeight, variant, kind);
                break;
            case BasicRed:
                t = new Blank(x, y, 1 * columnWidth, 2 * rowHeight,
                        2 * columnWidth, 1 * rowHeight, variant, kind);
                break;
            case BasicBlue:
                t = new Blank(x, y, 7 * columnWidth, 1 * rowHeight,
                        8 * columnWidth, 0 * rowHeight, variant, kind);
                break;
            case Ice:
                t = new IceTile(x, y, 2 * columnWidth, 2 * rowHeight,
                        3 * columnWidth, 1 * rowHeight, variant, kind);
                break;
            case Shoe:
                t = new Shoe(x, y, 3 * columnWidth, 2 * rowHeight,
                        4 * columnWidth, 1 * rowHeight, variant, kind);
                break;
            case Broken:
                t = new BrokenTile(x, y, 4 * columnWidth, 2 * rowHeight,
                        5 * columnWidth, 1 * rowHeight, variant, kind);
                break;
            case Interro:
                t = new ArrowTile(x, y, 0 * columnWidth, 3 * rowHeight,
                        1 * columnWidth, 2 * rowHeight, variant, kind);
                break;
            case Detonator:
                t = new DetonatorTile(x, y, 1 * columnWidth, 3 * rowHeight,
                        2 * columnWidth, 2 * rowHeight, variant, kind);
                break;
            // DetonatorTile.onEnter writes this kind. It is built as a Blank from column 2, row 2,
            // beside the detonator at column 1.
            case UsedDetonator:
                t = new Blank(x, y, 2 * columnWidth, 3 * rowHeight,
                        3 * columnWidth, 2 * rowHeight, variant, kind);
                break;
            // LockTile.onEnter puts this kind in place of a ClosedLock, and it is built as a
            // Floor.
            case OpenedLock:
                t = new Floor(x, y, 3 * columnWidth, 3 * rowHeight,
                        4 * columnWidth, 2 * rowHeight, variant, kind);
                break;
            // Key reads row 9 of column 0 through 10 * rowHeight, so v0 = 1.0, the far edge of the
            // texture.
            case Key:
                t = new KeyTile(x, y, 0 * columnWidth, 10 * rowHeight,
                        1 * columnWidth, 9 * rowHeight, variant, kind);
                break;
            case Seed:
                t = new Seed(x, y, 0 * columnWidth, 7 * rowHeight,
                        1 * columnWidth, 6 * rowHeight, variant, kind);
                break;
            case Bomb:
                t = new Ornament(x, y, 0 * columnWidth, 8 * rowHeight,
                        1 * columnWidth, 7 * rowHeight, variant, kind);
                break;
            case MegaBomb:
                t = new EmptyTile2(x, y, 4 * columnWidth, 3 * rowHeight,
                        5 * columnWidth, 2 * rowHeight, variant, kind);
                break;
            // The mega detonator and its used state sit side by side in row 2, at columns 5 and 6,
            // as MegaBombTile and Path.
            case MegaDeto:
                t = new MegaBombTile(x, y, 5 * columnWidth, 3 * rowHeight,
                        6 * columnWidth, 2 * rowHeight, variant, kind);
                break;
            case UsedMegaDeto:
                t = new Path(x, y, 6 * columnWidth, 3 * rowHeight,
                        7 * columnWidth, 2 * rowHeight, variant, kind);
                break;
            case YingYang:
                t = new ArrowFlipper(x, y, 6 * columnWidth, 1 * rowHeight,
                        7 * columnWidth, 0 * rowHeight, variant, kind);
                break;
            // ClosedLock uses the last column, 7, of row 3: u0 = 0.875, u1 = 1.0, v0 = 0.4 and v1
            // = 0.3.
            case ClosedLock:
                t = new LockTile(x, y, 7 * columnWidth, 4 * rowHeight,
                        8 * columnWidth, 3 * rowHeight, variant, kind);
                break;
            // Each arrow passes its Direction as an extra argument. The four share row 3, in
            // columns 3 (North), 2 (South), 0 (East) and 1 (West).
            case ArrowNorth:
                t = new OneWayGate(x, y, 3 * columnWidth, 4 * rowHeight,
                        4 * columnWidth, 3 * rowHeight, variant, kind,
                        Direction.NORTH);
                break;
            case ArrowSouth:
                t = new OneWayGate(x, y, 2 * columnWidth, 4 * rowHeight,
                        3 * columnWidth, 3 * rowHeight, variant, kind,
                        Direction.SOUTH);
                break;
            case ArrowEast:
                t = new OneWayGate(x, y, 0 * columnWidth, 4 * rowHeight,
                        1 * columnWidth, 3 * rowHeight, variant, kind,
                        Direction.EAST);
                break;
            case ArrowWest:
                t = new OneWayGate(x, y, 1 * columnWidth, 4 * rowHeight,
                        2 * columnWidth, 3 * rowHeight, variant, kind,
                        Direction.WEST);
                break;
            // The three buttons sit side by side in row 1, at columns 5, 6 and 7 for green, red
            // and blue. ButtonTile.onEnter reads this kind to pick which color of bloc to swap.
            case GreenButton:
                t = new ButtonTile(x, y, 5 * columnWidth, 2 * rowHeight,
                        6 * columnWidth, 1 * rowHeight, variant, kind);
                break;
            case RedButton:
                t = new ButtonTile(x, y, 6 * columnWidth, 2 * rowHeight,
                        7 * columnWidth, 1 * rowHeight, variant, kind);
                break;
            case BlueButton:
                t = new ButtonTile(x, y, 7 * columnWidth, 2 * rowHeight,
                        8 * columnWidth, 1 * rowHeight, variant, kind);
                break;
            // Each high bloc uses a different class, Wall, HighBlocTile and Barrier for red, green
            // and blue, all from row 3 in columns 5, 4 and 6.
            case RedHighBloc:
                t = new Wall(x, y, 5 * columnWidth, 4 * rowHeight,
                        6 * columnWidth, 3 * rowHeight, variant, kind);
                break;
            case GreenHighBloc:
                t = new HighBlocTile(x, y, 4 * columnWidth, 4 * rowHeight,
                        5 * columnWidth, 3 * rowHeight, variant, kind);
                break;
            case BlueHighBloc:
                t = new Barrier(x, y, 6 * columnWidth, 4 * rowHeight,
                        7 * columnWidth, 3 * rowHeight, variant, kind);
                break;
            case Spike:
                t = new Pulser(x, y, 0 * columnWidth, 6 * rowHeight,
                        1 * columnWidth, 5 * rowHeight, variant, kind);
                break;
            case Jaws:
                t = new DeathTile(x, y, 1 * columnWidth, 8 * rowHeight,
                        2 * columnWidth, 7 * rowHeight, variant, kind);
                break;
            // Column 1, row 8 matches frame 0 of FlameTile's own frame table. FlameTile starts at
            // a random frame and replaces these coordinates once animate first advances a frame.
            case Flame:
                t = new FlameTile(x, y, 1 * columnWidth, 9 * rowHeight,
                        2 * columnWidth, 8 * rowHeight, variant, kind);
                break;
            // The warps fill row 5, columns 5 to 7, as Warp, its subclass GreenWarpTile, and
            // ChainedWarp.
            case RedWarp:
                t = new Warp(x, y, 5 * columnWidth, 6 * rowHeight,
                        6 * columnWidth, 5 * rowHeight, variant, kind);
                break;
            case GreenWarp:
                t = new GreenWarpTile(x, y, 6 * columnWidth, 6 * rowHeight,
                        7 * columnWidth, 5 * rowHeight, variant, kind);
                break;
            case BlueWarp:
                t = new ChainedWarp(x, y, 7 * columnWidth, 6 * rowHeight,
                        8 * columnWidth, 5 * rowHeight, variant, kind);
                break;
            // Each binary teleporter state has its own class. The inactive one, whose onEnter
            // turns a cell into ActiveBinaryTeleporter, uses column 0, row 8; the active one uses
            // column 3, row 7.
            case InactiveBinaryTeleporter:
                t = new BinaryTeleporterTile(x, y, 0 * columnWidth, 9 * rowHeight,
                        1 * columnWidth, 8 * rowHeight, variant, kind);
                break;
            case ActiveBinaryTeleporter:
                t = new BinaryTeleporter(x, y, 3 * columnWidth, 8 * rowHeight,
                        4 * columnWidth, 7 * rowHeight, variant, kind);
                break;
            // A kind with no case above yields null, which the caller must check before use.
            default:
                t = null;
        }

        return t;
    }

    /**
     * Decodes a code written by toCode. Codes with no case, such as 0, 37 to 63, 68 to 95,
     * anything above 98 and negatives, fall to Empty, so any int gives a kind.
     */
    public static TileType fromCode(int code) {
        switch (code) {
            case 1:
                return TileType.ClosedExit;
            case 2:
                return TileType.OpenedExit;
            case 3:
                return TileType.BlueLowBloc;
            case 4:
                return TileType.RedLowBloc;
            case 5:
                return TileType.GreenLowBloc;
            case 6:
                return TileType.Teleporter;
            case 7:
                return TileType.BasicBlue;
            case 8:
                return TileType.Basic;
            case 9:
                return TileType.BasicRed;
            case 10:
                return TileType.Ice;
            case 11:
                return TileType.Shoe;
            case 12:
                return TileType.Broken;
            case 16:
                return TileType.Interro;
            case 17:
                return TileType.Detonator;
            case 18:
                return TileType.UsedDetonator;
            case 19:
                return TileType.OpenedLock;
            case 20:
                return TileType.Key;
            case 21:
                return TileType.Seed;
            case 22:
                return TileType.Bomb;
            case 23:
                return TileType.MegaBomb;
            case 24:
                return TileType.MegaDeto;
            case 25:
                return TileType.UsedMegaDeto;
            case 26:
                return TileType.YingYang;
            // ClosedLock is 32 and the arrows take 33 to 36, with 33 for South and 34 for North.
            case 32:
                return TileType.ClosedLock;
            case 34:
                return TileType.ArrowNorth;
            case 33:
                return TileType.ArrowSouth;
            case 35:
                return TileType.ArrowEast;
            case 36:
                return TileType.ArrowWest;
            case 13:
                return TileType.GreenButton;
            case 14:
                return TileType.RedButton;
            case 15:
                return TileType.BlueButton;
            case 64:
                return TileType.GreenHighBloc;
            case 65:
                return TileType.RedHighBloc;
            case 66:
                return TileType.BlueHighBloc;
            case 96:
                return TileType.Spike;
            case 97:
                return TileType.Jaws;
            case 98:
                return TileType.Flame;
            case 27:
                return TileType.RedWarp;
            case 28:
                return TileType.GreenWarp;
            case 29:
                return TileType.BlueWarp;
            case 30:
                return TileType.InactiveBinaryTeleporter;
            case 31:
                return TileType.ActiveBinaryTeleporter;
            // 67 shares the default branch, so toCode's fallback code comes back as Empty.
            case 67:
            default:
                return TileType.Empty;
        }
    }
}
