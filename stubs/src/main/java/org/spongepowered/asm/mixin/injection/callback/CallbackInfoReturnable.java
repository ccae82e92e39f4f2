// Stand-in for Mixin's returnable callback info: setting a return value cancels the target.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    /**
     * The value is dropped; Mixin's keeps it as the return.
     */
    public void setReturnValue(R returnValue) {
        cancel();
    }
}
