package com.oblatia.ecobase.protocolshadow;

import java.util.*;

public interface IEcoAdStub {

}
