package com.oblatia.eco.tim.entity;

import java.io.Serializable;

/**
 * The head of a live preview page as the live API sends it; the preview list keeps it as its
 * baseInfo.
 */
public class LiveBaseAdvanceModel implements Serializable {
}
