package com.oblatia.app.common.controller;

/**
 * The seeyou base controller under this package's name: the same class as
 * com.oblatia.period.base.controller.SeeyouController (server answers parsed, http helper, tasks
 * with a progress dialog), which the share and community controllers here extend.
 */
public class SeeyouController extends com.oblatia.period.base.controller.SeeyouController {
}
