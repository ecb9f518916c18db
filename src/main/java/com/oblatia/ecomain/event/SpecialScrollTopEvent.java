package com.oblatia.ecomain.event;

/**
 * Posted by a brand or special page list when its container should scroll back to the top.
 */
public class SpecialScrollTopEvent {
}
