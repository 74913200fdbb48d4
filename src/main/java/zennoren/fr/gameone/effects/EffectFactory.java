/*
 * Maps each EffectType to a concrete Effect subclass, positioned from the given point, and assigns
 * its sprite region. create dispatches on the type to one private builder per constant; most
 * builders construct a 48 by 48 effect shifted by 24 on both axes, then call setUv to pick a
 * region of a texture grid whose cells are .125 wide and .05 tall. Broken keeps the UVs its own
 * constructor sets, PlayerIn uses the point unshifted, and both level-end effects ignore the point
 * and are set to loop.
 */
package zennoren.fr.gameone.effects;

import zennoren.fr.gameone.render.Effect;

/**
 * Factory used to create particle effects
 */
public final class EffectFactory {

    /**
     * Every EffectType constant has a case, so the trailing null is reached only if a constant is
     * added without one; a null effectType makes the switch throw NullPointerException.
     */
    public static Effect create(float px, float py, EffectType effectType){
        switch (effectType) {
            case Teleported:
                return createTeleportedEffect(px, py);
            case Warped:
                return  createWarpedEffect(px, py);
            case ShoesMagic:
                return  createShoesMagicEffect(px, py);
            case Interrogation1:
                return createInterrogationEffect1(px, py);
            case Interrogation2:
                return createInterrogationEffect2(px, py);
            case SeedTaken:
                return  createSeedTakenEffect(px, py);
            case YingYang:
                return  createYingYangEffect(px, py);
            case Broken:
                return  createBrokenEffect(px, py);
            case KeyTaken:
                return  createKeyTakenEffect(px, py);
            case KeyUsed:
                return  createKeyUsedEffect(px, py);
            case BombExplosion:
                return  createBombExplosionEffect(px, py);
            case MegaBombExplosion:
                return  createMegaBombExplosionEffect(px, py);
            case LevelEnd:
                return  createLevelEndEffect(px, py);
            case LevelEnd2:
                return  createLevelEndEffect2(px, py);
            case OpenedExit:
                return  createExitOpenedEffect(px, py);
            case BinaryTeleporter1:
                return  createBinaryTeleporterEffect1(px, py);
            case BinaryTeleporter2:
                return  createBinaryTeleporterEffect2(px, py);
            case GrowingStar:
                return  createGrowingStarEffect(px, py);
            case PlayerIn:
                return  createPlayerInEffect(px, py);
        }
        return null;
    }

    private static Effect createKeyTakenEffect(float px,float py)
    {
        // The +24 equals half the 48 size; the UV is the cell in column 3 with v from .1 to .15,
        // given with the larger v first.
        Effect keyTakenEffect = new KeyTakenEffect( px + 24, py + 24, 48, 48, .0f);
        keyTakenEffect.setUv(.375f, .15f, .5f, .1f);
        return keyTakenEffect;
    }

    private static Effect createKeyUsedEffect(float px, float py)
    {
        Effect keyUsedEffect = new KeyUsedEffect( px + 24, py + 24, 48, 48, .0f);
        // Same cell as the key-taken effect, but with v given in ascending order.
        keyUsedEffect.setUv(.375f, .1f, .5f, .15f);
       return keyUsedEffect;
    }

    private static Effect createSeedTakenEffect(float px, float py)
    {
        Effect seedTakenEffect = new SeedTakenEffect( px + 24, py + 24, 48, 48, .0f);
        seedTakenEffect.setUv(.5f, .15f, .625f, .1f);
        return seedTakenEffect;
    }

    private static Effect createTeleportedEffect(float px, float py)
    {
        Effect teleportedEffect = new TeleportedEffect( px + 24, py + 24, 48, 48, .0f);
        teleportedEffect.setUv(.125f, .05f, .25f, .1f);
        return teleportedEffect;
    }

    private static Effect createBrokenEffect(float px, float py)
    {
        // No setUv here: the BrokenEffect constructor already applies the first slot of its own
        // frame table.
        return new BrokenEffect(px + 24, py + 24, 48, 48, 0);
    }

    private static Effect createExitOpenedEffect(float px, float py)
    {
        // Drawn at 256 by 256 yet still shifted by 24; its UV spans a block of 4 by 4 cells (u 0
        // to .5, v .15 to .35).
        Effect exitOpenedEffect = new OpenedExitEffect( px + 24, py + 24, 256, 256, .0f);
        exitOpenedEffect.setUv(.0f, .15f, .5f, .35f);
        return exitOpenedEffect;
    }

