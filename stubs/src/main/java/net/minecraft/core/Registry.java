// Stand-in for Minecraft 1.21.1: the entries of one registry, each with its ID and one holder.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> entries = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public T register(ResourceLocation id, T value) {
        if (entries.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        }
        entries.put(id, new Holder.Reference<>(ResourceKey.create(key, id), value));
        ids.put(value, id);
        return value;
    }

    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Set<Map.Entry<ResourceKey<T>, T>> set = new LinkedHashSet<>();
        entries.values().forEach(holder -> set.add(Map.entry(holder.key(), holder.value())));
        return set;
    }

    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = entries.get(id);
        return holder == null ? null : holder.value();
    }

    public boolean containsKey(ResourceLocation id) {
        return entries.containsKey(id);
    }

    public ResourceLocation getKey(T value) {
        return ids.get(value);
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) {
        // Looks up by location alone, so a key naming another registry still finds an entry,
        // unlike the game, which matches the whole key.
        return Optional.ofNullable(entries.get(key.location()));
    }
}
