package com.oblatia.ecobase.statistics.nodeevent;

import java.util.*;

public interface NodePageListener {

}
