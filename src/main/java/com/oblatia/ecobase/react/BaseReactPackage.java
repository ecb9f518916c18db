package com.oblatia.ecobase.react;

import java.util.*;

public class BaseReactPackage {

}
