package com.velmefen.seeyou.ui.event;

/**
 * Posted on the EventBus by the login, register and bind tasks. type tells the step (1 request
 * ended without result, 2 login done with the result code in data, 8 third-party token in data,
 * 10/11 phone bind, 12/13 bind code sent ...); tag carries the screen's login type back.
 */
public class AccountEvent {

    public int type;

    public Object data;

    public int tag;

    public AccountEvent(int type) {
        this.type = type;
    }

    public AccountEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
