// Stand-in for Minecraft 1.21.1: var-int, list and map codecs over netty buffers.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public Integer decode(ByteBuf buffer) {
            int value = 0;
            for (int shift = 0; shift < 35; shift += 7) {
                byte part = buffer.readByte();
                value |= (part & 0x7F) << shift;
                if ((part & 0x80) == 0) {
                    return value;
                }
            }
            throw new IllegalStateException("VarInt too big");
        }

        @Override
        public void encode(ByteBuf buffer, Integer value) {
            int rest = value;
            while ((rest & ~0x7F) != 0) {
                buffer.writeByte((rest & 0x7F) | 0x80);
                rest >>>= 7;
            }
            buffer.writeByte(rest);
        }
    };

    private ByteBufCodecs() {
    }

    private static int readCount(ByteBuf buffer, int maxSize) {
        int count = VAR_INT.decode(buffer);
        if (count > maxSize) {
            // Throws IllegalStateException where the game throws netty's DecoderException.
            throw new IllegalStateException(count + " elements exceeded max size of: " + maxSize);
        }
        return count;
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return codec -> new StreamCodec<>() {
            @Override
            public List<V> decode(B buffer) {
                int count = readCount(buffer, maxSize);
                // Sized to the full count, where the game caps the starting capacity at 65536.
                List<V> values = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    values.add(codec.decode(buffer));
                }
                return values;
            }

            @Override
            public void encode(B buffer, List<V> values) {
                // Writes any size; the game refuses to encode more than maxSize elements, here and
                // for maps.
                VAR_INT.encode(buffer, values.size());
                values.forEach(value -> codec.encode(buffer, value));
            }
        };
    }

    public static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(
            IntFunction<? extends M> factory, StreamCodec<? super B, K> keyCodec, StreamCodec<? super B, V> valueCodec, int maxSize) {
        return new StreamCodec<>() {
            @Override
            public M decode(B buffer) {
                int count = readCount(buffer, maxSize);
                M values = factory.apply(Math.min(count, 65536));
                for (int i = 0; i < count; i++) {
                    K key = keyCodec.decode(buffer);
                    values.put(key, valueCodec.decode(buffer));
                }
                return values;
            }

            @Override
            public void encode(B buffer, M values) {
                VAR_INT.encode(buffer, values.size());
                values.forEach((key, value) -> {
                    keyCodec.encode(buffer, key);
                    valueCodec.encode(buffer, value);
                });
            }
        };
    }
}
