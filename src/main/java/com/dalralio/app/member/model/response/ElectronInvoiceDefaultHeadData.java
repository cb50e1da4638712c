/*
 * Holds a single info string and nothing else.
 */
package com.dalralio.app.member.model.response;

public class ElectronInvoiceDefaultHeadData {

    public String info;
}
