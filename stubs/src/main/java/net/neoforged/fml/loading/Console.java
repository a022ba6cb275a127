// Stand-in for the host (the game's client and world): drives the running stand-in server from
// text commands, one per line, the way a player would act in the game. "help" lists them.
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

final class Console {

    private static final String HELP = """
            join <name> | spawn <zombie|skeleton|creeper|wither_skeleton|piglin|wolf> <x> <y> <z>
            block <x> <y> <z> <block> | give <#id> <slot> <item> [<enchantment> <level>]...
            break <#player> <x> <y> <z> | machine <x> <y> <z> <item> [<enchantment> <level>]...
            attack <#id> <#target> <amount> | magic <#target> <amount> | shield <#player>
            sprint|sneak <#player> on|off | jump <#player> | land <#player> | shoot <#player> <#target>
            xp <#player> <amount> | tick [n] | tooltip <#id> | tab | list | stop""";

    private final MinecraftServer server;
    private final ServerLevel level;
    private final List<Entity> ids = new ArrayList<>();
    private final PrintStream out = System.out;

    Console(MinecraftServer server) {
        this.server = server;
        this.level = server.overworld();
    }

    void run() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] a = line.trim().split("\\s+");
            if (a[0].isEmpty() || a[0].startsWith("//")) continue;
            out.println("> " + line.trim());
            try {
                if (!command(a)) return;
            } catch (RuntimeException e) {
                out.println("  error: " + e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private boolean command(String[] a) {
        switch (a[0]) {
            case "join" -> add(server.placeNewPlayer(level, new GameProfile(UUID.randomUUID(), a[1])));
            case "spawn" -> {
                EntityType<? extends Mob> type = (EntityType<? extends Mob>) field(EntityType.class, a[1]);
                Mob mob = type == EntityType.WOLF ? new Wolf(EntityType.WOLF, level) : new Monster(type, level);
                mob.setPos(d(a[2]), d(a[3]), d(a[4]));
                level.addFreshEntity(mob);
                add(mob);
            }
            case "block" -> level.setBlockAndUpdate(pos(a, 1), block(a[4]).defaultBlockState());
            case "give" -> living(a[1]).setItemSlot(EquipmentSlot.valueOf(a[2].toUpperCase()), stack(a, 3));
            case "break" -> out.println("  destroyBlock: " + ((ServerPlayer) entity(a[1])).gameMode.destroyBlock(pos(a, 2)));
            case "machine" -> {
                BlockPos pos = pos(a, 1);
                var state = level.getBlockState(pos);
                level.removeBlock(pos, false);
                Block.dropResources(state, level, pos, null, null, stack(a, 4));
            }
            case "attack" -> {
                LivingEntity attacker = living(a[1]);
                var source = attacker instanceof Player p ? level.damageSources().playerAttack(p)
                        : level.damageSources().mobAttack(attacker);
                // The typed amount goes straight to hurt; a player's real attack first derives it
                // from weapon, attributes, enchantments and attack cooldown.
                out.println("  hurt: " + living(a[2]).hurt(source, Float.parseFloat(a[3])));
            }
            case "magic" -> out.println("  hurt: " + living(a[1]).hurt(level.damageSources().magic(), Float.parseFloat(a[2])));
            case "shield" -> living(a[1]).startUsingItem(InteractionHand.OFF_HAND);
            case "sprint" -> entity(a[1]).setSprinting(a[2].equals("on"));
            case "sneak" -> entity(a[1]).setShiftKeyDown(a[2].equals("on"));
            // Called whether or not the entity is on the ground; in the game, jump input only
            // triggers it while on the ground.
            case "jump" -> living(a[1]).jumpFromGround();
            case "land" -> entity(a[1]).setOnGround(true);
            case "shoot" -> {
                Entity shooter = entity(a[1]);
                Entity target = entity(a[2]);
                Arrow arrow = new Arrow(EntityType.ARROW, level);
                arrow.setOwner(shooter);
                Vec3 to = target.position().add(new Vec3(0, target.getBbHeight() / 2, 0));
                Vec3 from = shooter.position().add(new Vec3(0, 1.5, 0));
                arrow.moveTo(from.x, from.y, from.z, 0, 0);
                // Speed 3.0 equals a fully drawn bow's, but with no random spread, which a bow
                // shot adds.
                arrow.setDeltaMovement(to.add(from.scale(-1)).normalize().scale(3.0));
                level.addFreshEntity(arrow);
                for (int i = 0; i < 40 && !arrow.isRemoved(); i++) server.tickServer();
            }
            case "xp" -> ((Player) entity(a[1])).giveExperiencePoints(Integer.parseInt(a[2]));
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) server.tickServer();
            }
            case "tooltip" -> living(a[1]).getMainHandItem().getTooltipLines(
                    Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL)
                    .forEach(line -> out.println("  " + line.getString()));
            case "tab" -> {
                for (CreativeModeTab tab : Launcher.buildCreativeTabs(server)) {
                    out.println("  " + tab.getDisplayName().getString() + ": " + tab.getDisplayItems().size() + " items");
                    tab.getDisplayItems().forEach(s -> out.println("    " + s.getTooltipLines(
                            Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).get(1).getString()));
                }
            }
            case "list" -> list();
            case "stop" -> {
                server.stop();
                return false;
            }
            default -> out.println(HELP);
        }
        server.runAllTasks();
        return true;
    }

    private void list() {
        server.runAllTasks();
        for (Entity e : level.getAllEntities()) {
            int id = ids.indexOf(e);
            StringBuilder line = new StringBuilder(e instanceof ItemEntity item
                    ? "  item " + item.getItem() + " at " + item.blockPosition()
                    : "  " + (id >= 0 ? "#" + id + " " : "") + e);
            if (e instanceof LivingEntity l) {
                line.append(" health ").append(l.getHealth()).append(" motion ").append(l.getDeltaMovement());
                for (var key : BuiltInRegistries.MOB_EFFECT.registryKeySet()) {
                    var effect = l.getEffect(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(BuiltInRegistries.MOB_EFFECT.get(key)));
                    if (effect != null) line.append(" [").append(effect).append("]");
                }
            }
            if (e instanceof Player p) {
                line.append(" xp ").append(p.totalExperience).append(" inventory");
                p.getInventory().items.stream().filter(s -> !s.isEmpty()).forEach(s -> line.append(" ").append(s));
                line.append(" main hand ").append(p.getMainHandItem()).append(" damage ").append(p.getMainHandItem().getDamageValue());
            }
            out.println(line);
        }
    }

    private void add(Entity entity) {
        ids.add(entity);
        out.println("  #" + (ids.size() - 1) + " " + entity);
    }

    private Entity entity(String ref) {
        return ids.get(Integer.parseInt(ref.replace("#", "")));
    }

    private LivingEntity living(String ref) {
        return (LivingEntity) entity(ref);
    }

    private ItemStack stack(String[] a, int from) {
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(a[from])));
        var enchantments = server.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        for (int i = from + 1; i + 1 < a.length; i += 2) {
            stack.enchant(enchantments.getHolder(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(a[i])))
                    .orElseThrow(() -> new IllegalArgumentException("unknown enchantment")), Integer.parseInt(a[i + 1]));
        }
        return stack;
    }

    private static Block block(String id) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id));
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    private static Object field(Class<?> owner, String name) {
        try {
            return owner.getField(name.toUpperCase()).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("unknown " + name);
        }
    }
}
