package com.oblatia.ecobase.entitys;

import java.util.*;

public class ExposureDataDo {
    public String position;
    public String recordDo;
}
