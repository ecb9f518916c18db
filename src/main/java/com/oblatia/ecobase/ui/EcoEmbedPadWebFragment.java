package com.oblatia.ecobase.ui;

import java.util.*;

public class EcoEmbedPadWebFragment {
    public static void newInstance(Bundle arg0) {}
}
