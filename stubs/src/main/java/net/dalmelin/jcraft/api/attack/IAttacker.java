// Stand-in for JCraft's attacker: anything with a move map (a stand or a spec).
package net.dalmelin.jcraft.api.attack;

public interface IAttacker {
    MoveMap getMoveMap();
}
