package com.oblatia.ecobase.data;

import java.util.Map;

/**
 * One eco API request: the URL (getMethod), its parameters and whether it goes out as POST.
 */
public interface LoadDataSource<T> {

    Map<String, ?> getParamsMap();

    boolean isPost();

    String getMethod();
}
