package com.oblatia.ecobase.model;

import java.util.*;

public class StarCommentModel {
    public boolean isStatus() { return false; }
    public boolean getData() { return false; }
    public static class DataBean {}
}
