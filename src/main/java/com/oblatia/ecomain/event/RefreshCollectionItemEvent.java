package com.oblatia.ecomain.event;

/**
 * Posted by a goods detail page after a goods item was liked or unliked, so the "my likes" list reloads.
 */
public class RefreshCollectionItemEvent {
}
