package com.oblatia.ecobase.data;

import java.util.*;

public class NetLoader {
    public static class OnResult2Listener {}
}
