package com.kwad.components.ct.config;

/** Content settings the host gives; UI mode 1 is the landscape video mode, any other portrait. */
public class CtConfigManager {
    private static final CtConfigManager INSTANCE = new CtConfigManager();
    private int uiMode;

    public static CtConfigManager getInstance() {
        return INSTANCE;
    }

    public int getUiMode() {
        return uiMode;
    }

    public void setUiMode(int uiMode) {
        this.uiMode = uiMode;
    }
}
