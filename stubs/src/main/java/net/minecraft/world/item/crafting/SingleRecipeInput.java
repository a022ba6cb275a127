// Stand-in for the host (Minecraft 1.21.1): a one-item recipe input (a furnace's).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public record SingleRecipeInput(ItemStack item) implements RecipeInput {
}
