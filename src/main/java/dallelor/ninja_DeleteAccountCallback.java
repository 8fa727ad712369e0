/*
 * Implements DellAccCallback while keeping a reference to the account panel it was created for.
 */
package dallelor;

import core.listener.DellAccCallback;

final class ninja_DeleteAccountCallback implements DellAccCallback {
   final ninja_AccountPanel host;

   ninja_DeleteAccountCallback(ninja_AccountPanel panel) {
      this.host = panel;
   }
}
