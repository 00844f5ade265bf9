package com.adventnet.model;

import java.io.Serializable;

/**
 * ModelData is the top level Interface for all the data being cached for a Model.(model
 * related data or the data belonging to different states of model )
 * <p> 
 * Like the Model interface, this is an empty interface.
 *
 * @see com.adventnet.model.Model
 */
public interface ModelData extends Serializable{
    
    
}
