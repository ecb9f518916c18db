package com.oblatia.ecobase.presenter;

import java.util.*;

public class BaseListPresenter {

}
