// Stand-in for the host (Mojang's brigadier): a message of a command error.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
