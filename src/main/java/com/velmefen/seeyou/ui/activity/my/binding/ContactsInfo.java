/*
 * Serializable holder for one contact's id, version, name and a list of phone numbers.
 */
package com.velmefen.seeyou.ui.activity.my.binding;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactsInfo implements Serializable {

    public String contactsId = "0";
    public String version = "";
    public String name = "";
    public ArrayList<String> phoneNumbers = new ArrayList<String>();


}
