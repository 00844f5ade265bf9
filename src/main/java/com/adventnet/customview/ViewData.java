package com.adventnet.customview;

import com.adventnet.model.Model;

import java.io.Serializable;

/**
 * The data of a view, as the service providers return it: it holds the Model.
 */
public class ViewData implements Serializable
{
    /**
     * Serializing a ViewData also serializes this model.
     */
    Model model;

    public ViewData(Model model)
    {
        this.model = model;
    }

    public Model getModel()
    {
        return model;
    }
}
