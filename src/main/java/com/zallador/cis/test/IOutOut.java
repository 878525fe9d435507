package com.zallador.cis.test;

/**
 * Empty marker interface, implemented anonymously in TestAnonymousClasses.
 */
public interface IOutOut {
}

/* END OF IOutOut */
