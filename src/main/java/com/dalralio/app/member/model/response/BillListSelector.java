/*
 * An empty class: it declares no fields, methods or constructors.
 */
package com.dalralio.app.member.model.response;

public class BillListSelector {
}
