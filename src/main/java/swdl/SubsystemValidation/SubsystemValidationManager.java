package swdl.SubsystemValidation;

import java.util.Enumeration;
import java.util.Hashtable;

import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLValidateEvent;
import swdl.SubsystemValidation.column.Column;
import swdl.Util.ApplParams;
import swdl.Util.SwdlLogger;

/**
 * This class is responsible for taking a SubsystemValidationInfo and
 *     creating a worker pool of threads to validate the contained devices.
 */
public class SubsystemValidationManager implements SubsystemManagerCallbackIF
{
   // Instance reference to the subsystem to be updated
   protected SubsystemValidationInfo subsystemInfo;
   //used in the logger subclass as a header
   protected String FILE = "SubsystemValidationManager.java";
   // Collection of all the workers in use
   Hashtable<String,SubsystemValidationWorker> workers = new Hashtable<String,SubsystemValidationWorker>();
   // Enumeration of the elements of the subsystem, one device collection at a time
   private Enumeration<DeviceCollection> subsystemElements;

   /**
    * The columns must be added before any worker starts, because each worker receives
    * retrieveColNames() when it is created.
    */
   public synchronized void SubsystemCheck(SubsystemValidationInfo info)
   {
      SwdlLogger.debug(FILE, "SubsystemValidationManager: In SubsystemCheck method preparing to start workers");
      this.subsystemInfo = info;
      this.subsystemInfo.addColName(Column.VALIDATION_DEVICE_CHECK);
      this.subsystemInfo.addColName(Column.VALIDATION_VLAN_CHECK);
      this.subsystemInfo.addColName(Column.VALIDATION_RUNNING_VERSION);
      this.subsystemInfo.addColName(Column.VALIDATION_BANK1_VERSION);
      this.subsystemInfo.addColName(Column.VALIDATION_BANK2_VERSION);
      this.subsystemInfo.addColName(Column.VALIDATION_TRANSFER_MODE);
      this.subsystemInfo.addColName(Column.VALIDATION_SECURITY_LEVEL);
      /** Now send an Initialize event
       * to the discriminator
       */
      SWDLValidateEvent event = new SWDLValidateEvent(subsystemInfo, "Initialize", info.getOperationId());
      // Initialize is queued before any worker exists, so it always precedes the Update events.
      DiscriminatorCtrl.instance().addEvent(event);
      SwdlLogger.debug(FILE, "SubsystemValidationManager: INNITIALIZE event sent out");

      //now start the workers, at most the configured number of workers
      subsystemElements = subsystemInfo.retrieveElements();
      int count;
      // At most min(collection count, configured workers) are started here. For example, 5
      // collections with 2 workers start 2; the rest start one at a time in workerComplete.
      for(count = 0; count < subsystemInfo.getSize() && count < ApplParams.instance().getNumOfWorkers(); count++)
      {
         initWorker();
      }
      SwdlLogger.debug(FILE, "SubsystemValidationManager: The number of running workers is " + count);
      // With no worker running none reports in, so the validation is complete already.
      if(workers.isEmpty())
      {
         DiscriminatorCtrl.instance().addEvent(new SWDLValidateEvent(null, "Update Complete", info.getOperationId()));
      }
   }

   /**
    * This method starts a worker for the next DeviceCollection, if any.
    *     A worker object is responsible for one DeviceCollection at a time.
    *     Collections without devices get no worker.
    */
   private void initWorker()
   {
      if(subsystemElements.hasMoreElements())
      {
         //get the device collection
         DeviceCollection collection = subsystemElements.nextElement();

         //get the workerId for the worker who will manage this collection
         String id = collection.retrieveID();
         SwdlLogger.info(FILE, "SubsystemValidationManager: Worker with ID " + id + " and " + collection.getSize() + " devices being started.");
         // An empty collection, or one whose worker could not be started, hands this call on to
         // the next collection.
         if(collection.getSize() > 0)
         {
            //now create the new worker and start its thread
            SubsystemValidationWorker worker = SubsystemValidationWorker.startWorker(id,
                                                                                     collection,
                                                                                     subsystemInfo.retrieveColNames(),
                                                                                     this);
            if(worker == null)
            {
               SwdlLogger.warn(FILE, "SubsystemValidationManager: Worker with ID " + id + " could not be started, failure being returned.");
            }
            else
            {
               //add the worker to the collection of workers
               workers.put(id, worker);
               return;
            }
         }
         initWorker();
      }
   }

   /**
    * This method is the callback interface for the SubsystemValidationWorker.
    *  It is passed the worker's name and the validation status of a device,
    *  which is forwarded to the discriminator as an Update event.
    */
   @Override
   public synchronized void updateWorkerInfo(String threadName, SubsystemValidationStatus status)
   {
      // The callbacks are synchronized because worker threads report concurrently and share
      // workers and the subsystemElements enumeration.
      SwdlLogger.debug(FILE, "SubsystemValidationManager: Worker " + threadName + " has reported in status for device " + status.getDeviceId());

      // Send UPDATE message to the Discriminator
      SWDLValidateEvent event = new SWDLValidateEvent(status, "Update", subsystemInfo.getOperationId());
      DiscriminatorCtrl.instance().addEvent(event);

      SwdlLogger.info(FILE, "SubsystemValidationManager: UPDATE event sent for worker " + threadName + ", device: " + status.getDeviceId());
   }

   /**
    * This method is the callback interface for the SubsystemValidationWorker
    *  It will be passed a worker name.  The reporting worker will be deleted from
    *  the collection and if there are no longer any active workers, the method
    *  sends a final Update Complete event to the discriminator signifying that the whole
    *  validation is done.
    * @param threadName String identifying the worker thread that is done
    */
   @Override
   public synchronized void workerComplete(String threadName)
   {
      //remove that worker
      if(workers.containsKey(threadName))
      {
         workers.remove(threadName);
         // The freed slot goes to the next collection before the emptiness check. This way Update
         // Complete is not sent while that new worker is pending.
         initWorker();
      }
      else
      {
         // An unknown name removes nothing, but the emptiness check below still runs.
         SwdlLogger.warn(FILE, "SubsystemValidationManager: ERROR, Unknown RSBuilder worker " + threadName + " has reported in\n");
         SwdlLogger.warn(FILE, "SubsystemValidationManager: the workers hashtable has " + workers.size() + " elements.");
         Enumeration<String> keyList = workers.keys();
         while (keyList.hasMoreElements())
         {
            SwdlLogger.debug(FILE, "SubsystemValidationManager: Key: " + keyList.nextElement());
         }

      }

      //Check the hashtable which represents the workers.  If the hashtable is empty
      //that means that all the workers have reported in, and we have no more work to do
      if(workers.isEmpty())
      {
         //all the workers are done
         SwdlLogger.debug(FILE, "SubsystemValidationManager: All workers have checked in and the validation is done\n");
         //send UPDATE_COMPLETE so the discriminator knows the whole thing is done
         SWDLValidateEvent event = new SWDLValidateEvent(null, "Update Complete", subsystemInfo.getOperationId());
         // Update Complete carries no status. It is matched to the validation only by the
         // operation id.
         DiscriminatorCtrl.instance().addEvent(event);
         SwdlLogger.info(FILE, "SubsystemValidationManager: UPDATE_COMPLETE message sent out.");
      }
      else
      {
         SwdlLogger.debug(FILE, "workers is not empty, contains: " + workers.size());
      }
   }
}
