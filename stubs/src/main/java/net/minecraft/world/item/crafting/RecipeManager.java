// Stand-in for the host (Minecraft 1.21.1): the smelting recipes of every data/<ns>/recipe/*.json on the class path.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.ClasspathData;

public class RecipeManager {

    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    public RecipeManager() {
        ClasspathData.find("data", ".json").forEach((path, text) -> {
            String[] parts = path.split("/", 4);
            if (parts.length < 4 || !parts[2].equals("recipe")) return;
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            // Only smelting recipes are kept here, while Minecraft's manager loads every recipe
            // type from the data packs.
            if (!"minecraft:smelting".equals(json.get("type").getAsString())) return;
            JsonElement ingredient = json.get("ingredient");
            // Only the first entry of an ingredient list is kept, so the other listed items never
            // match here, while in Minecraft any of them does.
            if (ingredient.isJsonArray()) ingredient = ingredient.getAsJsonArray().get(0);
            Item input = item(ingredient.getAsJsonObject().get("item").getAsString());
            JsonObject result = json.getAsJsonObject("result");
            Item output = item(result.get("id").getAsString());
            int count = result.has("count") ? result.get("count").getAsInt() : 1;
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(parts[1], parts[3].substring(0, parts[3].length() - 5));
            recipes.add(new RecipeHolder<>(id, new SmeltingRecipe(input, new ItemStack(output, count))));
        });
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
        if (item == null) throw new IllegalStateException("Unknown item in recipe: " + id);
        return item;
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return recipes.stream()
                .filter(holder -> holder.value().getType() == type && ((T) holder.value()).matches(input, level))
                .map(holder -> (RecipeHolder<T>) holder)
                .findFirst();
    }
}
