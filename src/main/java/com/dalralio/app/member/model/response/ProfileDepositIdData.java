/*
 * Carries only a teller_id, as an int.
 */
package com.dalralio.app.member.model.response;

public class ProfileDepositIdData {

    public int teller_id;

}
