package com.oblatia.framework.ui.photo.model;

/**
 * Posted when the user opens the review of the picked pictures.
 */
public class ClickReviewEvent {
}
