// Stand-in for Mixin's callback info: an injected callback may cancel the target method. The
// stand-in host does not weave mixins, so nothing here reads it back.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    /**
     * Does nothing; Mixin's marks the call cancelled.
     */
    public void cancel() {
    }
}
