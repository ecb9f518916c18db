package com.oblatia.ecobase.widget.player.ali;

import java.util.*;

public class AliRenderViewFactory {
    public static void create() {}
}
