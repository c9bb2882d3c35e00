// Stand-in for Minecraft 1.21.1: a list of spawn entries.
package net.minecraft.util.random;

import java.util.List;

public class WeightedRandomList<E> {
    private final List<E> items;

    public WeightedRandomList(List<E> items) {
        this.items = List.copyOf(items);
    }

    public List<E> unwrap() {
        return items;
    }
}
