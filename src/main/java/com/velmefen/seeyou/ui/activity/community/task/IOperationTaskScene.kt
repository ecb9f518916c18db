/*
 * Adds nothing to IHomeTaskScene and is visible only within its module.
 */
package com.velmefen.seeyou.ui.activity.community.task

internal interface IOperationTaskScene : IHomeTaskScene
