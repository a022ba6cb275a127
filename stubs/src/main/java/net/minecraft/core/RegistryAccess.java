// Stand-in for the host (Minecraft 1.21.1): the registries of a running server.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {

    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key.location()));
    }

    @Override
    default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        // Each lookup here answers only get, from the registry's getHolder, where Minecraft hands
        // back the registry's full lookup.
        return this.<T>registry(key).map(registry -> registry::getHolder);
    }

    interface Frozen extends RegistryAccess {
    }

    /** The registries given, by their keys. */
    static Frozen of(Map<ResourceKey<?>, Registry<?>> registries) {
        return new Frozen() {
            @Override
            @SuppressWarnings("unchecked")
            public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                return Optional.ofNullable((Registry<E>) registries.get(key));
            }
        };
    }
}
