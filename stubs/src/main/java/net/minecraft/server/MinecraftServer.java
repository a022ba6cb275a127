// Stand-in for the host (Minecraft 1.21.1): a server with the enchantment registry read from every
// data/<ns>/enchantment/*.json on the class path, the recipes, an overworld and its players. It is
// the Executor of its thread: tasks given to it run when it ticks.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.yggdrasil.ProfileResult;

import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.fml.loading.ClasspathData;

/**
 * Unlike Minecraft's server, it runs no loop of its own: tasks queued by execute wait for
 * tickServer or runAllTasks, and start and stop only fire the lifecycle events.
 */
public class MinecraftServer implements Executor {

    private final RegistryAccess.Frozen registryAccess;
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerLevel overworld;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /**
     * Looks up only the players who joined this server and gives null otherwise, instead of asking
     * Mojang's session servers.
     */
    private final MinecraftSessionService sessionService = this::fetchProfile;

    public MinecraftServer() {
        Bootstrap.bootStrap();
        Registry<Enchantment> enchantments = new Registry<>(Registries.ENCHANTMENT);
        // Only description and max_level are read from each enchantment file, and Minecraft's
        // other enchantment fields are ignored.
        ClasspathData.find("data", ".json").forEach((path, text) -> {
            String[] parts = path.split("/", 4);
            if (parts.length < 4 || !parts[2].equals("enchantment")) return;
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            JsonElement description = json.get("description");
            Component name = description.isJsonObject()
                    ? Component.translatable(description.getAsJsonObject().get("translate").getAsString())
                    : Component.literal(description.getAsString());
            String id = parts[1] + ":" + parts[3].substring(0, parts[3].length() - ".json".length());
            Registry.register(enchantments, ResourceLocation.parse(id), new Enchantment(name, json.get("max_level").getAsInt()));
        });
        registryAccess = RegistryAccess.of(Map.of(Registries.ENCHANTMENT, enchantments));
        overworld = new ServerLevel(this);
    }

    public RegistryAccess.Frozen registryAccess() {
        return registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public MinecraftSessionService getSessionService() {
        return sessionService;
    }

    private ProfileResult fetchProfile(UUID id, boolean requireSecure) {
        return players.stream().map(ServerPlayer::getGameProfile).filter(p -> p.getId().equals(id))
                .findFirst().map(ProfileResult::new).orElse(null);
    }

    public void start() {
        LifecycleEvent.SERVER_STARTING.invoker().stateChanged(this);
    }

    public void stop() {
        LifecycleEvent.SERVER_STOPPED.invoker().stateChanged(this);
    }

    /** A player joins in the given level. */
    public ServerPlayer placeNewPlayer(ServerLevel level, GameProfile profile) {
        ServerPlayer player = new ServerPlayer(this, level, profile);
        players.add(player);
        level.addFreshEntity(player);
        PlayerEvent.PLAYER_JOIN.invoker().join(player);
        return player;
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runAllTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }

    /** One server tick: queued tasks run, then the overworld ticks. */
    public void tickServer() {
        runAllTasks();
        overworld.tick();
    }
}
