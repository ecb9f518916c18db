/*
 * Holds only the check-in data model, in field checkin_data.
 */
package com.oblatia.ecobase.data;

import java.util.*;

public class UserAllInfoModel {
    public CheckInDataModel checkin_data;
}
