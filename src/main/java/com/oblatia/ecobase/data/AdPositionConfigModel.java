package com.oblatia.ecobase.data;

import java.util.*;

public class AdPositionConfigModel {
    public static class MaterialData {}
}
