package com.oblatia.ecobase.protocolshadow;

import java.util.*;

public interface IEcoUserStub {
    public String ProtocolInterpreter;
    public static class LoginListener {}
    public static class RoundedImageView {}
    public static class BaseMethod {}
}
