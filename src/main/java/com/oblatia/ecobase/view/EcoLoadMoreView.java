package com.oblatia.ecobase.view;

import java.util.*;

public class EcoLoadMoreView {

}
