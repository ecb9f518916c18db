package com.oblatia.ecobase.ui;

import java.util.*;

public class EcoBaseTaeActivity {

}
