package com.oblatia.ecobase.ui;

import java.util.*;

public class EcoPrepareView {
    public boolean isVideoCompleted;
    public void setIjkVideoView(EcoAliVideoView arg0) {}
    public LoaderImageView getVideoCover() { return null; }
}
