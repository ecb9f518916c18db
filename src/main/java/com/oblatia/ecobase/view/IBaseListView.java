package com.oblatia.ecobase.view;

/** A paged list screen: told how the first page and each further page loaded. */
public interface IBaseListView<T> {
    void loadFirstDataSuccess(T data);

    void loadMoreDataSuccess(T data);

    void loadFirstDataFailed();

    void loadMoreDataFailed();
}
