package com.oblatia.ecobase.proxy;

import java.util.*;

public class EcoUconSignStubImp {

}
