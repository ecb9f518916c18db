package com.oblatia.ecobase.model;

import java.util.*;

public class SignSuccessDialogDataModel {
    public boolean picture;
    public String ucoin_counts;
    public boolean redirect_url;
}
