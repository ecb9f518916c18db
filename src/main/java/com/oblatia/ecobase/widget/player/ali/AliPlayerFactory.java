package com.oblatia.ecobase.widget.player.ali;

import java.util.*;

public class AliPlayerFactory {
    public static void destroyPlayer(String arg0) {}
    public void setPlayerName(String arg0) {}
    public static void createAliListPlayer(Context arg0) {}
    public static void create() {}
}
