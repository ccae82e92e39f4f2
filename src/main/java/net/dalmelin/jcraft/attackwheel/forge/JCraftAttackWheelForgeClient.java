/*
 * Connects the attack wheel's client side to Forge's mod event bus. Key bindings register when
 * Forge asks for them, and client setup initializes the wheel and adds an AutoConfig settings
 * screen.
 */
package net.dalmelin.jcraft.attackwheel.forge;

import me.shedaniel.autoconfig.AutoConfig;

import net.dalmelin.jcraft.attackwheel.JCraftAttackWheel;
import net.dalmelin.jcraft.attackwheel.client.AttackWheelClient;
import net.dalmelin.jcraft.attackwheel.client.AttackWheelConfig;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * With value = Dist.CLIENT, Forge registers these handlers only on the physical client.
 */
@Mod.EventBusSubscriber(modid = JCraftAttackWheel.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class JCraftAttackWheelForgeClient {
    private JCraftAttackWheelForgeClient() {
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // Passing the event's register method lets the shared client code add its binding without
        // depending on Forge types.
        AttackWheelClient.registerKeyBinding(event::register);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        AttackWheelClient.init();

        // Each open builds a new AutoConfig screen whose parent is the calling screen, so closing
        // it returns there.
        ModLoadingContext.get().registerExtensionPoint(
            ConfigScreenHandler.ConfigScreenFactory.class,
            () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) ->
                AutoConfig.getConfigScreen(AttackWheelConfig.class, parent).get())
        );
    }
}
