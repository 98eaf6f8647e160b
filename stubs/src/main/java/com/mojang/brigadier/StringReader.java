// Stand-in for the game: brigadier's reader over a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;

    public StringReader(String string) {
        this.string = string;
    }

    public int readInt() throws CommandSyntaxException {
        try {
            // Parses the whole string, unlike brigadier's cursor-based read.
            return Integer.parseInt(string);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid integer '" + string + "'");
        }
    }
}
