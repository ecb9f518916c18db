package com.oblatia.ecobase.jd.oauth;

import java.util.*;

public class FhSearchJdAuthModel {

}
