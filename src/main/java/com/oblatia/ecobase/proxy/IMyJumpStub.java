package com.oblatia.ecobase.proxy;

import java.util.*;

public interface IMyJumpStub {

}
