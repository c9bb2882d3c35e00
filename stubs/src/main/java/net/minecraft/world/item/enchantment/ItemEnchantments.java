// Stand-in for Minecraft 1.21.1: the enchantments on an item, each with its level.
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    /**
     * Only the levels are kept here; the real component also keeps whether they show in the
     * tooltip.
     */
    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        this.levels = Collections.unmodifiableMap(new LinkedHashMap<>(levels));
    }

    public Set<Holder<Enchantment>> keySet() {
        return levels.keySet();
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getOrDefault(enchantment, 0);
    }

    public static class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels;

        public Mutable(ItemEnchantments enchantments) {
            this.levels = new LinkedHashMap<>(enchantments.levels);
        }

        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) {
                levels.remove(enchantment);
            } else {
                levels.put(enchantment, Math.min(level, 255));
            }
        }

        public ItemEnchantments toImmutable() {
            return new ItemEnchantments(levels);
        }
    }
}
