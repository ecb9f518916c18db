package com.oblatia.ecobase.listener;

import java.util.*;

public interface OnAdShowListener {

}
