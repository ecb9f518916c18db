package com.oblatia.ecomain.presenter.view;

/**
 * A list with a slogan text at its top.
 */
public interface ITopTextView {

    void updateSlogan(String slogan);
}
