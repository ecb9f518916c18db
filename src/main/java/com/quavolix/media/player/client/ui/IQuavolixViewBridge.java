package com.quavolix.media.player.client.ui;

/**
 * What a player knows of the view that currently holds it: where it draws, and how to hand the
 * view its commands (another view taking the player over calls reset on this one).
 */
public interface IQuavolixViewBridge {

    QuavolixPlayerView getQuavolixPlayerView();

    void pause();

    void play();

    void reset();
}
