package de.o33.sfm.googlecontacts.module;

import com.obmelix.starface.di.DIBaseExecutable;

import de.o33.sfm.googlecontacts.db.DeleteAllPersonsByInstanceIdTransaction;
import de.o33.sfm.googlecontacts.db.util.TransactionHandler;
import de.o33.sfm.googlecontacts.service.DataDefaultMap;
import de.vertico.starface.StarfaceDataSource;
import de.vertico.starface.module.core.model.ModuleInstance;
import de.vertico.starface.module.core.model.Visibility;
import de.vertico.starface.module.core.runtime.annotations.Function;

import javax.inject.Inject;

import org.apache.commons.logging.Log;

/**
 * Deletes every person row this module instance created, keyed by the instance id, so contacts
 * from other instances stay untouched.
 */
@Function(name = "DeleteAllContacts", visibility = Visibility.Private)
public class DeleteAllContacts extends DIBaseExecutable {

  @Inject
  private StarfaceDataSource dataSource;

  @Inject
  private Log log;

  @Inject
  private ModuleInstance moduleInstance;

  @Override
  protected void execute() {
    try {
      String instanceId = moduleInstance.getId();
      int[] result = TransactionHandler.runInTransaction(dataSource,
          new DeleteAllPersonsByInstanceIdTransaction(instanceId, new DataDefaultMap(dataSource)));
      // A single -1 entry is taken as the transaction's "nothing done" result, so no success is
      // logged.
      if (result.length == 1 && result[0] == -1) {
        return;
      }
      log.debug("Deleted all contacts by instance_id '" + instanceId + "'");
    } catch (Exception e) {
      // Failures are only logged; the function never throws to its caller.
      log.error(this, e);
    }
  }
}
