/* Stand-in for Cobblemon's BattleMessagePacket: battle log lines sent to the client. */
package com.cobblemon.mod.common.net.messages.client.battle;

import java.util.List;

import net.minecraft.class_2561;

public class BattleMessagePacket {
    private final List<class_2561> messages;

    public BattleMessagePacket(List<class_2561> messages) {
        this.messages = List.copyOf(messages);
    }

    public List<class_2561> getMessages() {
        return messages;
    }
}
