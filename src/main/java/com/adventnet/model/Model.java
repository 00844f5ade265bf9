package com.adventnet.model;

import java.io.Serializable;

/**
 * Model is the top level Interface that all Models should implement.
 * This interface does not contain any methods.
 *
 * @see java.io.Serializable
 */
public interface Model extends Serializable{

}
