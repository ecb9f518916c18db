package com.oblatia.message.event;

/**
 * Posted when a tapped assistant message leads elsewhere: the assistant's box closes.
 */
public class FinishXiaoyouziActivityEvent {
}
