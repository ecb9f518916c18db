package com.oblatia.framework.statistics;

public class GaController {
}
