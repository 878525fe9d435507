package com.zallador.cis.workplace;

/**
 * Provider of the bootstrap information required by the Workplace, that gets the container
 * information (init parameters, session) passed.
 */
public interface IMFWorkplaceBootstrapInfoProvider2
{
    /**
     * info carries the init parameters, the session id and both session contexts.
     */
    public MFWorkplaceInfo getWorkplaceInfo(IMFWorkplaceBootstrapInfo info);
}
