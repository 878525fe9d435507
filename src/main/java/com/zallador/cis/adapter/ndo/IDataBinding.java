package com.zallador.cis.adapter.ndo;

/**
 * Declare notification support for lifecycle elements of an associated object.
 *
 */
public interface IDataBinding
{
    /**
     * This method is notified when the associated PageContext is initialized.
     */
    public void reactOnInit();

    /**
     * This method is notified during the retrieval of the binding's data.
     */
    public boolean reactOnDataBinding();

    /**
     * This method is notified when the associated PageContext is discarded.
     */
    public void reactOnDiscard();
}
