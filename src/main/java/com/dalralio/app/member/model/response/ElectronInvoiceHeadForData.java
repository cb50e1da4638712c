/*
 * Carries a single integer, title_id, with no other fields.
 */
package com.dalralio.app.member.model.response;

public class ElectronInvoiceHeadForData {

    public int title_id;
}
