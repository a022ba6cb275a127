// Stand-in for the host (Minecraft 1.21.1): the enchanted book, which stores its enchantments.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public class EnchantedBookItem extends Item {

    public static ItemStack createForEnchantment(EnchantmentInstance instance) {
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        book.set(DataComponents.STORED_ENCHANTMENTS, new ItemEnchantments.Mutable(ItemEnchantments.EMPTY)
                .set(instance.enchantment, instance.level).toImmutable());
        return book;
    }
}
