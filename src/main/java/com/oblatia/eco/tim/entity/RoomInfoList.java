package com.oblatia.eco.tim.entity;

/** A live API / IM payload that the room receives whole; no screen reads its fields yet. */
public class RoomInfoList implements java.io.Serializable {
}
