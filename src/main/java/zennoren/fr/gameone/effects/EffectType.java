/*
 * Lists the 19 effect kinds; EffectFactory.create maps each one to its Effect subclass and sprite
 * setup.
 */
package zennoren.fr.gameone.effects;

public enum EffectType
{
    BombExplosion,
    MegaBombExplosion,
    Broken,
    KeyTaken,
    KeyUsed,
    SeedTaken,
    Teleported,
    OpenedExit,
    Interrogation1,
    Interrogation2,
    Warped,
    ShoesMagic,
    YingYang,
    BinaryTeleporter1,
    BinaryTeleporter2,
    GrowingStar,
    PlayerIn,
    LevelEnd,
    LevelEnd2
}
