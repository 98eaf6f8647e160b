// Stand-in for the game: NeoForge's "only on this side" annotation.
package net.neoforged.api.distmarker;

public @interface OnlyIn {
    Dist value();
}
