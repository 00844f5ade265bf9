package com.adventnet.customview.update;

import com.adventnet.customview.CustomViewException;
import com.adventnet.model.Model;

import java.util.Hashtable;

/**
 * Base class for the services that keep models updated.
 * One instance is registered per custom view type and can be looked up
 * with {@link #getInstance(String)}.
 */
public abstract class UpdateController 
{
		
	/**
	 * This method should contain logic for starting the update of the model.
	 * Any data associated with the started state of the model should be put here.
	 *
	 */
	public abstract void start(Model model)throws CustomViewException;
	
	/**
	 * This method should contain logic for stopping the update of the model.
	 * Unsetting of starting data associated with the started state of the model can be put here.
	 *
	 */
	public abstract void stop(Model model)throws CustomViewException;
	
	/**
	 * This method should contain logic for cleaning up the model after its use.
	 *
	 */
	public abstract void cleanup(Model model)throws CustomViewException;
	
	protected UpdateController(){
		
	}
	
	/**
	 * Returns the custom view type handled by this instance.
	 * <p>
	 * NOTE:
	 * The hashtable in which UpdateControllers are stored uses this as the key.
	 *
	 */
	protected abstract String getCVType();
	/**
	 * Keyed by getCVType(). Hashtable throws NullPointerException on a null key, so getCVType()
	 * must never return null.
	 */
	private static Hashtable updateControllers = new Hashtable();
	
	/**
	 * Returns null when no controller is registered for modelType.
	 */
	public static synchronized UpdateController getInstance(String modelType){
		return (UpdateController)updateControllers.get(modelType);
	}	
	
	/**
	 * Only one controller per type. getCVType() is called more than once, so it must return the
	 * same value each time.
	 */
	protected static synchronized void registerUpdateController(UpdateController updateController)throws CustomViewException{
		UpdateController uc=(UpdateController)updateControllers.get(updateController.getCVType());
		if(uc==null){
			updateControllers.put(updateController.getCVType(),updateController);
		}
		else{
			throw new CustomViewException("Updatescontroller already registered for "+updateController.getCVType());
		}	
	}
	
	protected static synchronized void unRegisterUpdateController(UpdateController updateController)throws CustomViewException{
		UpdateController uc=(UpdateController)updateControllers.remove(updateController.getCVType());
		if(uc==null){
			throw new CustomViewException("This model has not been registered");
		}	
		// The entry was already removed, so a mismatched instance is put back before throwing, and
		// the old registration survives. Re-registering cannot fail here, because the key was just
		// freed and the class lock is still held.
		if(uc!=updateController){
			// put back the instance that was actually registered
			registerUpdateController(uc);
			throw new CustomViewException("UpdateController instance given for unRegister is different from "+ 
							" registered instance. CVType :"+uc.getCVType());
		}	
	}

}
