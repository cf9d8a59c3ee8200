package com.zennomex.baselibrary.contact;

import com.zennomex.baselibrary.bean.UnitInfo;

import java.util.ArrayList;

/**
 * Implemented by an activity that hosts the contact picker (/base/contactselect); it receives the
 * chosen people when the user confirms.
 */
public interface IContactSelectActivity {
    void onUserResult(ArrayList<UnitInfo.Employee> result);
}
