// Stand-in for the game: the Configured mod's kinds of config.
package com.mrcrayfish.configured.api;

public enum ConfigType {
    CLIENT,
    UNIVERSAL,
    WORLD_SYNC
}
