/*
 * Exposes the custom push-service permission name scoped to this application's package.
 */
package com.dalralio.app.member;

public final class Manifest {
  public static final class permission {
    public static final String member = "getui.permission.GetuiService.com.dalralio.app.member";
  }
}
