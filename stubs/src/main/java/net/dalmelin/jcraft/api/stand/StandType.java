// Stand-in for JCraft's stand type: an id and the move map its stands use.
package net.dalmelin.jcraft.api.stand;

import net.dalmelin.jcraft.api.attack.MoveMap;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class StandType {
    private final ResourceLocation id;
    private final MoveMap moveMap = new MoveMap();

    public StandType(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    public MoveMap getMoveMap() {
        return moveMap;
    }

    public StandEntity<?, ?> createEntity(Level level) {
        return new StandEntity<>(this, level);
    }
}
