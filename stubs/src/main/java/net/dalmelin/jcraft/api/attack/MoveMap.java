// Stand-in for JCraft's move map: the moves of each move class, in the order they were added,
// each with its crouching and aerial variants.
package net.dalmelin.jcraft.api.attack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.dalmelin.jcraft.api.attack.enums.MoveClass;
import net.dalmelin.jcraft.api.attack.moves.AbstractMove;

import org.jetbrains.annotations.Nullable;

public class MoveMap {
    private final Map<MoveClass, List<Entry>> entries = new EnumMap<>(MoveClass.class);

    public Collection<Entry> getEntries(MoveClass moveClass) {
        return entries.getOrDefault(moveClass, List.of());
    }

    public Entry add(MoveClass moveClass, AbstractMove move) {
        Entry entry = new Entry(move);
        entries.computeIfAbsent(moveClass, c -> new ArrayList<>()).add(entry);
        return entry;
    }

    public static class Entry {
        private final AbstractMove move;
        private Entry crouchingVariant;
        private Entry aerialVariant;

        public Entry(AbstractMove move) {
            this.move = move;
        }

        public AbstractMove getMove() {
            return move;
        }

        @Nullable
        public Entry getCrouchingVariant() {
            return crouchingVariant;
        }

        @Nullable
        public Entry getAerialVariant() {
            return aerialVariant;
        }

        public void setCrouchingVariant(Entry crouchingVariant) {
            this.crouchingVariant = crouchingVariant;
        }

        public void setAerialVariant(Entry aerialVariant) {
            this.aerialVariant = aerialVariant;
        }
    }
}
