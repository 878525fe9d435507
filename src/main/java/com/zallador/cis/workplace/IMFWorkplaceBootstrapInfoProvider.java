package com.zallador.cis.workplace;

/**
 * Provider of the bootstrap information required by the Workplace.
 */
public interface IMFWorkplaceBootstrapInfoProvider
{
    /**
     * Takes no container information; IMFWorkplaceBootstrapInfoProvider2 is the variant that gets
     * it.
     */
    public MFWorkplaceInfo getWorkplaceInfo();
}
