package com.oblatia.ecobase.statistics;

import java.util.*;

public interface OnExposureRecordListener {

}
