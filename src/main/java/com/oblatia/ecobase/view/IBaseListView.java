package com.oblatia.ecobase.view;

import java.util.*;

public interface IBaseListView<T> {

}
