package com.oblatia.ecobase.widget.player;

import java.util.*;

public class EcoVideoController {
    public void addControlComponent(EcoPrepareView arg0) {}
}
