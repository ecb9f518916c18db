/*
 * Contract for applying a FrescoPainterPen's settings to an IFrescoImageView.
 */
package com.quavolix.frescopainter;

public interface PainterWork {

    void apply(IFrescoImageView imageView, FrescoPainterPen pen);
}
