package com.oblatia.ecobase.widget.player;

import java.util.*;

public class ProgressManagerImpl {
    public void clearAllProgress() {}
}
