// Stand-in for Minecraft 1.21.1: the context a loot table is rolled in.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final Map<LootContextParam<?>, Object> params;
    private final float luck;

    private LootParams(Map<LootContextParam<?>, Object> params, float luck) {
        this.params = Map.copyOf(params);
        this.luck = luck;
    }

    public static class Builder {
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private float luck;

        /**
         * The level is ignored; the game's builder keeps it.
         */
        public Builder(ServerLevel level) {
        }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            params.put(param, Objects.requireNonNull(value, param.name()));
            return this;
        }

        public <T> Builder withOptionalParameter(LootContextParam<T> param, T value) {
            if (value == null) {
                params.remove(param);
            } else {
                params.put(param, value);
            }
            return this;
        }

        public Builder withLuck(float luck) {
            this.luck = luck;
            return this;
        }

        public LootParams create(LootContextParamSet paramSet) {
            // Only required parameters are checked; the game also rejects parameters outside the
            // set's allowed ones.
            for (LootContextParam<?> param : paramSet.required()) {
                if (!params.containsKey(param)) {
                    throw new IllegalArgumentException("Missing required parameter: " + param.name());
                }
            }
            return new LootParams(params, luck);
        }
    }
}
