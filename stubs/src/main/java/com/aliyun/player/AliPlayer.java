// Stand-in for the Aliyun player SDK (com.aliyun.player), which decodes no media here: a single-source player.
package com.aliyun.player;

public interface AliPlayer extends IPlayer {
}
