package com.oblatia.ecobase.model;

import java.util.*;

public class EcoShareModel {
    public String path;
    public void getTitle() {}
    public void getContent() {}
    public boolean getImageURL() { return false; }
    public void getFromURL() {}
}
