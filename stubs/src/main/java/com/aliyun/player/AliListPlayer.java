// Stand-in for the Aliyun player SDK (com.aliyun.player), which decodes no media here: a player that plays one of a list of sources.
package com.aliyun.player;

public interface AliListPlayer extends AliPlayer {
}
