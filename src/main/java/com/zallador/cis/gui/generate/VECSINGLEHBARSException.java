/*
 * Unchecked exception that VECSINGLEHBARSHandler's generation methods catch and silently ignore.
 */
package com.zallador.cis.gui.generate;

public class VECSINGLEHBARSException extends RuntimeException {
    
}
