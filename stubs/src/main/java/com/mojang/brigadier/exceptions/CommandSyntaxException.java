// Stand-in for the host (Mojang's brigadier): a failed command.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {

    public CommandSyntaxException(Message message) {
        super(message.getString(), null, false, false);
    }
}
