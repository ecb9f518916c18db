package com.oblatia.framework.ui.photo.event;

/**
 * Posted when the editing of a picked picture is done.
 */
public class PhotoEditCompleteEvent {
}
