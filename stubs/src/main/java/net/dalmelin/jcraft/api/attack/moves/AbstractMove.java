// Stand-in for JCraft's move: a name and the move that follows it in a combo, if any.
package net.dalmelin.jcraft.api.attack.moves;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class AbstractMove {
    private final Component name;
    private AbstractMove followup;

    public AbstractMove(Component name) {
        this.name = name;
    }

    public Component getName() {
        return name;
    }

    @Nullable
    public AbstractMove getFollowup() {
        return followup;
    }

    public void setFollowup(@Nullable AbstractMove followup) {
        this.followup = followup;
    }
}
