package com.oblatia.ecobase.adapter.HomeChannel;

import java.util.*;

public class UikitCenterImageSpan {

}
