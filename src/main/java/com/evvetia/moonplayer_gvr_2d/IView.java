package com.evvetia.moonplayer_gvr_2d;

/**
 * A view driven by a presenter of type P.
 */
public interface IView<P> {
}
