// Stand-in for the host (Minecraft 1.21.1): fills the built-in registries before anything reads them.
package net.minecraft.server;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {

    private Bootstrap() {}

    public static void bootStrap() {
        Object[] touched = {Items.AIR, Blocks.AIR, MobEffects.POISON};
    }
}
