/*
 * Handles the applifecyclecontrol element. When its value attribute is true, or is absent, an
 * AppsControlPermission is added to the set; false adds nothing.
 */
package com.draratro.bdjstack.security.pdbuilder.prfparser;

import nanoxml.XMLElement;

import org.dvb.application.AppsControlPermission;

class applifecyclecontrol extends PRFElementParser {

  public applifecyclecontrol() {
    super("applifecyclecontrol");
  }

  public void parse(XMLElement e, PermissionSet ps) {

    // value defaults to true when the attribute is absent
    boolean value =
      e.getBooleanAttribute("value", "true", "false", true);
    setPermissions(ps, value);
  }

  /**
   * Separated from parse so that a subclass can change which permission a given value grants.
   */
  protected void setPermissions(PermissionSet ps, boolean value) {
    if (value) {
      ps.add(new AppsControlPermission());
    }
  }
}
