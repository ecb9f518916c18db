package com.oblatia.framework.ui.photo.event;

/**
 * Posted when the picker hands over to the camera.
 */
public class EnterCameraEvent {
}
