// Stand-in for Minecraft 1.21.1: the clipboard and the shift key.
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";
    public boolean shiftDown;

    public void setClipboard(String text) {
        clipboard = text;
    }

    public String getClipboard() {
        return clipboard;
    }
}
