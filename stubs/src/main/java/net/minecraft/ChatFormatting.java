// Stand-in for Minecraft 1.21.1: the text colours the mod names (the stand-in renderer draws no colour).
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, GRAY, AQUA
}
