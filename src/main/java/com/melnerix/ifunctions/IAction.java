package com.melnerix.ifunctions;

/** An action with no argument and no result. */
public interface IAction {
    void run();
}
