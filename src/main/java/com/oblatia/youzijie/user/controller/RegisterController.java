/*
 * Injectable controller that adds two type constants, TYPE_FIRST and TYPE_SECOND, to the inherited
 * account operations.
 */
package com.oblatia.youzijie.user.controller;

import javax.inject.Inject;

public class RegisterController extends PsUserController {
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    @Inject
    public RegisterController() {
    }


}
