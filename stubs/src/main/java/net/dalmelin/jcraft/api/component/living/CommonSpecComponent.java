// Stand-in for JCraft's spec component of a living entity: its spec, if any.
package net.dalmelin.jcraft.api.component.living;

import net.dalmelin.jcraft.api.spec.JSpec;

import org.jetbrains.annotations.Nullable;

public class CommonSpecComponent {
    private JSpec spec;

    @Nullable
    public JSpec getSpec() {
        return spec;
    }

    public void setSpec(@Nullable JSpec spec) {
        this.spec = spec;
    }
}
