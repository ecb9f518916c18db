package com.oblatia.ecobase.data;

import java.util.*;

public class H5userInfo {
    public static class UserEntity {}
    public static class TbUserEntity {}
}
