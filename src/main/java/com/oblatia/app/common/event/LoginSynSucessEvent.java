package com.oblatia.app.common.event;

/**
 * Posted when the user's data is synchronised after a login.
 */
public class LoginSynSucessEvent {
}
