// Stand-in for Minecraft's resource id: a namespace and a path.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    /** Parses "namespace:path"; without a colon the namespace is "minecraft". */
    public static ResourceLocation parse(String id) {
        // Unlike the game's, any characters pass here without throwing.
        int colon = id.indexOf(':');
        return colon < 0 ? new ResourceLocation("minecraft", id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
