package com.oblatia.framework.io;

public class FastPersistenceDAO {
}
