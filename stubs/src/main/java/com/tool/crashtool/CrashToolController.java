package com.tool.crashtool;

/** Stand-in for the crashtool SDK: no crash server here. */
public class CrashToolController {
}
