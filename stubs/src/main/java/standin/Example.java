/*
 * The start of the stand-in game: boots the loader (mixins were applied by the agent, then the
 * mod's entrypoints run through fabric.mod.json), joins a world as a local player and runs three
 * seconds of client ticks and frames. Last, Mixin's audit applies the mixins whose targets the
 * short run never loaded (the battle screen's packet handlers, the player model), then it exits.
 */
package standin;

import net.fabricmc.loader.impl.MixinAgent;

import org.spongepowered.asm.mixin.MixinEnvironment;

public final class Example {
    private Example() {}

    public static void main(String[] args) throws InterruptedException {
        Game.boot();
        Game.joinWorld("Player");
        for (int i = 0; i < 60; i++) {
            Game.tick();
            Game.frame(0.5f);
            Thread.sleep(50);
        }
        MixinEnvironment.getCurrentEnvironment().audit();
        System.out.println("Mixins applied: " + MixinAgent.applied().size() + " " + MixinAgent.applied());
        System.out.println("Ran 60 ticks and frames as " + Game.client().field_1724.method_5477().getString());
    }
}
