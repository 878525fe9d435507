package com.zallador.cis.pers;

/**
 * Common interface of the personalization classes.
 */
public interface IPersonalizationConstants
{
}
