package com.oblatia.ecobase.widget;

import java.util.*;

public interface OnScrollStateListener {

}