    private static Effect createInterrogationEffect1(float px, float py)
    {
        Effect interrogationEffect = new Interrogation1Effect( px + 24, py + 24, 48, 48, .0f);
        interrogationEffect.setUv(.625f, .1f, .75f, .15f);
       return interrogationEffect;
    }

    private static Effect createInterrogationEffect2(float px, float py)
    {
        Effect interrogationEffect = new Interrogation2Effect( px + 24, py + 24, 48, 48, .0f);
        interrogationEffect.setUv(.750f, .1f, .875f, .15f);
        return interrogationEffect;
    }

    private static Effect createWarpedEffect(float px, float py)
    {
        Effect warpEffect = new WarpedEffect( px + 24, py + 24, 48, 48, .0f);
        warpEffect.setUv(.875f, .1f, 1.f, .15f);
        return warpEffect;
    }

    private static Effect createBombExplosionEffect(float px, float py)
    {
        // This UV shows until BombExplosionEffect.update first passes 100 units of frame time,
        // when its own frame table takes over.
        Effect bombEffect = new BombExplosionEffect( px + 24, py + 24, 48, 48, .0f);
        bombEffect.setUv(.625f, .0f, .75f, .05f);
        return bombEffect;
    }

    private static Effect createMegaBombExplosionEffect(float px, float py)
    {
       Effect megaBombEffect = new MegaBombExplosionEffect( px + 24, py + 24, 48, 48, .0f);
       megaBombEffect.setUv(.75f, .05f, .875f, .1f);
       return megaBombEffect;
    }

    private static Effect createShoesMagicEffect(float px, float py)
    {
        Effect shoesEffect = new ShoesMagicEffect( px + 24, py + 24, 48, 48, .0f);
        shoesEffect.setUv(.375f, .05f, .5f, .1f);
        return shoesEffect;
    }

    private static Effect createYingYangEffect(float px, float py)
    {
        Effect yingyangEffect = new YingYangEffect( px + 24, py + 24, 48, 48, .0f);
        yingyangEffect.setUv(.625f, .15f, .75f, .2f);
        return yingyangEffect;
    }

    private static Effect createBinaryTeleporterEffect1(float px, float py)
    {
        Effect btreffect = new BinaryTeleporter1Effect( px + 24, py + 24, 48, 48, .0f);
        // The two binary-teleporter effects use adjacent cells in row 6: u .75 to .875 here and
        // .625 to .75 for the second.
        btreffect.setUv(.75f, .3f, .875f, .35f);
        return btreffect;
    }

    private static Effect createBinaryTeleporterEffect2(float px, float py)
    {
        Effect btreffect = new BinaryTeleporter2Effect( px + 24, py + 24, 48, 48, .0f);
        btreffect.setUv(.625f, .3f, .75f, .35f);
        return btreffect;
    }

    private static Effect createGrowingStarEffect(float px, float py)
    {
        Effect growingEffect = new GrowingStarEffect( px + 24, py + 24, 48, 48, .0f);
        growingEffect.setUv(.5f, .3f, .625f, .35f);
        return growingEffect;
    }

    private static Effect createPlayerInEffect(float px, float py)
    {
        // Unlike the other builders, the point is not shifted by 24.
        Effect playerEffect = new PlayerInEffect( px, py, 48, 48, .0f);
        playerEffect.setUv(.625f, .05f, .750f, .1f);
        return playerEffect;
    }

    private static Effect createLevelEndEffect(float px, float py)
    {
        // px and py are ignored: the effect sits at a fixed 480, 270, and the LevelEndEffect
        // constructor replaces the 48 size with 192.
        Effect levelEnd1 = new LevelEndEffect( 480, 270, 48, 48, .0f);
        // Both u and v are given high to low here, covering u 0 to .5 and v .55 to .75.
        levelEnd1.setUv(.5f, .75f, .0f, .55f);
        levelEnd1.setLooping(true);
        return levelEnd1;
    }

    private static Effect createLevelEndEffect2(float px, float py)
    {
        Effect levelEnd2 = new LevelEnd2Effect( 480, 270, 48, 48, .0f);
        // Same fixed placement as the first level-end effect, using the next block in v (.75 to
        // .95).
        levelEnd2.setUv(.5f, .95f, .0f, .75f);
        levelEnd2.setLooping(true);
        return levelEnd2;
    }
}
