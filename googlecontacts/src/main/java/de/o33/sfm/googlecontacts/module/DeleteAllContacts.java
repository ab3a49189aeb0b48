/*
 * Deletes the stored persons for the current module instance. It reads the instance id, wraps the
 * data source in a DataDefaultMap, and builds the deletion transaction from both. It then runs
 * that transaction through TransactionHandler.runInTransaction. Any exception is logged as an
 * error and not rethrown.
 */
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

@Function(
        name = "DeleteAllContacts",
        visibility = Visibility.Private
)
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
            // The instance id is the only key handed to the deletion transaction.
            final String instanceId = this.moduleInstance.getId();
            DataDefaultMap dataDefaultMap = new DataDefaultMap(dataSource);

            DeleteAllPersonsByInstanceIdTransaction deleteAllPersonsByInstanceIdTransaction = new DeleteAllPersonsByInstanceIdTransaction(instanceId, dataDefaultMap);
            // Only one shape of this result array is inspected, a single -1 entry; any other shape
            // reaches the debug log.
            int[] result = TransactionHandler.runInTransaction(dataSource, deleteAllPersonsByInstanceIdTransaction);

            // a single -1 entry skips the debug log
            if (result.length == 1 && result[0] == -1) {
                return;
            }

            log.debug("Deleted all contacts by instance_id '" + instanceId + "'");
        } catch (Exception e) {
            // This also catches failures from reading the id or building the map, so execute
            // always returns normally to its caller.
            log.error(this, e);
        }
    }


}
