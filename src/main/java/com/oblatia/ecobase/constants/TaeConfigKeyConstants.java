package com.oblatia.ecobase.constants;

import java.util.*;

public class TaeConfigKeyConstants {
    public static class Switch {}
    public static class Config {}
}
