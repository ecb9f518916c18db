package com.oblatia.ecobase.report;

import java.util.*;

public class FlutterReportThrowable {

}
