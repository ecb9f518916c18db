package com.oblatia.ecobase.model;

/** The dialog shown after a sign-in: a picture, the coin-count line and the page the picture opens. */
public class SignSuccessDialogDataModel {
    public String picture;
    public String ucoin_counts;
    public String redirect_url;
}
