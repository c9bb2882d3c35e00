/*
 * Mod entry point, which ensures the custom game rule is registered when the mod is constructed.
 */
package com.torvaria.zeros_support_tool;

import net.neoforged.fml.common.Mod;

@Mod(ZerosSupportTool.MOD_ID)
public final class ZerosSupportTool {

    public static final String MOD_ID = "zeros_support_tool";

    public ZerosSupportTool() {
        ZeroGameRules.bootstrap();
    }
}
