/*
 * Declares an injectable user controller that adds nothing to PsUserController's inherited
 * behaviour.
 */
package com.oblatia.youzijie.user.controller.my;

import com.oblatia.youzijie.user.controller.PsUserController;

import javax.inject.Inject;

public class UserSaveController extends PsUserController {

    @Inject
    public UserSaveController() {

    }

}
