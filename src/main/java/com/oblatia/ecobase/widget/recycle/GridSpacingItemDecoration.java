package com.oblatia.ecobase.widget.recycle;

import java.util.*;

public class GridSpacingItemDecoration {

}
