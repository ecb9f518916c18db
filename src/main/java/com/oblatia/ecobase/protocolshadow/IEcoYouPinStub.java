package com.oblatia.ecobase.protocolshadow;

import java.util.*;

public interface IEcoYouPinStub {
    public String ProtocolInterpreter;
    public static class BaseMethod {}
}
