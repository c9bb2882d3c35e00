// Stand-in for Minecraft 1.21.1: a namespaced ID, written on the wire as a UTF-8 string.
package net.minecraft.resources;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class ResourceLocation {
    private static final int MAX_LENGTH = 32767;
    public static final StreamCodec<ByteBuf, ResourceLocation> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ResourceLocation decode(ByteBuf buffer) {
            int length = ByteBufCodecs.VAR_INT.decode(buffer);
            if (length > MAX_LENGTH * 3) {
                throw new IllegalStateException("String of " + length + " bytes is longer than allowed");
            }
            // Only the byte length is checked; the game also rejects a decoded string longer than
            // 32767 characters.
            return parse(buffer.readCharSequence(length, StandardCharsets.UTF_8).toString());
        }

        @Override
        public void encode(ByteBuf buffer, ResourceLocation value) {
            byte[] bytes = value.toString().getBytes(StandardCharsets.UTF_8);
            ByteBufCodecs.VAR_INT.encode(buffer, bytes.length);
            buffer.writeBytes(bytes);
        }
    };

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        // No characters are checked, unlike the game, which throws ResourceLocationException for
        // an invalid namespace or path.
        return colon < 0 ? new ResourceLocation("minecraft", id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation id && namespace.equals(id.namespace) && path.equals(id.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
