// Stand-in for Architectury's client tick events; the client stand-in fires CLIENT_POST at the
// end of each tick.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public interface ClientTickEvent<T> {
    Event<Client> CLIENT_POST = new Event<>() {
        private final List<Client> listeners = new ArrayList<>();

        @Override
        public Client invoker() {
            return client -> listeners.forEach(listener -> listener.tick(client));
        }

        @Override
        public void register(Client listener) {
            listeners.add(listener);
        }
    };

    void tick(T instance);

    interface Client extends ClientTickEvent<Minecraft> {
    }
}
