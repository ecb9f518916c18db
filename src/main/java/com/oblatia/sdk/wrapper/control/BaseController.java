package com.oblatia.sdk.wrapper.control;

/**
 * Base of the business controllers of the modules that build on the sdk wrapper (pregnancy's
 * PregnancyController). Its subclasses use none of its members: the task submission they need
 * stands in FrameworkController.
 */
public class BaseController {

    public BaseController() {
    }
}
