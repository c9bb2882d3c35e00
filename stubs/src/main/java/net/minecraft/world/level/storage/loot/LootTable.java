// Stand-in for Minecraft 1.21.1: a loot table of entries, each dropping with a chance and a count in a range.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private final List<Entry> entries;

    public LootTable(List<Entry> entries) {
        this.entries = List.copyOf(entries);
    }

    public List<ItemStack> getRandomItems(LootParams params, long seed) {
        Random random = new Random(seed);
        List<ItemStack> items = new ArrayList<>();
        for (Entry entry : entries) {
            if (random.nextFloat() < entry.chance()) {
                // A count of 0 gives an empty stack.
                items.add(new ItemStack(entry.item(), entry.min() + random.nextInt(entry.max() - entry.min() + 1)));
            }
        }
        return items;
    }

    public record Entry(Item item, float chance, int min, int max) {
    }
}
