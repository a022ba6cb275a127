// Stand-in for the host (Minecraft 1.21.1): the profile on a player head.
package net.minecraft.world.item.component;

import java.util.Optional;
import java.util.UUID;

import com.mojang.authlib.properties.PropertyMap;

public record ResolvableProfile(Optional<String> name, Optional<UUID> id, PropertyMap properties) {
}
