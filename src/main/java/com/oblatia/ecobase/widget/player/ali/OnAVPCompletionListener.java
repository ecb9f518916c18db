package com.oblatia.ecobase.widget.player.ali;

import java.util.*;

public interface OnAVPCompletionListener {

}
