package com.oblatia.ecobase.ui;

import java.util.*;

public class EcoEmbedWebViewFragment {
    public static void newInstance(Bundle arg0) {}
}
